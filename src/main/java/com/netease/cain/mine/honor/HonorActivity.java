/*
 * Shows the honors of the user named by the "urs" extra. loadData fetches a RoleEntity holding
 * every honor and the id of the selected one. findHonor removes that honor from the list so the
 * header can show it, and the adapter gets the rest. onLoadFinished then fills the header, with
 * text that depends on whether the viewed user is the logged-in user.
 */
package com.netease.cain.mine.honor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.Iterator;
import java.util.List;

public class HonorActivity extends BaseRecyclerViewActivity<HonorEntity> {

    /**
     * Built at field initialisation with this activity as its context, and handed to the base
     * class through createAdapter.
     */
    private HonorAdapter adapter = new HonorAdapter(this);
    /**
     * Set by loadData and shown by onLoadFinished; while it is null, showHonor hides the whole
     * header.
     */
    private HonorEntity selectedHonor;
    private boolean isSelf;
    private String userName;
    private String userId;
    private View headerView;
    private List<HonorEntity> honors;
    BaseTextView myHonor;
    BaseTextView myHonorDes;
    BaseTextView myHonorAccess;
    BaseTextView honorOfWho;
    LinearLayout emptyLayout;
    RelativeLayout contentLayout;

    public static void start(Context context, String urs) {
        Intent intent = new Intent();
        intent.putExtra("urs", urs);
        intent.setClass(context, HonorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = getIntent().getStringExtra("urs");
        userId = getIntent().getStringExtra("uid");
        // Runs after userName is read, because the comparison depends on it.
        isSelf = checkIsSelf();
        mHeadBar.setTitle(R.string.honor);
        // Inflated with no parent, then given to the composite recycler view as its header below.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_my_honor_header, null);
        myHonor = (BaseTextView) headerView.findViewById(R.id.tvMyHonor);
        honorOfWho = (BaseTextView) headerView.findViewById(R.id.tvHonorOfWho);
        myHonorDes = (BaseTextView) headerView.findViewById(R.id.tvMyHonorDes);
        myHonorAccess = (BaseTextView) headerView.findViewById(R.id.tvMyHonorAccess);
        emptyLayout = (LinearLayout) headerView.findViewById(R.id.llMyMedalEmpty);
        contentLayout = (RelativeLayout) headerView.findViewById(R.id.rlMyMedalContent);
        mCompositeReyclerView.setHeaderView(headerView, true);
        mCompositeReyclerView.setPullToRefreshEnable(false);
        mCompositeReyclerView.setCommonBackGroundColor(getResources().getColor(R.color.common_item_bg));
        mCompositeReyclerView.setFootNoMoreDataBackGround(R.color.common_item_bg);
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        return adapter;
    }


    @Override
    protected List<HonorEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        RoleEntity roleEntity = API.executeData(ServiceManager.getKaService().getHonorMapAndId(userName, userId));
        if (roleEntity != null) {
            int user_role_id = roleEntity.getUser_role_id();
            honors = roleEntity.getUser_role_map();
            if ((honors != null) && !honors.isEmpty()) {
                // findHonor removes the match from honors, so the returned list excludes it; for
                // example, ids 1, 2 and 3 with user_role_id 2 put honor 2 in the header and 1 and
                // 3 in the list.
                selectedHonor = findHonor(honors, user_role_id);
            }
            return honors;
        }
        return null;
    }

    @Override
    protected void onLoadFinished(boolean success) {
        if (success) {
            if (isSelf) {
                honorOfWho.setText(R.string.honor_of_me);
            } else {
                honorOfWho.setText(R.string.honor_of_him);
            }
            showHonor(selectedHonor);
        }
    }

    private void showHonor(HonorEntity honorEntity) {
        if (honorEntity == null) {
            headerView.setVisibility(View.GONE);
        } else {
            String honorName = honorEntity.getName();
            // An empty name, or one equal to the roleNameFilter string, counts as having no honor
            // and shows the empty layout instead of the details.
            if (TextUtils.isEmpty(honorName) || getString(R.string.roleNameFilter).equals(honorName)) {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                myHonor.setText(honorEntity.getName());
                myHonorAccess.setText(honorEntity.getPrerequisite());
                myHonorDes.setText(honorEntity.getDescription());
            }
        }
    }

    /**
     * Returns the first non-null element whose id matches and removes it from the list; null
     * elements are skipped. With duplicate ids only the first is removed, and with no match the
     * list is unchanged and the result is null.
     */
    private HonorEntity findHonor(List<HonorEntity> honorTitles, int id) {
        if ((honorTitles == null) || honorTitles.isEmpty()) {
            return null;
        }
        for (Iterator<HonorEntity> iterator = honorTitles.iterator(); iterator.hasNext(); ) {
            HonorEntity element = iterator.next();
            if ((element != null) && (element.getId() == id)) {
                //从数组中摘除
                iterator.remove();
                return element;
            }
        }
        return null;
    }

    private boolean checkIsSelf() {
        UserInfoEntity user = AppSettings.getUserInfo();
        if (user != null) {
            String username = user.getUsername();
            // True only when someone is logged in with a non-empty username equal to the "urs"
            // extra; when no one is logged in, it returns false.
            return (!TextUtils.isEmpty(username) && (username.equals(userName)));
        }
        return false;
    }
}
