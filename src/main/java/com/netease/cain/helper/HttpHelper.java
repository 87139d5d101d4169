/*
 * Performs blocking HTTP GET and POST calls and turns each response into a ResultCode through a
 * caller-supplied ResponseParser, and clears login state on logout. get and post both go through
 * request, which checks connectivity first. It then encodes the name/value varargs into a query
 * string for GET, or into form and file lists for POST, sends them as a plain request, a form or a
 * multipart upload, and picks the parse style from the request host. logoutUser clears the push
 * alias on the main thread and wipes cookies, stored user info, battle tag and session.
 */
package com.netease.cain.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.netease.stats.EventTracker;
import com.netease.cain.api.ResultCode;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.Logger;
import com.netease.cain.common.MainHandler;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.cain.retrofit.HttpUtils;
import com.netease.cain.retrofit.PersistentCookieJar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * http请求工具类
 */
public class HttpHelper {

    /**
     * Turns a response body into a ResultCode; request uses parseWrappedResponse for the forum
     * host, and calls both in turn for discuz news on the message host.
     */
    public interface ResponseParser {
        ResultCode parseResponse(String responseStr);
        ResultCode parseWrappedResponse(String responseStr);
    }

    /**
     * Blocks the calling thread until the response is parsed; parameters are alternating names and
     * values, encoded as described in request.
     */
    public static ResultCode get(String url, ResponseParser parser, boolean block664, Object... parameters) {
        return request(url, HttpRequest.HttpMethod.GET, parser, block664, parameters);
    }

    public static ResultCode post(String url, ResponseParser parser, boolean block664, Object... parameters) {
        return request(url, HttpRequest.HttpMethod.POST, parser, block664, parameters);
    }


    /**
     * 创建请求
     */
    private static ResultCode request(String url, HttpRequest.HttpMethod method,
                                      ResponseParser parser, boolean block664, Object... parameters) {
        // Set only when the host is the message host and the URL contains news/discuz/; it makes
        // the body go through two parse steps.
        boolean isDiscuzNews = false;
        ResultCode resultCode;
            // Without a network the call returns notNetWork and nothing is built or sent.
            if (!DeviceInfo.isNetworkAvailable()) {
                resultCode = ResultCode.notNetWork();
            } else {
                //配置参数
                List<Map.Entry<String, String>> params = new ArrayList<>();
                List<Map.Entry<String, File>> files = new ArrayList<>();
                // Parameters are read in pairs (name at an even index, value at the next odd one),
                // so a trailing unpaired entry is ignored; with no parameters the URL is sent
                // unchanged.
                if (parameters != null && parameters.length != 0) {
                    if (parameters[0] instanceof RequestParams) {//不可能传RequestParams类型
                        throw new IllegalArgumentException("must not use RequestParams");
                    }

                    switch (method) {
                        case POST:
                            RequestParams requestParams = new RequestParams();
                            // POST: null values are dropped, File values go to files (which
                            // switches the send below to a multipart upload), each element of a
                            // Collection becomes its own entry under the same name, and anything
                            // else is sent as its toString().
                            for (int i = 1; i < parameters.length; i += 2) {
                                Object name = parameters[i - 1];
                                Object value = parameters[i];

                                if (value != null) {
                                    if (value instanceof File) {
                                        files.add(new AbstractMap.SimpleEntry<>(name.toString(), (File) value));
                                    } else if (value instanceof Collection) {
                                        Collection valueList = (Collection) value;
                                        for (Object o : valueList) {
                                            params.add(new AbstractMap.SimpleEntry<>(name.toString(), o.toString()));
                                        }
                                    } else {
                                        params.add(new AbstractMap.SimpleEntry<>(name.toString(), value.toString()));
                                    }
                                }

                            }
                            break;
                        // GET: values are percent-encoded with Uri.encode and appended to the URL,
                        // e.g. ("id", 5, "t", [x, y]) appends "id=5&t=x&t=y"; a null value becomes
                        // an empty value instead of being dropped, and params stays empty.
                        default:
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append(url);
                            // An existing query string is continued with & instead of starting a
                            // second one with ?.
                            if (urlBuilder.indexOf("?") == -1) {
                                urlBuilder.append("?");
                            } else {
                                urlBuilder.append("&");
                            }

                            for (int i = 1; i < parameters.length; i += 2) {
                                Object name = parameters[i - 1];
                                Object value = parameters[i];

                                if (value == null) {
                                    value = "";
                                }

                                if (value instanceof Collection) {
                                    Collection valueList = (Collection) value;
                                    for (Object o : valueList) {
                                        urlBuilder.append(name).append("=").append(Uri.encode(String.valueOf(o))).append("&");
                                    }
                                } else {
                                    urlBuilder.append(name).append("=").append(Uri.encode(String.valueOf(value))).append("&");
                                }
                            }

                            // Drops the last character: the & after the final pair, or the ? or &
                            // added above when no pair was written.
                            url = urlBuilder.substring(0, urlBuilder.length() - 1);
                            Logger.log("url = " + url);
                            break;
                    }
                }

                com.lidroid.xutils.util.LogUtils.d("请求" + url);
                URL requestUrl;
                try {
                    requestUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    requestUrl = null;
                }
                // Responses from the forum host are always parsed with parseWrappedResponse.
                boolean isUseDefaultHunter = requestUrl.getHost().equals(GameConfig.forumHost);
                try {
                    if (requestUrl.getHost().equals(GameConfig.msgHost)) {
                        isDiscuzNews = url.contains("news/discuz/");
                    }
                    Response response = null;
                    String resultStr = "";

                    // GET sends the URL built above; POST sends params as a form, or as a
                    // multipart upload when at least one File was passed.
                    if (method == HttpRequest.HttpMethod.GET) {
                        //响应体
                        response = HttpUtils.getSync(url, params);
                    } else if (files == null || files.isEmpty()) {
                        response = HttpUtils.postSync(url, params);
                    } else {
                        response = HttpUtils.upload(url, params, files);
                    }

                    // A non-2xx response is closed and reported as notNetWork, not handed to the
                    // parser.
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory, and an OkHttp body can be
                        // consumed only once.
                        resultStr = response.body().string();
                        Logger.log("resultStr = " + resultStr);

                        if (isUseDefaultHunter) {
                            resultCode = parser.parseWrappedResponse(resultStr);
                        } else {
                            // Discuz news is wrapped twice: the outer parse yields info, whose
                            // string form is parsed again as a wrapped response; if the outer
                            // result or its info is null, the outer result is returned as is.
                            if (isDiscuzNews) {
                                resultCode = parser.parseResponse(resultStr);
                                if (resultCode != null && resultCode.info != null) {
                                    resultStr = resultCode.info.toString();
                                    resultCode = parser.parseWrappedResponse(resultStr);
                                }
                            } else {
                                resultCode = parser.parseResponse(resultStr);
                            }
                        }
                    } else {
                        response.close();
                        resultCode = ResultCode.notNetWork();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    resultCode = ResultCode.error(e);
                }
            }
        return resultCode;
    }

    /**
     * Runtime logout; records the invalid-login event when a session was stored.
     */
    public static void logout() {
        logoutUser(false);
    }

    /**
     * isInit true skips only the event tracking, so clearing state at startup is not counted as an
     * invalid login; the push-alias task and the clearing of stored data run in both cases.
     */
    public static void logoutUser(boolean isInit) {
        String loginSession = FavoritesStore.getLoginSession(MyApplication.getInstance().getApplicationContext());
        if (!TextUtils.isEmpty(loginSession) && !isInit) {
            EventTracker.getInstance().trackEvent("ka_login_invalid");
        }

        // Posted to the main thread: when MiPush is available the current username's alias is
        // unset, otherwise the other push service's alias is set to an empty string.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DeviceInfo.isMiPushAvailable(MyApplication.getInstance().getApplicationContext())) {
                    UserInfoEntity userInfo = AppSettings.getUserInfo();
                    if (userInfo != null) {
                        String username = userInfo.getUsername();
                        com.xiaomi.mipush.sdk.MiPushClient.unsetAlias(MyApplication.getInstance(), username, null);
                    }
                } else {
                    com.netease.npnssdk.interfaces.PushManager.setAlias("", null);
                }
            }
        });

        // The clearing steps run on the calling thread right after the push task is posted, not
        // inside it.
        PersistentCookieJar.getInstance().clear();
        AppSettings.saveUserInfo(null);
        AppSettings.saveBattleTag(null);
        FavoritesStore.saveLoginSession(MyApplication.getInstance().getApplicationContext(), null);
    }
}
