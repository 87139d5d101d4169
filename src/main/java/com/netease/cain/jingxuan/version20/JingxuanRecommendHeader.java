/*
 * Shows an auto-turning banner of recommended news items, with the current item's title and a
 * slash-separated subtitle below it, and opens the news detail screen when a page is tapped.
 * setData stores the list and hands it to the banner. The page-change and click listeners are set
 * once in initViews and read that same newsList by position. BannerViewHolder draws each page as
 * an image loaded from the item's image URL. Until setData receives a non-empty list, the
 * listeners' guards make both callbacks do nothing.
 */
package com.netease.cain.jingxuan.version20;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.Analytics;
import com.netease.cain.helper.TextStyles;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.widget.imageview.MaskImageView;

import java.util.List;

public class JingxuanRecommendHeader extends RelativeLayout {
	private LayoutInflater inflater;
	private ConvenientBanner banner;
	private BaseTextView titleView;
	private BaseTextView subtitleView;
	/**
	 * Shared by the banner and both listeners. It is null until setData receives a non-empty list,
	 * and later calls replace it rather than merge into it.
	 */
	private List<NewsItemEntity> newsList;
	
	public JingxuanRecommendHeader(Context context) {
		this(context, null);
	}
	
	public JingxuanRecommendHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JingxuanRecommendHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		initViews();
	}
	
	private void initViews() {
		// Inflating with this view as root and attachToRoot true puts the layout's views inside
		// this RelativeLayout, so the lookups below find them as its children.
		View view = inflater.inflate(R.layout.jingxuan_recommend_header, this, true);
		banner = (ConvenientBanner) view.findViewById(R.id.recommendBanner);
		titleView = (BaseTextView) view.findViewById(R.id.title);
		subtitleView = (BaseTextView) findViewById(R.id.subtitle);
		banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The bounds check covers a page change that arrives before setData, or a position
				// outside the current list.
				if (newsList != null && !newsList.isEmpty() && position < newsList.size() && position >= 0) {
					NewsItemEntity news = newsList.get(position);
					titleView.setText(news.getTitle());
					float space = getResources().getDimension(R.dimen.recommend_subtitle_space);
					CharSequence subtitle = news.getSubTitleOne();
					// Puts a slash between each pair of characters, so "abc" becomes "a/b/c". A
					// one-character subtitle stays as it is, and a null subtitle gives an empty
					// string.
					StringBuilder sb = new StringBuilder();
					if (subtitle != null) {
						for (int i = 0; i < subtitle.length(); ++i) {
							sb.append(subtitle.charAt(i));
							if (i+1 < subtitle.length()) {
								sb.append('/');
							}
						}
					}
					// The extra spacing comes from a dimension resource and is applied relative to
					// the view's current text size.
					subtitleView.setText(TextStyles.applyCharSpacing(sb, space, subtitleView.getTextSize()));
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		banner.setPageIndicator(new int[]{ R.drawable.img_pgrecommend1_sliderdrop1, R.drawable.img_pgrecommend1_sliderdrop2 });
		banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
		banner.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				if (newsList != null && !newsList.isEmpty() && position < newsList.size() && position >= 0) {
					NewsItemEntity news = newsList.get(position);
					// Logs the tap with the news title, then opens the detail screen for that
					// item's doc id.
					Analytics.trackEvent("ColumnFocus", "NewsTitle", news.getTitle());
					Intent intent = new Intent(getContext(), NewsDetailActivity_.class);
	                intent.putExtra("DOC_ID", news.getDocid());
	                intent.putExtra("from_jingxuan_column", false);
	                getContext().startActivity(intent);
				}
			}
		});
	}
	
	private void startBanner() {
		// Rebinds the banner to the current newsList with a new BannerViewHolder per page,
		// refreshes it, then starts auto-turning every 5000 ms.
		banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerViewHolder>() {
			
			@Override
			public BannerViewHolder createHolder() {
				
				return new BannerViewHolder();
			}
		}, newsList);
		banner.notifyDataSetChanged();
		banner.startTurning(5000L);
	}

	public void setData(List<NewsItemEntity> data) {
		// Null or empty input is ignored, so the list and banner already shown stay as they were.
		if (data == null || data.isEmpty()) {
			return;
		}
		newsList = data;
		startBanner();
	}
	
	/**
	 * Each holder owns one image view. createView builds it, and UpdateUI loads that position's
	 * image URL into it, passing the jx_load_image drawable.
	 */
	private static class BannerViewHolder implements com.bigkoo.convenientbanner.holder.Holder<NewsItemEntity> {
		private MaskImageView imageView;
		
		@Override
		public View createView(Context context) {
			imageView = new MaskImageView(context);
			// FIT_CENTER keeps the whole image visible at its own aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return imageView;
		}
		
		@Override
		public void UpdateUI(Context context, int position, NewsItemEntity data) {
			ImageLoader.getInstance().display(data.getImgUrl(), imageView, R.drawable.jx_load_image);
		}
	}
}
