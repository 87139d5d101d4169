/*
 * Renders one hot-thread row: author avatar, name, forum label, title, subject, optional ability
 * tags and one extra block chosen by the thread's show type. setValue stores the thread, hides
 * every optional block, then shows only what the data calls for, so a recycled row never keeps
 * blocks from its previous thread. Type 4 fills a nested reply list through the inner
 * ItemListAdapter, type 5 loads the main picture and type 6 the secondary image. The row
 * intercepts every touch, so its children never react and taps reach the row as a whole.
 */
package com.netease.cain.forum.community.hot;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.community.version20.entity.ReplyBean;
import com.netease.cain.helper.DensityUtil;
import com.netease.cain.helper.MiscUtils;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.image.RoundedTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 主列表item子控件
 */

public class HotPostItem extends LinearLayout {
    private ForumThreadEntity value;
    protected ImageView icon;
    protected BaseTextView name;
    protected BaseTextView label;
    protected BaseTextView title;
    protected BaseTextView content;
    protected RecyclerView remarkList;
    private ItemListAdapter<ReplyBean> replyAdapter;
    private LinearLayout abilityLayout;
    private ImageView picView;
    private ImageView gonglueView;

    public HotPostItem(Context context) {
        this(context, null);
    }

    public HotPostItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses RecyclerView.LayoutParams because the row is the item view of the hot post list.
        // Width fills the list and height wraps the content.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setPadding(
                MiscUtils.dipToPx(getContext(), 10),
                MiscUtils.dipToPx(getContext(), 19),
                MiscUtils.dipToPx(getContext(), 10),
                MiscUtils.dipToPx(getContext(), 19)
        );
        setBackgroundColor(getResources().getColor(R.color.common_item_bg));
        setOrientation(VERTICAL);

        // Inflating with this as the root attaches the layout's children to the row. The returned
        // view is the row itself, and the lookups below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_post, this);
        icon = (ImageView) view.findViewById(R.id.iv_icon);
        name = (BaseTextView) view.findViewById(R.id.tv_name);
        label = (BaseTextView) view.findViewById(R.id.tv_label);
        title = (BaseTextView) view.findViewById(R.id.tv_title);
        content = (BaseTextView) view.findViewById(R.id.tv_content);
        abilityLayout = (LinearLayout) view.findViewById(R.id.llAbility);
        picView = (ImageView) view.findViewById(R.id.ivPicContent);
        gonglueView = (ImageView) view.findViewById(R.id.ivPicGonglue);

        remarkList = (RecyclerView) view.findViewById(R.id.recyclerView_remark);
        remarkList.setLayoutManager(new LinearLayoutManager(getContext()));
        remarkList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a 5dp gap below each reply line and no other offset.
                outRect.set(0, 0, 0, MiscUtils.dipToPx(getContext(), 5));
            }
        });
        replyAdapter = new ItemListAdapter<ReplyBean>() {

            @Override
            public View createItemView(int viewType) {
                BaseTextView view = new BaseTextView(getContext());
                view.setSingleLine(true);
                view.setEllipsize(TextUtils.TruncateAt.END);
                return view;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ReplyBean item = getItem(position);
                // Builds "name：content" with the full-width colon in the name part. For name "Ann"
                // and content "hi" the text is "Ann：hi"; the first color covers 0 to 4 and the
                // second 4 to 6.
                String key = item.getReplyUserName() + "：";
                String value = item.getReplyTieContent();
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(key + value);
                spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.bbs_hot_item_reply_text1)), 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.bbs_hot_item_reply_text2)), key.length(), (key + value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((BaseTextView) holder.itemView).setText(spanBuilder);
            }
        };
        remarkList.setAdapter(replyAdapter);
    }

    public void setValue(ForumThreadEntity value) {
        this.value = value;
        // The forum serves the avatars (GameConfig.avatarUrl), as in ForumMsgAdapter and NoteAdapter.
        String avatar = String.format(GameConfig.avatarUrl + "?uid=%s&size=middle", value.getAuthorid());

        ImageLoader.getInstance().display(avatar, icon, R.drawable.img_pgmy2, new RoundedTransformation((int) getResources().getDimension(R.dimen.hot_post_header_radius), 0));
        name.setText(value.getAuthor());
        label.setText(value.getFname());
        title.setText(value.getTitle());
        content.setText(value.getSubject());

        //隐藏掉所有的view,根据不同的条件展示(满足条件都展示，所以逐步赋值就行)
        remarkList.setVisibility(GONE);
        picView.setVisibility(GONE);
        gonglueView.setVisibility(GONE);
        abilityLayout.setVisibility(GONE);

        // Runs after the reset above, so the tag layout reappears only when at least one non-empty
        // tag exists.
        setAbilityList(abilityLayout, value.getStrategyTags());

        // Types other than 4, 5 and 6 leave the reply list and both images hidden.
        if (value.getShowType() == 4) {
            // The reply list shows only for type 4 with at least one reply. When the list is
            // hidden, the adapter keeps its old items.
            boolean b = value.replyList != null && !value.replyList.isEmpty();
            remarkList.setVisibility(b ? VISIBLE : GONE);
            if (b) {
                replyAdapter.setItems(value.replyList);
            }
        } else if (value.getShowType() == 5) {
            picView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(value.imgUrl, picView);
        } else if (value.getShowType() == 6) {
            gonglueView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(value.img2Url, gonglueView);
        }
    }

    /**
     * Splits the comma-separated tags and adds one styled TextView per non-empty entry, after
     * clearing the old ones; "attack,,defense" adds two tags. An empty or null string hides the
     * layout. Otherwise the layout is made visible only when a tag was added, and it is never
     * hidden here.
     */
    public void setAbilityList(LinearLayout llAbility, String ability) {
        if (TextUtils.isEmpty(ability)) {
            llAbility.setVisibility(GONE);
            return;
        }

        // 构造能力标签
        String[] abilities = ability.split(",");
        int length = abilities != null && abilities.length > 0 ? abilities.length : 0;
        int visibleLength = 0;
        if (length > 0) {
            // Old tags are cleared only when the split yields entries. A string made only of
            // commas splits to nothing and leaves the earlier tags and visibility as they were.
            llAbility.removeAllViews();
            for (String content : abilities) {
                if (!TextUtils.isEmpty(content)) {
                    visibleLength++;
                    TextView view = new TextView(getContext());
                    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.rightMargin = DensityUtil.dip2px(getContext(), 9.5f);
                    view.setPadding(DensityUtil.dip2px(getContext(), 8.5f), 0, DensityUtil.dip2px(getContext(), 8.5f), 0);
                    view.setTextSize(10.5f);
                    view.setTextColor(getResources().getColor(R.color.bbs_hot_item_ability_text));
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bbs_hot_item_ability_bg));
                    view.setText(content);
                    view.setGravity(Gravity.CENTER);
                    llAbility.addView(view, params);
                }
            }
        }
        if (visibleLength > 0) {
            llAbility.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the image with a height fixed by type: 92dp for 5 and 38dp for 6, while other types
     * keep the current height. An empty URL hides the image instead.
     */
    public void setPicHeightType(ImageView imageView, int show_type, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (show_type == 5) {
                params.height = DensityUtil.dip2px(getContext(), 92);
            } else if (show_type == 6) {
                params.height = DensityUtil.dip2px(getContext(), 38);

            }
            ImageLoader.getInstance().display(url, imageView);

        }
    }

    public ForumThreadEntity getValue() {
        return this.value;
    }

    //拦截所有触摸事件，子控件不响应
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this row's own onTouchEvent, so the nested reply
        // list can neither scroll nor take taps.
        return true;
    }

    /**
     * 简单列表适配器
     */
    abstract class ItemListAdapter<E> extends RecyclerView.Adapter {
        protected List<E> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(createItemView(viewType)) {
            };
        }

        public abstract View createItemView(int viewType);

        @Override
        public int getItemCount() {
            return items.size();
        }

        public E getItem(int position) {
            return items.get(position);
        }

        /**
         * Copies the given items into its own list, so later changes to the caller's list do not
         * show until the next call. The argument must not be null.
         */
        public void setItems(List<E> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
