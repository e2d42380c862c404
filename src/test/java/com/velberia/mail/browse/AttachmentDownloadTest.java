package com.velberia.mail.browse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.email.mail.attachment.AttachmentManagerActivity;
import com.velberia.email.mail.attachment.AttachmentManagerTest;
import com.velberia.email.mail.attachment.ZipViewerActivity;
import com.velberia.mail.providers.MailAppProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.mail.Store;
import com.velberia.email.provider.Utilities;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.mail.providers.UIProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Attachments downloaded from the IMAP server (GreenMail on loopback) by the download service. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadTest {
    private GreenMail mServer;
    private Application mContext;
    private AttachmentActionHandler mHandler;

    @Before
    public void setUp() {
        mServer = new GreenMail(new com.icegreen.greenmail.util.ServerSetup[] {
                ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
        mServer.start();
        mServer.setUser("ann@example.com", "ann", "secret");
        mContext = RuntimeEnvironment.getApplication();
        mHandler = new AttachmentActionHandler(mContext, null);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private long syncedAttachment() throws Exception {
        return syncedAttachment("report.pdf", "PDFDATA".getBytes(), "application/pdf");
    }

    /** A mail with this file synced into the provider as the sync stores it: the attachment's id. */
    private long syncedAttachment(String name, byte[] data, String mimeType) throws Exception {
        GreenMailUtil.sendAttachmentEmail("ann@example.com", "carl@example.com", "report",
                "see attached", data, mimeType, name, "the report",
                ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
        Account a = new Account();
        a.mEmailAddress = "ann@example.com";
        a.mHostAuthRecv = new HostAuth();
        a.mHostAuthRecv.setConnection("imap", "127.0.0.1", mServer.getImap().getPort(), 0);
        a.mHostAuthRecv.setLogin("ann", "secret");
        a.save(mContext);
        Mailbox inbox = new Mailbox();
        inbox.mAccountKey = a.mId;
        inbox.mType = Mailbox.TYPE_INBOX;
        inbox.mServerId = "INBOX";
        inbox.save(mContext);
        Folder folder = Store.getInstance(a, mContext).getFolder("INBOX");
        folder.open(Folder.OpenMode.READ_ONLY);
        Message[] messages = folder.getMessages(1, 1, null);
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.ENVELOPE);
        fp.add(FetchProfile.Item.STRUCTURE);
        folder.fetch(messages, fp, null);
        folder.close(false);
        Utilities.copyOneMessageToProvider(mContext, messages[0], a, inbox, 2);
        return EmailContent.getFirstRowLong(mContext, EmailContent.Attachment.CONTENT_URI,
                new String[] { "_id" }, "fileName=?", new String[] { name }, -1L);
    }

    /** Runs the service on what the handler started, and waits for the download's end. */
    private EmailContent.Attachment runService(long attId) throws Exception {
        Intent intent;
        do { // the Application's own start brings up other services first
            intent = shadowOf(mContext).getNextStartedService();
        } while (!AttachmentDownloadService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(AttachmentDownloadService.class, intent).create()
                .startCommand(0, 1);
        EmailContent.Attachment att = null;
        for (int i = 0; i < 200; i++) {
            att = EmailContent.Attachment.restoreAttachmentWithId(mContext, attId);
            if (att.mUiState != UIProvider.AttachmentState.DOWNLOADING) {
                break;
            }
            Thread.sleep(50);
        }
        return att;
    }

    @Test
    public void downloadSavesTheServerPartAndDeleteDropsIt() throws Exception {
        long attId = syncedAttachment();
        mHandler.startDownloadingAttachment(attId, -1, UIProvider.AttachmentDestination.EXTERNAL,
                1, 0, false, true);
        EmailContent.Attachment att = runService(attId);
        assertEquals(UIProvider.AttachmentState.SAVED, att.mUiState);
        File file = new File(Uri.parse(att.getContentUri()).getPath());
        assertArrayEquals("PDFDATA".getBytes(), Files.readAllBytes(file.toPath()));

        mHandler.deleteAttachment(attId);
        att = EmailContent.Attachment.restoreAttachmentWithId(mContext, attId);
        assertFalse(file.exists());
        assertEquals(1, att.mIsDeleted);
        assertEquals(UIProvider.AttachmentState.NOT_SAVED, att.mUiState);
    }

    @Test
    public void unreachableServerFailsTheDownload() throws Exception {
        long attId = syncedAttachment();
        mServer.stop();
        mHandler.startDownloadingAttachment(attId, -1, UIProvider.AttachmentDestination.EXTERNAL,
                1, 0, false, true);
        assertEquals(UIProvider.AttachmentState.FAILED, runService(attId).mUiState);
    }

    @Test
    public void managerTapDownloadsTheZipThenOpensItInTheViewer() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("inside".getBytes());
        }
        long attId = syncedAttachment("pack.zip", zip.toByteArray(), "application/zip");
        AttachmentManagerTest.startProviders();
        MailAppProvider.getInstance().setLastViewedAccount(LoginPublicUtils.getUIAccount(mContext,
                EmailContent.Attachment.restoreAttachmentWithId(mContext, attId).mAccountKey)
                .uri.toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        shadowOf(mContext).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent drawer = new Intent(mContext, AttachmentManagerActivity.class); // Utils.showAttachmentMgr's
        AttachmentManagerActivity screen = Robolectric.buildActivity(AttachmentManagerActivity.class,
                drawer).setup().get();
        ListView list = screen.findViewById(R.id.att_mgr_activity_listview);
        AttachmentManagerTest.names(list, 1);

        list.performItemClick(null, 0, attId);
        shadowOf(Looper.getMainLooper()).idle();
        ((BaseDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        assertEquals(UIProvider.AttachmentState.SAVED, runService(attId).mUiState);

        list.performItemClick(null, 0, attId);
        Intent open = shadowOf(screen).getNextStartedActivity();
        ZipViewerActivity viewer = Robolectric.buildActivity(ZipViewerActivity.class, open).setup().get();
        ListView entries = (ListView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("a.txt", entries.getAdapter().getItem(0));
    }
}
