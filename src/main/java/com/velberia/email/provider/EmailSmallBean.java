/*
 * Carries one contact's name, email, id and pinyin between components as a Parcelable, and
 * supplies an uppercase sort letter from the pinyin.
 */
package com.velberia.email.provider;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailSmallBean  implements Parcelable{
    public String name, email;
    /**
     * Not written to the parcel, so a bean rebuilt from one always starts unchecked.
     */
    public boolean ischecked = false;
    private String  pinyin;
    public long id = 0;

    public String getPinyin() {
        return this.pinyin;
    }

    /**
     * Requires a non-empty pinyin, which beans from the two- or three-argument constructors lack.
     * For example, pinyin "zhang" gives 'Z'.
     */
    public char getSortKey() {
        return this.pinyin.toUpperCase().charAt(0);
    }

    /**
     * Reads fields in the order writeToParcel writes them: name, email, id, pinyin. Changing one
     * side alone misaligns every field after it.
     */
    private EmailSmallBean(Parcel in) {
        name = in.readString();
        email = in.readString();
        id = in.readLong();
        pinyin = in.readString();
    }

    public EmailSmallBean(String email, String name, long id,  String pinyin) {
        this.name = name;
        this.email = email;
        this.id = id;

        this.pinyin = pinyin;
    }

    public EmailSmallBean(String email, String name) {
        // Chains to the four-argument constructor with id 0 and null pinyin.
        this(email, name, 0);
    }


    public EmailSmallBean(String email, String name, long id) {
        this(email, name, id, null);
    }

    @Override
    public String toString() {
        return "EmailSmallBean [id=" + id + ", email=" + email + ", name=" + name + ", ischecked="
            + ischecked + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeLong(id);
        dest.writeString(pinyin);
    }

    public static final Parcelable.Creator<EmailSmallBean> CREATOR = new Parcelable.Creator<EmailSmallBean>() {

        @Override
        public EmailSmallBean createFromParcel(Parcel in) {
            return new EmailSmallBean(in);
        }

        @Override
        public EmailSmallBean[] newArray(int size) {
            return new EmailSmallBean[size];
        }

    };

}
