package com.velberia.email.activity.setup;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the setup screens: holds the SetupData of the flow, from the
 * "com.android.email.setupdata" extra or the saved state, else a new normal flow (mode 0).
 */
public class AccountSetupActivity extends Activity implements SetupData.SetupDataContainer {
    public static final String EXTRA_SETUP_DATA = "com.android.email.setupdata";

    protected SetupData mSetupData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSetupData = savedInstanceState.getParcelable(EXTRA_SETUP_DATA);
        } else {
            mSetupData = getIntent().getParcelableExtra(EXTRA_SETUP_DATA);
        }
        if (mSetupData == null) {
            mSetupData = new SetupData(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_SETUP_DATA, mSetupData);
    }

    @Override
    public SetupData getSetupData() {
        return mSetupData;
    }

    @Override
    public void setSetupData(SetupData setupData) {
        mSetupData = setupData;
    }
}
