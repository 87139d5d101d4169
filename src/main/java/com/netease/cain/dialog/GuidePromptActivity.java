/*
 * Full-screen guide overlay that places one image at a given pixel position and closes on a
 * confirm tap. The caller passes an image resource id and an "x y" string through the Intent. Any
 * missing or malformed input finishes the activity at once. Closing suppresses the transition
 * animation.
 */
package com.netease.cain.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;

/**
 * @cls 引导提示
 */
public class GuidePromptActivity extends BaseActivity {

	public static final String EXTRA_KEY_LOCATION = "EXTRA_KEY_LOCATION";
	public static final String EXTRA_KEY_IMG = "EXTRA_KEY_IMG";

	@BindView(R.id.guideImage)
	ImageView mGuideImage;

	/**
	 * The coordinates are joined into one string, e.g. x=120, y=340 gives "120 340", which
	 * onCreate splits back apart.
	 */
	public static void launch(Context context, int x, int y, int imgRes) {
		Intent starter = new Intent(context, GuidePromptActivity.class);
		starter.putExtra(EXTRA_KEY_LOCATION, x + " " + y);
		starter.putExtra(EXTRA_KEY_IMG, imgRes);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_prompt);
		ButterKnife.bind(this);
		if (getIntent() == null) {
			finish();
		} else {
			int imgResId = getIntent().getIntExtra(EXTRA_KEY_IMG, 0);
			// A missing extra defaults to 0, so the activity closes when no image was supplied.
			if (imgResId <= 0) {
				finish();
				return;
			}
			Drawable drawable = getResources().getDrawable(imgResId);
			ViewGroup.LayoutParams params = mGuideImage.getLayoutParams();
			// The view is sized to the drawable's intrinsic pixel size, so the margins set below
			// position the image exactly.
			params.width = drawable.getIntrinsicWidth();
			params.height = drawable.getIntrinsicHeight();
			mGuideImage.setLayoutParams(params);
			mGuideImage.setImageResource(imgResId);
			// 位置格式为 "x y"
			String location = getIntent().getStringExtra(EXTRA_KEY_LOCATION);
			if (!TextUtils.isEmpty(location)) {
				String str[] = location.split(" ");
				// Exactly two space-separated parts are required. Either part must parse as an
				// int, or Integer.parseInt throws.
				if (str != null && str.length == 2) {
					int left = Integer.parseInt(str[0]);
					int top = Integer.parseInt(str[1]);
					// This cast assumes the image's parent in guide_prompt is a FrameLayout,
					// because left and top margins are FrameLayout parameters here.
					FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) mGuideImage.getLayoutParams();
					fParams.leftMargin = left;
					fParams.topMargin = top;
					mGuideImage.setLayoutParams(fParams);
					// This return is the only successful path; every other branch reaches finish
					// below.
					return;
				}
			}
			finish();
		}
	}

	@OnClick(R.id.IgotIt)
	public void onConfirmClick() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Zero for both animation resources removes the exit transition, so the overlay disappears
		// instantly.
		overridePendingTransition(0, 0);
	}
}
