/*
 * Keeps an account's signature in step with a remote HTTP service through one shared instance.
 * executeFetch and executePush check their arguments and then run fetch or push on a new thread
 * per call. fetch posts the email and passes the parsed sign field to the callback only when it is
 * non-empty. push posts the email and signature and only logs success. Both show an error toast
 * when the HTTP helper reports an error result.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SignatureSyncService {

    private static final String PARAMS_KEY_EMAIL = "email";
    private static final String PARAMS_KEY_SIGN = "sign";

    private boolean DEBUG = true;
    private String TAG = "signature";

    private KingsoftHttpUtils mHttpUtils;


    /**
     * Binds the HTTP helper through the application context from EmailApplication rather than a
     * caller's context.
     */
    private SignatureSyncService() {
        mHttpUtils = KingsoftHttpUtils.getInstance(EmailApplication.getInstance().getApplicationContext());
    }

    private static SignatureSyncService mInstance;

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized SignatureSyncService getInstanc() {
        if (mInstance == null) {
            mInstance = new SignatureSyncService();
        }
        return mInstance;
    }


    /**
     * Returns silently on a null context, an empty email or a null callback. Each call starts its
     * own thread, so overlapping fetches are not merged, and fetchBack runs on that worker thread.
     */
    public void executeFetch(final Context mContext, final String email, final CallBack callBack) {
        if (mContext == null || TextUtils.isEmpty(email) || callBack == null)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(mContext, email, callBack);
            }
        }).start();
    }

    /**
     * Blocks on the HTTP request, so it must not be called on the main thread; executeFetch wraps
     * it in a thread.
     */
    public void fetch(final Context mContext, String email, CallBack callBack) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PARAMS_KEY_EMAIL, email));

        String url = URLMap.getSignatureFetchUrl(mContext);

        String data = mHttpUtils.sentHttpPostRequest(url, params);

        if (DEBUG)
            LogUtils.d(TAG, "signature fetch success  data = " + data);

        if (KingsoftHttpUtils.isErrorResult(data)) {
            if (DEBUG)
                LogUtils.d(TAG, "signature fetch error");
            Utility.showErrorToast(mContext, mContext.getResources().getString(R.string.sync_signature_error));
        } else {
            String signature = parasejson(data);
            // A missing or empty signature invokes no callback, so the caller cannot tell that
            // case from a request still running.
            if (!TextUtils.isEmpty(signature)) {
                callBack.fetchBack(signature);
            }
        }
    }

    /**
     * Returns null when the text is null, is not a JSON object, or lacks sign; a non-string sign
     * value comes back as its string form.
     */
    public String parasejson(String json) {
        String signature = null;
        try {
            JSONObject obj = new JSONObject(json);
            signature = obj.getString(PARAMS_KEY_SIGN);
        } catch (Exception e) {
        }
        return signature;

    }


    /**
     * Only a null signature is rejected, so an empty one is pushed to the server, while an empty
     * email is refused.
     */
    public void executePush(final Context mContext, final String email, final String signature) {
        if (mContext == null || TextUtils.isEmpty(email) || signature == null)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                push(mContext, email,signature);
            }
        }).start();
    }

    /**
     * Sends email and sign as form fields to the push URL; a success result is only logged, and no
     * caller is notified.
     */
    public void push(final Context mContext, String email, String signature) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PARAMS_KEY_EMAIL, email));
        params.add(new BasicNameValuePair(PARAMS_KEY_SIGN, signature));

        String url = URLMap.getSignaturePushUrl(mContext);

        String data = mHttpUtils.sentHttpPostRequest(url, params);

        // Uses the same error string as fetch, so the toast does not say which direction failed.
        if (KingsoftHttpUtils.isErrorResult(data)) {
            if (DEBUG)
                LogUtils.d(TAG, "signature push error");
            Utility.showErrorToast(mContext, mContext.getResources().getString(R.string.sync_signature_error));
        } else {
            if (DEBUG)
                LogUtils.d(TAG, "signature push success  data = " + data);
        }

    }


    public interface CallBack {

        public void fetchBack(String signature);
    }
}
