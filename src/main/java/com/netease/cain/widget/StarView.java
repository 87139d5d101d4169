/*
 * Read-only five-star display of a score on a ten-point scale. setStarLevel halves the score and
 * truncates it to a whole number of stars, fills that many with grade_game2 and the rest with
 * grade_game3, then records the score. There is no click handling.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;

public class StarView extends LinearLayout {

	private ImageView starImage1;
	private ImageView starImage2;
	private ImageView starImage3;
	private ImageView starImage4;
	private ImageView starImage5;

	/**
	 * Last value passed to setStarLevel, 0 until then; getScoure returns it.
	 */
	private Float score = 0F;
	
	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public StarView(Context context) {
		super(context);
		initViews();
	}
	
	/**
	 * Both constructors call this, so the star fields are non-null by the time setStarLevel runs.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_star, this);
		starImage1 = (ImageView) findViewById(R.id.star1);
		starImage2 = (ImageView) findViewById(R.id.star2);
		starImage3 = (ImageView) findViewById(R.id.star3);
		starImage4 = (ImageView) findViewById(R.id.star4);
		starImage5 = (ImageView) findViewById(R.id.star5);
	}
	
	/**
	 * Half stars are dropped: 7.5 gives (int)3.75 = 3 filled stars, 9.9 gives 4 and 10 gives 5. A
	 * score of 12 or more, or -2 or less, falls outside 0..5, which leaves the images as they were
	 * while the score is still stored.
	 */
	public void setStarLevel(Float score) {
		switch ((int)(score/2)) {
		case 0:
			starImage1.setImageResource(R.drawable.grade_game3);
			starImage2.setImageResource(R.drawable.grade_game3);
			starImage3.setImageResource(R.drawable.grade_game3);
			starImage4.setImageResource(R.drawable.grade_game3);
			starImage5.setImageResource(R.drawable.grade_game3);
			break;
		case 1:
			starImage1.setImageResource(R.drawable.grade_game2);
			starImage2.setImageResource(R.drawable.grade_game3);
			starImage3.setImageResource(R.drawable.grade_game3);
			starImage4.setImageResource(R.drawable.grade_game3);
			starImage5.setImageResource(R.drawable.grade_game3);
			break;
		case 2:
			starImage1.setImageResource(R.drawable.grade_game2);
			starImage2.setImageResource(R.drawable.grade_game2);
			starImage3.setImageResource(R.drawable.grade_game3);
			starImage4.setImageResource(R.drawable.grade_game3);
			starImage5.setImageResource(R.drawable.grade_game3);
			break;
		case 3:
			starImage1.setImageResource(R.drawable.grade_game2);
			starImage2.setImageResource(R.drawable.grade_game2);
			starImage3.setImageResource(R.drawable.grade_game2);
			starImage4.setImageResource(R.drawable.grade_game3);
			starImage5.setImageResource(R.drawable.grade_game3);
			break;
		case 4:
			starImage1.setImageResource(R.drawable.grade_game2);
			starImage2.setImageResource(R.drawable.grade_game2);
			starImage3.setImageResource(R.drawable.grade_game2);
			starImage4.setImageResource(R.drawable.grade_game2);
			starImage5.setImageResource(R.drawable.grade_game3);
			break;
		case 5:
			starImage1.setImageResource(R.drawable.grade_game2);
			starImage2.setImageResource(R.drawable.grade_game2);
			starImage3.setImageResource(R.drawable.grade_game2);
			starImage4.setImageResource(R.drawable.grade_game2);
			starImage5.setImageResource(R.drawable.grade_game2);
			break;

		default:
			break;
		}
		this.score = score;
	}

	public Float getScoure() {
		return score;
	}
	

}
