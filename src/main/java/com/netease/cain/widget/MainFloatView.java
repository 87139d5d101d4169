/*
 * Shows a floating icon taken from the app's open-flag settings and opens its floatUrl in
 * WebViewActivity when tapped. setValue either hides the view or replaces its single child with a
 * new icon view. Icons ending in .gif are downloaded and decoded into a GifDrawable, and other
 * images go to ImageLoader.display. valueVersion counts calls, so a GIF download that finishes
 * after a newer setValue is ignored.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.cain.WebViewActivity;
import com.netease.cain.common.MyApplication;
import com.netease.cain.entity.OpenFlagEntity;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.retrofit.progress.DownloadListener2;
import com.squareup.picasso.Callback;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 首页浮标
 */

public class MainFloatView extends FrameLayout implements View.OnClickListener {
    public MainFloatView(Context context) {
        this(context, null);
    }

    public MainFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    ImageView iconView;

    private int valueVersion;

    public MainFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        setValue(MyApplication.getInstance().getOpenFlag());
    }


    public void setValue(OpenFlagEntity value) {
        // Each call takes a fresh version. For example, if a first call gets 1 and a second gets 2
        // before the first GIF arrives, the first callback sees 1 != 2 and returns.
        final int version = ++valueVersion;
        // The view is hidden unless floating is enabled and a target URL exists.
        if (value != null && value.floatShow && !TextUtils.isEmpty(value.floatUrl)) {
            final String floatIcon = value.floatIcon;
            if (floatIcon.endsWith(".gif")) {
                //gif图片
                iconView = new GifImageView(getContext());
                ImageLoader.getInstance().loadWithCallback(floatIcon, new DownloadListener2() {
                    @Override
                    public void onPercent(float currentPercent) {
                        //empty
                    }

                    @Override
                    public void onImageReady(Bitmap result, String localPath) {
                        if (version != valueVersion) {
                            return;
                        }
                        // The GIF is decoded from the downloaded local file; a decode failure
                        // hides the view rather than showing an empty icon.
                        try {
                            GifDrawable gif = new GifDrawable(localPath);
                            iconView.setImageDrawable(gif);
                            setVisibility(VISIBLE);
                        } catch (IOException e) {
                            e.printStackTrace();
                            setVisibility(GONE);
                        }
                    }
                });
            } else {
                //普通图片
                iconView = new ImageView(getContext());
                // Static icons show the view at once; it is hidden again only if the loader
                // invokes onError().
                setVisibility(VISIBLE);
                ImageLoader.getInstance().display(floatIcon, iconView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        setVisibility(GONE);
                    }
                });
            }

            // Removing old children first keeps exactly one icon filling the frame, even across
            // repeated setValue calls.
            removeAllViews();
            addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The URL is read again from the application at click time, not from the value last passed
        // to setValue.
        WebViewActivity.start(getContext(), MyApplication.getInstance().getOpenFlag().floatUrl);
    }
}
