/*
 * Shows a network-traffic notice with an agree checkbox before account setup continues. Its
 * buttons are the only way to close it, since outside touches and Back are ignored. Agree checks
 * the phone-state permission: if granted, it reports the checkbox state to a callback taken from
 * the owner activity and starts the statistics uploader. If not, it asks for that permission
 * instead. Quit notifies the callback, and both buttons then dismiss the dialog.
 */
package com.velberia.email.activity.setup;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.velberia.email.R;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.KingsoftAgent;

public class NetworkTrafficAlertDialog extends BaseDialog {
    public interface OnClickButtonListener {
        void onClick(int buttonId);
    }

    private Context mContext;
    private CheckBox mCheckbox;
    private DlgCallback mCallback;
    private OnClickButtonListener mOnClickBtnListener;
    
    public NetworkTrafficAlertDialog(Context context) {
        super(context, DialogType.DEFAULT);
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The checkbox is read only when Agree is pressed.
        View customView = LayoutInflater.from(mContext).inflate(R.layout.network_traffic_tips_dialog, null);
        mCheckbox = (CheckBox) customView.findViewById(R.id.agree);
        setCustomView(customView);
        setTitleText(R.string.network_traffic_tips); 
        setCanceledOnTouchOutside(false);

        // The callback comes only from an owner activity of type AccountSetupBasics; otherwise it
        // stays null, and the buttons skip it.
        Context context = getOwnerActivity();
        if(context instanceof AccountSetupBasics) {
            AccountSetupBasics setupBasics = (AccountSetupBasics)context;
            mCallback = setupBasics.getNetworkTrafficAlertDialogCallback();
        }
        setPositiveButton(R.string.agree_and_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks the constructor's context rather than the owner activity; for any
                // other context, Agree only dismisses the dialog.
                if(mContext instanceof AccountSetupBasics) {
                    AccountSetupBasics basics = (AccountSetupBasics)mContext;
                    boolean grantedPermission = PermissionUtil.grantedPermission(basics, Manifest.permission.READ_PHONE_STATE);
                    if(grantedPermission) {
                        if (mCallback != null) {
                            // Passes true when the box is left unchecked.
                            mCallback.onPositiveCallback(!mCheckbox.isChecked());
                        }
                        KingsoftAgent.KSOStatUploaderInit(mContext);
                    } else {
                        // On this path neither the callback nor the uploader is invoked before the
                        // dialog is dismissed.
                        ActivityCompat.requestPermissions(basics, new String[] {Manifest.permission.READ_PHONE_STATE},
                                AccountSetupBasics.REQUEST_PHONE_STATE);
                    }
                }
                dismiss();
            }
        });
        setNegativeButton(R.string.quit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onNegativeCallback();
                }
                dismiss();
            }
        });
    }
    
    public static interface DlgCallback {
        void onNegativeCallback();
        void onPositiveCallback(boolean disable);
    }

    /**
     * Left empty so that Back cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
    }
    
    public void setOnClickBtnListener (OnClickButtonListener lis) {
        mOnClickBtnListener = lis;
    }
}
