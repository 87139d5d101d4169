/*
 * Adapter for a mixed collection list that hands each row to one of four sub-adapters, chosen by
 * the row's CollectSetEntity type. getItemType passes that type to createItemViewHolder, which
 * asks the matching sub-adapter for a holder. Binding and clicks read the same type and give the
 * sub-adapter a one-item list holding the row's payload. The sub-adapters are shared by all rows,
 * so their item lists hold only the entity most recently bound or clicked. Jump rows are clicked
 * here directly, logging their tracker and opening the target screen with userId.
 */
package com.netease.cain.author.collect;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.cain.author.base.OtherJumpAdapter;
import com.netease.cain.constants.Analytics;
import com.netease.cain.mine.news.NewsCollectAdapter;
import com.netease.cain.mine.picset.PicSetCollectAdapter;
import com.netease.cain.mine.thread.ThreadCollectAdapter;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixed list of collected items; each type is delegated to the adapter that handles it.
 */
public class CollectAdapter extends BaseDragSortAdapter<CollectSetEntity, RecyclerView.ViewHolder> {
    private NewsCollectAdapter newsAdapter;
    private PicSetCollectAdapter picAdapter;
    private ThreadCollectAdapter threadAdapter;
    private OtherJumpAdapter jumpAdapter;
    /**
     * Used only as the user_id extra on jump clicks, which the OtherCollect activities read back
     * with a default of 0.
     */
    private int userId;

    public CollectAdapter(Context context,int userId) {
        super(context);
        newsAdapter = new NewsCollectAdapter(context);
        picAdapter = new PicSetCollectAdapter(context);
        threadAdapter = new ThreadCollectAdapter(context);
        jumpAdapter = new OtherJumpAdapter(context);
        this.userId=userId;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        // i is a TYPE_ constant from getItemType; TYPE_NEWS and any other value fall to the news
        // holder.
        switch (i) {
            case CollectSetEntity.TYPE_PIC:
                viewHolder = picAdapter.createItemHolder(viewGroup, i);
                break;
            case CollectSetEntity.TYPE_THREAD:
                viewHolder = threadAdapter.createViewHolder(viewGroup, i);
                break;
            case CollectSetEntity.TYPE_JUMP:
                viewHolder=jumpAdapter.createItemViewHolder(viewGroup,i);
                break;
            default:
                viewHolder = newsAdapter.createItemHolder(viewGroup, i);
                break;
        }
        return viewHolder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CollectSetEntity collectSetEntity = getItem(i);
        // A raw list, so one variable can carry any of the four payload types.
        List list = new ArrayList();
        // The sub-adapter gets a one-item list and binds its position 0
        switch (collectSetEntity.getType()) {
            case CollectSetEntity.TYPE_NEWS:
                list.add(collectSetEntity.getNewsItemEntity());
                newsAdapter.setItems(list);
                newsAdapter.bindHolder((NewsCollectAdapter.NewsItemHolder) viewHolder, 0);
                break;
            case CollectSetEntity.TYPE_THREAD:
                list.add(collectSetEntity.getThreadItemEntity());
                threadAdapter.setItems(list);
                threadAdapter.bindViewHolder((ThreadCollectAdapter.ThreadViewHolder) viewHolder, 0);
                break;
            case CollectSetEntity.TYPE_PIC:
                list.add(collectSetEntity.getPicItemEntity());
                picAdapter.setItems(list);
                picAdapter.bindHolder((PicSetCollectAdapter.PicSetItemHolder) viewHolder, 0);
                break;
            case CollectSetEntity.TYPE_JUMP:
                list.add(collectSetEntity.getOtherJumpEntity());
                // setItems must come first because bindItemViewHolder reads getItem(0). Without
                // it, the title would come from whichever row was set before.
                jumpAdapter.setItems(list);
                jumpAdapter.bindItemViewHolder((OtherJumpAdapter.ViewHolder) viewHolder, 0);
                break;
        }
    }


    @Override
    protected void onItemClick(RecyclerView.ViewHolder viewHolder, int i) {
        CollectSetEntity collectSetEntity = getItem(i);
        // Uses the same one-item handoff as binding, but the sub-adapter opens the detail screen
        // instead. TYPE_JUMP bypasses jumpAdapter so the user_id extra can be added.
        List list = new ArrayList();
        switch (collectSetEntity.getType()) {
            case CollectSetEntity.TYPE_NEWS:
                list.add(collectSetEntity.getNewsItemEntity());
                newsAdapter.setItems(list);
                newsAdapter.openDetail((NewsCollectAdapter.NewsItemHolder) viewHolder, 0);
                break;
            case CollectSetEntity.TYPE_THREAD:
                list.add(collectSetEntity.getThreadItemEntity());
                threadAdapter.setItems(list);
                threadAdapter.openThreadDetail((ThreadCollectAdapter.ThreadViewHolder) viewHolder, 0);
                break;
            case CollectSetEntity.TYPE_PIC:
                list.add(collectSetEntity.getPicItemEntity());
                picAdapter.setItems(list);
                picAdapter.openDetail((PicSetCollectAdapter.PicSetItemHolder) viewHolder, 0);
                break;
            case CollectSetEntity.TYPE_JUMP:
                // A jump row needs a non-null OtherJumpEntity, or these getter calls throw
                // NullPointerException.
                Analytics.onEvent(collectSetEntity.getOtherJumpEntity().getMobTracker());
                Intent intent = new Intent(context, collectSetEntity.getOtherJumpEntity().getJumpClass());
                // Sent as an int because the target activities read it with getIntExtra. Any other
                // type would make them fall back to 0.
                intent.putExtra("user_id",userId);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    protected int getItemType(int i) {
        CollectSetEntity collectSetEntity = getItem(i);
        return collectSetEntity.getType();
    }
}
