/*
 * Keeps OkHttp cookies for the whole process in one lazily created, preloaded singleton. OkHttp
 * hands server cookies to saveFromResponse, which stores each one through the synchronized
 * saveCookie and writes the full map back to preferences, mirroring cookies for kaHost onto
 * msgHost and iwcHost. loadForRequest answers each request with the unexpired cookies stored under
 * the exact host, plus a fresh set of device-info cookies. On first use the map is read from
 * preferences, or else rebuilt from an older JSON-array store, and then saved.
 */
package com.netease.cain.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.GameConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide cookie store backed by SharedPreferences. Cookies are grouped into lists keyed by
 * the Cookie's domain() value, and the whole map is saved as one Gson JSON string.
 */
public class PersistentCookieJar implements CookieJar {

    /**
     * Assigned only after loading finishes, so a thread that reads it through getInstance never
     * sees a half-loaded jar.
     */
    private volatile static PersistentCookieJar cookieJar = null;
    /**
     * Maps a domain key to its cookie list; assigned only while loading, after which it is changed
     * in place under this object's lock.
     */
    private volatile Map<String, List<Cookie>> cookies;
    /**
     * Created in loadFromPrefs; persist depends on it, so loading has to run before any save.
     */
    private Gson gson;

    public static PersistentCookieJar getInstance() {
        if (cookieJar == null) {
            synchronized (PersistentCookieJar.class) {
                // The second null test, made under the class lock, stops two racing threads from
                // both constructing and loading a jar.
                if (cookieJar == null) {
                    PersistentCookieJar jar = new PersistentCookieJar();
                    jar.loadFromPrefs();
                    cookieJar = jar;
                }
            }
        }
        return cookieJar;
    }

    private PersistentCookieJar() {

    }

    private void loadFromPrefs() {
        gson = new Gson();
        SharedPreferences pref = MyApplication.getInstance().getSharedPreferences("iplay_cookie_jar", Context.MODE_PRIVATE);
        cookies = gson.fromJson(pref.getString("cookiesMap", ""), new TypeToken<Map<String, List<Cookie>>>() {
        }.getType());
        // When parsing yields null, the map starts empty and legacy cookies are imported; persist
        // then writes at least "{}", so later starts parse a non-null map and the legacy import
        // runs only once.
        if (cookies == null) {
            cookies = new HashMap<>();
            loadLegacyCookies();
        }
        persist();
    }

    // Loads cookies kept as a JSON array in the separate "iplay_cookie_storage" preferences
    private void loadLegacyCookies() {
        SharedPreferences pref = MyApplication.getInstance().getSharedPreferences("iplay_cookie_storage", Context.MODE_PRIVATE);

        try {
            JSONArray array = new JSONArray(pref.getString("cookies", "[]"));

            for (int i = 0; i < array.length(); i++) {
                // Each legacy entry is added without persisting, because loadFromPrefs persists
                // once afterwards; a bad entry throws out of the loop, so entries after it are
                // skipped while earlier ones stay.
                saveCookie(cookieFromJson(array.getString(i)), false);
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有cookies
     */
    public synchronized void clear() {
        if (cookies != null) {
            cookies.clear();
            persist();
        }
    }

    /**
     * 添加一个cookie，isPersist为true时立即持久化
     *
     * @param cookie    添加的cookie
     * @param isPersist 是否持久化
     */
    public synchronized void saveCookie(Cookie cookie, boolean isPersist) {
        // A null cookie is rejected with NullPointerException rather than ignored.
        if (cookie == null) {
            throw new NullPointerException("cookie == null");
        } else {
            addCookie(cookie);

            // 当添加ka的cookie时，给msg和iwc的请求也添加这个cookie
            if (cookie.domain().equals(GameConfig.kaHost)) {
                // The domain test is an exact string match; each mirrored copy replaces any cookie
                // of the same name stored under msgHost or iwcHost.
                addCookie(copyWithDomain(cookie, GameConfig.msgHost));
                addCookie(copyWithDomain(cookie, GameConfig.iwcHost));
            }

            // Bulk callers pass false and persist once at the end, to avoid a preferences write
            // per cookie.
            if (isPersist) {
                persist();
            }
        }
    }

    /**
     * Not synchronized itself; its only caller, saveCookie, already holds the lock.
     */
    private void addCookie(Cookie cookie) {
        if (cookie != null) {
            final String domain = cookie.domain();
            // Each domain() key gets its own list, created with the first cookie for that key.
            List<Cookie> set = cookies.get(domain);
            if (set == null) {
                set = new ArrayList<>();
                cookies.put(domain, set);
            }

            // 同名时覆盖旧的cookie
            for (int i = 0; i < set.size(); i++) {
                if (set.get(i).name().equals(cookie.name())) {
                    set.remove(i);
                    break;
                }
            }

            // The name match ignores path and stops at the first hit, so the newcomer replaces at
            // most one entry and is appended at the end of the list.
            set.add(cookie);
        }
    }

    /**
     * Rebuilds the cookie field by field, passing the new domain to domain(). Anything not copied
     * here keeps the Builder's default.
     */
    private Cookie copyWithDomain(Cookie cookie, String domain) {
        Cookie.Builder builder = new Cookie.Builder();

        builder.name(cookie.name())
                .value(cookie.value())
                .domain(domain)
                .expiresAt(cookie.expiresAt())
                .path(cookie.path());

        // builder.secure() is called only when secure() is true, so that flag carries over to the
        // copy.
        if (cookie.secure()) {
            builder.secure();
        }

        return builder.build();
    }

    // 持久化
    private void persist() {
        if (cookies != null) {
            String prefJson = gson.toJson(cookies, new TypeToken<Map<String, List<Cookie>>>() {
            }.getType());
            SharedPreferences.Editor prefEditor = MyApplication.getInstance().getSharedPreferences("iplay_cookie_jar", Context.MODE_PRIVATE).edit();
            // The editor clears the whole file first, leaving cookiesMap as its only key; commit
            // writes synchronously on the calling thread.
            prefEditor.clear();
            prefEditor.putString("cookiesMap", prefJson);
            prefEditor.commit();
        }
    }

    /**
     * 当服务器返回cookies时会调用
     */
    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        // Each cookie is saved with persistence on, so a response that sets n cookies writes
        // preferences n times.
        if (list != null && list.size() != 0) {
            for (Cookie cookie : list) {
                saveCookie(cookie, true);
            }
        } else {
            return;
        }
    }

    /**
     * 创建Request时调用 添加cookie到request中去
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        // Unexpired stored cookies are copied into a new list under the lock, so the result is not the
        // stored list. The lookup is an exact key match on the URL's host() value.
        List<Cookie> result = new ArrayList<>();
        String host = httpUrl.host();
        synchronized (this) {
            if (cookies.containsKey(host)) {
                long now = System.currentTimeMillis();
                for (Cookie cookie : cookies.get(host)) {
                    if (cookie.expiresAt() >= now) {
                        result.add(cookie);
                    }
                }
            }
        }
        // Defaults are built fresh for every request, outside the lock, and appended after the
        // stored cookies; a stored cookie with the same name as a default is sent alongside it.
        result.addAll(defaultCookies(host));
        return result;
    }

    private Cookie buildCookie(String name, String value, String domain) {
        String newValue = value;
        try {
            // Values are form-encoded as UTF-8, so "a b/c" becomes "a+b%2Fc"; Java guarantees
            // UTF-8, and if the exception did occur the raw value would be kept.
            newValue = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // No expiry is set, so these are session cookies scoped to the request host.
        return new Cookie.Builder()
                .name(name)
                .value(newValue)
                .domain(domain)
                .build();
    }

    private List<Cookie> defaultCookies(String host) {
        List<Cookie> cookies = new ArrayList<>();
        cookies.add(buildCookie("deviceId", DeviceInfo.getDeviceUuid(), host));
        cookies.add(buildCookie("appver", DeviceInfo.getVersionName(MyApplication.getInstance()), host));
        cookies.add(buildCookie("os", "android", host));
        cookies.add(buildCookie("osver", DeviceInfo.getOsVersion(), host));
        cookies.add(buildCookie("mobileName", DeviceInfo.getDeviceModel(), host));
        cookies.add(buildCookie("resolution", DeviceInfo.getScreenSize(), host));
        cookies.add(buildCookie("appproject", "cain", host));
        // channel is added only when BaseActivity.channel is non-empty; the other seven defaults
        // are always present.
        if (!TextUtils.isEmpty(BaseActivity.channel)) {
            cookies.add(buildCookie("channel", BaseActivity.channel, host));
        }
        return cookies;
    }

    private Cookie cookieFromJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Cookie.Builder builder = new Cookie.Builder();
        builder.name(obj.getString("name"));
        builder.value(obj.getString("value"));
        builder.domain(obj.optString("domain"));
        // maxAge is passed straight to expiresAt; without it the cookie gets Long.MIN_VALUE, which
        // fails the expiresAt() >= now test in loadForRequest, so the cookie is stored but not
        // sent.
        if (obj.has("maxAge")) {
            builder.expiresAt(obj.getLong("maxAge"));
        } else {
            builder.expiresAt(Long.MIN_VALUE);
        }
        builder.path(obj.optString("path"));
        if (obj.optBoolean("secure", false)) {
            builder.secure();
        }

        return builder.build();
    }

}
