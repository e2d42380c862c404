/*
 * Shows a single-choice list in a dialog, either centred at a fixed margin or as a full-width
 * sheet at the bottom. Calls must follow a set order. setActivity and setDialogTitle come before
 * the dialog is first created, because onCreate reads the title and the item rows need the
 * activity. setSingleChoiceItems comes after onCreate, which happens on show() or create(),
 * because it fills the group and button found there. Each pick reports the item index through the
 * given listener.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;

public class SettingsRadioDialog extends Dialog {

    private Activity mActivity;
    private RadioGroup mRadioGroup;
    private Button cancelButton;
    private LayoutInflater mInflater;
    private String mTitle;
    private TextView mTitleView;
    private View mTitleLL;

    private static final int DEFAULT_MARGIN_DIMEN = 50;
    /**
     * Pixel gap kept on each side in DEFAULT mode, with no density conversion; subclasses may
     * change it before show().
     */
    protected int margin = DEFAULT_MARGIN_DIMEN;

    private DialogType mType = DialogType.DEFAULT;

    /**
     * Defaults to BOTTOM_IN, not to the DEFAULT that the field initialiser names.
     */
    public SettingsRadioDialog(Context context, int theme) {
        this(context, theme, DialogType.BOTTOM_IN);
    }

    /**
     * @param context
     * @param theme
     * @param type    对话框弹出形式 <br>
     *                DEFAULT 为默认屏幕中央<br>
     *                BOTTOM_IN 为底部弹出
     */
    public SettingsRadioDialog(Context context, int theme, DialogType type) {
        super(context, theme);
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_radio_dialog_layout);

        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        cancelButton = (Button) findViewById(R.id.dialog_button_cancel);
        mInflater = LayoutInflater.from(getContext());

        // The title is read only here, so a title set after the dialog is created never appears;
        // the title row is made visible only when a non-empty title was set.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleLL = findViewById(R.id.dialog_layout_title);
            mTitleView = (TextView) findViewById(R.id.dialog_button_title);
            mTitleLL.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        }
    }

    public void setDialogTitle(CharSequence title) {
        // title must be non-null because toString() is called on it.
        mTitle = title.toString();
    }

    /**
     * Rebuilds the list; each button's id is its index, and the listener gets that index as which.
     * A checkedItem outside 0..length-1, such as -1, leaves no button checked. Choosing an item
     * does not dismiss the dialog; only the cancel button closes it.
     */
    public void setSingleChoiceItems(CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        View.OnClickListener radioItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(SettingsRadioDialog.this, v.getId());
            }
        };
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        mRadioGroup.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            CharSequence item = items[i];
            RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.settings_radio_item, null);
            radioButton.setText(item);
            RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    Utility.dip2Px(mActivity, 50.0f));
            radioButton.setLayoutParams(rl);
            // Ids run 0..n-1 and match the items array; the click handler relies on this to report
            // the index.
            radioButton.setId(i);
            radioButton.setOnClickListener(radioItemClickListener);
            if (i == checkedItem) {
                radioButton.setChecked(true);
            }

            //每一项之前加一条分割线
            View v = new View(mActivity);
            v.setBackgroundColor(getContext().getResources().getColor(R.color.zuk_dialog_divider_color));
            RadioGroup.LayoutParams rl1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.divider_height));
            v.setLayoutParams(rl1);
            mRadioGroup.addView(v);

            mRadioGroup.addView(radioButton);
        }
    }

    public void setActivity(Activity ac) {
        mActivity = ac;
    }


    @Override
    public void show() {
        // super.show() runs first so the window exists and onCreate has run; the layout attributes
        // are then applied on top. Without an activity set, the window keeps the theme's size and
        // position.
        super.show();
        if (mActivity != null) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (mType == DialogType.DEFAULT) {//默认屏幕中央
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(dm);
                // Uses the shorter screen side so the width does not change with rotation, for
                // example 1080x2340 gives 1080 - 2*50 = 980 px.
                int width = Math.min(dm.widthPixels, dm.heightPixels);
                params.width = width - margin * 2;
            } else if (mType == DialogType.BOTTOM_IN) {//屏幕底部左右填充
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;

                params.windowAnimations = R.style.Dialog_Button_Animation;  //设置窗口弹出动画
            }
            // The edited params take effect only once they are written back to the window.
            getWindow().setAttributes(params);
        }
    }
}
