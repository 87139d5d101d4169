/*
 * Hosts an editor over a screenshot. A SketchView is placed in the image container, and three top
 * buttons switch between pen, tag and mosaic modes; each mode toggles its own toolbar and the
 * SketchView's drawing state. The editMode field is the shared state: the mode methods read it to
 * reset the previous mode's icon and toolbar before applying the new one. Colour and mosaic-size
 * choices each keep a selected index, so the old choice can be cleared first. Save writes the
 * SketchView's result bitmap in a background task and finishes with an intent carrying location
 * and path. Cancel or back asks for confirmation and then finishes with RESULT_CANCELED.
 */
package com.netease.bugease.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.bugease.R;
import com.netease.bugease.sketch.ImageData;
import com.netease.bugease.util.BitmapUtil;
import com.netease.bugease.util.DensityUtil;
import com.netease.bugease.util.DialogUtils;
import com.netease.bugease.view.DraggableTagView;
import com.netease.bugease.view.SketchView;
import com.netease.bugease.view.WaitingDialog;

/**
 * 图片编辑页面
 */
public class ImageEditActivity extends Activity implements SketchView.OnDrawChangedListener {

    /**
     * Drawing surface created in code in initViews and added to imageContainer. Every mode,
     * colour, size, undo, redo and save action goes through it.
     */
    SketchView sketchView;
    RelativeLayout imageContainer;
    /**
     * The tag edit dialog last shown, kept so that onDestroy can dismiss it along with the
     * activity.
     */
    private Dialog currentDialog;

    // 顶部按钮
    private RelativeLayout drawButton;
    private RelativeLayout tagButton;
    private RelativeLayout mscButton;

    // 顶部按钮图标
    private ImageView drawIcon;
    private ImageView tagIcon;
    private ImageView mscIcon;

    // 工具条
    private RelativeLayout toolbarContainer;
    private LinearLayout drawToolbar, mscToolbar;

    // 工具条按钮
    private TextView cancelButton;
    private TextView saveButton;

    /**
     * Decorations that are visible only while the toolbar is hidden. showToolbar and hideToolbar
     * always flip them opposite to the toolbar.
     */
    private View headerView, footerView;
    /**
     * Dim overlay placed over the image while the tag dialog is up. It is created and added in
     * initViews, so showMask normally only resizes and shows it.
     */
    private View maskView;

    private ImageView redColorView;
    private ImageView blueColorView;
    private ImageView greenColorView;
    private ImageView yellowColorView;
    private ImageView blackColorView;

    private ImageView drawUndoView;
    private ImageView drawRedoView;

    /**
     * Swatch padding in pixels, converted from 19dp (unselected) and 12dp (selected) in initViews.
     * The smaller padding gives the selected swatch more room to draw its icon.
     */
    private int unselectedPadding;
    private int selectedPadding;

    /**
     * Current edit mode: 0 none, 1 pen, 2 tag, 3 mosaic. Mode switches pass the old value to
     * resetModeIcon before overwriting it.
     */
    int editMode = 0;

    // 画笔颜色选择变量
    private int currentColorIndex = 0;

    // 马赛克尺寸变量
    private int currentSizeIndex = 0;
    /**
     * Mosaic size icons, indexed 1, 2 and 3 by selectMosaicSize and deselectMosaicSize.
     */
    private ImageView smallSizeView, middleSizeView, largeSizeIcon;

    /**
     * Read from the intent and loaded as the SketchView background. On save it is also the target
     * path, so the edited image is written over the same file.
     */
    String screenShotPath; // 背景图片路径
    String savedPath; // 保存路径

    // 顶部按钮
    private View.OnClickListener drawListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            enterDrawMode();
        }
    };

    private View.OnClickListener tagListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A second tap on the tag button while in tag mode leaves it. The toolbar is hidden,
            // the tag icon is reset (which shows the toolbar again through resetModeIcon), and
            // editMode drops to 0 with no mode active.
            if (2 == editMode) {
                hideToolbar(false);
                resetModeIcon(editMode);
                editMode = 0;
            } else {
                tagIcon.setImageResource(R.drawable.bugease_ic_tag_p);
                // resetModeIcon runs with the old mode before editMode changes, so the previous
                // toolbar is hidden and its icon restored. Drawing is then turned off so touches
                // do not draw on the sketch while a tag is placed.
                resetModeIcon(editMode);
                sketchView.setOpenDrawing(false);
                editMode = 2;
                hideToolbar(true);
                // 标签模式：弹出新标签的输入框
                showPopupDialog(ImageEditActivity.this, imageContainer);
            }
        }
    };
    private View.OnClickListener mscListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            enterMscMode();
        }
    };

    // 画笔颜色
    private View.OnClickListener redListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Colour indices 1 to 5 map to red, blue, green, yellow and black in selectColor and
            // deselectColor.
            selectColor(1);
        }
    };
    private View.OnClickListener blueListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectColor(2);
        }
    };
    private View.OnClickListener greenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectColor(3);
        }
    };
    private View.OnClickListener yellowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectColor(4);
        }
    };
    private View.OnClickListener blackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectColor(5);
        }
    };

    // 画笔Undo、Redo按钮
    private View.OnClickListener drawUndoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sketchView.undoDraw();
        }
    };
    private View.OnClickListener drawRedoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sketchView.redoDraw();
        }
    };

    // 马赛克尺寸按钮
    private View.OnClickListener smallSizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Size indices 1 to 3 give mosaic sizes 10, 30 and 50 in selectMosaicSize.
            selectMosaicSize(1);
        }
    };
    private View.OnClickListener middleSizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectMosaicSize(2);
        }
    };
    private View.OnClickListener largeSizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectMosaicSize(3);
        }
    };

    // 马赛克Undo、Redo按钮
    private ImageView mscUndoIcon;
    private View.OnClickListener mscUndoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Mosaic undo and redo call the same SketchView methods as the pen toolbar's buttons.
            sketchView.undoDraw();
        }
    };
    private ImageView mscRedoIcon;
    private View.OnClickListener mscRedoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sketchView.redoDraw();
        }
    };

    // 保存、取消按钮
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The result bitmap is captured on the UI thread before the task starts, so the
            // background thread only writes a bitmap that is already built. The loading dialog
            // stays up until SaveImageTask.onPostExecute dismisses it and finishes the activity.
            sourceBitmap = sketchView.getResultBitmap();
            savedPath = screenShotPath;
            loadingDialog = new WaitingDialog(ImageEditActivity.this);
            loadingDialog.show();
            new SaveImageTask().execute();
        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showCancelConfirm();
        }
    };

    /**
     * Draft sketch passed in the intent under "data". It is read only when needLoad is true and
     * applied at the end of initViews.
     */
    ImageData sketchData;

    boolean needLoad;
    WaitingDialog loadingDialog;
    boolean needNewFile;

    Bitmap sourceBitmap;

    /**
     * Taken from the intent under "location" (default -1) and returned unchanged in the result
     * intent under the same key.
     */
    private int location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 取数据
        Intent intent = getIntent();
        // Extras are read before super.onCreate, so initViews can already use the path and the
        // draft.
        this.screenShotPath = intent.getStringExtra("screenShotPath");
        this.location = intent.getIntExtra("location", -1);
        this.needLoad = intent.getBooleanExtra("needLoad", false);
        this.needNewFile = intent.getBooleanExtra("needNewFile", false);

        // Only needLoad decides whether the serialized draft is read; otherwise sketchData stays
        // null.
        if (needLoad) {
            this.sketchData = (ImageData) intent.getSerializableExtra("data");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bugease_activity_image_edit);
        initViews();
    }

    @Override
    protected void onDestroy() {

        // The tag dialog may still be open when the activity is destroyed, and dismissing it here
        // keeps it from outliving its window.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        super.onDestroy();
    }

    /*
     *  VIEW INITIALIZERS
     */

    /**
     * 初始化控件
     */
    private void initViews() {

        drawButton = (RelativeLayout) findViewById(R.id.btn_draw);
        drawButton.setOnClickListener(drawListener);

        drawIcon = (ImageView) drawButton.findViewById(R.id.img_draw);

        tagButton = (RelativeLayout) findViewById(R.id.btn_tag);
        tagButton.setOnClickListener(tagListener);
        tagIcon = (ImageView) tagButton.findViewById(R.id.img_tag);

        mscButton = (RelativeLayout) findViewById(R.id.btn_msc);
        mscButton.setOnClickListener(mscListener);

        mscIcon = (ImageView) mscButton.findViewById(R.id.img_msc);

        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(cancelListener);

        saveButton = (TextView) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(saveListener);

        headerView = findViewById(R.id.img_header);
        footerView = findViewById(R.id.img_footer);

        // The mask is created hidden and, further down, added after the sketch view, which puts it
        // above the sketch in drawing order.
        maskView = new View(this);
        maskView.setVisibility(View.GONE);

        toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container);
        // draw toolbar
        drawToolbar = (LinearLayout) findViewById(R.id.toolbar_draw);

        // draw color
        redColorView = (ImageView) findViewById(R.id.color_red);
        redColorView.setOnClickListener(redListener);

        blueColorView = (ImageView) findViewById(R.id.color_blue);
        blueColorView.setOnClickListener(blueListener);

        greenColorView = (ImageView) findViewById(R.id.color_green);
        greenColorView.setOnClickListener(greenListener);

        yellowColorView = (ImageView) findViewById(R.id.color_yellow);
        yellowColorView.setOnClickListener(yellowListener);

        blackColorView = (ImageView) findViewById(R.id.color_black);
        blackColorView.setOnClickListener(blackListener);

        // draw undo redo
        drawUndoView = (ImageView) findViewById(R.id.draw_undo);
        drawUndoView.setOnClickListener(drawUndoListener);
        drawRedoView = (ImageView) findViewById(R.id.draw_redo);
        drawRedoView.setOnClickListener(drawRedoListener);

        // msc toolbar
        mscToolbar = (LinearLayout) findViewById(R.id.toolbar_msc);

        // msc Size
        smallSizeView = (ImageView) findViewById(R.id.size_small);
        smallSizeView.setOnClickListener(smallSizeListener);

        middleSizeView = (ImageView) findViewById(R.id.size_middle);
        middleSizeView.setOnClickListener(middleSizeListener);

        largeSizeIcon = (ImageView) findViewById(R.id.size_large);
        largeSizeIcon.setOnClickListener(largeSizeListener);

        // mosaic undo redo
        mscUndoIcon = (ImageView) findViewById(R.id.msc_undo);
        mscUndoIcon.setOnClickListener(mscUndoListener);

        mscRedoIcon = (ImageView) findViewById(R.id.msc_redo);
        mscRedoIcon.setOnClickListener(mscRedoListener);

        // bitmap container
        sketchView = new SketchView(this, null);
        sketchView.setOnDrawChangedListener(this);

        imageContainer = (RelativeLayout) findViewById(R.id.img_container);
        // The sketch view wraps its width, fills the container's height and asks for centre
        // gravity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // Clearing the container first leaves exactly two children: the sketch view, then the
        // mask.
        imageContainer.removeAllViews();
        imageContainer.addView(sketchView, params);
        imageContainer.addView(maskView);
        // The background must be set here because the sketch view is built in code rather than
        // from the layout.
        sketchView.setBackgroundByPath(screenShotPath);

        // set edit mode
        toolbarContainer.setVisibility(View.VISIBLE);
        // The paddings are ready before enterDrawMode, whose selectColor(1) applies
        // selectedPadding to the red swatch.
        unselectedPadding = DensityUtil.dpToPx(this, 19);
        selectedPadding = DensityUtil.dpToPx(this, 12);

        // 启用 Draw 模式，显示工具条
        enterDrawMode();

        // 装载草稿
        if (sketchData != null && needLoad) {
            // The draft is applied after enterDrawMode, so pen mode with red is already active
            // when the saved sketch is restored.
            sketchView.setSketchData(sketchData);
        }
    }

    /**
     * 画笔模式
     */
    final void enterDrawMode() {
        // The reset is skipped when pen mode is already active. Tapping the pen button again
        // re-shows the same toolbar and reselects red rather than toggling pen mode off.
        if (1 != editMode) {
            resetModeIcon(editMode);
        }
        showToolbar();
        // 显示小工具条
        showDrawToolbar();
        // SketchView.drawMode is a static field, so this value is shared by every SketchView
        // instance.
        SketchView.drawMode = 1;
        editMode = 1;
    }

    /**
     * 马赛克模式
     */
    final void enterMscMode() {
        // Same as pen mode: the reset is skipped when mosaic mode is already active, and
        // re-entering selects the middle size again.
        if (3 != editMode) {
            resetModeIcon(editMode);
        }
        showToolbar();
        // 显示小工具条
        showMscToolbar();
        SketchView.drawMode = 1;
        editMode = 3;
    }

    /**
     * 显示工具条
     */
    public void showToolbar() {
        // 显示工具条
        toolbarContainer.setVisibility(View.VISIBLE);

        // 隐藏顶部底部的修饰
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    /**
     * 隐藏工具条
     */
    public void hideToolbar(boolean landscape) {
        // Reverse of showToolbar: the toolbar goes away and the header and footer decorations
        // return.
        toolbarContainer.setVisibility(View.GONE);
        headerView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * 恢复当前模式
     */
    public void restoreMode() {
        // Re-applies the mode stored in editMode. Mode 0 matches no branch and leaves the screen
        // unchanged.
        if (editMode == 1) {
            enterDrawMode();
        } else if (editMode == 2) {
            hideToolbar(false);
        } else if (editMode == 3) {
            enterMscMode();
        }
    }

    public void hideMask() {
        // The null check only matters if the mask was never created, since initViews always builds
        // one.
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示灰色透明背景蒙层
     *
     * @param parent 添加到的父容器
     */
    public void showMask(RelativeLayout parent) {
        // create mask view
        if (maskView == null) {
            maskView = new View(this);
            parent.addView(maskView);
        }

        // The mask takes the container's current pixel size, so the size is only meaningful after
        // layout; a container that has not been laid out yet gives 0 by 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(parent.getWidth(), parent.getHeight());
        maskView.setLayoutParams(params);
        maskView.setBackgroundColor(Color.BLACK);
        // An alpha of 100 out of 255 on black gives a translucent dark layer over the image.
        maskView.getBackground().setAlpha(100); // hard code

        maskView.setVisibility(View.VISIBLE);
        // bringToFront lifts the mask above the sketch view. The tag view added afterwards is then
        // brought to front above the mask.
        maskView.bringToFront();
    }

    /**
     * 显示弹出窗口(Model)
     */
    private void showPopupDialog(ImageEditActivity This, RelativeLayout container) {
        showMask(container);
        // The tag view receives the sketch view and is added to the container before the dialog
        // opens. The dialog is remembered in currentDialog so onDestroy can close it.
        DraggableTagView tagView = new DraggableTagView(This, sketchView);
        positionPopup(tagView, container);
        tagView.bringToFront();
        currentDialog = DialogUtils.showEditDialog(This, tagView, true);
    }

    private void positionPopup(DraggableTagView tagView, RelativeLayout container) {
        container.addView(tagView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Example: for a 1080 px wide container, if dpToPx(50) returns 150, the left margin is 540
        // - 150 = 390 px, putting the tag's left edge 50dp left of centre.
        params.leftMargin = container.getWidth() / 2 - DensityUtil.dpToPx(this, 50);
        final int topMargin = container.getHeight() / 2 - DensityUtil.dpToPx(this, 80);
        // The top margin is clamped at zero. Example: a 400 px high container with dpToPx(80) =
        // 240 gives 160; a 200 px high one would give -40 and becomes 0.
        params.topMargin = topMargin > 0 ? topMargin : 0;
        tagView.setLayoutParams(params);
    }

    /**
     * Undoes the visual state of the mode being left. Pen and mosaic hide their toolbar and stop
     * drawing; tag shows the toolbar again. Each case restores its unpressed icon, and mode 0 does
     * nothing.
     */
    private void resetModeIcon(int mode) {
        switch (mode) {
            case 1:
                hideDrawToolbar();
                drawIcon.setImageResource(R.drawable.bugease_ic_draw);
                break;
            case 2:
                showToolbar();
                tagIcon.setImageResource(R.drawable.bugease_ic_tag);
                break;
            case 3:
                hideMscToolbar();
                mscIcon.setImageResource(R.drawable.bugease_ic_msc);
                break;
            default:
                break;
        }
    }

    /**
     * 显示确认框
     */
    final void showCancelConfirm() {
        // Only the confirm callback acts: it finishes with RESULT_CANCELED and an empty intent.
        // The cancel callback is empty. The red colour is passed to DialogUtils along with the
        // quit label.
        Dialog dialog = DialogUtils.createConfirmDialog(
                this,
                getString(R.string.bugease_txt_cancel_edit_img),
                getString(R.string.bugease_btn_quit),
                Color.argb(255, 253, 85, 81),
                new DialogUtils.OnConfirmClick() {
                    @Override
                    public void onConfirmClick(View view) {
                        setResult(RESULT_CANCELED, new Intent());
                        finish();
                    }
                },
                new DialogUtils.OnCancelClick() {
                    @Override
                    public void onCancelClick(View view) {
                    }
                });
        dialog.show();
    }

    private void showDrawToolbar() {
        drawIcon.setImageResource(R.drawable.bugease_ic_draw_p);
        // Stroke type 1 is set before updateUndoRedoIcons, because that method picks which
        // toolbar's icons to refresh from the stroke type.
        sketchView.setStrokeType(1);
        updateUndoRedoIcons();
        drawToolbar.setVisibility(View.VISIBLE);

        // Every entry into pen mode resets the colour to red (index 1), whatever colour was chosen
        // before.
        selectColor(1);
        sketchView.setOpenDrawing(true);
    }

    private void hideDrawToolbar() {
        drawToolbar.setVisibility(View.GONE);
        sketchView.setOpenDrawing(false);
    }

    private void showMscToolbar() {
        mscIcon.setImageResource(R.drawable.bugease_ic_msc_p);
        // Stroke type 2 is set first, so updateUndoRedoIcons refreshes the mosaic toolbar's icons
        // from the mosaic counts.
        sketchView.setStrokeType(2);
        updateUndoRedoIcons();
        mscToolbar.setVisibility(View.VISIBLE);

        // Every entry into mosaic mode resets the size to middle (index 2, size 30).
        selectMosaicSize(2);
        sketchView.setOpenDrawing(true);
    }

    private void hideMscToolbar() {
        mscToolbar.setVisibility(View.GONE);
        sketchView.setOpenDrawing(false);
    }

    /**
     * Clears the previous swatch, stores the new index, gives that swatch its selected icon and
     * smaller padding, then sets the stroke colour. Example: going from 1 to 3 returns red to its
     * plain icon with unselected padding, while green gets the selected icon and the green stroke
     * colour.
     */
    final void selectColor(int colorIndex) {
        deselectColor(currentColorIndex);
        currentColorIndex = colorIndex;
        switch (currentColorIndex) {
            case 1:
                redColorView.setImageResource(R.drawable.bugease_ic_red_select);
                redColorView.setPadding(selectedPadding, selectedPadding, selectedPadding, selectedPadding);
                sketchView.setStrokeColor(getResources().getColor(R.color.bugease_draw_red));
                break;
            case 2:
                blueColorView.setImageResource(R.drawable.bugease_ic_blue_select);
                blueColorView.setPadding(selectedPadding, selectedPadding, selectedPadding, selectedPadding);
                sketchView.setStrokeColor(getResources().getColor(R.color.bugease_draw_blue));
                break;
            case 3:
                greenColorView.setImageResource(R.drawable.bugease_ic_green_select);
                greenColorView.setPadding(selectedPadding, selectedPadding, selectedPadding, selectedPadding);
                sketchView.setStrokeColor(getResources().getColor(R.color.bugease_draw_green));
                break;
            case 4:
                yellowColorView.setImageResource(R.drawable.bugease_ic_yellow_select);
                yellowColorView.setPadding(selectedPadding, selectedPadding, selectedPadding, selectedPadding);
                sketchView.setStrokeColor(getResources().getColor(R.color.bugease_draw_yellow));
                break;
            case 5:
                blackColorView.setImageResource(R.drawable.bugease_ic_black_select);
                blackColorView.setPadding(selectedPadding, selectedPadding, selectedPadding, selectedPadding);
                sketchView.setStrokeColor(getResources().getColor(R.color.bugease_draw_black));
                break;
            case 0:
            default:
                // An index outside 1 to 5 stores 0, leaving no swatch highlighted and the stroke
                // colour as it was.
                currentColorIndex = 0;
                break;
        }
    }

    /**
     * Index 0 or any out-of-range value matches no case and changes nothing. This covers the first
     * call, made while currentColorIndex is still 0.
     */
    private void deselectColor(int colorIndex) {
        switch (colorIndex) {
            case 1:
                redColorView.setImageResource(R.drawable.bugease_ic_red);
                redColorView.setPadding(unselectedPadding, unselectedPadding, unselectedPadding, unselectedPadding);
                break;
            case 2:
                blueColorView.setImageResource(R.drawable.bugease_ic_blue);
                blueColorView.setPadding(unselectedPadding, unselectedPadding, unselectedPadding, unselectedPadding);
                break;
            case 3:
                greenColorView.setImageResource(R.drawable.bugease_ic_green);
                greenColorView.setPadding(unselectedPadding, unselectedPadding, unselectedPadding, unselectedPadding);
                break;
            case 4:
                yellowColorView.setImageResource(R.drawable.bugease_ic_yellow);
                yellowColorView.setPadding(unselectedPadding, unselectedPadding, unselectedPadding, unselectedPadding);
                break;
            case 5:
                blackColorView.setImageResource(R.drawable.bugease_ic_black);
                blackColorView.setPadding(unselectedPadding, unselectedPadding, unselectedPadding, unselectedPadding);
                break;
        }
    }

    /**
     * Works like selectColor: the old size icon is cleared, the new index is stored, and the
     * checked icon and the matching mosaic size are applied. Any other index stores 0 and leaves
     * the size unchanged.
     */
    final void selectMosaicSize(int sizeIndex) {
        deselectMosaicSize(currentSizeIndex);
        currentSizeIndex = sizeIndex;
        switch (currentSizeIndex) {
            case 1:
                smallSizeView.setImageResource(R.drawable.bugease_pensize_s_check);
                sketchView.setMosaicSize(10.0F);
                break;
            case 2:
                middleSizeView.setImageResource(R.drawable.bugease_pensize_m_check);
                sketchView.setMosaicSize(30.0F);
                break;
            case 3:
                largeSizeIcon.setImageResource(R.drawable.bugease_pensize_l_check);
                sketchView.setMosaicSize(50.0F);
                break;
            case 0:
            default:
                currentSizeIndex = 0;
                break;
        }
    }

    /**
     * An index of 0 or one out of range leaves every icon as it is.
     */
    private void deselectMosaicSize(int sizeIndex) {
        switch (sizeIndex) {
            case 1:
                smallSizeView.setImageResource(R.drawable.bugease_pensize_s);
                break;
            case 2:
                middleSizeView.setImageResource(R.drawable.bugease_pensize_m);
                break;
            case 3:
                largeSizeIcon.setImageResource(R.drawable.bugease_pensize_l);
                break;
        }
    }

    /*
     * UTILITY METHODS
     */

    @Override
    public void updateUndoRedoIcons() {
        // Implements OnDrawChangedListener, registered on the sketch view in initViews, and is
        // also called when a toolbar opens. It acts only when the sketch view's edit mode is 1.
        // Stroke type 1 refreshes the pen toolbar from the paint undo and redo counts, and type 2
        // refreshes the mosaic toolbar from the mosaic counts. The "_d" icon is used when a count
        // is above zero.
        if (1 == sketchView.getEditMode()) {
            if (1 == sketchView.getStrokeType()) {
                if (sketchView.getPaintRecordCount() > 0) {
                    drawUndoView.setImageResource(R.drawable.bugease_undo_d);
                } else {
                    drawUndoView.setImageResource(R.drawable.bugease_undo);
                }
                if (sketchView.getPaintRedoCount() > 0) {
                    drawRedoView.setImageResource(R.drawable.bugease_redo_d);
                } else {
                    drawRedoView.setImageResource(R.drawable.bugease_redo);
                }
            } else if (2 == sketchView.getStrokeType()) {
                if (sketchView.getMosaicRecordCount() > 0) {
                    mscUndoIcon.setImageResource(R.drawable.bugease_undo_d);
                } else {
                    mscUndoIcon.setImageResource(R.drawable.bugease_undo);
                }
                if (sketchView.getMosaicRedoCount() > 0) {
                    mscRedoIcon.setImageResource(R.drawable.bugease_redo_d);
                } else {
                    mscRedoIcon.setImageResource(R.drawable.bugease_redo);
                }
            }
        }
    }

    /*
     * EVENT HANDLERS
     */

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the cancel button instead of leaving at once.
        showCancelConfirm();
    }

    /*
     * INNER CLASSES
     */

    /**
     * 保存编辑过的图片
     */
    class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // The result stays false for a null bitmap or path, for any exception, and for an
            // OutOfMemoryError while writing.
            boolean isSuccess = false;
            try {
                Bitmap output = sourceBitmap;
                if (output != null && savedPath != null) {
                    isSuccess = BitmapUtil.saveBitmap(output, savedPath);
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            // A ReportActivity intent carries location and path back as the result data in both
            // outcomes. Result code 2 marks a failed save, and RESULT_OK a successful one.
            Intent reportIntent = new Intent(ImageEditActivity.this, ReportActivity.class);
            reportIntent.putExtra("location", location);
            reportIntent.putExtra("path", savedPath);

            if (!isSuccess) {
                // 保存失败
                setResult(2, reportIntent);
            } else {
                setResult(RESULT_OK, reportIntent);
            }
            // The loading dialog opened by saveListener is dismissed before the activity finishes.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            finish();
        }
    }
}
