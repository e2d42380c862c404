package com.android.emailcommon.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The security policy a server asks of an account, handed back in a validation result. Only the
 * list of policies the client can't meet ("\u0001"-separated) is read here.
 */
public class Policy implements Parcelable {
    public String mProtocolPoliciesUnsupported;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProtocolPoliciesUnsupported);
    }

    public static final Parcelable.Creator<Policy> CREATOR = new Parcelable.Creator<Policy>() {
        @Override
        public Policy createFromParcel(Parcel in) {
            Policy p = new Policy();
            p.mProtocolPoliciesUnsupported = in.readString();
            return p;
        }

        @Override
        public Policy[] newArray(int size) {
            return new Policy[size];
        }
    };
}
