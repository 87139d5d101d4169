/*
 * Pages through either a local or a remote list of URIs, creating one PicSetFragment per page. The
 * remote list wins over the local list whenever it is set, in getCount, getItem and removal. A
 * parallel list of weak references maps positions to live fragments. That list lets
 * getItemPosition report moved or removed pages and lets saveCurrentImage reach the page on
 * screen. setPrimaryItem records currentPosition, and removeCurrentItem and saveCurrentImage act
 * on it.
 */
package com.netease.cain.picset;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PicSetPagerAdapter extends StateFragmentPagerAdapter {
    private static final String TAG = PicSetPagerAdapter.class.getSimpleName();
    private List<String> localUris;
    private List<String> remoteUris;
    /**
     * Weak so the adapter doesn't keep fragments alive; a null slot means no fragment was created
     * yet or it was destroyed.
     */
    private List<WeakReference<Fragment>> fragments;
    private int currentPosition;

    public PicSetPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The size check covers destroyItem calls for positions past the end after a removal
        // shrank the list.
        if (fragments.size() > position) {
            fragments.set(position, null);
        }
    }

    public void setLocalUris(List<String> localUris) {
        if (this.localUris == null) {
            this.localUris = new ArrayList<>();
        }
        this.localUris.clear();
        this.localUris.addAll(localUris);
        // getItem writes into an existing slot, so one null slot per URI must exist before the
        // pager requests pages.
        fragments.clear();
        for (int i = 0; i < localUris.size(); i++) {
            fragments.add(null);
        }
        notifyDataSetChanged();
    }

    public void setRemoteUris(List<String> remoteUris) {
        if (this.remoteUris == null) {
            this.remoteUris = new ArrayList<>();
        }
        this.remoteUris.clear();
        this.remoteUris.addAll(remoteUris);
        fragments.clear();
        for (int i = 0; i < remoteUris.size(); i++) {
            fragments.add(null);
        }
        notifyDataSetChanged();
    }

    public int removeCurrentItem() {
        int removedItem = POSITION_NONE;

        List<String> uris;
        // Same precedence as getCount and getItem.
        if(remoteUris == null){
            uris = localUris;
        }else {
            uris = remoteUris;
        }
        if (uris != null
                && currentPosition >= 0 && currentPosition < uris.size()) {
            uris.remove(currentPosition);
            // Both lists drop the same index, so later fragments shift down. For example, removing
            // 2 of 5 makes the old page 3 report position 2.
            fragments.remove(currentPosition);
            removedItem = currentPosition;
            removeItemState(currentPosition);
        }
        // Notifies even when nothing was removed; POSITION_NONE is returned in that case.
        notifyDataSetChanged();
        return removedItem;
    }

    @Override
    public int getItemPosition(Object item) {
        // Compares by identity. Fragments not found, whether removed or collected, get
        // POSITION_NONE so the pager drops them.
        for (int i = 0; i < fragments.size(); i++) {
            WeakReference wk = fragments.get(i);
            if (wk != null && wk.get() != null && ((Fragment) wk.get())== item) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        boolean isLocal = remoteUris == null;
        List<String> tempList = null;
        tempList = remoteUris == null ? localUris : remoteUris;
        PicSetFragment fragment = PicSetFragment.newInstance(tempList.get(position),isLocal);
        // Recording the fragment lets getItemPosition and saveCurrentImage find it later.
        fragments.set(position, new WeakReference<Fragment>(fragment));
        return fragment;
    }

    @Override
    public int getCount() {
        return remoteUris != null ? remoteUris.size() : localUris != null ? localUris.size() : 0;
    }

    public void saveCurrentImage() {
        WeakReference wk = fragments.get(currentPosition);
        // Does nothing when the current page's fragment was destroyed or collected.
        if (wk != null && wk.get() != null) {
            ((PicSetFragment) wk.get()).saveImage();
        }
    }
}
