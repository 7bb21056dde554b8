/*
 * Sends form-encoded POST requests on a shared pool of daemon threads and hands each result back
 * through MainThreadUtil with the activity captured at call time. post merges the common fields
 * with the caller's fields on the calling thread. The worker then sends them, parses the JSON
 * envelope and picks onSuccess with the data text or onError with the server's code and message.
 * Any failure, whether network, a non-200 HTTP status or bad JSON, becomes onError with code -1.
 */
package com.garvefen.sdk.api;

import android.app.Activity;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.SDKParameter;
import com.garvefen.sdk.util.Logger;
import com.garvefen.sdk.util.MainThreadUtil;
import com.garvefen.sdk.util.PreferenceHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接口请求：表单POST，带上公共参数；在后台线程请求，在主线程回调
 * 返回格式 {"code":200,"msg":"…","data":…}，code为200时成功
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    private static final int SUCCESS = 200;
    private static final int TIMEOUT = 10 * 1000;
    /**
     * A cached pool makes threads on demand and reuses idle ones; daemon threads keep a pending
     * request from holding the process open.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "garvefen-api");
        thread.setDaemon(true);
        return thread;
    });

    public interface Callback {
        /**
         * @param data 返回中data字段的JSON文本
         */
        void onSuccess(String data);

        void onError(int code, String msg);
    }

    public static void post(String url, Map<String, String> params, Callback callback) {
        // Common fields are read here on the caller's thread, so uid and token are those current
        // at call time; caller fields put afterwards override a common field with the same key.
        Map<String, String> fields = commonParams();
        fields.putAll(params);
        Activity activity = SDKManager.getInstance().getActivity();
        EXECUTOR.execute(() -> {
            Runnable answer;
            try {
                JsonObject json = JsonParser.parseString(request(url, fields)).getAsJsonObject();
                // A missing code field throws and ends in the catch as error -1.
                int code = json.get("code").getAsInt();
                String msg = json.has("msg") ? json.get("msg").getAsString() : "";
                // Example: {"code":200,"data":{"uid":"7"}} gives onSuccess("{\"uid\":\"7\"}"); a
                // missing data field gives "", while a JSON null gives "null".
                JsonElement data = json.get("data");
                answer = code == SUCCESS
                        ? () -> callback.onSuccess(data == null ? "" : data.toString())
                        : () -> callback.onError(code, msg);
            } catch (Exception e) {
                Logger.error(TAG, url + ": " + e);
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null.
                answer = () -> callback.onError(-1, String.valueOf(e.getMessage()));
            }
            MainThreadUtil.runOnMainThread(activity, answer);
        });
    }

    private static Map<String, String> commonParams() {
        // Insertion order is kept, so the body lists the common fields first in this order, then
        // the caller's new keys.
        Map<String, String> fields = new LinkedHashMap<>();
        SDKParameter parameter = SDKManager.getInstance().getParameter();
        if (parameter != null) {
            fields.put("game_id", parameter.getGameId());
            fields.put("channel_id", parameter.getChannelId());
            fields.put("ad_code", parameter.getAdCode());
        }
        PreferenceHelper helper = PreferenceHelper.getInstance();
        if (helper != null) {
            fields.put("uid", helper.getUid());
            fields.put("token", helper.getToken());
        }
        return fields;
    }

    private static String request(String url, Map<String, String> fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Example: {game_id=1, uid=a b} encodes as game_id=1&uid=a+b; a null value is sent
            // empty, as in token=.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status other than 200 fails before the body is read, so the JSON envelope, error
            // codes included, only reaches the caller with HTTP 200.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("Unable to reach server: HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs on every path, including when the status check throws.
            connection.disconnect();
        }
    }
}
