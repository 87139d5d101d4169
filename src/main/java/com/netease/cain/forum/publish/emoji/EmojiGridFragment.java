/*
 * Shows one page of the emoticon grid, whose cell codes arrive as a serializable argument list
 * that may hold null padding cells. A tap on the last cell calls onAddClick; a tap on any other
 * cell with a non-empty code passes that code to onEmojiSelected. A long press opens a preview
 * popup above the cell, showing a local GIF when there is one and a bitmap otherwise, and lifting
 * or cancelling the touch dismisses it. The listener is not part of the arguments and must be
 * supplied through setListener.
 */
package com.netease.cain.forum.publish.emoji;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.netease.cain.R;
import com.netease.cain.base.BaseRetainFragment;
import com.netease.cain.forum.publish.emoji.adapter.EmoticonGridAdapter;
import com.netease.cain.helper.BitmapUtils;
import com.netease.cain.picset.MyGifView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class EmojiGridFragment extends BaseRetainFragment {
    /**
     * 表情点击回调
     */
    private EmojiGridListener listener;
    /**
     * grid view
     */
    private GridView gridView;
    /**
     * grid view的适配器
     */
    private EmoticonGridAdapter adapter;
    /**
     * 显示大图的弹出框
     */
    private PopupWindow popupWindow;
    /**
     * 弹出大图预览
     */
    private MyGifView previewView;
    /**
     * 当前页的表情（可能为空）
     */
    private List<String> items;

    public static String ARG_LIST = "LIST_KEY";

    public void setListener(EmojiGridListener listener) {
        this.listener = listener;
    }

    public static EmojiGridFragment newInstance(List<String> items) {
        Bundle args = new Bundle();
        // The list has to be Serializable for this cast to succeed; the pager adapter passes an
        // ArrayList.
        args.putSerializable(ARG_LIST, (Serializable) items);
        EmojiGridFragment mFragment = new EmojiGridFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.emoji_grid_view, container, false);

        gridView = (GridView) contentView.findViewById(R.id.emojiGridView);
        adapter = new EmoticonGridAdapter(getActivity());

        // Without arguments, items stays null and the adapter receives null.
        if (getArguments() != null) {
            items = (List<String>) getArguments().getSerializable(ARG_LIST);
        }
        adapter.setItems(items);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The last adapter position always triggers onAddClick, whatever it holds,
                    // while null or empty codes elsewhere are ignored.
                    if (position == adapter.getCount() - 1) {
                        listener.onAddClick();
                    } else {
                        String emojiCode = adapter.getItem(position);
                        if (!TextUtils.isEmpty(emojiCode)) {
                            listener.onEmojiSelected(emojiCode);
                        }
                    }
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup and its preview view are built on the first long press and reused
                // afterwards.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(getActivity());
                    popupWindow.setWidth(getResources().getDimensionPixelOffset(
                            R.dimen.emoticonDetailBgWidth));
                    popupWindow
                            .setHeight(getResources().getDimensionPixelOffset(
                                    R.dimen.emoticonDetailBgHeight));
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.img_pgbbs1_rectangle));
                    View popupContentView =
                            LayoutInflater.from(getContext()).inflate(R.layout.emoticon_detail_show, null);
                    previewView =
                            (MyGifView) popupContentView.findViewById(R.id.emoticonDetailShow);
                    popupWindow.setContentView(popupContentView);
                }
                String emojiCode = adapter.getItem(position);
                if (!TextUtils.isEmpty(emojiCode)) {
                    if (previewView != null) {
                            File localGif = EmoticonManager.getInstance().getFileByName(
                                    emojiCode);
                        // A local GIF is loaded by URI, which lets MyGifView show it as a GIF;
                        // anything else is shown as a static bitmap looked up by name.
                        if (localGif != null && BitmapUtils.isGifFile(localGif)) {
                            previewView.setImageURI(Uri.fromFile(localGif));
                        } else {
                            Bitmap emojiImg =
                                    EmoticonManager.getInstance().getBitmapByName(emojiCode);
                            previewView.setImageBitmap(emojiImg);
                        }
                    }
                    popupWindow.setOutsideTouchable(true);
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // Centres the popup horizontally over the cell and puts its bottom edge at the
                    // cell's top. For example, a 60 px cell at x=100 with a 200 px popup gives x =
                    // 100 - 70 = 30.
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
                            - (popupWindow.getWidth() - view.getWidth()) / 2, location[1]
                            - popupWindow.getHeight());
                }
                // Returns true even for empty cells, so the long press is consumed and no click
                // follows it.
                return true;
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismissing on release or cancel keeps the preview visible only while the finger
                // stays down.
                if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                // Returns false so the grid still handles the touch for scrolling and clicks.
                return false;
            }
        });

        return contentView;
    }

    public interface EmojiGridListener {
        void onEmojiSelected(final String pcCode);

        void onAddClick();
    }
}
