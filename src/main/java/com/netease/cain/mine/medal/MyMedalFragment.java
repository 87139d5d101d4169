/*
 * Lists the user's owned medals that are not being worn, shows a header of medal slots, and lets
 * the user wear a medal in a free slot. A lazy load triggers a refresh of the recycler view. Its
 * load listener fetches the medal info and filters out worn medals; on success it updates the
 * header and the adapter's wear mode and broadcasts "EVENT_CHANGE_MEDAL" with the slot data.
 * Wearing a medal calls the server and, on success, moves the medal into the cached slot list
 * locally instead of reloading. A local "EVENT_CHANGE_MEDAL_MY_MEDAL" broadcast forces a full
 * refresh.
 */
package com.netease.cain.mine.medal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.exception.IplayException;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyMedalFragment extends LazyFragment {
    @BindView(R.id.compositeRecyclerView)
    CompositeRecyclerView mCompositeRecyclerView;
    @BindView(R.id.medalHeader)
    MedalHeaderView medalHeader;

    private WearableMedalAdapter medalAdapter;
    /**
     * Holds the last response from getUserMedalInfo and is replaced on each load. The load
     * listener, the wear callback, the broadcast and both slot helpers all read it.
     */
    private UserMedalEntity medalInfo;
    private int availableCredit;
    /**
     * Blocks a second wear request while one is in flight: it is cleared before the request and
     * set back on success or on failure.
     */
    private boolean canFillSlot = true;

    public static MyMedalFragment newInstance() {
        return new MyMedalFragment();
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mymedal, container, false);
        ButterKnife.bind(this, rootView);

        // Registered here and unregistered in onDestroy; its broadcasts make the list reload.
        registerChangeMedalReceiver();
        medalAdapter = new WearableMedalAdapter(getActivity(), true);
        mCompositeRecyclerView.setAdapter(medalAdapter);
        mCompositeRecyclerView.setPullToRefreshEnable(false);
        mCompositeRecyclerView.setScrollLoadEnable(false);
        // This empty text shows when every owned medal is worn. onLoadFinished replaces it when
        // the user owns no medals at all.
        mCompositeRecyclerView.setEmptyContent(-1, R.string.no_more_unwear_medal);
        mCompositeRecyclerView.getLoadingView().setLoadBackGround(getResources().getColor(R.color.common_item_bg));
        mCompositeRecyclerView.setCommonBackGroundColor(getResources().getColor(R.color.medal_list_main_bg));

        mCompositeRecyclerView.setLoadListener(new CompositeRecyclerView.SimpleLoadListener() {
            List<MedalEntity> result;

            @Override
            public List loadData(int pageNo, int pageSize, int loadedCount, boolean fromCache) throws
                    IplayException {
                // The server's pages are 1-based, so the list's first page (pageNo 0) is requested
                // as page 1.
                medalInfo = API.executeData(ServiceManager.getKaService().getUserMedalInfo(pageNo + 1));
                if (medalInfo != null) {
                    availableCredit = medalInfo.getAvailable_credit();
                    List<MedalEntity> medalEntitys = medalInfo.getMedals();
                    List<MedalEntity> medalSlots = medalInfo.getMedal_slots();
                    // removeWornMedals filters the response's own medal list in place, so only
                    // unworn medals reach the adapter.
                    result = removeWornMedals(medalEntitys, medalSlots);
                } else {
                    result = null;
                }
                return result;
            }

            @Override
            public void onLoadFinished(boolean success) {
                super.onLoadFinished(success);
                if (success) {
                    // Switches to the "no medals" text only when the total medal count is zero,
                    // not merely when every owned medal is worn.
                    if (medalInfo != null && medalInfo.getMedal_num() == 0) {
                        mCompositeRecyclerView.setEmptyContent(-1, R.string.no_medal_num);
                    }
                    // The adapter offers the wear action only while some slot is still free.
                    medalAdapter.setWearMode(hasFreeSlot());
                    updateHeader(medalInfo);
                    sendMedalChangeBroadcast();
                }
            }
        });

        medalAdapter.setWearClickListener(new WearableMedalAdapter.WearClickListener() {
            @Override
            public void onWearClick(final MedalEntity medal, final int position) {
                // Ignores null medals and any click made while a wear request is pending.
                if (medal != null && canFillSlot) {
                    canFillSlot = false;
                    Analytics.trackEvent("MineMedalWere", "MedalName", medal.getMedal_name());
                    // The slot is chosen once and reused in onSuccess, so the local copy records
                    // the same slot id that was sent.
                    final int slotId = findFreeSlotId();
                    API.enqueueWrapped(ServiceManager.getKaService().fillUserMedalSlot(slotId, medal.getMedal_id()),
                            new ApiCallback<Object>() {
                                @Override
                                public void onSuccess(Object object) {
                                    canFillSlot = true;
                                    // The response may arrive after the fragment is detached; in
                                    // that case the local state and views are left untouched.
                                    if (isAdded() && medalInfo != null) {
                                        List<MedalEntity> medalSlots = medalInfo.getMedal_slots();
                                        if (medalSlots == null) {
                                            medalSlots = new ArrayList<>();
                                            medalInfo.setMedal_slots(medalSlots);
                                        }
                                        // Stamping the slot id and appending the medal to the worn
                                        // list lets hasFreeSlot and findFreeSlotId count that slot
                                        // as filled without a reload.
                                        medal.setSlot_id(slotId);
                                        medalSlots.add(medal);
                                        updateHeader(medalInfo);
                                        sendMedalChangeBroadcast();
                                        // Removes the row at the position captured when the wear
                                        // button was clicked.
                                        medalAdapter.removeItem(position);
                                        medalAdapter.setWearMode(hasFreeSlot());
                                    }
                                }

                                @Override
                                public void onFailed(IplayException e) {
                                    canFillSlot = true;
                                    if (isAdded()) {
                                        ToastUtils.showErrorToast(e.getExtraMsg());
                                    }
                                }
                            });
                }
            }
        });

        medalHeader.setMedalHaderListener(new MedalHeaderView.OnMedalClickListener() {
            @Override
            public void onUnlockClick(int slotIndex, int credit) {
                // Unlock clicks only show a message here; slotIndex and credit are not used.
                ToastUtils.showToast(getResources().getString(R.string.can_not_unlock));
            }

            @Override
            public void onSlotClick(int slotIndex, boolean wornItem) {
                ChangeMedalActivity.start(getActivity(), slotIndex, wornItem);
            }
        });

        return rootView;
    }

    private void sendMedalChangeBroadcast() {
        Intent intent = new Intent("EVENT_CHANGE_MEDAL");
        // Receivers get the worn list serialised by MedalSerializer plus the slot count and the
        // total count. Before any data has loaded, both counts are 0 and the list argument is
        // null.
        intent.putExtra("medalList", MedalSerializer.serialize(medalInfo == null ? null :
                medalInfo.getMedal_slots()));
        intent.putExtra("slotNum", medalInfo == null ? 0 : medalInfo.getMedal_slot_num());
        intent.putExtra("medalTotalNum", medalInfo == null ? 0 : medalInfo.getMedal_num());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void registerChangeMedalReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("EVENT_CHANGE_MEDAL_MY_MEDAL");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(changeMedalReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (changeMedalReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changeMedalReceiver);
        }
        super.onDestroy();
    }

    private BroadcastReceiver changeMedalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCompositeRecyclerView.refresh();
        }
    };

    /**
     * Removes from availableMedals every medal whose id matches a worn medal, changing and
     * returning the same list. A null or empty input returns availableMedals unchanged. For
     * example, available ids [4, 7, 9] with worn ids [7] leave [4, 9].
     */
    private List<MedalEntity> removeWornMedals(List<MedalEntity> availableMedals, List<MedalEntity> wornMedals) {
        if (availableMedals == null || wornMedals == null || wornMedals.isEmpty()) {
            return availableMedals;
        }

        Iterator<MedalEntity> iterator = availableMedals.iterator();
        while (iterator.hasNext()) {
            MedalEntity medal = iterator.next();
            for (int i = 0, size = wornMedals.size(); i < size; i++) {
                MedalEntity wornMedal = wornMedals.get(i);
                if (medal.getMedal_id() == wornMedal.getMedal_id()) {
                    iterator.remove();
                    break;
                }
            }
        }
        return availableMedals;
    }

    @Override
    protected void loadData() {
        // Hook called by LazyFragment; refresh starts a load through the listener's loadData.
        mCompositeRecyclerView.refresh();
    }

    private void updateHeader(UserMedalEntity userMedalEntity) {
        if (userMedalEntity != null) {
            medalHeader.bindData(userMedalEntity);
        }
    }

    // Returns the 1-based id of the first free slot, or -1 if there is none
    private int findFreeSlotId() {
        if (medalInfo == null) {
            return -1;
        }

        int totalSlotNum = medalInfo.getMedal_slot_num();
        // Marks each slot id from 1 to 3 that is taken and ignores ids outside that range. For
        // example, with 3 slots and worn slot ids [1, 3], the marks are [1, 0, 1], so the method
        // returns 2.
        int[] slotFillInfo = new int[3];
        List<MedalEntity> medalSlots = medalInfo.getMedal_slots();
        // With no worn medals, slot 1 is chosen without checking the slot count.
        if (medalSlots == null || medalSlots.isEmpty()) {
            return 1;
        }

        for (int i = 0, size = medalSlots.size(); i < size; i++) {
            MedalEntity medalEntity = medalSlots.get(i);
            int slotId = medalEntity.getSlot_id();
            if (slotId > 0 && slotId <= 3) {
                slotFillInfo[slotId - 1] = 1;
            }
        }

        for (int j = 0; j < totalSlotNum; j++) {
            if (slotFillInfo[j] == 0) {
                return j + 1;
            }
        }
        return -1;
    }

    /**
     * Uses the same marking as findFreeSlotId but counts the filled slots among the first
     * getMedal_slot_num. For example, 2 slots with worn ids [1, 2] give filledNum 2, which is not
     * less than 2, so the result is false. Returns false before data has loaded and true when no
     * medal is worn.
     */
    private boolean hasFreeSlot() {
        if (medalInfo != null) {
            int totalSlotNum = medalInfo.getMedal_slot_num();
            int[] slotFillInfo = new int[3];
            List<MedalEntity> medalSlots = medalInfo.getMedal_slots();
            if (medalSlots == null || medalSlots.isEmpty()) {
                return true;
            }

            for (int i = 0; i < medalSlots.size(); i++) {
                MedalEntity medalEntity = medalSlots.get(i);
                int slotId = medalEntity.getSlot_id();
                if (slotId > 0 && slotId <= 3) {
                    slotFillInfo[slotId - 1] = 1;
                }
            }

            int filledNum = 0;
            for (int j = 0; j < totalSlotNum; j++) {
                if (slotFillInfo[j] == 1) filledNum++;
            }
            return filledNum < totalSlotNum;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
