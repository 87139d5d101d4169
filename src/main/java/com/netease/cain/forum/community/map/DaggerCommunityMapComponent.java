/*
 * Connects the module's factory to the fragment members injector. Callers must call builder(),
 * then module(...), then build(): build throws IllegalStateException if no module was set, and
 * module rejects null. initialize creates the provider chain once per component, and inject just
 * delegates, so one component can inject several fragments, each getting its own decoration.
 */
package com.netease.cain.forum.community.map;

import com.netease.cain.widget.recyclerview.decoration.GridDividerDecoration;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCommunityMapComponent implements CommunityMapInjector {
  private Provider<GridDividerDecoration> adapterProvider;
  private MembersInjector<CommunityMapFragment> injector;

  private DaggerCommunityMapComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.adapterProvider =
        CommunityMapModuleAdapterFactory.create(builder.module);
    this.injector =
        CommunityMapFragmentMembersInjector.create(adapterProvider);
  }

  @Override
  public void inject(CommunityMapFragment fragment) {
    injector.injectMembers(fragment);
  }

  public static final class Builder {
    private CommunityMapModule module;

    private Builder() {
    }

    public CommunityMapInjector build() {
      if (module == null) {
        throw new IllegalStateException(CommunityMapModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerCommunityMapComponent(this);
    }

    /**
     * Returns the builder so calls can chain, as in the fragment's onCreate.
     */
    public Builder module(CommunityMapModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
