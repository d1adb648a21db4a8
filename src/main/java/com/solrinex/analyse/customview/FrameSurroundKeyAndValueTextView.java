/*
 * Paints a background fill, a key string centred above a value string, and any chosen subset of
 * four edge borders drawn as filled rectangles. The frameTextView attributes supply the sizes,
 * colours, texts, spacing and border flags. initPaints builds the paints from those fields, so the
 * fields must be set before it runs. The setters change texts or colours after construction and
 * invalidate. onDraw paints the background, then the text, then the borders on top.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solrinex.analyse.R;
import com.solrinex.analyse.util.DensityUtils;

public class FrameSurroundKeyAndValueTextView extends View {
    /**
     * Holds pixels, because TypedArray.getDimension converts units.
     */
    private float frameWidth;     //边框的宽度，默认边框1dp
    private int frameColor;      //边框的颜色
    private float keyTextSize; //key文字的大小
    private int keyColor;  //key的颜色
    private String key; //key 的内容
    private float valueTextSize; //value文字的大小
    private int valueColor;  //value的颜色
    private String value; //value的内容
    /**
     * A colour value passed straight to canvas.drawColor.
     */
    private int backgroundColor;
    /**
     * All four flags default to false, so no border is drawn unless the layout turns it on.
     */
    private boolean drawLeftBorder;
    private boolean drawTopBorder;
    private boolean drawRightBorder;
    private boolean drawBottomBorder;
    private float spacing;  //key与value之间的间隔
    private Paint framePaint;
    private Paint keyPaint;
    private Paint valuePaint;

    public FrameSurroundKeyAndValueTextView(Context context) {
        // No attributes are read here, so the fields keep Java defaults: zero sizes and colours,
        // null texts and no borders.
        super(context);
        initPaints();
    }

    public FrameSurroundKeyAndValueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes already ends by calling initPaints, so this call rebuilds the same
        // paints.
        readAttributes(context, attrs);
        initPaints();
    }

    public FrameSurroundKeyAndValueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * set 设置key和value
     */
    public void setKeyAndValue(String key,String value){
        this.key=key;
        this.value=value;
        invalidate();
    }

    /**
     * 只设置Value值
     */
    public void setValue(String value){
        this.value=value;
        invalidate();
    }

    /***
     * 设置文字内容及其颜色
     * 包括value文字内容，key的颜色，value的颜色，背景底色
     */
    public void setValueAndColors(String value,int keyColor,int valueColor,int backgroundColor){
        // Colours go straight onto the paints; the keyColor and valueColor fields keep their old
        // values.
        this.keyPaint.setColor(keyColor);
        this.value=value;
        this.valuePaint.setColor(valueColor);
        this.backgroundColor=backgroundColor;
        invalidate();
    }

    /***
     * 重新设置框的底色
     */
    public void setFrameColor(int frameColor){
        this.frameColor=frameColor;
        // A new FILL paint is built rather than the existing one being recoloured.
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setColor(this.frameColor);
        framePaint.setStyle(Paint.Style.FILL);
        invalidate();
    }

    /**
     * 读取属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        Resources r = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.frameTextView);
        // Defaults pass through dpToPx because getDimension returns pixels; the text-size defaults
        // use dp as well.
        this.frameWidth=a.getDimension(R.styleable.frameTextView_frameWidth, DensityUtils.dpToPx(1.0f));
        this.frameColor= a.getColor(R.styleable.frameTextView_frameColor,r.getColor(R.color.black_cacbd7));
        this.backgroundColor=a.getColor(R.styleable.frameTextView_backgroundColor,r.getColor(R.color.white_f7f8fb));

        this.keyColor=a.getColor(R.styleable.frameTextView_keyColor,r.getColor(R.color.black_757783));
        this.keyTextSize=a.getDimension(R.styleable.frameTextView_keyTextSize,DensityUtils.dpToPx(14.0f));
        // getString returns null when the attribute is unset, and drawKeyAndValue skips null or
        // empty texts.
        this.key=a.getString(R.styleable.frameTextView_key);

        this.valueColor=a.getColor(R.styleable.frameTextView_valueColor,r.getColor(R.color.black_4c4c50));
        this.valueTextSize=a.getDimension(R.styleable.frameTextView_valueTextSize,DensityUtils.dpToPx(12.0f));
        this.value=a.getString(R.styleable.frameTextView_value);

        this.spacing=a.getDimension(R.styleable.frameTextView_spacing, DensityUtils.dpToPx(4.0f));

        this.drawLeftBorder=a.getBoolean(R.styleable.frameTextView_drawLeft,false);
        this.drawTopBorder=a.getBoolean(R.styleable.frameTextView_drawTop,false);
        this.drawRightBorder=a.getBoolean(R.styleable.frameTextView_drawRight,false);
        this.drawBottomBorder=a.getBoolean(R.styleable.frameTextView_drawBottom,false);

        a.recycle();
        initPaints();
    }

    /***
     * 初始化画笔
     */
    private void initPaints(){
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setColor(this.frameColor);
        framePaint.setStyle(Paint.Style.FILL);

        keyPaint=new Paint();
        keyPaint.setAntiAlias(true);
        keyPaint.setStrokeWidth(3);
        // CENTER alignment makes drawText's x the text's horizontal midpoint, which is why w/2 is
        // passed.
        keyPaint.setTextAlign(Paint.Align.CENTER);
        keyPaint.setTextSize(this.keyTextSize);
        keyPaint.setColor(keyColor);

        valuePaint=new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(this.valueTextSize);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setStrokeWidth(3);
        valuePaint.setColor(valueColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        //画默认的背景
        canvas.drawColor(backgroundColor);
        drawKeyAndValue(canvas,width,height);


        //画框框
        if (this.drawLeftBorder) {
            // Each border is a filled strip frameWidth thick inside the view's bounds; adjacent
            // strips overlap at the corners.
            canvas.drawRect(0, 0, this.frameWidth, height, framePaint);
        }
        if (this.drawTopBorder) {
            canvas.drawRect(0, 0, width, this.frameWidth, framePaint);
        }
        if (this.drawRightBorder) {
            canvas.drawRect(width - this.frameWidth, 0, width, height, framePaint);
        }
        if (this.drawBottomBorder) {
            canvas.drawRect(0, height - this.frameWidth, width, height, framePaint);
        }
    }

    /***
     * 画key和value的内容
     */
    private void drawKeyAndValue(Canvas canvas,int w,int h){
        //测量文字内容的总高度
        Rect keyBounds=null;
        // This accumulates the combined height of the key and value bounds plus the spacing.
        int totakH=0;
        //key显示矩形
        if(!TextUtils.isEmpty(this.key)){
            keyBounds=new Rect();
            keyPaint.getTextBounds(key,0,key.length(),keyBounds);
            totakH=keyBounds.height();
        }

        //value显示矩形
        if(!TextUtils.isEmpty(this.value)){
            Rect valueBounds=new Rect();
            valuePaint.getTextBounds(value,0,value.length(),valueBounds);
            totakH+=valueBounds.height();
        }

        // 有的才加上间距
        if (this.spacing > 0) {
            totakH += (int) this.spacing;
        }
        // This is the top of the text block centred vertically. Example: h 100 and a total of 40
        // give 30.
        int totalMarginTop=(int) (h/2-totakH/2);

        //画key value内容
        if(!TextUtils.isEmpty(this.key)){
            Rect keyRect=new Rect();
            keyPaint.getTextBounds(key,0,key.length(),keyRect);
            int centerX = w / 2;
            int keyTextHeight=keyRect.height();

            Paint.FontMetricsInt fontMetrics=keyPaint.getFontMetricsInt();
            // The baseline equals margin + textHeight/2 - (bottom+top)/2, which puts the font's
            // box centre at the key's mid-height. Example: height 20, margin 30, metrics top -30
            // and bottom 8 give (20+60-8+30)/2 = 51.
            int baseLine=(int) ((keyTextHeight+2*totalMarginTop-fontMetrics.bottom-fontMetrics.top)/2);
            canvas.drawText(key,centerX,baseLine,keyPaint);
        }

        if(!TextUtils.isEmpty(this.value)){
            Rect valueRect=new Rect();
            valuePaint.getTextBounds(value,0,value.length(),valueRect);

            int valueTextHeight = valueRect.height();
            int centerX = w / 2;

            Paint.FontMetricsInt fontMetrics = valuePaint.getFontMetricsInt();
            int baseLine = (int) ((valueTextHeight + 2 * totalMarginTop - fontMetrics.bottom - fontMetrics.top) / 2);
            if (!TextUtils.isEmpty(this.key)) {
                Rect keyRect = new Rect();
                keyPaint.getTextBounds(this.key, 0, this.key.length(), keyRect);
                // The value's baseline is pushed down by the key's height plus the spacing so it
                // sits under the key.
                baseLine += keyRect.height() + (int) this.spacing;
            }
            canvas.drawText(value, centerX, baseLine, valuePaint);
        }
    }
}
