/*
 * Shows a grid of heroes passed in through the fragment arguments, and opens a web page for a hero
 * when its cell is tapped. newInstance puts the list into a Bundle under listKey. onInitView reads
 * it back, hands it to a MyHeroAdapter, and keeps it in heroes so the click handler can look up
 * the tapped entry. The page path is built from the hero's region code, its URL-encoded battle tag
 * and its hero id.
 */
package com.netease.cain.mine.hero.herolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.netease.cain.R;
import com.netease.cain.WebViewActivity;
import com.netease.cain.base.BaseRetainFragment;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class HeroGridFragment extends BaseRetainFragment {
    public static String listKey = "LIST_KEY";
    
    private GridView gridView;
    private MyHeroAdapter adapter;

    private List<MyHeroEntity> heroes;

    public static HeroGridFragment newInstance(List<MyHeroEntity> list) {
        Bundle arg = new Bundle();
        // The cast requires a list class that implements Serializable, such as ArrayList; any
        // other list throws ClassCastException here.
        arg.putSerializable(listKey, (Serializable) list);

        HeroGridFragment f = new HeroGridFragment();
        f.setArguments(arg);
        return f;
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myhero_grid_view, container, false);
        gridView = (GridView) view.findViewById(R.id.gvHeroContainer);
        adapter = new MyHeroAdapter(getActivity());

        if (getArguments() != null) {
            // Without arguments heroes stays null, and the click handler below checks for that
            // before indexing.
            heroes = (List<MyHeroEntity>) getArguments().getSerializable(listKey);
        }

        adapter.setItems(heroes);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the tap when heroes is null or the position lies outside the list.
                if (heroes != null && position < heroes.size()) {
                    MyHeroEntity entity = heroes.get(position);
                    try {
                        // The battle tag is URL-encoded as UTF-8 so it fits as one path segment;
                        // the three path parts are region code, encoded tag and hero id, in that
                        // order.
                        WebViewActivity.start(getActivity(), String.format("http://hero.example/wap/hero/%1$s/%2$s/%3$s", getServerRegion(entity.getServerType()), URLEncoder.encode(entity.getBattleTag(),"utf-8"), entity.getHeroId()));
                    }catch (UnsupportedEncodingException e ){
                        // Java requires every platform to support UTF-8, so this branch exists
                        // only because encode declares the checked exception.
                        e.printStackTrace();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Maps a server type to the region code used in the hero page path: 0 gives "cn", 1 "tw", 2
     * "us", 3 "en". Any other value matches no case and returns the empty string.
     */
    public static String getServerRegion(int serverType) {
        String serverRegion = "";
        switch (serverType) {
            case 0:
                serverRegion = "cn";
                break;
            case 1:
                serverRegion = "tw";
                break;
            case 2:
                serverRegion = "us";
                break;
            case 3:
                serverRegion = "en";
                break;
        }
        return serverRegion;
    }
}
