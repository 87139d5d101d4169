/*
 * Lists the games the user follows, taken from the server when the user is logged in and otherwise
 * from the local AttentionDao copy. onInitView finds the list and loading views and calls
 * initAdapter, which builds the adapter and starts loadData. loadData passes its result to
 * showData. A follow-change broadcast reloads the list from the database through onEventReceived.
 */
package com.netease.cain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.cain.R;
import com.netease.cain.adapter.AttentionAdapter;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseRetainFragment;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.localdb.AttentionDao;
import com.netease.cain.widget.loadingview.LoadingView;

import java.util.List;

import org.json.JSONArray;

public class MyAttentionJxFragment extends BaseRetainFragment {

    protected ListView listView;
    protected AttentionAdapter adapter;
    protected LoadingView loadingView;

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_attention_jx, null);
        listView = (ListView) view.findViewById(R.id.listView);
        loadingView = (LoadingView) view.findViewById(R.id.loadingview);
        loadingView.setNoContentTxt("你还未关注任何精选栏目");
        initAdapter();
        return view;
    }

    protected void initAdapter() {
        adapter = new AttentionAdapter(getActivity());
        loadData();
    }


    protected void onEventReceived(Intent intent) {
        // Events sent by this same class are skipped. getClass() returns the runtime class, so for
        // MyAttentionJxFragment_ the name compared is MyAttentionJxFragment_.
        if (getClass().getSimpleName().equals(intent.getStringExtra("EVENT_FROM"))) {
            return;
        }
        List<AttentionEntity> entities = AttentionDao.findByMobileGame(null);
        adapter.setAttentionList(entities);
        adapter.notifyDataSetChanged();
    }

    protected void loadData() {
        boolean showFromDb = true;
        List<AttentionEntity> entities = null;
        if (AppSettings.isLoggedIn()) {
            // Only code 0 uses the network list and overwrites the database with it. Any other
            // code, or being logged out, falls back to the stored rows.
            ResultCode rs = Requests.user_follow_game.executeGet();
            switch (rs.code) {
                case 0:
                    entities = JsonUtil.toList((JSONArray) rs.info, AttentionEntity.class);
                    AttentionDao.replaceAll(entities);
                    showFromDb = false;
                    break;
            }
        }
        if (showFromDb) {
            entities = AttentionDao.findByMobileGame(null);
        }
        showData(entities);
    }

    protected void showData(List<AttentionEntity> entities) {
        adapter.setEntities(entities);
        adapter.setAttentionList(entities);
        listView.setAdapter(adapter);
        if (entities == null || entities.size() == 0) {
            // With no rows, loadingView.showContent() runs 1000 ms later on the looper of the
            // thread that called showData. MyAttentionJxFragment_ makes that thread the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.showContent();
                }
            }, 1000);
        } else {
            loadingView.hide();
        }
    }

}
