/*
 * Hosts UploadImageAdapter in a horizontal RecyclerView and links it to the hosting activity and
 * to upload tasks. Images set before the view exists wait in pendingImages until onInitView builds
 * the adapter. Adapter taps and deletions are passed on to the activity when it implements
 * UploadImageListener. Upload callbacks update the item's state and a count label formatted with
 * the current count and the limit 6.
 */
package com.netease.cain.forum.publish;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseRetainFragment;
import com.netease.cain.base.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class UploadImageFragment extends BaseRetainFragment implements UploadImageAdapter.UploadImageListener, ImageUploadTask.UploadListener {

    private RecyclerView recyclerView;
    private UploadImageAdapter adapter;
    private UploadImageAdapter.UploadImageListener listener;
    private List<UploadImageInfo> pendingImages;
    private BaseTextView uploadCountView;

    public static UploadImageFragment newInstance() {
        return new UploadImageFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface gets no tap or delete events.
        if (activity instanceof UploadImageAdapter.UploadImageListener) {
            listener = (UploadImageAdapter.UploadImageListener) activity;
        }
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_img, group, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UploadImageAdapter(getActivity());
        // With no pending images the adapter still gets an empty list, so it contains the
        // add-button entry.
        if (pendingImages != null) {
            adapter.setImages(pendingImages);
        } else {
            adapter.setImages(new ArrayList<UploadImageInfo>());
        }
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        uploadCountView = (BaseTextView) view.findViewById(R.id.uploadImageNum);
        updateCountHint();
        return view;
    }

    @Override
    public void onDestroy() {
        // The adapter is null when no view was ever built.
        if (adapter != null) {
            adapter.recycleBitmaps();
        }
        super.onDestroy();
    }

    /**
     * Needs the view to exist, because adapter is null before onInitView; the count label is not
     * refreshed here.
     */
    public void addImage(UploadImageInfo info) {
        adapter.addImage(info);
    }

    /**
     * @param images the images to set
     */
    public void setImages(List<UploadImageInfo> images) {
        // Before the view exists only the latest list is kept and applied later.
        if (adapter != null) {
            adapter.setImages(images);
        } else {
            pendingImages = images;
        }
    }

    public List<UploadImageInfo> getUploadedImages() {
        return adapter.getUploadedImages();
    }

    @Override
    public void onItemClick(UploadImageAdapter adapter, int position, View itemView) {
        if (listener != null) {
            listener.onItemClick(adapter, position, itemView);
        }
    }

    @Override
    public void onDeleteImage(UploadImageInfo info) {
        if (listener != null) {
            listener.onDeleteImage(info);
        }
        updateCountHint();
    }

    public int getUploadedCount() {
        return adapter.countUploaded();
    }

    private void updateCountHint() {
        // Counts everything except the add tile and failed items, including images still
        // uploading.
        int currentNum = getUploadedCount(); //count not the add button
        if (currentNum == 0) {
            uploadCountView.setVisibility(View.INVISIBLE);
        } else {
            uploadCountView.setVisibility(View.VISIBLE);
            uploadCountView.setText(getString(R.string.hasUploadedNImages, currentNum, 6));
        }
    }

    @Override
    public void onUploadSuccess(UploadImageInfo info) {
        // Callbacks can arrive after the fragment is detached; they are ignored then.
        if (!isAdded()) {
            return;
        }
        // Running this before the state change is harmless, because the count depends only on the
        // failedBitmap reference and not on state.
        updateCountHint();
        info.state = UploadImageInfo.STATE_COMPLETE;
        adapter.updateImage(info);
    }

    @Override
    public void onUploadProgress(long current, long total, UploadImageInfo info) {
    }

    @Override
    public void onUploadFailure(String message, UploadImageInfo info) {
        if (!isAdded()) {
            return;
        }
        // The item's own bitmap is recycled but kept as the reference, so updateImage still finds
        // the item by bitmap identity before swapping in failedBitmap.
        info.bitmap.recycle();
        info.state = UploadImageInfo.STATE_FAILED;
        adapter.updateImage(info);
    }
}
