/*
 * Container that switches among four panes of one inflated layout: no-content, plain loading,
 * loading with a progress bar, and load error. The constructor reads the loading type and
 * background from attributes, but the panes are inflated only in onFinishInflate. The view must
 * therefore be inflated from XML before any show or set call, or the pane fields are still null.
 * Each show method makes the container visible and leaves exactly one pane showing. Tapping the
 * error pane notifies the retry listener and returns to loading.
 */
package com.netease.cain.widget.loadingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.AutoAnimImageView;

public class LoadingView extends RelativeLayout {

    //no content layout
    private LinearLayout noContentLayout;
    private BaseTextView noContentText;
    private ImageView noContentIcon;
    //loading layout
    private RelativeLayout loadingLayout;
    private LinearLayout loadingWithProgressLayout;
    private ProgressBar progressBar;
    private BaseTextView loadingText;
    private AutoAnimImageView loadingIcon;
    //loaderrorlayout
    private LinearLayout loadErrorLayout;
    private BaseTextView loadErrorText;

    /**
     * Taken from attribute index 1, defaulting to the common item background, and applied once in
     * the constructor.
     */
    private int backgroundColor;

    public void setLoadBackGround(int color) {
        setBackgroundColor(color);
    }

    /**
     * Attribute index 0: 0 selects the plain loading pane and 1 the progress variant.
     */
    private int loadingType;
    private boolean loadingWithProgress;

    private RetryListener retryListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs
                , R.styleable.LoadingView, 0, 0);
        this.loadingType = a.getInt(0, 0);
        this.backgroundColor = a.getColor(1
                , getResources().getColor(R.color.common_item_bg));
        setBackgroundColor(backgroundColor);
        a.recycle();

        // Any other type leaves loadingWithProgress at its default of false.
        switch (loadingType) {
            case 0:
                loadingWithProgress = false;
                break;
            case 1:
                loadingWithProgress = true;
                break;
            default:
                break;

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The panes are built here rather than in the constructor, so they exist only once this
        // view has finished inflating.
        initViews();
    }

    /**
     * Read only by initViews and the show methods, so after inflation it changes which loading
     * pane the next showLoading picks.
     */
    public void setLoadingWithProgress(boolean loadingWithProgress) {
        this.loadingWithProgress = loadingWithProgress;
    }

    /**
     * Values of 0 or less, and 100 or more, hide the bar; for example, 40 shows it and sets
     * progress 40, while 100 hides it.
     */
    public void setProgress(int progress) {
        if (progress <= 0 || progress >= 100) {
            progressBar.setVisibility(GONE);
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    private void initViews() {
        // Passing this as the root attaches the layout's children directly to this container.
        LayoutInflater.from(getContext()).inflate(R.layout.loading_view, this);
        this.noContentLayout = (LinearLayout) findViewById(R.id.nocontent);
        this.noContentText = (BaseTextView) findViewById(R.id.nocontent_txt);
        this.noContentIcon = (ImageView) findViewById(R.id.nocontent_ico);

        this.loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        this.loadingText = (BaseTextView) findViewById(R.id.loading_txt);
        this.loadingIcon = (AutoAnimImageView) findViewById(R.id.loading_ico);

        this.loadingWithProgressLayout = (LinearLayout) findViewById(R.id.loadingWithProgress);
        this.progressBar = (ProgressBar) findViewById(R.id.pbLoading);

        if (loadingWithProgress) {
            this.loadingWithProgressLayout.setVisibility(VISIBLE);
            this.loadingLayout.setVisibility(GONE);
        } else {
            this.loadingWithProgressLayout.setVisibility(GONE);
            this.loadingLayout.setVisibility(VISIBLE);
        }

        this.loadErrorLayout = (LinearLayout) findViewById(R.id.loaderror);
        this.loadErrorText = (BaseTextView) findViewById(R.id.loaderr_text1);
        // The whole error pane is the retry target. Because the listener runs before showLoading,
        // any pane switch it makes synchronously is overridden by the loading pane.
        this.loadErrorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }

                showLoading();
            }
        });

        // Starts in the loading state, so a loading pane shows as soon as the view is inflated.
        showLoading();
    }

    /**
     * Shows the no-content pane with its text and icon, and hides the other three.
     */
    public void showContent() {
        setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(VISIBLE);
        // Both loading panes are hidden, since either may still be showing from an earlier
        // showLoading call.
        if (loadingWithProgress) {
            loadingWithProgressLayout.setVisibility(GONE);
            loadingLayout.setVisibility(GONE);
        } else {
            loadingLayout.setVisibility(GONE);
            loadingWithProgressLayout.setVisibility(GONE);
        }
        loadErrorLayout.setVisibility(GONE);
    }

    public void setNoContentTxt(String text) {
        noContentText.setText(text);
    }

    public void setNoContentTxtColor(int color) {
        noContentText.setTextColor(color);
    }

    public void setNoContentTxt(int strId) {
        noContentText.setText(strId);
    }

    public void setNoContentIco(int resId) {
        noContentIcon.setImageResource(resId);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(GONE);
        if (loadingWithProgress) {
            loadingWithProgressLayout.setVisibility(VISIBLE);
            loadingLayout.setVisibility(GONE);
        } else {
            loadingWithProgressLayout.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
        }
        loadErrorLayout.setVisibility(GONE);
    }

    public void setLoadingTxt(String text) {
        loadingText.setText(text);
    }

    public void setLoadingTxt(int strId) {
        loadingText.setText(strId);
    }

    public void setLoadingIco(int resId) {
        loadingIcon.setImageResource(resId);
    }

    /**
     * Pane visibilities are left as they are; any show method makes the container visible again.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Sets the message each time; showLoadErrorNoText keeps whatever text was last set.
     */
    public void showLoadError(String msg) {
        setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(GONE);
        if (loadingWithProgress) {
            loadingWithProgressLayout.setVisibility(GONE);
            loadingLayout.setVisibility(GONE);
        } else {
            loadingLayout.setVisibility(GONE);
            loadingWithProgressLayout.setVisibility(GONE);
        }
        loadErrorLayout.setVisibility(VISIBLE);
        loadErrorText.setText(msg);
    }

    public void showLoadErrorNoText() {
        setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(GONE);
        if (loadingWithProgress) {
            loadingWithProgressLayout.setVisibility(GONE);
            loadingLayout.setVisibility(GONE);
        } else {
            loadingLayout.setVisibility(GONE);
            loadingWithProgressLayout.setVisibility(GONE);
        }
        loadErrorLayout.setVisibility(VISIBLE);
    }

    public void showLoadErrorGrayText() {
        setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(GONE);
        if (loadingWithProgress) {
            loadingWithProgressLayout.setVisibility(GONE);
            loadingLayout.setVisibility(GONE);
        } else {
            loadingLayout.setVisibility(GONE);
            loadingWithProgressLayout.setVisibility(GONE);
        }
        loadErrorLayout.setVisibility(VISIBLE);
        // The gray color stays on the error text for later error calls, since none of them resets
        // it.
        loadErrorText.setTextColor(getResources().getColor(R.color.C_8F8D8A));
    }

    public void setOnRetryListener(RetryListener retryListener) {
        // Holds a single listener, so a later call replaces it. With null, tapping still returns
        // to loading without any notification.
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetry();
    }

}
