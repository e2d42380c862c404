package com.velberia.email.ImportantDataUploader;

import com.velberia.mail.utils.LogUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil
{
    private static final String UPLOAD_URL = "https://collector.example/reporter";

    private static HttpUtil mHttpUtil = null;

    DefaultHttpClient mHttpClient;

    /**
     * Connect timeout is 2 s (2 * 1000 ms) and read timeout is 10 s, so a stalled server holds the
     * calling thread for at most about that long per read.
     */
    private static final int DEFAULT_CONN_TIMEOUT = 2 * 1000;
    private static final int DEFAULT_SO_TIMEOUT = 10 * 1000;

    private static final String SERVER_MESSAGE = "msg";
    private static final String SUCCESS = "SUCCESS";

    private HttpUtil()
    {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DEFAULT_SO_TIMEOUT);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only https on port 443 is registered, so this client can reach UPLOAD_URL but cannot
        // send to a plain http URL.
        schemeRegistry.register(
            new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe connection manager lets uploads on several threads share the single
        // client.
        mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
    }

    public static HttpUtil getInstance()
    {
        if (mHttpUtil == null)
        {
            synchronized (HttpUtil.class)
            {
                if (mHttpUtil == null)
                {
                    mHttpUtil = new HttpUtil();
                }
            }
        }
        return mHttpUtil;
    }

    /**
     * Blocking network call, so run it off the main thread. Returns true only when the response
     * JSON has "msg" equal to "SUCCESS". A non-JSON body, a missing "msg" or any exception gives
     * false.
     */
    public boolean uploadDataToServer(String uploadValue)
    {
        boolean ret = false;
        HttpPost post = new HttpPost(UPLOAD_URL);
        try
        {
            StringEntity entity = new StringEntity(uploadValue, HTTP.UTF_8);
            entity.setContentType("application/json");
            post.setEntity(entity);
            HttpResponse response = mHttpClient.execute(post);
            HttpEntity resEntity = response.getEntity();
            // The HTTP status code is not checked. Only the body decides the result.
            String res = EntityUtils.toString(resEntity);

            JSONObject resJson = new JSONObject(res);
            String resMessage = resJson.getString(SERVER_MESSAGE);
            if (resMessage.equals(SUCCESS))
            {
                LogUtils.i(ImportantDataUploader.TAG, "Upload data success!");
                ret = true;
            } else {
                LogUtils.e(ImportantDataUploader.TAG, "Upload data fail! error message: " + res);
            }
        }
        catch (Exception e)
        {
            LogUtils.e(ImportantDataUploader.TAG, "Upload data fail! exception message: " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            // Runs even when the request or the read fails, so the connection is not left held.
            post.abort();
        }
        return ret;
    }

}
