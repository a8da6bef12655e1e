/*
 * Shows one turn of the word game as tiles, rebuilding every child view from the current TurnStep
 * whenever that step changes. renderTurnStep clears the layout and lays out a left spacer, one
 * tile per start-word letter chained left to right, and a right spacer. For ADD and MOVE it adds
 * pointer views above the gaps and a floating in-between tile; for REPLACE, FLIP and SWITCH it
 * adds replacement tiles above the selected letters. The touch listeners and public setters change
 * the turn step and then call renderTurnStep again. Tile images and font must be set before
 * rendering, and the turn step is held in a static field, so every instance shares it.
 */
package com.normevex.awww.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.normevex.awww.BaseActivity;
import com.normevex.awww.shared.TurnStep;
import com.normevex.awww.shared.TurnStepType;

import java.util.Vector;

public class LettersPanelLayout extends RelativeLayout {

	/**
	 * Added to an in-between index to make a pointer view ID, so index -1 gives 9999, far above
	 * the letter tile IDs 1 to n.
	 */
	private static final int INBETWEEN_LETTER_INCREMENT = 10000;

	/**
	 * Replacement tile IDs start at word length plus this value, so for a 5-letter word the first
	 * one is 7, just past the letter IDs 1 to 5.
	 */
	private static final int REPLACEMENT_LETTER_INCREMENT = 2;

	/**
	 * Fixed ID that the first letter tile is placed RIGHT_OF.
	 */
	private static final int LEFT_SPACER_ID = 2345098;

	private static final int RIGHT_SPACER_ID = 9834532;

	/**
	 * Letter position given to replacement tiles, which match no position in the word.
	 */
	private static final int NON_WORD_LETTER_POS = -1;

	/**
	 * Selected letter positions cached by renderTurnStep; createLetterTileView reads them to
	 * anchor replacement tiles, so they must be set before those tiles are built.
	 */
	private int[] selectedLetters;

	/**
	 * Tile sizes and margins keep these defaults until sizeControls recalculates them.
	 */
	private int letterTileHeight = 120;

	private int letterTileWidth = 120;

	private int letterTileSideMargin = 30;

	private int letterTileBottomMargin = 30;

	private int inbetweenLetterBottomMargin = 0;

	private int inbetweenPointerBottomMargin = 0;

	/**
	 * A tile is marked used when its letter appears anywhere in this string.
	 */
	private String usedLetters = "";

	/**
	 * Copy of the turn step's in-between index taken at the start of each render; -1 means the gap
	 * before the first letter.
	 */
	private int inbetweenIdx;
	
	private int spacerHeight = 0;
	
	private int spacerWidth = 0;
	
	private int spacerMargin = 0;

	private Bitmap letterTileImage;

	private Bitmap letterTileBlankImage;

	private Bitmap letterTileSelectedImage;

	private Bitmap letterTileDeletedImage;

	private Bitmap letterTileNewImage;

	private Typeface letterTileFont;

	private Context ctx;

	/**
	 * Rebuilt on every render; word tiles are added first, so index i holds the tile for letter i,
	 * and any in-between or replacement tiles follow.
	 */
	private Vector<LetterTileView> letterTileViews;

	/**
	 * Static, so every LettersPanelLayout reads and changes the same turn step.
	 */
	private static TurnStep theTurnStep;

	/**
	 * A tap only counts when ACTION_UP lands on the same view ID as the preceding ACTION_DOWN.
	 */
	private int downTileId;

	private int upTileId;

	private int downInbetweenTileId;

	private int upInbetweenTileId;

	/**
	 * On a matched tap of a pointer, moves the in-between slot to that pointer's gap and
	 * re-renders. In ADD mode the keyboard opens first if that gap is already current or no letter
	 * has been chosen yet.
	 */
	protected OnTouchListener inbetweenTileTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof InbetweenPointerView) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LettersPanelLayout.this.downInbetweenTileId = v.getId();
					break;
				case MotionEvent.ACTION_UP:
					LettersPanelLayout.this.upInbetweenTileId = v.getId();
					if (LettersPanelLayout.this.upInbetweenTileId == LettersPanelLayout.this.downInbetweenTileId) {
						InbetweenPointerView ipv = (InbetweenPointerView) v;
						if ((theTurnStep.getTurnStepType() == TurnStepType.ADD)
								&& ((ipv.getInbetweenIndex() == theTurnStep
										.getInbetweenIndex())
								|| (theTurnStep.getNewLetter() == ' '))) {
							showVirtualKeyboard(v);
						}
						theTurnStep.setInbetweenIndex(ipv.getInbetweenIndex());
						renderTurnStep();
					}
					break;
				}
			}
			// Returning true consumes every event, which keeps this view receiving the ACTION_UP
			// that follows its ACTION_DOWN.
			return true;
		}

	};

	/**
	 * Toggles selection on a matched tap: a selected tile is removed from the selection, otherwise
	 * it is added unless the step type is NONE. It re-renders only when the TurnStep reports that
	 * it accepted the change.
	 */
	protected OnTouchListener letterTileTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof LetterTileView) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LettersPanelLayout.this.downTileId = v.getId();
					break;
				case MotionEvent.ACTION_UP:
					LettersPanelLayout.this.upTileId = v.getId();
					if (LettersPanelLayout.this.upTileId == LettersPanelLayout.this.downTileId) {
						boolean renderRequired = false;
						LetterTileView ltv = (LetterTileView) v;
						if (ltv.getIsLetterSelected()
								&& theTurnStep
										.removeSelectedLetterPosition(ltv
												.getLetterPos())) {
							renderRequired = true;
						} else if (theTurnStep.getTurnStepType() != TurnStepType.NONE
								&& theTurnStep
										.addSelectedLetterPosition(ltv
												.getLetterPos())) {
							renderRequired = true;
						}
						// In REPLACE with no letter chosen, the keyboard opens after any matched
						// tap, even if the selection did not change.
						if ((theTurnStep.getTurnStepType() == TurnStepType.REPLACE)
								&& (theTurnStep.getNewLetter() == ' ')) {
							showVirtualKeyboard(v);
						}
						if (renderRequired) {
							renderTurnStep();
						}
					}
					break;
				}
			}
			return true;
		}
	};

	/**
	 * No down/up matching here, so any touch event on a replacement tile in REPLACE or ADD mode
	 * asks for the keyboard.
	 */
	protected OnTouchListener replacementTileTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof LetterTileView) {
				if ((theTurnStep.getTurnStepType() == TurnStepType.REPLACE)
						|| (theTurnStep.getTurnStepType() == TurnStepType.ADD)) {
					showVirtualKeyboard(v);
				}
			}
			return true;
		}
	};

	public LettersPanelLayout(Context context) {
		super(context);
		configureLayout(context);
	}

	public LettersPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureLayout(context);
	}

	public LettersPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureLayout(context);
	}

	/**
	 * The hosting context must be a BaseActivity, otherwise the cast throws ClassCastException.
	 */
	private void showVirtualKeyboard(View v) {
		((BaseActivity) ctx).showVirtualKeyboard(v);
	}

	/**
	 * Tiles are square at 23% of screen height; for a height of 800 that gives 184 px tiles, a 23
	 * px bottom margin and a 92 px spacer margin. renderTurnStep copes with no turn step yet, so
	 * this can run before one is set.
	 */
	public void sizeControls(int screenHeight, int screenWidth) {
		letterTileWidth = (int)(screenHeight * 0.23f);
		letterTileHeight = letterTileWidth;
		letterTileSideMargin = 0;
		letterTileBottomMargin = letterTileHeight / 8;
		inbetweenPointerBottomMargin = 0;
		inbetweenLetterBottomMargin = 0;
		spacerHeight = letterTileHeight;
		spacerWidth = 0;
		spacerMargin = letterTileWidth / 2 + letterTileSideMargin;
		renderTurnStep();
	}

	private void configureLayout(Context context) {
		ctx = context;
	}

	public void setLetterTileFont(Typeface typeface) {
		letterTileFont = typeface;
	}

	public void setLetterTileImages(Bitmap tileImage, Bitmap selectedImage,
			Bitmap deletedImage, Bitmap newImage, Bitmap blankImage) {
		letterTileImage = tileImage;
		letterTileSelectedImage = selectedImage;
		letterTileDeletedImage = deletedImage;
		letterTileNewImage = newImage;
		letterTileBlankImage = blankImage;
	}

	/**
	 * Replaces the shared static step, which affects every instance.
	 */
	public void createNewTurnStep(String startWord, int order) {
		theTurnStep = new TurnStep(startWord, order);
		renderTurnStep();
	}

	public void setTurnStep(TurnStep turnStep) {
		theTurnStep = turnStep;
		renderTurnStep();
	}

	/**
	 * Only ADD and REPLACE take a letter, and it re-renders only when the letter actually changes;
	 * a turn step must already be set.
	 */
	public void setNewLetter(char newLetter) {
		if (theTurnStep.getTurnStepType() == TurnStepType.ADD
				|| theTurnStep.getTurnStepType() == TurnStepType.REPLACE) {
			if (newLetter != theTurnStep.getNewLetter()) {
				theTurnStep.setNewLetter(newLetter);
				renderTurnStep();
			}
		}
	}

	/**
	 * Does not re-render; the change shows on the next renderTurnStep.
	 */
	public void setUsedLetters(String used) {
		usedLetters = used;
	}
	
	/**
	 * Converts a window x coordinate into a gap index, so the tiles must already be laid out. If x
	 * is at or left of the last tile's right edge, it picks the first tile whose right edge lies
	 * past x and uses the gap before it. With tiles at 0, 184 and 368, each 184 wide, x = 200
	 * picks tile 1 and sets index 0. Beyond the last tile it sets length - 1, the gap after the
	 * last letter. An x exactly on the last right edge matches neither case and leaves the index
	 * unchanged.
	 */
	public void setInbetweenIndex(int x) {
		if (theTurnStep.getTurnStepType() == TurnStepType.ADD || theTurnStep.getTurnStepType() == TurnStepType.MOVE) {
			LetterTileView nearestTile = null;
			int[] coords = new int[2];
			letterTileViews.elementAt(theTurnStep.getStartWord().length() - 1).getLocationInWindow(coords);
			if (coords[0] + letterTileWidth >= x) {
				for (LetterTileView ltv : letterTileViews) {
					ltv.getLocationInWindow(coords);
					if (coords[0] + letterTileWidth > x) {
						nearestTile = ltv;
						break;
					}
				}
			} else {
				theTurnStep.setInbetweenIndex(theTurnStep.getStartWord().length() - 1);
				renderTurnStep();
			}
			if (nearestTile != null) {
				theTurnStep.setInbetweenIndex(nearestTile.getLetterPos() - 1);
				renderTurnStep();
			}
		}
	}
	
	public void setWildcardTurnStepType(TurnStepType turnStepType) {
		theTurnStep.setTurnStepType(turnStepType);
		theTurnStep.setIsWildcard(true);
		renderTurnStep();
	}

	public void setTurnStepType(TurnStepType turnStepType) {
		theTurnStep.setTurnStepType(turnStepType);
		theTurnStep.setIsWildcard(false);
		renderTurnStep();
	}

	/**
	 * After sizeControls the spacer is zero width and one tile high, centred vertically. The right
	 * spacer anchors to the last word tile, so it must be created after that tile.
	 */
	private void createSpacer(boolean isLeftSpacer) {
		View spacer = new View(ctx);
		spacer.setBackgroundColor(0xFFEE3333);
		spacer.setMinimumWidth(spacerWidth);
		spacer.setMinimumHeight(spacerHeight);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.height = spacerHeight;
		params.width = spacerWidth;
		params.leftMargin = 0;
		params.bottomMargin = 0;
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		if (!isLeftSpacer) {
			spacer.setId(RIGHT_SPACER_ID);
			params.addRule(RelativeLayout.RIGHT_OF, letterTileViews
					.elementAt(theTurnStep.getStartWord().length() - 1)
					.getId());
		} else {
			spacer.setId(LEFT_SPACER_ID);
		}
		addView(spacer, params);
	}

	/**
	 * Builds one of three kinds of tile, chosen by the flags: a word letter, the in-between tile,
	 * or a replacement tile, where pos is an index into selectedLetters.
	 */
	private void createLetterTileView(int pos, char letter,
			boolean isInbetween, boolean isReplacement) {
		LetterTileView lt = new LetterTileView(ctx);
		lt.setMinimumWidth(letterTileWidth);
		lt.setMinimumHeight(letterTileHeight);
		lt.setLetterTileNewImage(letterTileNewImage);
		lt.setLetter(letter);
		// A blank space is always marked used.
		lt.setIsLetterUsed((usedLetters.indexOf(letter) >= 0 || letter == ' '));
		lt.setLetterTileFont(letterTileFont);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.height = letterTileHeight;
		lp.width = letterTileWidth;

		// Word tiles get IDs pos + 1 and replacement tiles get IDs past the word; the in-between
		// tile gets no ID because nothing anchors to it.
		if (isReplacement) {
			lt.setId(theTurnStep.getStartWord().length()
					+ REPLACEMENT_LETTER_INCREMENT + pos);
			lt.setLetterPos(NON_WORD_LETTER_POS);
		} else if (isInbetween) {
			lt.setLetterPos(pos);
		} else {
			lt.setId(pos + 1);
			lt.setLetterPos(pos);
		}

		// A selected word tile shows the deleted image when the step can be displayed and is not
		// ADD, since that letter is removed or replaced; otherwise it shows the selected image.
		if (!isReplacement && !isInbetween) {
			if (theTurnStep.isLetterSelected(pos)) {
				lt.setIsLetterSelected(true);
				if (theTurnStep.canDisplayTurnStep()
						&& theTurnStep.getTurnStepType() != TurnStepType.ADD) {
					lt.setIsLetterDeleted(true);
					lt.setLetterTileImage(letterTileDeletedImage);
				} else {
					lt.setLetterTileImage(letterTileSelectedImage);
				}
			} else {
				lt.setLetterTileImage(letterTileImage);
			}
		} else {
			lt.setLetterTileImage(letterTileImage);
		}

		// A view keeps only one touch listener, so in ADD the in-between tile ends up with the
		// replacement listener.
		if (isReplacement) {
			if (theTurnStep.getTurnStepType() == TurnStepType.REPLACE) {
				lt.setOnTouchListener(replacementTileTouchListener);
			}
		} else if (isInbetween) {
			lt.setOnTouchListener(inbetweenTileTouchListener);
			if (theTurnStep.getTurnStepType() == TurnStepType.ADD) {
				lt.setOnTouchListener(replacementTileTouchListener);
			}
		} else {
			lt.setOnTouchListener(letterTileTouchListener);
		}

		// Word tiles form a chain: the first sits right of the left spacer and each later tile
		// sits right of the previous one by ID. This relies on letterTileViews index matching pos.
		// The half-tile spacerMargin leaves room for the pointer at index -1.
		if (!isInbetween && !isReplacement) {
			if (pos == 0) {
				lp.addRule(RelativeLayout.RIGHT_OF, LEFT_SPACER_ID);
				lp.leftMargin = spacerMargin;
			} else if (pos == theTurnStep.getStartWord().length() - 1) {
				lp.addRule(RelativeLayout.RIGHT_OF,
						letterTileViews.elementAt(pos - 1).getId());
				lp.leftMargin = letterTileSideMargin;
				lp.rightMargin = spacerMargin;
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF,
						letterTileViews.elementAt(pos - 1).getId());
				lp.leftMargin = letterTileSideMargin;
			}
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		}

		// The in-between tile sits above the tile at inbetweenIdx, shifted half a tile plus margin
		// so it lies over the gap after that letter, or over the gap before the first letter when
		// the index is -1. With 184 px tiles and no margin the shift is plus or minus 92.
		if (isInbetween) {
			if (inbetweenIdx == -1) {
				lp.addRule(RelativeLayout.ABOVE, letterTileViews.elementAt(0)
						.getId());
				lp.addRule(RelativeLayout.ALIGN_LEFT, letterTileViews.elementAt(
						0).getId());
				lp.leftMargin = (letterTileSideMargin + letterTileWidth) / -2;
			} else {
				lp.addRule(RelativeLayout.ABOVE, letterTileViews.elementAt(
						inbetweenIdx).getId());
				lp.addRule(RelativeLayout.ALIGN_LEFT,
						letterTileViews.elementAt(inbetweenIdx).getId());
				lp.leftMargin = (letterTileSideMargin + letterTileWidth) / 2;
			}
			lp.bottomMargin = inbetweenLetterBottomMargin;
		}

		// Each replacement tile floats above the word tile at its selected position.
		if (isReplacement) {
			lp.addRule(RelativeLayout.ABOVE, letterTileViews.elementAt(
					selectedLetters[pos]).getId());
			lp.addRule(RelativeLayout.ALIGN_LEFT, letterTileViews
					.elementAt(selectedLetters[pos]).getId());
			lp.bottomMargin = letterTileBottomMargin;
		}

		addView(lt, lp);
		letterTileViews.add(lt);
	}

	/**
	 * Full rebuild in a fixed order: word tiles must exist before pointers, the in-between tile
	 * and replacement tiles, because those anchor to word tile IDs through elementAt.
	 */
	public void renderTurnStep() {
		removeAllViews();
		if (theTurnStep != null) {
			char newLetter = ' ';
			letterTileViews = new Vector<LetterTileView>();
			createSpacer(true);

			if (theTurnStep.getStartWord() == null) {
				Log.d("REWORD", "Start Word is null!");
			}

			// Populate the original start word
			for (int i = 0; i < theTurnStep.getStartWord().length(); i++) {
				char letter = theTurnStep.getStartWord().charAt(i);
				createLetterTileView(i, letter, false, false);
				if (i == theTurnStep.getStartWord().length() - 1) {
					createSpacer(false);
				}
			}

			// ADD shows the chosen new letter. MOVE shows the letter at the first selected
			// position, or the step's new letter when nothing is selected.
			inbetweenIdx = theTurnStep.getInbetweenIndex();
			if (theTurnStep.getTurnStepType() == TurnStepType.ADD
					|| theTurnStep.getTurnStepType() == TurnStepType.MOVE) {
				if (theTurnStep.getTurnStepType() == TurnStepType.ADD) {
					newLetter = theTurnStep.getNewLetter();
				} else if (theTurnStep.getTurnStepType() == TurnStepType.MOVE) {
					if (theTurnStep.getSelectedLetterPositions() != null) {
						selectedLetters = theTurnStep
								.getSelectedLetterPositions();
						newLetter = theTurnStep.getStartWord().charAt(
								selectedLetters[0]);
					} else {
						newLetter = theTurnStep.getNewLetter();
					}
				}

				// Populate the InBetweenPointerViews
				for (int i = -1; i < theTurnStep
						.getStartWord().length(); i++) {
					if (i != inbetweenIdx) {
						InbetweenPointerView ipv = new InbetweenPointerView(
								ctx);
						ipv.setMinimumWidth(letterTileWidth);
						ipv.setMinimumHeight(letterTileHeight);
						ipv.setId(i + INBETWEEN_LETTER_INCREMENT);
						ipv.setInbetweenIndex(i);
						ipv.setPointerImage(letterTileBlankImage);
						ipv.setOnTouchListener(inbetweenTileTouchListener);
						LayoutParams ipvlp = new LayoutParams(
								LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						ipvlp.height = letterTileHeight;
						ipvlp.width = letterTileWidth;
						if (i == -1) {
							ipvlp.addRule(RelativeLayout.ABOVE,
									letterTileViews.elementAt(0).getId());
							ipvlp.addRule(RelativeLayout.ALIGN_LEFT,
									letterTileViews.elementAt(0).getId());
							ipvlp.leftMargin = (letterTileSideMargin + letterTileWidth) / -2;
						} else {
							ipvlp.addRule(RelativeLayout.ABOVE,
									letterTileViews.elementAt(i).getId());
							ipvlp.addRule(RelativeLayout.ALIGN_LEFT,
									letterTileViews.elementAt(i).getId());
							ipvlp.leftMargin = (letterTileSideMargin + letterTileWidth) / 2;
						}
						ipvlp.bottomMargin = inbetweenPointerBottomMargin;
						addView(ipv, ipvlp);
					}
				}
			}

			// The in-between tile is built whenever an index is set, whatever the step type.
			if (inbetweenIdx != TurnStep.INBETWEEN_INDEX_NONE) {
				createLetterTileView(-1, newLetter, true,
						false);
			}

			// REPLACE repeats the new letter over every selected position. FLIP reverses the
			// selected letters, so for selections at 1, 2 and 4 the first tile shows the letter at
			// 4 and the last shows the letter at 1. SWITCH swaps the first two selected letters.
			if (theTurnStep.canDisplayTurnStep()) {
				if (theTurnStep.getTurnStepType() == TurnStepType.REPLACE
						|| theTurnStep.getTurnStepType() == TurnStepType.FLIP
						|| theTurnStep.getTurnStepType() == TurnStepType.SWITCH) {
					// Populate the Replacement Letters
					selectedLetters = theTurnStep.getSelectedLetterPositions();
					for (int i = 0; i < selectedLetters.length; i++) {
						if (theTurnStep.getTurnStepType() == TurnStepType.REPLACE) {
							newLetter = theTurnStep.getNewLetter();
						} else if (theTurnStep.getTurnStepType() == TurnStepType.FLIP) {
							int idx = (selectedLetters.length - 1) - i;
							newLetter = theTurnStep.getStartWord().charAt(
									selectedLetters[idx]);
						} else if (theTurnStep.getTurnStepType() == TurnStepType.SWITCH) {
							if (i == 0) {
								newLetter = theTurnStep.getStartWord()
										.charAt(selectedLetters[1]);
							} else {
								newLetter = theTurnStep.getStartWord()
										.charAt(selectedLetters[0]);
							}
						}
						createLetterTileView(i, newLetter, false, true);
					}
				}
			}
			invalidate();
		}
	}
	
	public TurnStep getTurnStep() {
		return theTurnStep;
	}
}
