package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Server settings of one direction of an account (incoming or outgoing): protocol, address,
 * port, security flags and login. Stored in the HostAuth table.
 */
public class HostAuth extends EmailContent implements Parcelable {
    public static final String TABLE_NAME = "HostAuth";
    public static Uri CONTENT_URI;

    public static void initHostAuth() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/hostauth");
    }

    // Bits of mFlags, the same as AccountSettingsUtilsBasic's
    public static final int FLAG_SSL = 0x01;
    public static final int FLAG_TLS = 0x02;
    public static final int FLAG_AUTHENTICATE = 0x04;
    public static final int FLAG_TRUST_ALL = 0x08;

    public static final String[] CONTENT_PROJECTION = new String[] {
            "_id", "protocol", "address", "port", "flags", "login", "password", "domain",
            "certAlias", "configId"
    };

    public String mProtocol;
    public String mAddress;
    public int mPort = -1;
    public int mFlags;
    public String mLogin;
    public String mPassword;
    public String mDomain;
    public String mClientCertAlias;
    public int mConfigId;
    // Where the settings came from (the provider list's "from"); not stored
    public int from;

    public HostAuth() {
        mBaseUri = CONTENT_URI;
    }

    public static HostAuth restoreHostAuthWithId(Context context, long id) {
        return restoreContentWithId(context, HostAuth.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    /**
     * Reads "protocol[+ssl+|+tls+][trustallcerts][+alias]://[user[:password]@]host[:port][/path]"
     * into the HostAuth. The path, when there is one, becomes mDomain.
     */
    public static void setHostAuthFromString(HostAuth auth, String uriString)
            throws URISyntaxException {
        URI uri = new URI(uriString);
        // Split by hand: a login may hold an unescaped "@"
        String authority = uri.getRawAuthority() == null ? "" : uri.getRawAuthority();
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            String[] parts = Uri.decode(authority.substring(0, at)).split(":", 2);
            auth.setLogin(parts[0], parts.length > 1 ? parts[1] : null);
        }
        String hostPort = authority.substring(at + 1);
        int colon = hostPort.lastIndexOf(':');
        String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        int port = colon < 0 ? -1 : Integer.parseInt(hostPort.substring(colon + 1));
        String[] schemeParts = uri.getScheme().split("\\+");
        int flags = 0;
        if (schemeParts.length > 1) {
            if ("ssl".equals(schemeParts[1])) {
                flags |= FLAG_SSL;
            } else if ("tls".equals(schemeParts[1])) {
                flags |= FLAG_TLS;
            }
            if (schemeParts.length > 2 && "trustallcerts".equals(schemeParts[2])) {
                flags |= FLAG_TRUST_ALL;
            } else if (schemeParts.length > 2 && !TextUtils.isEmpty(schemeParts[2])) {
                auth.mClientCertAlias = schemeParts[2];
            }
            if (schemeParts.length > 3) {
                auth.mClientCertAlias = schemeParts[3];
            }
        }
        auth.setConnection(schemeParts[0], host, port, flags);
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && path.length() > 1) {
            auth.mDomain = path;
        }
    }

    public void setConnection(String protocol, String address, int port, int flags) {
        mProtocol = protocol;
        mAddress = address;
        mPort = port;
        mFlags = (mFlags & FLAG_AUTHENTICATE) | flags;
    }

    /** A login sets FLAG_AUTHENTICATE; a null login clears it. */
    public void setLogin(String login, String password) {
        mLogin = login;
        mPassword = password;
        if (login == null) {
            mFlags &= ~FLAG_AUTHENTICATE;
        } else {
            mFlags |= FLAG_AUTHENTICATE;
        }
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        mId = c.getLong(0);
        mProtocol = c.getString(1);
        mAddress = c.getString(2);
        mPort = c.getInt(3);
        mFlags = c.getInt(4);
        mLogin = c.getString(5);
        mPassword = c.getString(6);
        mDomain = c.getString(7);
        mClientCertAlias = c.getString(8);
        mConfigId = c.getInt(9);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("protocol", mProtocol);
        cv.put("address", mAddress);
        cv.put("port", mPort);
        cv.put("flags", mFlags);
        cv.put("login", mLogin);
        cv.put("password", mPassword);
        cv.put("domain", mDomain);
        cv.put("certAlias", mClientCertAlias);
        cv.put("configId", mConfigId);
        return cv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mProtocol);
        dest.writeString(mAddress);
        dest.writeInt(mPort);
        dest.writeInt(mFlags);
        dest.writeString(mLogin);
        dest.writeString(mPassword);
        dest.writeString(mDomain);
        dest.writeString(mClientCertAlias);
        dest.writeInt(mConfigId);
        dest.writeInt(from);
    }

    public static final Parcelable.Creator<HostAuth> CREATOR = new Parcelable.Creator<HostAuth>() {
        @Override
        public HostAuth createFromParcel(Parcel in) {
            HostAuth h = new HostAuth();
            h.mId = in.readLong();
            h.mProtocol = in.readString();
            h.mAddress = in.readString();
            h.mPort = in.readInt();
            h.mFlags = in.readInt();
            h.mLogin = in.readString();
            h.mPassword = in.readString();
            h.mDomain = in.readString();
            h.mClientCertAlias = in.readString();
            h.mConfigId = in.readInt();
            h.from = in.readInt();
            return h;
        }

        @Override
        public HostAuth[] newArray(int size) {
            return new HostAuth[size];
        }
    };
}
