/*
 * Lists saved search keywords, each with a delete button that removes the entry from the local
 * history store and from the shown list.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.SearchEntity;
import com.netease.cain.localdb.SearchHistoryDao;

import java.util.List;

public class SearchHistoryAdapter  extends  BaseAdapter{
	
	private Context context;
	private List<SearchEntity> searches;
	public SearchHistoryAdapter(Context context,List<SearchEntity> searches){
		this.context=context;
		this.searches=searches;
	}
	
	
	public void setSearches(List<SearchEntity> searches){
		this.searches=searches;
		notifyDataSetChanged();
		
	}
	
	@Override
	public int getCount() {
		
		return searches.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, not the SearchEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {
		final SearchEntity entry = searches.get(position);
		// A new row view is inflated on every call, and convertView is not reused.
		View view = View.inflate(context,R.layout.search_item, null);
		
	    BaseTextView tvSearch = (BaseTextView) view.findViewById(R.id.tvSearch);
	    ImageView tbDelete=(ImageView)view.findViewById(R.id.delete);
	    tvSearch.setText(entry.getKeywords());

		
	    tbDelete.setOnClickListener(new View.OnClickListener(){
	    	
	    	 
	     @Override 
        public void onClick(View v) 
        { 
            // Deletes the keyword under history type "2" in the DAO. It then removes the entry
            // from the list held here, which is the same list object the caller passed in, and
            // refreshes the view.
            SearchHistoryDao.removeByTypeAndKeyword("2",entry.getKeywords());
            searches.remove(entry);
            notifyDataSetChanged();
        } 
           
        
	    });
	    
		return view;
	}

}
