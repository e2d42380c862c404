package com.velberia.mail.providers;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An address an account may send from besides its own (AccountColumns.ACCOUNT_FROM_ADDRESSES
 * holds them as a JSON array of {"address", "name"} objects).
 */
public class ReplyFromAccount {
    public final String address;
    public final String name;

    ReplyFromAccount(String address, String name) {
        this.address = address;
        this.name = name;
    }

    static List<ReplyFromAccount> listFromJson(String json) {
        final List<ReplyFromAccount> list = new ArrayList<ReplyFromAccount>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            final JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                final JSONObject o = array.getJSONObject(i);
                list.add(new ReplyFromAccount(o.optString("address"), o.optString("name", null)));
            }
        } catch (JSONException e) {
            // A malformed value means no custom from addresses.
        }
        return list;
    }

    /**
     * Whether the address of the sender (a header value, with or without a name) is the
     * account's own address or one of its custom from addresses.
     */
    public static boolean matchesAccountOrCustomFrom(Account account, String sender,
            List<ReplyFromAccount> customFroms) {
        final Address parsed = Address.getEmailAddress(sender);
        if (parsed == null || TextUtils.isEmpty(parsed.getAddress())) {
            return false;
        }
        final String address = parsed.getAddress();
        if (address.equalsIgnoreCase(account.getEmailAddress())) {
            return true;
        }
        if (customFroms != null) {
            for (ReplyFromAccount from : customFroms) {
                if (address.equalsIgnoreCase(from.address)) {
                    return true;
                }
            }
        }
        return false;
    }
}
