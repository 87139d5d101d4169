/*
 * Base class for collection list adapters. It adds an edit-mode flag whose toggle rebinds every
 * row and forwards drag moves to moveItem. ItemCheckTask runs the subclass's isSelectable for one
 * item through BaseAsyncTask and hands the result to applySelection.
 */
package com.netease.cain.mine.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.exception.IplayException;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public abstract class BaseCollectAdapter<T, VH extends RecyclerView.ViewHolder>
                                                extends BaseDragSortAdapter<T,VH>
                                                implements Editable2
{
    protected boolean editMode = false;

    public BaseCollectAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public void onItemMove(int toPosition, int fromPosition) {
        // The arguments are passed to moveItem in the same (to, from) order they arrive.
        this.moveItem(toPosition, fromPosition);
    }

    @Override
    public void toggleEditMode(){
        editMode = !editMode;
        // A full rebind lets every visible row redraw for the new mode.
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isEditMode(){
        return editMode;
    }

    protected abstract boolean isSelectable(T item);

    protected abstract void applySelection(boolean selectState, T item);

    /**
     * An inner class, so the task can call the enclosing adapter's abstract methods. The item
     * checked in runTask is kept in a field for onTaskResult, so one task instance serves one
     * item.
     */
    public class ItemCheckTask extends BaseAsyncTask{

        private T item;

        public ItemCheckTask(Context context) {
            super(context, true);
        }

        @Override
        protected Boolean runTask(Object[] params) throws IplayException {
            return checkItems((T[]) params);
        }

        @Override
        protected void onTaskResult(Object obj) {
            onCheckResult((Boolean)obj);
        }

        protected Boolean checkItems(T... params) throws IplayException{
            // With no arguments the result is false and item stays null on a fresh task.
            if(params == null || params.length == 0){
                return false;
            }
            // Only the first argument is checked, and any others are ignored.
            item = params[0];
            return isSelectable(item);
        }

        protected void onCheckResult(Boolean selectState){
            applySelection(selectState, item);
        }
    }
}
