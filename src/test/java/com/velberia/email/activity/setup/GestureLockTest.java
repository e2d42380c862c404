package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.jni.DESUtil;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.ui.UserPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The gesture lock: set, asked when the app comes back, cleared, and forgotten. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
    private Context mContext;
    private MailPrefs mPrefs;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mPrefs = MailPrefs.get(mContext);
        mPrefs.setGestureLockEnabled(false);
        mPrefs.setGestureLockPassword("");
        mPrefs.setGestureSurplusCheckTimes(5);
    }

    /** MailPrefs outlives the test's Application: a lock left on would ask in later tests. */
    @After
    public void tearDown() {
        setUp();
    }

    private ActivityController<GestureActivity> gesture(int mode) {
        return Robolectric.buildActivity(GestureActivity.class, new Intent(mContext,
                GestureActivity.class).putExtra(GestureActivity.GESTURE_MODE_TYPE, mode)).setup();
    }

    private static String prompt(Activity activity) {
        return ((TextView) activity.findViewById(R.id.prompt_tv)).getText().toString();
    }

    @Test
    public void lockIsSetByTwoMatchingDrawingsThenClearedByTheSameDrawing() {
        ActivityController<GestureActivity> add = gesture(GestureActivity.ACTION_ADD);
        GestureActivity screen = add.get();
        screen.onGestureEnd(new int[] {0, 1, 2});
        assertEquals(mContext.getString(R.string.gesture_four_points_least), prompt(screen));
        screen.onGestureEnd(new int[] {0, 1, 2, 5});
        screen.onGestureEnd(new int[] {0, 1, 2, 4});
        assertFalse(mPrefs.getGestureLockEnabled());
        screen.onGestureEnd(new int[] {0, 1, 2, 5});
        assertTrue(screen.isFinishing());
        add.pause().stop().destroy();
        assertTrue(mPrefs.getGestureLockEnabled());
        assertEquals(DESUtil.getStringMD5String("0125"), mPrefs.getGestureLockPassword());
        assertEquals(5, mPrefs.getGestureSurplusCheckTimes());

        ActivityController<GestureActivity> close = gesture(GestureActivity.ACTION_CLOSE);
        close.get().onGestureEnd(new int[] {0, 1, 2, 5});
        assertEquals(Activity.RESULT_OK, shadowOf(close.get()).getResultCode());
        close.pause().stop().destroy();
        assertFalse(mPrefs.getGestureLockEnabled());
        assertEquals(-1, mPrefs.getGestureSurplusCheckTimes());
    }

    @Test
    public void leavingTheAddScreenKeepsTheTriesLeft() {
        mPrefs.setGestureSurplusCheckTimes(3);
        gesture(GestureActivity.ACTION_ADD).pause().stop().destroy();
        assertEquals(3, mPrefs.getGestureSurplusCheckTimes());
    }

    @Test
    public void returnAsksForTheLockAndFiveWrongDrawingsLeadToTheAccountPassword()
            throws Exception {
        Account account = new Account();
        account.setEmailAddress("lock@example.com");
        HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(mContext),
                "imap://lock@example.com:secret@127.0.0.1:3143");
        account.save(mContext);
        mPrefs.setGestureLockPassword(DESUtil.getStringMD5String("0125"));
        mPrefs.setGestureLockEnabled(true);
        ((EmailApplication) mContext).setShowGestureLock(true);

        BaseActivity app = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), ask.getComponent().getClassName());
        assertFalse(((EmailApplication) mContext).isShowGestureLock());

        GestureActivity lock = Robolectric.buildActivity(GestureActivity.class, ask).setup().get();
        for (int i = 0; i < 4; i++) {
            lock.onGestureEnd(new int[] {3, 4, 5, 8});
        }
        assertEquals(null, shadowOf(lock).getNextStartedActivity());
        lock.onGestureEnd(new int[] {3, 4, 5, 8});
        Intent forgot = shadowOf(lock).getNextStartedActivity();
        assertEquals(GestureForgetActivity.class.getName(), forgot.getComponent().getClassName());

        GestureForgetActivity page = Robolectric.buildActivity(GestureForgetActivity.class, forgot)
                .setup().get();
        EditText password = page.findViewById(R.id.et_password);
        password.setText("wrong");
        page.findViewById(R.id.btn_check).performClick();
        assertFalse(page.isFinishing());
        password.setText("secret");
        page.findViewById(R.id.btn_check).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        shadowOf(lock).receiveResult(forgot, Activity.RESULT_OK, null);
        assertTrue(lock.isFinishing());
        assertFalse(mPrefs.getGestureLockEnabled());
    }
    @Test
    public void mainScreenAsksForTheLockWhenTheAppComesBackAndTheFirstAccountsPasswordOpensIt()
            throws Exception {
        UserPath path = new UserPath("imap");
        try {
            path.setUpAccount();
            // A second account, through the login screen that the drawer's "add account" opens
            path.server.setUser("bob@example.test", "bob@example.test", "other");
            AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class,
                    new Intent(mContext, AccountSetupBasics.class)).setup().get();
            UserPath.type(basics.findViewById(R.id.account_email), "bob@example.test");
            UserPath.type(basics.findViewById(R.id.account_password), "other");
            UserPath.press(basics.findViewById(R.id.next));
            AccountSetupOptions options = Robolectric.buildActivity(AccountSetupOptions.class,
                    UserPath.awaitStarted(basics)).setup().get();
            UserPath.press(options.findViewById(R.id.next));
            UserPath.awaitStarted(options);
            mPrefs.setGestureLockPassword(DESUtil.getStringMD5String("0125"));
            mPrefs.setGestureLockEnabled(true);

            // The app starts on the main screen: the lock first
            ActivityController<MailActivityEmail> main = Robolectric.buildActivity(
                    MailActivityEmail.class, path.launcher.getIntent()).setup();
            Intent ask = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(GestureActivity.class.getName(), ask.getComponent().getClassName());
            GestureActivity lock = gestureFor(ask);
            lock.onGestureEnd(new int[] {0, 1, 2, 5});
            shadowOf(main.get()).receiveResult(ask, shadowOf(lock).getResultCode(), null);

            // Home, then back to the main screen: the lock again
            ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(
                    mContext.getPackageName(), 1, null);
            away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
                    .setProcesses(Collections.singletonList(away));
            main.pause().stop();
            main.restart().start().resume();
            ask = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(GestureActivity.class.getName(), ask.getComponent().getClassName());

            // Five wrong drawings: the password of the first account, picked first, opens it
            lock = gestureFor(ask);
            for (int i = 0; i < 5; i++) {
                lock.onGestureEnd(new int[] {3, 4, 5, 8});
            }
            GestureForgetActivity forgot = Robolectric.buildActivity(GestureForgetActivity.class,
                    shadowOf(lock).getNextStartedActivity()).setup().get();
            UserPath.type(forgot.findViewById(R.id.et_password), UserPath.PASSWORD);
            UserPath.press(forgot.findViewById(R.id.btn_check));
            assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
        } finally {
            path.stop();
        }
    }

    private GestureActivity gestureFor(Intent ask) {
        return Robolectric.buildActivity(GestureActivity.class, ask).setup().get();
    }
}
