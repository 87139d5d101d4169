/*
 * Produces request signatures. Parameters are sorted by key and joined as key followed by value,
 * with no separators. The result is hashed with Md5Util, and the hash is signed by a
 * SecuritySignature set up in the static initializer. If setup throws, the error is logged,
 * signString retries it on its next call, and it returns "" while signing is unavailable.
 */
package com.netease.cain.common;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.SecurityInit;
import com.alibaba.wireless.security.jaq.SecuritySignature;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.helper.Md5Util;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SignUtils {
    /**
     * Null until initialization succeeds; signString tests this and re-runs initSecurity.
     */
    private static SecuritySignature securitySignature;

    static {
        initSecurity();
    }

    private static void initSecurity() {
        try {

            SecurityInit.Initialize(MyApplication.getInstance().getApplicationContext());
            securitySignature = new SecuritySignature(MyApplication.getInstance().getApplicationContext());
        } catch (JAQException ex) {
            ex.printStackTrace();
            int errorCode = ex.getErrorCode();
            Logger.log("Security Init failed " + errorCode);
        }
    }

    /**
     * Sorts the caller's list in place, so its order changes. Example: entries b=2 and a=1 are
     * joined as "a1b2" before hashing. Null or empty input returns "" without signing.
     */
    public static String signParams(List<AbstractMap.SimpleEntry<String, String>> params) {
        String sign = "";
        if (null != params && params.size() != 0) {
            Collections.sort(params, new Comparator() {
                @Override
                public int compare(Object a, Object b) {
                    return compareEntries((AbstractMap.SimpleEntry) a, (AbstractMap.SimpleEntry) b);
                }

                public int compareEntries(AbstractMap.SimpleEntry<String, String> a, AbstractMap.SimpleEntry<String, String> b) {
                    // Key-only comparison, so entries sharing a key keep their relative order,
                    // because Collections.sort is stable.
                    return a.getKey().compareTo(b.getKey());
                }
            });
            StringBuilder sb = new StringBuilder();

            for (AbstractMap.SimpleEntry<String, String> entry : params) {
                sb.append(entry.getKey()).append(entry.getValue());
            }

            sign = signString(Md5Util.md5(sb.toString()));
            return sign;
        } else {
            return "";
        }
    }

    public static String signString(String str) {
        if (null == securitySignature) {
            initSecurity();
        }

        if (null != securitySignature) {
            try {
                // The signing key depends on BaseActivity.channel; only the exact value "google"
                // selects the first key.
                if ("google".equals(BaseActivity.channel))
                    return securitySignature.sign(str, "YOUR_GOOGLE_CHANNEL_SIGN_KEY");
                else
                    return securitySignature.sign(str, "YOUR_DEFAULT_SIGN_KEY");
            } catch (JAQException e) {
                e.printStackTrace();
                int errorCode = e.getErrorCode();
                Logger.log("Sign Error " + errorCode);
            }
        }
        return "";
    }

}
