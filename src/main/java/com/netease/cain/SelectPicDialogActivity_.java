/*
 * Binds the picture dialog's two buttons through the AndroidAnnotations view-notification API and
 * routes activity results back to the base class. onCreate swaps in its own OnViewChangedNotifier
 * around super.onCreate and then sets the layout. That layout's notification runs onViewChanged,
 * which attaches the gallery and camera handlers. onActivityResult maps request code 1 to
 * onCameraResult and 2 to onGalleryResult, matching the codes the base class starts its activities
 * with.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class SelectPicDialogActivity_ extends SelectPicDialogActivity implements HasViews, OnViewChangedListener {

    /**
     * Helper notified by each setContentView; initFromBundle registers this activity as its
     * listener.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around initFromBundle and super.onCreate ties the registration to
        // this activity's helper. The layout is set only after the previous notifier is restored.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_select_pic_dialog);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    /**
     * The local-picture button starts the gallery permission request and the take-picture button
     * starts the camera one. A button missing from the layout is skipped.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            View view = hasViews.findViewById(R.id.selectlocalPicBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SelectPicDialogActivity_.this.requestGalleryPermission();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.takePicBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SelectPicDialogActivity_.this.requestCameraPermission();
                    }
                });
            }
        }
    }

    /**
     * Below SDK 5, a first Back press is sent to onBackPressed; otherwise only the base handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The base method runs first; request codes other than 1 and 2 are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                onCameraResult(resultCode, data);
                break;
            case 2:
                onGalleryResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Public findViewById for HasViews, delegating to the activity.
     */
    @Override public View findViewById(int id) { return super.findViewById(id); }
}
