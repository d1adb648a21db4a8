/*
 * A TextView whose drawn content is rotated by a degree value read from the rotate_angle
 * styleable, default 0.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrinex.analyse.R;

public class RotateTextView extends TextView {
	private int rotateAngle=0;
	public RotateTextView(Context context){
		this(context, null);
	}
	public RotateTextView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}
	private void initAttributes(Context ctx,AttributeSet attrs){
		TypedArray array=ctx.obtainStyledAttributes(attrs,R.styleable.rotate_angle);
		rotateAngle=array.getInt(0, 0);
		array.recycle();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Rotation is about the centre of the measured size and affects drawing only; layout size
		// and touch area stay those of the unrotated view.
		canvas.rotate(rotateAngle, getMeasuredWidth()/2, getMeasuredHeight()/2);
		super.onDraw(canvas);
	}
}
