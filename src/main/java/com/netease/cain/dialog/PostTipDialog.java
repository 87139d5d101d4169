/*
 * Popup for a post comment with reply, share and report actions. It is positioned relative to a
 * vertical anchor coordinate and tinted by vote state. Callers set its data through setPostInfo
 * and setNewsEntity before it is shown. onViewCreated applies the background and onResume sizes
 * and places the window. The action methods are package-private and are wired to views by the
 * PostTipDialog_ subclass. Dismissal is reported through an optional OnDismissCallback.
 */
package com.netease.cain.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.netease.cain.R;
import com.netease.cain.base.BaseDialogFragment;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.news.post.PostCommentListActivity;
import com.netease.cain.news.post.WritePostActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class PostTipDialog extends BaseDialogFragment implements DialogInterface.OnDismissListener{
    public interface OnDismissCallback {
        void onDismissed();
    }

    private OnDismissCallback dismissCallback;
    /**
     * -1 means no anchor, and onResume then leaves the window's vertical offset untouched.
     */
    int anchorY = -1;
    BaseTextView accusationView, shareView, replayView;
    private View commentView;
    View anchorView;
    IndexNewsEntity newsEntity;
    String docId;
    String quote;
    String extraText;
    String hint;
    private int voteState;

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_accusation, container,false);
        commentView=view.findViewById(R.id.comment_dialog);
        return view;
    }

    /**
     * Called from PostTipDialog_ during onCreate, before the framework builds the dialog, so the
     * no-frame, no-dim style is applied to it.
     */
    void initDialog() {
        setStyle(STYLE_NO_FRAME, R.style.common_dialog_noDim);
        onCreateDialog(getArguments());
    }

    void viewReplay() {
        openWritePost();
    }

    /**
     * newsEntity must have been set through setNewsEntity first, or getTitle throws. The analytics
     * event records the news title before sharing starts.
     */
    void viewShare() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("NewsTitle", newsEntity.getTitle());
        MobclickAgent.onEvent(getActivity(), "CommentShare", map);
        ShareDialog.shareNews(getActivity(), newsEntity);
        dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 1 selects the "up" background and 2 the "down" background. Any other value keeps the
        // layout's background.
        if(voteState == 1){
            commentView.setBackgroundResource(R.drawable.comment_up);
        }else if(voteState == 2){
            commentView.setBackgroundResource(R.drawable.comment_down);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // Height is 84dp in pixels plus 1, truncated. At density 3.0 this gives (int)(252 + 1)
            // = 253.
            lp.height = (int) (84 * getActivity().getResources().getDisplayMetrics().density + 1);
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

            Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();
            // 根据锚点的纵坐标调整弹窗位置
            if (anchorY != -1) {
                // Example: anchorY 1000, display height 1920, density 3.0 gives 1000 - 960 + 132 -
                // 253 = -81.
                lp.y = anchorY - display.getHeight() / 2 + (int) (44 * getActivity().getResources().getDisplayMetrics().density + 0.5f) - lp.height;
            }
            getDialog().getWindow().setAttributes(lp);
        }
    }

    /**
     * The cast requires the host activity to be PostCommentListActivity. Any other host throws
     * ClassCastException.
     */
    void viewAccusation() {
        dismiss();
        ((PostCommentListActivity) getActivity()).openReportDialog();
    }

    protected void openWritePost() {
        dismiss();
        Intent intent = new Intent(getContext(), WritePostActivity.class);
        intent.putExtra("setid", newsEntity.bigpic_id);
        intent.putExtra("DOC_ID", docId);
        intent.putExtra("QUOTE", quote);
        intent.putExtra("HINT", hint);
        // news_img is 1 when the news has no big-picture id and 0 when it has one.
        intent.putExtra("news_img", TextUtils.isEmpty(newsEntity.bigpic_id) ? 1 : 0);
        startActivity(intent);
    }

    public void setNewsEntity(IndexNewsEntity entity) {
        newsEntity = entity;
    }

    @SuppressLint("InlinedApi")
    public void setPostInfo(View anchor, String docId, String quote, String extraText, String hint, final int anchorY, int voteState) {
        this.docId = docId;
        this.quote = quote;
        this.extraText = extraText;
        this.hint = hint;
        this.anchorView = anchor;

        this.anchorY = anchorY;
        this.voteState=voteState;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback runs after the framework has handled the dismissal, on every dismiss path,
        // including the action methods.
        super.onDismiss(dialog);
        if (dismissCallback != null)
            dismissCallback.onDismissed();
    }
}
