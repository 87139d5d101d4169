/*
 * Abstract lazily loaded fragment that lists pages of T in a CompositeRecyclerView. onInitView
 * inflates the layout, binds the view, styles the list and installs the adapter from
 * createAdapter. Each page is then pulled through a listener that forwards to the subclass's
 * four-argument loadData. The no-argument loadData only refreshes the list, so it needs onInitView
 * to have bound mCompositeView first.
 */
package com.netease.cain.author.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.exception.IplayException;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

import java.util.List;

public abstract class OtherBaseLazyFragment<T> extends LazyFragment {

    @BindView(R.id.CompositeView)
    protected CompositeRecyclerView mCompositeView;

    @Override
    public View onInitView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.base_fragment_recycleview, viewGroup, false);
        // Binding must come before the mCompositeView calls below, since the field is null until
        // this runs.
        ButterKnife.bind(this, view);
        mCompositeView.setMultiple(1.0F);
        mCompositeView.setGrayHeader();
        mCompositeView.setLoadListener(new CompositeRecyclerView.SimpleLoadListener() {

            @Override
            public List<T> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
                // The outer-class qualifier is required because the listener's own loadData has
                // the same signature, so an unqualified call would recurse into itself.
                return OtherBaseLazyFragment.this.loadData(pageIndex, pageSize, loadedCount, fromCache);
            }
        });
        mCompositeView.setFootNoMoreDataBackGround(R.color.common_item_bg);
        mCompositeView.setAdapter(createAdapter());
        return view;
    }

    @Override
    protected void loadData() {
        mCompositeView.refresh();
    }

    protected abstract BaseDragSortAdapter createAdapter();

    protected abstract List<T> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException;
}
