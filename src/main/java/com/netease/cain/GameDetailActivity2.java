/*
 * Shows one game's detail page: its name, a follow toggle and a pull-to-refresh list of the game's
 * cards, each opening its own detail screen. start packs the game id and mobile flag into an
 * AttentionEntity extra for the subclass GameDetailActivity2_. initViews sets up the list and
 * triggers loadDetail, which requests the game, fills game and passes it to showGameDetail. For
 * guests the follow state comes from the local AttentionDao. toggleFollow runs an AttentionTask
 * and updates the follow border from its result.
 */
package com.netease.cain;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.CardEntity;
import com.netease.cain.entity.GameEntity;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshListView;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.localdb.AttentionDao;
import com.netease.cain.task.AttentionTask;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.widget.RoundCornerMaskImageView;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.stats.EventTracker;

import java.util.List;

import org.json.JSONObject;

public class GameDetailActivity2 extends BaseActivity {

    protected PullToRefreshListView listView;

    protected LoadingView loadingView;

    protected AttentionEntity attention;

    TermAdapter adapter;

    List<CardEntity> terms;

    LinearLayout emptyView;

    private GameEntity game = null;

    protected View headerView;

    protected BaseTextView titleView;
    protected ImageView coverView;
    protected BaseTextView footerText;
    protected float ratio;
    protected View titleLine;
    LinearLayout followLayout;
    private boolean notFollowed;
    private int titleTopMargin;

    /**
     * The extra key is "GAME", and only the id and the mobile flag are set on the entity.
     */
    public static void start(Context context, String gameId, boolean isMobileGame) {

        Intent intent = new Intent(context, GameDetailActivity2_.class);
        AttentionEntity attention = new AttentionEntity();
        attention.setId(gameId);
        attention.setIs_mobile_game(isMobileGame);
        intent.putExtra("GAME", attention);
        context.startActivity(intent);
    }

    void initViews() {
        listView.setPullLoadEnabled(false);
        listView.setPullRefreshEnabled(true);

        listView.getRefreshableView().setDivider(getResources().getDrawable(R.color.common_line));
        listView.getRefreshableView()
                .setDividerHeight(getResources().getDimensionPixelSize(R.dimen.line));

        // Measuring with UNSPECIFIED gives the title's natural width, and the underline is made 20
        // pixels narrower. For example, a 300 px title gets a 280 px line.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        titleView.measure(w, h);
        ViewGroup.LayoutParams titleLineParams = titleLine.getLayoutParams();
        titleLineParams.width = titleView.getMeasuredWidth() - 20;
        titleLine.setLayoutParams(titleLineParams);
        ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        titleTopMargin = titleLp.topMargin;

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // The first load starts here. Pull-down and the loading view's retry button both call the
        // same loadDetail.
        loadDetail();
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
    }

    protected void loadDetail() {
        // A null or false mobile flag is sent as "0", and true is sent as "1".
        String is_mobie_game = attention.getIs_mobile_game() != null && attention.getIs_mobile_game() == true ? "1"
                : "0";
        ResultCode result = Requests.game_detail.executeGet("game_id", attention.getId(),
                "is_mobile_game", is_mobie_game);
        // Only code 0 counts as success. Any other code goes to handleError, which stops the
        // refresh spinner and shows the load error view.
        switch (result.code) {
            case 0:
                listView.onPullDownRefreshComplete();
                game = JsonUtil.toBean((JSONObject) result.info, GameEntity.class);
                // For guests, the follow flag from the response is replaced by whether the local
                // AttentionDao holds an entry for this game id and mobile flag.
                if (!AppSettings.isLoggedIn()) {
                    boolean is_follow_game = AttentionDao.containsEntry(attention.getId(),
                            game.getIs_mobile_game());
                    game.setIs_follow_game(is_follow_game);
                }
                showGameDetail();
                break;
            default:
                handleError(result);
                break;
        }
    }

    void showGameDetail() {
        loadingView.hide();
        // game stays null until a first successful load, and a null parse result also stops here,
        // with the loading view already hidden.
        if (game == null) {
            return;
        }
        terms = game.getTerms();

        // With no cards the empty view is shown. An existing adapter still gets the new game so
        // its count drops to zero, but no adapter is created if none exists yet.
        if (terms == null || terms.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setGame(game);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new TermAdapter(game);
                listView.getRefreshableView().setAdapter(adapter);
            } else {
                adapter.setGame(game);
            }
        }

        titleView.setText((game.getName()));
        // notFollowed is the value toggleFollow sends, so it must mirror what is shown: a gray
        // border means followed, a red border means not followed.
        notFollowed = !game.isIs_follow_game();
        if (game.isIs_follow_game()) {
            followLayout.setBackgroundResource(R.drawable.border_gray);
        } else {
            followLayout.setBackgroundResource(R.drawable.border_red);
        }
    }

    void goBack() {
        finish();
    }

    /**
     * Reads card rows straight from game.getTerms(), so passing a new game through setGame is
     * enough to refresh the list.
     */
    class TermAdapter extends BaseAdapter {

        private com.lidroid.xutils.bitmap.BitmapDisplayConfig bitmapUtils;
        private GameEntity game;

        @Override
        public Object getItem(int position) {
            return getTerm(position);
        }

        public TermAdapter(GameEntity game) {
            this.game = game;
            Drawable defaultDrawable = getResources().getDrawable(R.drawable.game_defult_pgcard);
            bitmapUtils = new com.lidroid.xutils.bitmap.BitmapDisplayConfig();
            bitmapUtils.setLoadFailedDrawable(defaultDrawable);
            bitmapUtils.setLoadingDrawable(defaultDrawable);
        }

        public void setGame(GameEntity game) {
            this.game = game;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null card list counts as zero rows, so getView is never asked for a row in that
            // case.
            return game.getTerms() == null ? 0 : game.getTerms().size();
        }

        public CardEntity getTerm(int index) {
            return game.getTerms().get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(GameDetailActivity2.this, R.layout.game_item, null);
                holder.coverImage = (RoundCornerMaskImageView) convertView.findViewById(R.id.imageView1);
                holder.titleText = (BaseTextView) convertView.findViewById(R.id.gameTitleText);
                holder.countText = (BaseTextView) convertView.findViewById(R.id.countText);
                holder.cardText = (BaseTextView) convertView.findViewById(R.id.tvCard);
                // The card label's background from the layout is saved on first inflate. A
                // recycled row can then drop a status image set for an earlier card.
                holder.cardBackground = holder.cardText.getBackground();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row shows the game's cover and name. Only the second line and the status label
            // come from the card at this position.
            ImageLoader.getInstance().display(game.getCover_pic_url(), holder.coverImage, R.drawable.game_defult_pgcard);
            holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.titleText.setText(game.getName());
            holder.countText.setText(game.getTerms().get(position).getCard_name());

            CardEntity term = game.getTerms().get(position);
            final String statusText = getStatusText(term.getList_status());
            holder.cardText.setBackgroundDrawable(holder.cardBackground);
            holder.cardText.setText("");
            // The label shows either text or an image. Status 602 gets the 淘号 image and 610 to 614
            // get the 摇号 image, both with no text. 600 shows "100%", and any other status shows
            // the percent, so 37 shows as "37%".
            if (TextUtils.isEmpty(statusText)) {
                holder.cardText.setText(term.getPercent() + "%");
            } else {
                if ("摇号".equals(statusText))
                    holder.cardText.setBackgroundResource(R.drawable.img_pgmall_yh);
                else if ("淘号".equals(statusText))
                    holder.cardText.setBackgroundResource(R.drawable.img_pgmall_th);
                else
                    holder.cardText.setText(statusText);
            }

            // The listener is set again on each bind, so a recycled row opens the card at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardEntity term = game.getTerms().get(position);
                    LiBaoDetailActivity.startById(GameDetailActivity2.this, term.getId(), false);
                }
            });
            return convertView;
        }

        /**
         * Returns null for any status not listed, and getView treats null as showing the percent.
         */
        public String getStatusText(int status) {
            String msg = null;
            switch (status) {
                case 600:
                    msg = "100%";
                    break;
                case 602:
                    msg = "淘号";
                    break;

                // 摇号变体状态
                case 610:
                case 611:
                case 612:
                case 613:
                case 614:
                    msg = "摇号";
                    break;
            }
            return msg;
        }

    }

    /**
     * Holds a row's views and the card label's first background, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        RoundCornerMaskImageView coverImage;
        TextView titleText;
        TextView countText;
        TextView cardText;
        Drawable cardBackground;
    }

    void toggleFollow() {
        // Nothing happens unless LoginHelper reports a login. The task is given notFollowed, so a
        // game not yet followed gets followed, and a followed game gets unfollowed.
        if (LoginHelper.checkLogin(this)) {
            AttentionTask task = new AttentionTask(this, attention, notFollowed) {
                @Override
                protected void onPostExecute(ResultCode result) {
                    ResultCode resultCode = result;
                    handleResult(resultCode);

                }

                protected void handleResult(ResultCode result) {
                    // On code 0 the task's follow flag decides the new state and border. Code 2001
                    // shows the game limit dialog and leaves the state unchanged. Other codes show
                    // the server message in a toast.
                    switch (result.code) {
                        case 0:
                            if (follow) {
                                EventTracker.getInstance().trackEvent("GameFocus");
                                notFollowed = false;
                                followLayout.setBackgroundResource(R.drawable.border_gray);
                            } else {
                                notFollowed = true;
                                followLayout.setBackgroundResource(R.drawable.border_red);

                            }
                            break;
                        case 2001:
                            ShareDialog.showGameLimitDialog(GameDetailActivity2.this);
                            break;
                        default:
                            ToastUtils.showErrorToast(result.getMsg());
                            break;
                    }

                }
            };
            task.execute();
        }
    }

    /**
     * Called for any non-zero result. The retry listener set in initViews lets the user run
     * loadDetail again.
     */
    protected void handleError(ResultCode result) {
        listView.onPullDownRefreshComplete();
        loadingView.showLoadErrorNoText();
    }
}
