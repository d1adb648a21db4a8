/*
 * Draws a ring of a track circle and a progress arc for a percent, with a numeric value written
 * over a label in the middle. The constructor reads the track and progress colours and the
 * starting percent from the ForecastRingOdds XML attributes, then builds the paints. setData
 * replaces the value, percent and label and requests a redraw. The circle and text are centred on
 * (h/2, h/2) while the arc's bounds use the width, so the pieces line up when the view is square.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solrinex.analyse.R;
import com.solrinex.analyse.util.DensityUtils;

public class ForecastRingOddsView extends View {
    private Paint trackPaint; //滑道的画笔
    private Paint progressPaint; //背景进度的画笔
    private Paint percentPaint;
    private Paint labelPaint;
    private Resources resources;

    /**
     * These hold resolved colour values from TypedArray.getColor, unlike percentColor and
     * labelColor, which are resource ids.
     */
    private int trackColor; // 滑道颜色
    private int progressColor;  // 进度颜色


    private int strokeWidth = 10;  //圆环的宽度
    private int percent = 30; //中奖比例的大小
    /**
     * The number drawn in the centre; it is separate from percent, which only sets the arc sweep.
     */
    private int value;
    private int percentColor = R.color.black_000000;
    private int percentTextSize = 12;

    private int spacing = 8;


    private int labelColor = R.color.black_757783;
    private int labelTextSize = 12;
    private String label = "数据";

    private Context context;

    public ForecastRingOddsView(Context context) {
        this(context, null);
    }

    public ForecastRingOddsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForecastRingOddsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context,attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        Resources r = context.getResources();
        // Each read below falls back to the given default when the attribute is absent from the
        // layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ForecastRingOdds);
        this.trackColor = a.getColor(R.styleable.ForecastRingOdds_colorForeTrack,r.getColor(R.color.black_eff0f7));
        this.progressColor = a.getColor(R.styleable.ForecastRingOdds_colorForeProgress,r.getColor(R.color.blue_3e9dff) );
        this.percent = a.getInt(R.styleable.ForecastRingOdds_percent, 20);
        // The TypedArray is recycled only after every attribute has been read from it.
        a.recycle();
        // initPaints must run after the reads because it copies trackColor and progressColor into
        // the paints.
        initPaints();
    }

    private void initPaints() {
        resources = this.context.getResources();
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);


        percentPaint=new Paint();
        percentPaint.setAntiAlias(true);

        labelPaint=new Paint();
        labelPaint.setAntiAlias(true);

        trackPaint.setColor(this.trackColor);
        //set track width
        strokeWidth = DensityUtils.dpToPx(strokeWidth);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint.setColor(this.progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        spacing = DensityUtils.dpToPx(spacing);

        percentPaint.setStrokeWidth(0);
        percentPaint.setColor(resources.getColor(percentColor));
        percentPaint.setTextSize(DensityUtils.spToPx(percentTextSize));
        percentPaint.setTypeface(Typeface.DEFAULT_BOLD);

        labelPaint.setStrokeWidth(0);
        labelPaint.setColor(resources.getColor(labelColor));
        labelPaint.setTextSize(DensityUtils.spToPx(labelTextSize));
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * percent sets the sweep (0–100 maps to 0–360 degrees), value is the number printed, and label
     * is measured and drawn under it.
     */
    public void setData(int value,int percent,String label) {
        this.percent = percent;
        this.value=value;
        this.label=label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw view
        int h = getHeight();
        int w = getWidth();

        // Example: height 100 with a 10 px stroke gives radius 40, so the stroke's outer edge
        // meets the view's top and bottom.
        int progressRadius=(h-(strokeWidth*2))/2;
        canvas.drawCircle(h/2 ,h/2, progressRadius, trackPaint);
        // The oval is inset by the stroke width on every side and uses w for both its right and
        // bottom edges.
        RectF oval = new RectF(strokeWidth,strokeWidth, w-strokeWidth, w-strokeWidth);
        if (percent>0){
            canvas.drawArc(oval,-90 , percent * 360/100,false ,progressPaint );
        }else{
            canvas.drawArc(oval,-90 , 0,false ,progressPaint );
        }
        // The value is measured as its decimal string, the same text drawn below.
        float percentWidth= percentPaint.measureText(""+value);
        float labelWidth= labelPaint.measureText(label);
        int centerX = h/2;
        int centerY = h/2;
        float maxWidth = percentWidth > labelWidth ? percentWidth : labelWidth;
        // percentTextSize and labelTextSize still hold the numbers passed to spToPx, not the
        // paints' pixel sizes; spacing is in pixels.
        int timeTagHeight = percentTextSize + labelTextSize + spacing;

        // 一个矩形里面的，矩形左上角开始画的
        float timeTagMarginLeft = centerX - maxWidth / 2;
        float timeTagMarginTop = centerY - timeTagHeight / 2;
        // The value baseline is the block top plus percentTextSize minus half the spacing, and the
        // label baseline is the block's bottom.
        canvas.drawText(value+"", timeTagMarginLeft + (maxWidth - percentWidth) / 2,
                percentTextSize + timeTagMarginTop - spacing / 2, percentPaint);
        canvas.drawText(label,  timeTagMarginLeft + (maxWidth - labelWidth) / 2,
                 timeTagHeight + timeTagMarginTop,labelPaint);
    }
}
