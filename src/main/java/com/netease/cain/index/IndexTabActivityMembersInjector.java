/*
 * Fills the three tab fragment fields of an IndexTabActivity from the providers passed at
 * construction. The component builds one injector and calls injectMembers for every activity it
 * injects. Because those providers are caching wrappers, repeated injections from one component
 * receive the same fragment objects.
 */
package com.netease.cain.index;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IndexTabActivityMembersInjector
		implements MembersInjector<IndexTabActivity> {
	private final Provider<Fragment> newsColumnProvider;
	private final Provider<Fragment> communityProvider;
	private final Provider<Fragment> toolsProvider;

	public IndexTabActivityMembersInjector(
			Provider<Fragment> newsColumnProvider,
			Provider<Fragment> communityProvider,
			Provider<Fragment> toolsProvider) {
		assert newsColumnProvider != null;
		this.newsColumnProvider = newsColumnProvider;
		assert communityProvider != null;
		this.communityProvider = communityProvider;
		assert toolsProvider != null;
		this.toolsProvider = toolsProvider;
	}

	public static MembersInjector<IndexTabActivity> create(
			Provider<Fragment> newsColumnProvider,
			Provider<Fragment> communityProvider,
			Provider<Fragment> toolsProvider) {
		return new IndexTabActivityMembersInjector(
				newsColumnProvider, communityProvider, toolsProvider);
	}

	@Override
	public void injectMembers(IndexTabActivity instance) {
		// A null activity fails before any provider is asked for a fragment.
		if (instance == null) {
			throw new NullPointerException(
					"Cannot inject members into a null reference");
		}
		instance.newsFragment = newsColumnProvider.get();
		instance.forumFragment = communityProvider.get();
		instance.toolsFragment = toolsProvider.get();
	}
}
