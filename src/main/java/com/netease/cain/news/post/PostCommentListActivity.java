/*
 * Shows the comment list for one document: hot comments first, then paged newest comments, with a
 * send bar and an action dialog for each comment. onCreate picks the document id from the
 * picture-set extra when one is given, otherwise from the news entity, and initViews connects a
 * PostAdapter and commentLoader to a CompositeRecyclerView and starts the first load.
 * commentLoader fetches both feeds and turns each comment chain into a tier, a list of entries
 * shown as one row, then surrounds the tiers with header and split rows. Anchoring on a comment
 * goes through commentClickListener, which sets the send bar's quote and the reportId that the
 * report flow in onActivityResult later uses.
 */
package com.netease.cain.news.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.netease.cain.JubaoDialogActivity;
import com.netease.cain.R;
import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.author.OtherHomePageActivity;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.Logger;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.entity.ArticleEntity;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.mine.level.LevelRegistry;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.SendCommendLayout;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PostCommentListActivity extends BaseActivity {
    private static final String TAG = PostCommentListActivity.class.getSimpleName();
    /**
     * The extras are read back in onCreate under the same keys; newsEntity must be non-null here,
     * because with no picSetId extra onCreate reads its docid without a check.
     */
    public static void start(Context context, IndexNewsEntity newsEntity,ArticleEntity articleEntity) {
        Intent intent = new Intent(context, PostCommentListActivity.class);
        intent.putExtra("news", newsEntity);
        intent.putExtra("article", articleEntity);
        context.startActivity(intent);
    }

    /**
     * Like start, plus picSetId; a non-empty picSetId replaces the news docid as the id whose
     * comments are loaded and reported.
     */
    public static void startWithPicSet(Context context, IndexNewsEntity newsEntity,ArticleEntity articleEntity,String picSetId) {
        Intent intent = new Intent(context, PostCommentListActivity.class);
        intent.putExtra("news", newsEntity);
        intent.putExtra("article", articleEntity);
        intent.putExtra("picSetId",picSetId);
        context.startActivity(intent);
    }

    /**
     * Set once in onCreate and used for both comment requests, the adapter's post id, the dialog
     * and the report id.
     */
    private String docId;
    private CompositeRecyclerView listView;
    private PostAdapter adapter;
    private View headerView;

    private BaseTextView titleView;
    private SendCommendLayout sendLayout;
    private IndexNewsEntity newsEntity;
    private ArticleEntity articleEntity;
    /**
     * State is shared across callbacks: loadData writes currentPage and hasMore, onBeforeUpdate
     * reads currentPage and onLoadFinished reads hasMore.
     */
    private CompositeRecyclerView.LoadListener<List<PostEntityRefactor>> commentLoader = new CompositeRecyclerView.SimpleLoadListener<List<PostEntityRefactor>>() {

        private boolean hasMore;
        private int offset;
        private int currentPage;

        @Override
        public List<List<PostEntityRefactor>> loadData(int page, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
            // Recorded so onBeforeUpdate can tell a first-page reload, which clears the adapter
            // cache, from an appended page.
            currentPage = page;
            List<List<PostEntityRefactor>> result = new ArrayList<>();
            // Hot comments load only with the first page; the offset and count positions that the
            // newest-comment request fills with page*pageSize and pageSize are fixed at 0 and 10
            // here, so this section never pages.
            if (page == 0) {
                PostCommentEntity hotCommentList = API.executeData(ServiceManager.getIplayService()
                                .getAllCommentList("hottie", docId, 0, 10,
                                        11, 1, 1)
                );

                // Chains whose last floor is below 11 are shown whole; longer ones keep only the
                // first and the last id, the same three numbers that are sent in the request.
                List<List<PostEntityRefactor>> hotComments = splitComments(hotCommentList, 11, 1, 1);
                for (List<PostEntityRefactor> tier : hotComments) {
                    // splitComments adds map lookups as they come, so ids missing from the map
                    // leave nulls; they are dropped here before markLastOne picks an entry.
                    tier.removeAll(Collections.singleton(null));
                }
                // Runs before the header row is inserted, so the flag lands on the last hot chain
                // and not on the header.
                markLastOne(hotComments);

                // With no hot chains the section still shows its header, followed by a split row
                // instead of comments.
                if (hotComments != null && !hotComments.isEmpty()) {
                    hotComments.add(0, createTextItem(getResources().getString(R.string.hot_commend)));
                } else {
                    hotComments = new ArrayList<>();
                    hotComments.add(createTextItem(getResources().getString(R.string.hot_commend)));
                    hotComments.add(createSplitItem());
                }
                result.addAll(hotComments);
            }

            // Paged request: page 2 with pageSize 10 asks for 10 chains starting at offset 20.
            PostCommentEntity newCommentList = API.executeData(ServiceManager.getIplayService()
                    .getAllCommentList("newtie", docId, page * pageSize, pageSize,
                    6, 2, 2));
            // Chains whose last floor is 6 or more keep their first two and last two entries; ids
            // a to j with last floor 10 become a, b, i, j.
            List<List<PostEntityRefactor>> newComments = splitComments(newCommentList, 6, 2, 2);

            if (newComments != null && !newComments.isEmpty()) {
                if (page == 0) {
                    // The section header is added only on page 0, so later pages append comment
                    // tiers directly.
                    newComments.add(0, createTextItem(getResources().getString(R.string.new_commend)));
                }

                // Tiers left empty after null removal are still added to the result.
                for (List<PostEntityRefactor> list : newComments) {
                    //去除一些有问题的数据
                    Iterator<PostEntityRefactor> i = list.iterator();
                    while (i.hasNext()) {
                        PostEntityRefactor comment = i.next();
                        if (comment == null) {
                            i.remove();
                        }
                    }
                }

                // When hasMore is true, onLoadFinished calls setNoMoreData, so true here ends
                // paging. That only happens when page 0 yields fewer tiers than pageSize, and the
                // header counts as one tier.
                if (page == 0 && newComments.size() < pageSize) {
                    // This is the only place that marks new comments, so a page that does not end
                    // paging gets no last-one flag.
                    markLastOne(newComments);
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                result.addAll(newComments);
            } else {
                // An empty first page still shows the newest-comment header and a split row; an
                // empty later page adds nothing and leaves hasMore as the previous load set it.
                if (page == 0) {
                    List<List<PostEntityRefactor>> newCommentsTier = new ArrayList<>();
                    newCommentsTier.add(createTextItem(getResources().getString(R.string.new_commend)));
                    newCommentsTier.add(createSplitItem());
                    result.addAll(newCommentsTier);
                }
            }
            return result;
        }

        // Flags the first entry of the final tier, not its last entry: for tiers [[x],[y,z]] it
        // marks y. A null or empty list, or an empty last tier, changes nothing.
        private void markLastOne(List<List<PostEntityRefactor>> list) {
            if (list == null || list.isEmpty()) {
                return;
            }
            List<PostEntityRefactor> lastTier = list.get(list.size() - 1);
            if (lastTier == null || lastTier.isEmpty()) {
                return;
            }
            PostEntityRefactor lastOne = lastTier.get(0);
            lastOne.setLastOne(true);
        }

        // Builds a one-entry tier of local type 1 that carries a section title; createSplitItem
        // builds type 2 with no content.
        private List<PostEntityRefactor> createTextItem(String text) {
            List<PostEntityRefactor> tier = new ArrayList<>();
            PostEntityRefactor item1 = new PostEntityRefactor();
            item1.setLocal_type(1);
            item1.setContent(text);
            tier.add(item1);
            return tier;
        }

        private List<PostEntityRefactor> createSplitItem() {
            List<PostEntityRefactor> tier = new ArrayList<>();
            PostEntityRefactor item1 = new PostEntityRefactor();
            item1.setLocal_type(2);
            tier.add(item1);
            return tier;
        }

        @Override
        public void onBeforeUpdate() {
            super.onBeforeUpdate();
            // Only a page-0 load clears the adapter cache, so appended pages keep what earlier
            // pages stored.
            if (currentPage == 0) {
                adapter.clearCache();
            }
            adapter.setMode(offset);
        }

        @Override
        public void onLoadFinished(boolean result) {
            super.onLoadFinished(result);
            // The send bar, hidden in initViews, appears after the first successful load and stays
            // visible on later ones.
            if (result == true) {
                sendLayout.setVisibility(View.VISIBLE);
                if (hasMore) {
                    listView.setNoMoreData();
                }
            }
        }

        // Turns the feed's id list into tiers. An id containing commas is a chain of comment ids,
        // and its last comment's floor decides the length rule: with expandIfMoreThan 6,
        // splitDownUp 2 and pageSize 2, a chain of 8 ids with last floor 7 keeps ids 0, 1, 6 and
        // 7, while one with last floor 5 keeps all 8. A chain whose last comment is missing from
        // the map is skipped, and a plain id becomes a one-entry tier only if it is in the map.
        // Lookups for the other ids in a chain are not checked, so tiers can contain nulls.
        private List<List<PostEntityRefactor>> splitComments(PostCommentEntity data, int expandIfMoreThan, int splitDownUp, int pageSize) {
            List<String> all = data.getCommentIds();
            Map<String, PostEntityRefactor> comments = data.getComments();
            List<String> commentIds = new ArrayList<>();
            List<List<PostEntityRefactor>> result = new ArrayList<>();
            for (String id : all) {
                List<PostEntityRefactor> tier = new ArrayList<>();
                if (id.contains(",")) {
                    String[] array = id.split(",");
                    // String.split drops trailing empty strings, so an id made only of commas
                    // gives an empty array and is skipped.
                    if (array == null || array.length == 0) {
                        continue;
                    }
                    //空
                    PostEntityRefactor last = comments.get(array[array.length - 1]);
                    if (last == null) {
                        continue;
                    }
                    //过短
                    if (last.getBuildLevel() < expandIfMoreThan) { //一共多少条
                        commentIds.addAll(Arrays.asList(array));
                        for (String str : array) {
                            tier.add(comments.get(str));
                        }
                    } else {
                        for (int i = 0; i < splitDownUp; i++) {
                            commentIds.add(array[i]);
                            tier.add(comments.get(array[i]));
                        }
                        for (int i = array.length - pageSize; i < array.length; i++) {
                            commentIds.add(array[i]);
                            tier.add(comments.get(array[i]));
                        }
                    }
                    result.add(tier);
                } else if (comments.get(id) != null) {
                    tier.add(comments.get(id));
                    result.add(tier);
                }
            }
            return result;
        }
    };
    private String picSetId = null;
    private final int pageType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            newsEntity = (IndexNewsEntity) intent.getSerializableExtra("news");
            articleEntity = (ArticleEntity)intent.getSerializableExtra("article");
            picSetId = intent.getStringExtra("picSetId");
        }

        // A non-empty picSetId wins; otherwise the news extra must be present, because its docid
        // is read without a null check.
        if (!TextUtils.isEmpty(picSetId)) {
            docId = picSetId;
        } else {
            docId = newsEntity.getDocid();
        }

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_post_list);
        titleView = (BaseTextView) findViewById(R.id.titleText);
        titleView.setText(R.string.followPost);
        listView = (CompositeRecyclerView) findViewById(R.id.crv_comment);
        listView.setGrayHeader();
        listView.setEmptyContent(-1, R.string.comment_need_you);

        headerView = findViewById(R.id.header);
        headerView.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostCommentListActivity.this.onBackPressed();
            }
        });
        // The adapter and load listener must be set before refresh, because onBeforeUpdate uses
        // the adapter.
        adapter = new PostAdapter(this);
        adapter.setPostId(docId);
        adapter.setListener(commentClickListener);
        listView.setAdapter(adapter);
        listView.setLoadListener(commentLoader);
        listView.refresh();

        // The send bar is bound after refresh; it starts hidden, and onLoadFinished reveals it.
        sendLayout = (SendCommendLayout) findViewById(R.id.sendcommendlayout);
        sendLayout.setVisibility(View.GONE);
        if(newsEntity != null) {
            if(articleEntity != null) {
                // The article url is copied into the news entity before the send bar receives that
                // entity.
                newsEntity.setUrl3w(articleEntity.getArticleUrl());
            }
            sendLayout.setNewsEntity(newsEntity);
            // Only a skip type of exactly photoset selects type 0; an empty value or any other
            // value selects type 1.
            if(TextUtils.isEmpty(newsEntity.getSkipType())) {
                sendLayout.setType(1);
            } else if(newsEntity.getSkipType().equals("photoset")) {
                sendLayout.setType(0);
            } else {
                sendLayout.setType(1);
            }
        }
    }

    /**
     * Set only in onPostAnchored, as docId_commentId, and read by reportComment, so a report
     * targets the comment that was anchored last.
     */
    private String reportId;

    /**
     * Called from onActivityResult with the reason text returned by the report dialog; a success
     * shows a centered toast.
     */
    private void reportComment(String jubao) {
        NetApi.getInstance().reportThread(jubao, reportId, newsEntity, new EntityResponseHandler<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showCenteredSuccessToast("举报成功！\n我们会尽快处理！");
            }

            @Override
            public void onError(Exception e, String errorMsg) {

            }
        });
    }

    private PostAdapter.OnPostActionListener commentClickListener = new PostAdapter.OnPostActionListener() {
        @Override
        public void onPostAnchored(final PostEntityRefactor post, View view, final float touchY) {

            final String commentId = post.getCommentId();

            // An entry without a comment id gets no quote, no report id and no dialog.
            if (TextUtils.isEmpty(commentId)) {
                return;
            }

            //回执
            sendLayout.setQuote(commentId);

            // The reply label uses nu first, then the nickname, and falls back to a fixed name
            // when both are empty.
            final String reply;
            if (TextUtils.isEmpty(post.getUser().getNu())) {
                if (TextUtils.isEmpty(post.getUser().getNickname())) {
                    reply = "回复  火星网友";
                } else {
                    reply = "回复  " + post.getUser().getNickname();
                }
            } else {
                reply = "回复  " + post.getUser().getNu();
            }

            // Stored for a later report; the anchored content is also put in the news entity's
            // gailou field.
            reportId = docId + "_" + commentId;
            if (newsEntity != null) {
                newsEntity.gailou = post.getContent();
            }

            // The dialog position is chosen relative to the bottom edge of the header, measured in
            // window coordinates.
            int[] location = new int[2];
            headerView.getLocationInWindow(location);
            int locationH = location[1];
            Logger.logError(TAG, "headView : " + (locationH + headerView.getHeight()));

            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so part is 85dp and subtract is 10dp, both
            // converted to pixels.
            final float part = TypedValue.applyDimension(1, 85, getResources().getDisplayMetrics());
            final float subtract = TypedValue.applyDimension(1, 10, getResources().getDisplayMetrics());

            // Example at density 2, with part 170, subtract 20 and the header bottom at 200: a
            // touch at 500 is 300 below the header, so the dialog gets y 480 and mode 1; a touch
            // at 300 is only 100 below, so it gets 170 + 300 - 20 = 450 and mode 2.
            if (touchY - (locationH + headerView.getHeight()) >= part) {
                ShareDialog.showPostTipDialog(PostCommentListActivity.this, view, docId, commentId, post.getContent(), reply, newsEntity, (int) touchY - (int) subtract, 1);
            } else {
                ShareDialog.showPostTipDialog(PostCommentListActivity.this, view, docId, commentId, post.getContent(), reply, newsEntity, (int) part + (int) touchY - (int) subtract, 2);
            }
        }

        @Override
        public void onPostClick(PostEntityRefactor post) {
            // The guard is needed because the name and profile data all come from the user object.
            if (post == null || post.getUser() == null) {
                return;
            }
            PostUserEntity user = post.getUser();
            String nickName;
            //处理nickname
            if (TextUtils.isEmpty(user.getNu())) {
                if (post.isAnonymous()) {
                    nickName = getResources().getString(R.string.default_user_name);
                } else {
                    nickName = post.getUser().getNickname();
                }
            } else {
                nickName = post.getUser().getNu();
            }

            Analytics.onEvent("NewsUser");
            // The uid and level are passed as strings; the level is resolved from the user's group
            // id.
            OtherHomePageActivity.start(PostCommentListActivity.this, "" + post.getUser().getKaUid(), nickName, user.getAvatar(), user.getRoleName(), "" + LevelRegistry.getLevelWithinTier(user.getGroupId()));
        }
    };

    public void openReportDialog() {
        // Only a logged-in user opens the report dialog, with request code 1; otherwise just an
        // analytics event is logged.
        if (LoginHelper.checkLogin(this)) {
            startActivityForResult(new Intent(this, JubaoDialogActivity.class), 1);
        } else {
            Map<String, String> map5 = new HashMap<String, String>();
            map5.put("ChooseType", "举报");
            MobclickAgent.onEvent(this, "NewsToLogin", map5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK sends the report, using the dialog's jubao extra; any
        // other request code or result is logged as a failed report.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("IfSuccess", "1");
            MobclickAgent.onEvent(this, "NewsReport", map);
            reportComment(data.getStringExtra("jubao"));
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("IfSuccess", "0");
            MobclickAgent.onEvent(this, "NewsReport", map);
        }
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed on both press and release, so neither the activity nor its
        // views receive it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
