package com.velberia.email.mail.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.mail.browse.EmlViewerActivity;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.UserPath;
import com.velberia.mail.utils.AttachmentUtils;

import jakarta.activation.DataHandler;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The attachment manager as the user reaches it: an account set up on the setup screens against
 * GreenMail, its inbox refreshed, the drawer's attachments button. What is downloaded is
 * compared to what GreenMail holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsFromDrawerTest {
    private UserPath mUser;

    /**
     * The download service's queue marks (static, by attachment id) start empty: ids restart with
     * each test's database, and a mark left by an earlier test's download would turn a new one away.
     */
    @Before
    public void clearDownloadMarks() throws Exception {
        for (String name : new String[] { "sQueued", "sCanceling", "sDecoding" }) {
            marks(name).clear();
        }
    }

    private static java.util.Set<?> marks(String name) throws Exception {
        Field marks = AttachmentDownloadService.class.getDeclaredField(name);
        marks.setAccessible(true);
        return (java.util.Set<?>) marks.get(null);
    }

    @After
    public void tearDown() {
        if (mUser != null) {
            mUser.stop();
        }
    }

    /** A real picture: 96 x 40 pixels of noise, about 11.6 kB as PNG. */
    private static byte[] picture() throws Exception {
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Mail from the sender with a text and the files (name, type, bytes, ...), into GreenMail. */
    private void deliver(String from, String subject, Object... files) throws Exception {
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
        m.setFrom(from);
        m.setRecipients(jakarta.mail.Message.RecipientType.TO, UserPath.EMAIL);
        m.setSubject(subject);
        MimeMultipart mixed = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("files attached");
        mixed.addBodyPart(text);
        for (int i = 0; i < files.length; i += 3) {
            MimeBodyPart file = new MimeBodyPart();
            if (files[i + 2] instanceof MimeMessage) {
                file.setContent(files[i + 2], (String) files[i + 1]);
            } else {
                file.setDataHandler(new DataHandler(new ByteArrayDataSource((byte[]) files[i + 2],
                        (String) files[i + 1])));
            }
            file.setFileName((String) files[i]);
            mixed.addBodyPart(file);
        }
        m.setContent(mixed);
        m.saveChanges();
        mUser.server.getUserManager().getUserByEmail(UserPath.EMAIL).deliver(m);
    }

    /** The bytes of the named file in the mail GreenMail holds. */
    private byte[] held(String name) throws Exception {
        for (MimeMessage m : mUser.server.getReceivedMessages()) {
            MimeMultipart mixed = (MimeMultipart) m.getContent();
            for (int i = 0; i < mixed.getCount(); i++) {
                if (name.equals(mixed.getBodyPart(i).getFileName())) {
                    return mixed.getBodyPart(i).getInputStream().readAllBytes();
                }
            }
        }
        throw new AssertionError(name + " not on the server");
    }

    private void setUpAccount() throws Exception {
        mUser.setUpAccount();
    }

    /**
     * The sync the app asked for last (the setup's first sync of the inbox, or a pull on the
     * list), as Android then runs it.
     */
    private void refreshInbox() throws Exception {
        ListView inbox = UserPath.find((ViewGroup) mUser.main.findViewById(R.id.content_pane),
                ListView.class);
        if (inbox.isShown()) {
            UserPath.pull(inbox);
        }
        mUser.runRequestedSync();
    }

    /** The drawer's attachments button, from the main screen. */
    private ActivityController<AttachmentManagerActivity> openFromDrawer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        shadowOf(mUser.app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        UserPath.press(mUser.main.getActionBar().getCustomView().findViewById(R.id.back));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        UserPath.press(mUser.main.findViewById(R.id.drawer_pullout)
                .findViewById(R.id.btn_attachment));
        ActivityController<AttachmentManagerActivity> screen = Robolectric.buildActivity(
                AttachmentManagerActivity.class, UserPath.awaitStarted(mUser.main)).setup();
        return screen;
    }

    private static ListView list(AttachmentManagerActivity screen) {
        return screen.findViewById(R.id.att_mgr_activity_listview);
    }

    /** The rows' texts (name|sender|time|size|progress|), once count rows are there. */
    private static List<String> rows(ListView list, int count) throws Exception {
        UserPath.await(() -> list.getAdapter().getCount() == count);
        return UserPath.rows(list);
    }

    private static int row(ListView list, String name) {
        List<String> rows = UserPath.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(name + "|")) {
                return i;
            }
        }
        throw new AssertionError(name + " not in " + rows);
    }

    /** A tap on the row of the named file, as drawn. */
    private static void tap(ListView list, String name) {
        int i = row(list, name);
        View v = list.getChildAt(i);
        assertTrue(v.isShown());
        list.performItemClick(v, i, list.getItemIdAtPosition(i));
        UserPath.idle();
    }

    /** The next start of the download service that the app asked Android for. */
    private Intent downloadServiceStarted() {
        Intent start;
        do { // the Application's start brings up other services first
            start = shadowOf(mUser.app).getNextStartedService();
        } while (!AttachmentDownloadService.class.getName().equals(start.getComponent().getClassName()));
        return start;
    }

    /**
     * A tap on a file not yet saved: its confirm dialog's OK, the download service that Android
     * starts for it, and the saved row once the download ends. The file's bytes as saved.
     */
    private byte[] download(ListView list, String name, List<Long> progress) throws Exception {
        tap(list, name);
        BaseDialog confirm = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals(mUser.app.getString(R.string.cancel),
                ((TextView) confirm.findViewById(R.id.dialog_button_cancel)).getText().toString());
        assertEquals(mUser.app.getString(R.string.ok), confirm.getPositiveButton().getText().toString());
        UserPath.press(confirm.getPositiveButton());
        Intent start = downloadServiceStarted();
        final long id = start.getLongExtra(AttachmentDownloadService.EXTRA_ATTACHMENT_ID, -1);
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                EmailContent.Attachment att = EmailContent.Attachment.restoreAttachmentWithId(
                        mUser.app, id);
                if (att.mUiState == UIProvider.AttachmentState.DOWNLOADING) {
                    progress.add(att.mUiDownloadedSize);
                }
            }
        };
        mUser.app.getContentResolver().registerContentObserver(EmailContent.CONTENT_URI, true, observer);
        Robolectric.buildService(AttachmentDownloadService.class, start).create().startCommand(0, 1);
        UserPath.await(() -> EmailContent.Attachment.restoreAttachmentWithId(mUser.app, id).mUiState
                == UIProvider.AttachmentState.SAVED);
        mUser.app.getContentResolver().unregisterContentObserver(observer);
        return Files.readAllBytes(new File(Uri.parse(EmailContent.Attachment
                .restoreAttachmentWithId(mUser.app, id).getContentUri()).getPath()).toPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the thumbnail's pixels decoded for real
    public void imapDownloadsShowProgressTheFileItsSizeAndThumbnailAndOpenEachKind() throws Exception {
        mUser = new UserPath("imap");
        File dir = mUser.app.getFilesDir();
        File secret = new File(dir, "secret.txt");
        Files.write(secret.toPath(), "hidden words".getBytes());
        ZipParameters locked = new ZipParameters();
        locked.setEncryptFiles(true);
        locked.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        locked.setPassword("pw");
        File zip = new File(dir, "locked.zip");
        new ZipFile(zip).addFile(secret, locked);
        MimeMessage note = new MimeMessage(Session.getInstance(new Properties()));
        note.setSubject("Minutes of Monday");
        note.setText("we met");
        note.saveChanges();
        deliver("bob@example.test", "files", "picture.png", "image/png", picture(),
                "报告.pdf", "application/pdf", "PDF-1.4 report".getBytes("UTF-8"),
                "minutes.eml", "message/rfc822", note,
                "locked.zip", "application/zip", Files.readAllBytes(zip.toPath()));
        setUpAccount();
        refreshInbox();
        AttachmentManagerActivity screen = openFromDrawer().get();
        ListView list = list(screen);
        assertEquals(4, rows(list, 4).size());
        row(list, "报告.pdf"); // RFC 2231 name

        List<Long> progress = new ArrayList<Long>();
        byte[] saved = download(list, "picture.png", progress);
        assertArrayEquals(held("picture.png"), saved);
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < saved.length));
        assertArrayEquals(held("minutes.eml"), download(list, "minutes.eml", progress));
        assertArrayEquals(held("locked.zip"), download(list, "locked.zip", progress));

        // opened again (Robolectric passes no provider change on to the open list)
        screen = openFromDrawer().get();
        ListView again = list(screen);
        rows(again, 4);
        assertTrue(UserPath.rows(again).get(row(again, "picture.png")).endsWith(
                AttachmentUtils.convertToHumanReadableSize(mUser.app, saved.length) + "|100%|"));
        ImageView thumbnail = again.getChildAt(row(again, "picture.png"))
                .findViewById(R.id.attachment_mgr_format_image);
        UserPath.await(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 96);
        assertEquals(ImageIO.read(new java.io.ByteArrayInputStream(saved)).getRGB(5, 5),
                ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(5, 5));

        tap(again, "minutes.eml");
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmlViewerActivity.class.getName(), mUser.app.getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        EmlViewerActivity eml = Robolectric.buildActivity(EmlViewerActivity.class, view).setup().get();
        assertTrue(UserPath.texts(eml.findViewById(android.R.id.content)).startsWith("Minutes of Monday"));

        tap(again, "locked.zip");
        ZipViewerActivity viewer = Robolectric.buildActivity(ZipViewerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView entries = UserPath.find((ViewGroup) viewer.findViewById(android.R.id.content),
                ListView.class);
        UserPath.rows(entries);
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        UserPath.idle();
        assertEquals("locked.zip", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.title)).getText().toString());
    }

    /** The attachment manager from the drawer, its one row a picture from Bob, over the protocol. */
    private ListView pictureFromDrawer(String protocol) throws Exception {
        mUser = new UserPath(protocol);
        deliver("bob@example.test", "photo", "picture.png", "image/png", picture());
        setUpAccount();
        refreshInbox();
        ListView list = list(openFromDrawer().get());
        rows(list, 1);
        return list;
    }

    @Test
    public void pop3DownloadSavesThePartGreenMailHeld() throws Exception {
        ListView list = pictureFromDrawer("pop3");
        byte[] saved = download(list, "picture.png", new ArrayList<Long>());
        assertArrayEquals(held("picture.png"), saved);
    }

    @Test
    public void aCancelArrivingAfterTheDownloadFinishedLeavesItSaved() throws Exception {
        ListView list = pictureFromDrawer("imap");
        tap(list, "picture.png");
        UserPath.press(((BaseDialog) ShadowDialog.getLatestDialog()).getPositiveButton());
        Intent start = downloadServiceStarted();
        long id = start.getLongExtra(AttachmentDownloadService.EXTRA_ATTACHMENT_ID, -1);
        // the download is held at its first progress report while the screen is opened again
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        mUser.app.getContentResolver().registerContentObserver(EmailContent.CONTENT_URI, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (Looper.myLooper() == null && held.getCount() > 0) {
                            held.countDown();
                            try {
                                go.await(10, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
        Robolectric.buildService(AttachmentDownloadService.class, start).create()
                .startCommand(0, 1);
        assertTrue(held.await(10, TimeUnit.SECONDS));
        ListView again = list(openFromDrawer().get());
        rows(again, 1);
        View cancel = again.getChildAt(0).findViewById(R.id.attachment_mgr_save_icon);
        go.countDown();
        UserPath.await(() -> !marks("sQueued").contains(id)); // the download is done
        UserPath.press(cancel); // drawn while downloading: its cancel
        Robolectric.buildService(AttachmentDownloadService.class, downloadServiceStarted())
                .create().startCommand(0, 1);
        assertEquals(UIProvider.AttachmentState.SAVED,
                EmailContent.Attachment.restoreAttachmentWithId(mUser.app, id).mUiState);
    }

    @Test
    public void allAccountsInTheSpinnerSortChoicesAndOneSendersList() throws Exception {
        mUser = new UserPath("imap");
        deliver("bob@example.test", "one", "a.pdf", "application/pdf", "A".getBytes());
        deliver("carl@example.test", "two", "b.pdf", "application/pdf", "B".getBytes());
        setUpAccount();
        refreshInbox();
        ActivityController<AttachmentManagerActivity> controller = openFromDrawer();
        AttachmentManagerActivity screen = controller.get();
        ListView list = list(screen);
        rows(list, 2);

        TextView title = screen.getActionBar().getCustomView().findViewById(R.id.action_bar_spinner_text);
        assertEquals(UserPath.EMAIL, title.getText().toString());
        UserPath.press(screen.getActionBar().getCustomView().findViewById(R.id.action_bar_spinner));
        ListView accounts = (ListView) shadowOf(mUser.app).getLatestPopupWindow().getContentView();
        List<String> names = UserPath.rows(accounts);
        assertEquals(List.of(screen.getString(R.string.all_attachments) + "|", UserPath.EMAIL + "|"),
                names);
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        UserPath.idle();
        assertEquals(screen.getString(R.string.all_attachments), title.getText().toString());
        assertEquals(2, rows(list, 2).size());

        UserPath.press(screen.findViewById(R.id.bottom_btn_att_mgr_order_sort));
        android.app.Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(sort.findViewById(R.id.dialog_button_title).isShown());
        assertEquals(screen.getString(R.string.sort_attachment),
                ((TextView) sort.findViewById(R.id.dialog_button_title)).getText().toString());
        ViewGroup choices = sort.findViewById(R.id.radioGroup);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (choices.getChildAt(i) instanceof TextView) {
                labels.add(((TextView) choices.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(5, labels.stream().distinct().count());
        sort.cancel();

        View sender = list.getChildAt(row(list, "a.pdf")).findViewById(R.id.attachment_mgr_sender);
        UserPath.press(sender);
        Intent bobs = shadowOf(screen).getNextStartedActivity();
        ActivityInfo info = mUser.app.getPackageManager().getActivityInfo(
                new ComponentName(mUser.app, AttachmentManagerActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode); // the screen gets it anew
        controller.newIntent(bobs);
        UserPath.await(() -> list.getAdapter().getCount() == 1);
        assertTrue(UserPath.rows(list).get(0).startsWith("a.pdf|"));
    }

    @Test
    public void wifiFetchesNewAttachmentsAheadAndTellsTheirSizeUntilToldNotTo() throws Exception {
        mUser = new UserPath("imap");
        byte[] picture = picture();
        deliver("bob@example.test", "photo", "picture.png", "image/png", picture);
        setUpAccount();
        ConnectivityManager cm = (ConnectivityManager) mUser.app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        refreshInbox();
        Intent notice = awaitNotice();
        assertEquals(android.text.format.Formatter.formatFileSize(mUser.app, picture.length),
                notice.getStringExtra("prefetchedAttachmentSize"));
        assertNotNull(mUser.app.getPackageManager().resolveActivity(notice, 0));
        PrefetchedAttachment shown = Robolectric.buildActivity(PrefetchedAttachment.class, notice)
                .setup().get();
        assertTrue(UserPath.texts(shown.findViewById(R.id.prefetched_message))
                .startsWith(notice.getStringExtra("prefetchedAttachmentSize")));
        UserPath.press(shown.findViewById(R.id.prefetched_dont_show));
        long account = notice.getLongExtra("_id", -1);
        assertEquals(0x4000, com.android.emailcommon.provider.Account.restoreAccountWithId(
                mUser.app, account).getFlags() & 0x4000);

        // later than the stored mail: mail of the oldest stored second waits for "load more"
        Thread.sleep(1100);
        deliver("carl@example.test", "again", "b.pdf", "application/pdf", "B".getBytes());
        refreshInbox();
        UserPath.await(() -> EmailContent.count(mUser.app, EmailContent.Attachment.CONTENT_URI,
                "uiState=?", new String[] { "3" }) == 2);
        assertEquals(picture.length + 1, com.android.emailcommon.provider.Account
                .restoreAccountWithId(mUser.app, account).mPrefetchedAttachmentSize);
        assertNull(shadowOf(mUser.app).getNextStartedActivity());
    }

    /** The notice that the prefetch started, once it has. */
    private Intent awaitNotice() throws Exception {
        final Intent[] notice = new Intent[1];
        UserPath.await(() -> {
            Intent next;
            while ((next = shadowOf(mUser.app).getNextStartedActivity()) != null) {
                if (PrefetchedAttachment.ACTION.equals(next.getAction())) {
                    notice[0] = next;
                }
            }
            return notice[0] != null;
        });
        return notice[0];
    }
}
