/*
 * Lists the available emoticon packs in a paged recycler view and shows each pack's download
 * state. The base activity calls createAdapter and loadData. A local broadcast receiver sends
 * download state changes into the adapter and refreshes the whole list when the number of
 * installed emoticons changes. The head bar's right button opens EmojiRemoveActivity, and a tip
 * view is added as the list header.
 */
package com.netease.cain.forum.publish.emoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.constants.Analytics;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.publish.emoji.adapter.EmoticonListAdapter;
import com.netease.cain.forum.publish.emoji.entity.EmoticonListItemEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.retrofit.progress.DownloadState;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.List;

public class EmoticonListActivity extends BaseRecyclerViewActivity<EmoticonListItemEntity> {

    /**
     * Created at field initialisation so that createAdapter and the receiver share this one
     * instance.
     */
    private final EmoticonListAdapter adapter = new EmoticonListAdapter(this);

    /**
     * One receiver handles two actions: download-state broadcasts go to the adapter row by row,
     * and emoticon-count changes reload the whole list.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() == "com.netease.iplay.EMOTICON_DOWNLOAD_STATE_CHANGED"){
                DownloadState state = (DownloadState) intent.getSerializableExtra("state");
                if(state != null){
                    adapter.updateDownloadState(state);
                }
            }else if(intent.getAction() == "com.netease.iplay.EMOTICON_NUM_CHANGED"){
                mCompositeReyclerView.refresh();
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, EmoticonListActivity.class);
        context.startActivity(intent);
    }

    private View createTipView() {
        View tip = View.inflate(this, R.layout.tishi_text, null);
        TextView head = (TextView) tip.findViewById(R.id.moreTopics);
        head.setText(R.string.emoticon_list_tip);
        head.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeMiddle));
        return tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeadBar.setTitle(R.string.addEmotion);
        mLineBlock.setVisibility(View.VISIBLE);
        mCompositeReyclerView.setHeaderView(createTipView(), true);
        mCompositeReyclerView.setCommonBackGroundColor(getResources().getColor(R.color.common_main_bg));
        // The footer loading layout is hidden.
        mCompositeReyclerView.getFooterLoadingLayout().setVisibility(View.GONE);

        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.btn_pgbbs1_set);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mHeadBar.setRightArea(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("MineEmoticon");
                EmojiRemoveActivity.start(EmoticonListActivity.this);
            }
        });

        // The same receiver is registered twice with different filters. The single
        // unregisterReceiver call in onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                downloadReceiver,  new IntentFilter("com.netease.iplay.EMOTICON_DOWNLOAD_STATE_CHANGED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                downloadReceiver,  new IntentFilter("com.netease.iplay.EMOTICON_NUM_CHANGED"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        return adapter;
    }

    /**
     * The page index is shifted by one before the request, so a pageNo of 0 asks the service for
     * page 1. loadedCount is not used.
     */
    @Override
    protected List<EmoticonListItemEntity> loadData(int pageNo, int pageLimit, int loadedCount,
                                                    boolean fromCache) throws IplayException {
        List<EmoticonListItemEntity> list =
                API.executeData(ServiceManager.getIplayService().getEmotionList(pageNo + 1, pageLimit), fromCache);
        return list;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onLoadFinished(boolean success) {
        super.onLoadFinished(success);
    }
}
