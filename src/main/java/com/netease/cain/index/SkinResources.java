/*
 * Resources subclass that serves drawables, colors and dimensions from same-named entries of a
 * downloaded skin package when one exists. The first instance in the process loads the file at the
 * stored skin path into a shared static Resources, using a reflective addAssetPath call, and later
 * instances reuse it. Each override maps the id through findSkinResourceId and falls back to the
 * base resources when the result is 0.
 */
package com.netease.cain.index;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SkinResources extends Resources {
	/**
	 * Static, so every instance shares the skin loaded by the first constructor. It stays null
	 * when the file is absent or loading fails.
	 */
	private static Resources skinResources;
	private Configuration configuration;
	/**
	 * Cleared on first construction, so the skin file is checked once per process even if a later
	 * download replaces it.
	 */
	private static boolean firstLoad = true;

	public boolean hasSkin() {
		return skinResources != null;
	}

	public SkinResources(Resources origin) {
		super(origin.getAssets(), origin.getDisplayMetrics(), origin
				.getConfiguration());
		configuration = origin.getConfiguration();
		if (firstLoad) {
			firstLoad = false;
			String skinApkPath = StoragePaths.getPath("skinFilePath");
			try {
				if (!TextUtils.isEmpty(skinApkPath)) {
					File file = new File(skinApkPath);
					if (file.exists() && file.isFile()) {
						AssetManager assetManager = AssetManager.class
								.newInstance();
						Method addAssetPath = assetManager.getClass()
								.getMethod("addAssetPath", String.class);
						addAssetPath.invoke(assetManager, skinApkPath);
						skinResources = new Resources(assetManager,
								super.getDisplayMetrics(),
								super.getConfiguration());
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}

	}

	// Maps an app resource id to the id of the same-named resource in the skin package, 0 if none.
	private int findSkinResourceId(int originId) {
		if (skinResources == null)
			return 0;
		// getResourceName yields package:type/entry, so swapping the package part lets
		// getIdentifier find the skin entry by type and name. For example, with app package a.b,
		// the name a.b:color/title becomes the skin package's color/title.
		String name = getResourceName(originId).replace(
				MyApplication.getInstance().getPackageName(),  "com.netease.iplay.skin");
		int id = skinResources.getIdentifier(name, null, null);
		return id;
	}

	@Nullable
	@Override
	public Drawable getDrawable(int id) throws NotFoundException {
		int skinId = findSkinResourceId(id);
		if (skinId == 0) {
			return super.getDrawable(id);
		}
		return skinResources.getDrawable(skinId);
	}
	@Override
	public int getColor(int id) throws NotFoundException {
		int skinId = findSkinResourceId(id);
		if (skinId == 0) {
			return super.getColor(id);
		}
		return skinResources.getColor(skinId);
	}

	/**
	 * Theme-aware variant for API 23 and up. The theme is passed to whichever Resources serves the
	 * value.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public int getColor(int id, Theme theme) throws NotFoundException {
		int skinId = findSkinResourceId(id);
		if (skinId == 0) {
			return super.getColor(id, theme);
		}
		return skinResources.getColor(skinId, theme);
	}

	@Override
	public int getDimensionPixelOffset(int id) throws NotFoundException {
		int skinId = findSkinResourceId(id);
		if (skinId == 0) {
			return super.getDimensionPixelOffset(id);
		}
		return skinResources.getDimensionPixelOffset(skinId);
	}

	@Override
	public int getDimensionPixelSize(int id) throws NotFoundException {
		int skinId = findSkinResourceId(id);
		if (skinId == 0) {
			return super.getDimensionPixelSize(id);
		}
		return skinResources.getDimensionPixelSize(skinId);
	}
	
	@Override
	public float getDimension(int id) throws NotFoundException {
		int skinId = findSkinResourceId(id);
		if (skinId == 0) {
			return super.getDimension(id);
		}
		return skinResources.getDimension(skinId);
	}
}
