/*
 * Contract for injecting the tab fragments into an IndexTabActivity.
 */
package com.netease.cain.index;

public interface IndexTabComponent {
    void inject(IndexTabActivity activity);
}
