/*
 * A lazily loaded fragment that pages through the medals the user has not obtained and opens a
 * detail dialog when one is tapped. onInitView binds the views, installs a paging listener that
 * calls the medal service, and sets up UnObtainMedalAdapter. loadData starts the first load by
 * refreshing the list. The listener keeps the current and total page counts and uses them to
 * decide whether more pages exist. A tap opens a dialog with a link button when the medal has an
 * obtain URL, and a description-only dialog otherwise; both dialogs use the view from
 * buildDescView.
 */
package com.netease.cain.mine.medal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.constants.Analytics;
import com.netease.cain.dialog.CommonDialog;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;

import java.util.List;

public class UnObtainMedalFragment extends LazyFragment {

    /**
     * Filled by the generated binding when ButterKnife.bind runs in onInitView.
     */
    @BindView(R.id.compositeRecyclerView)
    CompositeRecyclerView mCompositeRecyclerView;

    private UnObtainMedalAdapter adapter;

    public static UnObtainMedalFragment newInstance() {
        return new UnObtainMedalFragment();
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unobtain_medal, container, false);
        // Must run before any use of mCompositeRecyclerView below, since the field stays null
        // until bound.
        ButterKnife.bind(this, view);

        mCompositeRecyclerView.setCommonBackGroundColor(getResources().getColor(R.color.medal_list_main_bg));

        //翻页加载
        mCompositeRecyclerView.setLoadListener(new CompositeRecyclerView.SimpleLoadListener() {

            // Paging state kept inside the listener across calls; both values start at 0.
            int currentPage;
            int totalPages;

            @Override
            public List<MedalEntity> loadData(int page, int pageSize, int loadedCount, boolean fromCache) throws IplayException {

                /**
                 * 网络请求，获取数据
                 */
                UserMedalEntity data = API.executeData(ServiceManager.getKaService().getUserMedalInfo(page+1));
                List<MedalEntity> result = null;
                // A null response returns null and leaves the paging state unchanged.
                if (data != null) {
                    totalPages = data.getAvailable_medals().getTotal_page_num();
                    // The list's page is zero-based but the service is asked for page+1, so list
                    // page 2 records server page 3, which hasMoreData compares with
                    // total_page_num.
                    currentPage = page + 1;
                    result = data.getAvailable_medals().getItems();
                }
                return result;
            }

            @Override
            public Boolean hasMoreData(int pageSize, List newlyLoadedData) {
                // More pages are reported until the last fetched page reaches the total, e.g. 3 of
                // 3 stops. Before any successful load both are 0, so this reports no more data.
                if (currentPage >= totalPages) {
                    return false;
                }
                return true;
            }
        });
        // The activity is passed as the context that the adapter inflates rows with.
        adapter = new UnObtainMedalAdapter(getActivity());
        mCompositeRecyclerView.setAdapter(adapter);
        // Loading happens only through refresh and paging, since pull to refresh is off.
        mCompositeRecyclerView.setPullToRefreshEnable(false);
        //点击，查看勋章获取方式
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView) {
                Analytics.onEvent("MedalNotGet");
                // If getItem gives null, the tap only logs the event and no dialog opens.
                MedalEntity data = (MedalEntity) adapter.getItem(position);
                if (data != null) {
                    // A non-empty obtain URL picks the dialog with a button that follows the URL.
                    // A null or empty URL picks the description-only dialog.
                    if (!TextUtils.isEmpty(data.getObtain_url())) {
                        showObtainDialog(data);
                    } else {
                        showDescDialog(data);
                    }
                }
            }
        });

        mCompositeRecyclerView.setFootNoMoreDataBackGround(R.color.common_item_bg);

        return view;
    }

    /**
     * 开始加载数据
     */
    @Override
    protected void loadData() {
        // Data is requested only here, through the list's refresh, which drives the load listener
        // set in onInitView.
        mCompositeRecyclerView.refresh();
    }

    private View buildDescView(MedalEntity data) {
        // Inflated with no root because the view becomes a dialog's custom view, so attributes of
        // the layout's root that depend on a parent are not applied.
        View descView = LayoutInflater.from(getContext()).inflate(R.layout.item_medal_get_desc, null);
        TextView tvTitle = (TextView) descView.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) descView.findViewById(R.id.btMedalDes);
        TextView tvGetWay = (TextView) descView.findViewById(R.id.btMedalGetWay);
        ImageView ivMedal = (ImageView) descView.findViewById(R.id.ivMedal);
        // With null data the views keep whatever the layout defines.
        if (data != null) {
            tvTitle.setText(data.getMedal_name());
            ImageLoader.getInstance().display(data.getApp_image_url(), ivMedal, R.drawable.default_medal);
            tvDesc.setText(data.getDescription());
            tvGetWay.setText(data.getObtain_desc());
        }
        return descView;
    }

    private void showDescDialog(MedalEntity data) {
        CommonDialog.AlertBuilder builder = new CommonDialog.AlertBuilder(getActivity());
        // This dialog has no bottom buttons; it only shows the medal's image, name, description
        // and how to get it.
        builder.setCustomView(buildDescView(data)).setBottomButtons(false);
        CommonDialog descDialog = builder.create();
        descDialog.show();
    }

    private void showObtainDialog(final MedalEntity data) {
        // Null data shows no dialog.
        if (data != null) {
            CommonDialog.AlertBuilder builder = new CommonDialog.AlertBuilder(getActivity());
            builder.setCustomView(buildDescView(data))
                    .setRightButton(R.string.medal_to_get, new CommonDialog.ButtonListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    Analytics.onEvent("MedalGoGet");
                    NewsNavigator.openGlobalLink(getActivity(), data.getObtain_url());
                    dialog.dismiss();
                }
            }).setLeftButton(R.string.close, null);
            CommonDialog obtainDialog = builder.create();
            obtainDialog.show();
        }
    }
}
