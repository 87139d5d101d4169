/*
 * Static helpers that read device identifiers, network state and package details from system
 * services, most of them through the MyApplication instance, which must be set before they are
 * called. Several getters catch SecurityException and return an empty or default value.
 * getDeviceUuid combines three of the identifiers into one repeatable id.
 */
package com.netease.cain.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.netease.cain.entity.ExtraDeviceInfoEntity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Returns "" only when the permission check throws; otherwise it returns whatever getDeviceId
     * gives, which may be null.
     */
    public static String getImei() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().
                    getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static List<String> getSensorNames() {
        List<String> sensorNames = new ArrayList<>();
        SensorManager sensorManager = (SensorManager) MyApplication.getInstance().
                getSystemService(Context.SENSOR_SERVICE);
        try {
            List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (sensorList != null && sensorList.size() > 0) {
                // Only the first sensor in the full list is added, so the result holds zero or one
                // name.
                sensorNames.add(sensorList.get(0).getName());
            }
        } catch(SecurityException e) {
            e.printStackTrace();
        }
        return sensorNames;
    }

    public static String getMacAddress() {
        String macAddress = "";
        try {
            WifiManager wifi = (WifiManager) MyApplication.getInstance().getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Returns "" on SecurityException; otherwise the MAC address the current Wi-Fi
            // connection reports.
            macAddress = info.getMacAddress();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * Returns the first address, IPv4 or IPv6, that is neither loopback nor link-local, in
     * interface enumeration order; null when there is none or enumeration fails.
     */
    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements();){
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getScreenSize() {
        DisplayMetrics displayMetrics = MyApplication.getInstance().getResources().getDisplayMetrics();
        // Height and width are joined with no separator, e.g. 1920 and 1080 give "19201080".
        return displayMetrics.heightPixels + "" + displayMetrics.widthPixels;
    }

    public static String getExtraInfoJson() {
        Gson gson = new Gson();
        ExtraDeviceInfoEntity extraInfo = new ExtraDeviceInfoEntity();
        // Serializes a freshly constructed ExtraDeviceInfoEntity, so the JSON holds whatever that
        // constructor fills in.
        return gson.toJson(extraInfo).toString();
    }

    // 通过 IMEI（6.0 以下）、Android ID 和序列号生成固定的 UUID，而不是随机生成
    public static String getDeviceUuid() {
        String serialNumber = null;
        String imei = null;
        String androidId = null;

        serialNumber = Build.SERIAL;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            imei = getImei();
        }
        androidId = getAndroidId();
        // The same IMEI, Android ID and serial always hash to the same name-based UUID; null parts
        // become empty strings, and getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(
                ((imei==null?"":imei) + (androidId==null?"":androidId) + (serialNumber==null?"":serialNumber))
                .getBytes()).toString();
    }

    /** 判断是否能够使用小米推送 */
    public static boolean isMiPushAvailable(Context context) {
        // True when the push SDK reports that its system push should be used; otherwise the result
        // comes from a case-insensitive check of Build.MANUFACTURER.
        return com.xiaomi.mipush.sdk.MiPushClient.shouldUseMIUIPush(context) ? true
                : ("".equalsIgnoreCase(Build.MANUFACTURER) ? true
                : false);
    }

    public static String getVersionName(Context context){
        // Falls back to "0" if the package lookup fails.
        String version = "0";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean isWifiConnected() {
        boolean bRet = false;
        ConnectivityManager conn = (ConnectivityManager) MyApplication.getInstance().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conn != null) {
            NetworkInfo[] netInfo = conn.getAllNetworkInfo();
            if(null != netInfo) {
                // Scans every network entry for one whose type name is exactly "WIFI" and which is
                // connected; false if the service is missing.
                for (int i = 0; i < netInfo.length; i++) {
                    if(netInfo[i].getTypeName().equals("WIFI") && netInfo[i].isConnected()) {
                        bRet = true;
                        break;
                    }
                }
            }
        }
        return bRet;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return info != null ? info.isAvailable() : false;
    }

    public static String getChannel(Context ctx) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the channel meta-data entry; the fixed default comes back only when metaData
            // is absent or the lookup throws, and a missing key yields null.
            if (ai.metaData != null) {
                return ai.metaData.getString("UMENG_CHANNEL");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  "netease";
    }

}
