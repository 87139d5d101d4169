package com.tencent.tinker.loader.shareutil;

/**
 * Stand-in for Tinker's ShareConstants (not served by any registry), with only the member the app
 * calls: the flag that enables every kind of patch.
 */
public class ShareConstants {
    public static final int TINKER_ENABLE_ALL = 7;
}
