package com.netease.bugease;

import android.content.Context;

import com.netease.bugease.util.ContextProvider;
import com.netease.bugease.util.GlobalState;
import com.netease.bugease.view.FloatBarManager;

/**
 * BugEase 入口：在 Application 中调用一次，启用问题反馈工具并显示悬浮条。
 */
public class BugEase {

    /**
     * @param context      任意 Context，只用到它的 Application
     * @param reporterName 默认报告人，报告页没有保存过的报告人时填入
     * @param mode         工作模式，见 {@link BugEaseManager#getMode()}
     */
    public static void init(Context context, String reporterName, int mode) {
        Context appContext = context.getApplicationContext();
        // The provider must track activities before the bar is shown: the bar's buttons capture
        // the activity it reports as current.
        ContextProvider.getInstance().init(appContext);
        BugEaseManager.getInstance().setMode(mode);
        GlobalState.defaultReporterName = reporterName;
        FloatBarManager.initialize(appContext);
    }
}
