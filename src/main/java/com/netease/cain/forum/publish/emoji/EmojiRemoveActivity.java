/*
 * Lists the user's emoticon packs in the recycler view supplied by BaseRecyclerViewActivity, using
 * an EmoticonRemoveAdapter. onCreate sets the title and the divider, turns off pull-to-refresh,
 * hides the loading footer and sets the empty-state text. Data comes from EmoticonDownloader in a
 * single load.
 */
package com.netease.cain.forum.publish.emoji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.publish.emoji.adapter.EmoticonRemoveAdapter;
import com.netease.cain.forum.publish.emoji.entity.EmoticonNetEntity;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.List;

public class EmojiRemoveActivity extends BaseRecyclerViewActivity<EmoticonNetEntity> {
  /**
   * Created together with the activity and returned from createAdapter, so the base class always
   * works with this single instance.
   */
  private EmoticonRemoveAdapter adapter = new EmoticonRemoveAdapter(this);
  
  public static void start(Context context) {
    Intent intent = new Intent(context, EmojiRemoveActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    mHeadBar.setTitle(R.string.myEmotion);
    mLineBlock.setVisibility(View.VISIBLE);
    
    mCompositeReyclerView.setPullToRefreshEnable(false);
    mCompositeReyclerView.getFooterLoadingLayout().setVisibility(View.GONE);
    mCompositeReyclerView.addItemDecoration(new LineDividerDecoration(this));
    mCompositeReyclerView.setEmptyContent(-1, R.string.empty_atall);
    mCompositeReyclerView.setCommonBackGroundColor(getResources().getColor(R.color.common_main_bg));

  }

  @Override
  protected BaseDragSortAdapter createAdapter() {
    return adapter;
  }

  @Override
  protected List<EmoticonNetEntity> loadData(int pageIndex, int pageSize,
                                              int loadedCount, boolean shouldCache)
      throws IplayException {
    // The paging arguments are ignored, and the complete list is returned at once, which matches
    // the hidden loading footer.
    return EmoticonDownloader.getNetEntities();
  }

  @Override
  protected void onLoadFinished(boolean succeed) {
    super.onLoadFinished(succeed);
  }
}
