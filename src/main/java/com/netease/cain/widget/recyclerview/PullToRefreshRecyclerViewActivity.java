/*
 * Demonstrates PullToRefreshRecyclerView with a header view, a click toast and timed loading.
 * onCreate turns on scroll loading, builds the adapter over a fixed list of letters, and registers
 * a refresh listener. Each listener callback waits one second on a Handler, ends the refresh, then
 * resets or extends the adapter's items. ItemAdapter draws each item as a row of white text on
 * black.
 */
package com.netease.cain.widget.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PullToRefreshRecyclerViewActivity extends Activity {
    HeaderFooterRecyclerView recyclerView;

    private List<String> items;
    PullToRefreshRecyclerView refreshLayout;
    private ItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_refresh_recyclerview);

        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.recyclerView);
        // setScrollLoadEnabled(true) creates and adds the footer, so the setHasMoreData(true) that
        // follows has a footer to put in RESET; with these calls in the other order it would
        // change nothing.
        refreshLayout.setScrollLoadEnabled(true);
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setHasMoreData(true);
        // The cast succeeds only for a HeaderFooterRecyclerView, which setScrollLoadEnabled above
        // already required.
        recyclerView = (HeaderFooterRecyclerView) refreshLayout.getRefreshableView();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        BaseTextView header = new BaseTextView(this);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        header.setBackgroundDrawable(new ColorDrawable(Color.GREEN));
        header.setTextColor(Color.RED);
        header.setText("I'm Header");
        recyclerView.addHeaderView(header);


        adapter = new ItemAdapter(this);
        // Arrays.asList gives a fixed-size list of 14 strings that cannot be appended to, so
        // loading more copies it into an ArrayList.
        items = Arrays.asList("A B C D E F G H I J K L M I".split(" "));
        adapter.setItems(items);
        // One Toast is reused, so each click replaces its text and shows it again instead of
        // creating a new toast.
        final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                String item = (String) adapter.getItem(position);
                toast.setText(item);
                toast.show();
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DragSortRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<DragSortRecyclerView> refreshView) {
                // After one second the refresh ends and the adapter goes back to the original 14
                // items.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.onPullDownRefreshComplete();
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<DragSortRecyclerView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Builds a new list of the current items plus the original ones, so each
                        // load adds 14 rows: 14, then 28, then 42.
                        refreshLayout.onPullUpRefreshComplete();
                        List<String> list = new ArrayList<String>();
                        list.addAll(adapter.getItems());
                        list.addAll(items);
                        adapter.setItems(list);
                        adapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
        });

    }

    /**
     * Uses the raw HeaderFooterAdapter type, so getItem returns Object and must be cast.
     */
    private class ItemAdapter extends HeaderFooterAdapter {


        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemViewType) {
            return createItemHolder(parent, itemViewType);
        }

        @Override
        protected void bindItemViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            bindItemHolder((ItemHolder)rawHolder, position);
        }

        public ItemAdapter(Context context) {
            super(context);
        }

        protected ItemHolder createItemHolder(ViewGroup parent, int itemViewType) {
            BaseTextView textView = new BaseTextView(parent.getContext());
            textView.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            textView.setTextColor(Color.WHITE);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            ItemHolder holder = new ItemHolder(textView);
            return holder;
        }

        protected void bindItemHolder(ItemHolder holder, int position) {
            // The items are the split strings, so the CharSequence cast holds for this data set.
            holder.textView.setText((CharSequence) getItem(position));
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            BaseTextView textView;

            public ItemHolder(View itemView) {
                super(itemView);
                // The cast requires the item view to be a BaseTextView, which createItemHolder
                // ensures.
                this.textView = (BaseTextView) itemView;
            }
        }
    }


}
