/*
 * Lists the collected columns in a CompositeRecyclerView, with each row drawn by
 * JingXuanColumnItem and carrying a badge of new articles. The load listener fetches the collected
 * columns, then requests update counts using each topic id paired with that topic's cached newest
 * doc, and copies the counts onto the matching entries. A refresh is triggered by login, logout,
 * loadData, becoming visible with an expired cache, and a local broadcast for column like-state
 * changes. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.netease.cain.jingxuan.version20.column;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.constants.Analytics;
import com.netease.cain.entity.TopicUpdateEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.jingxuan.TopicNewestDocCache;
import com.netease.cain.jingxuan.entity.CollectedColumnEntity;
import com.netease.cain.jingxuan.version20.JingxuanArticlesActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.List;

public class JingXuanColumnFragment extends LazyFragment {
	private CompositeRecyclerView recyclerView;
	private BaseDragSortAdapter<CollectedColumnEntity, RecyclerView.ViewHolder> adapter;

	public static JingXuanColumnFragment newInstance() {
		return new JingXuanColumnFragment();
	}
	@Override
	protected void onLogin() {
		super.onLogin();
		// recyclerView is set only once onInitView has run, so a login or logout before the view
		// exists does nothing.
		if (recyclerView!=null) {
			recyclerView.refresh();
		}
	}
	@Override
	protected void onLogout() {
		if (recyclerView!=null) {
			recyclerView.refresh();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("com.netease.iplay.JINGXUAN_COLUMN_LIKE_STATE_CHANGED");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, filter);
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_jingxuan_column, container, false);
		recyclerView = (CompositeRecyclerView) view.findViewById(R.id.recyclerView);
		recyclerView.setGrayHeader();
		recyclerView.setLoadListener(loadListener);
		adapter = new BaseDragSortAdapter<CollectedColumnEntity, RecyclerView.ViewHolder>(getContext()) {

			@Override
			protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
				((JingXuanColumnItem)viewHolder.itemView).setValue(getItem(position));
			}

			@Override
			protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,
					int viewType) {
				// Each row is a new JingXuanColumnItem wrapped in an anonymous ViewHolder, so
				// binding and clicks reach the row through itemView.
				return new RecyclerView.ViewHolder(new JingXuanColumnItem(JingXuanColumnFragment.this.getContext())){};
			}

			@Override
			protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
				((JingXuanColumnItem)holder.itemView).clearUpdate();
				CollectedColumnEntity columnBean = getItem(position);
				
				Analytics.trackEvent("ColumnIndexList", 
						"ColumnName", columnBean.getTopicName(),
						"UpdateNumber", columnBean.getUpdateNum()+"");
				//开始新的页面
				JingxuanArticlesActivity.start(context, columnBean);
			}
			
		};
		recyclerView.setAdapter(adapter);
		LineDividerDecoration decoration = new LineDividerDecoration(getContext());
		decoration.setDividerSize(getContext().getResources().getDimensionPixelSize(R.dimen.jingxuanColumItemDecorationHeight));
		recyclerView.addItemDecoration(decoration);
		return view;
	}
	//刷新我的专栏
	@Override
	protected void loadData() {
		recyclerView.refresh();
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// Becoming visible refreshes only when the list's cache has expired. The null check covers
		// visibility before the view has been created.
		if (recyclerView != null && recyclerView.isCacheExpired()) {
			recyclerView.refresh();
		}
	}
	
	
	
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.netease.iplay.JINGXUAN_COLUMN_LIKE_STATE_CHANGED")) {
				recyclerView.refresh();
			}
		}
	};

	private CompositeRecyclerView.LoadListener loadListener = new CompositeRecyclerView.LoadListener() {
		@Override
		public List<CollectedColumnEntity> loadData(int page, int pageSize, int offset,
				boolean fromCache) throws IplayException {
			// If this request fails, the IplayException propagates and the whole load fails.
			List<CollectedColumnEntity> data = API.executeData(
					ServiceManager.getIplayService().getCollectedColumns());
			// Update counts are optional. If that request fails, the exception is swallowed and
			// the columns are returned with the counts they already had.
			try {
				List<TopicUpdateEntity> updateData = API.executeData(
						ServiceManager.getIplayService().getUpdateTopic(buildTopicIds(data), "v2"));
				if (updateData != null && !updateData.isEmpty()) {
					// For each update, the first column with the same topic id takes its count,
					// and updates with no matching column are skipped. With n columns and m
					// updates this makes up to n×m comparisons.
					for (TopicUpdateEntity updateEntity : updateData) {
						for (CollectedColumnEntity entity : data) {
							if (entity.getTopicId().equals(updateEntity.getTid())) {
								entity.setUpdateNum(updateEntity.getUpdateNum());
								break;
							}
						}
					}
				}
				
			} catch (IplayException e) {
				//Ignore
			}
			
			return data;
		}
		@Override
		public Boolean hasMoreData(int arg0, List arg1) {
			// Always false, so the list loads only a single page.
			return false;
		}
		@Override
		public void onLoadFinished(boolean success) {
			// Runs after every load, whether it succeeded or failed, marking the list as complete
			// and hiding the loading footer.
			recyclerView.setNoMoreData();
			recyclerView.getFooterLoadingLayout().setVisibility(View.GONE);
		}
		@Override
		public void onBeforeUpdate() {
		}
		
		
	};

	/**
	 * Joins topic ids with commas, adding a percent-encoded bar and the topic's cached newest doc
	 * when one exists. For example, topic 12 with newest doc D1 and topic 34 with none give
	 * "12%7CD1,34". Null items are skipped, and null or empty input gives an empty string.
	 */
	private String buildTopicIds(List<CollectedColumnEntity> collectData) {
		StringBuffer sb = new StringBuffer();
		if (collectData != null && !collectData.isEmpty()) {
			for (CollectedColumnEntity item : collectData) {
				if (item == null) continue;
				String tid = item.getTopicId();
				String newestDoc = TopicNewestDocCache.getNewestDoc(
								item.getTopicId());
				sb.append(tid);
				sb.append(TextUtils.isEmpty(newestDoc)? "" : "%7C" + newestDoc);
				sb.append(",");
			}
		}
		String temp = sb.toString();
		// Drops the trailing comma left after the last item.
		if (temp.endsWith(",")) {
			temp = temp.substring(0, temp.length()-1);
		}
		return temp;
	}
}
