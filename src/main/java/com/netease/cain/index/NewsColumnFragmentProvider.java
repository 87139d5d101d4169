/*
 * Supplies the news column tab fragment through Dagger's Factory interface by delegating to
 * FragmentModule. A null result is rejected with a NullPointerException carrying the given
 * message.
 */
package com.netease.cain.index;

import android.support.v4.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NewsColumnFragmentProvider implements Factory<Fragment> {
	private final FragmentModule fragmentModule;

	public NewsColumnFragmentProvider(FragmentModule fragmentModule) {
		assert fragmentModule != null;
		this.fragmentModule = fragmentModule;
	}

	/**
	 * Each call asks the module again. Any caching is left to the provider wrapping this factory.
	 */
	public Fragment getNewsColumnFragment() {
		return Preconditions.checkNotNull(fragmentModule.provideNewsColumnFragment(),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<Fragment> create(FragmentModule fragmentModule) {
		return new NewsColumnFragmentProvider(fragmentModule);
	}

	@Override
	public Fragment get() {
		return getNewsColumnFragment();
	}
}
