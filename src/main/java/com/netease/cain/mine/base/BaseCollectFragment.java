/*
 * A lazily loaded fragment that lists a user's collected items in a CompositeRecyclerView. Each
 * page load first tries the subclass's local pages when the user is logged in. If that gives
 * nothing, it fetches the whole remote list, caches it for page 0 when logged in, and returns the
 * requested slice. Subclasses supply the adapter, the remote fetch, local paging, caching and the
 * onDataLoaded hook. The adapter holds the edit-mode state, and toggling it switches scroll
 * loading off while editing and back on afterwards.
 */
package com.netease.cain.mine.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.common.AppSettings;
import com.netease.cain.exception.IplayException;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCollectFragment<T> extends LazyFragment implements Editable2 {

    /**
     * Null until onInitView runs, and isEditMode reports false until then.
     */
    protected BaseCollectAdapter adapter;

    private CompositeRecyclerView recyclerView;

    /**
     * Subclasses override both getters to give the empty-state image and text, and the defaults
     * pass -1 to setEmptyContent.
     */
    protected int getEmptyImageRes(){
        return -1;
    }

    protected int getEmptyTextRes(){
        return -1;
    }

    private CompositeRecyclerView.LoadListener<T> loadListener =
            new CompositeRecyclerView.SimpleLoadListener<T>() {
                // Records whether the last loadData page came from local storage, so
                // onLoadFinished knows whether to report the items.
                private boolean cached;
                @Override
                public List<T> loadData(int page, int pageSize, int loadedCount, boolean fromCache)
                        throws IplayException {
                    // Reset on each call so an earlier local load does not leak into a remote one.
                    cached = false;
                    List<T> list = null;
                    if(AppSettings.isLoggedIn()){
                        list = loadLocalPage(page, pageSize);
                    }
                    if(list == null || list.isEmpty()) {
                        List<T> fetched = fetchRemoteList();
                        if (fetched == null || fetched.isEmpty()){
                            return new ArrayList<>();
                        }

                        // The full remote list is stored only on the first page, so later pages do
                        // not cache it again.
                        if (AppSettings.isLoggedIn() && page == 0) {
                            cacheList(fetched);
                        }

                        // With pageSize 20 and page 1 the slice is 20 to 40. If 25 items were
                        // fetched, the end clamps to 25 and five items come back, and page 2
                        // starts at 40, which is at least 25, so it returns an empty list.
                        int startIndex = pageSize * page;
                        int endIndex = pageSize * page + pageSize;
                        if (startIndex >= fetched.size()) {
                            return new ArrayList<>();
                        }

                        endIndex = (endIndex > fetched.size()) ? fetched.size() : endIndex;
                        // subList returns a view backed by fetched, not a copy.
                        list = fetched.subList(startIndex, endIndex);
                    } else {
                        cached = true;
                    }

                    return list;
                }

                @Override
                public void onLoadFinished(boolean success) {
                    super.onLoadFinished(success);
                    if(cached){
                        // Runs only after a local load, and passes the adapter's whole item list,
                        // not just the last page.
                        onDataLoaded(adapter.getItems());
                    }
                }
            };

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_collect_fragment, container, false);
        recyclerView = (CompositeRecyclerView) view.findViewById(R.id.collectList);
        recyclerView.setGrayHeader();
        recyclerView.setPullToRefreshEnable(false);
        recyclerView.setLoadListener(loadListener);
        recyclerView.setEmptyContent(getEmptyImageRes(), getEmptyTextRes());
        recyclerView.addItemDecoration(new LineDividerDecoration(getContext()));
        // ※使用需要子类实现adapter
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadData() {
        // LazyFragment's load hook only starts a refresh, which runs loadListener through the list
        // view.
        refreshList();
    }

    @Override
    public void toggleEditMode() {
        // This is the state before the toggle, so true means edit mode is being left. If no items
        // remain at that point, the list reloads from scratch.
        if (this.isEditMode()){
            recyclerView.setScrollLoadEnable(true);
            if (adapter != null && adapter.getItems().size() == 0){
                recyclerView.refresh();
            }
        } else {
            recyclerView.setScrollLoadEnable(false);
        }
        if (adapter != null && adapter instanceof Editable2) {
            adapter.toggleEditMode();
        }

    }

    @Override
    public boolean isEditMode() {
        return adapter != null && adapter instanceof Editable2 ? adapter.isEditMode() : false;
    }

    /**
     * Requires onInitView to have run, since recyclerView is assigned there.
     */
    protected void refreshList() {
        recyclerView.refresh();
    }

    protected abstract BaseCollectAdapter createAdapter();

    protected abstract List<T> fetchRemoteList();

    protected abstract List<T> loadLocalPage(int pageIndex, int count) throws IplayException;

    protected abstract void cacheList(List<T> list) throws IplayException;

    protected abstract void onDataLoaded(List<T> items);
}
