/*
 * Supplies the fragment's GridDividerDecoration, built from the context given at construction.
 * Each provideAdapter call creates a new instance.
 */
package com.netease.cain.forum.community.map;

import android.content.Context;

import com.netease.cain.widget.recyclerview.decoration.GridDividerDecoration;

public class CommunityMapModule {
    private Context context;

    /**
     * provide a decoration
     *
     * @return a decoration
     */
    GridDividerDecoration provideAdapter() {
        return new GridDividerDecoration(context);
    }

    CommunityMapModule(Context context) {
        this.context = context;
    }
}
