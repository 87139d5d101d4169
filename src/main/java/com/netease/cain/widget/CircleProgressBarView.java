/*
 * Draws a white circular arc whose sweep follows progress out of max, with the value as a
 * percentage label. The arc box, text position and text size come from one of two fixed presets
 * chosen by the measured width.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBarView extends View{
	private int max;
	private int progress;
	private int arcStart;
	private int arcEnd;
	private int textX;
	private int textY;
	private int textSize;
	private Paint paint = new Paint();
	private RectF arcBounds = new RectF();
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		// Redraws with the new value; the label shows it followed directly by %.
		this.progress = progress;
		invalidate();
	}
	
	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
		int widthMetrics = MeasureSpec.getSize(widthMeasureSpec);
		int size = 0;
		// A width of exactly 95 selects preset 1; 126 and every other width keep preset 0.
		switch (widthMetrics) {
			case 95:
				size = 1;
				break;
			case 126:
				size = 0;
				break;
		}
		setSize(size);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void setSize(int size) {
		switch (size) {
			case 0:
				arcStart = 3;
				arcEnd = 123;
				textX = 25;
				textY = 75;
				textSize = 30;
				break;
			case 1:
				arcStart = 3;
				arcEnd = 93;
				textX = 17;
				textY = 60;
				textSize = 25;
				break;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(4.0f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		// The arc box is a square from arcStart to arcEnd on both axes.
		arcBounds.set(arcStart,arcStart,arcEnd,arcEnd);
		// The sweep is progress/max of a full turn, starting at 3 o'clock. Example: progress 30 of
		// max 120 gives 90 degrees.
		canvas.drawArc(arcBounds, 0, 360 * (progress / (float) max), false, paint);
		// The paint is reset between the arc and the text so the stroke style does not apply to
		// the label.
		paint.reset();
		paint.setStrokeWidth(3.0f);
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		canvas.drawText(progress + "%",textX, textY, paint);
	}
}
