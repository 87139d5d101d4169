/*
 * Holds a fixed table from numeric channel ids to channel name strings, filled once in the private
 * constructor of a lazily created singleton, and answers reverse lookups from name to id.
 */
package com.netease.cain.helper;

import java.util.HashMap;

public class ChannelMap {
    private HashMap<Integer, String> channelNames = new HashMap<>();

    private static volatile ChannelMap instance = null;

    public static ChannelMap getInstance() {
        if (instance == null) {
            synchronized (ChannelMap.class) {
                if (instance == null) {
                    instance = new ChannelMap();
                }
            }
        }
        return instance;
    }

    private ChannelMap() {
        channelNames.put(0, "netease");
        channelNames.put(1, "xiaomi");
        channelNames.put(2, "wdj");
        channelNames.put(3, "uc");
        channelNames.put(4, "baidu");
        channelNames.put(5, "a360");
        channelNames.put(6, "yyb");
        channelNames.put(7, "anzhi");
        channelNames.put(8, "lenovo");
        channelNames.put(9, "gfan");
        channelNames.put(10, "oppo");
        channelNames.put(11, "wo");
        channelNames.put(12, "mmy");
        channelNames.put(13, "mz");
        channelNames.put(14, "huawei");
        channelNames.put(15, "sumsang");
        channelNames.put(16, "letv");
        channelNames.put(17, "jinli");
        channelNames.put(18, "google");
        channelNames.put(19, "vivo");
        channelNames.put(20, "st");
        channelNames.put(100, "其他");
    }

    /**
     * Scans every entry for an exact, case-sensitive match and returns its key, or -1 when nothing
     * matches; a null argument also gives -1, since equals is called on the stored name. Because
     * the stored names are distinct, HashMap iteration order does not change the answer.
     */
    public int getChannelId(String channelName) {
        for (Integer integer : channelNames.keySet()) {
            if (channelNames.get(integer).equals(channelName)) {
                return integer;
            }
        }
        return -1;
    }

}
