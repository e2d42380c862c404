/*
 * Shows one folder row made of a name label and a switch, and reports switch changes to an
 * optional listener. The row must be inflated with children having the ids looked up in init().
 * init() must then run before setFolderName, setChecked or setSelected, because those use the
 * views found there. A tap anywhere on the row is passed on to the switch.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.widget.UISwitch;

public class SettingsFolderItem extends RelativeLayout {

    private TextView folderTextView = null;
    private UISwitch folderCheckBox = null;
    private SettingsFolderItemCheckListener mListener;

    public SettingsFolderItem(Context context) {
        super(context);
    }

    public SettingsFolderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsFolderItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSettingsCheckListener(SettingsFolderItemCheckListener listener) {
        mListener = listener;
    }

    /**
     * Binds the child views and wires both click paths, so call it once after inflation; until it
     * runs, the view fields stay null and the setters would throw NullPointerException.
     */
    public void init() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards a row tap to the switch's own click handling, so the whole row acts as
                // the switch's touch target.
                folderCheckBox.callOnClick();
            }
        });

        folderTextView = (TextView) findViewById(R.id.folder_name);
        folderCheckBox = (UISwitch) findViewById(R.id.folder_check);
        folderCheckBox.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState) {
                // The listener is read at change time, not captured here, so it may be set before
                // or after init(); with none set, changes are dropped.
                if (mListener != null) {
                    mListener.onFolderItemChecked(CheckState);
                }

            }
        });
    }

    public void setFolderName(String folderName) {
        folderTextView.setText(folderName);
    }

    public void setChecked(boolean checked) {
        folderCheckBox.setChecked(checked);
    }

    /**
     * Passes the selected state only to the switch and skips super, so the row layout itself never
     * takes the selected state.
     */
    @Override
    public void setSelected(boolean checked) {
        folderCheckBox.setSelected(checked);
    }

    public interface SettingsFolderItemCheckListener {
        public void onFolderItemChecked(boolean isChecked);
    }
}
