/*
 * Draws the earlier floors of a comment chain as a stack of nested boxes inside a vertical
 * LinearLayout. setPostList takes the chain together with a map of remembered line counts keyed by
 * floor, then refreshItems rebuilds the children: each entry except the last becomes a reused row
 * view, split lines and an optional expand row are inserted, and padding grows with the number of
 * visible levels. dispatchDraw paints one filled and outlined rectangle per level behind the
 * children, each 10px further in than the one before. Clicks on a row go to the shared
 * OnPostActionListener along with the raw touch Y recorded on press.
 */
package com.netease.cain.news.post;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class PostInPostView extends LinearLayout {

    private LayoutInflater inflater;
    private List<PostEntityRefactor> postList;
    /**
     * Row views are cached by position through weak references, so a row is reused while it is
     * still alive and inflated again after it has been collected.
     */
    private SparseArray<WeakReference<View>> itemViews;
    /**
     * Supplied by the caller and keyed by floor number; it keeps expanded line counts across
     * rebuilds so a rebound row shows the same number of lines.
     */
    private SparseArray<Integer> maxLines;
    /**
     * Number of leading rows that are followed by a split line; visibleCount is the number of
     * nested boxes that dispatchDraw paints.
     */
    private int collapsedCount;
    private int visibleCount;
    private View expandView;
    private ProgressBar loadProgress;
    private PostAdapter.OnPostActionListener clickListener;
    private boolean expandable = false;
    private Paint paint;
    /**
     * Unit 1 is dip: a 0dp left and 29dp right inset, shared by the split lines and the drawn
     * boxes.
     */
    private final float leftMargin = TypedValue.applyDimension(1, 0, getResources().getDisplayMetrics());
    private final float rightMargin = TypedValue.applyDimension(1, 29, getResources().getDisplayMetrics());

    public PostInPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PostInPostView(Context context) {
        this(context, null);
    }

    public PostInPostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCommentClickListener(PostAdapter.OnPostActionListener clickListener) {
        this.clickListener = clickListener;
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        paint = new Paint();
        setOrientation(VERTICAL);
        itemViews = new SparseArray<>();
    }

    /**
     * maxLines must be non-null and is stored even when poslist is null; a null list leaves the
     * current rows untouched.
     */
    public void setPostList(List<PostEntityRefactor> poslist,SparseArray<Integer> imageViewsArray) {
        if(imageViewsArray == null) {
            throw new IllegalArgumentException("maxLinesArrayShouldNotBeNull");
        }
        this.maxLines = imageViewsArray;
        if (poslist != null) {
            this.postList = poslist;
            refreshItems();
        }
    }

    // 按楼层数重建子楼层view, 并按层数设置嵌套边距
    private void refreshItems() {
        // Needs layout params already set by the parent, since the height is written to them
        // without a check.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.removeAllViews();
        setPadding(0,0,0,0);
        expandable = false;
        // The final entry is never shown as a row, so a list of one entry or none hides the view.
        if (postList == null || postList.size() <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            int buildLevel = postList.get(postList.size() - 1).getBuildLevel();
            // Expandable when the last floor is 6 or more but the list is shorter than that floor,
            // for example 4 entries with a last floor of 10.
            if (buildLevel >= 6 && postList.size() < buildLevel) {
                expandable = true;
            }

            // Example: 8 entries give collapsedCount 2 and visibleCount 5; 4 entries give 0 and 3,
            // or 4 when expandable.
            collapsedCount = postList.size() - 5 - 1;
            collapsedCount = Math.max(0, collapsedCount);

            visibleCount = postList.size() - 1 - collapsedCount;

            if (expandable) {
                visibleCount++;
            }

            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();

            // Padding starts from zero after the reset above, so it is 10px for each level beyond
            // the first: visibleCount 4 gives 30px on top, left and right.
            paddingTop += (visibleCount - 1) * 10;
            paddingBottom += 0;
            paddingLeft += (visibleCount - 1) * 10;
            paddingRight += (visibleCount - 1) * 10;

            setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);

            for (int i = 0; i < postList.size() - 1; i++) {

                final PostEntityRefactor item = postList.get(i);
                View postView;
                final ViewHolder holder;

                WeakReference<View> ref = itemViews.get(i);

                if (ref != null && ref.get() != null) {
                    postView = ref.get();
                    holder = (ViewHolder) postView.getTag();
                } else {
                    postView = inflater.inflate(R.layout.post_in_post_item, this, false);
                    itemViews.put(i, new WeakReference<View>(postView));
                    holder = new ViewHolder(postView);
                    postView.setTag(holder);
                }
                // Listeners are set again on every rebuild so that a reused view points at its
                // current item.
                holder.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onPostAnchored(item, null, holder.touchY);
                    }
                });

                // Returning false lets the click still fire, and ACTION_DOWN arrives before the
                // click, so touchY is current when onPostAnchored reads it.
                holder.container.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            holder.touchY = event.getRawY();
                        }
                        return false;
                    }
                });
                BaseTextView from = holder.fromText;
                BaseTextView floor = holder.floorText;
                ExpandTextView textView = holder.contentView;

                // The name uses nu first; without it, anonymous authors get the default name and
                // the others their nickname.
                if(TextUtils.isEmpty(item.getUser().getNu())) {
                    if(item.isAnonymous()) {
                        from.setText(getResources().getString(R.string.default_user_name));
                    } else {
                        from.setText(item.getUser().getNickname());
                    }
                } else {
                    from.setText(item.getUser().getNu());
                }

                floor.setText(item.getBuildLevel() + "");
                // Html.fromHtml followed by toString keeps the text and drops markup and styling.
                textView.setText(Html.fromHtml(item.getContent()).toString());

                // A floor that was never expanded starts collapsed; an expanded one comes back
                // with the line count saved by onExpanded.
                if (maxLines.get(item.getBuildLevel()) == null) {
                    textView.collapse();
                } else {
                    textView.setMaxLines(maxLines.get(item.getBuildLevel()));
                }

                textView.setOnExpandListener(new ExpandTextView.OnExpandListener() {
                    @Override
                    public void onExpanded(int line) {
                        //记录展开后的行数, 用于下次的显示
                        maxLines.put(item.getBuildLevel(),line);
                    }
                });
                addView(postView);

                // Split lines follow only the first collapsedCount rows, so rows from index
                // collapsedCount onward get none.
                if(i < collapsedCount) {
                    addView(getSplitLine());
                }

                // When floors are missing, the expand row goes after the second row; the same
                // cached view is added again on each rebuild after removeAllViews detached it.
                if (i == 1 && expandable) {
                    addView(getExpandView());
                }
            }
            invalidate();
        }
    }

    private View getSplitLine() {
        View split = new View(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = (int)leftMargin;
        params.rightMargin = (int)rightMargin;
        split.setLayoutParams(params);
        split.setBackgroundColor(getResources().getColor(R.color.C_3F2D21));
        return split;
    }

    /**
     * Inflated once and reused; loadProgress exists only after the first call, so showLoading and
     * hideLoading do nothing before it.
     */
    public View getExpandView() {
        if (expandView == null) {
            expandView = inflater.inflate(R.layout.post_in_post_expand, this, false);
            loadProgress = (ProgressBar) expandView.findViewById(R.id.loadProgress);
        }
        return expandView;
    }

    public void showLoading() {
        if (loadProgress != null) {
            loadProgress.setVisibility(VISIBLE);
        }
    }


    public void hideLoading() {
        if (loadProgress != null) {
            loadProgress.setVisibility(GONE);
        }
    }

    static class ViewHolder {
        View container;
        BaseTextView fromText;
        BaseTextView floorText;
        ExpandTextView contentView;
        float touchY;  // 每次touch ACTION_DOWN 会重新设置

        public ViewHolder(View view) {
            container = view.findViewById(R.id.ll_container);
            fromText = (BaseTextView) view.findViewById(R.id.postFrom);
            floorText = (BaseTextView) view.findViewById(R.id.postFloor);
            contentView = (ExpandTextView) view.findViewById(R.id.postContent);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.post_in_post_line));
        paint.setStyle(Paint.Style.STROKE);
        RectF rectF = new RectF();

        int childCount = getChildCount();

        // Children are counted from the end: box i belongs to the i-th child from the bottom,
        // starts i*10px from the top and from each side, and ends at that child's bottom, so the
        // boxes nest. Each box is filled, then outlined, and super.dispatchDraw draws the children
        // over them afterward.
        for (int i = 0; i < visibleCount; i++) {
            View child = getChildAt(childCount - i - 1);
            if (child == null) {
                continue;
            }
            // Example with width 500 and rightMargin 58px: box 0 spans x from 1 to 441, and box 2
            // spans 21 to 421.
            rectF.left = leftMargin + i * 10 + 1;
            rectF.right = getWidth() - i * 10 - 1 - rightMargin;
            rectF.top = i * 10 + 1;
            rectF.bottom = child.getBottom() - 1;

            paint.setColor(getResources().getColor(R.color.C_C3B08E_20));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectF,paint);

            paint.setColor(getResources().getColor(R.color.C_C2B3A0));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rectF,paint);
        }
        super.dispatchDraw(canvas);
    }
}
