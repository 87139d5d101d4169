/*
 * Builds a settings screen on BaseRecyclerViewActivity: the subclass's loadData returns every
 * SettingEntity row at once, and SettingAdapter binds each entity into a ViewHolder inflated from
 * one shared layout. onDataReceived returning false stops paging after that single load. A row is
 * either a group title, which hides the normal row, or a normal row whose value, author text,
 * icon, custom view, arrow and checkbox each show only when the entity asks for them. Subclasses
 * hook in through onRowBinding on click, onRowBound after binding and createCustomView for
 * needCustom rows.
 */
package com.netease.cain.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.List;

/**
 * 设置类页面：每一行由一个SettingEntity描述（名称、值、头像、箭头、勾选框、分隔线、自定义视图），
 * 子类在loadData里一次返回所有行。
 */
public abstract class BaseSettingActivity extends BaseRecyclerViewActivity<BaseSettingActivity.SettingEntity> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All rows arrive in one load, so there is nothing to pull or page.
        mCompositeReyclerView.setPullToRefreshEnable(false);
        mCompositeReyclerView.getFooterLoadingLayout().setVisibility(View.GONE);
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        return new SettingAdapter(this);
    }

    @Override
    protected Boolean onDataReceived(int pageSize, List<SettingEntity> data) {
        // false means no next page regardless of the row count, so page two is never requested,
        // even when the rows fill pageSize.
        return false;
    }

    /**
     * 点击某一行时回调。
     */
    protected void onRowBinding(ViewHolder vh, int position) {
    }

    /**
     * 某一行绑定完数据后回调。
     */
    protected void onRowBound(ViewHolder vh, int position) {
    }

    /**
     * needCustom的行显示在右侧的视图，返回null时不显示。
     */
    protected ViewGroup createCustomView(ViewHolder vh, int position) {
        // With this default, needCustom rows leave customArea hidden.
        return null;
    }

    /**
     * Builder-style row description: every setter returns this, so rows chain as new
     * SettingEntity().setKey(..).setNeedForwardIcon(true); flags left unset are false and hide
     * their part.
     */
    public static class SettingEntity {
        private String key;
        private String value;
        private String iconUrl;
        private String authorInfo;
        /**
         * When true, key is shown as a section header, and the adapter ignores every other field
         * except the three split flags.
         */
        private boolean groupTitle;
        private boolean needForwardIcon;
        private boolean needCheck;
        private boolean needCustom;
        private boolean needSplitTop;
        private boolean needSplitBottom;
        private boolean needSplitBetweenTop;

        public SettingEntity setKey(String key) {
            this.key = key;
            return this;
        }

        public SettingEntity setValue(String value) {
            this.value = value;
            return this;
        }

        public SettingEntity setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public SettingEntity setAuthorInfo(String authorInfo) {
            this.authorInfo = authorInfo;
            return this;
        }

        public SettingEntity setGroupTitle(boolean groupTitle) {
            this.groupTitle = groupTitle;
            return this;
        }

        public SettingEntity setNeedForwardIcon(boolean needForwardIcon) {
            this.needForwardIcon = needForwardIcon;
            return this;
        }

        public SettingEntity setNeedCheck(boolean needCheck) {
            this.needCheck = needCheck;
            return this;
        }

        public SettingEntity setNeedCustom(boolean needCustom) {
            this.needCustom = needCustom;
            return this;
        }

        public SettingEntity setNeedSplitTop(boolean needSplitTop) {
            this.needSplitTop = needSplitTop;
            return this;
        }

        public SettingEntity setNeedSplitBottom(boolean needSplitBottom) {
            this.needSplitBottom = needSplitBottom;
            return this;
        }

        public SettingEntity setNeedSplitBetweenTop(boolean needSplitBetweenTop) {
            this.needSplitBetweenTop = needSplitBetweenTop;
            return this;
        }
    }

    /**
     * Looks up each child once at creation; every id must exist in item_base_setting, or the later
     * setVisibility calls on a null field fail.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View splitBetweenTop;
        public View splitTop;
        public View splitBottom;
        public BaseTextView groupTitle;
        public View row;
        public BaseTextView keyText;
        public ImageView icon;
        public BaseTextView valueText;
        public BaseTextView authorInfo;
        public FrameLayout customArea;
        public ImageView forwardIcon;
        public CheckBox checkBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            splitBetweenTop = itemView.findViewById(R.id.splitBetweenTop);
            splitTop = itemView.findViewById(R.id.splitTop);
            splitBottom = itemView.findViewById(R.id.splitBottom);
            groupTitle = (BaseTextView) itemView.findViewById(R.id.tvGroupTitle);
            row = itemView.findViewById(R.id.rlRow);
            keyText = (BaseTextView) itemView.findViewById(R.id.tvKey);
            icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            valueText = (BaseTextView) itemView.findViewById(R.id.tvValue);
            authorInfo = (BaseTextView) itemView.findViewById(R.id.tvAuthorInfo);
            customArea = (FrameLayout) itemView.findViewById(R.id.flCustom);
            forwardIcon = (ImageView) itemView.findViewById(R.id.ivForward);
            checkBtn = (CheckBox) itemView.findViewById(R.id.checkBtn);
        }
    }

    private class SettingAdapter extends BaseDragSortAdapter<SettingEntity, ViewHolder> {

        public SettingAdapter(Context context) {
            super(context);
        }

        @Override
        protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_base_setting, parent, false));
        }

        @Override
        protected void bindItemViewHolder(ViewHolder vh, int position) {
            SettingEntity entity = getItem(position);
            // Each bind sets visibility explicitly because holders are recycled; in the
            // group-title branch the hidden row keeps its stale contents, which stay out of sight
            // while it is GONE.
            vh.splitBetweenTop.setVisibility(entity.needSplitBetweenTop ? View.VISIBLE : View.GONE);
            vh.splitTop.setVisibility(entity.needSplitTop ? View.VISIBLE : View.GONE);
            vh.splitBottom.setVisibility(entity.needSplitBottom ? View.VISIBLE : View.GONE);
            if (entity.groupTitle) {
                vh.groupTitle.setVisibility(View.VISIBLE);
                vh.groupTitle.setText(entity.key);
                vh.row.setVisibility(View.GONE);
            } else {
                vh.groupTitle.setVisibility(View.GONE);
                vh.row.setVisibility(View.VISIBLE);
                vh.keyText.setText(entity.key);
                bindText(vh.valueText, entity.value);
                bindText(vh.authorInfo, entity.authorInfo);
                // A null or empty iconUrl hides the icon without loading anything; a recycled
                // holder's old image stays in the ImageView but is not shown.
                if (TextUtils.isEmpty(entity.iconUrl)) {
                    vh.icon.setVisibility(View.GONE);
                } else {
                    vh.icon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(entity.iconUrl, vh.icon);
                }
                // Cleared first so a recycled holder never shows two custom views;
                // createCustomView is called again on every bind, and a view that still has
                // another parent would make addView throw.
                vh.customArea.removeAllViews();
                ViewGroup custom = entity.needCustom ? createCustomView(vh, position) : null;
                if (custom != null) {
                    vh.customArea.addView(custom);
                    vh.customArea.setVisibility(View.VISIBLE);
                } else {
                    vh.customArea.setVisibility(View.GONE);
                }
                vh.forwardIcon.setVisibility(entity.needForwardIcon ? View.VISIBLE : View.GONE);
                vh.checkBtn.setVisibility(entity.needCheck ? View.VISIBLE : View.GONE);
            }
            // Runs for group titles too, after all default binding, so changes a subclass makes
            // here override the defaults.
            onRowBound(vh, position);
        }

        /**
         * Null or empty text hides the view instead of leaving a blank gap.
         */
        private void bindText(BaseTextView view, String text) {
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        }

        /**
         * Row clicks reach the subclass through onRowBinding with the adapter position.
         */
        @Override
        protected void onItemClick(ViewHolder vh, int position) {
            onRowBinding(vh, position);
        }
    }
}
