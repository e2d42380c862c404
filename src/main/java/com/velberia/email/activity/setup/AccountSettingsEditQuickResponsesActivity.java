/*
 * Lists an account's quick responses as clickable rows and opens an edit dialog for a row, or a
 * create dialog from the action bar's done button. Loader id 0 queries the account's
 * quickResponseUri, and each finished cursor rebuilds the rows in onBuildDataFromCurosr, while a
 * reset shows the empty view. From onStart to onStop, a ContentObserver on a notification uri
 * restarts that loader so that changes to the data show up. The account comes from the intent
 * extra "account" and is read by the loader callbacks and the create action.
 */
package com.velberia.email.activity.setup;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.callback.ActionBarCallback;
import com.velberia.email.controller.ActionBarFactory;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.ProjectUtils;
import com.velberia.mail.utils.Utils;

public class AccountSettingsEditQuickResponsesActivity extends BaseActivity implements View.OnClickListener,ActionBarCallback{
    
    private static Uri UIPROVIDER_QUICK_REPLY_NOTIFIER;
    private Account mAccount;
    private TextView mTitle;
    private ViewGroup mRootView;
    private View mEmptyView;

    /**
     * initLoader and the observer's restartLoader use the same id, so a restart replaces the first
     * loader instead of adding a second one.
     */
    private static final int LOAD_QUICK_RESPOND_ID = 0;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        initActionBar();
        // This must be set before initLoader, because onCreateLoader reads
        // mAccount.quickResponseUri.
        mAccount = (Account) getIntent().getParcelableExtra("account");
        getLoaderManager().initLoader(LOAD_QUICK_RESPOND_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(AccountSettingsEditQuickResponsesActivity.this, mAccount.quickResponseUri, UIProvider.QUICK_RESPONSE_PROJECTION, null, null, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                onBuildDataFromCurosr(data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                onBuildDataFromCurosr(null);
            }
        });
        
        
    }
    
    private void initView() {
        setContentView(R.layout.account_settings_edit_quick_responses_fragment);
        mRootView = (ViewGroup) findViewById(R.id.account_settings_quick_responses_root);
        mEmptyView = findViewById(R.id.empty_view);
        mTitle = (TextView) findViewById(R.id.title);
        
    }
    
    private void initActionBar() {
        ActionBarFactory.initActionBarDf(this, this, true, true, R.layout.actionbar_view_4_set_up_basics);
        if (getActionBar() != null) {
            ((TextView)getActionBar().getCustomView().findViewById(R.id.done)).setText(R.string.create_action);
            getActionBar().getCustomView().findViewById(R.id.done).setVisibility(View.VISIBLE);
        }
        
    }

    private void onBuildDataFromCurosr(Cursor cursor) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // All views are cleared on each rebuild, so repeated loads never duplicate rows.
        mRootView.removeAllViews();
        // A null cursor comes from onLoaderReset. Both null and empty results hide the list and
        // its title and show the empty view.
        if (cursor == null || cursor.getCount() == 0) {
            mRootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
            return;
        }
        mRootView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        
        
        View body = null;
        View divider;
        LinearLayout.LayoutParams linearParams;
        TextView accountView;
        int i = 0;
        // Example: 3 responses add item, divider, item, divider, item, which is 5 children in all.
        int mChildSize = cursor.getCount();
        // The count was checked above to be greater than zero, so moveToFirst lands on a row and
        // the do-while reads at least one.
        cursor.moveToFirst();
        // getDimension returns pixels as a float, and the cast truncates it.
        int height = (int) (mRootView.getContext().getResources().getDimension(R.dimen.custom_divider_height));
        do {
            // The row is inflated without a parent and added to the root view right after.
            ViewGroup item = (ViewGroup) inflater.inflate(R.layout.account_header, null);
            mRootView.addView(item);
            View frame = item.findViewById(R.id.frame);
            frame.setBackgroundResource(R.drawable.account_settings_button_mid_drawable);
            body = item;
            // every item but the last is followed by a divider
            if(i != mChildSize - 1){
                divider = new View(this);
                linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                divider.setBackgroundResource(R.drawable.line);
                if ("oppo".equals(ProjectUtils.getProjectType(mRootView.getContext()))) {
                    divider.setBackgroundResource(R.drawable.custom_divider);
                }
                divider.setLayoutParams(linearParams);
                mRootView.addView(divider);
            }
            body.setOnClickListener(AccountSettingsEditQuickResponsesActivity.this);
            Holder holder = new Holder();
            // The row keeps its own text and uri, so onClick does not need the cursor, which the
            // loader owns and closes.
            holder.quickResponseText = cursor.getString(cursor.getColumnIndex("quickResponse"));
            holder.uri = Utils.getValidUri(cursor.getString(cursor.getColumnIndex("uri")));
            body.setTag(holder);
            item.findViewById(R.id.account_icon).setVisibility(View.GONE);
            accountView = (TextView) item.findViewById(R.id.account_name);
            ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) accountView.getLayoutParams();
            // Only the left margin is set, which takes the space freed by hiding the icon.
            mLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.lenovo_margin), 0, 0, 0);
            accountView.requestLayout();
            accountView.setText(cursor.getString(cursor.getColumnIndex("quickResponse")));
            i++;
        }while (cursor.moveToNext());
    }
    
    
    @Override
    public void onClick(View v) {
        Holder holder = (Holder) v.getTag();
        // A row click passes that row's text and uri with false. The create action instead passes
        // null text, the account's collection uri and true.
        SettingsEditQuickResponseDialog.newInstance(holder.quickResponseText, holder.uri, false, this);
    }
    
    private class Holder {
        String quickResponseText;
        Uri uri;
    }

    @Override
    public void onTitleClick() {
        
    }

    @Override
    public void onBackBtnClick() {
        // Reports an event id before closing the screen.
        KingsoftAgent.onEventHappened("WPSMAIL_AS03");
        this.finish();
    }

    @Override
    public void onDoneClick() {
        KingsoftAgent.onEventHappened("WPSMAIL_AS09");

        // Opens the same dialog as a row click, but with no text and the account's quick response
        // collection uri.
        SettingsEditQuickResponseDialog.newInstance(null,mAccount.quickResponseUri,true, this);
    }

    @Override
    public void onSubTitleClick() {
        
    }

    @Override
    public void setTitle(TextView holder) {
        // Called back during action bar setup to fill the title view.
        holder.setText(getString(R.string.account_settings_edit_quick_responses_label));
    }

    @Override
    public void hock() {
    }

    @Override
    public void setDoneBtn(View doneView) {
    }
    
    /**
     * The Handler is bound to the thread that builds the activity, so onChange runs there, where
     * the LoaderManager calls below are made.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()){
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Restarting with the same id makes a new query. These callbacks do the same work as
            // the ones in onCreate, so the rows are rebuilt the same way.
            AccountSettingsEditQuickResponsesActivity.this.getLoaderManager().restartLoader(LOAD_QUICK_RESPOND_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {

                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    return new CursorLoader(AccountSettingsEditQuickResponsesActivity.this, mAccount.quickResponseUri, UIProvider.QUICK_RESPONSE_PROJECTION, null, null, null);
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    onBuildDataFromCurosr(data);
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    onBuildDataFromCurosr(null);
                }
            });
        };
    };

    @Override
    public void onStop() {
        // This matches the registration in onStart, so the observer restarts the loader only while
        // the activity is started.
        getContentResolver().unregisterContentObserver(mContentObserver);
        super.onStop();
    }
    
    @Override
    public void onStart() {
        if( UIPROVIDER_QUICK_REPLY_NOTIFIER == null) {
            String authority = getPackageName()+".uinotifications";
            UIPROVIDER_QUICK_REPLY_NOTIFIER = Uri.parse("content://" + authority + "/" + "quickreply");
        }
            
        // With true, a change to any uri under the quickreply path also triggers the observer.
        getContentResolver().registerContentObserver(UIPROVIDER_QUICK_REPLY_NOTIFIER, true, mContentObserver);
        super.onStart();
    }
    
    @Override
    public void onDestroy() {
        // Destroying the loader releases it and its data, and this can call onLoaderReset, which
        // clears the rows.
        getLoaderManager().destroyLoader(LOAD_QUICK_RESPOND_ID);
        super.onDestroy();
    }
}
