/*
 * Reply bar for a comment list. Tapping its text opens WritePostActivity with the news set id,
 * docid, quote, any saved draft, the type and source 1, and registers this bar to get the unsent
 * text back. setTextBeforeSend then keeps that text as the draft and shows it after a coloured
 * draft label, so the next tap reopens the editor with the same text.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.news.post.WritePostActivity;
import com.umeng.analytics.MobclickAgent;

public class SendCommendLayout extends RelativeLayout implements WritePostActivity.TextBeforeSendListener {

    BaseTextView postInput;
    String docId = "";
    String quote = "";
    IndexNewsEntity newsEntity;
    View rootView;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout container;
    private int type;
    private String postText = "";
    InputMethodManager inputMethodManager;

    public SendCommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        rootView = inflater.inflate(R.layout.sendcommendlayout_white, this);
        postInput = (BaseTextView) rootView.findViewById(R.id.textViewPost);
        postInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered on every tap, before the null check, so this bar receives the unsent
                // text even if no editor is opened.
                WritePostActivity.setSaveListener(SendCommendLayout.this);
                MobclickAgent.onEvent(getContext(), "ReplyInCommont"); // 评论列表的统计
                // No editor opens until setNewsEntity has supplied a non-null entity.
                if (newsEntity != null) {
                    Intent intent = new Intent(getContext(), WritePostActivity.class);
                    intent.putExtra("setid", newsEntity.bigpic_id);
                    intent.putExtra("DOC_ID", newsEntity.getDocid());
                    intent.putExtra("QUOTE", quote);
                    intent.putExtra("POST_TEXT", postText);
                    intent.putExtra("news_img", type);
                    intent.putExtra("source", 1);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Click state goes to container when one is set; otherwise it goes to this layout.
     */
    @Override
    public void setClickable(boolean clickable) {
        if (container != null) {
            container.setClickable(clickable);
        } else {
            super.setClickable(clickable);
        }
    }

    public void setEditHint(String hint) {
        postInput.setHint(hint);
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocId() {
        return docId;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getQuote() {
        return quote;
    }

    @Override
    public void setTextBeforeSend(String inputText) {
        // Empty text clears both the stored draft and the shown text, so the next tap opens a
        // blank editor.
        if (TextUtils.isEmpty(inputText)) {
            this.postText = "";
            postInput.setText("");
            rootView.setVisibility(View.VISIBLE);
        } else {
            this.postText = inputText;
            rootView.setVisibility(View.VISIBLE);
            // The draft is escaped before it is appended to HTML, so markup characters in it are
            // shown as typed. postText keeps the raw draft.
            postInput.setText(Html.fromHtml("<font color=\"#C2410B\">[草稿]</font>" + TextUtils.htmlEncode(inputText)));
        }
    }

    public void setNewsEntity(IndexNewsEntity newsEntity) {
        this.newsEntity = newsEntity;
    }

    /**
     * Passed to the editor as the "news_img" extra.
     */
    public void setType(int type) {
        this.type = type;
    }

}
