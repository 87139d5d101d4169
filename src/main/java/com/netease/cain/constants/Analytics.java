/*
 * Sends analytics events to Umeng's MobclickAgent, always with the MyApplication instance as
 * context. onEvent sends a bare event, and every other method builds a string map that ends in
 * trackEvent(String, Map). onEventWithContent and reportSuccess are single-pair shorthands over
 * onEventWithValue. reportSuccess stores the boolean as "true" or "false" under the key "Success".
 */
package com.netease.cain.constants;

import com.netease.cain.common.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件，交给友盟统计
 */
public class Analytics {

    /**
     * 礼包页的标签：手游、端游、福利，与 R.array.giftpack 同序
     */
    public static final String[] giftTabs = {"MobGiftTab", "PcGiftTab", "WelfGiftTab"};

    /**
     * 福利商城入口：手游、端游、福利
     */
    public static final String[] giftEntries = {"MobGiftEnt", "PcGiftEnt", "WelfGiftEnt"};

    /**
     * 我的商城的标签：我的卡、我的福利、我的关注
     */
    public static final String[] cardTabs = {"MyCard", "MyWelfare", "MyAttention"};

    public static void onEvent(String event) {
        MobclickAgent.onEvent(MyApplication.getInstance(), event);
    }

    public static void onEventWithValue(String event, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        trackEvent(event, map);
    }

    public static void onEventWithContent(String event, String title, String content) {
        onEventWithValue(event, title, content);
    }

    public static void reportSuccess(boolean success, String event) {
        onEventWithValue(event, "Success", String.valueOf(success));
    }

    /**
     * keyValues 依次为名、值、名、值……，最后落单的名不计
     */
    public static void trackEvent(String event, String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Example: ("a", "1", "a", "2") sends {a=2}, because a repeated name keeps its last value.
        // An empty array still sends the event, with an empty map.
        for (int i = 1; i < keyValues.length; i += 2) {
            map.put(keyValues[i - 1], keyValues[i]);
        }
        trackEvent(event, map);
    }

    public static void trackEvent(String event, Map<String, String> params) {
        MobclickAgent.onEvent(MyApplication.getInstance(), event, params);
    }
}
