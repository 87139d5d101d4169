package com.netease.cain.libao.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 礼包弹窗（领号、摇号、淘号、竞拍、中奖信息、升级提示）的基类：以对话框主题显示的 Activity，
 * 点击窗口外部不关闭，只能通过弹窗里的按钮或返回键关闭。
 * 不继承 BaseActivity：子类 LingHaoSuccessDialogActivity 自带 protected 的 showToast。
 */
public class LiBaoCommonDialogActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
    }
}
