/*
 * A value change on the first or second wheel refills the next wheel (and, through refill's own
 * call, the one after) at index 0, but only when linked; refill always recurses onward, so
 * setSelectOptions must go level by level, each call undoing the reset the previous one made.
 * selected() reads 0 from any wheel that is not visible. An empty level is hidden but keeps its
 * space, unless its list is null and the level is not the first, when the wheel is removed from
 * the row.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (not served by any registry), with only the
 * members the app calls. It is a bottom dialog with a title, a confirm button and up to three
 * NumberPicker wheels showing the items' toString(). When linked, the second wheel shows
 * options2[first] and the third options3[first][second]; otherwise they show options2[0] and
 * options3[0][0]. Confirm reports the three selected indices (0 for a missing wheel) and dismisses.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final Dialog dialog;
    private final TextView title;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final boolean[] cyclic = new boolean[3];
    private ArrayList<T> options1 = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, 0, 0, 0);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionsSelect(selected(0), selected(1), selected(2));
                }
                dismiss();
            }
        });
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout row = new LinearLayout(context);
        row.setPadding(pad, 0, pad, pad);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (linkage && level < 2) refill(level + 1, 0);
                }
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1 == null ? new ArrayList<T>() : options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
        refill(0, 0);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        for (int i = 0; i < 3; i++) wheels[i].setWrapSelectorWheel(cyclic[i]);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        refill(0, option1);
        refill(1, option2);
        refill(2, option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** The items wheel {@code level} shows for the current selection of the wheels before it. */
    private List<T> itemsOf(int level) {
        if (level == 0) return options1;
        int first = linkage ? selected(0) : 0;
        if (level == 1) return options2 == null || first >= options2.size() ? null : options2.get(first);
        if (options3 == null || first >= options3.size()) return null;
        ArrayList<ArrayList<T>> group = options3.get(first);
        int second = linkage ? selected(1) : 0;
        return group == null || second >= group.size() ? null : group.get(second);
    }

    /** Loads wheel {@code level} with its items, selects {@code index} and refills the wheels after it. */
    private void refill(int level, int index) {
        NumberPicker wheel = wheels[level];
        List<T> items = itemsOf(level);
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(level == 0 || (level == 1 ? options2 : options3) != null ? View.INVISIBLE : View.GONE);
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
        } else {
            String[] labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
            wheel.setDisplayedValues(null); // the shown values must never be fewer than the range
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(Math.max(0, Math.min(index, labels.length - 1)));
            wheel.setWrapSelectorWheel(cyclic[level]);
            wheel.setVisibility(View.VISIBLE);
        }
        if (level < 2) refill(level + 1, 0);
    }

    private int selected(int level) {
        return wheels[level].getVisibility() == View.VISIBLE ? wheels[level].getValue() : 0;
    }
}
