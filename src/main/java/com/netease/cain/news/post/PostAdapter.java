/*
 * Binds a RecyclerView list of news posts in which each adapter item is a list of posts. The last
 * entry is the post shown, the whole list goes to the nested comment view, and the first entry's
 * local type picks the row layout. Row state (expanded line count, nested comment positions,
 * pending-load flag) lives in sparse arrays keyed by adapter position and is reused on every
 * rebind until clearCache. Row clicks report the row's last post and the last touch Y to
 * OnPostActionListener. The nested view's expand control fetches a comment chain and replaces the
 * row's list in place, and voting updates the row at once and records the post in likedPosts.
 */
package com.netease.cain.news.post;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.Logger;
import com.netease.cain.common.MyApplication;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.DensityUtil;
import com.netease.cain.helper.FlipAnimation;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.mine.level.LevelRegistry;
import com.netease.cain.mine.medal.MedalEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The drag-sort base class calls the create, bind, click and item-type hooks below, and each of
 * them casts an item to a List of PostEntityRefactor.
 */
public class PostAdapter extends BaseDragSortAdapter {

    private static final String TAG = PostAdapter.class.getSimpleName();

    // map from position to the max lines expanded.
    private SparseArray<Integer> expandedLines;

    /**
     * The inner array for a position is created lazily in bindItem, and the same instance is
     * passed to the nested comment view on later rebinds, so whatever that view stores there
     * persists for that position.
     */
    private SparseArray<SparseArray<Integer>> commentPositions;

    /**
     * True from the moment a position's expand control is tapped, and reset to false only when the
     * fetch fails.
     */
    private SparseArray<Boolean> expandedFlags;

    private OnPostActionListener listener;
    private Context context;
    /**
     * Raw screen Y of the latest ACTION_DOWN on any post row; bindItem's touch listener writes it
     * and onItemShown reads it.
     */
    private float lastTouchY;
    /**
     * Posts voted on through this adapter; bindItem renders them as liked and VoteListener adds to
     * it, and clearCache leaves it untouched.
     */
    private Set<PostEntityRefactor> likedPosts;
    private int mode;
    /**
     * Sent with both the one-comment fetch and the vote request, so it must be set before either
     * can run.
     */
    private String postId;

    public PostAdapter(Context context) {
        super(context);
        this.context = context;
        expandedLines = new SparseArray<>();
        commentPositions = new SparseArray<>();
        expandedFlags = new SparseArray<>();
        likedPosts = new HashSet<>();
    }

    /**
     * Fresh arrays make every row bind again as collapsed, with new comment position maps and no
     * pending load; likedPosts is kept.
     */
    public void clearCache() {
        expandedLines = new SparseArray<>();
        commentPositions = new SparseArray<>();
        expandedFlags = new SparseArray<>();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createPostViewHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PostViewHolder) holder, position);
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        onItemShown((PostViewHolder) holder, position);
    }

    protected PostViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // View type 0 is a post row, 1 a list head and 2 an empty row.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_post_list_head, parent,
                    false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_post_empty, parent,
                    false);
        }
        return new PostViewHolder(view, viewType);
    }

    // passes the last post of a non-header item and the last touch Y to the listener.
    protected void onItemShown(PostViewHolder holder, int position) {
        // The base click handling runs first; rows of type 1 or 1000, empty lists and a missing
        // listener stop here, and targetView is always passed as null.
        super.onItemClick(holder, position);
        int itemType = getItemType(position);
        if (itemType == 1 || itemType == 1000) return;
        List<PostEntityRefactor> posts = (List<PostEntityRefactor>) getItem(position);
        if (posts.isEmpty() || listener == null) return;
        listener.onPostAnchored(posts.get(posts.size() - 1), null, lastTouchY);
    }

    /**
     * Only types 0 and 1 bind anything; a type 2 row stays as inflated. Handlers capture the
     * position from bind time.
     */
    protected void bindItem(final PostViewHolder holder, final int position) {
        List<PostEntityRefactor> posts = (List<PostEntityRefactor>) getItem(position);
        int itemType = getItemType(position);
        if (itemType == 0) {
            // Divider visibility comes from the first entry's flag, while all other content comes
            // from the last entry.
            if (posts.get(0).isLastOne()) {
                holder.lastDivider.setVisibility(View.VISIBLE);
            } else {
                holder.lastDivider.setVisibility(View.INVISIBLE);
            }
            final PostEntityRefactor post = posts.get(posts.size() - 1);
            // fromHtml followed by toString drops the markup and leaves plain text.
            holder.contentView.setText(Html.fromHtml(post.getContent()).toString());
            // With no recorded expansion the text starts collapsed.
            if (expandedLines.get(position) != null) {
                holder.contentView.setMaxLines(expandedLines.get(position));
            } else {
                holder.contentView.collapse();
            }
            // Avatar, name, honor and level taps all report the same post.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPostClick(post);
                    }
                }
            });
            holder.editorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPostClick(post);
                    }
                }
            });
            holder.honorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPostClick(post);
                    }
                }
            });
            holder.levelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPostClick(post);
                    }
                }
            });
            // Returning false leaves the touch unconsumed, so the row's click still fires after
            // the Y is recorded.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        lastTouchY = event.getRawY();
                    }
                    return false;
                }
            });
            holder.contentView.setOnExpandListener(new ExpandTextView.OnExpandListener() {

                @Override
                public void onExpanded(int lines) {
                    // Stores the expanded line count under this position so the next bind restores
                    // it with setMaxLines.
                    expandedLines.put(position, lines);
                }
            });
            holder.locationView.setText(post.getUser().getLocation());

            // The name prefers nu, then the default name for anonymous posts, then the nickname;
            // the avatar likewise prefers np over the avatar URL, with img_pgmy2 as the
            // placeholder.
            if (TextUtils.isEmpty(post.getUser().getNu())) {
                if (post.isAnonymous()) {
                    holder.editorView.setText(context.getResources().getString(R.string.default_user_name));
                } else {
                    holder.editorView.setText(post.getUser().getNickname());
                }
            } else {
                holder.editorView.setText(post.getUser().getNu());
            }
            if (TextUtils.isEmpty(post.getUser().getNp())) {
                ImageLoader.getInstance().display(post.getUser().getAvatar(), holder.avatarView, R.drawable.img_pgmy2);
            } else {
                ImageLoader.getInstance().display(post.getUser().getNp(), holder.avatarView, R.drawable.img_pgmy2);
            }
            holder.timeView.setText(TimeFormatter.formatTime(post.getCreateTime()));
            holder.pushNumView.setText(post.getVote() + "");

            // Created only once per position, so the nested view keeps receiving the same map.
            if (commentPositions.get(position) == null) {
                commentPositions.put(position, new SparseArray<Integer>());
            }
            holder.commentView.setCommentClickListener(listener);
            holder.commentView.setPostList(posts, commentPositions.get(position));
            final PostInPostView postView = holder.commentView;
            final View expandView = postView.getExpandView();
            if (expandView != null) {
                if (expandedFlags.get(position) == null) {
                    expandedFlags.put(position, false);
                }
                // While true, every rebind keeps the expand view disabled and showing loading.
                if (expandedFlags.get(position)) {
                    expandView.setClickable(false);
                    postView.showLoading();
                } else {
                    expandView.setClickable(true);
                    postView.hideLoading();
                    expandView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The control is disabled and the flag set before the request goes
                            // out, so repeated taps can't start a second fetch for this position.
                            expandView.setClickable(false);
                            expandedFlags.put(position, true);
                            postView.showLoading();
                            loadOneComment(post.getCommentId(), position, postView);
                        }
                    });
                }
            }

            // The entity's vote count is not updated locally, so a voted post shows vote + 1 in
            // red, e.g. a stored 41 is displayed as 42.
            if (likedPosts.contains(post)) {
                holder.pushIcon.setBackgroundResource(R.drawable.zan2_pgnews);
                holder.pushNumView.setText((post.getVote() + 1) + "");
                holder.pushNumView.setTextColor(context.getResources().getColor(R.color.common_main_text_red));
                holder.likeLayout.setClickable(false);
            } else {
                holder.pushIcon.setBackgroundResource(R.drawable.zan1_pgnews);
                holder.pushNumView.setTextColor(context.getResources().getColor(R.color.C_3F2D21_40));
                holder.likeLayout.setClickable(true);
            }
            // setOnClickListener makes a view clickable again, which is why clickability is set a
            // second time right after it.
            holder.likeLayout.setOnClickListener(new VoteListener(position, holder.pushNumView, holder.pushIcon));
            holder.likeLayout.setClickable(!likedPosts.contains(post));

            // 等级，头衔，勋章
            if (null != post.getUser()) {
                // 等级
                if (LevelRegistry.isNormalLevel(post.getUser().getGroupId())) {
                    holder.levelView.setVisibility(View.VISIBLE);
                    holder.levelView.setText("lv." + LevelRegistry.getLevelWithinTier(post.getUser().getGroupId()));
                } else {
                    holder.levelView.setVisibility(View.GONE);
                }
                // 头衔
                String roleName = post.getUser().getRoleName();
                // The honor is hidden when the role name is empty or equals the roleNameFilter
                // string.
                holder.honorView.setVisibility(TextUtils.isEmpty(roleName) || context.getString(R.string.roleNameFilter).equals(roleName) ? View.GONE : View.VISIBLE);
                holder.honorView.setText(roleName);
                // 勋章
                List<MedalEntity> medalSlots = post.getUser().getMedalSlots();
                // Holders are recycled, so old medal images are removed first; the early return is
                // harmless because medals are the last thing bound.
                holder.medalContainer.removeAllViews();
                if (medalSlots == null || medalSlots.isEmpty()) {
                    return;
                }

                // Each medal is a 17dp square, center-cropped image added in slot order.
                for (int i = 0; i < medalSlots.size(); i++) {
                    LinearLayout.LayoutParams lp;
                    int px = DensityUtil.dip2px(context, 17.0f);
                    lp = new LinearLayout.LayoutParams(px, px);
                    ImageView img = new ImageView(context);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    holder.medalContainer.addView(img, lp);
                    ImageLoader.getInstance().display(medalSlots.get(i).getApp_image_url(), img);
                }
            }
        } else if (itemType == 1) {
            holder.headTitle.setText(posts.get(0).getContent());
        }
    }

    public void setListener(OnPostActionListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected int getItemType(int position) {
        // The first entry's local type decides the row type; a null or empty list counts as type
        // 0.
        List<PostEntityRefactor> posts = (List<PostEntityRefactor>) getItem(position);
        if (posts != null && posts.size() > 0) {
            return posts.get(0).getLocal_type();
        }
        return 0;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * The reply names comments by id. Found ones replace the row's list, and either outcome ends
     * the loading state with a full rebind.
     */
    private void loadOneComment(String commentId, final int position, final PostInPostView postView) {
        API.enqueueWrapped(ServiceManager.getIplayService().getOneCommentList(postId, commentId),
                new ApiCallback<PostCommentEntity>() {
                    @Override
                    public void onSuccess(PostCommentEntity entity) {
                        if (entity != null) {
                            List<PostEntityRefactor> posts = new ArrayList<>();
                            Map<String, PostEntityRefactor> commentMap = entity.getComments();
                            // The first id string may hold several comma-joined ids; e.g.
                            // "12,15,20" with 15 absent from the map yields the posts for 12 and
                            // 20, in that order.
                            String commentId = entity.getCommentIds().get(0);
                            if (commentId.contains(",")) {
                                String[] commentIds = commentId.split(",");
                                for (String id : commentIds) {
                                    PostEntityRefactor tmp = commentMap.get(id);
                                    if (tmp != null) {
                                        posts.add(tmp);
                                    }
                                }
                            } else {
                                PostEntityRefactor tmp = commentMap.get(commentId);
                                if (tmp != null) {
                                    posts.add(tmp);
                                }
                            }

                            // The row's existing list is cleared and refilled in place only when
                            // at least one comment was found; otherwise the old chain stays.
                            if (!posts.isEmpty()) {
                                ((List<PostEntityRefactor>) getItem(position)).clear();
                                ((List<PostEntityRefactor>) getItem(position)).addAll(posts);
                            }

                            postView.hideLoading();
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(IplayException e) {
                        Logger.log(TAG, "load one comment list error. " + e.toString());
                        // Clearing the flag lets the next bind re-enable the expand control so the
                        // user can retry.
                        expandedFlags.put(position, false);
                        postView.hideLoading();
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Views are looked up only for types 0 and 1; for any other type every field stays null.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {

        public ExpandTextView contentView;
        public BaseTextView locationView;
        public BaseTextView editorView;
        public ImageView avatarView;
        public ImageView pushIcon;
        public BaseTextView pushNumView;
        public PostInPostView commentView;
        public BaseTextView timeView;
        public BaseTextView headTitle;
        public View lastDivider;
        public LinearLayout likeLayout;
        public BaseTextView levelView;
        public BaseTextView honorView;
        public LinearLayout medalContainer;
        public PostViewHolder(View view, int type) {
            super(view);
            if (type == 0) {
                locationView = (BaseTextView) view.findViewById(R.id.textViewLocation);
                contentView = (ExpandTextView) view.findViewById(R.id.textview_b);
                editorView = (BaseTextView) view.findViewById(R.id.textViewEditor);
                pushNumView = (BaseTextView) view.findViewById(R.id.textViewPushNum);
                timeView = (BaseTextView) view.findViewById(R.id.textViewTime);
                avatarView = (ImageView) view.findViewById(R.id.imageViewHead);
                commentView = (PostInPostView) view.findViewById(R.id.ly_gentie);
                pushIcon = (ImageView) view.findViewById(R.id.imageViewPush);
                likeLayout = (LinearLayout) view.findViewById(R.id.zan);
                lastDivider = view.findViewById(R.id.viewLast);
                levelView = (BaseTextView) view.findViewById(R.id.tvLevel);
                honorView = (BaseTextView) view.findViewById(R.id.tvHonor);
                medalContainer = (LinearLayout) view.findViewById(R.id.llMedalContainer);
            } else if (type == 1) {
                headTitle = (BaseTextView) view.findViewById(R.id.textView_head);
            }
        }
    }

    /**
     * Handles like taps for one bound position and also receives the flip animation's progress.
     */
    public class VoteListener implements View.OnClickListener, FlipAnimation.ProgressListener {

        int position;
        ImageView imageView;
        BaseTextView textView;

        public VoteListener(int position, BaseTextView textView, ImageView imageView) {
            super();
            this.position = position;
            this.textView = textView;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            // The flip pivots on the icon's center, and fill-after keeps its final frame until
            // onProgress clears it.
            float midx = imageView.getWidth() / 2.0f;
            float midy = imageView.getHeight() / 2.0f;
            FlipAnimation animation = new FlipAnimation(midx, midy, true);
            if (animation != null) {
                animation.setListener(this);
                animation.setFillAfter(true);
                imageView.startAnimation(animation);
            }
            List<PostEntityRefactor> postList = (List<PostEntityRefactor>) getItem(position);
            if (postList != null) {

                // The vote goes to the row's last post, the same entry bindItem displays.
                PostEntityRefactor post = postList.get(postList.size() - 1);
                // The row updates before the server answers: clicks off, count shown as vote + 1
                // through vote_commend, and the post added to likedPosts. The callback only logs,
                // so a failed vote still shows as liked.
                v.setClickable(false);
                textView.setText(context.getResources().getString(R.string.vote_commend, (post.getVote() + 1)));
                textView.setTextColor(context.getResources().getColor(R.color.common_main_text_red));
                API.enqueueWrapped(ServiceManager.getCommentService().voteComment(MyApplication.appTag, postId, post.getCommentId()),
                        new ApiCallback<Object>() {
                            @Override
                            public void onSuccess(Object obj) {
                                Logger.logError(TAG, "Vote comment succeed.");
                            }

                            @Override
                            public void onFailed(IplayException e) {
                                Logger.log(TAG, "Vote comment failed.");
                            }
                        });
                likedPosts.add(post);
                // Records a NewsVote analytics event for each vote sent.
                MobclickAgent.onEvent(context, "NewsVote");
            }
        }

        @Override
        public void onProgress(float progress) {
            // Past the halfway point of the flip the icon switches to the liked drawable; at
            // exactly 1 the animation is cleared.
            if (progress > 0.5f) {
                imageView.setBackgroundResource(R.drawable.zan2_pgnews);
            }
            if (progress == 1) {
                imageView.clearAnimation();
            }
        }
    }

    /**
     * onPostClick comes from avatar, name, honor and level taps; onPostAnchored comes from row
     * clicks with the row's last post and the last touch Y.
     */
    public interface OnPostActionListener {
        void onPostClick(PostEntityRefactor post);
        void onPostAnchored(PostEntityRefactor post, View targetView, float touchY);
    }
}
