/*
 * Renders a grid of followable games, each with a cover, a title and a follow button. A
 * StateProvider supplies the follow state: getView asks it for each game's state, and a tap on the
 * button area asks it to toggle and then shows the state it returns. States are -1 for not
 * followed, 0 for pending and 1 for followed. Click listeners are attached once at inflation and
 * find their game through the position stored in the tapped view's tag, which getView rewrites on
 * every bind.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.netease.cain.GameDetailActivity2_;
import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.image.ImageLoader;

public class GameGridAdapter extends ArrayAdapter<AttentionEntity> {

    /**
     * getView calls this without a null check, so it must be set before rows bind; only the click
     * handler tolerates null.
     */
    private StateProvider stateProvider;

    public GameGridAdapter(Context context) {
        super(context, 0);
    }

    public void setStateProvider(StateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_games_grid_item, null);

            holder.titleView = (BaseTextView) convertView.findViewById(R.id.gameTitleText);
            holder.coverView = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.buttonArea = convertView.findViewById(R.id.buttonArea);
            holder.progressArea = convertView.findViewById(R.id.progressBarArea);
            holder.addButton = (ImageView) convertView.findViewById(R.id.button1);

            // The listener survives view reuse, so it reads the position from the tag rather than
            // capturing the one passed to this call.
            holder.coverView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    AttentionEntity game = getItem(position);

                    // Opens the detail screen with the whole entity under "GAME", the only extra
                    // GameDetailActivity2_ reads.
                    getContext().startActivity(new Intent(getContext(), GameDetailActivity2_.class).putExtra("GAME", game));
                }
            });

            holder.buttonArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (stateProvider == null) {
                        return;
                    }

                    int position = (Integer) v.getTag();
                    AttentionEntity game = getItem(position);

                    // The provider may start work in the background and returns the state to show
                    // now; GameListAdapter returns 0 while a request runs, or -1 when the follow
                    // limit blocks the tap.
                    int r = stateProvider.toggleAttention(game, v);

                    // Both views are looked up under the tapped button area, so they must sit
                    // inside it in item_games_grid_item.
                    ImageView button1 = (ImageView) v.findViewById(R.id.button1);
                    View progressArea = v.findViewById(R.id.progressBarArea);

                    switch (r) {
                        case -1:
                            progressArea.setVisibility(View.GONE);
                            button1.setVisibility(View.VISIBLE);
                            button1.setImageResource(R.drawable.add2__pgrecommend);
                            break;
                        case 0:
                            progressArea.setVisibility(View.VISIBLE);
                            button1.setVisibility(View.GONE);
                            break;
                        case 1:
                            progressArea.setVisibility(View.GONE);
                            button1.setVisibility(View.VISIBLE);
                            button1.setImageResource(R.drawable.add_pgre_yes);
                            break;
                    }

                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AttentionEntity game = getItem(position);

        holder.titleView.setText(game.getName());
        ImageLoader.getInstance().display(game.getCover_pic_url(), holder.coverView, R.drawable.defult_game180);

        // Redraws the button from the current state on each bind so a recycled cell never keeps
        // another game's look; a value other than -1, 0 or 1 leaves the views as they were.
        switch (stateProvider.getAttentionState(game)) {
            case -1:
                holder.progressArea.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setImageResource(R.drawable.add2__pgrecommend);
                break;
            case 0:
                holder.progressArea.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                break;
            case 1:
                holder.progressArea.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setImageResource(R.drawable.add_pgre_yes);
                break;
        }

        // Refreshed on every bind because the listeners above read these tags.
        holder.coverView.setTag(position);
        holder.buttonArea.setTag(position);

        return convertView;
    }

    public static class ViewHolder {
        ImageView coverView;
        BaseTextView titleView;
        ImageView addButton;
        View progressArea;
        View buttonArea;
    }

    /**
     * Contract between this grid and its host. Both methods return -1, 0 or 1, and toggleAttention
     * receives the tapped view so it can update that view later.
     */
    public interface StateProvider {
        int toggleAttention(AttentionEntity game, View view);

        int getAttentionState(AttentionEntity game);
    }

}
