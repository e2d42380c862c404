package com.velberia.mail.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;

import com.velberia.mail.browse.SyncErrorDialogFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for the conversation list. The account list is held in static state.
 */
public class ConversationListUtils {

    /** Request code to launch an activity to add an account */
    public static final int ADD_ACCOUNT_REQUEST_CODE = 1;
    /**
     * Request codes must stay distinct so onActivityResult can tell the results apart.
     */
    public static final int REAUTHENTICATE_REQUEST_CODE = 2;
    public static final int FOLDER_PICK_REQUEST_CODE = 3;
    public static final int ACCOUNT_SECURITY_REQUEST_CODE = 4;
    
    public static final int LAST_FRAGMENT_LOADER_ID = 1000;

    /**
     * Tag used for the {@link SyncErrorDialogFragment}
     */
    public static final String SYNC_ERROR_DIALOG_FRAGMENT_TAG = "SyncErrorDialogFragment";

    /**
     * Null until setCurrentAllAccounts is called.
     */
    private static Account[] sAllAccounts;
    private static Map<String, Integer> sAllAccountTypeIcons = new HashMap<String, Integer>();

    public static void promptUserForAuthentication(Account account, Activity activityContext) {
        // With no account or no reauthentication URI, nothing is launched.
        if (account == null || Utils.isEmpty(account.reauthenticationIntentUri)) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                account.reauthenticationIntentUri);
        activityContext.startActivityForResult(intent, REAUTHENTICATE_REQUEST_CODE);
    }

    /**
     * Display the {@link SyncErrorDialogFragment} for a full disk error.
     * If the fragment doesn't exist yet, then create a new one.
     */
    public static void showStorageErrorDialog(Activity activity) {
        final FragmentManager manager = activity.getFragmentManager();
        DialogFragment fragment = null;
        fragment = (DialogFragment) manager
                .findFragmentByTag(SYNC_ERROR_DIALOG_FRAGMENT_TAG);
        // An existing fragment found by tag is reused rather than a second one being added.
        if (fragment == null) {
            fragment = SyncErrorDialogFragment.newInstance();
        }
        if (!fragment.isAdded()) {
            fragment.show(
                    activity.getFragmentManager(), SYNC_ERROR_DIALOG_FRAGMENT_TAG);
        }
    }

    /**
     * Hide the {@link SyncErrorDialogFragment} if it is visible.
     */
    public static void hideStorageErrorDialog(Activity activity) {
        final FragmentManager manager = activity.getFragmentManager();
        final DialogFragment fragment = (DialogFragment) manager
                .findFragmentByTag(SYNC_ERROR_DIALOG_FRAGMENT_TAG);
        // Only a visible dialog is dismissed; otherwise nothing happens.
        if (fragment != null && fragment.isVisible()) {
            fragment.dismiss();
        }
    }
    
    /**
     * Returns the accountTypeIcon ID for the specified account Uri.
     * @param uri the account uri
     */
    public static int getAccountTypeIconID(String uri) {
        int accountTypeIconID;
        // An empty uri or a missing account list gives the "other" icon, and nothing is cached.
        if(TextUtils.isEmpty(uri) 
                || sAllAccounts == null || sAllAccounts.length == 0) {
            accountTypeIconID = R.drawable.account_icon_other;
        } else if(!sAllAccountTypeIcons.containsKey(uri)) {
            // default type is other
            accountTypeIconID = R.drawable.account_icon_other;
            // Linear search; the first account whose uri matches wins.
            for(Account acc : sAllAccounts) {
                if(uri.equals(acc.uri.toString())){
                    accountTypeIconID = acc.iconID;
                    break;
                }
            }
            // The "other" fallback is cached too. setCurrentAllAccounts clears this map, so
            // a uri keeps its result until the account list is set again.
            sAllAccountTypeIcons.put(uri, accountTypeIconID);
        } else  {
            accountTypeIconID = sAllAccountTypeIcons.get(uri);
        }
        return accountTypeIconID;
    }
    
    /**
     * Set the static variable for all the accounts of current user.
     */
    public static void setCurrentAllAccounts(Account[] allAccounts) {
        sAllAccounts = allAccounts;
        sAllAccountTypeIcons.clear();
    }
    
    /**
     * Get all the accounts of current user.
     */
    public static Account[] getAllAccounts() {
        return sAllAccounts;
    }
    
    public static boolean isValidFragment(final Fragment in) {
        // A fragment counts as valid only while it is attached and has created its view.
        return (in != null) && (in.getActivity() != null) && (in.getView() != null);
    }
    
    public static boolean isFragmentVisible(final Fragment in) {
        // getActivity is reached only when isVisible is true. Both visibility and window focus are
        // required.
        return !((in == null) || !in.isVisible() || !in.getActivity().hasWindowFocus());
    }
    
    public static boolean getShouldAllowDrawerPull(int viewMode) {
        // Only view mode 1 allows pulling the drawer
        switch (viewMode) {
            case ViewMode.CONVERSATION_LIST:
                return true;
            default:
                return false;
        }
    }
}
