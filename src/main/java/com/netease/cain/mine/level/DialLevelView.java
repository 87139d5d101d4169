/*
 * Draws a level gauge on the top half of a circle: three concentric gradient arcs, 30 ticks lit up
 * to the current progress, side level labels, a centre title and level, and a red pointer at the
 * current tick. updateLevel turns a DialLevelEntity into a 0..1 progress and label strings, and
 * onDraw only reads those fields. Size comes from the width alone, with the centre at (width/2,
 * width/2). The draw steps share one Paint and one Path, so their order in onDraw decides which
 * paint settings carry over.
 */
package com.netease.cain.mine.level;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.helper.DensityUtil;

public class DialLevelView extends View {

    private SweepGradient gradient;
    private int[] gradientColors;
    private Paint paint;
    private Path path;
    private RectF arcBounds;

    int viewWidth, radius, offsetDp;
    int centerX, centerY;
    /**
     * Screen angles run clockwise from 3 o'clock, so 190 to 350 spans the top, 10° above each
     * horizontal; ticks and pointer spread ±sweepAngle/2 = 80° around 12 o'clock.
     */
    int startAngle = 190;
    int sweepAngle = 160;

    private PathMeasure pathMeasure;
    private DashPathEffect dashEffect;
    private float progress;
    private int segmentCount = 30;
    // 中间等级
    private String levelText = "Lv3";
    // 左边等级
    private String currentLevelLabel = "Lv3";
    // 右边等级
    private String nextLevelLabel = "Lv4";
    private String currentLevelTitle = "当前等级";

    public DialLevelView(Context context) {
        this(context, null);
    }


    public DialLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DialLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Null hides the view with no redraw. Level 0 or less shows Lv0 everywhere with no progress.
     * At max level progress is full and the centre shows the next level. Otherwise progress is the
     * gained share of the span, e.g. start 100, current 150, needed 50 gives 50 / (50 + 50) = 0.5.
     */
    public void updateLevel(DialLevelEntity entity) {
        if (entity == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            if (entity.getCurrentLevel() <= 0) {
                progress = 0;
                currentLevelLabel = "Lv0";
                nextLevelLabel = "Lv0";
                levelText = "Lv0";
            } else {
                currentLevelLabel = "Lv" + entity.getCurrentLevel();
                nextLevelLabel = "Lv" + entity.getNextLevel();
                if (entity.isMaxLevel()) {
                    progress = 1;
                    levelText = "Lv" + entity.getNextLevel();
                } else {
                    // The 1.0 factor forces floating-point division; without it, any share below 1
                    // would truncate to 0. Needed 0 with current equal to start gives NaN, which
                    // the (int) casts in drawing turn into index 0.
                    progress = (float) ((entity.getCurrentExperience() - entity.getLevelStartExperience()) / (1.0 *
                            (entity.getNeededExperienceToUpdate() + entity.getCurrentExperience() - entity.getLevelStartExperience())));
                    levelText = "Lv" + entity.getCurrentLevel();
                }
            }
            invalidate();
        }

    }

    private void init() {
        currentLevelTitle = getResources().getString(R.string.level_current);
        path = new Path();
        paint = new Paint();
        progress = 0.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = widthSize;
        radius = viewWidth / 2;
        offsetDp = DensityUtil.dip2px(getContext(), 10);

        // Height is half the width plus 10dp, room for the upper half of a width-wide circle and
        // the labels below its centre; the parent's height spec is overridden here.
        setMeasuredDimension(viewWidth, radius + offsetDp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = viewWidth / 2;
        centerY = radius;// 半径
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         *  三个圆环*/
        drawRings(canvas);

        /**
         *  经验值增长刻度点
         */
        drawTicks(canvas);

        /**
         *  绘制等级label/当前等级文字
         */
        drawLabels(canvas);

        /**
         *  绘制当前刻度的指示点
         */
        drawIndicator(canvas);

    }

    /**
     * Uses drawTicks' angle formula but clamps the index to 29, so progress 1 (index 30) lands on
     * the last tick. The paint is not reset, so it keeps drawLabels' anti-alias and default FILL
     * style and is only recoloured.
     */
    private void drawIndicator(Canvas canvas) {
        // 每个刻度占1份，刻度之间的间隔占6份
        float _1_stepAngle = (float) (sweepAngle / (1.0 * segmentCount + (segmentCount - 1) * 6));
        int currIndex = (int) (progress * segmentCount);
        currIndex = Math.min(segmentCount - 1, currIndex);

        canvas.save();
        // With unit u = 160/204 ≈ 0.784°, tick i's centre is (7i + 0.5)u - 80° from the vertical:
        // about -79.6° for i = 0 and +79.6° for i = 29. This swings the shape drawn at 12 o'clock
        // onto that tick.
        canvas.rotate(currIndex * _1_stepAngle * 6 + (currIndex + 1) * _1_stepAngle - _1_stepAngle / 2 - sweepAngle / 2, centerX, centerY);
        int x1 = viewWidth / 2;
        int y1 = DensityUtil.dip2px(getContext(), 38);

        path.reset();
        path.moveTo(x1, y1);
        // These are raw pixels, not dp: a 13×12 px oval 18 px below (x1, y1). arcTo without
        // forceMoveTo adds a line from that point to the arc, giving a point above a rounded
        // bottom.
        RectF rectF = new RectF(x1 - 6, y1 + 18 - 6, x1 + 7, y1 + 18 + 6);
        path.arcTo(rectF, -10, 190, false);
        paint.setColor(getResources().getColor(R.color.common_main_text_red));
        canvas.drawPath(path, paint);
        canvas.restore();
    }


    /**
     * 绘制左右两边的等级label、当前等级标题和当前等级
     */
    private void drawLabels(Canvas canvas) {
        // y = radius + offsetDp is the bottom edge. Each text is centred on its x (25dp in from
        // either side, or mid-width), with its baseline half a text height above that edge.
        int textSize = DensityUtil.dip2px(getContext(), 13.5F);
        int gap = DensityUtil.dip2px(getContext(), 25);
        int y = radius + offsetDp;

        Rect rect = new Rect();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(getResources().getColor(R.color.common_main_text_30));

        // 左边level label
        paint.setTextSize(textSize);
        paint.getTextBounds(currentLevelLabel, 0, currentLevelLabel.length(), rect);
        canvas.drawText(currentLevelLabel, gap - rect.width() / 2, y - rect.height() / 2, paint);
        // 右边level label
        int rightX = viewWidth - DensityUtil.dip2px(getContext(), 25);
        paint.setTextSize(textSize);
        paint.getTextBounds(nextLevelLabel, 0, nextLevelLabel.length(), rect);
        canvas.drawText(nextLevelLabel, rightX - rect.width() / 2, y - rect.height() / 2, paint);




        // 当前等级文字
        int x = viewWidth / 2;
        textSize = DensityUtil.dip2px(getContext(), 10.5F);
        paint.setTextSize(textSize);
        paint.setColor(getResources().getColor(R.color.common_main_text));
        paint.getTextBounds(currentLevelTitle, 0, currentLevelTitle.length(), rect);
        canvas.drawText(currentLevelTitle, x - rect.width() / 2, y - rect.height() / 2, paint);

        // 当前等级显示
        x = viewWidth / 2;
        // textSize still holds the 10.5dp title size here, so the level number sits that far above
        // the centre. Moving this after the 43dp assignment would shift it.
        y = radius - textSize;
        textSize = DensityUtil.dip2px(getContext(), 43);
        paint.setTextSize(textSize);
        paint.setColor(getResources().getColor(R.color.common_main_text_red));
        paint.getTextBounds(levelText, 0, levelText.length(), rect);
        canvas.drawText(levelText, x - rect.width() / 2, y - rect.height() / 2, paint);

    }

    /**
     * Fades ticks toward both ends: 16i + 15 up to i = 15 (15 to 255), then 495 - 16i (239 at i =
     * 16, 31 at i = 29).
     */
    private int getSegmentAlpha(int i) {
        if (i <= segmentCount / 2) {
            return i * 16 + 15;
        } else {
            return i * (-16) + 495;
        }
    }


    /**
     * 绘制30个刻度点
     *
     * @param canvas
     */
    private void drawTicks(Canvas canvas) {
        float _1_stepAngle = (float) (sweepAngle / (1.0 * segmentCount + (segmentCount - 1) * 6));

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5F));

        // Not clamped: progress 1 gives 30 and lights every tick, progress 0 still lights tick 0,
        // and 0.5 lights ticks 0 to 15.
        int currIndex = (int) (progress * segmentCount);
        for (int i = 0; i < segmentCount; i++) {
            if (i <= currIndex) {
                paint.setColor(getResources().getColor(R.color.common_main_text_red));
            } else {
                paint.setColor(getResources().getColor(R.color.common_main_text));
            }
            canvas.save();
            // 两端暗、中间亮的alpha值
            int alpha = getSegmentAlpha(i);
            canvas.rotate((i + 1) * _1_stepAngle + i * _1_stepAngle * 6 - _1_stepAngle / 2 - sweepAngle / 2, centerX, centerY);
            paint.setAlpha(alpha);
            int lineSize = DensityUtil.dip2px(getContext(), 16.5F);
            canvas.drawLine(viewWidth / 2, 0 + lineSize, viewWidth / 2, lineSize * 2, paint);
            canvas.restore();
        }
    }

    /**
     * The outer and middle rings are drawn with the canvas turned 90°, moving each SweepGradient's
     * transparent seam to 6 o'clock. Arcs start at startAngle - 90 = 100° in that frame, which is
     * 190° on screen. The colours sit every 72°, so the second colour spans 234°–306° on screen,
     * centred on 12 o'clock.
     */
    private void drawRings(Canvas canvas) {
        canvas.save();
        canvas.rotate(90, centerX, centerY);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        int diff = DensityUtil.dip2px(getContext(), 5);
        // 最外层的环
        paint.setStrokeWidth(diff);
        arcBounds = new RectF(diff, diff, viewWidth - diff, viewWidth - diff);
        paint.setStrokeWidth(diff);
        path.reset();
        // 最外层的环的渐变颜色
        gradientColors = new int[]{Color.TRANSPARENT, getResources().getColor(R.color.level_out_color1), getResources().getColor(R.color.level_out_color2), getResources().getColor(R.color.level_out_color2), getResources().getColor(R.color.level_out_color1), Color.TRANSPARENT};
        //参数1：渐变中心的x坐标，参数2：渐变中心的y坐标
        gradient = new SweepGradient(centerX, centerY, gradientColors, null);
        paint.setShader(gradient);
        path.addArc(arcBounds, startAngle - 90, sweepAngle);
        canvas.drawPath(path, paint);

        // 中间的环
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 16));
        diff = DensityUtil.dip2px(getContext(), 25);
        arcBounds = new RectF(diff, diff, viewWidth - diff, viewWidth - diff);
        path.reset();
        // 中间的环的渐变颜色
        gradientColors = new int[]{Color.TRANSPARENT, getResources().getColor(R.color.level_mid_color1), getResources().getColor(R.color.level_mid_color2), getResources().getColor(R.color.level_mid_color2), getResources().getColor(R.color.level_mid_color1), Color.TRANSPARENT};
        gradient = new SweepGradient(centerX, centerY, gradientColors, null);
        paint.setShader(gradient);
        path.addArc(arcBounds, startAngle - 90, sweepAngle);
        canvas.drawPath(path, paint);
        canvas.restore();

        // 最内层的虚线环
        canvas.save();
        // Integer arithmetic gives 90 + 4 * 3 / 4 = 93. The arc start 190 - 93 = 97 still lands at
        // 190° on screen, so only the gradient shifts by 3°.
        int rotateAngle = 90 + (sweepAngle / 40) * 3 / 4;
        canvas.rotate(rotateAngle, centerX, centerY);
        paint.setStrokeWidth(diff);
        diff = DensityUtil.dip2px(getContext(), 55);
        arcBounds = new RectF(diff, diff, viewWidth - diff, viewWidth - diff);
        // There is no paint.reset() before this ring: anti-alias and STROKE carry over from the
        // middle ring, while the shader and path effect are replaced below.
        paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2.5F));
        paint.setStrokeCap(Paint.Cap.ROUND);
        path.reset();
        path.addArc(arcBounds, startAngle - rotateAngle, sweepAngle);

        //PathMeasure用于当前path的测量，可以获取到当前path的总长度
        pathMeasure = new PathMeasure(path, false);
//            把路径分成四十段，每段1/4绘制，3/4空隙
        float segmentLen = pathMeasure.getLength() / 40;

//            dashEffect设置绘制path的时候的间隔
        dashEffect = new DashPathEffect(new float[]{segmentLen / 4, segmentLen * 3 / 4}, 0);
        // 最内层的环的渐变颜色
        gradientColors = new int[]{Color.TRANSPARENT, getResources().getColor(R.color.level_in_color1), getResources().getColor(R.color.level_in_color2), getResources().getColor(R.color.level_in_color2), getResources().getColor(R.color.level_in_color1), Color.TRANSPARENT};
        gradient = new SweepGradient(centerX, centerY, gradientColors, null);
        paint.setShader(gradient);

        paint.setPathEffect(dashEffect);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
