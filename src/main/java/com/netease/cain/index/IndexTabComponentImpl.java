/*
 * Builds the index tab object graph from a builder whose FragmentModule defaults to a new
 * instance. initialize wraps each fragment factory in DoubleCheck, so each provider creates its
 * fragment once per component and reuses it afterwards. The three providers feed a single members
 * injector, which inject uses to fill an activity's fragment fields.
 */
package com.netease.cain.index;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IndexTabComponentImpl implements IndexTabComponent {
	private Provider<Fragment> newsColumnProvider;
	private Provider<Fragment> communityProvider;
	private Provider<Fragment> toolsProvider;
	private MembersInjector<IndexTabActivity> membersInjector;

	private IndexTabComponentImpl(Builder builder) {
		assert builder != null;
		initialize(builder);
	}

	public static Builder builder() {
		return new Builder();
	}

	public static IndexTabComponent create() {
		return builder().build();
	}

	@SuppressWarnings("unchecked")
	private void initialize(final Builder builder) {

		this.newsColumnProvider = dagger.internal.DoubleCheck.provider(
				NewsColumnFragmentProvider.create(builder.fragmentModule));

		this.communityProvider = dagger.internal.DoubleCheck.provider(
				CommunityFragmentProvider.create(builder.fragmentModule));

		this.toolsProvider = dagger.internal.DoubleCheck.provider(
				ToolsFragmentProvider.create(builder.fragmentModule));

		this.membersInjector = IndexTabActivityMembersInjector.create(
				newsColumnProvider, communityProvider, toolsProvider);
	}

	@Override
	public void inject(IndexTabActivity activity) {
		membersInjector.injectMembers(activity);
	}

	public static final class Builder {
		private FragmentModule fragmentModule;

		private Builder() {
		}

		public IndexTabComponent build() {
			// The builder has no setter for the module, so build always supplies a default one.
			if (fragmentModule == null) {
				this.fragmentModule = new FragmentModule();
			}
			return new IndexTabComponentImpl(this);
		}
	}
}
