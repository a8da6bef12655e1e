/*
 * Draws one bitmap stretched to fill the whole view. setPointerImage must be called before the
 * view is first sized, because onSizeChanged copies the image's dimensions into the source
 * rectangle and onDraw draws the image without checking it. The inbetween index is only stored
 * here and returned to callers.
 */
package com.normevex.awww.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class InbetweenPointerView extends View {
	
	private Paint pointerPaint;

	private int inbetweenIndex = 0;
	private Bitmap pointerImage;
	private Rect src;
	private Rect dest;
	
	private int imgHeight = 0;
	private int imgWidth = 0;
	private int tileWidth = 0;
	private int tileHeight = 0;

	public InbetweenPointerView(Context context) {
		super(context);
		init(context);
	}

	public InbetweenPointerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public InbetweenPointerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setPointerImage(Bitmap image) {
		this.pointerImage = image;

		this.imgHeight = pointerImage.getHeight();
		this.imgWidth = pointerImage.getWidth();
	}
	
	public void setInbetweenIndex(int idx) {
		inbetweenIndex = idx;
	}
	
	public int getInbetweenIndex() {
		return inbetweenIndex;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		tileWidth = w;
		tileHeight = h;
		// If the image is set after sizing, src keeps the old dimensions until the next size
		// change, for example 0 by 0 when no image had been set yet.
		src = new Rect(0, 0, imgWidth, imgHeight);
		dest = new Rect(0, 0, tileWidth, tileHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Scales the whole image to the view. For example, a 40x20 image in an 80x80 view is
		// doubled across and quadrupled in height.
		canvas.drawBitmap(pointerImage, src, dest, pointerPaint);
	}

}
