/*
 * Shows one of three kinds of forum message lists in a paged CompositeRecyclerView, chosen by the
 * "MSG_TYPE" extra. onCreate reads that type and sets the title and the empty-list text from it.
 * It then installs loadListener, a divider and a ForumMsgAdapter, and calls refresh. The recycler
 * view asks loadListener.loadData for pages, and loadData calls the matching forum service
 * synchronously and turns each JSON element of the reply into a NoteEntity. msgType is shared
 * state: it is read later by loadData and by the item click handler, which opens a thread only for
 * types 0 and 1.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.netease.cain.adapter.ForumMsgAdapter;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.NoteEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BbsMessageActivity extends BaseActivity {

    private BaseHeadBar headBar;

    private CompositeRecyclerView recyclerView;
    private BaseTextView noContentText;

    private ForumMsgAdapter adapter;

    /**
     * Set once in onCreate. It picks the title, the empty text, which service call loadData makes,
     * and whether tapping a row opens a thread.
     */
    private int msgType;

    /**
     * The service call in loadData runs synchronously and may throw IplayException out of
     * API.executeBbs. The method returns null when the service gives no response, and a possibly
     * empty list otherwise.
     */
    private CompositeRecyclerView.LoadListener<NoteEntity> loadListener = new CompositeRecyclerView.SimpleLoadListener<NoteEntity>() {
        @Override
        public List<NoteEntity> loadData(int page, int pageSize, int offset, boolean fromCache) throws IplayException {
            List<NoteEntity> noteEntities = new ArrayList<>();
            if (msgType == 0) {
                // The service is asked for page + 1, so page 0 from the recycler view becomes
                // request page 1.
                BbsResponseEntity responseEntity = API.executeBbs(ServiceManager.getBbsService().getMyNoteList(page + 1));
                // A missing response yields null rather than an empty list, leaving the recycler
                // view to treat it differently from "no items".
                if (responseEntity == null)
                    return null;
                // Each element of the response's variables list is turned back into a JSON string
                // and parsed on its own by NoteEntity.json2NoteEntity. The list keeps the server's
                // order.
                Iterator<JsonElement> iterator = responseEntity.getVariables().getList().getAsJsonArray().iterator();
                while (iterator.hasNext()) {
                    NoteEntity noteEntity = NoteEntity.json2NoteEntity(iterator.next().toString());
                    noteEntities.add(noteEntity);
                }
            } else if (msgType == 1) {
                // Same flow as type 0, but against the comment list endpoint.
                BbsResponseEntity responseEntity = API.executeBbs(ServiceManager.getBbsService().getMyCommentList(page + 1));
                if (responseEntity == null)
                    return null;
                Iterator<JsonElement> iterator = responseEntity.getVariables().getList().getAsJsonArray().iterator();
                while (iterator.hasNext()) {
                    NoteEntity noteEntity = NoteEntity.json2NoteEntity(iterator.next().toString());
                    noteEntities.add(noteEntity);
                }
            } else if (msgType == 2) {
                // Same flow again, for system messages.
                BbsResponseEntity responseEntity = API.executeBbs(ServiceManager.getBbsService().getMySystemList(page + 1));
                if (responseEntity == null)
                    return null;
                Iterator<JsonElement> iterator = responseEntity.getVariables().getList().getAsJsonArray().iterator();
                while (iterator.hasNext()) {
                    NoteEntity noteEntity = NoteEntity.json2NoteEntity(iterator.next().toString());
                    noteEntities.add(noteEntity);
                }
            }
            // For a msgType other than 0, 1 or 2, no request is made and this list comes back
            // empty.
            return noteEntities;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_message);

        Intent intent = getIntent();

        headBar = (BaseHeadBar) findViewById(R.id.headBar);
        // A missing extra defaults to 0, the reply list.
        msgType = intent.getIntExtra("MSG_TYPE", 0);
        noContentText = (BaseTextView) findViewById(R.id.nocontent_txt);
        if (msgType == 0) {
            headBar.setTitle(R.string.bbs_replay_msg);
            noContentText.setText(R.string.thread_no_content);
        } else if (msgType == 1){
            headBar.setTitle(R.string.bbs_comment_msg);
            noContentText.setText(R.string.comment_no_content);
        } else {
            headBar.setTitle(R.string.bbs_sys_msg);
            noContentText.setText(R.string.bbs_sys_no_content);
        }
        headBar.setOnBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The listener, decoration and adapter are all set before refresh() at the end of onCreate
        // starts the first load.
        recyclerView = (CompositeRecyclerView)findViewById(R.id.bbsMsgRecyclerView);
        recyclerView.setLoadListener(loadListener);
        recyclerView.setGrayHeader();
        recyclerView.addItemDecoration(new LineDividerDecoration(this));
        adapter = new ForumMsgAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Only reply and comment messages open a thread. Taps on any other type do
                // nothing.
                if (msgType == 0 || msgType == 1) {
                    ForumThreadEntity forumThreadEntity = new ForumThreadEntity();
                    // The item, its notevar and a non-empty tid must all be present. If any is
                    // missing, the tap is ignored.
                    if (adapter.getItems().get(position) != null && adapter.getItems().get(position).getNotevar() != null && !TextUtils.isEmpty(adapter.getItems().get(position).getNotevar().getTid())) {
                        forumThreadEntity.setTid(adapter.getItems().get(position).getNotevar().getTid());
                        // The author id comes from the message's own uid, while tid and pid come
                        // from its notevar.
                        forumThreadEntity.setAuthorid(adapter.getItems().get(position).getUid());
                        Intent intent = new Intent(BbsMessageActivity.this, ForumThreadDetailActivity.class);
                        intent.putExtra("thread", forumThreadEntity);
                        intent.putExtra("src", true);
                        // Passes the note's pid next to the thread so the detail screen receives
                        // the specific post.
                        intent.putExtra("thread_pid", adapter.getItems().get(position).getNotevar().getPid());
                        startActivity(intent);
                    }
                }
            }
        });
        recyclerView.refresh();
    }
}
