/*
 * Spinner dialog with the shared dialog style that neither a back press nor an outside touch can
 * dismiss, so callers must dismiss it themselves.
 */
package com.netease.cain.widget.loadingview;

import android.app.ProgressDialog;
import android.content.Context;

import com.netease.cain.R;

/**
 * 带转圈loading的dialog
 */
public class LoadingProgressDialog extends ProgressDialog {

    public LoadingProgressDialog(Context context) {
        super(context, R.style.common_dialog);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
