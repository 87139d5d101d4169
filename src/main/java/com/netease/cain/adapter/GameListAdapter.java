/*
 * Builds the game list screen from a mix of items: single games become rows, strings become
 * section titles, and lists of games become nested grids drawn by GameGridAdapter. Follow state
 * lives here and every nested grid shares it through the StateProvider interface. attentionList
 * holds followed games and selectedSet holds games with a request in flight. A tap calls
 * toggleAttention, which starts an AttentionTask; its result updates attentionList, clears the
 * pending mark and rebinds the rows. setGames or setAttentionList must be called before any
 * binding or toggling, since both paths read attentionList.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.netease.cain.GameDetailActivity2_;
import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.api.ResultCode;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.GameListEntity;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.leaf.lib.util.AdapterUtil;
import com.netease.cain.leaf.lib.widget.UnScrollableGridView;
import com.netease.cain.task.AttentionTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameListAdapter extends ArrayAdapter<Object> implements GameGridAdapter.StateProvider {

    /**
     * Followed games as supplied by the caller. The same list object is kept and handleResult adds
     * and removes entries in it, so the caller's list changes too.
     */
    private List<AttentionEntity> attentionList;
    /**
     * Games with a follow or unfollow request in flight; membership here, like
     * attentionList.contains, depends on AttentionEntity's equals and hashCode.
     */
    private Set<AttentionEntity> selectedSet;
    /**
     * Set when a toggle goes out and cleared whenever a new attention list is supplied.
     */
    private boolean dirty = false;

    private Context context;

    public GameListAdapter(Context context) {
        super(context, 0);
        this.context = context;
        selectedSet = new HashSet<AttentionEntity>();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three branches of getItemViewType, so the list recycles each kind of row
        // only into a row of the same kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof AttentionEntity) {
            return 0;
        } else if (item instanceof String) {
            return 1;
        } else {
            // Anything that is neither a game nor a title is treated by getView as a List of
            // games.
            return 2;
        }
    }

    @Override
    public int toggleAttention(AttentionEntity game, final View view) {
        // A game that is already pending is left alone and reported as 0, so repeated taps during
        // a request start no second task.
        if (!selectedSet.contains(game)) {
            final boolean yes;
            // Following is chosen when the game is not yet followed; unfollowing skips the limit
            // check. With ten games followed, tapping an eleventh shows the limit dialog and
            // returns -1 without touching any state.
            if (!attentionList.contains(game)) {
                if (attentionList.size() >= 10) {
                    // This cast requires the adapter's context to be a FragmentActivity.
                    ShareDialog.showGameLimitDialog((FragmentActivity) getContext());
                    return -1;
                }
                yes = true;
            } else {
                yes = false;
            }
            if (LoginHelper.checkLogin(context)) {
                new AttentionTask(getContext(), game, yes) {

                    @Override
                    protected void onPostExecute(ResultCode result) {
                        handleResult(result);
                    }

                    protected void handleResult(ResultCode result) {
                        // Code 0 applies the change to attentionList. Code 2001 shows the same
                        // limit dialog and leaves the game unfollowed. Any other code shows the
                        // server message and puts the button back to its state before the tap.
                        // follow and entity are fields inherited from AttentionTask.
                        switch (result.code) {
                            case 0:
                                if (follow) {
                                    attentionList.add(entity);
                                    updateButtons(view, 1);
                                } else {
                                    attentionList.remove(entity);
                                    updateButtons(view, -1);
                                }
                                break;
                            case 2001:
                                ShareDialog.showGameLimitDialog((FragmentActivity) GameListAdapter.this.getContext());
                                updateButtons(view, -1);
                                break;
                            default:
                                ToastUtils.showErrorToast(result.getMsg());
                                if (follow) {
                                    updateButtons(view, -1);
                                } else {
                                    updateButtons(view, 1);
                                }
                                break;
                        }
                        // Clears the pending mark for every outcome, so the game can be tapped
                        // again.
                        selectedSet.remove(entity);
                        // Rebinds the visible rows from the current state, in case the tapped
                        // view now shows another game.
                        GameListAdapter.this.notifyDataSetChanged();
                    }

                    // Sets the tapped view's button and spinner to the given state using this
                    // list's icons.
                    private void updateButtons(View view, int state) {
                        ImageView button1 = (ImageView) view.findViewById(R.id.button1);
                        View progressArea = view.findViewById(R.id.progressBarArea);
                        BaseTextView countText = (BaseTextView) view.findViewById(R.id.countText);

                        switch (state) {
                            case -1:
                                progressArea.setVisibility(View.GONE);
                                button1.setVisibility(View.VISIBLE);
                                button1.setImageResource(R.drawable.add3_pgcard);
                                break;
                            case 0:
                                progressArea.setVisibility(View.VISIBLE);
                                button1.setVisibility(View.GONE);
                                break;
                            case 1:
                                progressArea.setVisibility(View.GONE);
                                button1.setVisibility(View.VISIBLE);
                                button1.setImageResource(R.drawable.succed3_pgcard);
                                break;
                        }
                    }

                }.execute();
            }
            // Marks the game pending, so getAttentionState reports 0 and further taps are ignored
            // until handleResult clears the mark.
            selectedSet.add(game);
            dirty = true;
        }
        // 0 tells the caller to show the spinner right away.
        return 0;
    }

    /**
     * 0: request pending, 1: followed, -1: not followed
     */
    @Override
    public int getAttentionState(AttentionEntity game) {
        // Pending takes precedence over followed, so a game being unfollowed shows the spinner
        // rather than its old state.
        if (selectedSet.contains(game)) {
            return 0;
        } else if (attentionList.contains(game)) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Replaces the followed list without rebuilding items; no notifyDataSetChanged is issued here.
     */
    public void setAttentionList(List<AttentionEntity> attentionList) {
        this.attentionList = attentionList;
        dirty = false;
    }

    public void setGames(GameListEntity gameListRes, List<AttentionEntity> attentionList) {
        // Item order is: the special zone games, added through AdapterUtil.addAllItems; then a
        // title and one grid for the sample games; then a title and one grid for the chosen games.
        // The sample section is added whenever its list is non-null, even if it is empty, while
        // the chosen section also needs at least one game.
        clear();
        if (gameListRes.getSpecial_zone_games() != null) {
            AdapterUtil.addAllItems(this, gameListRes.getSpecial_zone_games());
        }
        if (gameListRes.getNtes_games() != null) {
            add("示例游戏");
            // The whole list goes in as a single item, which getItemViewType classes as type 2 and
            // getView draws as a nested grid.
            add(gameListRes.getNtes_games());
        }
        if (gameListRes.getChosen_games() != null && gameListRes.getChosen_games().size() > 0) {
            add("精选游戏");
            add(gameListRes.getChosen_games());
        }
        this.attentionList = attentionList;
        dirty = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof AttentionEntity) {
            ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_games_list, null);

                holder.titleView = (BaseTextView) convertView.findViewById(R.id.gameTitleText);
                holder.countView = (BaseTextView) convertView.findViewById(R.id.countText);
                holder.coverView = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.buttonArea = convertView.findViewById(R.id.buttonArea);
                holder.progressArea = convertView.findViewById(R.id.progressBarArea);
                holder.addButton = (ImageView) convertView.findViewById(R.id.button1);

                // Listeners are attached once per inflated row and read the position from the tag
                // that is refreshed on each bind.
                holder.coverView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        AttentionEntity game = (AttentionEntity) getItem(position);

                        getContext().startActivity(new Intent(getContext(), GameDetailActivity2_.class).putExtra("GAME", game));
                    }
                });

                holder.buttonArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (LoginHelper.checkLogin(context)) {
                            int position = (Integer) v.getTag();
                            AttentionEntity game = (AttentionEntity) getItem(position);

                            ImageView button1 = (ImageView) v.findViewById(R.id.button1);
                            View progressArea = v.findViewById(R.id.progressBarArea);

                            // The returned state is shown at once; the final state arrives later
                            // through handleResult.
                            int r = toggleAttention(game, v);
                            switch (r) {
                                case -1:
                                    progressArea.setVisibility(View.GONE);
                                    button1.setVisibility(View.VISIBLE);
                                    button1.setImageResource(R.drawable.add3_pgcard);
                                    break;
                                case 0:
                                    progressArea.setVisibility(View.VISIBLE);
                                    button1.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    progressArea.setVisibility(View.GONE);
                                    button1.setVisibility(View.VISIBLE);
                                    button1.setImageResource(R.drawable.succed3_pgcard);
                                    break;
                            }

                        }
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            AttentionEntity gameItem = (AttentionEntity) item;

            holder.titleView.setText(gameItem.getName());

            // A missing follower count is shown as 0.
            if (gameItem.getFollower_num() != null) {
                holder.countView.setText("" + gameItem.getFollower_num());
            } else {
                holder.countView.setText("0");
            }

            switch (getAttentionState(gameItem)) {
                case -1:
                    holder.progressArea.setVisibility(View.GONE);
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.addButton.setImageResource(R.drawable.add3_pgcard);
                    break;
                case 0:
                    holder.progressArea.setVisibility(View.VISIBLE);
                    holder.addButton.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.progressArea.setVisibility(View.GONE);
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.addButton.setImageResource(R.drawable.succed3_pgcard);
                    break;
            }

            holder.coverView.setTag(position);
            holder.buttonArea.setTag(position);

            // Without a cover URL, the defult_game180 drawable is set directly instead of going
            // through ImageLoader.
            if (gameItem.getCover_pic_url() != null) {
                ImageLoader.getInstance().display(gameItem.getCover_pic_url(), holder.coverView, R.drawable.defult_game180);
            } else {
                holder.coverView.setImageResource(R.drawable.defult_game180);
            }

        } else if (item instanceof String) {
            TitleHolder holder;
            if (convertView == null) {
                holder = new TitleHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_games_grid_title, null);
                holder.titleView = (BaseTextView) convertView.findViewById(R.id.titleText);
                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }

            holder.titleView.setText((String) item);

        } else {
            GridHolder holder;
            if (convertView == null) {
                holder = new GridHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_games_grid, null);
                holder.gridView = (UnScrollableGridView) convertView.findViewById(R.id.gridView1);

                // The nested adapter is created once per inflated grid row and reused; each bind
                // replaces its contents.
                GameGridAdapter ggAdapter = new GameGridAdapter(getContext());
                holder.gridView.setAdapter(ggAdapter);

                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }

            // Refills the reused grid with this item's games; the unchecked cast relies on
            // setGames adding only lists of AttentionEntity, besides games and strings.
            GameGridAdapter adapter = (GameGridAdapter) holder.gridView.getAdapter();
            adapter.clear();
            AdapterUtil.addAllItems(adapter, (List<AttentionEntity>) item);
            adapter.notifyDataSetChanged();
            // Points the grid at this adapter, so grid taps share attentionList, selectedSet and
            // the follow limit with the list rows.
            adapter.setStateProvider(this);
        }

        return convertView;
    }

    public static class ItemHolder {
        ImageView coverView;
        BaseTextView titleView;
        BaseTextView countView;
        ImageView addButton;
        View progressArea;
        View buttonArea;
    }

    public static class GridHolder {
        UnScrollableGridView gridView;
    }

    public static class TitleHolder {
        BaseTextView titleView;
    }

}
