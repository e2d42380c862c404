package com.velberia.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velberia.mail.providers.UIProvider.AccountColumns;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An account as the screens see it: one row of an account cursor (UIProvider.ACCOUNTS_PROJECTION).
 * Two accounts are equal when their URIs are.
 */
public class Account implements Parcelable {
    private static final String LOG_TAG = LogTag.getLogTag();
    /** The type of the account that stands for all accounts together. */
    private static final String VIRTUAL_ACCOUNT_TYPE = "unknown";

    private final long mId;
    /** The name shown for the account. */
    public final String name;
    private final String mSenderName;
    private final String mEmailAddress;
    private final String mType;
    private final String mProtocol;
    public final Uri uri;
    public final int capabilities;
    public final Uri folderListUri;
    public final Uri fullFolderListUri;
    private final String mAccountFromAddresses;
    public final Uri expungeMessageUri;
    public final Uri reauthenticationIntentUri;
    public final Uri viewIntentProxyUri;
    public final Uri quickResponseUri;
    public final int syncStatus;
    /** The drawable of the account's kind. */
    public final int iconID;
    public final Settings settings;

    public Account(Cursor cursor) {
        this(new Rows(cursor));
    }

    private Account(Rows row) {
        mId = row.getLong(AccountColumns.ID, -1);
        name = row.string(AccountColumns.NAME);
        mSenderName = row.string(AccountColumns.SENDER_NAME);
        mEmailAddress = row.string(AccountColumns.ACCOUNT_MANAGER_NAME);
        mType = row.string(AccountColumns.TYPE);
        mProtocol = row.string(AccountColumns.PROTOCOL);
        uri = row.uri(AccountColumns.URI);
        capabilities = row.getInt(AccountColumns.CAPABILITIES, 0);
        folderListUri = row.uri(AccountColumns.FOLDER_LIST_URI);
        fullFolderListUri = row.uri(AccountColumns.FULL_FOLDER_LIST_URI);
        mAccountFromAddresses = row.string(AccountColumns.ACCOUNT_FROM_ADDRESSES);
        expungeMessageUri = row.uri(AccountColumns.EXPUNGE_MESSAGE_URI);
        reauthenticationIntentUri = row.uri(AccountColumns.REAUTHENTICATION_INTENT_URI);
        viewIntentProxyUri = row.uri(AccountColumns.VIEW_INTENT_PROXY_URI);
        quickResponseUri = row.uri(AccountColumns.QUICK_RESPONSE_URI);
        syncStatus = row.getInt(AccountColumns.SYNC_STATUS, 0);
        iconID = row.getInt(AccountColumns.ICON_ID, 0);
        settings = new Settings(row);
    }

    private Account(Parcel in) {
        mId = in.readLong();
        name = in.readString();
        mSenderName = in.readString();
        mEmailAddress = in.readString();
        mType = in.readString();
        mProtocol = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        capabilities = in.readInt();
        folderListUri = in.readParcelable(Uri.class.getClassLoader());
        fullFolderListUri = in.readParcelable(Uri.class.getClassLoader());
        mAccountFromAddresses = in.readString();
        expungeMessageUri = in.readParcelable(Uri.class.getClassLoader());
        reauthenticationIntentUri = in.readParcelable(Uri.class.getClassLoader());
        viewIntentProxyUri = in.readParcelable(Uri.class.getClassLoader());
        quickResponseUri = in.readParcelable(Uri.class.getClassLoader());
        syncStatus = in.readInt();
        iconID = in.readInt();
        settings = new Settings(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(name);
        dest.writeString(mSenderName);
        dest.writeString(mEmailAddress);
        dest.writeString(mType);
        dest.writeString(mProtocol);
        dest.writeParcelable(uri, flags);
        dest.writeInt(capabilities);
        dest.writeParcelable(folderListUri, flags);
        dest.writeParcelable(fullFolderListUri, flags);
        dest.writeString(mAccountFromAddresses);
        dest.writeParcelable(expungeMessageUri, flags);
        dest.writeParcelable(reauthenticationIntentUri, flags);
        dest.writeParcelable(viewIntentProxyUri, flags);
        dest.writeParcelable(quickResponseUri, flags);
        dest.writeInt(syncStatus);
        dest.writeInt(iconID);
        settings.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /**
     * An account given as a JSON object keyed by the AccountColumns names (as another app or a
     * shortcut hands it over), or null when the string is not one.
     */
    public static Account newinstance(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return null;
        }
        try {
            final Account account = new Account(new Rows(new JSONObject(serialized)));
            return account.uri == null ? null : account;
        } catch (JSONException e) {
            LogUtils.d(LOG_TAG, "not an account: %s", serialized);
            return null;
        }
    }

    public long getAccountKey() {
        return mId;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public String getSenderName() {
        return mSenderName;
    }

    /** The type of the system account; "unknown" for all accounts together. */
    public String getType() {
        return mType;
    }

    /** "imap", "pop3" or "eas". */
    public String getProtocol() {
        return mProtocol;
    }

    /** The addresses besides its own that the account may send from. */
    public List<ReplyFromAccount> getReplyFroms() {
        return ReplyFromAccount.listFromJson(mAccountFromAddresses);
    }

    public boolean supportsCapability(int capability) {
        return (capabilities & capability) != 0;
    }

    /** The account stands for all accounts together. */
    public boolean isVirtualAccount() {
        return VIRTUAL_ACCOUNT_TYPE.equals(mType);
    }

    /** Set up, with its first sync done or under way. */
    public boolean isAccountReady() {
        return (syncStatus & UIProvider.SyncStatus.INITIAL_SYNC_NEEDED) == 0;
    }

    public android.accounts.Account getAccountManagerAccount() {
        return new android.accounts.Account(mEmailAddress, mType);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Account && uri != null && uri.equals(((Account) o).uri);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public String toString() {
        return "[account " + mId + " " + mEmailAddress + "]";
    }
}
