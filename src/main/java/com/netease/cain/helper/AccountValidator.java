/*
 * Static format checks. A phone number is 1 followed by ten digits, an account is either such a
 * phone number or an email-like string, and a password is judged by length alone.
 */
package com.netease.cain.helper;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 登录帐号（邮箱或手机号）与密码的格式校验
 */
public class AccountValidator {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isPhoneNum(String text) {
        return !TextUtils.isEmpty(text) && PHONE.matcher(text).matches();
    }

    /**
     * 邮箱帐号或手机号
     */
    public static boolean isValidAccount(String account) {
        return !TextUtils.isEmpty(account) && (isPhoneNum(account) || EMAIL.matcher(account).matches());
    }

    /**
     * 6 到 16 个字符
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }
}
