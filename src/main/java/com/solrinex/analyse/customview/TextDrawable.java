/*
 * Draws a piece of text as a Drawable whose intrinsic size fits the text. The constructor reads
 * size, typeface, style and color from the theme's textAppearance and applies them through the
 * same setters that callers use. The text, size and typeface setters rebuild a StaticLayout in
 * updateLayout, which also resets the bounds that the intrinsic size is read from. Color comes
 * from a ColorStateList, re-evaluated by updateColor whenever the drawable state changes. draw
 * moves the canvas to the bounds' top-left corner and paints either the layout or, when textPath
 * is set, the text along that path.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

	private static final int[] TEXT_APPEARANCE_ATTRS = new int[] { android.R.attr.textAppearance };

	/**
	 * The order matters: the constructor's switch reads case 0 as textSize, 1 as typeface, 2 as
	 * textStyle and 3 as textColor, matching positions in this array.
	 */
	private static final int[] TEXT_ATTRS = new int[] { android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor };

	private Resources resources;
	private Rect bounds;
	private TextPaint paint;
	private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	private CharSequence text = "";

	private StaticLayout layout;
	private ColorStateList colorStateList;

	private Path textPath;

	public TextDrawable(Context context) {
		resources = context.getResources();
		bounds = new Rect();
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.density = resources.getDisplayMetrics().density;
		paint.setDither(true);

		// default
		int typefaceIndex = -1, styleIndex = -1;
		// This value is pixels; it goes straight to setTextSizePx when the appearance gives no
		// textSize.
		int textSize = 15;
		ColorStateList textColor = null;

		// read text appearance style id
		TypedArray a = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
		// This is -1 when the theme sets no textAppearance, which skips the whole appearance block
		// below.
		int ap = a.getResourceId(0, -1);
		a.recycle();

		TypedArray appearance = null;
		if (ap != -1 && (appearance = context.obtainStyledAttributes(ap, TEXT_ATTRS)) != null) {

			// read attributes in text appearance
			for (int i = 0, count = appearance.getIndexCount(); i < count; i++) {

				// getIndex returns the position within TEXT_ATTRS. Only attributes present in the
				// style are visited, so any that are absent keep the defaults above.
				int attr = appearance.getIndex(i);
				switch (attr) {
				case 0:
					textSize = appearance.getDimensionPixelSize(attr, textSize);
					break;
				case 1:
					typefaceIndex = appearance.getInt(attr, typefaceIndex);
					break;
				case 2:
					styleIndex = appearance.getInt(attr, styleIndex);
					break;
				case 3:
					textColor = appearance.getColorStateList(attr);
					break;
				}
			}

			appearance.recycle();
		}

		// default text color : black
		if (textColor == null) {
			// This keeps colorStateList non-null, which isStateful and updateColor both
			// dereference.
			textColor = ColorStateList.valueOf(Color.BLACK);
		}

		// set text color and size
		setTextColorList(textColor);
		setTextSizePx(textSize);

		Typeface tf = null;
		// Values 1 to 3 pick sans, serif and monospace. Anything else, including the -1 default,
		// leaves tf null.
		switch (typefaceIndex) {
		case 1:
			tf = Typeface.SANS_SERIF;
			break;
		case 2:
			tf = Typeface.SERIF;
			break;
		case 3:
			tf = Typeface.MONOSPACE;
			break;
		}

		setTypefaceAndStyle(tf, styleIndex);
	}

	/**
	 * 绘制文本
	 *
	 * @param text
	 *            绘制的文本内容
	 */
	public void setText(CharSequence text) {
		// Null becomes an empty string, so the layout and the toString in draw never see null.
		this.text = text == null ? "" : text;
		updateLayout();
	}

	/**
	 * 设置文字大小
	 *
	 * @param unit
	 *            文字大小的单位: px、sp 等，参见 TypedValue 常量
	 * @param sp
	 *            文字大小值
	 */
	public void setTextSize(int unit, float sp) {
		// For example, unit COMPLEX_UNIT_SP and 14 at a scaled density of 2.0 give 28 px.
		this.setTextSizePx(TypedValue.applyDimension(unit, sp, resources.getDisplayMetrics()));
	}

	private void setTextSizePx(float px) {
		// An unchanged size skips the relayout.
		if (px != paint.getTextSize()) {
			paint.setTextSize(px);
			updateLayout();
		}
	}

	/**
	 * 设置文字类型
	 *
	 * @param tf
	 *            文字类型
	 */
	public void setTypeface(Typeface tf) {
		if (paint.getTypeface() != tf) {
			paint.setTypeface(tf);
			updateLayout();
		}
	}

	/**
	 * 设置文字类型和风格
	 *
	 * @param tf
	 *            文字类型
	 * @param style
	 *            风格
	 */
	public void setTypefaceAndStyle(Typeface tf, int style) {
		// The bold or italic that the resolved typeface lacks is faked on the paint.
		if (style > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(style);
			} else {
				tf = Typeface.create(tf, style);
			}

			setTypeface(tf);
			// now compute what (if any) algorithmic styling is needed
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			// For example, style BOLD|ITALIC (3) with a typeface whose style is BOLD (1) gives
			// need = 3 & ~1 = 2, so only italic is faked, as a skew of -0.25.
			int need = style & ~typefaceStyle;
			paint.setFakeBoldText((need & Typeface.BOLD) != 0);
			paint.setTextSkewX(((need & Typeface.ITALIC) != 0) ? -0.25f : 0);
		} else {
			paint.setFakeBoldText(false);
			paint.setTextSkewX(0);
			setTypeface(tf);
		}
	}

	/**
	 * 设置文字根据按钮状态变化颜色
	 *
	 * @param colors
	 *            按钮状态对应颜色
	 */
	public void setTextColorList(ColorStateList colors) {
		colorStateList = colors;
		// The color is applied at once for the current state, not only on the next state change.
		updateColor(getState());
	}

	/**
	 * set the text color
	 * 
	 * @param color
	 *            display text color
	 */
	public void setTextColor(int color) {
		setTextColorList(ColorStateList.valueOf(color));
	}

	private void updateLayout() {
		if (this.textPath != null) {
			layout = null;
			bounds.setEmpty();
		} else {
			// The width is the desired width rounded up, for example 37.2 to 38, so the layout
			// does not wrap the measured text.
			int w = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
			layout = new StaticLayout(text, paint, w, alignment, 1.0f, 0, false);
			// These bounds become the intrinsic width and height until the host sets bounds.
			bounds.set(0, 0, layout.getWidth(), layout.getHeight());
		}

		invalidateSelf();
	}

	private boolean updateColor(int[] state) {
		// The -1 fallback applies when no entry matches the state. It returns true only when the
		// color actually changed, which tells Drawable to redraw.
		int color = colorStateList.getColorForState(state, -1);
		if (paint.getColor() != color) {
			paint.setColor(color);
			return true;
		}

		return false;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// Bounds set by the host replace the layout-derived ones, so the intrinsic sizes then
		// report the host's bounds.
		this.bounds.set(bounds);
	}

	@Override
	public boolean isStateful() {
		return colorStateList.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		return updateColor(state);
	}

	@Override
	public int getIntrinsicHeight() {
		// Empty bounds report -1, meaning no intrinsic size.
		return bounds.isEmpty() ? -1 : (bounds.bottom - bounds.top);
	}

	@Override
	public int getIntrinsicWidth() {
		return bounds.isEmpty() ? -1 : (bounds.right - bounds.left);
	}

	@Override
	public void draw(Canvas canvas) {
		// This local shadows the field, so drawing uses the bounds given by the host.
		final Rect bounds = getBounds();

		// move to left-top
		int translateCount = canvas.save();
		canvas.translate(bounds.left, bounds.top);

		if (this.textPath == null) {
			layout.draw(canvas);
		} else {
			canvas.drawTextOnPath(this.text.toString(), textPath, 0, 0, paint);
		}

		// Undoing the translate hands the canvas back in the state it arrived in.
		canvas.restoreToCount(translateCount);
	}

	@Override
	public void setAlpha(int alpha) {
		if (paint.getAlpha() != alpha) {
			paint.setAlpha(alpha);
		}
	}

	@Override
	public int getOpacity() {
		return paint.getAlpha();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (paint.getColorFilter() != cf) {
			paint.setColorFilter(cf);
		}
	}
}
