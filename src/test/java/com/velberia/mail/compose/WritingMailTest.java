package com.velberia.mail.compose;

import static com.velberia.mail.ui.UserPath.await;
import static com.velberia.mail.ui.UserPath.find;
import static com.velberia.mail.ui.UserPath.idle;
import static com.velberia.mail.ui.UserPath.press;
import static com.velberia.mail.ui.UserPath.rows;
import static com.velberia.mail.ui.UserPath.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.style.BulletSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.mail.adapter.DrawerItem;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.view.ChatViewFragment;
import com.velberia.mail.compose.view.AttachmentsView;
import com.velberia.mail.ui.UserPath;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

/** Writing mail from the main screen of an account set up by the user, sent through GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class WritingMailTest {
    private UserPath mUser;
    private org.robolectric.android.controller.ActivityController<ComposeActivity> mCompose;

    @Before
    public void setUp() throws Exception {
        mUser = new UserPath("imap");
        GreenMailUtil.sendAttachmentEmail(UserPath.EMAIL, "dave@example.com", "Report",
                "See attached", "REPORT-BYTES".getBytes(), "application/pdf", "report.pdf",
                "the report", ServerSetupTest.SMTP.port(mUser.server.getSmtp().getPort()));
        mUser.setUpAccount();
        UserPath.pull(list());
        mUser.runRequestedSync();
        await(() -> rows(list()).toString().contains("Report"));
    }

    @After
    public void tearDown() {
        mUser.stop();
        ChatCache.getInstance().clear();
    }

    private ListView list() {
        return find((ViewGroup) mUser.main.findViewById(R.id.content_pane), ListView.class);
    }

    private Fragment shown() {
        return mUser.main.getFragmentManager().findFragmentById(R.id.content_pane);
    }

    /** Taps the list's first row, and returns the chat it opens once drawn. */
    private ChatViewFragment openChat() throws Exception {
        ListView list = list();
        rows(list);
        assertTrue(list.getChildAt(0).isShown());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        await(() -> shown() instanceof ChatViewFragment
                && ((ChatViewFragment) shown()).getChatAdapter() != null);
        ChatViewFragment chat = (ChatViewFragment) shown();
        rows(chat.getListView());
        return chat;
    }

    /** Picks the entry of the chat's quick-reply "more" grid. */
    private static void pickMore(ChatViewFragment chat, int item) {
        press(chat.getView().findViewById(R.id.more));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        GridView more = (GridView) chat.getView().findViewById(R.id.more_options);
        more.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        more.layout(0, 0, 480, more.getMeasuredHeight());
        assertTrue(more.getChildAt(item).isShown());
        more.performItemClick(more.getChildAt(item), item, item);
        idle();
    }

    /** The compose screen that the activity started, once its fields are filled. */
    private ComposeActivity compose(Activity from) throws Exception {
        Intent intent = UserPath.awaitStarted(from);
        assertEquals(ComposeActivity.class.getName(), intent.getComponent().getClassName());
        mCompose = Robolectric.buildActivity(ComposeActivity.class, intent).setup();
        return mCompose.get();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Runs the attachment downloads the activity asked for, as the system runs the service. */
    private static void runDownloads(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(AttachmentDownloadService.class.getName())) {
                Robolectric.buildService(AttachmentDownloadService.class, i).create()
                        .startCommand(0, 1);
            }
        }
    }

    /** The content of the mail's attachment whose name starts with name. */
    private static String attachment(MimeMessage mail, String name) throws Exception {
        MimeMultipart parts = (MimeMultipart) mail.getContent();
        for (int i = 0; i < parts.getCount(); i++) {
            BodyPart part = parts.getBodyPart(i);
            if (part.getFileName() != null && part.getFileName().startsWith(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                part.getDataHandler().writeTo(out);
                return out.toString("UTF-8");
            }
        }
        return null;
    }

    @Test
    public void theEditorsToolbarBulletsEachLineAndAttachesPhotoPictureAndRecording()
            throws Exception {
        ResolveInfo recorder = new ResolveInfo();
        recorder.activityInfo = new ActivityInfo();
        recorder.activityInfo.packageName = "com.example.recorder";
        recorder.activityInfo.name = "Recorder";
        shadowOf(mUser.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), recorder);
        press(mUser.main.findViewById(R.id.bottom_btn_new));
        ComposeActivity compose = compose(mUser.main);
        type(compose.findViewById(R.id.to), "frank@example.com");
        type(compose.findViewById(R.id.subject), "Shopping");
        MailEditor body = (MailEditor) compose.findViewById(R.id.body);
        body.requestFocus(); // the user taps into the body: its toolbar shows
        type(body, "Milk\nBread");
        body.setSelection(0, body.length());
        press(compose.findViewById(R.id.compose_toolsbar_bullets));
        press(compose.findViewById(R.id.compose_toolsbar_bullet));
        ArrayList<Integer> starts = new ArrayList<Integer>();
        for (BulletSpan bullet : body.getText().getSpans(0, body.length(), BulletSpan.class)) {
            starts.add(body.getText().getSpanStart(bullet));
        }
        Collections.sort(starts);
        assertEquals("[0, 5]", starts.toString()); // each line draws its bullet
        ImageView bullet = (ImageView) compose.findViewById(R.id.compose_toolsbar_bullet);
        assertTrue(bullet.isSelected()); // and the button is lit in the selected colour
        assertEquals(new PorterDuffColorFilter(compose.getColorStateList(
                R.drawable.color_imageview_selector).getColorForState(
                new int[] {android.R.attr.state_selected}, 0), PorterDuff.Mode.SRC_ATOP),
                bullet.getColorFilter());

        press(compose.findViewById(R.id.compose_toolsbar_media));
        press(compose.findViewById(R.id.compose_toolsbar_media_camera));
        Intent camera = shadowOf(compose).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes where the uri points (the cache's camera/, as the paths say)
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.velberia.email.fileprovider/camera/", output.toString()
                .substring(0, output.toString().lastIndexOf('/') + 1));
        OutputStream photo = new FileOutputStream(new File(new File(mUser.app.getCacheDir(),
                "camera"), output.getLastPathSegment()));
        photo.write("PHOTO".getBytes());
        photo.close();
        shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, null);
        String[][] picks = { { "garden.png", "PICTURE" }, { "memo.amr", "VOICE" } };
        int[] buttons = { R.id.compose_toolsbar_media_picture, R.id.compose_toolsbar_media_record };
        for (int i = 0; i < 2; i++) {
            press(compose.findViewById(R.id.compose_toolsbar_media));
            press(compose.findViewById(buttons[i]));
            File file = new File(mUser.app.getExternalFilesDir(null), picks[i][0]);
            FileOutputStream out = new FileOutputStream(file);
            out.write(picks[i][1].getBytes());
            out.close();
            shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(),
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        press(compose.findViewById(R.id.send));
        await(() -> compose.isFinishing());
        mUser.runRequestedSync();
        assertTrue(mUser.server.waitForIncomingEmail(5000, 2));
        MimeMessage sent = mUser.server.getReceivedMessages()[1];
        assertTrue(GreenMailUtil.getWholeMessage(sent).contains("<ul><li>Milk</li><li>Bread</li></ul>"));
        assertEquals("PICTURE", attachment(sent, "garden.png"));
        assertEquals("VOICE", attachment(sent, "memo.amr"));
        assertEquals("PHOTO", attachment(sent, "IMG_"));
    }

    /** Leaves the compose screen with back and saves its draft when asked. */
    private void saveOnLeaving(ComposeActivity compose) throws Exception {
        compose.onBackPressed();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(compose.getString(R.string.confirm_save_message_title),
                ((TextView) ask.findViewById(R.id.mention_message)).getText().toString());
        press(ask.findViewById(R.id.dialog_button_ok)); // save
        await(() -> compose.isFinishing());
        mCompose.pause(); // as the system pauses the screen that finished
    }

    /** Opens Drafts from the drawer, once it lists one draft. */
    private void openDrafts() throws Exception {
        press(mUser.main.getActionBar().getCustomView().findViewById(R.id.back)); // the drawer
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ListView drawer = find((ViewGroup) mUser.main.findViewById(R.id.drawer_pullout),
                ListView.class);
        await(() -> drafts(drawer) >= 0);
        assertTrue(((com.velberia.mail.ui.AbstractActivityController) mUser.main
                .getActivityController()).getMenuDrawer().isDrawerOpen());
        drawer.performItemClick(drawer.getChildAt(drafts(drawer)), drafts(drawer), 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        await(() -> rows(list()).size() == 1);
    }

    /** Opens Drafts from the drawer and its one draft, once the compose screen has loaded it. */
    private ComposeActivity openDraft(String subject) throws Exception {
        openDrafts();
        list().performItemClick(list().getChildAt(0), 0, list().getItemIdAtPosition(0));
        Intent edit = UserPath.awaitStarted(mUser.main);
        mCompose = Robolectric.buildActivity(ComposeActivity.class, edit).setup();
        ComposeActivity draft = mCompose.get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(mUser.app.getString(R.string.loading_conversation),
                shadowOf((android.app.ProgressDialog) loading).getMessage().toString());
        await(() -> subject.equals(text(draft, R.id.subject)) && !loading.isShowing());
        return draft;
    }

    @Test
    public void aDraftKeptOnLeavingReopensFromDraftsAndIsSent() throws Exception {
        press(mUser.main.findViewById(R.id.bottom_btn_new));
        ComposeActivity compose = compose(mUser.main);
        type(compose.findViewById(R.id.to), "frank@example.com");
        type(compose.findViewById(R.id.subject), "Later");
        type(compose.findViewById(R.id.body), "Not done yet");
        saveOnLeaving(compose);
        ComposeActivity draft = openDraft("Later");
        assertEquals("Not done yet", text(draft, R.id.body));
        press(draft.findViewById(R.id.send));
        await(() -> draft.isFinishing());
        mUser.runRequestedSync();
        assertTrue(mUser.server.waitForIncomingEmail(5000, 2));
        assertEquals("Later", mUser.server.getReceivedMessages()[1].getSubject());
    }

    /** The drawer's row of the Drafts folder, laid out; -1 while it has none. */
    private static int drafts(ListView drawer) {
        rows(drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof DrawerItem && ((DrawerItem) item).mFolder != null
                    && "Drafts".equals(((DrawerItem) item).mFolder.name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aReplyOffersTheOriginalsAttachments() throws Exception {
        pickMore(openChat(), 0); // reply
        ComposeActivity reply = compose(mUser.main);
        await(() -> "Re: Report".equals(text(reply, R.id.subject)));
        Dialog ask = ShadowDialog.getLatestDialog();
        press(ask.findViewById(R.id.dialog_button_ok)); // add them
        assertTrue(UserPath.texts(reply.findViewById(R.id.attachments)),
                UserPath.texts(reply.findViewById(R.id.attachments)).startsWith("report.pdf"));
    }

    @Test
    public void filesOverTheSizeLimitAreLeftOutAndTheUserIsTold() throws Exception {
        press(mUser.main.findViewById(R.id.bottom_btn_new));
        ComposeActivity compose = compose(mUser.main);
        String limit = android.text.format.Formatter.formatShortFileSize(compose,
                AttachmentsView.MAX_ATTACHMENT_SIZE);
        long mb = 1024 * 1024;
        // picked one at a time, then two at once
        String[][] names = { { "film.mp4" }, { "slides.pdf" }, { "scan.pdf" },
                { "memo.txt", "clip.mov" } };
        long[][] sizes = { { 26 * mb }, { 20 * mb }, { 10 * mb }, { mb, 26 * mb } };
        String[] told = { mUser.app.getString(R.string.too_large_to_attach_single, limit), null,
                mUser.app.getString(R.string.too_large_to_attach_additional, limit),
                mUser.app.getString(R.string.too_large_to_attach_multiple, limit) };
        for (int i = 0; i < names.length; i++) {
            press(compose.findViewById(R.id.add_attachment));
            ListView from = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.container)).getChildAt(0);
            rows(from);
            from.performItemClick(from.getChildAt(3), 3, 3); // files
            ArrayList<String> picked = new ArrayList<String>();
            for (int j = 0; j < names[i].length; j++) {
                File file = new File(mUser.app.getExternalFilesDir(null), names[i][j]);
                RandomAccessFile bytes = new RandomAccessFile(file, "rw");
                bytes.setLength(sizes[i][j]);
                bytes.close();
                picked.add(file.getPath());
            }
            ShadowToast.reset();
            shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(),
                    Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedFiles", picked));
            idle();
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("slides.pdf  " + android.text.format.Formatter.formatShortFileSize(compose,
                20 * mb) + "|memo.txt  " + android.text.format.Formatter.formatShortFileSize(
                compose, mb) + "|", UserPath.texts(compose.findViewById(R.id.attachments)));
    }

    /** Forwards Report from its chat to frank@example.com; the compose screen, once filled. */
    private ComposeActivity forwardToFrank() throws Exception {
        pickMore(openChat(), 2); // forward
        ComposeActivity forward = compose(mUser.main);
        await(() -> "Fwd: Report".equals(text(forward, R.id.subject)));
        type(forward.findViewById(R.id.to), "frank@example.com");
        return forward;
    }

    @Test
    public void aForwardedAttachmentNotYetDownloadedIsFetchedThenSent() throws Exception {
        ComposeActivity forward = forwardToFrank();
        MimeMessage sent = sendDownloadingFirst(forward);
        assertEquals("Fwd: Report", sent.getSubject());
        assertEquals("REPORT-BYTES", attachment(sent, "report.pdf"));
    }

    /** Send, "Download and send", the fetch and the sync that sends; the mail GreenMail got. */
    private MimeMessage sendDownloadingFirst(ComposeActivity compose) throws Exception {
        press(compose.findViewById(R.id.send));
        Dialog ask = ShadowDialog.getLatestDialog();
        press(ask.findViewById(R.id.dialog_button_ok)); // download and send
        // the screen's two-minute draft timer passes while the download waits
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        await(() -> {
            runDownloads(compose);
            return compose.isFinishing();
        });
        mUser.runRequestedSync();
        assertTrue(mUser.server.waitForIncomingEmail(5000, 2));
        return mUser.server.getReceivedMessages()[1];
    }

    @Test
    public void aForwardSavedAsDraftFetchesItsAttachmentWhenSentFromDrafts() throws Exception {
        ComposeActivity forward = forwardToFrank();
        saveOnLeaving(forward);
        press(mUser.main.getActionBar().getCustomView().findViewById(R.id.back)); // the chat closes
        ComposeActivity draft = openDraft("Fwd: Report");
        type(draft.findViewById(R.id.body), "Here it is"); // changed and saved once more
        saveOnLeaving(draft);
        ComposeActivity again = openDraft("Fwd: Report");
        type(again.findViewById(R.id.to), "grace@example.com"); // a change the timer would save
        MimeMessage sent = sendDownloadingFirst(again);
        assertEquals("grace@example.com", sent.getAllRecipients()[0].toString());
        assertTrue(GreenMailUtil.getWholeMessage(sent).contains("Here it is"));
        assertEquals("REPORT-BYTES", attachment(sent, "report.pdf"));
    }

    @Test
    public void aSendWhoseAttachmentCannotBeFetchedStaysAndItsChangesAreStillSavedOnTime()
            throws Exception {
        ComposeActivity forward = forwardToFrank();
        mUser.server.stop(); // the attachment can't be fetched
        press(forward.findViewById(R.id.send));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok)); // download and send
        await(() -> {
            runDownloads(forward);
            return forward.getString(R.string.send_failed).equals(ShadowToast.getTextOfLatestToast());
        });
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        forward.onBackPressed(); // the timed save has kept the changes, so nothing is asked
        assertTrue(forward.isFinishing());
        mCompose.pause();
        press(mUser.main.getActionBar().getCustomView().findViewById(R.id.back)); // the chat closes
        openDrafts();
        assertTrue(rows(list()).toString().contains("Fwd: Report"));
    }
}
