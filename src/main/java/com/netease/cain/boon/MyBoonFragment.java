/*
 * Lists the user's welfare cards page by page, with pull-down to reload and pull-up to load more.
 * loadPage asks NetApi for page pageNum. onDataLoaded collects the key numbers of cards whose type
 * contains the substantialBoon string and requests their exchange status. It copies status and end
 * time back into the cards, and showRecords adds them to the adapter. pageNum is shared state:
 * retry and pull-down reset it to 1, pull-up increments it, and a failed later page decrements it.
 * Tapping a card either starts an exchange or opens its detail page.
 */
package com.netease.cain.boon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.cain.R;
import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.adapter.GiftPackageAdapter;
import com.netease.cain.boon.entity.CodeEntity;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.boon.entity.MyCardEntity;
import com.netease.cain.leaf.lib.util.AdapterUtil;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.CardPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyBoonFragment extends LazyFragment implements AdapterView.OnItemClickListener {

  protected CardPullToRefreshListView listView;
  protected LoadingView loadingView;

  private GiftPackageAdapter adapter;
  private BaseTextView exchangeButton;

  /**
   * The page numbers count from 1. When pageNum is 1, showRecords clears the adapter before adding
   * items.
   */
  private int pageNum = 1;

  /**
   * Blocks a second ExchangeTask2 from starting; only the task's finish listener clears it.
   */
  private boolean exchanging = false;

  @Override
  public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_boon, null);

    listView = (CardPullToRefreshListView) contentView.findViewById(R.id.myPullToRefreshListView);
    loadingView = (LoadingView) contentView.findViewById(R.id.loadingview);
    exchangeButton = (BaseTextView) contentView.findViewById(R.id.ExchangeBoon);

    exchangeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), ExchangeActivity.class);
        startActivity(intent);
      }
    });

    loadingView.setNoContentTxt(getResources().getString(R.string.noBoon));

    listView.setPullRefreshEnabled(true);
    listView.setScrollLoadEnabled(true);
    listView.getRefreshableView().setDividerHeight(0);
    listView.getRefreshableView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

    listView.getRefreshableView().setOnItemClickListener(this);

    adapter = new GiftPackageAdapter(getActivity());
    listView.getRefreshableView().setAdapter(adapter);

    // 设置分割线
    listView.getRefreshableView().setDivider(getResources().getDrawable(R.color.common_line));
    listView.getRefreshableView().setDividerHeight((int) getResources().getDimension(R.dimen.line));

    // 设置重试monitor
    loadingView.setOnRetryListener(new LoadingView.RetryListener() {
      @Override
      public void onRetry() {
        // A retry always restarts from the first page, so showRecords replaces the list instead of
        // appending.
        pageNum = 1;
        loadPage();
      }
    });

    // 设置上下拉监听
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNum = 1;
        loadPage();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // The page is incremented before loading, and onError undoes it. For example, on page 3 a
        // pull-up requests 4; if that fails, pageNum goes back to 3 and the next pull-up asks for
        // 4 again.
        pageNum++;
        loadPage();
      }
    });

    return contentView;
  }

  @Override
  protected void loadData() {
    loadPage();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  /** 网络数据加载 */
  protected void loadPage() {
    NetApi.getInstance().loadWelfareCards("" + pageNum, new EntityResponseHandler<List<MyCardEntity>>() {
      @Override
      public void onError(Exception e, String content) {
        // Views are touched only while the fragment is still added, because the response can
        // arrive after it has been detached.
        if (isAdded()) {
          listView.onPullDownRefreshComplete();
          listView.onPullUpRefreshComplete();
          // The error view is shown only when the first page fails; a failed later page leaves the
          // loaded items in place.
          if (pageNum == 1) {
            loadingView.showLoadErrorNoText();
          } else {
            pageNum--;
          }
        }
      }

      @Override
      public void onSuccess(List<MyCardEntity> response) {
        if (isAdded()) {
          onDataLoaded(response);
        }
      }
    });
  }

  protected void onDataLoaded(final List<MyCardEntity> list) {
    List<String> keyno = new ArrayList<String>();
    // count is final so the exchangeCodes callback can reuse it to walk the same list.
    final int count = list.size();
    if (count == 0) {
      listView.onPullDownRefreshComplete();
      listView.onPullUpRefreshComplete();
      showRecords(list);
      return;
    }
    for (int i = 0; i < count; i++) {
      // Only cards whose type contains the localized substantialBoon text get a live status
      // lookup. If none match, the list is shown as received, with no second request.
      if (list.get(i).getType().contains(getResources().getString(R.string.substantialBoon))) {
        keyno.add(list.get(i).getKey_no() + "");
      }
    }
    if (keyno == null || keyno.size() == 0) {
      listView.onPullDownRefreshComplete();
      listView.onPullUpRefreshComplete();
      showRecords(list);
      return;
    }
    NetApi.getInstance().exchangeCodes(keyno, new EntityResponseHandler<CodeEntity>() {
      @Override
      public void onError(Exception e, String content) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        loadingView.showLoadErrorNoText();
      }

      @Override
      public void onSuccess(CodeEntity response) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        List<ExchangeInfo> result = response.getResults();
        // Each card's key_no is compared with every result's exchange_code. A card with no match
        // keeps its original status and end time. If several results match one card, the last one
        // wins.
        for (int i = 0; i < count; i++) {
          for(int j = 0; j < result.size(); j++){
            if(TextUtils.equals(list.get(i).getKey_no(),result.get(j).getExchange_code())){
              list.get(i).setStatus(result.get(j).getStatus());
              list.get(i).setEnd_time(result.get(j).getLast_exchange_time());
            }
          }
        }
        showRecords(list);
      }
    });
  }

  protected void showRecords(List<MyCardEntity> records) {
     // The adapter is cleared only for page 1, so later pages append to what is already shown.
     if (pageNum == 1) {
       adapter.clear();
     }
     // An empty first page goes to loadingView.showContent and leaves the list and adapter empty.
     if (pageNum == 1 && (records == null || records.size() == 0)) {
       loadingView.showContent();
     } else {
       // a page shorter than 20 items is the last one
       if (records == null || records.size() < 20) {
         listView.setHasMoreData(false);
       }
    loadingView.hide();
    AdapterUtil.addAllItems(adapter, records);

    adapter.notifyDataSetChanged();
    listView.setVisibility(View.VISIBLE);
     }
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    final MyCardEntity card = (MyCardEntity) arg0.getItemAtPosition(position);
    // Status 2, 3 or 4 starts an exchange instead of opening the detail page. The method returns
    // even while an exchange is running, so a tap then does nothing.
    if(card.getStatus() == 2 || card.getStatus() == 3 || card.getStatus() ==4) {
      if(!exchanging){
    ExchangeTask2 task = new ExchangeTask2(getActivity());
    task.execute(card.getKey_no().toString());
    exchanging = true;
    task.setOnExchangeFinishedListener(new ExchangeTask2.OnExchangeFinishedListener() {
          @Override
          public void onExchangeFinished(ExchangeInfo response) {
            exchanging = false;
          }
        });
      }
      return;
    }
    LiBaoDetailActivity.startById(getActivity(), card.getId(), false);
  }
}
