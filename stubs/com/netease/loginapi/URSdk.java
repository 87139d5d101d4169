package com.netease.loginapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.loginapi.expose.SDKInitException;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Stand-in for the URS sign-in SDK's entry point (not served by any registry), with only the
 * members the app calls. The sign-in service is local: createAPI sets up the SDK core
 * (SdkManager, NEConfig) and requestURSLogin signs in to an account kept on this device. The
 * first sign-in of a name creates that account with its password; later ones must give the same
 * password. A sign-in stores what the app reads from NEConfig (device id and key, token, user
 * name) and grants nothing more.
 */
public class URSdk {
    /** No SDK core: createAPI has not succeeded. */
    static final int ERROR_NOT_INITIALISED = 1001;
    /** Empty user name or password. */
    static final int ERROR_EMPTY_ACCOUNT = 1002;
    /** The password is not the one of that local account. */
    static final int ERROR_WRONG_PASSWORD = 1003;

    private static final String ACCOUNTS_PREFS = "URSLocalAccounts";
    /**
     * The local service uses no keys of a real sign-in service; where the app gives none, the
     * stand-in's own take their place.
     */
    private static final String LOCAL_SERVER_PUBLIC_KEY = "urs-local-server-public-key";
    private static final String LOCAL_CLIENT_PRIVATE_KEY = "urs-local-client-private-key";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final URSAPICallback callback;

    private URSdk(URSAPICallback callback) {
        this.callback = callback;
    }

    public static void createAPI(Context context, String productId, String serverPublicKey,
                                 String clientPrivateKey) throws SDKInitException {
        SdkManager.getInstance().init(context, productId,
                TextUtils.isEmpty(serverPublicKey) ? LOCAL_SERVER_PUBLIC_KEY : serverPublicKey,
                TextUtils.isEmpty(clientPrivateKey) ? LOCAL_CLIENT_PRIVATE_KEY : clientPrivateKey);
    }

    /** The API whose answers go to this callback, on the main thread. */
    public static URSdk attach(URSAPICallback callback) {
        return new URSdk(callback);
    }

    public void requestURSLogin(String username, String password, LoginOptions options) {
        LoginOptions.AccountType type = options.accountType;
        login(type == LoginOptions.AccountType.MOBILE ? URSAPI.MOBILE_LOGIN : URSAPI.LOGIN,
                username, password, type, true);
    }

    /**
     * Signs in with a mail-style account name.
     *
     * @param storeLogin whether the sign-in is kept in NEConfig for the app to use
     */
    public void requestURSLogin(String username, String password, boolean storeLogin) {
        login(URSAPI.LOGIN, username, password, LoginOptions.AccountType.EMAIL, storeLogin);
    }

    private void login(final URSAPI api, final String username, String password,
                       LoginOptions.AccountType type, boolean storeLogin) {
        Context context = SdkManager.getInstance().getContext();
        final int error;
        if (context == null) {
            error = ERROR_NOT_INITIALISED;
        } else if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            error = ERROR_EMPTY_ACCOUNT;
        } else {
            SharedPreferences accounts = context.getSharedPreferences(ACCOUNTS_PREFS, Context.MODE_PRIVATE);
            String digest = digest(username + ":" + password);
            String known = accounts.getString(username, null);
            if (known == null) {
                accounts.edit().putString(username, digest).commit();
                error = 0;
            } else {
                error = known.equals(digest) ? 0 : ERROR_WRONG_PASSWORD;
            }
        }

        if (error != 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(api, error, 200, username, null);
                }
            });
            return;
        }

        if (!NEConfig.checkIfInit(NEConfig.NEW_INIT_WAY)) {
            // 本机的设备 id 与 key，首次登录时生成
            NEConfig.setId(randomHex());
            NEConfig.setKey(randomHex());
            NEConfig.newInitDone();
        }
        final String token = randomHex();
        if (storeLogin) {
            NEConfig.setToken(token);
            NEConfig.setUserName(username);
            NEConfig.setAccountType(type);
            if (type == LoginOptions.AccountType.MOBILE) {
                NEConfig.setMobile(username);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(api, username, token);
            }
        });
    }

    private static String digest(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            return toHex(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 16 random bytes as 32 hex digits. */
    private static String randomHex() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return toHex(bytes);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
