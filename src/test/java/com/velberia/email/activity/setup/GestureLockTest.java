package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.velberia.mail.preferences.MailPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
}
