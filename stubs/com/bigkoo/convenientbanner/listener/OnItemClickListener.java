package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner's item click listener (not served by any registry), with only the
 * members the app calls. It receives the position of the tapped page in the list given to setPages.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
