package com.velberia.email.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.mail.utils.LogUtils;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The one HTTP door to the maker's API: form, raw-body and multipart POSTs that return the reply
 * body, or a marker that isErrorResult / isNetErrorResult recognise.
 *
 * The API host is a setting: when the system property {@link #API_HOST_PROPERTY} holds a base URL
 * ("http://127.0.0.1:8080/"), requests for URLMap's hosts (HOST, HOST2, DEBUG_HOST) go to that
 * base instead.
 */
public class KingsoftHttpUtils {
    private static final String TAG = "KingsoftHttpUtils";

    public static final String API_HOST_PROPERTY = "velberia.api.host";

    /** Returned when the server answered with a status other than 2xx. */
    public static final String RESULT_ERROR = "KingsoftHttpUtils.error";
    /** Returned when no answer could be had (connect, read or time-out failure). */
    public static final String RESULT_NET_ERROR = "KingsoftHttpUtils.net_error";

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private static KingsoftHttpUtils sInstance;

    private final Set<HttpURLConnection> mRunning =
            Collections.synchronizedSet(new HashSet<HttpURLConnection>());

    private KingsoftHttpUtils() {
    }

    public static synchronized KingsoftHttpUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KingsoftHttpUtils();
        }
        return sInstance;
    }

    /** True for every reply that carries no usable body: null, empty, a status or network error. */
    public static boolean isErrorResult(String result) {
        return TextUtils.isEmpty(result) || RESULT_ERROR.equals(result) || RESULT_NET_ERROR.equals(result);
    }

    /** True when the server could not be reached; such a call may be tried again. */
    public static boolean isNetErrorResult(String result) {
        return RESULT_NET_ERROR.equals(result);
    }

    /** POSTs the pairs as an url-encoded form. */
    public String sentHttpPostRequest(String url, List<NameValuePair> params) {
        return sentHttpPostRequest(url, params, false);
    }

    /** As the 2-argument form; with retry, a network failure is tried once more. */
    public String sentHttpPostRequest(String url, List<NameValuePair> params, boolean retry) {
        StringBuilder form = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            return RESULT_ERROR;
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        String result = post(url, "application/x-www-form-urlencoded; charset=UTF-8", body);
        if (retry && isNetErrorResult(result)) {
            result = post(url, "application/x-www-form-urlencoded; charset=UTF-8", body);
        }
        return result;
    }

    /** POSTs the string (JSON) as the request body. */
    public String sentHttpPostRequest(String url, String body) {
        return post(url, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** multipart/form-data POST: File values are sent as files, all others as text fields. */
    public String upload(String url, HashMap<String, Object> params, Charset charset) {
        String boundary = "----kmail" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
                if (value instanceof File) {
                    File file = (File) value;
                    head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    body.write(head.toString().getBytes(charset));
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, body);
                    }
                } else {
                    head.append("\r\n").append("Content-Type: text/plain; charset=").append(charset.name())
                            .append("\r\n\r\n").append(value == null ? "" : String.valueOf(value));
                    body.write(head.toString().getBytes(charset));
                }
                body.write("\r\n".getBytes(charset));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(charset));
        } catch (IOException e) {
            LogUtils.e(TAG, "upload: cannot read %s", e.getMessage());
            return RESULT_ERROR;
        }
        return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /** Breaks off every request that is running now; later requests go ahead as usual. */
    public void shutdown() {
        synchronized (mRunning) {
            for (HttpURLConnection connection : mRunning) {
                connection.disconnect();
            }
            mRunning.clear();
        }
    }

    /** The URL with URLMap's host replaced by the API host setting, when one is set. */
    static String resolve(String url) {
        String host = System.getProperty(API_HOST_PROPERTY);
        if (!TextUtils.isEmpty(host) && url != null) {
            for (String makerHost : new String[] {URLMap.HOST, URLMap.HOST2, URLMap.DEBUG_HOST}) {
                if (url.startsWith(makerHost)) {
                    return host + url.substring(makerHost.length());
                }
            }
        }
        return url;
    }

    private String post(String url, String contentType, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            mRunning.add(connection);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                LogUtils.w(TAG, "POST %s: status %d", url, status);
                return RESULT_ERROR;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, reply);
            }
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            LogUtils.w(TAG, "POST %s failed: %s", url, e.toString());
            return RESULT_NET_ERROR;
        } finally {
            if (connection != null) {
                mRunning.remove(connection);
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
