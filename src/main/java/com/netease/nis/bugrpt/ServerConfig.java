package com.netease.nis.bugrpt;

import com.netease.cain.constants.GameConfig;

/**
 * 上报服务器地址
 */
public class ServerConfig {
    /**
     * 崩溃上报地址，指向 GameConfig 中的上报服务
     */
    public static String reportUrl = GameConfig.crashReportUrl;
}
