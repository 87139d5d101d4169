/*
 * Hosts the emoticon picker: a ViewPager of grid pages covering all emoticon groups from
 * EmoticonManager, a row of radio-button tabs with one per group, and page dots showing the
 * position inside the current group. Every page holds 17 slots, and the same count is passed to
 * each EmoticonManager page query. When a page is selected, its global position is mapped to a
 * group, which updates the checked tab and the dot count. Clicking a tab jumps to that group's
 * first page. A local broadcast refreshes both the pages and the tabs, and the grid listener,
 * whether set directly or taken from the host activity, is handed to each grid page.
 */
package com.netease.cain.forum.publish.emoji;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.cain.R;
import com.netease.cain.constants.Analytics;
import com.netease.cain.forum.publish.emoji.entity.EmoticonEntity;
import com.netease.cain.widget.viewpager.indicator.PageDots;

import java.util.ArrayList;
import java.util.List;

public class EmojiDialogFragment extends Fragment {
  /**
   * 表情翻页viewpager
   */
  private ViewPager viewPager;
  /**
   * 当前页码点指示
   */
  private PageDots pageDots;
  /**
   * 表情页viewpager的适配器
   */
  private EmojiPagerAdapter pagerAdapter;
  /**
   * 表情点击回调
   */
  private EmojiGridFragment.EmojiGridListener gridListener;

  /**
   * 表情数量变化时刷新表情的广播接收器
   */
  private BroadcastReceiver emoticonNumReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The adapter refresh raises its data version, so every page is rebuilt, and then the tabs
      // are recreated from the emoticons list.
      if (intent.getAction() == "com.netease.iplay.EMOTICON_NUM_CHANGED") {
        if (pagerAdapter != null) {
          pagerAdapter.notifyDataSetChanged();
        }
        rebuildEmojiButtons();
      }
    }
  };
  /**
   * 添加表情的按钮
   */
  private ImageButton addButton;
  /**
   * 当前的表情组
   */
  private List<EmoticonEntity> emoticons;
  /**
   * 表情tab按钮
   */
  private List<RadioButton> radioButtons;
  /**
   * 表情tab容器
   */
  private RadioGroup emojiContainer;

  /**
   * 当前选中的表情组下标
   */
  private int currentPage;

  public void setGridListener(EmojiGridFragment.EmojiGridListener gridListener) {
    this.gridListener = gridListener;
  }

  public static EmojiDialogFragment newInstance() {
    EmojiDialogFragment fragment = new EmojiDialogFragment();
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered in onCreate and unregistered in onDestroy, so the receiver outlives the view
    // between onDestroyView and onDestroy.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(emoticonNumReceiver,
        new IntentFilter("com.netease.iplay.EMOTICON_NUM_CHANGED"));
  }

  @Override
  public void onDestroy() {
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(emoticonNumReceiver);
    super.onDestroy();
  }

  @Override
  public void onAttach(Activity activity) {
    // An activity that implements the listener replaces any listener set earlier through
    // setGridListener; a setGridListener call made after attach still takes effect.
    if (activity instanceof EmojiGridFragment.EmojiGridListener) {
      gridListener = (EmojiGridFragment.EmojiGridListener) activity;
    }
    super.onAttach(activity);
  }

  /**
   * 重置表情数据
   */
  public void resetEmoticons() {
    // Only releases the manager's data; the pager and the tabs are not refreshed here.
    EmoticonManager.getInstance().release();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.emoji_list_layout, container, false);
    viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
    emojiContainer = (RadioGroup) contentView.findViewById(R.id.emojiBtnContainer);
    addButton =
        ((ImageButton) contentView.findViewById(R.id.addEmoticonBtn));
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Analytics.onEvent("EmoticonStore");
        EmoticonListActivity.start(getContext());
      }
    });
    // Grid pages are nested fragments, so they are managed by the child fragment manager.
    pagerAdapter = new EmojiPagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(pagerAdapter);

    pageDots = (PageDots) contentView.findViewById(R.id.page_dots);
    emoticons =
            EmoticonManager.getInstance().getEntities();
    //初始化用户的emotion list
    radioButtons = new ArrayList<>(emoticons.size());
    //设置默认的页码点数目
    pageDots.setSize(EmoticonManager.getInstance().getEntityPageCount(0, 17));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Maps the global page position to a group index; the dot count and the checked tab change
        // only when the group changes.
        int newCurrentPage =
                EmoticonManager.getInstance().getEntityIndex(position, 17);
        if (currentPage != newCurrentPage) {
          currentPage = newCurrentPage;
          pageDots.setSize(EmoticonManager.getInstance().getEntityPageCount(currentPage,
              17));
          // Tab indexes line up with group indexes because rebuildEmojiButtons creates one button
          // per entry, in list order.
          radioButtons.get(newCurrentPage).setChecked(true);
        }
        // Runs on every selection, after currentPage has been updated, because the dot index
        // depends on the current group's start page.
        updateIndicator(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

    });
    rebuildEmojiButtons();
    currentPage = 0;
    return contentView;
  }

  /**
   * 更新页码点指示
   */
  private void updateIndicator(int position) {
    // The dot index is relative to the group. For example, if group 1 starts at page 3 and
    // position 4 is selected, dot 1 is highlighted.
    int indicatorIndex =
            position
                    - EmoticonManager.getInstance()
                    .getEntityStartPage(currentPage, 17);
    pageDots.setIndex(indicatorIndex);
  }

  @Override
  public void onDestroyView() {
    viewPager = null;
    pageDots = null;
    super.onDestroyView();
  }

  /**
   * 重建tab按钮
   */
  private void rebuildEmojiButtons() {
    // Only the buttons added by an earlier call are removed, so other children of the container
    // stay in place.
    for (RadioButton radioButton : radioButtons) {
      emojiContainer.removeView(radioButton);
    }
    radioButtons.clear();
    int cnt = emoticons.size();
    for (int i = 0; i < cnt; i++) {
      RadioButton tempBtn = new RadioButton(getContext());
      tempBtn.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(
          R.dimen.emojiBtnWidth), getResources().getDimensionPixelSize(
          R.dimen.emojiBtnHeight)));
      // An empty StateListDrawable takes the place of the default radio circle, so each tab shows
      // only its background and the group image.
      tempBtn.setButtonDrawable(new StateListDrawable());
      tempBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_emoji_btn_bg));
      EmoticonEntity entity = emoticons.get(i);
      Bitmap groupImg =
              EmoticonManager.getInstance().getBitmap(entity, getContext());
      if (groupImg != null) {
        final BitmapDrawable drawable =
            new BitmapDrawable(groupImg);
        int marginTop =
            getResources().getDimensionPixelSize(R.dimen.emojiBtnImgMarginTop);
        // The group image is drawn at the configured width and height, shifted down by the top
        // margin.
        drawable.setBounds(0, marginTop, getResources()
            .getDimensionPixelSize(R.dimen.emojiBtnImgWidth), getResources()
            .getDimensionPixelSize(R.dimen.emojiBtnImgHeight)
            + marginTop);
        tempBtn.setCompoundDrawables(null, drawable, null, null);
      }
      radioButtons.add(tempBtn);
      emojiContainer.addView(tempBtn);
    }

    for (int i = 0; i < radioButtons.size(); i++) {
      final int index = i;
      radioButtons.get(i).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Jumps to the group's first page without animation; onPageSelected then updates the
          // dots and the checked tab.
          viewPager.setCurrentItem(
                  EmoticonManager.getInstance()
                          .getEntityStartPage(index, 17),
              false);
        }
      });
    }
    // Expects at least one emoticon group; the first tab is checked, matching currentPage 0.
    radioButtons.get(0).setChecked(true);
  }

  class EmojiPagerAdapter extends FragmentPagerAdapter {

    public EmojiPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Pages are numbered globally across all groups.
      int index = position; //页码
      int emojiCountOnce = 17; //每次显示的表情数目
      List<String> emojiPcIds =
              EmoticonManager.getInstance().getPageItems(index, emojiCountOnce);
      int validSize;
      List<String> realList = new ArrayList<>();
      if (emojiPcIds != null) {
        realList.addAll(emojiPcIds);
        validSize = emojiPcIds.size();
      } else {
        validSize = 0;
      }
      // Pads with nulls up to exactly 17 cells, so every grid has the same layout; a null result
      // from the manager becomes 17 null cells.
      if (validSize < emojiCountOnce) {
        for (int i = 0; i < (emojiCountOnce - validSize); i++) {
          realList.add(null);
        }
      }
      EmojiGridFragment tempFragment = EmojiGridFragment.newInstance(realList);
      if (gridListener != null) {
        // Passed on only when a listener is known at the moment the page is created.
        tempFragment.setListener(gridListener);
      }
      return tempFragment;
    }

    @Override
    public int getCount() {
      // Total number of pages across all groups at 17 per page.
      return EmoticonManager.getInstance().getTotalPageCount(
          17);
    }

    /**
     * 表情数据版本，每次刷新时递增，使缓存的页面被重新创建
     */
    private long dataVersion;

    @Override
    public void notifyDataSetChanged() {
      dataVersion++;
      super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
      // The version goes in the high 32 bits and the position in the low bits. For example,
      // version 1 and position 2 give 4,294,967,298.
      return (dataVersion << 32) + position;
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes the ViewPager drop every existing page on notifyDataSetChanged and ask
      // for it again.
      return POSITION_NONE;
    }
  }
}
