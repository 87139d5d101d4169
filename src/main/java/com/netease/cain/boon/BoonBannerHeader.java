/*
 * Header view that shows a list of entries as an auto-turning image banner with a title and
 * subtitle. setData hides the whole header for a null or empty list. Otherwise it keeps the list,
 * hands it to the banner together with a holder factory, and starts turning. Page selection and
 * clicks look up the kept list by position: selection updates the text, and a click records
 * analytics events and opens the entry's URL.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.BoonHeadEntity;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.ChannelTags;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.imageview.MaskImageView;

import java.util.List;

public class BoonBannerHeader extends RelativeLayout {

    private LayoutInflater inflater;
    private ConvenientBanner banner;
    private List<BoonHeadEntity> entities;
    private BaseTextView title;
    private BaseTextView subTitle;

    public BoonBannerHeader(Context context) {
        this(context, null);
    }

    public BoonBannerHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoonBannerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflater = LayoutInflater.from(context);
        // Every constructor chains to this one, so the banner and both text views exist before
        // setData can be called.
        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.boon_banner_header, this, true);
        banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        title = (BaseTextView) view.findViewById(R.id.boonBannerTitle);
        subTitle = (BaseTextView) view.findViewById(R.id.boonBannerSubTitle);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against callbacks that arrive before setData or with a position outside
                // the list. An empty title or subtitle leaves the previous page's text in place
                // rather than clearing it.
                if (entities == null || entities.isEmpty() || (position >= entities.size()) || position < 0) {
                    return;
                }
                BoonHeadEntity entity = entities.get(position);
                if (!TextUtils.isEmpty(entity.getTitle())) {
                    title.setText(entity.getTitle());
                }
                if (!TextUtils.isEmpty(entity.getSubtitle())) {
                    subTitle.setText(entity.getSubtitle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setPageIndicator(new int[]{R.drawable.img_pgrecommend1_sliderdrop1, R.drawable.img_pgrecommend1_sliderdrop2});

        banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (entities == null || entities.isEmpty() || (position >= entities.size()) || position < 0) {
                    return;
                }
                // The statistics events are sent before navigation, and only for a position that
                // maps to an entry.
                BoonHeadEntity entity = entities.get(position);
                //统计
                ChannelTags.onEvent(ChannelTags.headPicTags());
                Analytics.onEvent("HeadPic");
                NewsNavigator.openGlobalLink(getContext(), entity.getUrl());
            }
        });
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }

    public void setData(List<BoonHeadEntity> data) {
        if (data == null || data.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Kept by reference, because the page and click listeners look up positions in this same
        // list.
        this.entities = data;
        setVisibility(VISIBLE);
        startBanner();
    }

    private void startBanner() {
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createHolder() {
                return new BannerViewHolder();
            }
        }, entities);
        banner.notifyDataSetChanged();
        // 4000 ms, so the banner advances every four seconds.
        banner.startTurning(4000L);
    }

    /**
     * The banner gets one holder per page from the creator in startBanner. createView builds the
     * image and UpdateUI fills it, so UpdateUI relies on createView having already run on the same
     * holder.
     */
    private static class BannerViewHolder implements com.bigkoo.convenientbanner.holder.Holder<BoonHeadEntity> {
        //View
        private MaskImageView image;
        @Override
        public View createView(Context context) {
            image = new MaskImageView(context);
            image.setMaskColor(image.getContext().getResources().getColor(R.color.black_30));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return image;
        }

        @Override
        public void UpdateUI(Context context, int position, BoonHeadEntity data) {
            // 数据绑定
            ImageLoader.getInstance().display(data.getImage_url(), image, R.drawable.jx_load_image);
        }
    }
}
