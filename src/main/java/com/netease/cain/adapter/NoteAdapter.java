/*
 * Shows forum notes in a list. Each row has the author's avatar and name, a formatted time, the
 * note text stripped of markup and whitespace, and an optional subject line. Notes come from the
 * list given to setNotes and are read by position through getNote.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.bbs.NoteEntity;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.helper.ViewUtil;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.RoundCornerMaskImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoteAdapter extends BaseAdapter {

    private boolean enabled = false;
	/**
	 * Set only through setNotes and held by reference. getCount and getView need it to be set
	 * first.
	 */
	private ArrayList<NoteEntity> notes;
	private Context context;
	
	@Override
	public Object getItem(int position) {
		return getNote(position);

	}

	public NoteAdapter(Context context) {
		this.context = context;
	}

   public void setNotes(ArrayList<NoteEntity> note) {
	   this.notes = note;

   }

	@Override
	public int getCount() {
		return notes.size();
	}

	
	/**
	 * 得到评论对象
	 */
	public NoteEntity getNote(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A given view is reused as is, and its child views are found through ViewUtil on each
			// bind.
			convertView = View.inflate(context, R.layout.item_forummsg, null);
		}

		 RoundCornerMaskImageView  imgmsg = (RoundCornerMaskImageView) ViewUtil.findView(convertView, R.id.imgMsg);
	     		// Builds the avatar URL from the configured base, with the note's author id and a
	     		// middle size as query parameters.
	     		String url = GameConfig.avatarUrl + "?uid="+getNote(position).getAuthorid()+"&size=middle";
	     ImageLoader.getInstance().display(url, imgmsg, R.drawable.noavatar_big);
		
		BaseTextView name = (BaseTextView) ViewUtil.findView(convertView, R.id.Name);
		BaseTextView time = (BaseTextView) ViewUtil.findView(convertView, R.id.Time);
		BaseTextView msg = (BaseTextView) ViewUtil.findView(convertView, R.id.Msg);
		BaseTextView subject=(BaseTextView) ViewUtil.findView(convertView, R.id.subject);
		
		// A null or empty author name shows a fixed placeholder name.
		if (TextUtils.isEmpty(getNote(position).getAuthor())) {
			name.setText("未知用户");

		} else {
			name.setText(getNote(position).getAuthor() + "");
			
		}
		
 		
			 /* 评论时间显示 */
		long timeDate = Long.parseLong(getNote(position).getDateline())*1000;
			// dateline is a count of seconds held as a string, so it is scaled to milliseconds
			// before building the Date (60 becomes 60000). A non-numeric value makes parseLong
			// throw.
			Date date = new Date(timeDate);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = dateFormat.format(date);
		String formatTime = TimeFormatter.formatTime(format);
		time.setText(formatTime);
		// Renders the note's HTML to plain text, then removes the word 查看 and every carriage
		// return, newline, ideographic space (U+3000) and ordinary space. The text then shows as
		// one unbroken run.
		msg.setText(Html.fromHtml(getNote(position).getNote()) .toString().replace("查看", "").replaceAll("\r", "")
                .replaceAll("\n", "").replaceAll("\r\n", "")
                .replaceAll("\n\r","").replaceAll("\u3000", "").replaceAll(" ", "")+"");
		
		// The subject line shows only when the note has a notevar. It is hidden otherwise, because
		// the row view may be reused from a note that had one.
		if(getNote(position).getNotevar()==null){
			
			subject.setVisibility(View.GONE);
		}else{
			subject.setText("主题："+getNote(position).getNotevar().getSubject());
			subject.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
}
