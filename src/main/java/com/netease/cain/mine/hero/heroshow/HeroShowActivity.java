/*
 * Screen that lists a user's heroes in two sections, selected and not selected, and lets the user
 * move a hero between them. The CompositeRecyclerView load listener fetches AllHeroEntity, keeps
 * both lists in fields, and flattens them with buildHeroList into section, empty and hero rows for
 * HeroShowAdapter. A remove or show tap sends a request and, on success, rebuilds the rows from
 * the same lists with the tapped hero moved. canRequest allows one such request at a time, and a
 * local broadcast of changed battle info closes the screen.
 */
package com.netease.cain.mine.hero.heroshow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.dialog.LoadingDialogImpl1;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.BattleTagEntity;
import com.netease.cain.mine.hero.herobound.HeroUnboundActivity;
import com.netease.cain.mine.hero.herolist.AllHeroEntity;
import com.netease.cain.mine.hero.herolist.MyHeroEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.retrofit.response.ApiResponse;
import com.netease.cain.retrofit.response.ResultStatus;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeroShowActivity extends BaseActivity {

    @BindView(R.id.compositeRecyclerView)
    CompositeRecyclerView compositeRecyclerView;
    @BindView(R.id.baseHeadBar)
    BaseHeadBar baseHeadBar;
    @BindView(R.id.llShowEmpty)
    LinearLayout llShowEmpty;
    @BindView(R.id.tvBattleTag)
    TextView tvBattleTag;
    @BindView(R.id.tvUpdateTime)
    TextView tvUpdateTime;
    @BindView(R.id.rlUnbound)
    RelativeLayout rlUnbound;

    private ImageView refreshButton;
    /**
     * Shared by removeHero and showHero. It is created in onCreate after initViews, and only the
     * tap handlers use it.
     */
    protected LoadingDialogImpl1 loadingDialog3;
    HeroShowAdapter adapter;
    HeroShowHeader header;
    /**
     * False while a remove or show request is pending. It is reset on success, on failure, and on
     * the early return when no battle tag is stored.
     */
    private boolean canRequest = true;

    /**
     * Written by loadData. When the two lists are non-null, buildHeroList moves heroes between
     * them in place, so each later move starts from the result of the one before.
     */
    AllHeroEntity allHeroes = null;
    List<MyHeroEntity> selectedHeroes = null;
    List<MyHeroEntity> unselectedHeroes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_show);
        ButterKnife.bind(this);
        initViews();
        // Registered here and unregistered in onDestroy, so the receiver lasts as long as the
        // activity.
        registerReceivers();
        loadingDialog3 = new LoadingDialogImpl1();
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EVENT_USER_BATTLE_INFO_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any change to the stored battle info closes this screen instead of reloading it.
            HeroShowActivity.this.finish();
        }
    };

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, HeroShowActivity.class);
        activity.startActivity(intent);
    }

    private void requestHeroRefresh() {
        BattleTagEntity battleTagEntity = AppSettings.getBattleTag();
        if (battleTagEntity != null) {
            // Asks the server to refresh the heroes for the stored battle tag. Nothing is sent
            // when no tag is stored.
            Call<ResultStatus> refresh = ServiceManager.getHeroService().refreshHero(battleTagEntity.getBattleTag());
            refresh.enqueue(new Callback<ResultStatus>() {
                @Override public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                    if(response.isSuccessful()) {
                        ResultStatus body = response.body();
                        // The response only brings up a toast; this screen's rows are not reloaded
                        // here.
                        ToastUtils.showToast(getResources().getString(R.string.hero_refresh_message));
                    }
                }
                @Override public void onFailure(Call<ResultStatus> call, Throwable t) {
                }
            });
        }

    }

    private void initViews() {
        header = new HeroShowHeader(this);

        refreshButton = new ImageView(HeroShowActivity.this);
        refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_hero_refresh));
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHeroRefresh();
            }
        });
        baseHeadBar.setRightArea(refreshButton);

        adapter = new HeroShowAdapter(this);
        compositeRecyclerView.setAdapter(adapter);
        // Pull-to-refresh and scroll paging are off, so loading is started by the refresh() call
        // below.
        compositeRecyclerView.setPullToRefreshEnable(false);
        compositeRecyclerView.setScrollLoadEnable(false);
        compositeRecyclerView.setCommonBackGroundColor(getResources().getColor(R.color.C_180906));
        compositeRecyclerView.setEmptyContent(-1, R.string.no_hero);
        compositeRecyclerView.getLoadingView().setLoadBackGround(getResources().getColor(R.color.C_180906));
        compositeRecyclerView.getLoadingView().setNoContentTxtColor(getResources().getColor(R.color.C_FFDF8E_30));
        compositeRecyclerView.setLoadListener(new CompositeRecyclerView.SimpleLoadListener() {
            @Override
            public List loadData(int page, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
                // The page, size and cache arguments are ignored and the whole list is fetched at
                // once. On a null result loadData returns null before the two list fields are
                // reassigned.
                allHeroes = API.executeData(ServiceManager.getIplayService().getMyHeroList());
                if (allHeroes == null) {
                    return null;
                }

                selectedHeroes = allHeroes.getSelect();
                unselectedHeroes = allHeroes.getNotSelect();
                // A null current hero builds the rows without moving any hero.
                return buildHeroList(selectedHeroes, unselectedHeroes, null);
            }

            @Override
            public void onLoadFinished(boolean succeed) {
                super.onLoadFinished(succeed);
                if (succeed) {
                    // success
                    header.updateHeader(selectedHeroes);
                    AppSettings.saveUpdateHeroTime();

                    // The empty panel is shown only when both lists are empty.
                    if(selectedHeroes.isEmpty() && unselectedHeroes.isEmpty()) {
                        updateEmptyState(true);
                    }else {
                        updateEmptyState(false);
                    }
                }
            }
        });
        compositeRecyclerView.setHeaderView(header, true);
        // Starts the first load once adapter, load listener and header are in place.
        compositeRecyclerView.refresh();

        // Hero row taps go to removeHero or showHero; the position argument is not used.
        adapter.setListener(new HeroShowAdapter.HeroActionListener() {
            @Override
            public void onRemoveHero(int position, MyHeroEntity item) {
                removeHero(item);
            }

            @Override
            public void onShowHero(int position, MyHeroEntity item) {
                showHero(item);
            }
        });
    }

    /**
     * Broadcasts the selected list under the "hero_list" extra. The cast needs a list class that
     * implements Serializable, such as ArrayList.
     */
    public void notifySelectionChanged(List<MyHeroEntity> selectionList) {
        Intent intent = new Intent("EVENT_ADD_REMOVE_HREO");
        intent.putExtra("hero_list", (Serializable) selectionList);
        LocalBroadcastManager.getInstance(HeroShowActivity.this).sendBroadcast(intent);
    }

    /**
     * Flattens both lists into rows: a section row with the selected count, then the selected
     * heroes or one empty row, then a section row with the unselected count, then those heroes or
     * one empty row. A non-null currHero is first moved to the other list. For example, with 2
     * selected and 1 unselected, moving a selected hero gives: section(1), hero, section(2), moved
     * hero, old unselected hero.
     */
    public List<MyHeroEntity> buildHeroList(List<MyHeroEntity> selectedHeroes, List<MyHeroEntity> notSelectedHeroes, MyHeroEntity currHero) {

        // Null lists become empty lists here, but only the local parameters change; the caller's
        // fields stay null.
        if (selectedHeroes == null) {
            selectedHeroes = new ArrayList<>();
        }

        if (notSelectedHeroes == null) {
            notSelectedHeroes = new ArrayList<>();
        }

        List<MyHeroEntity> list = null;
        // With no heroes at all the result is an empty list without section rows.
        if (selectedHeroes.isEmpty() && notSelectedHeroes.isEmpty()) {
            list = new ArrayList<>();
        } else {
            //计算
            if (currHero != null) {
                if (currHero.isSelected()) {
                    //未选中得Hero
                    currHero.setSelected(false);
                    // The hero goes to the head of the unselected list. The loop then removes the
                    // first selected entry that matches its id, and broadcasts only when such a
                    // match is removed.
                    notSelectedHeroes.add(0, currHero);
                    int size = selectedHeroes.size();
                    for (int i = 0; i < size; i++) {

                        MyHeroEntity entity = selectedHeroes.get(i);
                        if (currHero.getHeroId() == entity.getHeroId()) {
                            selectedHeroes.remove(i);
                            notifySelectionChanged(selectedHeroes);
                            break;
                        }
                    }
                } else {
                    //选中得Hero
                    currHero.setSelected(true);
                    // The hero is added at the end of the selected list and broadcast at once,
                    // before its entry in the unselected list is removed.
                    selectedHeroes.add(currHero);
                    notifySelectionChanged(selectedHeroes);

                    int size = notSelectedHeroes.size();
                    for (int i = 0; i < size; i++) {

                        MyHeroEntity entity = notSelectedHeroes.get(i);
                        if (currHero.getHeroId() == entity.getHeroId()) {
                            notSelectedHeroes.remove(i);
                            break;
                        }
                    }
                }
            }


            list = new ArrayList<>();
            MyHeroEntity entity = new MyHeroEntity();
            // Section row for the selected list: type 2, its hero count, and selected true to mark
            // which section it heads.
            entity.setItemType(2);
            entity.setHeroNum(selectedHeroes.size());
            entity.setSelected(true);
            list.add(0, entity);

            if (selectedHeroes.isEmpty()) {
                //已展示的Hero列表
                MyHeroEntity emptyEntity = new MyHeroEntity();
                emptyEntity.setItemType(1);
                emptyEntity.setEmptyDes(getResources().getString(R.string.hero_has_no_show));
                list.add(emptyEntity);
            } else {
                int size = selectedHeroes.size();
                // Each hero is flagged selected, and only the last one gets lastOne. With 3
                // heroes, indices 0 and 1 get false and index 2 gets true.
                for (int i = 0; i < size; i++) {
                    MyHeroEntity item = selectedHeroes.get(i);
                    item.setSelected(true);
                    if (i == size - 1) {
                        item.setLastOne(true);
                    } else {
                        item.setLastOne(false);
                    }
                }
                list.addAll(selectedHeroes);
            }

            // Section row for the unselected list, flagged false.
            entity = new MyHeroEntity();
            entity.setItemType(2);
            entity.setHeroNum(notSelectedHeroes.size());
            entity.setSelected(false);
            list.add(entity);

            if (notSelectedHeroes.isEmpty()) {
                //未展示的Hero列表
                MyHeroEntity emptyEntity = new MyHeroEntity();
                emptyEntity.setItemType(1);
                emptyEntity.setEmptyDes(getResources().getString(R.string.hero_has_all_show));
                list.add(emptyEntity);
            } else {
                int size = notSelectedHeroes.size();
                // Same flagging for the unselected heroes, with selected false and lastOne only on
                // the final entry.
                for (int i = 0; i < size; i++) {
                    MyHeroEntity item = notSelectedHeroes.get(i);
                    item.setSelected(false);
                    if (i == size - 1) {
                        item.setLastOne(true);
                    } else {
                        item.setLastOne(false);
                    }
                }
                list.addAll(notSelectedHeroes);
            }
        }
        return list;
    }

    public void removeHero(final MyHeroEntity item) {
        // Ignores the tap while another request is pending.
        if (!canRequest) {
            return;
        }
        canRequest = false;
        if (loadingDialog3 != null) {
            loadingDialog3.show(getSupportFragmentManager(), "LOADING_DIALOG");
        }

        BattleTagEntity battleTagEntity = AppSettings.getBattleTag();

        // A stored battle tag is needed even though the remove request sends only the hero id.
        // Without a tag the dialog is closed and the flag reset.
        if (battleTagEntity == null || battleTagEntity.getBattleTag() == null) {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            canRequest = true;
            return;
        }
        Call<ApiResponse<String>> stringCall = ServiceManager.getIplayService().removeHero(item.getHeroId());

        API.enqueueWrapped(stringCall, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Once the screen is finishing, the rows are not rebuilt, the dialog is left open
                // and canRequest stays false.
                if (isFinishing()) {
                    return;
                }
                // buildHeroList moves the tapped hero to the other list according to its selected
                // flag, and the adapter receives the rebuilt rows.
                adapter.setItems(buildHeroList(selectedHeroes, unselectedHeroes, item));
                canRequest = true;
                if (loadingDialog3 != null) {
                    loadingDialog3.dismiss();
                }
            }

            @Override
            public void onFailed(IplayException e) {
                // On failure the lists and rows stay as they were. canRequest is reset even while
                // finishing.
                if (!isFinishing() && loadingDialog3 != null) {
                    loadingDialog3.dismiss();
                }
                canRequest = true;
            }
        });


    }

    public void showHero(final MyHeroEntity item) {
        if (!canRequest) {
            return;
        }

        // Unlike removeHero, the dialog is shown here before canRequest is cleared; the result is
        // the same.
        if (loadingDialog3 != null) {
            loadingDialog3.show(getSupportFragmentManager(), "LOADING_DIALOG");
        }

        canRequest = false;

        BattleTagEntity battleTagEntity = AppSettings.getBattleTag();

        if (battleTagEntity == null || battleTagEntity.getBattleTag() == null) {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            canRequest = true;
            return;
        }

        // The show request sends the battle tag and server type along with the hero id.
        Call<ApiResponse<String>> stringCall = ServiceManager.getIplayService().showHero(battleTagEntity.getBattleTag(), item.getServerType(), item.getHeroId());
        API.enqueueWrapped(stringCall, new ApiCallback<String>() {
            @Override
            public void onSuccess (String response){
                if (isFinishing()) {
                    return;
                }

                // Same move and rebuild as after a removal.
                adapter.setItems(buildHeroList(selectedHeroes, unselectedHeroes, item));

                canRequest = true;

                if (loadingDialog3 != null) {
                    loadingDialog3.dismiss();
                }
            }

            @Override
            public void onFailed(IplayException e) {
                if (!isFinishing() && loadingDialog3 != null) {
                    loadingDialog3.dismiss();
                }

                canRequest = true;
            }
        });


    }

    /**
     * Shows or hides the empty panel. When shown, it fills in the stored battle tag, and the last
     * update time or blank text when no time is stored.
     */
    private void updateEmptyState(boolean isEmpty) {
        if(isEmpty) {
            llShowEmpty.setVisibility(View.VISIBLE);

            BattleTagEntity battleTagEntity = AppSettings.getBattleTag();
            if(battleTagEntity != null) {
                tvBattleTag.setText(battleTagEntity.getBattleTag());
            }
            String updateTime = AppSettings.getUpdateHeroTime();
            if(TextUtils.isEmpty(updateTime)) {
                tvUpdateTime.setText("");
            }else {
                String lastUpdate = getResources().getString(R.string.hero_last_update);
                // hero_last_update is a format string that takes the saved time as its argument.
                tvUpdateTime.setText(String.format(lastUpdate,updateTime));
            }
        }else {
            llShowEmpty.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rlUnbound})
    protected void goUnbound(View view) {
        // Called for taps on rlUnbound, which HeroShowActivity_ViewBinding wires to this method.
        HeroUnboundActivity.start(HeroShowActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that registerReceivers added, so it does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
