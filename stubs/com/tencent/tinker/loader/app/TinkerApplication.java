package com.tencent.tinker.loader.app;

import android.app.Application;

/**
 * Stand-in for Tinker's TinkerApplication (not served by any registry), with only the member the
 * app calls: the constructor. It keeps the Tinker settings it is given, but no patch is ever
 * loaded: the application runs its own code as installed.
 */
public abstract class TinkerApplication extends Application {
    private final int tinkerFlags;
    private final String delegateClassName;
    private final String loaderClassName;
    private final boolean tinkerLoadVerifyFlag;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.loaderClassName = loaderClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }
}
