/*
 * A horizontal scroll view that consumes every touch it receives without scrolling. Its
 * onTouchEvent returns true and never calls the superclass, so dragging never scrolls it.
 */
package com.normevex.awww.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LettersHolderView extends HorizontalScrollView {
	
	public LettersHolderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LettersHolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LettersHolderView(Context context) {
		super(context);
	}
	
	/**
	 * Returning true claims the whole touch gesture for this view.
	 */
	@Override	
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}

}
