package com.netease.cain.common;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/**
 * Resources as Robolectric hosts them. A Resources made with the public constructor (the skin
 * wrapper index/SkinResources is one) loads drawables named by class through the system class
 * loader; on a device that loader holds the framework, under Robolectric it holds the JVM's plain
 * copy, so the framework drawables are loaded from the sandbox instead, as the app sees them.
 */
@Implements(Resources.class)
public class SandboxResources extends ShadowResources {

    @RealObject
    private Resources resources;

    @Implementation
    protected DrawableInflater getDrawableInflater() {
        return new DrawableInflater(resources, Resources.class.getClassLoader());
    }
}
