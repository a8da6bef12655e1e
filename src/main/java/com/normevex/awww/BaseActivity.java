/*
 * Base screen for a two-player, turn-based word game: it loads tile bitmaps and fonts, sizes every
 * control from the screen dimensions, and turns touches into edits of the turn in progress.
 * configureControls must run before onPostResume, because sizeControls and every refresh method
 * use the static view references and bitmaps it sets. Game progress lives in the static gs and
 * turnState, and the letters panel holds the turn step being edited. The user picks an action in
 * the selector panel, setTurnStepType hands it to the panel, and the forward button either commits
 * the step into turnState or asks to confirm a skip or submit. saveState writes the game, turn,
 * step and round start word to shared preferences as strings, and loadState rebuilds them and
 * refreshes the screen.
 */
package com.normevex.awww;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normevex.awww.db.AndroidWordStore;
import com.normevex.awww.shared.FontFactory;
import com.normevex.awww.shared.GameState;
import com.normevex.awww.shared.Player;
import com.normevex.awww.shared.ScoreBreakdown;
import com.normevex.awww.shared.ScoreCalculator;
import com.normevex.awww.shared.TurnState;
import com.normevex.awww.shared.TurnStep;
import com.normevex.awww.shared.TurnStepConfig;
import com.normevex.awww.shared.TurnStepType;
import com.normevex.awww.shared.WordStore;
import com.normevex.awww.ui.ConfirmationDialog;
import com.normevex.awww.ui.LetterTileView;
import com.normevex.awww.ui.LettersHolderView;
import com.normevex.awww.ui.LettersPanelLayout;
import com.normevex.awww.ui.TurnTimerThread;
import com.normevex.awww.ui.WildcardSelectFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Most view references, bitmaps and game state are static, so every instance shares them; a later
 * call to configureControls replaces what an earlier instance stored.
 */
public class BaseActivity extends FragmentActivity implements IGameActivity {
	public static final String IS_RESTORE_KEY = "IsRestore";
	public static final String PLAYER_1_NAME_KEY = "Player1Name";
	public static final String PLAYER_2_NAME_KEY = "Player2Name";
	public static final String CURRENT_ROUND_START_WORD_KEY = "CurrentRoundStartWord";
	
	/**
	 * Name of the private preferences file that saveState writes and loadState reads.
	 */
	public static final String STATE_SHARED_PREFS_FILE = "ReWordStatePreferences";
	/**
	 * Maximum number of committed steps in a turn. refreshControls enables the selector button
	 * only while fewer than this many steps are committed, and shows progress as "n / 3".
	 */
	public static final int TURNSTEP_COUNT = 3;
	public static final int TURN_TIME_LIMIT_BEGINNER = 180;
	public static final int TURN_TIME_LIMIT_MEDIUM = 150;
	public static final int TURN_TIME_LIMIT_EXPERT = 120;
	
	private static Typeface buttonFont;
	private static Typeface tileFont;
	private static Typeface textFont;
	
	/**
	 * When false, configureWordStore builds no store and still reports success, so ws keeps
	 * whatever value it had before.
	 */
	public static boolean wordStoreEnabled = true;
	/**
	 * Word store opened from a raw resource in configureWordStore and closed in releaseResources.
	 */
	protected static WordStore ws;
	
	protected Bundle intentExtras;
	protected String player1Name = "Player 1";
	protected String player2Name = "Player 2";
	protected int numberOfRounds = -1;
	protected int difficulty = -1;
	protected int wordLength = 5;
	
	/**
	 * Current game, shared by every instance. loadState replaces it, and the refresh methods read
	 * the current player, scores, used letters and the game-over flag from it.
	 */
	protected static GameState gs;
	
	/**
	 * Monitor held while the UI thread formats the timer text, so that mins, secs and secsStr are
	 * written by one formatting pass at a time.
	 */
	protected static Object sharedLock = new Object();
	
	/**
	 * View ids recorded on ACTION_DOWN and ACTION_UP by both the go-button listener and the
	 * keyboard listener. A press counts only when both ids match, so a press that ends on another
	 * view does nothing.
	 */
	private int upButtonId = 0;
	private int downButtonId = 0;
	
	protected static final String MESSAGE_LINE_BREAK = "\n\n";
	
	private static RelativeLayout upperMenuBar;
	private static RelativeLayout lowerMenuBar;
	private static RelativeLayout turnStepTypeSelector;
	
	protected static RelativeLayout keyboardHolder;
	protected static RelativeLayout keyboardTop;
	protected static RelativeLayout keyboardMiddle;
	protected static RelativeLayout keyboardBottom;
	
	protected static LettersPanelLayout lettersPanel;
	
	private static Button turnStepSelectorButton;
	private static ImageButton closeButton;
	private static Button addButton;
	private static Button removeButton;
	private static Button replaceButton;
	private static Button switchButton;
	private static Button moveButton;
	private static Button flipButton;
	private static Button wildcardButton;
	
	private static Button backButton;
	private static Button forwardButton;
	private static ImageButton keyboardCloseButton;
	
	private static WildcardSelectFragment wildcardSelectFragment;
	
	/**
	 * Button and text sizes are filled in by sizeControls. The wildcard selector fragment also
	 * receives them, so its buttons match the main ones.
	 */
	private int buttonWidth;
	private int buttonHeight;
	private int closeButtonHeight;
	private int closeButtonWidth;
	
	private float buttonTextSize;
	private int scoreTextSize;
	private int upperMenuBarHeight;
	private int lowerTextHeight;
	private int buttonMarginBottom;
	private int buttonMarginLeft;
	
	private static LettersHolderView lhv;
	private static TextView player1NameView;
	private static TextView player1ScoreView;
	private static TextView player2NameView;
	private static TextView player2ScoreView;
	protected static TextView timeRemaining;
	protected static TextView lowerTextDisplay;
	private static TextView currentTurnStepDisplay;
	private static TextView currentWordDisplay;
	
	private static Bitmap letterTileImage;
	private static Bitmap letterTileSelectedImage;
	private static Bitmap letterTileDeletedImage;
	private static Bitmap letterTileNewImage;
	private static Bitmap letterTileBlankImage;
	
	private int screenWidth;
	private int screenHeight;
	
	private static ConfirmationDialog cd;
	/**
	 * Committed steps of the current turn, with its start, latest and end words. Shared statically
	 * and replaced by loadState.
	 */
	protected static TurnState turnState;
	protected static TurnStepConfig tsc;
	
	
	protected AssetManager am;
	
	protected static TurnTimerThread turnTimerThread;
	
	/**
	 * Gates the turn step selector button in refreshControls. createNewTurnStep clears it each
	 * time a new step begins.
	 */
	protected boolean isMyTurn = false;
	
	/**
	 * Chooses whether the submit confirmation includes the computed score or only the end word.
	 */
	protected boolean showScoreOnSubmit = true;
	/**
	 * When false, refreshControls leaves the lower text display's word-difference and multiplier
	 * lines unchanged.
	 */
	protected boolean showScoreMultipliers = true;
	
	/* State save variables */
	protected String gameStateStr;
	/**
	 * Raw strings read back by loadState. The turn is restored only if the game, turn and step
	 * strings are all non-empty.
	 */
	protected String turnStateStr;
	protected String turnStepStr;
	protected String currentRoundStartWord = "";
	
	/**
	 * Drag tracking for scrollTouchListener: mx is the last x seen, curX the newest x, and diffX
	 * the distance between them.
	 */
	private float curX;
	private float mx;
	private float diffX;
	
	/**
	 * Scratch values for the mm:ss timer text. They are written only inside the synchronized block
	 * in setTimeRemaining.
	 */
	int secs;
	int mins;
	String secsStr;
	
	Vector<LetterTileView> letterTileViews;
	
	protected boolean wasPaused = false;
	
	/**
	 * Set while the virtual keyboard is visible. The go buttons ignore touches and the selector
	 * toggle does nothing until hideVirtualKeyboard clears it.
	 */
	protected boolean keyboardShown = false;
	
	/**
	 * Derives every size from the display size with integer division, then applies the sizes to
	 * text views, bars, buttons, the letters area and the keyboard rows. It relies on
	 * configureControls having found every view and loaded the fonts first.
	 */
	private void sizeControls()
	{
	    // Get screen dimensions and calculate button and text field dimensions.
		Display display = getWindowManager().getDefaultDisplay(); 
	    // Worked example for a 1280x720 display: bottom margin 720/100 = 7, left margin 1280/200 =
	    // 6, button width 1280/7 - 6 = 176, button height 720/6 = 120, close button 80x80, button
	    // text 30px, score text 36px, upper bar 60px, lower text 144px.
	    screenWidth = display.getWidth();  
	    screenHeight = display.getHeight();
	    
	    buttonMarginBottom = screenHeight / 100;
	    buttonMarginLeft = screenWidth / 200;
	    
	    // The left margin is subtracted so that seven buttons, each with its left margin, fit
	    // across the width: 7 * (176 + 6) = 1274, which is at most 1280.
	    buttonWidth = screenWidth / 7 - buttonMarginLeft;
		buttonHeight = screenHeight / 6;
		closeButtonHeight = screenHeight / 9;
		closeButtonWidth = closeButtonHeight;
		// buttonHeight / 4 is integer division done before the result becomes a float, so 120
		// gives exactly 30.0.
		buttonTextSize = buttonHeight / 4;
		scoreTextSize = screenHeight / 20;
		upperMenuBarHeight = screenHeight / 12;
		lowerTextHeight = screenHeight / 5;
		
	    // Adjust text size
	    player1NameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
	    player1ScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
	    player2NameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
	    player2ScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
	    timeRemaining.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
	    lowerTextDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
	    currentTurnStepDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
	    currentWordDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize);
	    
	    player1NameView.setPadding(buttonMarginLeft, buttonMarginBottom, 0, buttonMarginBottom);
	    player1ScoreView.setPadding(buttonMarginLeft, buttonMarginBottom, 0, buttonMarginBottom);
	    
	    player2NameView.setPadding(0, buttonMarginBottom, buttonMarginLeft, buttonMarginBottom);
	    player2ScoreView.setPadding(0, buttonMarginBottom, buttonMarginLeft, buttonMarginBottom);
	    
	    timeRemaining.setPadding(0, buttonMarginBottom, 0, buttonMarginBottom);
	    
	    currentTurnStepDisplay.setPadding(0, 0, buttonMarginLeft, 0);
	    currentWordDisplay.setPadding(buttonMarginLeft, 0, 0, 0);
	    
	    lowerTextDisplay.invalidate();
	    player1NameView.invalidate();
	    player1ScoreView.invalidate();
	    player2NameView.invalidate();
	    player2ScoreView.invalidate();
	    currentTurnStepDisplay.invalidate();
	    currentWordDisplay.invalidate();
	    
	    RelativeLayout.LayoutParams lpUpperMenuBar = (RelativeLayout.LayoutParams)upperMenuBar.getLayoutParams();
	    lpUpperMenuBar.height = upperMenuBarHeight;
	    upperMenuBar.setLayoutParams(lpUpperMenuBar);
	    
	    // Size the letters panel to the screen
	    lettersPanel.sizeControls(screenHeight, screenWidth);
	    
	    // Adjust lower text height
	    RelativeLayout.LayoutParams lpLowerTextDisplay = (RelativeLayout.LayoutParams)lowerTextDisplay.getLayoutParams();
	    // The bottom margin lifts the lower text above the button row: 120 + 2*7 = 134px on the
	    // example display.
	    lpLowerTextDisplay.setMargins(buttonMarginLeft, 0, buttonMarginLeft, (buttonHeight + (buttonMarginBottom * 2)));
	    lpLowerTextDisplay.height = lowerTextHeight;
	    lowerTextDisplay.setLayoutParams(lpLowerTextDisplay);
    
	    // Update LayoutParams for lowerMenuBar
	    RelativeLayout.LayoutParams lpLowerMenuBar = (RelativeLayout.LayoutParams)lowerMenuBar.getLayoutParams();
	    lowerMenuBar.setPadding(0, 0, 0, buttonMarginBottom);
	    lowerMenuBar.setLayoutParams(lpLowerMenuBar);
	    
    	// Update LayoutParams for TurnStepTypeSelector
	    RelativeLayout.LayoutParams lpTurnStepSelectorLayout = (RelativeLayout.LayoutParams)turnStepTypeSelector.getLayoutParams();
	    lpTurnStepSelectorLayout.setMargins(buttonMarginLeft / 2, 0, 0, 0);
	    // The selector panel is tall enough for one row of action buttons plus the close button:
	    // 120 + 80 = 200px in the example.
	    lpTurnStepSelectorLayout.height = buttonHeight + closeButtonHeight;    	
	    turnStepTypeSelector.setLayoutParams(lpTurnStepSelectorLayout);
	
	    /* Configure close button */
	    configureImageButton(closeButton, closeButtonHeight, closeButtonWidth, 0, 0, 0, buttonMarginBottom);
	    
	    /* Configure action buttons */
	    configureButton(addButton, buttonHeight, buttonWidth, 0, 0, 0, buttonMarginBottom, buttonTextSize);	    
	    configureButton(removeButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);	    
	    configureButton(replaceButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);	    
	    configureButton(switchButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);	    
	    configureButton(moveButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);	    
	    configureButton(flipButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);	    
	    configureButton(wildcardButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize); 
	    
	    /* Configure TurnStepSelectorButton */
	    configureButton(turnStepSelectorButton, buttonHeight, buttonWidth, buttonMarginLeft / 2, 0, 0, buttonMarginBottom, buttonTextSize);	    
	
	    /* Configure back and forward buttons */
	    configureButton(backButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);
	    configureButton(forwardButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, buttonMarginLeft, buttonMarginBottom, buttonTextSize);
	    
	    // Back and forward work through a touch listener rather than click handlers. The listener
	    // returns false, so the buttons still handle the touch themselves.
	    backButton.setOnTouchListener(goButtonTouchListener);
	    forwardButton.setOnTouchListener(goButtonTouchListener);	    
		
		/* Resize LetterHolderView */
		RelativeLayout.LayoutParams lpLhv = (RelativeLayout.LayoutParams)lhv.getLayoutParams();
		// The letters area fills the height left after the upper bar and one button row with its
		// margin: 720 - (120 + 7 + 60) = 533px in the example.
		lpLhv.height = screenHeight - (buttonHeight + buttonMarginBottom + upperMenuBarHeight);
		lhv.setLayoutParams(lpLhv);
		lettersPanel.setMinimumWidth(lpLhv.width);
		
		
		/* Set keyboard size and margins */
		int kbbw = (int)(screenWidth * 0.1);
		int kbbh = kbbw;
		int kbbm = 0;
		
		configureKeyboardKey('Q', R.id.keyboardQ, kbbw, kbbh, kbbm);
		configureKeyboardKey('W', R.id.keyboardW, kbbw, kbbh, kbbm);
		configureKeyboardKey('E', R.id.keyboardE, kbbw, kbbh, kbbm);
		configureKeyboardKey('R', R.id.keyboardR, kbbw, kbbh, kbbm);
		configureKeyboardKey('T', R.id.keyboardT, kbbw, kbbh, kbbm);
		configureKeyboardKey('Y', R.id.keyboardY, kbbw, kbbh, kbbm);
		configureKeyboardKey('U', R.id.keyboardU, kbbw, kbbh, kbbm);
		configureKeyboardKey('I', R.id.keyboardI, kbbw, kbbh, kbbm);
		configureKeyboardKey('O', R.id.keyboardO, kbbw, kbbh, kbbm);
		configureKeyboardKey('P', R.id.keyboardP, kbbw, kbbh, kbbm);
		configureKeyboardKey('A', R.id.keyboardA, kbbw, kbbh, kbbm);
		configureKeyboardKey('S', R.id.keyboardS, kbbw, kbbh, kbbm);
		configureKeyboardKey('D', R.id.keyboardD, kbbw, kbbh, kbbm);
		configureKeyboardKey('F', R.id.keyboardF, kbbw, kbbh, kbbm);
		configureKeyboardKey('G', R.id.keyboardG, kbbw, kbbh, kbbm);
		configureKeyboardKey('H', R.id.keyboardH, kbbw, kbbh, kbbm);
		configureKeyboardKey('J', R.id.keyboardJ, kbbw, kbbh, kbbm);
		configureKeyboardKey('K', R.id.keyboardK, kbbw, kbbh, kbbm);
		configureKeyboardKey('L', R.id.keyboardL, kbbw, kbbh, kbbm);
		configureKeyboardKey('Z', R.id.keyboardZ, kbbw, kbbh, kbbm);
		configureKeyboardKey('X', R.id.keyboardX, kbbw, kbbh, kbbm);
		configureKeyboardKey('C', R.id.keyboardC, kbbw, kbbh, kbbm);
		configureKeyboardKey('V', R.id.keyboardV, kbbw, kbbh, kbbm);
		configureKeyboardKey('B', R.id.keyboardB, kbbw, kbbh, kbbm);
		configureKeyboardKey('N', R.id.keyboardN, kbbw, kbbh, kbbm);
		configureKeyboardKey('M', R.id.keyboardM, kbbw, kbbh, kbbm);
		
		// Configure virtual keyboard close button
		configureImageButton(keyboardCloseButton, kbbh, kbbw, kbbm, kbbm, kbbm, kbbm);
		
		// Set keyboard
		RelativeLayout.LayoutParams lpKeyboardTop = (RelativeLayout.LayoutParams)keyboardTop.getLayoutParams();
		// Row widths are 10, 9 and 7 keys, matching the QWERTY rows configured above. The holder's
		// height below is the three row heights added up, 3 * 128 = 384px in the example.
		lpKeyboardTop.height = kbbh + kbbm;
		lpKeyboardTop.width = (kbbw * 10) + kbbm;
		keyboardTop.setLayoutParams(lpKeyboardTop);
		
		RelativeLayout.LayoutParams lpKeyboardMiddle = (RelativeLayout.LayoutParams)keyboardMiddle.getLayoutParams();
		lpKeyboardMiddle.height = kbbh + kbbm;
		lpKeyboardMiddle.width = (kbbw * 9) + kbbm;
		keyboardMiddle.setLayoutParams(lpKeyboardMiddle);
		
		RelativeLayout.LayoutParams lpKeyboardBottom = (RelativeLayout.LayoutParams)keyboardBottom.getLayoutParams();
		lpKeyboardBottom.height = kbbh + kbbm;
		lpKeyboardBottom.width = (kbbw * 7) + kbbm;
		keyboardBottom.setLayoutParams(lpKeyboardBottom);
		
		RelativeLayout.LayoutParams lpKeyboardHolder = (RelativeLayout.LayoutParams)keyboardHolder.getLayoutParams();
		lpKeyboardHolder.height = lpKeyboardTop.height + lpKeyboardMiddle.height + lpKeyboardBottom.height;
		keyboardHolder.setLayoutParams(lpKeyboardHolder);
	}
	
	/**
	 * Applies size and margins through the view's layout params, which must be
	 * RelativeLayout.LayoutParams or the cast throws. Padding is zeroed so the image fills the set
	 * size.
	 */
	private void configureImageButton(ImageButton b, int height, int width, int marginLeft, int marginTop, int marginRight, int marginBottom){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)b.getLayoutParams();
		lp.height = height;
		lp.width = width;
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);		
		b.setLayoutParams(lp);
		b.setPadding(0, 0, 0, 0);
		
		b.invalidate();
	}
	
	/**
	 * Same sizing as configureImageButton, and also sets a pixel text size and buttonFont.
	 * buttonFont is null until configureControls has run.
	 */
	private void configureButton(Button b, int height, int width, int marginLeft, int marginTop, int marginRight, int marginBottom, float textSize){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)b.getLayoutParams();
		lp.height = height;
		lp.width = width;
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);		
		b.setLayoutParams(lp);
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		b.setPadding(0, 0, 0, 0);
		b.setTypeface(buttonFont);
		
		b.invalidate();
	}
	
	/**
	 * Turns one keyboard view into a letter tile with the normal and "new" tile images and the
	 * tile font. Its touches go to keyboardTouchListener.
	 */
	private void configureKeyboardKey(char letter, int resId, int keyboardButtonWidth, int keyboardButtonHeight, int keyboardButtonMargin){
		LetterTileView ltv = (LetterTileView)findViewById(resId);
		ltv.setLetter(letter);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ltv.getLayoutParams();
		lp.height = keyboardButtonHeight;
		lp.width = keyboardButtonWidth;
		lp.setMargins(keyboardButtonMargin, keyboardButtonMargin, keyboardButtonMargin, keyboardButtonMargin);
		ltv.setLayoutParams(lp);
		
		ltv.setLetterTileImage(letterTileImage);
		ltv.setLetterTileNewImage(letterTileNewImage);
		ltv.setLetterTileFont(tileFont);
		ltv.setOnTouchListener(keyboardTouchListener);
		ltv.invalidate();
	}
	
	/**
	 * Marks the key as used when its letter is found in the game's used letters, so the keyboard
	 * reflects letters already played.
	 */
	private void refreshKeyboardKey(int resId){
		LetterTileView ltv = (LetterTileView)findViewById(resId);
		ltv.setIsLetterUsed(gs.getUsedLetters().indexOf(ltv.getLetter()) >= 0);
		ltv.invalidate();
	}
	
	/**
	 * The finally block closes the asset stream whether decoding succeeds or throws. BitmapFactory
	 * returns null rather than throwing for data it cannot decode.
	 */
	private Bitmap decodeAsset(String fileName) throws IOException{
		InputStream assetStream = am.open(fileName);
		try{
			return BitmapFactory.decodeStream(assetStream);
		}finally{
			assetStream.close();
		}
	}
	
	/**
	 * Loads the five tile bitmaps, then the fonts, then looks up every view and wires fonts,
	 * images and listeners. If any bitmap asset fails to open it returns false before any view is
	 * looked up, so callers must check the result before anything calls sizeControls.
	 */
	protected boolean configureControls() {
		
		try{
			am = getAssets();
			
			letterTileImage = decodeAsset("letter_tile.png"); 
			letterTileSelectedImage = decodeAsset("letter_tile_selected.png"); 
			letterTileDeletedImage = decodeAsset("letter_tile_deleted.png"); 
			letterTileNewImage = decodeAsset("letter_tile_new.png");
			letterTileBlankImage = decodeAsset("letter_tile_transparent.png");
		}catch (IOException e){
			return false;
		}
		
	    buttonFont = FontFactory.getButtonFont(getBaseContext());
	    tileFont = FontFactory.getTileFont(getBaseContext());
	    textFont = FontFactory.getTextFont(getBaseContext());
	    
	    // Populate controls
	    upperMenuBar = (RelativeLayout)findViewById(R.id.upperMenuBar);
	    lowerMenuBar = (RelativeLayout)findViewById(R.id.lowerMenuBar);
	    turnStepTypeSelector = (RelativeLayout)findViewById(R.id.TurnStepTypeSelector);
	    
	    keyboardHolder = (RelativeLayout)findViewById(R.id.keyboardHolder);
	    keyboardTop = (RelativeLayout)findViewById(R.id.keyboardTop);
	    keyboardMiddle = (RelativeLayout)findViewById(R.id.keyboardMiddle);
	    keyboardBottom = (RelativeLayout)findViewById(R.id.keyboardBottom);
	    keyboardCloseButton = (ImageButton)findViewById(R.id.keyboardCloseButton);

	    // The panel receives the bitmaps and tile font here, so they must be loaded before this
	    // point.
	    lettersPanel = (LettersPanelLayout)findViewById(R.id.lettersPanelLayout);
	    lettersPanel.setLetterTileImages(letterTileImage, letterTileSelectedImage, letterTileDeletedImage, 
	    		letterTileNewImage, letterTileBlankImage);
	    lettersPanel.setLetterTileFont(tileFont);
	    

	    turnStepTypeSelector = (RelativeLayout)findViewById(R.id.TurnStepTypeSelector);
	    turnStepSelectorButton = (Button)findViewById(R.id.TurnStepSelectorButton);
	    closeButton = (ImageButton)findViewById(R.id.TurnStepCloseButton);
	    addButton = (Button)findViewById(R.id.TurnStepAddButton);
	    removeButton = (Button)findViewById(R.id.TurnStepRemoveButton);
	    replaceButton = (Button)findViewById(R.id.TurnStepReplaceButton);
	    switchButton = (Button)findViewById(R.id.TurnStepSwitchButton);
	    moveButton = (Button)findViewById(R.id.TurnStepMoveButton);
	    flipButton = (Button)findViewById(R.id.TurnStepFlipButton);
	    wildcardButton = (Button)findViewById(R.id.WildcardButton);
	    
	    backButton = (Button)findViewById(R.id.BackButton);
	    forwardButton = (Button)findViewById(R.id.ForwardButton);
	    
	    lowerTextDisplay = (TextView)findViewById(R.id.lowerTextDisplay);
	    
	    player1NameView = (TextView)findViewById(R.id.player1Name);
	    player1ScoreView = (TextView)findViewById(R.id.player1Score);
	    player2NameView = (TextView)findViewById(R.id.player2Name);
	    player2ScoreView = (TextView)findViewById(R.id.player2Score);
	    timeRemaining = (TextView)findViewById(R.id.timeRemaining);
	    currentTurnStepDisplay = (TextView)findViewById(R.id.currentTurnStepDisplay);
	    currentWordDisplay = (TextView)findViewById(R.id.currentWordDisplay);
	    
	    // The holder consumes every touch, so taps in gaps between keys never reach the views
	    // underneath.
	    keyboardHolder.setOnTouchListener(noThroughTouchListener);
	    
	    lhv = (LettersHolderView)findViewById(R.id.lettersPanel);
	    // Horizontal drags over the letters area scroll it through scrollTouchListener.
	    lhv.setOnTouchListener(scrollTouchListener);
	    
	    lowerTextDisplay.setTypeface(textFont);
	    player1NameView.setTypeface(textFont);
	    player1ScoreView.setTypeface(textFont);
	    player2NameView.setTypeface(textFont);
	    player2ScoreView.setTypeface(textFont);
	    currentTurnStepDisplay.setTypeface(textFont);
	    currentWordDisplay.setTypeface(textFont);
		
		return true;
	}
	
	/**
	 * Builds the word store from the bundled raw word file. It returns false if the resource is
	 * missing or the store throws an IOException, and true when the store is disabled.
	 */
	protected boolean configureWordStore() {		
		if(wordStoreEnabled){
			try{
				InputStream dbFile = this.getResources().openRawResource(R.raw.rewordwords);
				ws = new AndroidWordStore(this.getBaseContext(), dbFile);
			}catch(Resources.NotFoundException e){
				return false;
			} catch (IOException e) {
				return false;
			}
		}	
		
		return true;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	
    	am = getAssets();
    }
    
    /**
     * Recycles the normal, selected and deleted tile bitmaps and closes the word store, checking
     * each for null first. It is called from onDestroy and from closeActivity.
     */
    public void releaseResources(){
    	if(letterTileImage != null){
			 letterTileImage.recycle();
		 }
		 if(letterTileSelectedImage != null){
			 letterTileSelectedImage.recycle();
		 }
		 if(letterTileDeletedImage != null){
			 letterTileDeletedImage.recycle();
		 }
		  
    	if(ws != null){
    		ws.close();
    	}
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	releaseResources();
    }
    
    @Override
    public void onPostResume()
    {
    	super.onPostResume();
    	sizeControls();
    }
    
    /**
     * Labels each action button "Label\nxN", where N is the player's allowance minus what this
     * turn has already used. For example, an add allowance of 2 with 1 used shows "x1" and stays
     * enabled; with 2 used it shows "x0" and is disabled. The wildcard button subtracts
     * turnState's wildcard count.
     */
    private void refreshTurnStepButtons()
    {
		int turnStepCount = 0;
		
		// Remaining count per action = player's allowance minus what this turn has used
    	turnStepCount = gs.getCurrentPlayer().getAddCount() - turnState.getUsedAddCount();
    	addButton.setText(getResources().getString(R.string.add_label) + "\nx" + turnStepCount);
    	addButton.setEnabled(turnStepCount > 0);
    	
    	turnStepCount = gs.getCurrentPlayer().getRemoveCount() - turnState.getUsedRemoveCount();
    	removeButton.setText(getResources().getString(R.string.remove_label) + "\nx" + turnStepCount);
    	removeButton.setEnabled(turnStepCount > 0);
    	
    	turnStepCount = gs.getCurrentPlayer().getReplaceCount() - turnState.getUsedReplaceCount();
    	replaceButton.setText(getResources().getString(R.string.replace_label) + "\nx" + turnStepCount);
    	replaceButton.setEnabled(turnStepCount > 0);
    	
    	turnStepCount = gs.getCurrentPlayer().getMoveCount() - turnState.getUsedMoveCount();
    	moveButton.setText(getResources().getString(R.string.move_label) + "\nx" + turnStepCount);
    	moveButton.setEnabled(turnStepCount > 0);
    	
    	turnStepCount = gs.getCurrentPlayer().getSwitchCount() - turnState.getUsedSwitchCount();
    	switchButton.setText(getResources().getString(R.string.switch_label) + "\nx" + turnStepCount);
    	switchButton.setEnabled(turnStepCount > 0);
    	
    	turnStepCount = gs.getCurrentPlayer().getFlipCount() - turnState.getUsedFlipCount();
    	flipButton.setText(getResources().getString(R.string.flip_label) + "\nx" + turnStepCount);
    	flipButton.setEnabled(turnStepCount > 0);
    	
    	turnStepCount = gs.getCurrentPlayer().getWildcardCount() - turnState.getWildCardCount();
    	wildcardButton.setText(getResources().getString(R.string.wildcard_label) + "\nx" + turnStepCount);
    	wildcardButton.setEnabled(turnStepCount > 0);
    }
    
	@Override
	public void setTimeRemaining(int timeVal) {
		turnTimeRemaining = timeVal;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(sharedLock){

					// Seconds are split into m:ss with a zero-padded seconds part, so 125 shows as
					// "2:05" and 600 as "10:00".
					mins = turnTimeRemaining / 60;
					secs = turnTimeRemaining % 60;
					
					secsStr = String.valueOf(secs);
					if(secs < 10)
						secsStr = "0" + secsStr;
					
					timeRemaining.setText(String.valueOf(mins) + ":" + secsStr);
					timeRemaining.invalidate();
				}
			}
		});	
	}
	
	/**
	 * Reads players at indices 0 and 1, so the game must hold at least two. The current player,
	 * matched by id, is shown in yellow and the other player in white.
	 */
	protected void refreshScoreboard()
	{
		Player p1 = gs.players.elementAt(0);
		Player p2 = gs.players.elementAt(1);
		
		player1NameView.setText(p1.getPlayerName() + ": ");
		player1ScoreView.setText(String.valueOf(p1.getScore()));
		player2NameView.setText(p2.getPlayerName() + ": ");
		player2ScoreView.setText(String.valueOf(p2.getScore()));
		
		if(gs.getCurrentPlayer().getPlayerId() == p1.getPlayerId()){
			player1NameView.setTextColor(Color.YELLOW);
			player1ScoreView.setTextColor(Color.YELLOW);
			player2NameView.setTextColor(Color.WHITE);
			player2ScoreView.setTextColor(Color.WHITE);
		}
		else
		{
			player1NameView.setTextColor(Color.WHITE);
			player1ScoreView.setTextColor(Color.WHITE);
			player2NameView.setTextColor(Color.YELLOW);
			player2ScoreView.setTextColor(Color.YELLOW);			
		}
	}
	
	protected TurnStep getTurnStep(){
		return lettersPanel.getTurnStep();
	}
	
	/**
	 * The panel takes the step first so that refreshControls reads the new step's action type.
	 */
	protected void setTurnStep(TurnStep ts){
		lettersPanel.setTurnStep(ts);
		refreshControls();
	}
	
	/**
	 * Recomputes button states, the forward button label, the score breakdown and the word and
	 * step displays from gs, turnState and the panel's current step. When the game is over, the
	 * selector, back and forward buttons are all disabled.
	 */
	protected void refreshControls()
	{
		boolean turnStepSelectorEnabled = false;
		boolean backButtonEnabled = true;
		boolean forwardButtonEnabled = true;
		
		if(gs.getGameIsOver()){
			turnStepSelectorEnabled = false;
			backButtonEnabled = false;
			forwardButtonEnabled = false;
		}
		else{
			// Turn step selectors can only be enabled if it is my turn.
			if(isMyTurn && turnState.getTurnStepCount() < TURNSTEP_COUNT) 
				turnStepSelectorEnabled = true;
		}
		
		turnStepSelectorButton.setEnabled(turnStepSelectorEnabled);
		backButton.setEnabled(backButtonEnabled);
		forwardButton.setEnabled(forwardButtonEnabled);
		
	    // Every refresh closes the selector panel. The action button callers also show the lower
	    // bar through hideTurnStepSelectors.
	    turnStepTypeSelector.setVisibility(RelativeLayout.GONE);
	    
	    int turnStepCount = turnState.getTurnStepCount();
	    TurnStep currentTurnStep = lettersPanel.getTurnStep();
	    
	    // Forward label: "skip" when no step is committed and no action is chosen, "commit step"
	    // whenever an action is chosen, and "submit turn" once at least one step is committed and
	    // no action is pending.
	    if(turnStepCount == 0 && currentTurnStep.getTurnStepType() == TurnStepType.NONE){
    		forwardButton.setText(R.string.skip_label);
    	}
    	else if (currentTurnStep.getTurnStepType() != TurnStepType.NONE){
    		forwardButton.setText(R.string.commit_turn_step_label);
    	}
    	else{
    		forwardButton.setText(R.string.submit_turn_label);
    	}
	    
	    // The breakdown compares the turn's start word with its latest word, taking the game's
	    // used letters into account.
	    ScoreBreakdown sb = ScoreCalculator.getScoreBreakdown(turnState.getStartWord(), turnState.getLatestWord(),
	    		gs.getUsedLetters());
	    
	    if(showScoreMultipliers)
	    {
		    // The word difference is a fraction shown as a truncated percentage, so 0.25 displays
		    // as "25%".
		    lowerTextDisplay.setText(" " + getResources().getString(R.string.word_difference_label) + ": " + (int)(sb.getWordDifference() * 100.0) + "% \n" + 
									" " + getResources().getString(R.string.word_difference_multiplier_label) + ": " + sb.getWordDifferenceMultiplier() + "x \n" +
									" " + getResources().getString(R.string.word_length_multiplier_label) + ": " + sb.getWordLengthMultiplier() + "x ");
									
		    lowerTextDisplay.invalidate();
	    }
							  
	    currentWordDisplay.setText(getResources().getString(R.string.current_word_label) + ": " + turnState.getLatestWord());
	    currentTurnStepDisplay.setText(getResources().getString(R.string.current_turn_step_label) + ": " + turnState.getTurnStepCount() + " / " + TURNSTEP_COUNT);
	}
	
	/**
	 * Starts a fresh step on the latest word, numbered by the count of committed steps. The action
	 * type is then reset to NONE, which also resets the selector label, and the buttons are
	 * refreshed. The panel must get its new step before setTurnStepType writes into it.
	 */
	protected void createNewTurnStep(){
		isMyTurn = false;
		lettersPanel.createNewTurnStep(turnState.getLatestWord(), turnState.getTurnStepCount());
		setTurnStepType(TurnStepType.NONE);
		refreshControls();
		refreshTurnStepButtons();
	}
	
	protected void showMessage(String msg){
		Toast.makeText(this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Dismisses any dialog still showing, then shows a new one. confirmType records which
	 * confirmation it is: skip, submit or exit.
	 */
	protected void showDialog(String msg, int confirmType){
		closeDialog();
		cd = new ConfirmationDialog();
		cd.setMessageText(msg);
		cd.setConfirmType(confirmType);
		
		cd.show(getSupportFragmentManager(), "");
	}
	
	/**
	 * Only a dialog still attached to the fragment manager is dismissed, so calling this with
	 * nothing showing does nothing.
	 */
	protected void closeDialog() {
		if(cd != null && cd.isAdded())
			cd.dismiss();
	}
	
	/**
	 * Discards every committed step of this turn and starts again from turnState's latest word.
	 */
	public void resetTurn(View view){
		turnState.removeAllSteps();
		createNewTurnStep();
	}
	
	/**
	 * Writes four strings and commits them synchronously. The literal "Turn" key must stay the
	 * same as the one read in loadState.
	 */
	protected void saveState(){
		// Save Data
	     SharedPreferences settings = getSharedPreferences(STATE_SHARED_PREFS_FILE, MODE_PRIVATE);
	     SharedPreferences.Editor editor = settings.edit();
	     
	     editor.putString(GameState.GAMESTATE_KEY, gs.toString());
	     editor.putString("Turn", turnState.toString());
	     editor.putString(TurnStep.TURNSTEP_KEY, lettersPanel.getTurnStep().toString());
	     editor.putString(CURRENT_ROUND_START_WORD_KEY, currentRoundStartWord);

	     editor.commit();
	}
	
	/**
	 * Rebuilds turn state, game state and the current step from the saved strings, then refreshes
	 * buttons, controls and scoreboard. It returns true only if all three strings are present and
	 * parse; parser and IO exceptions are swallowed and give false.
	 */
	protected boolean loadState(){
		boolean loaded = false;
		try {
			SharedPreferences settings = getSharedPreferences(STATE_SHARED_PREFS_FILE, MODE_PRIVATE);
			gameStateStr = settings.getString(GameState.GAMESTATE_KEY, "");
			turnStateStr = settings.getString("Turn", "");
			turnStepStr = settings.getString(TurnStep.TURNSTEP_KEY, "");
			currentRoundStartWord = settings.getString(CURRENT_ROUND_START_WORD_KEY, "");
			
			if(gameStateStr.length() > 0 && turnStateStr.length() > 0 && turnStepStr.length() > 0)
			{
				turnState = new TurnState(turnStateStr);
				gs = new GameState(gameStateStr);
				
				lettersPanel.setTurnStep(new TurnStep(turnStepStr));
				lettersPanel.setUsedLetters(gs.getUsedLetters());
				
				refreshTurnStepButtons();
				refreshControls();
				refreshScoreboard();
				
				loaded = true;
			}
	
		} catch (ParserConfigurationException e) {
	
		} catch (SAXException e) {
	
		} catch (IOException e) {
	
		}
		
		return loaded;
	}
		
	@Override
	public void submitTurn(){
			
	}
	
	/**
	 * Only a step that reports it can be submitted is completed and appended to the turn, after
	 * which a new step begins. Otherwise a short toast explains that the step is invalid.
	 */
	public void commitTurnStep(View view){
		TurnStep ts = lettersPanel.getTurnStep();
		if(ts.canSubmitTurnStep()){
			ts.completeTurnStep();
			turnState.addTurnStep(ts);
			
			createNewTurnStep();
		}		
		else{
			showMessage(getString(R.string.turn_step_invalid_message));
		}
	}
	
	@Override
	public void skipTurn(){
		
	}
	
	/**
	 * Returns true to consume the touch, so it stops there.
	 */
	protected OnTouchListener noThroughTouchListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Do nothing. Use this listener when you want a view to stop event passing 
			// to its OnTouchListener.
			return true;
		}
	};
	
	/**
	 * A press counts only when ACTION_UP lands on the view that got ACTION_DOWN. Forward with no
	 * action chosen asks to confirm a skip (no steps yet) or a submit; forward with an action
	 * chosen commits the step. Back cancels the chosen action, or if none is chosen, drops the
	 * last committed step. It returns false so the button still gets the event.
	 */
	protected OnTouchListener goButtonTouchListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(gs.getGameIsOver() || keyboardShown)
				return false;
				
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					downButtonId = v.getId();
					break;
				}
				case MotionEvent.ACTION_UP:{
					upButtonId = v.getId();
					
					if(upButtonId == downButtonId){
						if(upButtonId == forwardButton.getId()){
							TurnStep ts = lettersPanel.getTurnStep();
							
							// Confirm submit if no action items have been processed for the turn
							if(ts.getTurnStepType() == TurnStepType.NONE){
								if(turnState.getTurnStepCount() == 0)
									showDialog(getString(R.string.confirm_skip_message), ConfirmationDialog.CONFIRM_SKIP);
								else{
									String submitMessage;
									
									if(showScoreOnSubmit) {
										// The array is spread as format arguments, filling the
										// message's placeholders in order: end word, then score.
										String[] args = {turnState.getEndWord(), 
												String.valueOf(ScoreCalculator.getScore(turnState.getStartWord(), 
														turnState.getEndWord(), gs.getUsedLetters()))};
										
										submitMessage = String.format(getString(R.string.confirm_submit_score_message), args);
									} else {
										String[] args = {turnState.getEndWord()};
										
										submitMessage = String.format(getString(R.string.confirm_submit_message), args);
									}
										
									showDialog(submitMessage, ConfirmationDialog.CONFIRM_SUBMIT);
								}
							}
							else{
								commitTurnStep(v);
							}
						}
						else if (upButtonId == backButton.getId()){
							TurnStep ts = lettersPanel.getTurnStep();
							
							// If no action was selected then remove the last turn step.
							// If an action was selected then set the current action type to NONE
							if(ts.getTurnStepType() == TurnStepType.NONE){
								turnState.removeLastStep();
								createNewTurnStep();
							}
							else{
								setTurnStepType(TurnStepType.NONE);
							}
						}
					}
					
					break;
				}
				case MotionEvent.ACTION_CANCEL:{
					break;
				}
			}
			
			return false;
		}
	};
	
	/**
	 * Each move scrolls by the distance since the previous event, then saves the current x. For
	 * example, a drag from x=300 to x=280 gives diffX = 20, so the view scrolls 20px and the
	 * content follows the finger left.
	 */
	protected OnTouchListener scrollTouchListener = new OnTouchListener(){
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					mx = event.getX();
					break;
				}
				
				case MotionEvent.ACTION_MOVE:{
					curX = event.getX();
			 		diffX = mx - curX;
			 		
			 		lhv.scrollBy((int)diffX, 0);
			 		mx = curX;
			 		
					break;
				}
				
				case MotionEvent.ACTION_UP:{
					
					break;
				}
	    	}
			
	    	// Returning false leaves the touch available to the letters area's own handling.
	    	return false;
		}
	};
	
	/**
	 * A matching down and up on one key places that letter in the panel, then closes the keyboard.
	 * Every touch is consumed so nothing behind the keyboard reacts.
	 */
	protected OnTouchListener keyboardTouchListener = new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(v instanceof LetterTileView){
				
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:{
						downButtonId = v.getId();
						break;
					}
					case MotionEvent.ACTION_UP:{
						upButtonId = v.getId();
						
						// Process letter request only if down button = up button ID
						if(upButtonId == downButtonId){
							setNewLetter(((LetterTileView)v).getLetter());
							
							hideVirtualKeyboard();
						}
						break;
					}
				}
			}
			
			// Break the event here no matter what.
			// We don't want to expose to anything on the other side 
			// of the virtual keyboard.
			return true;
		}};

	/**
	 * Frees bitmaps and the word store before finishing the activity.
	 */
	@Override
	public void closeActivity() {
		releaseResources();
		finish();
	}
	
	private void setNewLetter(char newLetter){
		lettersPanel.setNewLetter(newLetter);
	}
	
	/**
	 * Sets keyboardShown first so the go buttons stop reacting. It then refreshes every key's used
	 * state from the current game, closes the selector panel and shows the keyboard with its close
	 * button.
	 */
	public void showVirtualKeyboard(View v){
		keyboardShown = true;
		
		refreshKeyboardKey(R.id.keyboardQ);
		refreshKeyboardKey(R.id.keyboardW);
		refreshKeyboardKey(R.id.keyboardE);
		refreshKeyboardKey(R.id.keyboardR);
		refreshKeyboardKey(R.id.keyboardT);
		refreshKeyboardKey(R.id.keyboardY);
		refreshKeyboardKey(R.id.keyboardU);
		refreshKeyboardKey(R.id.keyboardI);
		refreshKeyboardKey(R.id.keyboardO);
		refreshKeyboardKey(R.id.keyboardP);
		
		refreshKeyboardKey(R.id.keyboardA);
		refreshKeyboardKey(R.id.keyboardS);
		refreshKeyboardKey(R.id.keyboardD);
		refreshKeyboardKey(R.id.keyboardF);
		refreshKeyboardKey(R.id.keyboardG);
		refreshKeyboardKey(R.id.keyboardH);
		refreshKeyboardKey(R.id.keyboardJ);
		refreshKeyboardKey(R.id.keyboardK);
		refreshKeyboardKey(R.id.keyboardL);
		
		refreshKeyboardKey(R.id.keyboardZ);
		refreshKeyboardKey(R.id.keyboardX);
		refreshKeyboardKey(R.id.keyboardC);
		refreshKeyboardKey(R.id.keyboardV);
		refreshKeyboardKey(R.id.keyboardB);
		refreshKeyboardKey(R.id.keyboardN);
		refreshKeyboardKey(R.id.keyboardM);
		
		hideTurnStepSelectors();
		
		keyboardHolder.setVisibility(View.VISIBLE);
		keyboardCloseButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Dismisses the wildcard selector only while it is visible.
	 */
	protected void closeWildcardDialog(){
		if(wildcardSelectFragment != null && wildcardSelectFragment.isVisible()){
			wildcardSelectFragment.dismiss();
		}
	}
	
	public void hideVirtualKeyboard(){
		keyboardShown = false;
		keyboardCloseButton.setVisibility(View.GONE);
		keyboardHolder.setVisibility(View.GONE);
	}
	
	/**
	 * Labels the selector button with the action name and an asterisk and sets the panel's
	 * wildcard action. NONE matches no case here, so it only triggers refreshControls.
	 */
	public void setWildcardTurnStepType(TurnStepType tst){
		switch(tst){
    		case MOVE:{
    			turnStepSelectorButton.setText(getResources().getString(R.string.move_label) + "*");  
    			lettersPanel.setWildcardTurnStepType(TurnStepType.MOVE);
    			break;
    		}
    		case SWITCH:{
    			turnStepSelectorButton.setText(getResources().getString(R.string.switch_label) + "*");  
    			lettersPanel.setWildcardTurnStepType(TurnStepType.SWITCH);
    			break;
    		}
    		case FLIP:{
    			turnStepSelectorButton.setText(getResources().getString(R.string.flip_label) + "*");  
    			lettersPanel.setWildcardTurnStepType(TurnStepType.FLIP);
    			break;
    		}			
    		case REPLACE:{
    			turnStepSelectorButton.setText(getResources().getString(R.string.replace_label) + "*");  
    			lettersPanel.setWildcardTurnStepType(TurnStepType.REPLACE);
    			break;
    		}
    		case ADD:{
    			turnStepSelectorButton.setText(getResources().getString(R.string.add_label) + "*");  
    			lettersPanel.setWildcardTurnStepType(TurnStepType.ADD);
    			break;
    		}
    		case REMOVE:{
    			turnStepSelectorButton.setText(getResources().getString(R.string.remove_label) + "*"); 
    			lettersPanel.setWildcardTurnStepType(TurnStepType.REMOVE);
    			break;
    		}
		}
		
		refreshControls();
	}
	
    /**
     * The selector button copies the matching action button's text, remaining count included. NONE
     * shows the "none" label.
     */
    public void setTurnStepType(TurnStepType tst){
    	switch(tst){
    		case MOVE:{
    			turnStepSelectorButton.setText(moveButton.getText());  
    			lettersPanel.setTurnStepType(TurnStepType.MOVE);
    			break;
    		}
    		case SWITCH:{
    			turnStepSelectorButton.setText(switchButton.getText());  
    			lettersPanel.setTurnStepType(TurnStepType.SWITCH);
    			break;
    		}
    		case FLIP:{
    			turnStepSelectorButton.setText(flipButton.getText());  
    			lettersPanel.setTurnStepType(TurnStepType.FLIP);
    			break;
    		}			
    		case REPLACE:{
    			turnStepSelectorButton.setText(replaceButton.getText());  
    			lettersPanel.setTurnStepType(TurnStepType.REPLACE);
    			break;
    		}
    		case ADD:{
    			turnStepSelectorButton.setText(addButton.getText());  
    			lettersPanel.setTurnStepType(TurnStepType.ADD);
    			break;
    		}
    		case REMOVE:{
    			turnStepSelectorButton.setText(removeButton.getText()); 
    			lettersPanel.setTurnStepType(TurnStepType.REMOVE);
    			break;
    		}
    		case NONE:{
    			turnStepSelectorButton.setText(R.string.turn_step_none_label); 
      			lettersPanel.setTurnStepType(TurnStepType.NONE);
    			break;
    		}
    	}
    	
    	refreshControls();
    }
	
	public void keyboardCloseClick(View v){
		hideVirtualKeyboard();
	}
	
	/**
	 * Dispatches by view id. The wildcard button replaces any open selector fragment with a new
	 * one sized from this screen's measurements. In every case the selector panel is then closed
	 * and the controls refreshed.
	 */
	public void turnStepButtonClick(View v)
	{
    	switch(v.getId())
    	{
    		case R.id.TurnStepAddButton:{
    			setTurnStepType(TurnStepType.ADD);
    			break;
    		}
    		case R.id.TurnStepRemoveButton:{    			
    			setTurnStepType(TurnStepType.REMOVE);
    			break;
    		}
    		case R.id.TurnStepReplaceButton:{
    			setTurnStepType(TurnStepType.REPLACE);
    			break;
    		}
    		case R.id.TurnStepSwitchButton:{
    			setTurnStepType(TurnStepType.SWITCH);
    			break;
    		}
    		case R.id.TurnStepMoveButton:{
    			setTurnStepType(TurnStepType.MOVE);
    			break;
    		}
    		case R.id.TurnStepFlipButton:{
    			setTurnStepType(TurnStepType.FLIP);
    			break;
    		}
    		case R.id.WildcardButton:{    	
    			// Close any previously opened selector dialogs
    			closeWildcardDialog();
    			
    	    	// Show the new selector dialog
    			wildcardSelectFragment = WildcardSelectFragment.newInstance();
    			
    			Bundle wildcardArgs = new Bundle();
    			
    			wildcardArgs.putInt(WildcardSelectFragment.BUTTON_MARGIN_BOTTOM_KEY, buttonMarginBottom);
    			wildcardArgs.putInt(WildcardSelectFragment.BUTTON_MARGIN_LEFT_KEY, buttonMarginLeft);
    			wildcardArgs.putInt(WildcardSelectFragment.BUTTON_HEIGHT_KEY, buttonHeight);
    			wildcardArgs.putInt(WildcardSelectFragment.BUTTON_WIDTH_KEY, buttonWidth);
    			wildcardArgs.putInt(WildcardSelectFragment.CLOSE_BUTTON_HEIGHT_KEY, closeButtonHeight);
    			wildcardArgs.putInt(WildcardSelectFragment.CLOSE_BUTTON_WIDTH_KEY, closeButtonWidth);
    			wildcardArgs.putFloat(WildcardSelectFragment.BUTTON_TEXT_SIZE, buttonTextSize);
    			
    			wildcardSelectFragment.setArguments(wildcardArgs);
    			wildcardSelectFragment.show(getSupportFragmentManager(), "Select Action");
    			break;
    		}
    	}
    	
    	hideTurnStepSelectors();
        refreshControls();
	}
    
	/**
	 * The selector panel and the lower menu bar take turns being visible; closing the panel brings
	 * the bar back.
	 */
	protected void hideTurnStepSelectors()
	{	
	    turnStepTypeSelector.setVisibility(RelativeLayout.GONE);
	    lowerMenuBar.setVisibility(RelativeLayout.VISIBLE);
	}
	
	private void showTurnStepSelectors()
	{
		  lowerMenuBar.setVisibility(RelativeLayout.GONE);
		  turnStepTypeSelector.setVisibility(RelativeLayout.VISIBLE);
	}
	
	/**
	 * Ignored while the keyboard is shown. When opened, the panel is raised above sibling views so
	 * it draws on top.
	 */
	public void toggleTurnStepSelectors(View v) {
	    if(!keyboardShown)
	    {
		    if(turnStepTypeSelector.getVisibility() == RelativeLayout.GONE)
		    {
		    	showTurnStepSelectors();
		        turnStepTypeSelector.bringToFront();
		    }
		    else
		    {
		    	hideTurnStepSelectors();
		    }
	    }
	}

	/**
	 * Last value given to setTimeRemaining, read later by the runnable it posts to the UI thread.
	 */
	protected int turnTimeRemaining = 0;
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                // Tell the framework to start tracking this event.
            	lettersPanel.getKeyDispatcherState().startTracking(event, this);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
            	lettersPanel.getKeyDispatcherState().handleUpEvent(event);
                if (event.isTracking() && !event.isCanceled()) {
                    // Back button pressed: confirm exit
                    showDialog(getString(R.string.confirm_exit_message), ConfirmationDialog.CONFIRM_EXIT);
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
