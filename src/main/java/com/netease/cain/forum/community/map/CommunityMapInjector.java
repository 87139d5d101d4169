/*
 * Component contract: inject fills a fragment's injected fields.
 */
package com.netease.cain.forum.community.map;

public interface CommunityMapInjector {
    void inject(CommunityMapFragment fragment);
}
