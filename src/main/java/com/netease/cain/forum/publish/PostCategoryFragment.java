/*
 * Bottom-sheet dialog that lists post categories and remembers the one the user taps. The list
 * arrives through newInstance as a serialized argument, is read back in onCreate and is handed to
 * a CategoryAdapter in onCreateView. Tapping a row stores its id and name and dismisses the
 * dialog. The dismiss listener then runs, and the host reads the choice back through the getters.
 */
package com.netease.cain.forum.publish;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.netease.cain.R;
import com.netease.cain.base.BaseDialogFragment;

import java.io.Serializable;
import java.util.List;

public class PostCategoryFragment extends BaseDialogFragment {

    private List<PostCategory> categories;
    /**
     * Null until a category is picked; dismissing by other means leaves it as it was.
     */
    private String categoryId;
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Called on every dismissal, whether a category was chosen or the dialog was closed another
     * way.
     */
    public DismissListener dismissListener;
    private CategoryAdapter categoryAdapter;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Returns null for a null or empty list, so callers must check the result before showing it.
     */
    public static PostCategoryFragment newInstance(List<PostCategory> categories) {
        PostCategoryFragment fragment = null;
        if (categories != null && !categories.isEmpty()) {
            fragment = new PostCategoryFragment();
            Bundle bundle = new Bundle();
            // The cast needs the list's runtime class to be Serializable; otherwise it throws
            // ClassCastException.
            bundle.putSerializable("DATA", (Serializable)categories);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.common_dialog_bottomInOut);
        Window window = dialog.getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the sheet span the screen from
        // edge to edge at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only if the fragment was built without newInstance; categories then
        // stays null.
        if (getArguments() != null) {
            categories = (List<PostCategory>) getArguments().getSerializable("DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.publish_post_type_fragment, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is kept across view recreation, so the list and the listener are set only
        // the first time.
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(getContext());
            categoryAdapter.setCategories(categories);
            categoryAdapter.setOnCategoryListener(new CategoryAdapter.CategoryListener() {
                @Override
                public void onCategorySelected(PostCategory category) {
                    categoryId = category.categoryId;
                    categoryName = category.name;
                    dismiss();
                }
            });
        }
        recyclerView.setAdapter(categoryAdapter);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
}
