package com.netease.cain.mine.medal;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns worn medals into the list of their app image URLs that travels as the "medalList" extra;
 * MyInfoActivity shows one icon per entry. A null list stays null.
 */
public class MedalSerializer {

    public static ArrayList<String> serialize(List<MedalEntity> medals) {
        if (medals == null) {
            return null;
        }
        ArrayList<String> imageUrls = new ArrayList<>();
        for (MedalEntity medal : medals) {
            imageUrls.add(medal.getApp_image_url());
        }
        return imageUrls;
    }
}
