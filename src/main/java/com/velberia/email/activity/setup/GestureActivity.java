/*
 * Runs a gesture-lock screen that checks a drawn pattern against a stored hash, sets a new pattern
 * by drawing it twice, or checks and then clears the pattern. The static launchers open it only
 * when the top activity of the running task is not already this screen or GestureForgetActivity.
 * onCreate reads the mode extra, turns a close request into a check, binds the views and calls
 * initCheck or initAdd. The GestureComplexView then calls back onGestureStart, onGesturing and
 * onGestureEnd, and onGestureEnd routes to the check or add handler according to mCurAction. The
 * remaining-try count is kept in mSurplusCheckTimes: it is read at init, changed by the handlers
 * and onActivityResult, and written to MailPrefs in onStop.
 */
package com.velberia.email.activity.setup;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.jni.DESUtil;
import com.velberia.email.view.GestureComplexView;
import com.velberia.email.view.GestureComplexView.GestureListener;
import com.velberia.email.view.GestureSimpleView;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.Utils;

import java.util.List;

/**
 * 手势密码界面：检查、设置与关闭手势密码。
 */
public class GestureActivity extends Activity implements GestureListener, OnClickListener {

    /**
     * Pattern hash. In check mode it is the stored hash loaded from MailPrefs. In add mode it is
     * empty until the first valid drawing, then holds that drawing's hash while waiting for
     * confirmation.
     */
    private String mGesturePW;

    private GestureComplexView mGestureCView;

    private TextView mPromptTV;

    // 当前模式
    private int mCurAction;

    // 启动时的模式，用于区分检查与关闭
    private int mOrigAction;

    // 手势密码剩余可尝试次数，0的时候为账户密码检查
    private int mSurplusCheckTimes;

    /**
     * Default when the intent has no mode extra; onCreate finishes at once on it.
     */
    private static final int ACTION_NOTHING = 0x00;

    /**
     * Also used as the request code when showGestureLockView starts a check.
     */
    public static final int ACTION_CHECK = 0x0B;

    public static final int ACTION_ADD = 0x0C;

    public static final int ACTION_CLOSE = 0x0D; // 注意，刚刚启动是CHECK

    /**
     * Key of the int extra that carries one of the ACTION_ constants.
     */
    public static final String GESTURE_MODE_TYPE = "gesture_mode_type";

    public static final String GESTURE_NEXT_INTENT = "gesture_next_intent";

    // 底层uncertain_view设置
    private Button mBottomBtn;

    private ImageView mLogoIV;

    /**
     * Thumbnail that mirrors the first drawing in add mode; its enabled flag decides whether the
     * gesture callbacks clear it and add points to it.
     */
    private GestureSimpleView mGestureSView;

    /**
     * Fetched on first use by the four preference helpers below.
     */
    private MailPrefs mMailPrefs = null;

    private ActionBar mActionBar;

    /**
     * Home icon in the custom action bar; its clicks reach onClick.
     */
    private ImageView mHome;

    public final static class Configuration {

        static final boolean GLOBAL_SWITCH = true;

        public static final boolean SCREEN_ON = true;

        public static final boolean HOME_KEY = true;

    }

    /**
     * Uses startActivityForResult so the caller receives RESULT_OK after a passed check or an
     * unlock. The launch is skipped when checkTaskExist finds the lock already on top.
     */
    public static void startGestureActivity(Activity sourceActivity, int actionType, int requestCode) {
        // 为了防止重复启动同一个Activity出现错误，我们需要在这里拦截一下；
        if (!checkTaskExist(sourceActivity)) {
            Intent intent = new Intent(sourceActivity, GestureActivity.class);
            intent.putExtra(GESTURE_MODE_TYPE, actionType);
            sourceActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Inspects only the top activity of the most recent task. Returns true only when that activity
     * is in this package and is this class or GestureForgetActivity; a null or empty task list
     * gives false.
     */
    private static boolean checkTaskExist(Context context) {
        // 为了防止重复启动同一个Activity出现错误，我们需要在这里拦截一下；
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = context.getPackageName();
        List<ActivityManager.RunningTaskInfo> t = am.getRunningTasks(1);
        if (null != t && t.size() != 0) {
            ComponentName cn = t.get(0).topActivity;
            String cls = cn.getClassName();
            String pkg = cn.getPackageName();
            if (TextUtils.equals(pkg, myPackage)) {
                if (TextUtils.equals(GestureActivity.class.getName(), cls)
                        || TextUtils.equals(GestureForgetActivity.class.getName(), cls)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Opens a check only when the application flag and the enabled preference are both set and at
     * least one account exists. The application flag is cleared right after the start, so later
     * calls do nothing until it is set again.
     */
    public static void showGestureLockView(Activity sourceActivity) {
        if (!checkTaskExist(sourceActivity)) {
            MailPrefs mailPrefs = MailPrefs.get(sourceActivity);
            EmailApplication application = (EmailApplication)sourceActivity.getApplication();
            Account[] accountList = AccountUtils.getAccounts(sourceActivity);
            // 判断是否需要手势锁
            boolean isShowGesturLock = (application.isShowGestureLock() && mailPrefs.getGestureLockEnabled());
            if (isShowGesturLock && null != accountList && accountList.length > 0) {
                Intent intent = new Intent(sourceActivity, GestureActivity.class);
                intent.putExtra(GESTURE_MODE_TYPE, ACTION_CHECK);
                sourceActivity.startActivityForResult(intent, ACTION_CHECK);
                application.setShowGestureLock(false);
            }
        }
    }

    /**
     * Context overload. It adds FLAG_ACTIVITY_NEW_TASK, which Android needs when starting an
     * activity from a non-Activity context, and it returns no result to the caller.
     */
    public static void startGestureActivity(Context sourceActiviy, int actionType,
            int requestCode) {
        if (!checkTaskExist(sourceActiviy)) {
            Intent intent = new Intent(sourceActiviy, GestureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(GESTURE_MODE_TYPE, actionType);
            sourceActiviy.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Utils.setDarkStatusIcon(this);
        super.onCreate(savedInstanceState);

        // 需要在初期初始化，判断是不是设置和清除两个功能
        mOrigAction = mCurAction = getIntent().getIntExtra(GESTURE_MODE_TYPE, ACTION_NOTHING);

        // 关闭手势密码时先进行检查
        if (mOrigAction == ACTION_CLOSE) {
            // mOrigAction keeps ACTION_CLOSE, so dealGestureEndCheck knows it must clear the
            // password after a match.
            mCurAction = ACTION_CHECK;
        }

        // 根据开启类型初始化
        if (ACTION_NOTHING == mCurAction) {
            // Only the no-extra case ends here; other unknown values reach init, which finishes
            // for anything but CHECK or ADD.
            finish();
        } else {
            if (mCurAction == ACTION_CHECK) {
                // Must come before setContentView in setupView, because Android rejects window
                // features requested after content is added.
                this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 检查模式不显示标题栏
            }
            // Binds the views and registers the listener, so it must run before init, which uses
            // those fields.
            setupView();
            this.init(mCurAction);
        }
    }

    /**
     * The custom action bar is inflated only when getActionBar returns one; in check mode the
     * title was removed, so this part is skipped there.
     */
    private void setupView() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View customNav = inflater.inflate(R.layout.gesture_action_bar, null);
            mHome = (ImageView)customNav.findViewById(R.id.gesture_home);
            mHome.setOnClickListener(this);
            mActionBar.setCustomView(customNav, new ActionBar.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        setContentView(R.layout.activity_gesture);

        mPromptTV = (TextView)this.findViewById(R.id.prompt_tv);

        mGestureCView = (GestureComplexView)this.findViewById(R.id.gesture_cv);

        mGestureCView.setGestureListener(this); // 手势监听

        // 底层uncertain
        mBottomBtn = (Button)this.findViewById(R.id.uncertain_btn);

        mLogoIV = (ImageView)this.findViewById(R.id.uncertain_v_logoIV);

        mGestureSView = (GestureSimpleView)this.findViewById(R.id.uncertain_v_gestureSV);
    }

    /**
     * Receives the already adjusted mode, so a close request arrives here as ACTION_CHECK.
     */
    private void init(int action) {

        if (ACTION_CHECK == action) {
            this.initCheck();
        }

        else if (ACTION_ADD == action) {
            this.initAdd();
        }

        else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Only add mode saves state: the pending first-drawing hash and the enabled flags of the
        // thumbnail and the redraw button.
        if (mOrigAction == ACTION_ADD) {
            outState.putString("mGesturePW", mGesturePW);
            outState.putBoolean("mGestureSView", mGestureSView.isEnabled());
            outState.putBoolean("mBottomBtn", mBottomBtn.isEnabled());
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so these values override the reset that initAdd made when the
        // activity was recreated, and setup resumes at the confirmation step.
        if (mOrigAction == ACTION_ADD) {
            mGesturePW = savedInstanceState.getString("mGesturePW");
            mGestureSView.setEnabled(savedInstanceState.getBoolean("mGestureSView"));
            mBottomBtn.setEnabled(savedInstanceState.getBoolean("mBottomBtn"));
        }

    }

    @Override
    public void onClick(final View view) {
        // Calls the base back handling directly, so the home icon finishes the screen even in
        // check mode, where the overridden onBackPressed would instead move the task back.
        super.onBackPressed();
    }

    // 保存密码，密码为空时关闭手势锁
    private void saveGesturePassword(String pwd) {
        if (mMailPrefs == null) {
            mMailPrefs = MailPrefs.get(this);
        }
        mMailPrefs.setGestureLockPassword(pwd);
        // Both writes go to the same MailPrefs instance, so clearing the password and disabling
        // the lock always happen together.
        mMailPrefs.setGestureLockEnabled(!TextUtils.isEmpty(pwd));
    }

    // 获取密码
    private String getGesturePassword() {
        if (mMailPrefs == null) {
            mMailPrefs = MailPrefs.get(this);
        }
        return mMailPrefs.getGestureLockPassword();
    }

    /**
     * Returns the stored count as is; initCheck decides what each range means.
     */
    private int getGestureSurplusCheckTimes() {
        if (mMailPrefs == null) {
            mMailPrefs = MailPrefs.get(this);
        }
        return mMailPrefs.getGestureSurplusCheckTimes();
    }

    private void saveGestureSurplusCheckTimes(int times) {
        if (mMailPrefs == null) {
            mMailPrefs = MailPrefs.get(this);
        }
        mMailPrefs.setGestureSurplusCheckTimes(times);
    }

    // 检查模式初始化
    @SuppressLint("ResourceAsColor")
    private void initCheck() {

        // Three cases on the stored count: a negative count passes at once with RESULT_OK, zero
        // goes straight to the account password screen, and a positive count shows the grid. For
        // example, a stored 3 gives a red prompt showing 3, and a stored 5 gives the grey plain
        // prompt.
        mSurplusCheckTimes = getGestureSurplusCheckTimes();

        // 检查密码
        if (mSurplusCheckTimes < 0) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (mSurplusCheckTimes == 0) {
            startAccountPWCheck();
        } else {
            mGesturePW = getGesturePassword();

            // 显示Logo
            mLogoIV.setVisibility(View.VISIBLE);
            mGestureSView.setVisibility(View.INVISIBLE);

            // 提示文字，剩余次数不足时显示次数
            if (mSurplusCheckTimes < 5) {
                mPromptTV.setTextColor(Color.rgb(0xFF, 0x8C, 0x8C));
                mPromptTV.setText(String.format(getResources().getString(
                        R.string.gesture_please_draw_pwd_less_5), mSurplusCheckTimes));
            } else {
                mPromptTV.setTextColor(Color.rgb(0x58, 0x58, 0x58));
                mPromptTV.setText(R.string.gesture_please_draw_pwd);
            }

            // 解锁前初始化 GestureComplexView
            mGestureCView.postOneFadeOut(0);
            mGestureCView.setEnabled(true);
            // 忘记手势密码按钮
            mBottomBtn.setTextSize(12);
            mBottomBtn.setTextColor(Color.rgb(0xB8, 0xB8, 0xB8));

            mBottomBtn.setText(R.string.gesture_forget_gesture_pwd);

            mBottomBtn.setBackgroundColor(Color.TRANSPARENT);

            // The forget button opens the account password screen, which receives the current
            // count.
            mBottomBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startAccountPWCheck();
                }
            });
            mBottomBtn.setEnabled(true);
        }
    }

    // 添加手势密码
    private void initAdd() {

        // The stored count stays as it is until a confirmed match; onStop writes it back.
        mSurplusCheckTimes = getGestureSurplusCheckTimes();
        // 手势密码为空
        mGesturePW = "";

        // 缩略图使用手势图的常规颜色，可以操作
        mGestureSView.setDrawColor(mGestureCView.getNormalDarkC());
        // Clears any earlier thumbnail so the first drawing starts from an empty picture.
        mGestureSView.clear();

        mGestureSView.setEnabled(true);
        mGestureSView.setVisibility(View.VISIBLE);

        // 隐藏LogoIV；
        mLogoIV.setVisibility(View.INVISIBLE);

        // 提示文字：第一次绘制请绘制图案的txt
        mPromptTV.setTextColor(Color.rgb(0x58, 0x58, 0x58));
        mPromptTV.setText(R.string.gesture_please_draw_pwd);

        // 手势图---具体的绘制操作（1）追加之前画红线的取消（2）置为初始化状态并显示出入；
        mGestureCView.postOneFadeOut(0);

        mGestureCView.setEnabled(true);

        // 重新绘制按钮：
        mBottomBtn.setTextSize(15);
        mBottomBtn.setTextColor(Color.WHITE);
        mBottomBtn.setText(R.string.gesture_btn_redraw);
        mBottomBtn.setBackgroundResource(R.drawable.login_next_bac);

        // Returns to the first-drawing state. It re-enables the thumbnail so the next drawing is
        // recorded there, then disables itself until a new first drawing is accepted.
        mBottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 将手势密码设为空的状态，重绘按钮不可用，缩略图可操作

                mGesturePW = "";
                mGestureSView.clear();
                mGestureSView.setEnabled(true);
                // 手势图---具体的绘制操作（1）追加之前画红线的取消（2）置为初始化状态并显示出入；
                mGestureCView.postOneFadeOut(0);

                mGestureCView.setEnabled(true);

                // 提示文字：第一次绘制请绘制图案的txt
                mPromptTV.setTextColor(Color.rgb(0x58, 0x58, 0x58));
                mPromptTV.setText(R.string.gesture_please_draw_pwd);

                mBottomBtn.setEnabled(false);
            }
        });
        // Redraw stays disabled until a valid first drawing exists.
        mBottomBtn.setEnabled(false);
    }

    @Override
    public void onGestureStart() {

        // The thumbnail is disabled after the first accepted drawing, so during confirmation it
        // keeps showing that pattern instead of being cleared.
        if (mGestureSView != null && mGestureSView.isEnabled()) {
            mGestureSView.clear();
        }
        // 绘制提示语 开始绘制手势密码
        mPromptTV.setTextColor(Color.rgb(0x58, 0x58, 0x58));
        mPromptTV.setText(R.string.gesture_drawing_gesture_pwd);

    }

    // ①SimpleView；②提示语
    @Override
    public void onGesturing(int event) {
        if (mGestureSView != null && mGestureSView.isEnabled()) {
            // Receives the index of each grid point as the finger reaches it, in order.
            mGestureSView.addPoint(event);
        }

        // "正在绘制手势密码"
        mPromptTV.setText(R.string.gesture_drawing_gesture_pwd);

    }

    @Override
    public void onGestureEnd(int[] choose) {

        // The prompt is cleared first; each handler then writes its own text unless it finishes
        // the screen.
        mPromptTV.setText("");
        // 根据当前模式处理
        if (mCurAction == ACTION_CHECK) {

            dealGestureEndCheck(choose);
        }

        else if (mCurAction == ACTION_ADD) {

            dealGestureEndAdd(choose);
        }

    }

    /**
     * The count is decremented before the comparison, so a match also uses a try, but the value is
     * then overwritten: with 5 in check mode, or with -1 after clearing the password in close
     * mode. On a mismatch, a count of 3 drops to 2 and a red prompt shows 2, then the grid fades
     * after 600 ms. A count of 1 drops to 0 and opens the account screen. A count already at 0
     * drops to -1, is reset to 0, and the account screen opens again.
     */
    private void dealGestureEndCheck(int[] choose) {

        --mSurplusCheckTimes;
        String fingerCodes = intArrayToMD5String(choose);
        boolean isSuccess = isEqual(mGesturePW, fingerCodes);

        if (isSuccess) {

            if (mOrigAction == ACTION_CHECK) {
                mSurplusCheckTimes = 5;
            } else if (mOrigAction == ACTION_CLOSE) {
                saveGesturePassword("");
                mSurplusCheckTimes = -1;
                Toast.makeText(this, R.string.gesture_check_success,
                        Toast.LENGTH_SHORT).show();
            }

            setResult(Activity.RESULT_OK);
            finish();
        }

        else {
            mGestureCView.setResultWrong();
            if (mSurplusCheckTimes > 0) {
                mPromptTV.setTextColor(Color.rgb(0xFF, 0x8C, 0x8C));
                mPromptTV.setText(String.format(getResources().getString(
                        R.string.gesture_draw_error_and_try_again), mSurplusCheckTimes));
                mGestureCView.postOneFadeOut(600);
            } else if (mSurplusCheckTimes == 0) {
                startAccountPWCheck();
            } else {

                mSurplusCheckTimes = 0;
                startAccountPWCheck();
            }
        }

    }

    /**
     * Joins the point indices with no separator, so {0, 4, 8} becomes "048", then hashes that
     * string with DESUtil.getStringMD5String. Stored and drawn patterns are compared only in this
     * hashed form.
     */
    private String intArrayToMD5String(int[] choose) {
        StringBuilder stringBuilder = new StringBuilder(9);
        for (int i : choose) {
            stringBuilder.append(i);
        }
        return DESUtil.getStringMD5String(stringBuilder.toString());
    }

    /**
     * Works in two stages. With no pending hash, fewer than 4 points are rejected; otherwise the
     * hash becomes pending, the thumbnail is frozen and redraw is enabled. With a pending hash, a
     * matching drawing is saved, which also enables the lock. A mismatch keeps the pending hash
     * and asks the user to follow the thumbnail.
     */
    private void dealGestureEndAdd(int[] choose) {

        if (TextUtils.isEmpty(mGesturePW)) {
            if (choose.length < 4) {
                mGestureCView.setResultWrong();
                mPromptTV.setTextColor(Color.rgb(0xFF, 0x8C, 0x8C));
                mPromptTV.setText(R.string.gesture_four_points_least);
            } else {
                mGesturePW = intArrayToMD5String(choose);
                mPromptTV.setText(R.string.gesture_please_draw_pwd_again);
                mGestureSView.setEnabled(false);
                mBottomBtn.setEnabled(true);
            }
        } else {
            String fingerCodes = intArrayToMD5String(choose);
            boolean isSuccess = isEqual(fingerCodes, mGesturePW);
            if (isSuccess) {
                mGestureCView.setEnabled(false);
                saveGesturePassword(mGesturePW);
                // The count becomes 5 only after a confirmed match. Until then it keeps the stored
                // value read in initAdd, and onStop stores that value.
                mSurplusCheckTimes = 5;
                // Finishes without setResult, so the caller gets the default RESULT_CANCELED. The
                // return also skips the fade below.
                finish();
                return;
            } else {
                mGestureCView.setResultWrong();
                mPromptTV.setTextColor(Color.rgb(0xFF, 0x8C, 0x8C));
                mPromptTV.setText(R.string.gesture_draw_again_accord_thumbnails);
            }
        }

        // Both paths that keep the screen open reset the grid after 800 ms.
        mGestureCView.postOneFadeOut(800);
    }

    /**
     * The request code is 0, but onActivityResult does not check it, so only the result code
     * matters.
     */
    private void startAccountPWCheck() {
        Intent intent = new Intent(this, GestureForgetActivity.class);
        intent.putExtra("gesture_surplus_times", mSurplusCheckTimes);
        startActivityForResult(intent, 0);
    }

    private boolean isEqual(String password, String fingerPrinter) {
        // An empty hash on either side never matches, so a check with no stored password fails for
        // every drawing.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(fingerPrinter)) {
            return false;
        }

        return TextUtils.equals(password, fingerPrinter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The forget screen is the only activity started for a result here. Its RESULT_OK clears
        // and disables the lock, sets the count to -1 so that onStop stores it, and passes
        // RESULT_OK up to the caller.
        if (resultCode == Activity.RESULT_OK) {
            saveGesturePassword("");
            mSurplusCheckTimes = -1;
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // In check mode, back moves the whole task to the background instead of finishing, so the
        // lock is still on top when the task returns.
        if (mCurAction == ACTION_CHECK) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // 保存一下本次的剩余尝试次数
        saveGestureSurplusCheckTimes(mSurplusCheckTimes);
        super.onStop();
    }

}
