/*
 * Five-star rating picker. Tapping a star sets the level to that star's position, redraws the
 * stars and passes the old and new levels to an optional listener. Both constructors call
 * initViews to inflate the layout before attaching this view as each star's click listener. The
 * level starts at -1 and changes only through taps.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;

public class StarMarkView extends LinearLayout implements View.OnClickListener {

	private ImageView starImage1;
	private ImageView starImage2;
	private ImageView starImage3;
	private ImageView starImage4;
	private ImageView starImage5;

	/**
	 * -1 means no star has been tapped yet; getLevel returns it until the first click.
	 */
	private int level = -1;
	
	public StarMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		// Listeners can be attached only after initViews, since the star fields stay null until
		// the layout is inflated.
		starImage1.setOnClickListener(this);
		starImage2.setOnClickListener(this);
		starImage3.setOnClickListener(this);
		starImage4.setOnClickListener(this);
		starImage5.setOnClickListener(this);
	}

	public StarMarkView(Context context) {
		super(context);
		initViews();
		starImage1.setOnClickListener(this);
		starImage2.setOnClickListener(this);
		starImage3.setOnClickListener(this);
		starImage4.setOnClickListener(this);
		starImage5.setOnClickListener(this);
	}
	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_star_mark, this);
		starImage1 = (ImageView) findViewById(R.id.star1);
		starImage2 = (ImageView) findViewById(R.id.star2);
		starImage3 = (ImageView) findViewById(R.id.star3);
		starImage4 = (ImageView) findViewById(R.id.star4);
		starImage5 = (ImageView) findViewById(R.id.star5);
	}
	
	/**
	 * Level n shows card_stare1 on the first n stars and card_stare2 on the rest, so 3 fills stars
	 * one to three. A value outside 0..5 leaves the images unchanged but is still stored.
	 */
	private void setStarLevel(int level) {
		switch (level) {
		case 0:
			starImage1.setImageResource(R.drawable.card_stare2);
			starImage2.setImageResource(R.drawable.card_stare2);
			starImage3.setImageResource(R.drawable.card_stare2);
			starImage4.setImageResource(R.drawable.card_stare2);
			starImage5.setImageResource(R.drawable.card_stare2);
			break;
		case 1:
			starImage1.setImageResource(R.drawable.card_stare1);
			starImage2.setImageResource(R.drawable.card_stare2);
			starImage3.setImageResource(R.drawable.card_stare2);
			starImage4.setImageResource(R.drawable.card_stare2);
			starImage5.setImageResource(R.drawable.card_stare2);
			break;
		case 2:
			starImage1.setImageResource(R.drawable.card_stare1);
			starImage2.setImageResource(R.drawable.card_stare1);
			starImage3.setImageResource(R.drawable.card_stare2);
			starImage4.setImageResource(R.drawable.card_stare2);
			starImage5.setImageResource(R.drawable.card_stare2);
			break;
		case 3:
			starImage1.setImageResource(R.drawable.card_stare1);
			starImage2.setImageResource(R.drawable.card_stare1);
			starImage3.setImageResource(R.drawable.card_stare1);
			starImage4.setImageResource(R.drawable.card_stare2);
			starImage5.setImageResource(R.drawable.card_stare2);
			break;
		case 4:
			starImage1.setImageResource(R.drawable.card_stare1);
			starImage2.setImageResource(R.drawable.card_stare1);
			starImage3.setImageResource(R.drawable.card_stare1);
			starImage4.setImageResource(R.drawable.card_stare1);
			starImage5.setImageResource(R.drawable.card_stare2);
			break;
		case 5:
			starImage1.setImageResource(R.drawable.card_stare1);
			starImage2.setImageResource(R.drawable.card_stare1);
			starImage3.setImageResource(R.drawable.card_stare1);
			starImage4.setImageResource(R.drawable.card_stare1);
			starImage5.setImageResource(R.drawable.card_stare1);
			break;

		default:
			break;
		}
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	@Override
	public void onClick(View v) {
		// oldLevel is read before setStarLevel overwrites the field, so the listener gets both
		// values. The local level shadows the field, and a click from an id with no case yields
		// -1.
		int oldLevel = level;
		int level = -1;
		switch (v.getId()) {
		case R.id.star1:
			level = 1;
			break;
		case R.id.star2:
			level = 2;
			break;
		case R.id.star3:
			level = 3;
			break;
		case R.id.star4:
			level = 4;
			break;
		case R.id.star5:
			level = 5;
			break;

		default:
			break;
		}
		setStarLevel(level);
		if (null != levelListener) {
			levelListener.onLevelChanged(oldLevel, level);
		}
	}

	/**
	 * Optional; onClick checks it for null, so a view with no listener still updates its stars.
	 */
	private LevelChangeListener levelListener;

	public void setOnLevelChagne(LevelChangeListener levelListener) {
		this.levelListener = levelListener;
	}

	public interface LevelChangeListener {
		public void onLevelChanged(int oldLevel, int newLevel);
	}

}
