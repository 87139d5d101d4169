package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for ConvenientBanner's holder factory (not served by any registry), with only the
 * members the app calls. The banner asks it for a new holder for every page it builds.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
