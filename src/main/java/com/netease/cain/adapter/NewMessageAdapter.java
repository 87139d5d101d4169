/*
 * Binds message entities to a RecyclerView through BaseDragSortAdapter's create and bind hooks,
 * showing each message's text and creation time. Every item view is inflated from one layout into
 * a MessageViewHolder, and bindItemViewHolder depends on that when it casts.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.NewMessageEntity;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class NewMessageAdapter extends BaseDragSortAdapter {


    /**
     * Field initializers run after the super constructor returns, so this reads the context field
     * the base class holds by then.
     */
    private LayoutInflater inflater = LayoutInflater.from(context);
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    public NewMessageAdapter(Context context) {
        super(context);
    }

    /**
     * The drag callbacks from the base adapter are not acted on.
     */
    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }



    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on unchanged, and every type gets the same holder and layout.
        RecyclerView.ViewHolder messageHolder = createMessageHolder(parent, viewType);
        return messageHolder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    	bindMessage((MessageViewHolder) holder, position);
    }


    protected MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's layout_* attributes apply
        // while RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_messege, parent, false);
        return new MessageViewHolder(view, viewType);
    }

    protected void bindMessage(MessageViewHolder componentHolder, int position) {
       	
        // getItem returns Object, so each item must be a NewMessageEntity or this cast throws.
        NewMessageEntity entity =(NewMessageEntity)getItem(position);
       	componentHolder.messageText.setText(entity.getMsgText());
       	componentHolder.timeText.setText(entity.getCreateTime());
       
    }

     
          

    /**
     * Looks up the row's child views once per holder. viewType is accepted but not kept.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public BaseTextView messageText;
        public BaseTextView timeText;

        public MessageViewHolder(View itemView, int viewType) {
            super(itemView);
            image=(ImageView) itemView.findViewById(R.id.imgMsg);
            messageText=(BaseTextView) itemView.findViewById(R.id.textViewMsg);
            timeText=(BaseTextView) itemView.findViewById(R.id.textViewTime);
        }

    }
}
