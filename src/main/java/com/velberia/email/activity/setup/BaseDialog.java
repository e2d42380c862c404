/*
 * Settings-style dialog built from one layout, whose title, message, edit field, two custom
 * containers and two buttons are filled, shown or hidden by setters. Many setters return the
 * dialog so calls can be chained. DialogType decides the window placement applied in onShow after
 * every show: DEFAULT sets a fixed width from a dimension, and BOTTOM_IN is full width, anchored
 * to the bottom and animated. Constructors given no type use BOTTOM_IN, and those given no theme
 * also use the SettingsDialog style. init runs from the constructors and finds every view, so the
 * setters rely on it having run.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.lib.base.StringUtil;

public class BaseDialog extends Dialog {
    private TextView mTitleTextView;
    private View mRootView;
    private TextView mMessage;
    private TextView mSubMessage;
    private View mTitleLayout;
    private View mTitleDivider;
    private ViewGroup mContainerWithCheckBox;
    private ViewGroup mContainer;
    private EditText mEditText;
    private Button mPositive;
    private Button mNegative;
    private View mButtonPanel, mMessageDivider;
    private View mCenterLine;
    private View mContainDivider;
    private View mDialogButtonPanel;
    private static final int DEFAULT_MARGIN_DIMEN = 50;
    /**
     * Starts at 50 but is overwritten from a dimension resource in init; it is protected so
     * subclasses can read it.
     */
    protected int margin = DEFAULT_MARGIN_DIMEN;
    private View mMessageGroup;
    /**
     * Every constructor overwrites this default with its own type argument.
     */
    private DialogType mType = DialogType.DEFAULT;

    public BaseDialog(Context context, int theme, DialogType type) {
        super(context, theme);
        mType = type;
        init(context);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, DialogType type) {
        super(context, cancelable, cancelListener);
        mType = type;
        init(context);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context, cancelable, cancelListener, DialogType.BOTTOM_IN);
        init(context);
    }

    public BaseDialog(Context context, int theme) {
        this(context, theme, DialogType.BOTTOM_IN);
    }

    public BaseDialog(Context context) {
        this(context, R.style.SettingsDialog, DialogType.BOTTOM_IN);
    }

    public BaseDialog(Context context, DialogType type) {
        this(context, R.style.SettingsDialog, type);
    }

    /**
     * Runs inside the constructor, so an override in a subclass executes before that subclass's
     * field initializers. The edit field is set to plain text with each word capitalised.
     */
    protected void init(Context context) {
        setContentView(R.layout.settings_dialog_layout);
        mRootView = this.findViewById(R.id.root);
        mTitleLayout = this.findViewById(R.id.title_layout);
        mContainer = (ViewGroup) this.findViewById(R.id.container);
        mContainerWithCheckBox = (ViewGroup) this.findViewById(R.id.container_check_box_at_bottom);
        mTitleTextView = (TextView) this.findViewById(R.id.title);
        mEditText = (EditText) this.findViewById(R.id.edit);
        mPositive = (Button) this.findViewById(R.id.dialog_button_ok);
        mNegative = (Button) this.findViewById(R.id.dialog_button_cancel);
        mMessage = (TextView) this.findViewById(R.id.mention_message);
        mSubMessage = (TextView) this.findViewById(R.id.sub_mention_message);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mCenterLine = findViewById(R.id.center_line);
        mMessageDivider = findViewById(R.id.dialog_message_divider);
        mContainDivider = findViewById(R.id.dialog_container_divider);
        mButtonPanel = findViewById(R.id.dialog_button_panel);
        // Both fields look up the same id, so setButtonPanelDismiss and setNoButton hide the same
        // panel.
        mDialogButtonPanel = findViewById(R.id.dialog_button_panel);
        mMessageGroup = findViewById(R.id.message_group);
        mTitleDivider = findViewById(R.id.dialog_title_divider);
        // set margin
        margin = (int)context.getResources().getDimension(R.dimen.dialog_margin_screen_dp);
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Shows the plain container and hides the check-box container, the edit field and the message
     * group. Each call adds another child, and a view that already has a parent cannot be added.
     */
    public BaseDialog setCustomView(View view) {
        mContainer.addView(view);
        mContainer.setVisibility(View.VISIBLE);
        mContainerWithCheckBox.setVisibility(View.GONE);
        mEditText.setVisibility(View.GONE);
        mMessageGroup.setVisibility(View.GONE);
        return this;
    }

    /**
     * Mirror of setCustomView that uses the container laid out with a check box at the bottom.
     */
    public BaseDialog setCustomViewWithCheckBox(View view) {
        mContainerWithCheckBox.addView(view);
        mContainerWithCheckBox.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        mEditText.setVisibility(View.GONE);
        mMessageGroup.setVisibility(View.GONE);
        return this;
    }

    /**
     * The sub-message shares the message group with the main message, so the group is shown as
     * well.
     */
    public void setSubMessage(int resid) {
        if (mSubMessage != null) {
            mSubMessage.setText(resid);
            mSubMessage.setVisibility(View.VISIBLE);
        }
        if (mMessageGroup != null) {
            mMessageGroup.setVisibility(View.VISIBLE);
        }
    }

    public BaseDialog setMessage(int resid) {
        if (mMessage != null) {
            mMessage.setText(resid);
            mMessage.setVisibility(View.VISIBLE);
        }
        if (mMessageGroup != null) {
            mMessageGroup.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BaseDialog setMessage(String str) {
        if (mMessage != null) {
            mMessage.setText(str);
            mMessage.setVisibility(View.VISIBLE);
        }
        if (mMessageGroup != null) {
            mMessageGroup.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BaseDialog setTitleText(int resid) {
        return setTitleText(getContext().getString(resid));
    }

    /**
     * A null or empty title leaves the current text in place.
     */
    public BaseDialog setTitleText(String title) {
        if (!StringUtil.isEmpty(title))
            this.mTitleTextView.setText(title);
        return this;
    }

    /**
     * Empty or null text leaves the field untouched and does not show it.
     */
    public void setEditText(String text) {
        if (!StringUtil.isEmpty(text)) {
            this.mEditText.setText(text);
            mEditText.setSelection(mEditText.getText().length()); // 设置光标位置到末尾
            this.mEditText.setVisibility(View.VISIBLE);
        }
    }

    public void setEditTextVisible(boolean b) {
        this.mEditText.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Width 0 plus a weight makes the LinearLayout split the width by ratio, so weights 2 and 1
     * give two thirds and one third. The buttons' parent must be a LinearLayout.
     */
    public void setWeight4PN(float positiveWeight, float negativeWeight) {
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT, positiveWeight);
        mPositive.setLayoutParams(pp);
        LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT, negativeWeight);
        mNegative.setLayoutParams(np);
    }

    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        mPositive.setOnClickListener(listener);
    }

    public BaseDialog setPositiveButton(int strId, View.OnClickListener l) {
        return setPositiveButton(getContext().getString(strId), l);
    }

    public BaseDialog setPositiveButton(String str, View.OnClickListener l) {
        if (mPositive != null) {
            mPositive.setText(str);
            mPositive.setOnClickListener(l);
        }
        return this;
    }

    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        mNegative.setOnClickListener(listener);
    }

    public BaseDialog setNegativeButton(int strId, View.OnClickListener l) {
        return setNegativeButton(getContext().getString(strId), l);
    }

    public BaseDialog setNegativeButton(String str, View.OnClickListener l) {
        if (mNegative != null) {
            mNegative.setText(str);
            mNegative.setOnClickListener(l);
        }
        return this;
    }

    /**
     * Hiding either button also hides the center line that separates the two.
     */
    public void setNegativeButtonDismiss() {
        if (mNegative != null)
            mNegative.setVisibility(View.GONE);
        if (mCenterLine != null)
            mCenterLine.setVisibility(View.GONE);
    }

    public void setPositiveButtonDismiss() {
        if (mPositive != null)
            mPositive.setVisibility(View.GONE);
        if (mCenterLine != null)
            mCenterLine.setVisibility(View.GONE);
    }

    /**
     * Hides the button panel together with the message divider, center line and container divider.
     */
    public void setButtonPanelDismiss() {
        if (mButtonPanel != null)
            mButtonPanel.setVisibility(View.GONE);
        if (mMessageDivider != null)
            mMessageDivider.setVisibility(View.GONE);
        if (mCenterLine != null)
            mCenterLine.setVisibility(View.GONE);
        if (mContainDivider != null)
            mContainDivider.setVisibility(View.GONE);

    }

    public void setContainDividerDismiss() {
        if (mContainDivider != null)
            mContainDivider.setVisibility(View.GONE);

    }

    @Override
    public void show() {
        // Window attributes are reapplied on every show, after the base class has shown the
        // window.
        super.show();
        onShow();
    }

    /**
     * DEFAULT changes only the width; the other types leave the attributes as they were.
     */
    public void onShow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (mType == DialogType.DEFAULT) {
            params.width = (int)getContext().getResources().getDimension(R.dimen.custom_dialog_max_width);
        } else if (mType == DialogType.BOTTOM_IN) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.Dialog_Button_Animation;
        }
        getWindow().setAttributes(params);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getTitleTextView() {
        return this.mTitleTextView;
    }

    public TextView getMessageTextView() {
        return this.mMessage;
    }

    public Button getPositiveButton() {
        return this.mPositive;
    }

    public Button getNegativeButton() {
        return this.mNegative;
    }

    public void setPositiveButtonText(int resId) {
        this.mPositive.setText(resId);
    }

    public void setNegativeButtonText(int resId) {
        this.mNegative.setText(resId);
    }

    /**
     * Unlike setButtonPanelDismiss, this leaves the message divider and center line as they are.
     */
    public void setNoButton() {
        mDialogButtonPanel.setVisibility(View.GONE);
        mContainDivider.setVisibility(View.GONE);
    }

    public void setTitleVisibility(boolean b) {
        this.mTitleLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setTitleDismiss() {
        this.mTitleLayout.setVisibility(View.GONE);
    }

    /**
     * True for a null or finishing activity; isDestroyed exists only from API 17, so it is checked
     * only there.
     */
    public static boolean isUnableToShow(Activity context) {
        boolean res = context == null || context.isFinishing();
        if (!res && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            res = res || context.isDestroyed();
        }
        return res;
    }

    public void setTitleDividerVisibility(boolean b) {
        mTitleDivider.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Casts to LinearLayout.LayoutParams, so the title layout must sit in a LinearLayout; its
     * margins are also reset to zero.
     */
    public void setTitleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mTitleLayout.getLayoutParams();
        lp.height = height;
        lp.setMargins(0, 0, 0, 0);
    }

}
