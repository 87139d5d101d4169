/*
 * Callback that receives lists of strings and then a completion signal.
 */
package com.netease.cain.base;

import java.util.List;

public interface ResultCallback {

    void onItems(List<String> itemList);
    void onDone();
}
