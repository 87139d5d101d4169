/*
 * Bottom dialog for moving within a thread, either by tapping a page in a grid or by typing a page
 * or floor number. newInstance packs the page count, current page, total floors and author-only
 * flag into arguments, which onCreate reads. onCreateView binds the views, and onViewCreated fills
 * the grid. A valid jump marks the page in the grid, posts an Option with a 1-based page (for
 * floors, also a reply index) on the default EventBus, then dismisses; invalid or unparsable input
 * shows an error toast and keeps the dialog open.
 */
package com.netease.cain.forum.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseDialogFragment;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Option;

import java.util.ArrayList;
import java.util.List;

public class ForumThreadDetailRightFragment extends BaseDialogFragment {
    /**
     * Number of pages; also the number of grid cells and the upper bound for page jumps.
     */
    private int pageCount;
    private int currentPage;
    private ForumPageAdapter pageAdapter;

    @BindView(R.id.pageList)
    GridView mPageList;

    @BindView(R.id.etInputFlor)
    BaseEditText mEtInputFlor;

    @BindView(R.id.tvJumpFlor)
    BaseTextView mTvJumpFlor;

    @BindView(R.id.etInputPage)
    BaseEditText mEtInputPage;

    @BindView(R.id.tvJumpPage)
    BaseTextView mTvJumpPage;

    /**
     * Floor jumps must be within 1..totalFloor.
     */
    private int totalFloor;

    private boolean onlyShowAuthor;

    /**
     * cur is taken as 1-based, since selectPage subtracts one before passing it to the adapter.
     */
    public static ForumThreadDetailRightFragment newInstance(int sum, int cur, int totalFloor, boolean onlyShowAuthor) {
        ForumThreadDetailRightFragment fragment = new ForumThreadDetailRightFragment();
        Bundle b = new Bundle();
        b.putInt("sum", sum);
        b.putInt("cur", cur);
        b.putInt("num_total_floor", totalFloor);
        b.putBoolean("only_show_author", onlyShowAuthor);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageCount = bundle.getInt("sum");
            currentPage = bundle.getInt("cur");
            totalFloor = bundle.getInt("num_total_floor");
            onlyShowAuthor = bundle.getBoolean("only_show_author");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_detail_right, container, false);
        ButterKnife.bind(this, view);
        mPageList.setVerticalScrollBarEnabled(true);
        mPageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions are 0-based, so position 0 posts page 1; a position at or past
                // pageCount only dismisses.
                if (position < pageCount) {
                    pageAdapter.selectPage(position);
                    Option option = new Option(position + 1);
                    de.greenrobot.event.EventBus.getDefault().post(option);
                }
                dismiss();
            }
        });

        mEtInputFlor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s.toString())) {
                    // Clearing the page field fires its own watcher with empty text, which
                    // disables the page button; this branch then enables the floor button, so one
                    // jump button is active at a time. Because clearing takes the empty branch,
                    // the two watchers don't keep clearing each other.
                    mEtInputPage.setText("");
                    mTvJumpFlor.setEnabled(true);
                    mTvJumpPage.setEnabled(false);
                } else {
                    mTvJumpFlor.setEnabled(false);
                }
            }
        });

        mEtInputPage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Mirror of the floor watcher: clearing the floor field disables its button
                    // before the page button is enabled.
                    mEtInputFlor.setText("");
                    mTvJumpPage.setEnabled(true);
                    mTvJumpFlor.setEnabled(false);
                } else {
                    mTvJumpPage.setEnabled(false);
                }
            }
        });

        // In author-only mode the floor field can't take focus from a tap.
        if (onlyShowAuthor) {
            mEtInputFlor.setFocusableInTouchMode(false);
        } else {
            mEtInputFlor.setFocusableInTouchMode(true);
        }
        return view;
    }

    @OnClick(R.id.tvJumpPage)
    protected void onClickPage(View v) {
        String pageStr = mEtInputPage.getText().toString();
        try {
            // Input is 1-based, so "3" gives index 2, which is valid when pageCount is at least 3.
            // Empty or non-numeric text throws NumberFormatException, and the catch shows the same
            // toast.
            int p = Integer.parseInt(pageStr) - 1;
            if (p < 0 || p >= pageCount) {
                ToastUtils.showErrorToast(getResources().getString(R.string.forum_no_eixt_page));
            } else {
                pageAdapter.selectPage(p);
                Option option = new Option(p + 1);
                de.greenrobot.event.EventBus.getDefault().post(option);
                dismiss();
            }
        } catch (Exception e2) {
            ToastUtils.showErrorToast(getResources().getString(R.string.forum_no_eixt_page));
        }
    }


    @OnClick(R.id.tvJumpFlor)
    protected void onClickFlor(View v) {
        String str = mEtInputFlor.getText().toString();
        try {
            // After subtracting one, the floor must lie in 0..totalFloor-1.
            int floor = Integer.parseInt(str) - 1;
            if (floor < 0 || floor > totalFloor - 1) {
                ToastUtils.showErrorToast(getResources().getString(R.string.forum_no_eixt_flor));
            } else {
                // Fifteen floors per page: input 37 gives floor 36, page index 2 (posted as page
                // 3) and reply 6 within that page.
                int reply = floor % 15;
                int page = floor / 15;
                // A floor within totalFloor can still map past the last page when totalFloor and
                // pageCount disagree, so the page index is checked again.
                if (page < 0 || page >= pageCount) {
                    ToastUtils.showErrorToast(getResources().getString(R.string.forum_no_eixt_flor));
                } else {
                    pageAdapter.selectPage(page);
                    Option option = new Option(page + 1, reply);
                    de.greenrobot.event.EventBus.getDefault().post(option);
                    dismiss();
                }
            }
        } catch (Exception e) {
            ToastUtils.showErrorToast(getResources().getString(R.string.forum_no_eixt_flor));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so mPageList is already bound when buildPageList resizes it and
        // when the adapter is attached.
        pageAdapter = new ForumPageAdapter(getContext());
        pageAdapter.setItems(buildPageList(pageCount));
        mPageList.setAdapter(pageAdapter);
        selectPage(currentPage);
    }

    private List<PageItem> buildPageList(int pageCount) {
        List<PageItem> pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            // Labels are empty, and each cell carries its 1-based page number; for example, 3
            // pages give items 1, 2 and 3.
            pages.add(new PageItem(i + 1, ""));
        }
        // Cap the grid height when there are many pages
        if (pageCount >= 15 && pageCount > 30) {
            // Only more than 30 pages set the fixed height: 31 pages get 220dp converted to pixels
            // for the screen density, while 30 pages keep the layout's height.
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics());
            mPageList.getLayoutParams().height = (int) height;
        }
        return pages;
    }

    public void selectPage(int page) {
        // Before onViewCreated the adapter doesn't exist yet, and the call does nothing.
        if (pageAdapter != null) {
            pageAdapter.selectPage(page - 1);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.common_dialog_bottomInOut);
        // The dialog's window is placed at the bottom, spans the full width with its decor padding
        // removed, and is as tall as its content.
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }
}
