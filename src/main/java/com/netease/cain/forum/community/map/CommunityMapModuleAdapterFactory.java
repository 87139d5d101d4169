/*
 * Produces decorations by calling CommunityMapModule.provideAdapter on every get, with no caching.
 * A null result makes Preconditions.checkNotNull throw NullPointerException with the given
 * message, so it never reaches the injector.
 */
package com.netease.cain.forum.community.map;

import com.netease.cain.widget.recyclerview.decoration.GridDividerDecoration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommunityMapModuleAdapterFactory implements Factory<GridDividerDecoration> {
  private final CommunityMapModule module;

  public CommunityMapModuleAdapterFactory(CommunityMapModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GridDividerDecoration get() {
    return Preconditions.checkNotNull(
        module.provideAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GridDividerDecoration> create(CommunityMapModule module) {
    return new CommunityMapModuleAdapterFactory(module);
  }
}
