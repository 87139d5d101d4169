/*
 * Static store for the login SDK's state, kept in a private SharedPreferences file plus an
 * in-memory ConcurrentHashMap cache. putValue encrypts values of keys listed in ENCRYPTED_KEYS
 * with the AES key from SdkManager and writes the stored form to both cache and preferences.
 * getValue reads the cache first, then preferences, and decrypts hex values of those keys. Removal
 * edits preferences first and drops cache entries only after the commit reports success.
 * Coordinates live only in the cache. Preference access and encryption both go through
 * SdkManager's instance, so they depend on it being initialized and not destroyed.
 */
package com.netease.loginapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.library.exception.CryptoException;
import com.netease.loginapi.util.AesCipher;
import com.netease.loginapi.util.Commons;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 本对象存储着SDK到目前的内部状态信息, 部分值使用AES加密存储.
 * 内部支持缓存(注意不是本地缓存)
 */
public class NEConfig {

    /**
     * Stored under init_way by oldInitDone and newInitDone, then compared by checkIfInit;
     * getInitWay gives 0 when neither was stored.
     */
    public static final int OLD_INIT_WAY = 1;
    public static final int NEW_INIT_WAY = 2;

    //存储标签
    private static final String PREF_FILE_NAME = "NELoginConfig";

    private static final String PRODUCT_KEY            = "product";
    private static final String SERVER_PUBLIC_KEY_KEY = "server_public_key";
    private static final String CLIENT_PRIVATE_KEY_KEY = "client_private_key";
    private static final String ID_KEY                 = "id";
    private static final String KEY_KEY                = "key";
    private static final String APPSID_KEY             = "appsid";
    private static final String TOKEN_KEY              = "token";
    private static final String MOBILE_KEY             = "mobile";
    private static final String FLAG_PASS_KEY          = "flag_pass";     //是否设置过密码标志  0：没有，1：有
    private static final String USERNAME_KEY           = "username";
    private static final String SSN_KEY                = "ssn";
    private static final String ACCESS_TOKEN_KEY       = "access_token";
    private static final String DEVICE_ID_KEY          = "device_id";     //设备id
    private static final String ACCOUNT_TYPE_KEY       = "_k_accounttype";//登录的账号类型
    private static final String INIT_WAY_KEY           = "init_way";      //初始类型
    private static final String LONGITUDE_KEY          = "_key_longitude";//经度
    private static final String LATITUDE_KEY           = "_key_latitude"; //纬度

    public static final String SDK_VERSION = "2.1.3.2";
    public static final int SDK_VERSION_CODE = 16110701;

    /**
     * Fetches the context from SdkManager on every call, and SdkManager.getInstance throws once
     * the SDK is destroyed, so every preference read or write fails after that.
     */
    static SharedPreferences getPrefs() {
        return SdkManager.getInstance().getContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    static String blankValue(String key) {
        return "";
    }

    public static boolean SDK_DEBUG = false;

    public static void openSdkDebug() {
        SDK_DEBUG = true;
    }

    /**
     * 经纬度开关
     */
    public static boolean SDK_LOCATE = false;
    /**
     * @deprecated 经纬度开关,默认是关闭的
     */
    @Deprecated
    public static void closeSdkLocation(){
        SDK_LOCATE = false;
    }

    /**
     * 用于判断是否已按指定方式完成初始化并获取了id和key
     * */
    public static boolean checkIfInit(int initWay) {
        // True only when the stored init way equals initWay and both id and key decrypt to
        // non-empty strings; an undecryptable id or key reads as null and counts as not
        // initialized.
        return  getInitWay() == initWay &&
                !TextUtils.isEmpty(getValue(ID_KEY)) &&
                !TextUtils.isEmpty(getValue(KEY_KEY));
    }

    /**
     * 获取appsid，接口：短信登录
     */
    public static boolean canRequestSmsLogin(){
        // Checks presence only: an appsid that fails to decrypt reads as null and gives false.
        return getAppsid() != null;
    }

    /**
     * 获取flagpass值，接口：短信登录
     * @return    flagpass为"0"(没有密码, 可以设置密码)时返回true
     */
    public static boolean canRequestSetPasswd() {
        String flagpass = getFlagPass();
        // Anything but the exact string "0", including null, gives false; canRequestChangePasswd
        // applies the same rule to "1".
        return flagpass != null && flagpass.equals("0");
    }

    /**
     * 获取flagpass值，接口：短信登录
     * @return    flagpass为"1"(有密码, 可以改密码)时返回true
     */
    public static boolean canRequestChangePasswd(){
        String flagpass = getFlagPass();
        return flagpass != null && flagpass.equals("1");
    }

    /**
     * 获取token值，接口：短信登录
     */
    public static boolean canRequestCheckToken(){
        return getToken() != null;
    }

    /**
     * 设置应用标识
     * @param productId  应用标识
     */
    public static void setProduct(String productId) {
        putValue(PRODUCT_KEY, productId);
    }

    /**
     * 返回应用标识
     */
    public static String getProduct() {
        return getValue(PRODUCT_KEY);
    }

    //进行AES加密存储的key
    static final String[] ENCRYPTED_KEYS = {
        ID_KEY, KEY_KEY, APPSID_KEY,
        TOKEN_KEY, SERVER_PUBLIC_KEY_KEY,
        CLIENT_PRIVATE_KEY_KEY, SSN_KEY,
        USERNAME_KEY
    };

    private static boolean isEncryptedKey(String k) {
        return Commons.inArray(k, ENCRYPTED_KEYS);
    }

    /**
     * 存储当前设备的access_token
     * @param accessToken 服务器颁发
     */
    public static void setAccessToken(String accessToken) {
        putValue(ACCESS_TOKEN_KEY, accessToken);
    }

    /**
     * 获取当前设备的access_token
     * @return String.未设置时返回null
     */
    public static String getAccessToken() {
        return getValue(ACCESS_TOKEN_KEY);
    }

    /**
     * 存储当前上一次成功登录的账号类型
     * @param accountType 当前成功登录的账号类型
     */
    public static void setAccountType(LoginOptions.AccountType accountType) {
        // Stored as the numeric code in plain text, since this key is not in ENCRYPTED_KEYS.
        putValue(ACCOUNT_TYPE_KEY, String.valueOf(accountType.code));
    }

    /**
     * 获取上一次成功登录的账号类型
     * @return LoginOptions.AccountType,如果之前没登录过则返回AccountType.UNKNOWN
     */
    public static LoginOptions.AccountType getAccountType() {
        LoginOptions.AccountType tp;
        String v = getValue(ACCOUNT_TYPE_KEY);
        // A missing or empty value gives UNKNOWN; otherwise Commons.asInt parses it with default 0
        // before AccountType.from maps the code.
        if (TextUtils.isEmpty(v)) {
            tp = LoginOptions.AccountType.UNKNOWN;
        } else {
            tp = LoginOptions.AccountType.from(Commons.asInt(v, 0));
        }
        return tp;
    }

    /**
     * 获取设置项。从配置中获取一个值。 如果没有找到指定Key的值或无法解密，则返回null。
     *
     * @param key Key
     * @return value String.或者null
     */
    static String getValue(String key) {
        // The cache holds the stored, still-encrypted form, so a cache hit still goes through
        // decryption below.
        Object cached = cache.get(key);
        String reading = cached != null ? cached.toString() : getPrefs().getString(key, null);
        if (reading == null) return null;

        // Only keys in ENCRYPTED_KEYS are decrypted; every other value is returned exactly as
        // stored.
        if (isEncryptedKey(key)) {
            String decrypted;
            try {
                String k = SdkManager.getInstance().getAesKey();
                // An empty AES key becomes a runtime URSException, which the handler below
                // rethrows instead of turning into null.
                if (TextUtils.isEmpty(k)) {
                    throw URSException.ofRuntime(-1, "AES KEY IS EMPTY");
                }

                // A value that is not all hex digits is taken as plain text and returned
                // unchanged, e.g. "user_1" comes back as is while "0aF3" is decrypted; an empty
                // string is also returned unchanged.
                if (!isHexString(reading)) {
                    decrypted = reading;
                } else {
                    decrypted = AesCipher.decrypt(reading, k);
                }
            } catch (CryptoException e) {
                // Instead of throwing an exception, return the original value if the key is a lenient key.
                decrypted = Commons.inArray(key, LENIENT_KEYS) ? reading : null;
            } catch (URSException ursex) {
                // Rethrown so the empty-key case reaches the caller; a CryptoException yields the
                // raw value for keys in LENIENT_KEYS and null otherwise, and any other exception
                // yields null.
                throw ursex;
            } catch (Exception other) {
                decrypted = null;
            }
            return decrypted;
        } else {
            return reading;
        }
    }

    /**
     * The pattern must cover the whole string with one or more hex digits; if matching itself
     * throws, the value is treated as hex.
     */
    private static boolean isHexString(String molest) {
        boolean yes;
        try {
            yes = Pattern.compile("([0-9a-fA-F])+").matcher(molest).matches();
        } catch (Throwable ignored) {
            yes = true;
        }
        return yes;
    }

    /**
     * 更新设置项。如果指定Key的值不存在，则将Key-Value
     * 对加入配置对象中，否则更新覆盖原值
     *
     * @param key   Key
     * @param value Value
     */
    private static void putValue(String key, String value) {
        // If encryption fails, the method logs and returns before touching the cache or the
        // editor's contents, so the old value stays in place.
        SharedPreferences ap = getPrefs();
        SharedPreferences.Editor editor = ap.edit();
        if (isEncryptedKey(key)) {
            try {
                value = AesCipher.encrypt(value, SdkManager.getInstance().getAesKey());
            } catch (Exception e) {
                NELog.e(TAG, "store " + key + " fail: " + NELog.stackWriter(e));
                return;
            }
        }
        // 直接在此设置，这样值对系统来说就是加密的
        cache.put(key, value);
        // The cache takes the value before the commit, and the commit result is not checked; a
        // null value throws NullPointerException at the ConcurrentHashMap put.
        editor.putString(key, value);
        commitEditor(editor);
    }

    /**
     * @return true-保存结果为成功，false-保存结果为失败
     */
    private static boolean commitEditor(SharedPreferences.Editor editor) {
        // On API 9 and up, apply writes in the background and is reported as success; only the
        // older commit path returns a real result.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
            return true;
        } else {
            return editor.commit();
        }
    }

    /**
     * 删除多个key，只有保存成功时才从缓存中移除。
     */
    private static boolean removeValues(SharedPreferences storage, String... keys) {
        // All keys go in one edit; cache entries are dropped only when the commit reports success,
        // so after a failed commit the cached values stay readable.
        SharedPreferences.Editor editor = storage.edit();
        for (String k : keys) {
            editor.remove(k);
        }
        boolean result = commitEditor(editor);
        if (result) {
            for (String k : keys) {
                cache.remove(k);
            }
        }
        return result;
    }


    /**
     * 设置经纬度
     * @param longitude 经度
     * @param latitude  纬度
     */
    public static void setCoordinates(double longitude, double latitude) {
        // The coordinates are kept in memory only, never in preferences.
        cache.put(LONGITUDE_KEY, longitude);
        cache.put(LATITUDE_KEY, latitude);
    }

    /**
     * 获取经度
     */
    public static Double getLongitude() {
        // Returns null until setCoordinates has been called in this process.
        return (Double) (cache.get(LONGITUDE_KEY));
    }

    /**
     * 获取纬度
     */
    public static Double getLatitude() {
        return (Double) (cache.get(LATITUDE_KEY));
    }

    /**
     * @deprecated
     * 获取是否需要初始化[Mob Init， 获取id，key]
     * @return 如果需要返回true,反之返回false
     */
    @Deprecated
    public static boolean needMobInit() {
        // Unlike checkIfInit, an empty but readable id or key counts as present here; only null
        // triggers init.
        return getValue(ID_KEY) == null || getValue(KEY_KEY) == null;
    }

    /**
     * 获取设备号
     * @return device_id
     */
    public static String getDeviceId() {
        return getValue(DEVICE_ID_KEY);
    }

    /**
     * 当key-value无法解开时, 返回原文, 但不将其存储在本地.
     */
    static final String[] LENIENT_KEYS = {
            USERNAME_KEY
    };

    /**
     * 设置id
     */
    public static void setId(String id) {
        putValue(ID_KEY, id);
    }

    /**
     * 获取id
     */
    public static String getId() {
        return getValue(ID_KEY);
    }

    /**
     * 设置密匙
     */
    public static void setKey(String key) {
        putValue(KEY_KEY, key);
    }

    /**
     * 获取密匙
     */
    public static String getKey() {
        return getValue(KEY_KEY);
    }

    /**
     * 设置服务器公钥
     */
    public static void setURSServerPublicKey(String key) {
        putValue(SERVER_PUBLIC_KEY_KEY, key);
    }

    /**
     * 获取服务器公钥
     */
    public static String getURSServerPublicKey() {
        return getValue(SERVER_PUBLIC_KEY_KEY);
    }

    /**
     * 设置客户端私有密钥
     */
    public static void setURSClientPrivateKey(String key) {
        putValue(CLIENT_PRIVATE_KEY_KEY, key);
    }

    /**
     * 获取客户端私有密钥
     */
    public static String getURSClientPrivateKey() {
        return getValue(CLIENT_PRIVATE_KEY_KEY);
    }

    /**
     * 设置SSN
     */
    public static void setSSN (String SSN) {
        putValue(SSN_KEY, SSN);
    }
    /**
     * 获取SSN
     */
    public static String getSSN () {
        return getValue(SSN_KEY);
    }

    /**
     * 设置token
     */
    public static void setToken (String token) {
        putValue(TOKEN_KEY, token);
    }
    /**
     * 获取token
     */
    public static String getToken() {
        return getValue(TOKEN_KEY);
    }

    /**
     * 设置当前绑定的手机号
     */
    public static void setMobile(String mobile) {
        // A null mobile is dropped with a debug log, leaving any earlier stored mobile in place.
        if(mobile == null) {
            NELog.d(TAG, "mobileNumber null");
            return;
        }
        putValue(MOBILE_KEY, mobile);
    }

    /**
     * 获取当前绑定的手机号
     */
    public static String getMobile() {
        return getValue(MOBILE_KEY);
    }

    /**
     * 获取是否设置过密码flagpass
     * @return flagpass
     */
    public static String getFlagPass() {
        return getValue(FLAG_PASS_KEY);
    }

    /**
     * 设置是否设置过密码flagpass
     * @param flagPass flagpass
     */
    public static void setFlagPass(String flagPass) {
        putValue(FLAG_PASS_KEY, flagPass);
    }

    /**
     * 获取用户名
     */
    public static String getUserName() {
        return getValue(USERNAME_KEY);
    }
    /**
     * 设置用户名
     */
    public static void setUserName(String username) {
        putValue(USERNAME_KEY, username);
    }

    /**
     * 获取appsid
     * @return appsid
     */
    public static String getAppsid() {
        return getValue(APPSID_KEY);
    }

    /**
     * 设置appsid
     */
    public static void setAppsid(String appsid){
        putValue(APPSID_KEY,appsid);
    }

    public static String HOST       = "http://sdk.reg.example";
    public static String HTTPS_HOST = "https://sdk.reg.example";

    public static void setHost(String host) {
        // Both hosts take the same string, scheme included.
        HOST = host;
        HTTPS_HOST = host;
    }

    /**
     * Values are typed Object because the cache holds stored-form strings for preference keys
     * alongside Double coordinates.
     */
    private static final ConcurrentHashMap<String,Object> cache = new ConcurrentHashMap<String, Object>();

    private static final String TAG = NEConfig.class.getSimpleName();

    /**
     * 设置当前采用的初始化方式
     */
    public static void oldInitDone() {
        putValue(INIT_WAY_KEY, String.valueOf(OLD_INIT_WAY));
    }

    public static void newInitDone() {
        putValue(INIT_WAY_KEY, String.valueOf(NEW_INIT_WAY));
    }

    /**
     * Always returns false; nothing in this class changes it.
     */
    public static boolean https() {
        return false;
    }

    /**
     * 获取当前初始化方式
     */
    public static int getInitWay() {
        // A missing or non-numeric value gives 0, which matches neither OLD_INIT_WAY nor
        // NEW_INIT_WAY.
        return Commons.asInt(getValue(INIT_WAY_KEY),0);
    }

    public static void reset() {
        // Also removes AesKeyManager's stored random key, so the next initAesKey falls back to the
        // fixed native key; login data is then removed in a second, separate commit.
        removeValues(getPrefs(), PRODUCT_KEY, CLIENT_PRIVATE_KEY_KEY, SERVER_PUBLIC_KEY_KEY,
                INIT_WAY_KEY, ID_KEY, KEY_KEY, AesKeyManager.STORAGE_KEY);
        NEConfig.clearLoginData();
    }

    /**
     * 重置id,key和init初始化方式
     */
    public static void resetInitState() {
        // Product and key pair stay stored, and SdkManager.init sets them only when no product
        // exists, so a later init keeps the first values.
        removeValues(getPrefs(), INIT_WAY_KEY, ID_KEY, KEY_KEY);
    }

    /**
     * 清除登录过程中设置的相关数据
     */
    public static void clearLoginData() {
        // Mobile and flag_pass are stored in plain text and the others encrypted, but removal
        // treats them alike.
        String[] keys = {
                APPSID_KEY, TOKEN_KEY, MOBILE_KEY,
                FLAG_PASS_KEY, USERNAME_KEY, SSN_KEY
        };
        removeValues(getPrefs(), keys);
    }
}
