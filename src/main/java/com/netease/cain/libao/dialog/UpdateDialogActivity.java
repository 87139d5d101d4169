/*
 * Shows a fixed update prompt using the shared common dialog layout. initViews fills the image,
 * text and button after binding. The button opens GameConfig.clientUrl with a view intent and then
 * closes the dialog. The close button is hidden, so the button and the back key are the only ways
 * out.
 */
package com.netease.cain.libao.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.GameConfig;

public class UpdateDialogActivity extends LiBaoCommonDialogActivity {
    /**
     * No extras are needed; the content is fixed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.imageView)
    protected ImageView imageView;
    @BindView(R.id.textView)
    protected BaseTextView textView;
    @BindView(R.id.button)
    protected BaseButton button;
    @BindView(R.id.closeBtn)
    protected ImageButton closeBtn;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_libao_common);
        // Binding must happen before initViews, which uses every bound field.
        ButterKnife.bind(this);

        initViews();
    }

    protected void initViews() {
        imageView.setBackgroundResource(R.drawable.libao_dialog_update);
        textView.setText(getString(R.string.dialogUpdateContent));
        button.setVisibility(View.VISIBLE);
        button.setText(getString(R.string.confirmToAttend));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the URL to whichever installed app handles it.
                Uri uri = Uri.parse(GameConfig.clientUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                // Closing right after the launch keeps the prompt from reappearing when the user
                // returns.
                onBackPressed();
            }
        });

        // Hiding the close button makes the confirm button the only on-screen exit.
        closeBtn.setVisibility(View.GONE);
    }
}
