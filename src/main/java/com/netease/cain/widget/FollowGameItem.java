/*
 * A row for one followable topic. It binds the topic's icon, name, description and follower count,
 * and drives a CollectButton for following. performCollect forwards the request to the outside
 * OnCollectListener. When onCollectStateChanged is called, the row updates JingxuanCollectStore,
 * moves the shown follower count by one, logs an analytics event and sends a local broadcast.
 * setValue must run before the button is used, because these callbacks read the bound entity.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.content.Intent;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.MiscUtils;
import com.netease.cain.helper.TextStyles;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.image.RoundedTransformation;
import com.netease.cain.jingxuan.JingxuanCollectStore;
import com.netease.cain.widget.buttons.CollectButton;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FollowGameItem extends PercentRelativeLayout {
    private JingXuanEntity value;
    protected ImageView icon;
    protected BaseTextView titleView;
    protected BaseTextView followNumView;
    protected BaseTextView explainView;
    protected CollectButton collectButton;
    protected RelativeLayout contentLayout;
    private LocalBroadcastManager broadcastManager;
    private OnCollectListener collectListener;

    public FollowGameItem(Context context) {
        // Delegating with null attrs keeps all setup in one constructor.
        this(context, null);
    }

    public FollowGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_follow_game, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        icon = (ImageView) view.findViewById(R.id.iv_icon);
        titleView = (BaseTextView) view.findViewById(R.id.tv_title);
        followNumView = (BaseTextView) view.findViewById(R.id.tv_follow_num);
        explainView = (BaseTextView) view.findViewById(R.id.tv_explain);
        collectButton = (CollectButton) view.findViewById(R.id.btn_collect);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        collectButton.setOnCollectListener(new CollectButton.CollectListener() {
            @Override
            public boolean performCollect(boolean b) throws IplayException {
                // With no listener set, the collect is reported as not performed (false). An
                // IplayException from the listener propagates to the button.
                if (collectListener != null) {
                    return collectListener.onCollect(getValue(), b);
                }
                return false;
            }

            @Override
            public void onCollectStateChanged(boolean isCollect) {
                // The button is set to the reported state first. The store is then compared with
                // that state to decide whether the count changes.
                collectButton.setCollectState(isCollect, false);
                // Comparing against the store makes repeated callbacks with the same state do
                // nothing to the count; a follow reported twice raises the count only once.
                if (isCollect && !JingxuanCollectStore.isCollected(getValue())) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("ColumnName", getValue().getTopicName());
                    MobclickAgent.onEvent(getContext(), "ColumnMoreFollow", data);
                    JingxuanCollectStore.addCollect(getValue());
                    // The count is changed on the entity itself, so any other holder of this
                    // entity sees the new number.
                    value.setFollowUserCount(getValue().getFollowUserCount() + 1);
                    followNumView.setText(getResources().getString(R.string.focus_num, getValue().getFollowUserCount()));
                    // Only the leading characters are coloured, as many as the count has digits; a
                    // count of 128 colours characters 0 to 3. This matches the number only if
                    // focus_num puts it first.
                    followNumView.setText(TextStyles.applyColor(followNumView.getText(), getResources().getColor(R.color.common_text_yellow)
                            , 0, ("" + value.getFollowUserCount()).length()));
                } else if (!isCollect && JingxuanCollectStore.isCollected(getValue())) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("ColumnName", getValue().getTopicName());
                    MobclickAgent.onEvent(getContext(), "ColumnMoreUnFollow", data);
                    JingxuanCollectStore.removeCollect(getValue());
                    value.setFollowUserCount(getValue().getFollowUserCount() - 1);
                    followNumView.setText(getResources().getString(R.string.focus_num, getValue().getFollowUserCount()));
                    followNumView.setText(TextStyles.applyColor(followNumView.getText(), getResources().getColor(R.color.common_text_yellow)
                            , 0, ("" + value.getFollowUserCount()).length()));
                }
                // The broadcast goes out on every state callback, including ones that changed
                // neither the store nor the count.
                broadcastManager.sendBroadcast(new Intent("com.netease.iplay.EVENT_CATECOLL_CHANGE"));
            }
        });
    }


    public void setValue(JingXuanEntity value) {
        // Rebinding a recycled row overwrites every shown field, including the button state.
        this.value = value;
        // 图片
        ImageLoader.getInstance().display(
                value.getNewIcon(),
                icon,
                R.drawable.jx_load_image,
                new RoundedTransformation(MiscUtils.dipToPx(getContext(), 10.0F), 0));
        titleView.setText(value.getTopicName());
        explainView.setText(value.getTopicDescription());
        followNumView.setText(getResources().getString(R.string.focus_num, value.getFollowUserCount()));
        followNumView.setText(TextStyles.applyColor(followNumView.getText(), getResources().getColor(R.color.common_text_yellow)
                , 0, ("" + value.getFollowUserCount()).length()));
        // Button state is read from the local store rather than the entity, so it reflects earlier
        // follows made through that store.
        collectButton.setCollectState(JingxuanCollectStore.isCollected(value),false);
    }

    public JingXuanEntity getValue() {
        return value;
    }

    public void setOnCollectListener(OnCollectListener collectListener) {
        this.collectListener = collectListener;
    }

    /**
     * The result becomes the return value of performCollect; the method may throw IplayException.
     */
    public interface OnCollectListener {
        boolean onCollect(JingXuanEntity entity, boolean isCollect) throws IplayException;
    }
}
