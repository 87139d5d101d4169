package com.netease.cain.font;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.font.adapter.FontListAdapter;
import com.netease.cain.font.entity.BaseFontEntity;
import com.netease.cain.font.entity.ExternalFontEntity;
import com.netease.cain.font.entity.LocalFontEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class SettingTypeFaceActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingTypeFaceActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.recyclerView) CompositeRecyclerView mCompositeRecyclerView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_typeface);
        ButterKnife.bind(this);
        // initFontList only sets up the list and starts the first load; it registers no
        // receivers.
        initFontList();
    }

    private void initFontList() {
        FontListAdapter mListAdapter = new FontListAdapter(this);

        mCompositeRecyclerView.getFooterLoadingLayout().setVisibility(View.GONE);
        mCompositeRecyclerView.addItemDecoration(new LineDividerDecoration(this));
        // The listener is set before refresh, so the first load has its data source in place.
        mCompositeRecyclerView.setLoadListener(pageLoader);
        mCompositeRecyclerView.setCommonBackGroundColor(getResources().getColor(R.color.common_main_bg));
        mCompositeRecyclerView.setAdapter(mListAdapter);
        mCompositeRecyclerView.refresh();
    }

    private CompositeRecyclerView.LoadListener<BaseFontEntity> pageLoader = new CompositeRecyclerView
            .SimpleLoadListener<BaseFontEntity>() {
        @Override public List<BaseFontEntity> loadData(int page, int pageSize, int loadedCount, boolean fromCache)
                throws IplayException {
            // The list's page is zero-based and the service's is one-based, hence page + 1.
            List<BaseFontEntity> resultList = new ArrayList<>();
            List<ExternalFontEntity> fontList = API.executeData(ServiceManager.getIplayService().getTypefaceList(page + 1, pageSize));

            // Only the first page gets the two bundled entries. Ids -1 (default) and -2 match
            // FontRecordManager's built-in records. The fetched fonts follow them; a failed or empty
            // answer leaves only the bundled ones.
            if (page == 0) {
                LocalFontEntity defaultEntity = new LocalFontEntity(-1,
                        getResources().getString(R.string.setting_typeface_default));
                LocalFontEntity fangzhengEntity = new LocalFontEntity(-2,
                        getString(R.string.setting_typaface_fangzheng));
                resultList.add(defaultEntity);
                resultList.add(fangzhengEntity);
            }
            if (fontList != null) {
                resultList.addAll(fontList);
            }

            return resultList;
        }
    };

}
