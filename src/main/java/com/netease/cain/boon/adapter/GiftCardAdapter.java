/*
 * Binds each MyCardEntity of an ArrayAdapter to a gift-card row: a cover image and title, then
 * either an expired label or the key number, password and end date, each with copy and
 * double-click actions. getView inflates item_gift_package_list only when no recycled row is
 * given, and caches the row's child views in a CardViewHolder stored as the row's tag. The copy
 * buttons write through the ClipboardManager fetched in the constructor and then call
 * showCopySuccessDialog, which uses the adapter's Handler to close its dialog a second later.
 */
package com.netease.cain.boon.adapter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.MyCardEntity;
import com.netease.cain.entity.GameEntity;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.DClick2FullScreenLayout;
import com.netease.cain.widget.RoundCornerMaskImageView;
import com.netease.cain.widget.textview.autofittextview.AutofitTextView;

public class GiftCardAdapter extends ArrayAdapter<MyCardEntity>{

	/**
	 * Shared by every getView call and overwritten on each one, so listeners must not read it
	 * later; this is why getView copies it into rowHolder.
	 */
	private CardViewHolder holder = null;
	/**
	 * Created on the thread that builds the adapter, so delayed tasks posted to it run on that
	 * thread's Looper; showCopySuccessDialog relies on this to close its dialog.
	 */
	Handler handler = new Handler();
	FragmentActivity activity;
	/**
	 * Passes 0 as the resource id because getView inflates its own layout, and the list starts
	 * empty, so rows appear only after items are added through ArrayAdapter's methods. The
	 * activity is kept for the double-click listeners, and the clipboard service is looked up once
	 * here.
	 */
	public GiftCardAdapter(FragmentActivity context) {
		super(context, 0);
		this.activity = context;
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// children are looked up once; otherwise the holder cached in the tag is reused.
		if(convertView==null){
			holder = new CardViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_package_list, null);
			holder.coverImage = (RoundCornerMaskImageView) convertView.findViewById(R.id.circularImag);
			holder.cardLayout = (DClick2FullScreenLayout) convertView.findViewById(R.id.df_card);
			holder.passwordLayout = (DClick2FullScreenLayout) convertView.findViewById(R.id.df_pwd);
			holder.cardNumText = (AutofitTextView) convertView.findViewById(R.id.cardNum);
			holder.cardPasswordText = (AutofitTextView) convertView.findViewById(R.id.cardPassword);
			holder.copyButton1 = (BaseTextView)convertView.findViewById(R.id.copyBtn1);
			holder.copyButton2 = (BaseTextView)convertView.findViewById(R.id.copyBtn2);
			holder.gameName = (BaseTextView) convertView.findViewById(R.id.gameName);
			holder.expiredText = (BaseTextView) convertView.findViewById(R.id.expired);
			holder.keyNumText = (BaseTextView) convertView.findViewById(R.id.keyNum);
			holder.timeText = (BaseTextView) convertView.findViewById(R.id.time);
			holder.cardLinear = (LinearLayout) convertView.findViewById(R.id.linearcard);
			holder.passwordLinear = (LinearLayout) convertView.findViewById(R.id.linearpassword);
			convertView.setTag(holder);
		}else{ 
			holder = (CardViewHolder) convertView.getTag();
		}
		// Final copy for the anonymous listeners below, because the holder field will point at
		// another row after the next getView call.
		final CardViewHolder rowHolder = holder;
		holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		final MyCardEntity item = this.getItem(position);
		// A null item leaves the row as inflated or as it was last bound.
		if(item!=null){
			GameEntity game = item.getGame();
			// With a game, the title is the game name, a space and the card name, and the cover is
			// loaded with the default card image as placeholder; without a game, only the card
			// name and the default image are shown.
			if(game!=null){

				ImageLoader.getInstance().display(item.getGame().getCover_pic_url(), holder.coverImage,R.drawable.game_defult_pgcard);
				holder.gameName.setText(game.getName()+" "+item.getCard_name());
			}else{
				holder.coverImage.setImageResource(R.drawable.game_defult_pgcard);
				holder.gameName.setText(item.getCard_name());
			}
			
			// Expired cards show only the expired label and a dimmed title; the key, password and
			// end-date rows are hidden, and their earlier listeners stay attached to the hidden
			// views.
			if(item.isExpired()){
				holder.expiredText.setVisibility(View.VISIBLE);
				holder.gameName.setTextColor(getContext().getResources().getColor(R.color.common_main_text_50));
				holder.expiredText.setText(getContext().getResources().getString(R.string.expired));
				holder.cardLinear.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.GONE);
				holder.passwordLinear.setVisibility(View.GONE);
			}else{
				// Rows are recycled, so every view the expired branch changed is reset here.
				holder.expiredText.setVisibility(View.GONE);
				holder.gameName.setTextColor(getContext().getResources().getColor(R.color.common_main_text));
				holder.cardLinear.setVisibility(View.VISIBLE);
				holder.timeText.setVisibility(View.VISIBLE);
				holder.passwordLinear.setVisibility(View.VISIBLE);
				holder.keyNumText.setText(getContext().getResources().getString(R.string.keycode));

				final String keyNo=item.getKey_no();
				final String keyPassword=item.getKey_password();
				// An empty key number hides the key row; otherwise its text, double-click dialog
				// and copy button are rebound for this item.
				if(TextUtils.isEmpty(keyNo)){
					holder.cardLinear.setVisibility(View.GONE);
				}else{
					holder.cardLinear.setVisibility(View.VISIBLE);
					holder.cardNumText.setText(keyNo);
					holder.cardLayout.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {
						@Override
						public void onDoubleClick() {
							// Shows the key alone when there is no password, or the key and
							// password together.
							if(TextUtils.isEmpty(keyPassword)){
								rowHolder.cardLayout.showGiftNumDialog(getContext().getResources().getString(R.string.cardNum),keyNo);
							}else{
								rowHolder.cardLayout.showGiftNumDialog(getContext().getResources().getString(R.string.cardNum),keyNo,getContext().getResources().getString(R.string.input_pass_hint),keyPassword);
							}
						}
					},activity);
					holder.copyButton1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reads the key again from the item rather than using keyNo; the
							// success dialog appears only if the clipboard then holds non-empty
							// text.
							clipboard.setText(item.getKey_no());
							if(!TextUtils.isEmpty(clipboard.getText().toString())){
								showCopySuccessDialog();
							}

						}
					});
				}

				if(TextUtils.isEmpty(keyPassword)){
					holder.passwordLinear.setVisibility(View.GONE);
				}else{
					holder.passwordLinear.setVisibility(View.VISIBLE);
					holder.cardPasswordText.setText(keyPassword);
					holder.passwordLayout.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {
						@Override
						public void onDoubleClick() {
							// With no key number the password layout shows the password alone;
							// with both, the combined dialog is opened through the card layout, as
							// the key row does.
							if(TextUtils.isEmpty(keyNo)){
								rowHolder.passwordLayout.showGiftNumDialog(getContext().getResources().getString(R.string.input_pass_hint),keyPassword);
							}else{
								rowHolder.cardLayout.showGiftNumDialog(getContext().getResources().getString(R.string.cardNum),keyNo,getContext().getResources().getString(R.string.input_pass_hint),keyPassword);
							}
						}
					},activity);

					holder.copyButton2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clipboard.setText(item.getKey_password());
							if(!TextUtils.isEmpty(clipboard.getText().toString())){
								showCopySuccessDialog();
							}

						}
					});
					
				}

				String endtime=item.getEnd_time();
				// A null or empty end time shows the no-end-time text instead of a date.
				if(TextUtils.isEmpty(endtime)||endtime == null){
						holder.timeText.setText(getContext().getResources().getString(R.string.noendtime));
				}else {
					// Expects text whose part before the first space is year-month-day separated
					// by hyphens, and joins the three parts with the localized year, month and day
					// suffixes after the end-time label; fewer than three hyphen-separated parts
					// make the array index throw.
					String[] s = endtime.split(" ");
						String[] ends = s[0].split("-");
						String year=ends[0];
						String yearstr=getContext().getResources().getString(R.string.year);
						String month=ends[1];
						String monthstr=getContext().getResources().getString(R.string.month);
						String day=ends[2];
						String daystr=getContext().getResources().getString(R.string.day);
						holder.timeText.setText(getContext().getResources().getString(R.string.endtime)+year+yearstr+month+monthstr+day+daystr);	
				}
			}
		}

		return convertView;
	}

	private ClipboardManager clipboard;

	/**
	 * Shows a success dialog and cancels it 1000 ms later through the Handler; each call creates
	 * its own dialog.
	 */
	protected void showCopySuccessDialog() {
		final Dialog dialog = new Dialog(getContext(), R.style.common_dialog);
		dialog.setContentView(R.layout.toast_success_dialog_black);
		dialog.show();
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				dialog.cancel();
			}
		}, 1000);
	}
	
	/**
	 * Child views of one row, found once at inflation and kept in the row's tag so that rebinding
	 * skips findViewById.
	 */
	class CardViewHolder{
		private RoundCornerMaskImageView coverImage;
		private BaseTextView gameName;
		private DClick2FullScreenLayout cardLayout,passwordLayout;
		private AutofitTextView cardNumText,cardPasswordText;
		private BaseTextView copyButton1,copyButton2;
		private BaseTextView expiredText;
		private BaseTextView timeText;
		private BaseTextView keyNumText;
		private LinearLayout cardLinear,passwordLinear;
	}


}
