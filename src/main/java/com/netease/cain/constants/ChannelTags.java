/*
 * Builds two-element tag lists that say where the user entered a gift page: first the page
 * (BoonShop or GiftPack), then the entry point. onEvent reports such a list as one ChannelTags
 * event, with the tags joined by "/" into the Channel value, so mobListTags() is sent as
 * "GiftPack/MobList". Each factory call returns a new fixed-size list from Arrays.asList, so
 * callers can replace elements but cannot add or remove tags.
 */
package com.netease.cain.constants;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 用户进入礼包的渠道：所在页面与入口，统计为一个 ChannelTags 事件
 */
public class ChannelTags {
    private static final String BOON_SHOP = "BoonShop";
    private static final String GIFT_PACK = "GiftPack";

    public static List<String> headPicTags() {
        return Arrays.asList(BOON_SHOP, "HeadPic");
    }

    public static List<String> timedGiftTags() {
        return Arrays.asList(BOON_SHOP, "TimedGift");
    }

    public static List<String> broadcastTags() {
        return Arrays.asList(BOON_SHOP, "Broadcast");
    }

    public static List<String> recGiftTags() {
        return Arrays.asList(BOON_SHOP, "RecGift");
    }

    public static List<String> mobGiftEntTags() {
        return Arrays.asList(BOON_SHOP, "MobGiftEnt");
    }

    public static List<String> pcGiftEntTags() {
        return Arrays.asList(BOON_SHOP, "PcGiftEnt");
    }

    public static List<String> welfGiftEntTags() {
        return Arrays.asList(BOON_SHOP, "WelfGiftEnt");
    }

    public static List<String> mobGiftTags() {
        return Arrays.asList(BOON_SHOP, "MobGift");
    }

    public static List<String> pcGiftTags() {
        return Arrays.asList(BOON_SHOP, "PcGift");
    }

    public static List<String> welfGiftNewTags() {
        return Arrays.asList(BOON_SHOP, "WelfGiftNew");
    }

    public static List<String> mobListTags() {
        return Arrays.asList(GIFT_PACK, "MobList");
    }

    public static List<String> giftListTags() {
        return Arrays.asList(GIFT_PACK, "GiftList");
    }

    public static List<String> welfareListTags() {
        return Arrays.asList(GIFT_PACK, "WelfareList");
    }

    /**
     * tags 为 null 时不统计
     */
    public static void onEvent(List<String> tags) {
        if (tags != null) {
            // An empty list still sends an event, with an empty Channel value.
            Analytics.onEventWithValue("ChannelTags", "Channel", TextUtils.join("/", tags));
        }
    }
}
