/*
 * Fills CommunityMapFragment.injectedAdapter from a provider. Each injectMembers call asks the
 * provider again, so with the factory used here every injection gets a new GridDividerDecoration.
 */
package com.netease.cain.forum.community.map;

import com.netease.cain.widget.recyclerview.decoration.GridDividerDecoration;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommunityMapFragmentMembersInjector
        implements MembersInjector<CommunityMapFragment> {
  private final Provider<GridDividerDecoration> adapterProvider;

  public CommunityMapFragmentMembersInjector(
      Provider<GridDividerDecoration> adapterProvider) {
    // The assert is only checked when assertions are enabled.
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<CommunityMapFragment> create(
      Provider<GridDividerDecoration> adapterProvider) {
    return new CommunityMapFragmentMembersInjector(adapterProvider);
  }

  @Override
  public void injectMembers(CommunityMapFragment instance) {
    // A null fragment fails at once instead of being skipped silently.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.injectedAdapter = adapterProvider.get();
  }
}
