/*
 * Builds a full-width, centred dialog that shows a title and a list of rule paragraphs. The caller
 * sets the title, the content and any placeholder replacements on Builder, then calls build. build
 * creates the dialog, inflates and binds the layout, and sizes the window. Before the text is
 * shown, the content has its placeholders substituted and is split into one text view per
 * paragraph, and each paragraph is rendered as HTML. The close button dismisses the dialog that
 * build created.
 */
package com.netease.cain.libao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

import java.util.Map;

public class LiBaoRuleDialogImpl extends Dialog {
    /**
     * Private, so the dialog can only be created through Builder.build, which supplies the theme.
     */
    private LiBaoRuleDialogImpl(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        @BindView(R.id.closeBtn)
        ImageButton mCloseBtn;
        @BindView(R.id.bottomView)
        View mBottomView;
        @BindView(R.id.llContent)
        LinearLayout mLlContent;
        @BindView(R.id.tvTitle)
        BaseTextView mTvTitle;
        /**
         * Set only by build, and onClick dismisses this instance, so the close button works only
         * after build has run.
         */
        private LiBaoRuleDialogImpl dialog;
        private Context context;
        /**
         * Default theme passed to the dialog; nothing in this code changes it.
         */
        private int styleRes = R.style.common_dialog_bottomInDefaultOut;
        private String title;
        private CharSequence content;
        /**
         * Placeholder-to-text map applied to the content. A later key is matched against text
         * already changed by earlier keys, and ArrayMap does not keep insertion order.
         */
        private Map<String, String> replacements = new ArrayMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a new dialog and overwrites the stored reference, so onClick then
         * dismisses only the most recent one.
         */
        public LiBaoRuleDialogImpl build() {
            dialog = new LiBaoRuleDialogImpl(context, styleRes);
            View contentView = createView();
            dialog.setContentView(contentView);
            // The window attributes are changed after setContentView so that the inflated layout
            // is already attached when the width is forced to match the parent.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
            return dialog;
        }

        public View createView() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_libao_rule, null, false);
            // Fills the four @BindView fields from the freshly inflated layout; the title and rule
            // lines below depend on them.
            ButterKnife.bind(this, view);
            mTvTitle.setText(title);
            addRuleLines();
            return view;
        }

        private void addRuleLines() {
            // content must have been set with setContent before build, because its toString is
            // taken here with no null check.
            String string = content.toString();
            // Each key is replaced everywhere it occurs; for example, "Win {n} times" with "{n}"
            // mapped to "3" becomes "Win 3 times".
            for (String key : replacements.keySet()) {
                string = string.replace(key, replacements.get(key));
            }
            // A CRLF pair separates paragraphs, and a lone LF stays inside a paragraph:
            // "a\r\nb\nc" gives two views, "a" and "b<br>c", and the second one shows a line
            // break.
            String[] lines = string.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                String text = line.replace("\n", "<br>");
                BaseTextView textView = new BaseTextView(context);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.libaoDialogRuleEachPadding));
                textView.setTextColor(context.getResources().getColor(R.color.common_main_text));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textSizeMiddle));
                textView.setLineSpacing(1.0f, 1.5f);
                // The text is parsed as HTML, so tags in the content or in replacement values are
                // rendered as markup rather than shown literally.
                textView.setText(Html.fromHtml(text));
                mLlContent.addView(textView);
            }
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder putReplacement(String key, String replacement) {
            this.replacements.put(key, replacement);
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        @OnClick(R.id.closeBtn)
        public void onClick() {
            dialog.dismiss();
        }
    }
}
