/*
 * Lists the medals a user can still wear and, on a tap, asks the server to put the chosen medal
 * into one slot. start passes the slot id and a flag through the Intent, and initViews reads them
 * back and wires the item click to fillMedalSlot. loadData supplies the rows from the user medal
 * info call. A successful fill sends a local broadcast with the action EVENT_CHANGE_MEDAL_MY_MEDAL
 * and closes the screen; a failed one shows the error message instead.
 */
package com.netease.cain.mine.medal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.exception.IplayException;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;

import java.util.List;

/**
 * 我的勋章列表--->选择勋章页面
 */
public class ChangeMedalActivity extends BaseRecyclerViewActivity<MedalEntity> {

    /**
     * Slot to fill, read from the Intent; defaults to 1 when the extra is absent.
     */
    private int slotId;

    /**
     * True when this screen replaces a worn medal rather than filling an empty slot; it only picks
     * the analytics event name, and defaults to true.
     */
    private boolean fromNotWearButton;
    private WearableMedalAdapter adapter;

    /**
     * @param ctx        上下文环境
     * @param slotId     槽位ID
     * @param unWearable 是否替换已经佩戴的勋章
     */
    public static void start(Context ctx, int slotId, boolean unWearable) {
        // The keys slotId and fromChangeNotWearButton must match the ones initViews reads back.
        Intent intent = new Intent();
        intent.putExtra("slotId", slotId);
        intent.putExtra("fromChangeNotWearButton", unWearable);
        intent.setClass(ctx, ChangeMedalActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    private void initViews() {
        slotId = getIntent().getIntExtra("slotId", 1);
        fromNotWearButton = getIntent().getBooleanExtra("fromChangeNotWearButton", true);

        mHeadBar.setBackBtnPic(R.drawable.btn_pgmedal6_close);
        mHeadBar.setTitle(getResources().getString(R.string.choose_medal));

        // The adapter comes from createAdapter. If it does not exist yet at this point, no
        // click listener is attached and taps do nothing.
        if (adapter != null) {
            adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    MedalEntity medalEntity = (MedalEntity) adapter.getItem(position);
                    fillMedalSlot(slotId, medalEntity);
                }
            });
        }

        // Pull-to-refresh and scroll loading are both turned off on the list, and an empty result
        // shows the no-more-unworn-medals text.
        mCompositeReyclerView.setEmptyContent(-1, R.string.no_more_unwear_medal);
        mCompositeReyclerView.setPullToRefreshEnable(false);
        mCompositeReyclerView.setScrollLoadEnable(false);
        mCompositeReyclerView.setFootNoMoreDataBackGround(R.color.common_item_bg);
    }

    private void fillMedalSlot(int slotId, MedalEntity medalEntity) {
        // A null item sends no request and tracks no event.
        if (medalEntity == null) {
            return;
        }

        // The flag changes only the tracked event: MineMedalChange when replacing a medal,
        // MineMedalPlus when adding one.
        if (fromNotWearButton) {
            Analytics.trackEvent("MineMedalChange",
                    "MedalName", medalEntity.getMedal_name());
        } else {
            Analytics.trackEvent("MineMedalPlus",
                    "MedalName", medalEntity.getMedal_name());
        }

        // The request runs asynchronously, so the screen stays open until one of the callbacks
        // below runs.
        API.enqueueWrapped(ServiceManager.getKaService().fillUserMedalSlot(slotId,
                medalEntity.getMedal_id()), new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                Intent intent = new Intent("EVENT_CHANGE_MEDAL_MY_MEDAL");
                // The broadcast goes out before finish so local receivers listening for this
                // action can refresh their medal views.
                LocalBroadcastManager.getInstance(ChangeMedalActivity.this).sendBroadcast(intent);
                ChangeMedalActivity.this.finish();
            }

            @Override
            public void onFailed(IplayException e) {
                // Skips the toast when the activity is already closing.
                if (!isFinishing()) {
                    ToastUtils.showErrorToast(e.getExtraMsg());
                }
            }
        });

    }


    @Override
    protected BaseDragSortAdapter createAdapter() {
        // Keeps the adapter in a field so initViews can attach the click listener and look up the
        // tapped item.
        adapter = new WearableMedalAdapter(this, false);
        return adapter;

    }

    @Override
    protected List<MedalEntity> loadData(int page, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        // The service is asked for page + 1; only available_slot_medals is used, and a null
        // response gives a null list.
        UserMedalEntity userMedalEntity = API.executeData(ServiceManager.getKaService().getUserMedalInfo(page+1));
        return userMedalEntity != null ? userMedalEntity.getAvailable_slot_medals() : null; //可佩戴勋章
    }
}
