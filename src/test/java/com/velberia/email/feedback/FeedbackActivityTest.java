package com.velberia.email.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.AttachmentManagerTest;
import com.velberia.email.provider.EmailProvider;
import com.velberia.filemanager.FileManager;
import com.velberia.filemanager.FilePickerTest;
import com.velberia.mail.ui.UserPath;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.UserPath;
import com.velberia.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The feedback screen against the stand-in: text and a picked image go out, the staff's reply comes back. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private ApiServer mServer;
    private Intent mIntent;

    @Before
    public void setUp() throws Exception {
        AttachmentManagerTest.startProviders();
        mServer = ApiServer.start();
        Account a = new Account();
        a.setEmailAddress("me@example.com");
        HostAuth.setHostAuthFromString(a.getOrCreateHostAuthRecv(mContext),
                "imap://me@example.com:pw@127.0.0.1:3143");
        a.save(mContext);
        Cursor c = mContext.getContentResolver().query(EmailProvider.uiUri("uiaccount", a.mId),
                UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        c.moveToFirst();
        mIntent = new Intent(mContext, FeedbackActivity.class)
                .putExtra("account", new com.velberia.mail.providers.Account(c));
        c.close();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The conversation, opened from the entry list: the texts of its rows, after the header. */
    private static List<String> conversation(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.suggest).performClick();
        activity.getFragmentManager().executePendingTransactions();
        settle();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.feedback_text)).getText().toString());
        }
        return texts;
    }

    /** The grid's first cell, once the grid is laid out with its loaded cells. */
    private static View drawn(GridView grid) throws Exception {
        UserPath.await(() -> grid.getCount() > 0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.getChildAt(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture decoded and compressed for real
    public void aTextAndAPickedImageAreSentAndTheStaffsReplyIsShown() throws Exception {
        ActivityController<FeedbackActivity> first = Robolectric.buildActivity(FeedbackActivity.class, mIntent).setup();
        Activity activity = first.get();
        assertEquals(0, conversation(activity).size());

        ((EditText) activity.findViewById(android.R.id.input)).setText("Sync stops");
        activity.findViewById(R.id.send_conversation).performClick();
        activity.findViewById(R.id.add_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FileManager.class.getName(), pick.getComponent().getClassName());
        assertEquals(5, pick.getIntExtra("loaderId", 0));
        // the picker shows the gallery's folders, the folder's pictures, and returns the one picked
        Robolectric.setupContentProvider(FilePickerTest.MediaTable.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/shot.png");
        shot.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", shot);
        FilePickerTest.MediaTable.add(shot, "image/png");
        ActivityController<FileManager> picker = Robolectric.buildActivity(FileManager.class, pick).setup();
        UserPath.press(drawn(picker.get().findViewById(R.id.folder_view)).findViewById(R.id.data));
        picker.newIntent(shadowOf(picker.get()).getNextStartedActivity()); // singleTop
        settle();
        UserPath.press(drawn(picker.get().findViewById(R.id.grid_view)).findViewById(R.id.data));
        UserPath.press(picker.get().getActionBar().getCustomView().findViewById(R.id.done_action));
        shadowOf(activity).receiveResult(pick, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        settle();

        String uuid = FeedbackProtocol.getUUID(mContext);
        List<JSONObject> sent = mServer.feedback.get(uuid);
        assertEquals(2, sent.size());
        assertEquals("Sync stops", sent.get(0).getString("content"));
        assertEquals(40, ImageIO.read(new ByteArrayInputStream(
                mServer.images.get(sent.get(1).getString("messageid")))).getWidth());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ImageView shown = list.getAdapter().getView(2, null, list).findViewById(R.id.feedback_image);
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        first.pause().stop().destroy();

        // The reply is fetched when the screen opens again, and shown after the user's two
        mServer.replyFeedback(uuid, "Fixed in 9.9");
        Activity again = Robolectric.buildActivity(FeedbackActivity.class, mIntent).setup().get();
        settle();
        assertTrue(FeedbackController.sHasUnreadFeedback);
        List<String> texts = conversation(again);
        assertEquals(3, texts.size());
        assertEquals("Sync stops", texts.get(0));
        assertEquals("Fixed in 9.9", texts.get(2));
    }

    @Test
    public void openedWithoutAnAccountItSaysSoAndCloses() {
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(
                FeedbackActivity.class, new Intent(mContext, FeedbackActivity.class)).setup();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(mContext.getString(R.string.empty_account_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnsentMessageOffersResendAndDeleteAllEmptiesTheConversation() throws Exception {
        mServer.stop();
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class, mIntent).setup().get();
        conversation(activity);
        ((EditText) activity.findViewById(android.R.id.input)).setText("Offline");
        activity.findViewById(R.id.send_conversation).performClick();
        settle();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.feedback_resend).getVisibility());

        mServer = ApiServer.start();
        row.findViewById(R.id.feedback_resend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertEquals("Offline", mServer.feedback.get(FeedbackProtocol.getUUID(mContext)).get(0).getString("content"));
        row = list.getAdapter().getView(1, null, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.feedback_resend).getVisibility());

        UserPath.press(activity.getActionBar().getCustomView().findViewById(R.id.delete_all));
        settle();
        assertEquals(1, list.getAdapter().getCount());
    }
}
