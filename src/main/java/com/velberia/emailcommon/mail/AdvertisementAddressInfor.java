/*
 * Holds one address record read from JSON and turns it into a ContentValues row. restoreFromJson
 * fills the public fields, and toValues writes them as columns data1 to data6 plus a source type
 * id, but only when an email is present. The two getters expose the stored image string and
 * timestamp.
 */
package com.velberia.emailcommon.mail;

import android.content.ContentValues;
import android.text.TextUtils;

import org.json.JSONObject;

public class AdvertisementAddressInfor {
    public static final String STATUS = "status";
    public static final String CATEGORY = "category";
    public static final String WEIGHT = "weight";
    public static final String TIMESTAMP = "timestamp";
    public static final String IMG = "img";
    public static final String FLAGS = "flags";
    public static final String EMAIL = "email";
    public static final int STATUS_VALUE_DEFAULT = 0;
    public static final int STATUS_VALUE_DELETEED = 2;
    public String mEmail;
    public int mFlags;
    public int mStatus;
    public int mWeight;
    public int mCategory;
    public long mTimeStamp;
    /**
     * Stays null until restoreFromJson runs; toValues replaces a null with an empty string so
     * data3 is never null.
     */
    public String mImg = null;

    public AdvertisementAddressInfor(){

    }

    /**
     * Reads the address fields from a JSON object.
     */
    public void restoreFromJson(JSONObject groupJson) {
        // The opt getters fall back to "" or 0 for missing keys, so after this call mImg is an
        // empty string rather than null.
        mEmail = groupJson.optString(EMAIL);
        mFlags = groupJson.optInt(FLAGS);
        mImg = groupJson.optString(IMG);
        mTimeStamp = groupJson.optLong(TIMESTAMP);
        mWeight = groupJson.optInt(WEIGHT);
        mCategory = groupJson.optInt(CATEGORY);
        mStatus = groupJson.optInt(STATUS);
   }

    /**
     * Returns the values that represent this address; empty if there is no email.
     */
    public ContentValues toValues() {
        final ContentValues cv = new ContentValues();
        // A null or empty email yields an empty ContentValues with no columns at all.
        if(!TextUtils.isEmpty(mEmail)){
            cv.put("data1", mEmail.toLowerCase());
            // Numeric fields are stored as strings, e.g. flags 3 becomes "3".
            cv.put("data2", String.valueOf(mFlags));
            if(mImg == null){
                mImg = new String();
            }
            cv.put("data3", mImg);
            cv.put("data4", String.valueOf(mTimeStamp));
            cv.put("data5", String.valueOf(mWeight));
            cv.put("data6", String.valueOf(mCategory));
            // Stored as an Integer, unlike the data columns above.
            cv.put("source_type_id", Integer.valueOf(2));

        }
        return cv;
    }

    public String getPhotoUri(){
        return mImg;
    }

    public long getTimeStamp(){
        return mTimeStamp;
    }
}
