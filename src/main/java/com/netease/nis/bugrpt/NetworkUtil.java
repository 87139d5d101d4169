/*
 * Builds and sends report requests. buildHead makes the JSON header, encodeParams turns a map into
 * a form body, and post sends a body that is already encoded and tells whether the server answered
 * 200. timeout is a mutable static, so a change applies to every later post.
 */
package com.netease.nis.bugrpt;

import android.os.Build;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 上报请求：报文头的组建、表单编码与POST
 */
public class NetworkUtil {
    /**
     * 连接与读取的超时（毫秒）
     */
    public static int timeout = 10000;

    /**
     * 组建报文头
     *
     * @param appId     应用的AppID
     * @param encrypted data 字段是否经 CipherUtil 加密
     */
    public static String buildHead(String appId, boolean encrypted) throws Exception {
        JSONObject head = new JSONObject();
        head.put("appid", appId);
        head.put("platform", "android");
        head.put("sdk", CrashHandler.SDK_NAME);
        head.put("sdkversion", CrashHandler.SDK_VERSION);
        head.put("osversion", Build.VERSION.RELEASE);
        head.put("encrypted", encrypted);
        // The time is taken when the header is built, not when the report was made.
        head.put("time", System.currentTimeMillis());
        return head.toString();
    }

    /**
     * 编码成 application/x-www-form-urlencoded 表单
     */
    public static String encodeParams(Map<String, String> params, String charset) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order. {a=1, b=x y} gives "a=1&b=x+y", because
        // URLEncoder writes a space as '+'.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), charset));
        }
        return sb.toString();
    }

    /**
     * 以表单POST上报数据
     *
     * @param async 是否由后台任务发出；崩溃时同步发送（false）的调用方最多等待
     *              连接与读取各一个 timeout，后台发送读取时可多等一个 timeout
     * @return 服务器以 HTTP 200 应答时为 true
     */
    public static boolean post(String data, String url, boolean async) {
        // A null or empty body returns false without opening a connection.
        if (data == null || data.length() == 0) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            // With the default timeout of 10000, a background post may wait up to 20000 ms for the
            // response.
            connection.setReadTimeout(async ? timeout * 2 : timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] body = data.getBytes("UTF-8");
            // Fixed-length streaming sends the Content-Length header and writes the body without
            // buffering it whole in the connection.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // HttpURLConnection gives responses of 400 and above through the error stream, which
            // can be null. The body is read to the end and thrown away.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                byte[] buffer = new byte[1024];
                while (in.read(buffer) > 0) {
                }
                in.close();
            }
            // Only 200 counts: a 201 or 204 answer also returns false.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            // A malformed URL, a timeout or a refused connection all end here as false.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
