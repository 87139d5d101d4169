/*
 * Captures device details at construction. The Build constants and the DeviceInfo lookups run in
 * field initializers each time an instance is created, so every instance is a snapshot of that
 * moment.
 */
package com.netease.cain.entity;

import android.os.Build;

import com.netease.cain.common.DeviceInfo;

import java.io.Serializable;
import java.util.List;

public class ExtraDeviceInfoEntity implements Serializable {

    String id = Build.ID;
    String display = Build.DISPLAY;
    String product = Build.PRODUCT;
    String device = Build.DEVICE;
    String board = Build.BOARD;
    String ABI = Build.CPU_ABI;
    String ABI2 = Build.CPU_ABI2;
    String manufactor = Build.MANUFACTURER;
    String brand = Build.BRAND;
    String model = Build.MODEL;
    String bootloader = Build.BOOTLOADER;
    String radio = Build.RADIO;
    String hardware = Build.HARDWARE;
    String serial = Build.SERIAL;
    String androidId = DeviceInfo.getAndroidId();
    String imei = DeviceInfo.getImei();
    /**
     * Holds the list reference that DeviceInfo.getSensorNames returns; no copy is made here.
     */
    List<String> sensor = DeviceInfo.getSensorNames();
    String macAddress = DeviceInfo.getMacAddress();
}
