/*
 * Builds the "我的" tab. The layout is inflated, every row in ROW_IDS is wired to the one click
 * handler, and the header is redrawn on resume and on the login and logout callbacks. The header
 * shows either the user row, with nickname and avatar, or the login row, never both. Clicks are
 * dispatched by view id. Rows guarded by LoginHelper.checkLogin open their screen only when it
 * returns true; the rest open at once.
 */
package com.netease.cain.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.MessageNewActivity;
import com.netease.cain.MyCodeListActivity_;
import com.netease.cain.MyGamesActivity_;
import com.netease.cain.R;
import com.netease.cain.SettingActivity;
import com.netease.cain.base.BaseFragment;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.BoonShopActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.credittask.MineCreditTaskActivity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.forum.community.mine.MyBrowseRecordActivity;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.mine.level.MyLevelActivity;
import com.netease.cain.mine.medal.MedalSerializer;
import com.netease.cain.mine.medal.MyMedalActivity;
import com.netease.cain.mine.signin.SignInActivity;
import com.netease.cain.myattention.MyAttentionActivity;

/**
 * "我的" tab (tab 3 of IndexTabActivity): a header with the login state, then one row per
 * personal screen. Rows whose screen needs the user's account go through the login check first;
 * MyInfoActivity and the two reply lists check it in their own start().
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each id must exist in fragment_mine, or findViewById returns null and the setOnClickListener
     * call throws. A new row needs both an id here and a case in onClick; without a case its
     * clicks fall to default and do nothing.
     */
    private static final int[] ROW_IDS = new int[]{
            R.id.mineUserRow, R.id.mineLoginRow,
            R.id.mineMessageRow, R.id.mineSignInRow, R.id.mineCreditTaskRow, R.id.mineCreditLogRow,
            R.id.mineBoonShopRow, R.id.mineLevelRow, R.id.mineMedalRow,
            R.id.mineCollectRow, R.id.mineReplyPostsRow, R.id.mineReplyThreadsRow,
            R.id.mineBrowseRecordRow, R.id.mineAttentionRow, R.id.mineGamesRow,
            R.id.mineSignatureRow, R.id.mineSettingRow};

    private View userRow;
    private View loginRow;
    private ImageView avatarView;
    private BaseTextView nicknameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        userRow = rootView.findViewById(R.id.mineUserRow);
        loginRow = rootView.findViewById(R.id.mineLoginRow);
        avatarView = (ImageView) rootView.findViewById(R.id.mineAvatar);
        nicknameView = (BaseTextView) rootView.findViewById(R.id.mineNickname);
        for (int id : ROW_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从登录页、个人资料页返回时刷新头部
        showUserInfo();
    }

    @Override
    protected void onLogin() {
        // The login broadcasts can arrive before the view exists.
        if (getView() != null) {
            showUserInfo();
        }
    }

    @Override
    protected void onLogout() {
        // Same guard as onLogin: without a view the row fields are still null and showUserInfo
        // would throw. onResume redraws the header later anyway.
        if (getView() != null) {
            showUserInfo();
        }
    }

    private void showUserInfo() {
        // Assumes getUserInfo is non-null whenever isLoggedIn is true. The nickname comes from the
        // stored user info, and the avatar uses its large logo URL.
        if (AppSettings.isLoggedIn()) {
            UserInfoEntity userInfo = AppSettings.getUserInfo();
            userRow.setVisibility(View.VISIBLE);
            loginRow.setVisibility(View.GONE);
            nicknameView.setText(userInfo.getNickname());
            ImageLoader.getInstance().display(userInfo.getLarge_logo_url(), avatarView, R.drawable.mine_avatar_default);
        } else {
            // When logged out, the old nickname and avatar stay in their views but are hidden
            // along with userRow.
            userRow.setVisibility(View.GONE);
            loginRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getActivity();
        switch (v.getId()) {
            case R.id.mineLoginRow:
                // The login row only calls checkLogin and ignores its result; nothing else is
                // opened from here.
                LoginHelper.checkLogin(context);
                break;
            case R.id.mineUserRow: {
                // Shown only while logged in, so the user info is there.
                UserInfoEntity userInfo = AppSettings.getUserInfo();
                // The medal slots are serialized to pass to MyInfoActivity, together with the slot
                // count and the total medal count.
                MyInfoActivity.start(context, MedalSerializer.serialize(userInfo.getMedal_slots()),
                        userInfo.getMedal_slot_num(), userInfo.getMedal_total_num());
            }
            break;
            case R.id.mineMessageRow:
                if (LoginHelper.checkLogin(context)) {
                    startActivity(new Intent(context, MessageNewActivity.class));
                }
                break;
            case R.id.mineSignInRow:
                if (LoginHelper.checkLogin(context)) {
                    SignInActivity.start(context);
                }
                break;
            case R.id.mineCreditTaskRow:
                if (LoginHelper.checkLogin(context)) {
                    MineCreditTaskActivity.start(context);
                }
                break;
            case R.id.mineCreditLogRow:
                if (LoginHelper.checkLogin(context)) {
                    // The credit log row opens MyCodeListActivity_ and passes no extras.
                    startActivity(new Intent(context, MyCodeListActivity_.class));
                }
                break;
            case R.id.mineBoonShopRow:
                // Opens without a login check.
                BoonShopActivity.start(context);
                break;
            case R.id.mineLevelRow:
                if (LoginHelper.checkLogin(context)) {
                    Intent intent = new Intent(context, MyLevelActivity.class);
                    // checkLogin returned true, so getUserInfo is read as non-null here. The
                    // username is passed under the key "urs", the only extra set.
                    intent.putExtra("urs", AppSettings.getUserInfo().getUsername());
                    startActivity(intent);
                }
                break;
            case R.id.mineMedalRow:
                if (LoginHelper.checkLogin(context)) {
                    // Passes the total medal count from the stored user info.
                    MyMedalActivity.start(context, AppSettings.getUserInfo().getMedal_total_num());
                }
                break;
            case R.id.mineCollectRow:
                // This row and the ones down to the games row start their screens directly, with
                // no login check in this fragment.
                startActivity(new Intent(context, MyCollectActivity.class));
                break;
            case R.id.mineReplyPostsRow:
                MyReplyPostsActivity.start(context);
                break;
            case R.id.mineReplyThreadsRow:
                MyReplyThreadsActivity.start(context);
                break;
            case R.id.mineBrowseRecordRow:
                startActivity(new Intent(context, MyBrowseRecordActivity.class));
                break;
            case R.id.mineAttentionRow:
                startActivity(new Intent(context, MyAttentionActivity.class));
                break;
            case R.id.mineGamesRow:
                startActivity(new Intent(context, MyGamesActivity_.class));
                break;
            case R.id.mineSignatureRow:
                if (LoginHelper.checkLogin(context)) {
                    startActivity(new Intent(context, MineSignatureActivity.class));
                }
                break;
            case R.id.mineSettingRow:
                // The settings screen is opened through its own launch method, with no login
                // check.
                SettingActivity.launch(context);
                break;
            // Each of the 17 ids in ROW_IDS has a case, so this branch is reached only by an id
            // added without one.
            default:
                break;
        }
    }
}
