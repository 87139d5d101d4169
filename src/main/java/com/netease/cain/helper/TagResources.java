/*
 * Maps numeric tag ids to drawable icon resources, closing text and a special-tag flag, all as
 * stateless static lookups. The three getTagIcon methods share one grouping of ids and differ only
 * in which numbered drawable variant they return, so callers must treat 0 as meaning no icon.
 * getEndText reads strings through the MyApplication instance, so the application object must
 * already exist when it is called.
 */
package com.netease.cain.helper;

import com.netease.cain.R;
import com.netease.cain.common.MyApplication;

public class TagResources {

    /**
     * True only for 602 and 614, one id in each of the first two icon groups; every other id gives
     * false.
     */
    public static boolean isSpecialTag(int tagId) {
        boolean isSpecialTag = false;
        switch (tagId) {
            case 602:
            case 614:
                isSpecialTag = true;
                break;
            default:
                break;
        }
        return isSpecialTag;
    }

    // Tag ids fall into three groups (600-603, 610-615, 620-623), each with its own icon set; 0 if none.
    public static int getTagIcon3(int tagId) {
        int icon = 0;
        switch (tagId) {
            case 600:
            case 601:
            case 602:
            case 603:
                icon = R.drawable.tag2_3;
                break;
            case 610:
            case 611:
            case 612:
            case 613:
            case 614:
            case 615:
                icon = R.drawable.tag1_3;
                break;
            case 620:
            case 621:
            case 622:
            case 623:
                icon = R.drawable.tag3_3;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Same grouping as getTagIcon3 but returns the _1 drawables: 600 gives tag2_1, 612 gives
     * tag1_1 and 699 gives 0.
     */
    public static int getTagIcon1(int tagId) {
        int icon = 0;
        switch (tagId) {
            case 600:
            case 601:
            case 602:
            case 603:
                icon = R.drawable.tag2_1;
                break;
            case 610:
            case 611:
            case 612:
            case 613:
            case 614:
            case 615:
                icon = R.drawable.tag1_1;
                break;
            case 620:
            case 621:
            case 622:
            case 623:
                icon = R.drawable.tag3_1;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Same grouping again with the _2 drawables; for example, 621 gives tag3_2 and 605 gives 0.
     */
    public static int getTagIcon2(int tagId) {
        int icon = 0;
        switch (tagId) {
            case 600:
            case 601:
            case 602:
            case 603:
                icon = R.drawable.tag2_2;
                break;
            case 610:
            case 611:
            case 612:
            case 613:
            case 614:
            case 615:
                icon = R.drawable.tag1_2;
                break;
            case 620:
            case 621:
            case 622:
            case 623:
                icon = R.drawable.tag3_2;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Only 603, 615, 622 and 623 have text; every other id, including the rest of each group,
     * returns the empty string. 603 is read through getResources().getString and the others
     * through the Context getString shortcut, which resolve resource ids the same way.
     */
    public static String getEndText(int tagId) {
        String iconText = "";
        switch (tagId) {
            case 603:
                iconText = MyApplication.getInstance().getResources().getString(R.string.end_gotten);
                break;
            case 615:
                iconText = MyApplication.getInstance().getString(R.string.yaohao_end);
                break;
            case 622:
            case 623:
                iconText = MyApplication.getInstance().getString(R.string.jingPaiEnd);
                break;
        }
        return iconText;
    }
}
