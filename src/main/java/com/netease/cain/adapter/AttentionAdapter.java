/*
 * Shows a list of followable games, each row with a cover, a title and a follow button, and lets
 * the user follow or unfollow a game from the list. A row's follow state comes from two
 * collections: the followed list given to setAttentionList and a set of entities whose request is
 * still running. getAttentionState combines them into 0, 1 or -1. A click on the button calls
 * toggleAttention, which starts an AttentionTask. When the task finishes, it edits the followed
 * list, redraws the button and on success sends a local broadcast. setEntities fills the rows, and
 * setAttentionList must be called before any row is drawn or clicked, because both paths call
 * contains on that list.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.GameDetailActivity2_;
import com.netease.cain.R;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.leaf.lib.util.AdapterUtil;
import com.netease.cain.task.AttentionTask;
import com.netease.cain.widget.RoundCornerMaskImageView;
import com.netease.stats.EventTracker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;


public class AttentionAdapter extends ArrayAdapter<AttentionEntity> implements GameGridAdapter.StateProvider
{
    /**
     * Holds entities with a follow or unfollow request in flight. Membership makes the state 0 and
     * blocks a second request for the same entity. Lookup depends on AttentionEntity's equals and
     * hashCode, as HashSet requires.
     */
    private Set<AttentionEntity> pendingRequests = new HashSet<AttentionEntity>();
	/**
	 * Holds the followed entities, kept by reference from setAttentionList and edited in place
	 * when a request succeeds. It is null until that call.
	 */
	private List<AttentionEntity> attentionList;
    private Context context2;
  
	public AttentionAdapter(Context context) {
		// No layout resource is given because getView inflates each row itself.
		super(context, 0);
		 this.context2 = context;
	}
	
	/**
	 * Starts a follow request when the entity is not in the followed list, or an unfollow request
	 * when it is. It does nothing when a request for that entity is already pending. It returns
	 * the state at once, which is 0 right after a new request starts, because the entity has just
	 * been added to pendingRequests. The view is the clicked button area, later passed to
	 * updateButton.
	 */
	@Override
    public int toggleAttention(final AttentionEntity entity, final View view)
    {
    	
        if (!pendingRequests.contains(entity))
        {
            pendingRequests.add(entity);
            final boolean follow = !attentionList.contains(entity);
            AttentionTask task = new AttentionTask(getContext(), entity, follow)
                    {
            	 @Override
            		protected void onPostExecute(ResultCode resultCode) {
            			handleResult(resultCode);
            		}
            	 
            	  protected void handleResult(ResultCode result)
            	     {
            	         // Code 0 applies the change, and 2001 shows the game limit dialog and
            	         // draws the button as not followed. Any other code shows the result
            	         // message and restores the button. Codes 0 and 2001 reach the
            	         // pendingRequests removal after the switch; the default branch removes
            	         // the entity itself and returns early.
            	         switch (result.code)
            	         {
            	             case 0:
            	                 if (follow)
            	                 {

            	                	 attentionList.add(entity);
            	                     updateButton(view, 1);
            	                 	
            	                 }
            	                 else
            	                 {
            	                  	 attentionList.remove(entity);
            	                     updateButton(view, -1);
            	                 }
            	                 // Notifies local receivers of this action, only after a
            	                 // successful change.
            	                 LocalBroadcastManager.getInstance(AttentionAdapter.this.getContext())
	                             .sendBroadcast(new Intent("com.netease.iplay.MY_ATTENTION_GAME_CHANGE"));
            	                 break;
            	             case 2001:
            	                 // Casts the adapter's context to FragmentActivity, so the adapter
            	                 // must be built with one for this path to work.
            	                 ShareDialog.showGameLimitDialog((FragmentActivity) AttentionAdapter.this.getContext());
            	            	 updateButton(view, -1);
            	            	
            	                 break;
	                            default:
	                            	ToastUtils.showErrorToast(result.getMsg());
	                            	pendingRequests.remove(entity);
	                                  // Restores the button to its state before the click: not
	                                  // followed when a follow failed, followed when an unfollow
	                                  // failed.
	                                  if (follow)
	                                {
	                                 	 updateButton(view, -1);
	                                }
	                                else
	                                { 
	                                	updateButton(view, 1);
	                                	
	                                }
	                                return;
            	         }
            	         pendingRequests.remove(entity);
            	     }
            	  
            	    // Draws the button for status 1 (followed) or -1 (not followed), or shows the
            	    // progress view for 0. It checks the view's position tag first. If the tag is
            	    // missing, past the end, or now maps to a different entity because the row was
            	    // recycled while the request ran, the whole list is refreshed instead.
            	    // Example: a request starts on row 3 and the view is rebound to row 7, so the
            	    // tag is 7, getItem(7) differs, and notifyDataSetChanged is called.
            	    private  void updateButton(View itemView, int status){
            	    	 Object tag = itemView.getTag();
            	    	 if (!(tag instanceof Integer) || (Integer) tag >= AttentionAdapter.this.getCount()
            	    	         || !entity.equals(AttentionAdapter.this.getItem((Integer) tag))) {
            	    	     AttentionAdapter.this.notifyDataSetChanged();
            	    	     return;
            	    	 }
            	    	 LinearLayout attLayout= (LinearLayout)itemView.findViewById(R.id.att);
            	    	 BaseTextView    attText = (BaseTextView)itemView.findViewById(R.id.att_text);
		                View progressArea = itemView.findViewById(R.id.progressBarArea);
            	    	  switch (status){
               			case 0:
               				progressArea.setVisibility(View.VISIBLE);
                            attLayout.setVisibility(View.GONE);
               				break;
               			case 1:
               				progressArea.setVisibility(View.GONE);
                           attLayout.setVisibility(View.VISIBLE);
                           attLayout.setBackgroundResource(R.drawable.border_gray);
                           attText.setText("已关注");
                           attText.setTextColor(context.getResources().getColor(R.color.common_main_text_50));
                           break;
               			case -1:
               				 progressArea.setVisibility(View.GONE);
                             attLayout.setVisibility(View.VISIBLE);
                           attLayout.setBackgroundResource(R.drawable.border_red);
                           attText.setText("关注");
                           attText.setTextColor(context.getResources().getColor(R.color.common_main_text_red));

                               break;
          
            	 }
            	    }
            	    
            	 
            		 };
            task.execute();
        }
        return this.getAttentionState(entity);
    }
	 
	  
	 
 /* 0: request pending, 1: followed, -1: not followed */
 @Override
 public int getAttentionState(final AttentionEntity entity){

        // A pending request takes precedence, so a row shows progress even when its entity is
        // already in the followed list.
        return this.pendingRequests.contains(entity) ? 0 : (this.attentionList.contains(entity) ? 1 : -1);

 }
 
  public void setEntities (List<AttentionEntity> entities){
     clear();
     // clear() empties the adapter first, so the new entities replace the old rows rather than
     // being appended.
     AdapterUtil.addAllItems(this, entities);
     
	}
  
  public void setAttentionList (List<AttentionEntity> entities){
       // Keeps the list by reference and triggers no redraw, so visible rows keep their old state
       // until getView runs again.
       attentionList=entities;
	}
  
  /**
   * Caches a row's child views and is stored as the row's tag, so reused rows skip findViewById.
   */
  public static class ViewHolder
  {
      RoundCornerMaskImageView coverImage;
      BaseTextView titleText;
      View buttonArea;
      View progressArea;
      LinearLayout attLayout;
      BaseTextView attText;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      final AttentionEntity item = getItem(position);
      if (convertView == null) {
          holder = new ViewHolder();
          // Inflated with no parent, so the root's layout_* attributes from XML are not applied.
          convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_games_list, null);
          holder.titleText = (BaseTextView) convertView.findViewById(R.id.gameTitleText);
          holder.coverImage = (RoundCornerMaskImageView) convertView.findViewById(R.id.imageView1);
          holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
          holder.buttonArea = convertView.findViewById(R.id.buttonArea);
          holder.progressArea = convertView.findViewById(R.id.progressBarArea);
          holder.attLayout= (LinearLayout) convertView.findViewById(R.id.att);
          holder.attText=(BaseTextView) convertView.findViewById(R.id.att_text);

            /*  加关注逻辑 */
          holder.buttonArea.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  // The event is logged before the login check, so it is recorded even when the
                  // user is not logged in.
                  EventTracker.getInstance().onEvent("SearchFocus");
                  if (LoginHelper.checkLogin(context2)) {
                      // Reads the position from the tag set on every bind, not from getView's
                      // parameter. This listener is attached only when the row view is first
                      // created, and that view is later reused for other positions.
                      int pos = (Integer) v.getTag();
                      AttentionEntity item = AttentionAdapter.this.getItem(pos);
                      LinearLayout attLayout = (LinearLayout) v.findViewById(R.id.att);
                      ImageView attBg = (ImageView) v.findViewById(R.id.att_img);
                      BaseTextView attText = (BaseTextView) v.findViewById(R.id.att_text);
                      View progressArea = v.findViewById(R.id.progressBarArea);

                      // Applies the returned state right away. After a new request it is 0, so the
                      // progress view replaces the button until updateButton runs.
                      int status = AttentionAdapter.this.toggleAttention(item, v);
                      switch (status) {
                          case 0:
                              progressArea.setVisibility(View.VISIBLE);
                              attLayout.setVisibility(View.GONE);
                              break;
                          case 1:
                              progressArea.setVisibility(View.GONE);
                              attLayout.setVisibility(View.VISIBLE);
                              attLayout.setBackgroundResource(R.drawable.border_gray);
                              attBg.setVisibility(View.GONE);
                              attText.setText("已关注");
                              attText.setTextColor(context2.getResources().getColor(R.color.common_main_text_50));
                              break;
                          case -1:
                              progressArea.setVisibility(View.GONE);
                              attLayout.setVisibility(View.VISIBLE);
                              attLayout.setBackgroundResource(R.drawable.border_red);
                              attText.setText("关注");
                              attText.setTextColor(context2.getResources().getColor(R.color.common_main_text_red));
                              break;

                      }

                  }
              }
          });


          convertView.setTag(holder);
      } else {
          holder = (ViewHolder) convertView.getTag();
      }

      // The row click listener is replaced on each bind, so the position it captures matches the
      // item now shown. It opens the detail screen with the entity in the GAME extra.
      convertView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              AttentionEntity entity = AttentionAdapter.this.getItem(position);
              getContext().startActivity(new Intent(getContext(), GameDetailActivity2_.class).putExtra("GAME", entity));
          }
      });
     holder.titleText.setText(item.getName());
     // Row visuals follow getAttentionState, using the same status-to-style mapping as
     // updateButton and the button's click listener.
     int status=getAttentionState(item);
     switch (status){
     case 0:
         holder.progressArea.setVisibility(View.VISIBLE);
         holder.attLayout.setVisibility(View.GONE);
         break;
     case 1:
         holder.progressArea.setVisibility(View.GONE);
         holder.attLayout.setVisibility(View.VISIBLE);
         holder.attLayout.setBackgroundResource(R.drawable.border_gray);
         holder.attText.setText("已关注");
         holder.attText.setTextColor(context2.getResources().getColor(R.color.common_main_text_50));
         break;
     case -1:
       holder.progressArea.setVisibility(View.GONE);
       holder.attLayout.setVisibility(View.VISIBLE);
       holder.attLayout.setBackgroundResource(R.drawable.border_red);
       holder.attText.setText("关注");
       holder.attText.setTextColor(context2.getResources().getColor(R.color.common_main_text_red));

         break;
         
     }
      holder.coverImage.setTag(Integer.valueOf(position));
      // Stores the current position on the button area, where its click listener and updateButton
      // read it to find the item.
      holder.buttonArea.setTag(Integer.valueOf(position));
      // A null cover URL uses a bundled image. Otherwise the URL goes to ImageLoader together with
      // a default drawable.
      if (item.getCover_pic_url() != null) {
          ImageLoader.getInstance().display(
                  item.getCover_pic_url(),
                  holder.coverImage,
                  R.drawable.game_defult_pgcard);
      } else {
          holder.coverImage.setImageResource(R.drawable.defult_game180);
      }
      return convertView;
	
}
}
