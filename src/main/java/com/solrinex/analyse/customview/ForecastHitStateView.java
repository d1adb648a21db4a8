/*
 * Draws a status badge: an optional bitmap on the left, stretched to the view's height, and at the
 * right edge a ring made of a track circle and a progress arc for a 0–100 percent, with the
 * percent text stacked over a fixed label in its centre. The constructor calls initPaints once to
 * resolve colours and convert dp/sp sizes to pixels. setHitState then swaps the icon, the icon
 * flag and the paint colours, and requests a redraw. onDraw sizes the ring from the decoded
 * bitmap's height rather than the view's, so the icon resource sets the ring geometry even when
 * the icon is hidden.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solrinex.analyse.R;
import com.solrinex.analyse.util.DensityUtils;

public class ForecastHitStateView extends View {
    private Paint trackPaint; //滑道的画笔
    private Paint progressPaint; //背景进度的画笔
    private Paint percentPaint;
    private Paint labelPaint;
    private Resources resources;

    /**
     * These are colour resource ids, not colour values; initPaints resolves them through
     * Resources.getColor.
     */
    private int trackColor = R.color.black_d9dae2; // 滑道颜色
    private int progressColor = R.color.red_ff3838;  // 进度颜色


    /**
     * Declared in dp; initPaints overwrites it with the pixel value, which onDraw then uses for
     * all ring geometry.
     */
    private int strokeWidth = 3;  //圆环的宽度
    private int iconRes = R.drawable.icon_forecastlist_hit_left;
    private boolean showIcon =true;

    /**
     * Percent of a full circle swept by the arc, so 25 sweeps 90 degrees.
     */
    private int percent = 20; //中奖比例的大小
    private int percentColor = R.color.red_ff3838;
    private int percentTextSize = 14;

    /**
     * Gap in dp between the percent text and the label, replaced by pixels in initPaints.
     */
    private int spacing = 4;


    private int labelColor = R.color.black_757783;
    private int labelTextSize = 10;
    private String label = "预测概率";

    private Context context;

    public ForecastHitStateView(Context context) {
        this(context, null);
    }

    public ForecastHitStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForecastHitStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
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

        // The track and progress paints use STROKE style, so only the ring outline is painted and
        // the centre stays free for text.
        trackPaint.setColor(resources.getColor(trackColor));
        //set track width
        strokeWidth = DensityUtils.dpToPx(strokeWidth);
        // The same pixel width is shared by the track and progress paints, so the arc lies exactly
        // over the track.
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint.setColor(resources.getColor(progressColor));
        progressPaint.setStrokeWidth(strokeWidth);
        spacing = DensityUtils.dpToPx(spacing);

        percentPaint.setStrokeWidth(0);
        percentPaint.setColor(resources.getColor(percentColor));
        percentPaint.setTextSize(DensityUtils.spToPx(percentTextSize));
        percentPaint.setStrokeWidth(strokeWidth);
        percentPaint.setTypeface(Typeface.DEFAULT_BOLD);

        labelPaint.setStrokeWidth(0);
        labelPaint.setColor(resources.getColor(labelColor));
        labelPaint.setTextSize(DensityUtils.spToPx(labelTextSize));
        labelPaint.setStrokeWidth(strokeWidth);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * State 0 hides the icon and uses red progress on a light track. State 1 shows the hit icon
     * with the same colours. State 2 shows the unhit icon with greyer track, percent and progress
     * colours. Any other state updates only the percent.
     */
    public void setHitState(int state,int percent) {
        this.percent = percent;

        switch (state) {
            case 0:
                // iconRes is left unchanged here because onDraw still decodes it to size the ring.
                this.showIcon=false;
                percentPaint.setColor(resources.getColor(R.color.red_ff3838));
                progressPaint.setColor(resources.getColor(R.color.red_ff3838));
                trackPaint.setColor(resources.getColor(R.color.black_d9dae2));
                break;
            case 1: //中奖
                iconRes = R.drawable.icon_forecastlist_hit_left;
                this.showIcon=true;
                percentPaint.setColor(resources.getColor(R.color.red_ff3838));
                progressPaint.setColor(resources.getColor(R.color.red_ff3838));
                trackPaint.setColor(resources.getColor(R.color.black_d9dae2));
                break;
            case 2: //未中
                iconRes = R.drawable.icon_forecastlist_unhit_left;
                this.showIcon=true;
                trackPaint.setColor(resources.getColor(R.color.black_eff0f7));
                percentPaint.setColor(resources.getColor(R.color.black_8a8c96));
                progressPaint.setColor(resources.getColor(R.color.black_d9dae2));
                break;
        }
        // invalidate only schedules onDraw, so several setter calls in a row cause a single
        // repaint.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw view
        int h = getHeight();
        int w = getWidth();
        // The bitmap is decoded on every draw, and its height drives the ring size below whether
        // or not showIcon is set.
        Bitmap icon=BitmapFactory.decodeResource(resources,iconRes);
        if (showIcon){
            // The destination is the icon's natural width by the full view height, so the bitmap
            // is stretched vertically; the null source rectangle means the whole bitmap is drawn.
            Rect iconSrc=new Rect(0,0,icon.getWidth(),h);
            canvas.drawBitmap(icon,null,iconSrc, new Paint());
        }

        // Example: an icon 60 px tall with a 9 px stroke gives radius (60-18)/2 = 21, so the
        // stroke's outer edge stays within the icon height.
        int progressRadius=(icon.getHeight()-(strokeWidth*2))/2;
        // The centre sits radius plus stroke in from the right edge, at half the icon's height.
        canvas.drawCircle(w-progressRadius-strokeWidth ,icon.getHeight()/2, progressRadius, trackPaint);
        // The bounds are left w-2r-s, right w-s, top s, bottom iconHeight-s, which share the
        // circle's centre, so the arc lies on the track.
        RectF oval = new RectF(w-(progressRadius*2)-strokeWidth,strokeWidth, w-strokeWidth, icon.getHeight()-strokeWidth);
        // The arc starts at 12 o'clock (-90 degrees) and runs clockwise. Integer math truncates,
        // so 33 percent sweeps 11880/100 = 118 degrees.
        if (percent>0){
            canvas.drawArc(oval,-90 , percent * 360/100,false ,progressPaint );
        }else{
            // A zero or negative percent draws a zero sweep, which shows no arc.
            canvas.drawArc(oval,-90 , 0,false ,progressPaint );
        }
        float percentWidth= percentPaint.measureText(percent+"%");
        float labelWidth= labelPaint.measureText(label);
        int centerX = w-progressRadius-strokeWidth;
        int centerY = icon.getHeight()/2;
        // The wider of the two strings sets the block width, so both strings centre on the same x.
        float maxWidth = percentWidth > labelWidth ? percentWidth : labelWidth;
        // This adds the percent and label text sizes in pixels to spacing, which is also in pixels.
        int timeTagHeight = (int) percentPaint.getTextSize() + (int) labelPaint.getTextSize() + spacing;

        // 一个矩形里面的，矩形左上角开始画的
        float timeTagMarginLeft = centerX - maxWidth / 2;
        // The block's top is placed so that its height is centred on the ring centre.
        float timeTagMarginTop = centerY - timeTagHeight / 2;
        // The percent baseline is the block top plus the text size minus half the spacing, and the
        // label baseline is the block bottom plus half the spacing. Example: sizes 42 and 30 with
        // spacing 12 give height 84; with centerY 40 the top is -2, so the baselines are 34 and
        // 88.
        canvas.drawText(percent+"%", timeTagMarginLeft + (maxWidth - percentWidth) / 2,
                (int) percentPaint.getTextSize() + timeTagMarginTop - spacing / 2, percentPaint);
        canvas.drawText(label,  timeTagMarginLeft + (maxWidth - labelWidth) / 2,
                 timeTagHeight + timeTagMarginTop + spacing / 2,labelPaint);
    }
}
