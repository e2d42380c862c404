/*
 * Hosts an ActionBarFolderPickFragment under a custom action bar with a back button and a done
 * button for choosing an account's folders. Callers build the launch intent with
 * creatActionBarFolderPickActivityIntent, which carries the account's folder list URI and email
 * address. onCreate closes at once if either extra is empty; otherwise it passes both to the
 * fragment. Done makes the fragment save and returns RESULT_OK, while back closes without saving.
 */
package com.velberia.mail.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

public class ActionBarFolderPickActivity extends Activity implements View.OnClickListener {

    ActionBarFolderPickFragment mFragment;

    public static final String EXTRA_FOLDER_LIST_URI = "folderlisturi";
    public static final String EXTRA_ACCOUNT_ADDRESS = "address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setDarkStatusIcon(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_folder_pick);
        // The fragment comes from the inflated layout, so setContentView must run before this
        // lookup.
        mFragment = (ActionBarFolderPickFragment) getFragmentManager().findFragmentById(
                R.id.folder_pick_fragement);
        initActionBar();

        String address = getIntent().getStringExtra(EXTRA_ACCOUNT_ADDRESS);
        String uri = getIntent().getStringExtra(EXTRA_FOLDER_LIST_URI);
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(address)) {
            finish();
        } else {
            mFragment.setFolderListUri(uri, address);
        }
    }

    private void initActionBar() {
        // Remove all previous tabs
        ActionBar actionbar = getActionBar();
        actionbar.removeAllTabs();
        // The custom view fills the whole action bar, and hiding home and title below leaves only
        // it showing.
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(actionbar.getThemedContext())
                .inflate(R.layout.folder_pick_actionbar_layout, null);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setCustomView(root, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));

        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        // Both buttons live in the custom action bar view and are found through the activity's
        // window.
        findViewById(R.id.pick_done).setOnClickListener(this);
        findViewById(R.id.home_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Reads folderListUri and the email address, so the account and its folderListUri must be
     * non-null.
     */
    public static Intent creatActionBarFolderPickActivityIntent(Context context, Account account) {
        Intent intent = new Intent();
        intent.setClass(context, ActionBarFolderPickActivity.class);
        intent.putExtra(EXTRA_FOLDER_LIST_URI, account.folderListUri.toString());
        intent.putExtra(EXTRA_ACCOUNT_ADDRESS, account.getEmailAddress());
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_btn:
                // No result is set on this path, so the caller gets the default RESULT_CANCELED.
                finish();
                break;
            case R.id.pick_done:
                // The fragment writes the selection before the result is set and the activity
                // closes.
                mFragment.save();
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

}
