/*
 * A download control that switches between three looks: a progress bar, a completed look and an
 * idle "download" label. It picks one from the numeric state of a DownloadState. While progress or
 * the completed look is shown, the button is not clickable. The completed look depends on
 * buttonType, which comes from a layout attribute and chooses between text and icon.
 */
package com.netease.cain.widget.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.retrofit.progress.DownloadState;

public class DownloadButton extends LinearLayout {

    /**
     * Static, and rewritten by every constructor from resources; buttonType is compared against
     * it.
     */
    private static int textState;

    private static int iconState;

    /**
     * Either textState or iconState; it chooses how setDownloadComplete draws the completed look.
     */
    private int buttonType;

    private ProgressBar progressBar;

    private TextView textView;

    private ImageView iconView;


    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadButton);
        textState = getResources().getInteger(R.integer.DOWNLOAD_BUTTON_TEXT);
        iconState = getResources().getInteger(R.integer.DOWNLOAD_BUTTON_ICON);

        // Attribute index 0 of the DownloadButton styleable; if it is missing the text type is
        // used.
        buttonType = typedArray.getInt(0, textState);//默认为textState
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        final View view;
        view = LayoutInflater.from(getContext()).inflate(R.layout.download_btn, this, true);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        textView = (TextView) view.findViewById(R.id.text);
        iconView = (ImageView) view.findViewById(R.id.icon);
    }

    //设置不同状态
    public void setState(DownloadState downloadState) {
        // A null state leaves the current look and clickability unchanged.
        if ( downloadState == null ) {
            return;
        }

        // States 1 and 2 lock the button in progress or completed. States 3, 4 and any other value
        // show idle and re-enable clicks.
        switch (downloadState.state) {
            case 1:
                // The value goes straight to the ProgressBar, so it has to be within that bar's
                // range.
                setProgress(downloadState.progress);
                setClickable(false);
                break;
            case 2:
                setDownloadComplete();
                setClickable(false);
                break;
            case 3:
                showIdle();
                setClickable(true);
                break;
            case 4:
                showIdle();
                setClickable(true);
                break;
            default:
                showIdle();
                setClickable(true);
                break;
        }

    }

    //设置下载进度
    public void setProgress(int progress) {
        // Only the progress bar stays visible; clickability is left as it was.
        textView.setVisibility(GONE);
        iconView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
    }

    public void setDownloadComplete() {
        progressBar.setVisibility(GONE);
        setClickable(false);
        // If buttonType matches neither type, only the progress bar is hidden and nothing else
        // changes.
        if (buttonType == textState) {
            iconView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            textView.setText(R.string.alreadyDownloaded);
            textView.setBackgroundResource(R.drawable.shape_dialog_coomonbtnbg_red_50);


        } else if (buttonType == iconState) {
            textView.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);

        }

    }

    public void showIdle() {
        // Resets progress to 0 so the bar starts empty the next time a download is shown.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(R.string.download);
    }
}
