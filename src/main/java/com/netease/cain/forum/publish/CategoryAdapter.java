/*
 * Shows a list of post categories and highlights the one whose name equals selectedName by
 * selecting its text and showing its icon. A tap on a row stores that category's name as the
 * selection and passes the category to the registered CategoryListener. Neither the click nor
 * setCategories calls a notify method, so new data and a moved highlight appear only when the
 * owner refreshes the RecyclerView.
 */
package com.netease.cain.forum.publish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<PostCategory> categories = new ArrayList<>();
    /**
     * The selection is kept by name, not by id or position, so categories sharing a name are all
     * highlighted; it starts at a fixed default name.
     */
    private String selectedName = "讨论";

    private Context context;
    private CategoryListener listener;

    /**
     * Only the reference is swapped, so later edits to the caller's list show through, and the
     * caller must trigger a refresh.
     */
    public void setCategories(List<PostCategory> categories) {
        this.categories = categories;
    }

    public void setOnCategoryListener(CategoryListener listener) {
        this.listener = listener;
    }

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategoryHolder(holder, position);
    }

    /**
     * Holders are recycled, so the selected state and icon are reset before the match check;
     * without the reset a reused row would keep an earlier highlight.
     */
    public void bindCategoryHolder(CategoryViewHolder holder, int position) {
        PostCategory model = categories.get(position);
        // Rows are inflated with a null parent, so params may be missing; width is forced to
        // MATCH_PARENT so each row spans the list.
        ViewGroup.LayoutParams params = holder.root.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.root.setLayoutParams(params);
        holder.nameView.setSelected(false);
        holder.iconView.setVisibility(View.GONE);
        holder.nameView.setText(model.name);
        holder.itemView.setOnClickListener(new CategoryClickListener(model));

        if (model.name.equals(selectedName)) {
            holder.nameView.setSelected(true);
            holder.iconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.post_category_item, null);
        return new CategoryViewHolder(itemView);
    }

    public interface CategoryListener {
        void onCategorySelected(PostCategory category);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        BaseTextView nameView;
        View iconView;
        View root;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            nameView = (BaseTextView) itemView.findViewById(R.id.categoryName);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    private class CategoryClickListener implements View.OnClickListener {
        private PostCategory category;

        public CategoryClickListener(PostCategory category) {
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            // Only the field changes here; rows show the new highlight when they are next bound.
            selectedName = category.name;
            if (listener != null) {
                listener.onCategorySelected(category);
            }
        }
    }
}
