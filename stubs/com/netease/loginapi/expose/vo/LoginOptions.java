package com.netease.loginapi.expose.vo;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): options of a sign-in, here only
 * the kind of account signing in.
 */
public class LoginOptions {

    public enum AccountType {
        UNKNOWN(0),
        EMAIL(1),
        MOBILE(2);

        public final int code;

        AccountType(int code) {
            this.code = code;
        }

        /** The type with that code; UNKNOWN for a code no type has. */
        public static AccountType from(int code) {
            for (AccountType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public final AccountType accountType;

    public LoginOptions(AccountType accountType) {
        this.accountType = accountType;
    }
}
