/*
 * Connects a CompositeRecyclerView to abstract subclass hooks. onCreate inflates the layout and
 * installs loadListener and the subclass adapter, then onPostCreate starts the first refresh. For
 * each page the list calls loadListener, which hands the load, the has-more decision and the
 * finish callback to loadData, onDataReceived and onLoadFinished.
 */
package com.netease.cain.base;

import android.os.Bundle;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.exception.IplayException;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

import java.util.List;

/**
 * 带标题栏的分页列表页面：标题栏下是CompositeRecyclerView，子类提供adapter和每页数据。
 * 第一页在onCreate全部执行完之后才开始加载，所以子类可以在super.onCreate之后再读取intent里的参数。
 */
public abstract class BaseRecyclerViewActivity<T> extends BaseActivity {

    protected BaseHeadBar mHeadBar;
    /**
     * 标题栏下的分隔块，默认隐藏。
     */
    protected View mLineBlock;
    protected CompositeRecyclerView mCompositeReyclerView;

    /**
     * Bridges the list's callback interface to the overridable methods below; onBeforeUpdate is
     * left empty here and has no subclass hook.
     */
    private CompositeRecyclerView.LoadListener<T> loadListener = new CompositeRecyclerView.LoadListener<T>() {
        @Override
        public List<T> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
            return BaseRecyclerViewActivity.this.loadData(pageIndex, pageSize, loadedCount, fromCache);
        }

        @Override
        public Boolean hasMoreData(int pageSize, List<T> newlyLoadedData) {
            return onDataReceived(pageSize, newlyLoadedData);
        }

        @Override
        public void onBeforeUpdate() {
        }

        @Override
        public void onLoadFinished(boolean success) {
            BaseRecyclerViewActivity.this.onLoadFinished(success);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recyclerview);
        mHeadBar = (BaseHeadBar) findViewById(R.id.headBar);
        mLineBlock = findViewById(R.id.lineBlock);
        mCompositeReyclerView = (CompositeRecyclerView) findViewById(R.id.compositeRecyclerView);
        // Listener and adapter are both installed before onPostCreate's refresh, so the first page
        // load finds them in place.
        mCompositeReyclerView.setLoadListener(loadListener);
        mCompositeReyclerView.setAdapter(createAdapter());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mCompositeReyclerView.refresh();
    }

    /**
     * 创建列表的adapter，在onCreate里调用一次。
     */
    protected abstract BaseDragSortAdapter createAdapter();

    /**
     * 在异步线程加载一页数据，参数见{@link CompositeRecyclerView.LoadListener#loadData}；返回null表示加载失败。
     */
    protected abstract List<T> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException;

    /**
     * 是否还有下一页；返回null时按这一页的条数是否够pageSize判断。
     */
    protected Boolean onDataReceived(int pageSize, List<T> data) {
        // Null hands the decision to the list's page-size rule: e.g. 20 items with pageSize 20
        // means another page is tried, while 12 means the end.
        return null;
    }

    /**
     * 每次加载结束后在UI线程回调。
     */
    protected void onLoadFinished(boolean success) {
    }
}
