/*
 * A header view that inflates hero_show_header into itself and binds its views with ButterKnife in
 * the constructor. updateHeader fills in the last hero update time and the battle tag, both read
 * from AppSettings rather than from the list passed in. Tapping the rlUnbound row opens
 * HeroUnboundActivity when the view lives in an Activity.
 */
package com.netease.cain.mine.hero.heroshow;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.mine.BattleTagEntity;
import com.netease.cain.mine.hero.herobound.HeroUnboundActivity;
import com.netease.cain.mine.hero.herolist.MyHeroEntity;

import java.util.List;

public class HeroShowHeader extends LinearLayout {

    /**
     * Kept only so that goToUnBound can start an activity from it.
     */
    private Context context;

    @BindView(R.id.tvUpdateTime)
    BaseTextView tvUpdateTime;

    @BindView(R.id.tvBattleTag)
    BaseTextView tvBattleTag;

    @BindView(R.id.rlUnbound)
    RelativeLayout rlUnbound;

    public HeroShowHeader(Context context) {
        this(context, null);
    }

    public HeroShowHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeroShowHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true the layout's children are added to this view and the call returns
        // this, so binding against rootView finds them.
        View rootView = layoutInflater.inflate(R.layout.hero_show_header, this, true);
        ButterKnife.bind(this, rootView);
    }

    @OnClick(R.id.rlUnbound)
    protected void goToUnBound(View view){
        // With a context that is not an Activity, the tap does nothing.
        if (context instanceof Activity) {
            HeroUnboundActivity.start((Activity) context);
        }
    }

    /**
     * Only the list's nullness matters: a null list leaves the header unchanged, and the contents
     * are never read.
     */
    public void updateHeader(List<MyHeroEntity> heroEntities){
        if (heroEntities != null) {
            BattleTagEntity battleTagEntity = AppSettings.getBattleTag();
            String updateTime = AppSettings.getUpdateHeroTime();
            // An empty stored time clears the text rather than filling the format with nothing.
            if (TextUtils.isEmpty(updateTime)) {
                tvUpdateTime.setText("");
            } else {
                tvUpdateTime.setText(String.format(getResources().getString(R.string.hero_last_update), updateTime));
            }
            // A null battle tag leaves whatever text the view already had.
            if (battleTagEntity != null) {
                tvBattleTag.setText(battleTagEntity.getBattleTag());
            }
        }
    }
}
