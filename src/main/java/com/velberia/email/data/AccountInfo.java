/*
 * Holds an account's name, protocol, password and id, and carries them between components either
 * as a Parcelable or from Intent extras. The parcel constructor and writeToParcel must stay in
 * step: three strings, then a long. createAccountInfoByIntent returns null when no usable id is
 * present. changeAccountCallBack removes the given UI account from the system AccountManager.
 */
package com.velberia.email.data;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.mail.providers.Account;

public class AccountInfo implements Parcelable
{
    /**
     * Both createFromParcel overloads go through the parcel constructor, which ignores the loader.
     */
    public static final ClassLoaderCreator<AccountInfo> CREATOR = new ClassLoaderCreator<AccountInfo>() {

        @Override
        public AccountInfo createFromParcel(Parcel source, ClassLoader loader) {
            return new AccountInfo(source, loader);
        }

        @Override
        public AccountInfo createFromParcel(Parcel source){
            return new AccountInfo(source, null);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };


    /**
     * A field added on only one side would shift every later value.
     */
    public AccountInfo(Parcel p, ClassLoader loader){
        name = p.readString();
        protocal = p.readString();
        password = p.readString();
        mId = p.readLong();
    }

    public AccountInfo(){

    }

    public static AccountInfo createAccountInfoByIntent(Intent intent){

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.name = intent.getStringExtra("name");
        accountInfo.password = intent.getStringExtra("password");
        accountInfo.mId = intent.getLongExtra("mId",-1);
        accountInfo.protocal = intent.getStringExtra("protocal");
        // A missing "mId" extra yields the default -1, so an intent carrying only "name" and
        // "password" returns null; callers must check for it.
        if (accountInfo.mId == -1){
            accountInfo = null;
        }

        return accountInfo;
    }

    public void changeAccountCallBack(Context mContext,Account mUiAccount ) {

        AccountManager manager = AccountManager.get(mContext);
        // The null callback and handler mean the removal result is never reported here; mContext
        // only supplies the AccountManager.
        manager.removeAccount(mUiAccount.getAccountManagerAccount(), null, null);

    }

    /** Account protocol - 获取帐户协议*/
    public String protocal;

    /** Account name - 获取帐户名称*/
    public String name;

    /** Account password - 获取帐户密码*/
    public String password;

    /**Account Id - 获取帐户的id */
    public long mId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read in AccountInfo(Parcel, ClassLoader)
        dest.writeString(name);
        dest.writeString(protocal);
        dest.writeString(password);
        dest.writeLong(mId);
    }
}
