/*
 * A vertical LinearLayout that shows news items as a two-column grid of tappable function buttons.
 * It builds horizontal row layouts as needed and caches one holder per item in functionViews.
 * bindNewsItems reuses cached holders when the new list has the same size and contains every
 * current item; otherwise it clears everything and rebuilds. onDraw draws separators between rows
 * and a vertical centre line, using functionHeight as the row pitch. Each button's click logs an
 * analytics event tagged with specialName and opens its item through NewsNavigator.
 */
package com.netease.cain.special.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.news.entity.NewsItemEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题功能键view
 */
public class SpecialFunctionView extends LinearLayout {

    private static final String TAG = SpecialFunctionView.class.getSimpleName();

    /**
     * Keyed by the item itself, so whether a holder is reused depends on NewsItemEntity's equals
     * and hashCode.
     */
    private HashMap<NewsItemEntity, FunctionViewHolder> functionViews;

    private List<NewsItemEntity> newsItems;

    private String specialName;

    //分割线颜色
    private int decorationColor = getResources().getColor(R.color.color_function_decoration);
    private Paint paint;

    //分割线宽度
    private float lineWidth = getResources().getDimension(R.dimen.line);

    //每行高度
    private int functionHeight = resolveFunctionHeight(R.dimen.functionHeight);

    public SpecialFunctionView(Context context) {
        this(context, null);
    }

    public SpecialFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        functionViews = new HashMap<>();
        newsItems = new ArrayList<>();
        paint = new Paint();
    }

    /**
     * 绑定数据
     *
     * @param newsItems 功能键建
     */
    public void bindNewsItems(List<NewsItemEntity> newsItems) {
        // Example: current [A,B] and new [B,A] have the same size and contain each other, so the
        // cached views stay in their old order and only get new icons and titles; a new [A,B,C]
        // differs in size, so all views are removed.
        if (!newsItems.containsAll(this.newsItems) || newsItems.size() != this.newsItems.size()) {
            functionViews.clear();
            removeAllViews();
        }
        this.newsItems = newsItems;
        int functionCount = newsItems.size();

        // Row index i/2 puts items 0 and 1 in row 0, items 2 and 3 in row 1, and so on; this list
        // collects only the rows created in this call.
        List<LinearLayout> rows = new ArrayList<>();

        for (int i = 0; i < functionCount; i++) {
            int row = i / 2;

            NewsItemEntity newsItem = newsItems.get(i);
            FunctionViewHolder holder = functionViews.get(newsItem);
            if (holder == null) {
                holder = createFunctionView(newsItem, i);
                functionViews.put(newsItem, holder);

                // Zero width with weight 1 splits each row equally between its two cells.
                LayoutParams layoutParams = new LayoutParams(0, resolveFunctionHeight(R.dimen.functionHeight), 1);
                holder.itemView.setLayoutParams(layoutParams);
                if (row < rows.size()) {
                    rows.get(row).addView(holder.itemView);
                } else {
                    LinearLayout rowLayout = new LinearLayout(getContext());
                    rowLayout.setOrientation(HORIZONTAL);
                    rowLayout.addView(holder.itemView);
                    addView(rowLayout);
                    // When the last item starts a new row (an odd count), a blank view with the
                    // same params fills the second cell so the item keeps half the width. For
                    // example, 5 items give [0,1], [2,3], [4,blank]; that last row is never added
                    // to rows because nothing else goes into it.
                    if (i == functionCount - 1) {
                        View view = new View(getContext());
                        view.setLayoutParams(layoutParams);
                        rowLayout.addView(view);
                    } else {
                        rows.add(rowLayout);
                    }
                }
            } else {
                // A reused holder only gets its icon (the first image source) and title refreshed,
                // so getImgsrc must be non-empty.
                ImageLoader.getInstance().display(newsItem.getImgsrc().get(0), holder.iconView);
                holder.titleView.setText(newsItem.getTitle());
            }
        }

        // Requests a redraw so the separator lines follow the new row count.
        invalidate();
    }

    /**
     * 创建功能键建view
     *
     * @param newsItem 新闻对象
     * @param position 在功能键中的位置
     * @return 功能键view的holder
     */
    @NonNull
    private FunctionViewHolder createFunctionView(final NewsItemEntity newsItem, final int position) {
        // Inflated without a parent; bindNewsItems sets the layout params afterwards.
        View root = LayoutInflater
                .from(getContext())
                .inflate(R.layout.item_special_function, null);
        FunctionViewHolder holder = new FunctionViewHolder(root);

        ImageLoader.getInstance().display(newsItem.getImgsrc().get(0), holder.iconView);
        holder.titleView.setText(newsItem.getTitle());

        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("SpecialName", specialName);
                map.put("FunctionName", newsItem.getTitle());
                MobclickAgent.onEvent(getContext(), "SpecialFunction", map);

                // The position passed is the item's index at the time its view was created,
                // captured by this listener.
                NewsNavigator.openNewsItemWithoutSource(getContext(), position, newsItem, false, true);
            }
        });

        return holder;
    }

    /**
     * When the functionHeight resource is a theme attribute reference, the attribute is resolved
     * through the current theme into a pixel offset; otherwise dimenId is read directly as a
     * dimension in pixels.
     */
    private int resolveFunctionHeight(int dimenId){
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.functionHeight, outValue, true);
        int functionHeight=0;
        if (outValue.type == TypedValue.TYPE_ATTRIBUTE) {
            int styledAttrId = outValue.data;
            int[] attrs = new int[] { styledAttrId };
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs);
            functionHeight = typedArray.getDimensionPixelOffset(0, 0);
            typedArray.recycle();
        }else{
            functionHeight = getResources().getDimensionPixelOffset(dimenId);
        }
        return functionHeight;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        paint.setColor(decorationColor);
        paint.setStrokeWidth(lineWidth);
        int childCount = getChildCount();
        // With childCount rows, childCount-1 horizontal lines are drawn at multiples of
        // functionHeight; for example, 3 rows at 100px give lines at y=100 and y=200.
        for (int i = 0; i < childCount - 1; i++) {
            canvas.drawLine(0, (i + 1) * functionHeight, width,
                    (i + 1) * functionHeight, paint);
        }
        // A full-height vertical line at half the width separates the two columns.
        canvas.drawLine(width / 2, 0f, width / 2, height, paint);
    }

    class FunctionViewHolder {
        public View itemView;
        public ImageView iconView;
        public BaseTextView titleView;

        public FunctionViewHolder(View itemView) {
            this.itemView = itemView;
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.titleView = (BaseTextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }
}
