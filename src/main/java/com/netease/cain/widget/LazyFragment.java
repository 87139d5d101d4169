/*
 * Defers loadData until the view is initialized and the fragment is visible to the user, whichever
 * comes last, and runs it at most once per instance.
 */
package com.netease.cain.widget;

import com.netease.cain.base.BaseRetainFragment;

public abstract class LazyFragment extends BaseRetainFragment {
    protected boolean dataLoaded = false;
    protected boolean viewInitialized;
    protected boolean userVisible;

    @Override
    protected void onInitViewFinished() {
        viewInitialized = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        loadIfReady();
    }

    protected void onInvisible() {
    }

    /**
     * For subclass override.
     */
    protected abstract void loadData();

    /**
     * Both entry points call this, so the order of view setup and visibility hint does not matter;
     * dataLoaded is set only after loadData returns.
     */
    private void loadIfReady() {
        if (viewInitialized && userVisible && !dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }
}
