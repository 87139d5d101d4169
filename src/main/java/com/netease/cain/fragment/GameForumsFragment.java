/*
 * Shows one forum's description, today's post count and its sub-forums in a grid, and opens a web
 * view for a tapped sub-forum. setupViews reads the FavoriteForumEntity stored under the "forum"
 * argument and binds it. It then attaches the adapter and the click listener. Tapping an item
 * passes that sub-forum's mobile URL as the WEBVIEW_URL extra.
 */
package com.netease.cain.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.netease.cain.ForumWebviewActivity_;
import com.netease.cain.adapter.ForumsHallAdapter;
import com.netease.cain.base.BaseFragment;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.FavoriteForumEntity;
import com.netease.cain.entity.ForumsHallChildEntity;
import com.netease.cain.leaf.lib.util.AdapterUtil;

import java.util.List;

public class GameForumsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    GridView gridview;
    BaseTextView description;
    BaseTextView todayposts;
    private ForumsHallAdapter adapter;

    protected void setupViews() {
        FavoriteForumEntity entity = (FavoriteForumEntity) getArguments().getSerializable("forum");
        // bindForum is called before adapter is assigned below. GameForumsFragment_ overrides it
        // to post the body to the main looper, so the body runs after this method returns and
        // adapter exists.
        bindForum(entity);
        adapter = new ForumsHallAdapter(getActivity());
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }

    protected void bindForum(FavoriteForumEntity entity) {
        if (entity != null) {
            description.setText(entity.getDescription());
            String todayposts = entity.getTodayposts();
            if (TextUtils.isEmpty(todayposts)) {
                // A null or empty count shows as 0, so the label reads 今日0更新; a count of 12 reads
                // 今日12更新.
                todayposts = "0";
            }
            this.todayposts.setText("今日" + todayposts + "更新");
            List<ForumsHallChildEntity> sub_data = entity.getSub_data();
            AdapterUtil.addAllItems(adapter, sub_data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        ForumsHallChildEntity entity = (ForumsHallChildEntity) adapter.getItemAtPosition(position);
        String url = entity.getMobile_url();
        startActivity(new Intent(getActivity(), ForumWebviewActivity_.class).putExtra("WEBVIEW_URL", url));
    }
}
