/*
 * Draws one letter tile: a background bitmap scaled to the view, the letter centred on it, and its
 * point value below. setLetter maps the character to an index and looks up its points from
 * ScoreCalculator. setLetterTileImage must come before sizing, because onSizeChanged copies that
 * image's dimensions into the source rectangle, which the extra "new" image also uses. Font sizes
 * and the baseline are derived from the view's size. A deleted tile gets faded text, and a tile
 * that is neither used nor deleted gets the extra image drawn beneath the main one.
 */
package com.normevex.awww.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.normevex.awww.shared.ScoreCalculator;

public class LetterTileView extends View {

	private String letter;
	private Bitmap letterTileImage;
	private Bitmap letterTileNewImage;
	private Rect src;
	private Rect dest;

	private Paint tilePaint;
	private Paint textPaint;
	private Paint letterPaint;

	private int letterPoints = 0;

	/**
	 * Zero until onSizeChanged derives them from the width; init applies these zero values first.
	 */
	private float textSize = 0;
	private float letterSize = 0;
	
	private int imgHeight = 0;
	private int imgWidth = 0;
	private boolean isLetterDeleted = false;
	private boolean isLetterSelected = false;
	private boolean isLetterUsed = false;
	private int letterIndex = 0;
	private int letterPos = 0;
	/**
	 * Only setLetter changes this, and only to false, so once a character is unmatched the tile
	 * draws nothing even after a later valid letter.
	 */
	private boolean isValid = true;
	private int tileWidth = 0;
	private int tileHeight = 0;
	private float letterDrawPos = 0;

	/**
	 * Same white at alpha 230 for normal text and 127 for a deleted tile.
	 */
	private int solidWhite = Color.argb(230, 255, 255, 255);
	private int fadedWhite = Color.argb(127, 255, 255, 255);
	
	public LetterTileView(Context context) {
		super(context);
		init(context);
	}
	
	public LetterTileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LetterTileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void onDestroy(){
		// Recycles only the main image; a recycled bitmap cannot be drawn again, so the tile must
		// not be drawn after this.
		letterTileImage.recycle();
	}
	
	public void setLetterTileImage(Bitmap image) {
		this.letterTileImage = image;
		
		this.imgHeight = letterTileImage.getHeight();
		this.imgWidth = letterTileImage.getWidth();
	}
	
	public void setLetterTileNewImage(Bitmap image) {
		this.letterTileNewImage = image;
	}
	
	public void setLetterTileFont(Typeface typeface) {
		letterPaint.setTypeface(typeface);
		textPaint.setTypeface(typeface);
	}
	
	public void setLetterPos(int pos) {
		this.letterPos = pos;
	}
	
	public int getLetterPos() {
		return this.letterPos;
	}
	
	public boolean getIsLetterSelected() {
		return isLetterSelected;
	}
	
	public boolean getIsLetterDeleted() {
		return isLetterDeleted;
	}
	
	public void setIsLetterSelected(boolean sel) {
		this.isLetterSelected = sel;
	}
	
	public void setIsLetterDeleted(boolean del) {
		isLetterDeleted = del;
	}
	
	public void setIsLetterUsed(boolean used) {
		isLetterUsed = used;
	}
	
	public char getLetter() {
		// Needs setLetter to have run first, since letter stays null until then.
		return letter.charAt(0);
	}

	public void setLetter(char letterChar) {
		letter = ""+letterChar;
		// An unmatched character only clears isValid and leaves letterIndex at its previous value.
		switch(letterChar){
		case 'A'	: letterIndex = 0; break;
		case 'B'	: letterIndex = 1; break;
		case 'C'	: letterIndex = 2; break;
		case 'D'	: letterIndex = 3; break;
		case 'E'	: letterIndex = 4; break;
		case 'F'	: letterIndex = 5; break;
		case 'G'	: letterIndex = 6; break;
		case 'H'	: letterIndex = 7; break;
		case 'I'	: letterIndex = 8; break;
		case 'J'	: letterIndex = 9; break;
		case 'K'	: letterIndex = 10; break;
		case 'L'	: letterIndex = 11; break;
		case 'M'	: letterIndex = 12; break;
		case 'N'	: letterIndex = 13; break;
		case 'O'	: letterIndex = 14; break;
		case 'P'	: letterIndex = 15; break;
		case 'Q'	: letterIndex = 16; break;
		case 'R'	: letterIndex = 17; break;
		case 'S'	: letterIndex = 18; break;
		case 'T'	: letterIndex = 19; break;
		case 'U'	: letterIndex = 20; break;
		case 'V'	: letterIndex = 21; break;
		case 'W'	: letterIndex = 22; break;
		case 'X'	: letterIndex = 23; break;
		case 'Y'	: letterIndex = 24; break;
		case 'Z'	: letterIndex = 25; break;
		case ' ' : letterIndex = 26; break;
		default : isValid = false;
		}
		
		// A space maps to 26 and so scores 0. For example, 'Q' maps to 16 and its points come from
		// ScoreCalculator.
		if(letterIndex >= 0 && letterIndex <= 25){
			letterPoints = ScoreCalculator.getLetterPoints(letter.charAt(0));
		}
		else{
			letterPoints = 0;
		}

	}

	protected void init(Context context) {
		tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		textPaint.setTextSize(textSize);
		letterPaint.setTextSize(letterSize);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {		
		tileWidth = w;
		tileHeight = h;
		
		// For example, a 100-wide, 100-high tile gets 20px point text, a 40px letter and a letter
		// baseline at 55, so the points sit at 75.
		textSize = w * 0.2f;
		letterSize = w * 0.4f;

		letterDrawPos = tileHeight * 0.55f;
		
		textPaint.setTextSize(textSize);
		letterPaint.setTextSize(letterSize);
		src = new Rect(0, 0, imgWidth, imgHeight);
		dest = new Rect(0, 0, tileWidth, tileHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before the main image is set or after an unmatched letter.
		if(!isValid || letterTileImage == null)
			return;
		
		// Measured on every draw so that centring follows the current text sizes.
		float letterWidth = letterPaint.measureText(letter);
		float textWidth = textPaint.measureText(String.valueOf(letterPoints));
		
		if(isLetterDeleted){
			textPaint.setColor(fadedWhite);
			letterPaint.setColor(fadedWhite);
		}
		else{
			textPaint.setColor(solidWhite);
			letterPaint.setColor(solidWhite);
		}
		
		// Drawn first so the main image lies on top of it. letterTileNewImage must be set before a
		// tile that is neither used nor deleted is drawn.
		if(!isLetterUsed && !isLetterDeleted)
			canvas.drawBitmap(letterTileNewImage, src, dest, tilePaint);

		canvas.drawBitmap(letterTileImage, src, dest, tilePaint);
		
		// x = (width - letter width) / 2 centres the letter; for example, a 30px letter on a 100px
		// tile starts at 35.
		canvas.drawText(letter, (tileWidth - letterWidth) / 2, letterDrawPos, letterPaint);
		
		// Letters worth zero points, such as a space, show no number.
		if(letterPoints > 0)
			canvas.drawText(String.valueOf(letterPoints), (tileWidth - textWidth) / 2, letterDrawPos + textSize, textPaint);
	}
	
}
