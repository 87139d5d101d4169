/*
 * One page of the gift list. It lazily loads paged card data for a single entrance (mobile, online
 * or welfare) into a CompositeRecyclerView whose first row is a search bar. The page index from
 * the arguments picks a GiftEntrance, whose two flags go into each getGiftList request. Each
 * loaded batch may receive one divider row before the first card that has end text, at most once
 * per refresh. Tapping a non-divider card sends an analytics event and opens the card's detail
 * screen.
 */
package com.netease.cain.boon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.SearchGiftPacActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.adapter.BoonCardAdapter;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.ChannelTags;
import com.netease.cain.entity.CardEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.TagResources;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;

import java.util.List;

public class GiftPackFragment extends LazyFragment {

    private int isWelfare;
    private int isMobileGame;

    private BoonCardAdapter adapter;
    private CompositeRecyclerView recyclerView;
    private View headerView;
    private GiftPackageView.GiftEntrance entrance;
    private int currentPage;

    /**
     * Stores the pager position in the arguments so it survives recreation of the fragment.
     */
    public static GiftPackFragment newInstance(int mCurrentPage) {
        GiftPackFragment fragment = new GiftPackFragment();
        Bundle args = new Bundle();
        args.putInt("mCurrentPage", mCurrentPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // With no arguments, currentPage stays 0, which selects the first entrance.
            currentPage = mBundle.getInt("mCurrentPage");
        }
        View view = inflater.inflate(R.layout.fragment_gift_pack, container,false);
        recyclerView = (CompositeRecyclerView) view.findViewById(R.id.compositeRecyclerView);

        // The index must be 0 to 2, because valueOf indexes GiftEntrance.values(). For example, 2
        // gives GIFT_BOON, so isWelfare is 1 and isMobileGame is 0.
        entrance = GiftPackageView.GiftEntrance.valueOf(currentPage);

        headerView = inflater.inflate(R.layout.search_header_view,null);
        ((ImageView)headerView.findViewById(R.id.searchBarBg)).setImageDrawable(getResources().getDrawable(R.drawable.shape_commend_bg));
        ((BaseTextView)headerView.findViewById(R.id.searchHint)).setText(R.string.shop_input_gift_name);
        // The whole header acts as a button that opens the search screen; it has no editable field
        // of its own.
        recyclerView.setHeaderView(headerView,true);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchGiftPacActivity.launch(getContext());
            }
        });


        if (entrance != null) {
            isWelfare = entrance.getIsWelfare();
            isMobileGame = entrance.getIsMobileGame();
            // The listener is only installed when an entrance exists, so data requests always
            // carry that entrance's flags.
            recyclerView.setLoadListener(new CompositeRecyclerView.SimpleLoadListener() {

                private boolean dividerInserted = false;

                private int lastPage;

                @Override
                public List loadData(int page, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
                    // Remembered so that onLoadFinished can tell whether the batch that just
                    // finished was the first page.
                    lastPage = page;
                    // The list is paged from 0 but the service counts from 1, so page 0 requests
                    // page 1. The flags are sent as strings, for example "1" and "0" for welfare.
                    List liBaoEntityList = API.executeData(ServiceManager.getKaService().getGiftList(
                            "" + isWelfare, "" + isMobileGame, page + 1));

                    // A new refresh starts at page 0 and clears the flag, so each refresh can
                    // place one divider again; later pages keep the earlier state.
                    dividerInserted = page == 0 ? false : dividerInserted;
                    dividerInserted = insertDivider(liBaoEntityList, dividerInserted);
                    return liBaoEntityList;
                }

                @Override
                public void onLoadFinished(boolean success) {
                    super.onLoadFinished(success);
                    // After the first page, with more than one item in the adapter, the list is
                    // positioned at index 1 with offset 0.
                    if (lastPage == 0 && adapter.getItems().size() > 1) {
                        recyclerView.setSelection(1, 0);
                    }
                }
            });
        }

        // The adapter is told whether this is the welfare list (isWelfare == 1); it stays 0 if no
        // entrance was set.
        adapter = new BoonCardAdapter(getActivity(), isWelfare == 1);
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                CardEntity cardEntity = (CardEntity) adapter.getItem(position);
                // type 1 is the divider row, which is not clickable
                if (1 != cardEntity.getType()) {
                    // The analytics event name follows the game's flags, checking welfare first,
                    // then mobile, then the generic gift list. Welfare cards report the card name;
                    // the others report the game name.
                    if (cardEntity.getGame().is_welfare()) {
                        Analytics.onEventWithValue("WelfareList", "CardName", cardEntity.getCard_name());
                        ChannelTags.onEvent(ChannelTags.welfareListTags());
                    } else if (cardEntity.getGame().getIs_mobile_game()) {
                        Analytics.onEventWithValue("MobList", "GameName", cardEntity.getGame().getName());
                        ChannelTags.onEvent(ChannelTags.mobListTags());
                    } else {
                        Analytics.onEventWithValue("GiftList", "GameName", cardEntity.getGame().getName());
                        ChannelTags.onEvent(ChannelTags.giftListTags());
                    }

                    LiBaoDetailActivity.startById(getActivity(), cardEntity.getId(), false);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setGrayHeader();

        return view;
    }

    @Override
    protected void loadData() {
        // Called by LazyFragment. Refreshing restarts at page 0, which also resets the divider
        // flag.
        recyclerView.refresh();
    }

    /**
     * Inserts a type-1 CardEntity at the index of the first card whose list status has non-empty
     * end text, shifting that card down one place. For example, [A, B, C] where only C has end
     * text becomes [A, B, divider, C] and returns true. It returns the flag unchanged when a
     * divider already exists or when the list is null or empty.
     */
    private boolean insertDivider(List<CardEntity> liBaoList, boolean dividerInserted) {
        if (!dividerInserted && liBaoList != null && !liBaoList.isEmpty()) {
            int size = liBaoList.size();
            for (int i = 0; i < size; i++) {
                CardEntity item = liBaoList.get(i);
                // The loop breaks right after inserting, so the size taken before the loop is
                // never used past the insert.
                if (!TextUtils.isEmpty(TagResources.getEndText(item.getList_status()))) {
                    CardEntity dt = new CardEntity();
                    dt.setType(1);
                    liBaoList.add(i, dt);
                    dividerInserted = true;
                    break;
                }
            }
        }
        return dividerInserted;
    }

}
