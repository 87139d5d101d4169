/*
 * Shows the tools grid. onInitView binds the view and attaches a grid divider and a ToolAdapter to
 * a CompositeRecyclerView. It also registers a load listener that fetches the tools list
 * synchronously and appends a placeholder entry. The list is requested only when loadData calls
 * refresh. Tapping a cell opens its redirect URL in WebViewActivity with the stored battle tag
 * appended, and records an analytics event for the first two positions.
 */
package com.netease.cain.tool;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.WebViewActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Analytics;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.BattleTagEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.decoration.GridDividerDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ToolsFragment extends LazyFragment {


    @BindView(R.id.compositeRecyclerView)
    CompositeRecyclerView mCompositeRecyclerView;

    ToolAdapter adapter;
    /**
     * Holds the divider decoration; it is only added to the recycler view in onInitView.
     */
    GridDividerDecoration headerAdapter;

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tools, container, false);
        ButterKnife.bind(this, rootView);
        headerAdapter = new GridDividerDecoration(getContext());
        mCompositeRecyclerView.addItemDecoration(headerAdapter);
        adapter = new ToolAdapter(getActivity());
        mCompositeRecyclerView.setAdapter(adapter);
        mCompositeRecyclerView.setCommonBackGroundPic(R.drawable.bg_pgtool);
        mCompositeRecyclerView.setLoadListener(new CompositeRecyclerView.SimpleLoadListener() {
            @Override
            public List loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
                // The request runs synchronously inside the listener's loadData and lets
                // IplayException propagate; a null list skips the placeholder and is returned as
                // is.
                List<ToolEntity> list = API.executeData(ServiceManager.getIplayService().getToolsList());
                if (list != null) {
                    addComingSoon(list);
                }
                return list;
            }

            @Override
            public void onLoadFinished(boolean success) {
                super.onLoadFinished(success);
                // Hides the footer loading view after each load, whether or not it succeeded.
                mCompositeRecyclerView.getFooterLoadingLayout().setVisibility(View.GONE);
            }
        });
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View view) {
                ToolEntity toolEntity = adapter.getItem(pos);
                String redirectUrl = toolEntity.getRedirectUrl();
                // Stays empty when no battle tag is stored, so the redirect URL is then opened
                // unchanged.
                String battleTagKey = "";
                BattleTagEntity battleTagEntity = AppSettings.getBattleTag();
                if (battleTagEntity != null) {
                    try {
                        battleTagKey = battleTagEntity.getBattleTag();
                        // A tag such as Name#1234 becomes Name-1234. URLEncoder leaves letters,
                        // digits and '-' alone, so that value is appended as is, while spaces
                        // become '+' and other characters are percent-encoded in UTF-8.
                        battleTagKey = battleTagKey.replaceAll("#", "-");
                        //对battleTagKey进行编码
                        battleTagKey = URLEncoder.encode(battleTagKey, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The placeholder entry has no redirect URL, so tapping it opens nothing.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    WebViewActivity.start(getActivity(), redirectUrl + battleTagKey);
                }
                // Events are tied to grid positions, not tool ids, so a change in the server's
                // order changes which tool each event counts.
                if (pos == 0) {
                    Analytics.onEvent("LadderChart");
                } else if (pos == 1) {
                    Analytics.onEvent("GreatStrategy");
                }
            }
        });
        return rootView;
    }

    /**
     * Adds an entry whose only field is the localized coming-soon name; ToolAdapter renders the
     * last position as the placeholder cell.
     */
    private void addComingSoon(List<ToolEntity> toolEntityList) {
        if (toolEntityList != null) {
            ToolEntity toolEntity = new ToolEntity();
            toolEntity.setName(getString(R.string.coming_soon));
            toolEntityList.add(toolEntity);
        }
    }


    @Override
    protected void loadData() {
        mCompositeRecyclerView.refresh();
    }

}
