/*
 * Draws a donut split into up to four consecutive coloured arcs over a grey track circle, starting
 * at 12 o'clock, with a caption beside each arc and a title in the centre. setValues stores four
 * percentages and redraws. onDraw walks the arcs in a fixed order, carrying startAngle forward so
 * each arc begins where the previous one ended, and picks each caption's position from how far
 * that angle has come. initPaints converts sizes from dp/sp once.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solrinex.analyse.R;
import com.solrinex.analyse.util.DensityUtils;

public class ForecastRingThreeOddsView extends View {
    private Paint progressPaint;
    private Paint titlePaint;
    private Paint textPaint;
    private Resources resources;
    /**
     * This is the running angle in degrees, reset to -90 at the start of every draw.
     */
    private int startAngle; //起始位置的角度

    /**
     * Both values are in dp and become pixels in initPaints; the ring is drawn at this fixed
     * radius whatever the view's size.
     */
    private int strokeWidth = 25;  //圆环的宽度
    private int radius = 85;

    private int trackColor = R.color.black_eff0f7;
    private int historyColor = R.color.blue_3e9dff;
    private int rankColor = R.color.green_2ed461;
    private int abilityColor = R.color.yellow_ffd83e;
    private int posDiffColor = R.color.red_ff3c3c;

    /**
     * Each value is a percent of a full circle; an arc sweeps value*360/100 degrees, truncated.
     */
    private int historyValue = 15;
    private int rankValue = 20;
    private int abilityValue = 30;
    private int posDiffValue = 35;

    private int textSize = 12;
    private int textColor = R.color.black_191a1f;

    private int titleSize = 17;
    private int titleColor = R.color.black_757783;
    private String title = "预测模型";

    private Context context;

    public ForecastRingThreeOddsView(Context context) {
        this(context, null);
    }

    public ForecastRingThreeOddsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForecastRingThreeOddsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * 赋值
     */
    public void setValues(int historyValue, int rank, int ability, int posDiff) {
        // rank and ability are stored plus one, so a 0 still draws a 3-degree arc and a "1%"
        // caption; history and posDiff are stored as passed.
        this.historyValue = historyValue;//历史对阵
        this.rankValue = rank + 1; //积分排名
        this.abilityValue = ability + 1;//基础实力
        this.posDiffValue = posDiff;
        invalidate();
    }

    private void initPaints() {
        resources = this.context.getResources();
        // textSize is stored back in pixels and reused as a pixel offset for the rank caption.
        textSize = DensityUtils.spToPx(textSize);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        progressPaint.setColor(resources.getColor(trackColor));

        //set track width
        strokeWidth = DensityUtils.dpToPx(strokeWidth);
        radius = DensityUtils.dpToPx(radius);
        progressPaint.setStrokeWidth(strokeWidth);


        textPaint = new Paint();
        textPaint.setStrokeWidth(0);
        textPaint.setColor(resources.getColor(textColor));
        textPaint.setTextSize(textSize);


        titlePaint = new Paint();
        titlePaint.setStrokeWidth(0);
        titlePaint.setColor(resources.getColor(titleColor));
        titlePaint.setTextSize(DensityUtils.spToPx(titleSize));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw view
        int h = getHeight();
        int w = getWidth();
        // Reset each draw so that a zero history value leaves the rank arc starting at 12 o'clock.
        startAngle = -90;

        progressPaint.setColor(resources.getColor(trackColor));
        canvas.drawCircle(w / 2, h / 2, radius, progressPaint);
        if (historyValue > 0) {
            progressPaint.setColor(resources.getColor(historyColor));
            RectF oval = new RectF(w / 2 - radius, h / 2 - radius, w / 2 + radius, h / 2 + radius);
            // Example: history 15 sweeps 54 degrees, so startAngle becomes -36.
            canvas.drawArc(oval, -90, historyValue * 360 / 100, false, progressPaint);

            startAngle = historyValue * 360 / 100 - 90;
            // The caption's y is radius/4 from the view's top, independent of the height.
            canvas.drawText("历史对阵: " + historyValue + "%", w / 2 + radius / 3, radius / 4, textPaint);
        }
        if (rankValue > 0) {
            progressPaint.setColor(resources.getColor(rankColor));
            RectF oval = new RectF(w / 2 - radius, h / 2 - radius, w / 2 + radius, h / 2 + radius);
            // Example: rank 20 sweeps 72 degrees from -36, leaving startAngle at 36.
            canvas.drawArc(oval, startAngle, rankValue * 360 / 100, false, progressPaint);

            startAngle += rankValue * 360 / 100;

            // Angles run clockwise from 3 o'clock, so with 36 > 30 the rank caption goes below the
            // centre line; otherwise it goes above.
            if (startAngle > 30) {
                canvas.drawText("积分排名: " + rankValue + "%", w / 2 + radius + DensityUtils.dpToPx(15.0f),
                        h / 2 + textSize + DensityUtils.spToPx(18.0f), textPaint);
            } else {
                canvas.drawText("积分排名: " + rankValue + "%", w / 2 + radius + DensityUtils.dpToPx(15.0f),
                        h / 2 - DensityUtils.spToPx(20.0f), textPaint);
            }
        }
        if (abilityValue > 0) {
            progressPaint.setColor(resources.getColor(abilityColor));
            RectF oval = new RectF(w / 2 - radius, h / 2 - radius, w / 2 + radius, h / 2 + radius);
            // Example: ability 30 sweeps 108 degrees, moving startAngle from 36 to 144.
            canvas.drawArc(oval, startAngle, (abilityValue * 360 / 100), false, progressPaint);

            startAngle += abilityValue * 360 / 100;
            String ablityText = "基础实力: " + abilityValue + "%";

            float textWidth = textPaint.measureText(ablityText);
            // At 144 > 50 the ability caption is centred under the ring, past the stroke;
            // otherwise it sits to the right near the bottom.
            if (startAngle > 50) {
                canvas.drawText(ablityText, w / 2 - textWidth / 2, h / 2 + radius + strokeWidth + DensityUtils.dpToPx(5.0f), textPaint);
            } else {
                canvas.drawText(ablityText, w / 2 + radius / 5 * 4, h / 2 + radius, textPaint);
            }

        }
        if (posDiffValue > 0) {
            progressPaint.setColor(resources.getColor(posDiffColor));
            RectF oval = new RectF(w / 2 - radius, h / 2 - radius, w / 2 + radius, h / 2 + radius);
            // The last arc starts at the running angle, and startAngle is not advanced after it.
            canvas.drawArc(oval, startAngle, ( posDiffValue * 360 / 100), false, progressPaint);
            String PostText = "积分差: " + posDiffValue + "%";
            float textWidth = textPaint.measureText(PostText);
            // Past 70 degrees the caption goes to the upper left at h/4; otherwise it goes to the
            // lower left at 4h/5, right-aligned against the ring.
            if (startAngle > 70) {
                canvas.drawText(PostText, w / 2 - radius - textWidth - DensityUtils.dpToPx(5.0f), h / 4, textPaint);
            } else {
                canvas.drawText(PostText, w / 2 - radius - textWidth - DensityUtils.dpToPx(5.0f), h / 5 * 4, textPaint);
            }

        }
        float titleWidth = titlePaint.measureText(title);
        // The baseline adds titleSize, the number before sp conversion, to the vertical centre.
        canvas.drawText(this.title, (w - titleWidth) / 2, h / 2 + this.titleSize, titlePaint);
    }
}
