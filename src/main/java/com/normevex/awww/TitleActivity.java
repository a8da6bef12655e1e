/*
 * Title screen that sizes its title and buttons from the display dimensions and starts the game
 * modes, instructions and credits. On every resume, sizeControls recomputes each size as a
 * fraction of the current screen width and height and applies it to the views from activity_title.
 * The menu handlers first dismiss any open options dialog held in the static fragment fields, then
 * show a new one. The game-start methods put the chosen options into an Intent, clear the
 * saved-restore flag, and pass the Intent to loadActivity, which runs a LoadingTask and closes any
 * open menus.
 */
package com.normevex.awww;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.normevex.awww.shared.ChallengeGameConfig;
import com.normevex.awww.shared.GameState;
import com.normevex.awww.ui.ChallengeMenuFragment;
import com.normevex.awww.ui.LoadingTask;
import com.normevex.awww.ui.TwoPlayerContinuousMenuFragment;
import com.normevex.awww.ui.TwoPlayerDiscreteMenuFragment;

public class TitleActivity extends FragmentActivity {

	/**
	 * Static, so these references outlive this activity instance and are shared by every instance;
	 * closeFragments relies on them to dismiss whichever menus are still added.
	 */
	private static TwoPlayerContinuousMenuFragment twoPlayerContinuousMenuFragment;
	private static TwoPlayerDiscreteMenuFragment twoPlayerDiscreteMenuFragment;
	private static ChallengeMenuFragment challengeMenuFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_title);
	}
	
	/*
	 * Called after the layout has been created, so we can access controls.
	 * Also called when the view is rotated, to update resized controls.
	 */
	@Override
	public void onPostResume() {
		super.onPostResume();
		
		// Runs on every resume, so the sizes always match the display dimensions at that moment
		// rather than those at creation.
		sizeControls();
	}
	
	private void sizeControls() {
		// Determine display size parameters
		Display display = getWindowManager().getDefaultDisplay();
		// Display.getWidth and getHeight give the default display's size in pixels for the current
		// orientation, and every size below is derived from these two values.
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		// Calculate margins and heights
		int buttonHeight = (int) (screenHeight * 0.13f);
		// Example for a screen 1280 wide and 720 high: buttonHeight = 93 (from 93.6), buttonWidth
		// = 384, buttonMargin = 23, buttonSideMargin = 76, buttonHolderMargin = 36. Each int cast
		// truncates toward zero.
		int buttonWidth = (int) (screenWidth * 0.3f);
		int buttonMargin = (int) (buttonHeight * 0.25f);
		int buttonSideMargin = (int) (buttonWidth * 0.2f);
		int buttonHolderMargin = (int) (screenHeight * 0.05f);
		// Text sizes stay floats and are applied with COMPLEX_UNIT_PX, so they are raw pixels and
		// not scaled sp. With a 93-pixel button the text is 41.85 px; on a 720-pixel screen the
		// title is 144 px.
		float buttonTextSize = buttonHeight * 0.45f;
		float titleTextSize = screenHeight * 0.2f;
		
		// Get references to controls defined in XML
		TextView titleBanner = (TextView) findViewById(R.id.rewordTitle);
		// Each id must exist in activity_title with the cast type, because every reference is used
		// below without a null check.
		Button startWordChallengeModeBtn = (Button) findViewById(R.id.startWordChallengeModeBtn);
		Button startScoreChallengeModeBtn = (Button) findViewById(R.id.startScoreChallengeModeBtn);
		Button startClueChallengeModeBtn = (Button) findViewById(R.id.startClueChallengeModeBtn);
		Button startTutorialModeBtn = (Button) findViewById(R.id.startTutorialModeBtn);

		Button startTwoPlayerModeBtn = (Button) findViewById(R.id.startTwoPlayerGameBtn);
		Button startTwoPlayerDiscreteBtn = (Button) findViewById(R.id.startTwoPlayerDiscreteGameBtn);
		Button openInstructionsBtn = (Button) findViewById(R.id.openInstructionsBtn);
		Button openCreditsBtn = (Button) findViewById(R.id.openCreditsBtn);
		RelativeLayout buttonHolder = (RelativeLayout) findViewById(R.id.titleButtonsLayout);
		
		// Load font
		Typeface buttonFont = Typeface.createFromAsset(getAssets(), "fonts/TTWPGOTT.ttf");
		// Both typefaces are created from assets on every call, which means on every resume.
		Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/Tangerine_Regular.ttf");
		
		// Set font sizes
		startWordChallengeModeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		startClueChallengeModeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		startScoreChallengeModeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		startTutorialModeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		startTwoPlayerModeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		startTwoPlayerDiscreteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		openInstructionsBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		openCreditsBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		titleBanner.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		
		// Set up title font
		titleBanner.setTypeface(titleFont);
		
		// Set button holder layout parameters
		LayoutParams lpButtonHolder = (LayoutParams) buttonHolder.getLayoutParams();
		lpButtonHolder.setMargins(0, buttonHolderMargin, 0, 0);
		buttonHolder.setLayoutParams(lpButtonHolder);
		
		// Set button size and position parameters
		LayoutParams lpTutorial = (LayoutParams) startTutorialModeBtn.getLayoutParams();
		lpTutorial.width = buttonWidth;
		lpTutorial.height = buttonHeight;
		lpTutorial.setMargins(0, 0, 0, 0);
		startTutorialModeBtn.setLayoutParams(lpTutorial);
		startTutorialModeBtn.setTypeface(buttonFont);

		LayoutParams lpScoreChallenge = (LayoutParams) startScoreChallengeModeBtn.getLayoutParams();
		lpScoreChallenge.width = buttonWidth;
		lpScoreChallenge.height = buttonHeight;
		lpScoreChallenge.setMargins(0, buttonMargin, 0, 0);
		startScoreChallengeModeBtn.setLayoutParams(lpScoreChallenge);
		startScoreChallengeModeBtn.setTypeface(buttonFont);
		
		LayoutParams lpWordChallenge = (LayoutParams) startWordChallengeModeBtn.getLayoutParams();
		lpWordChallenge.width = buttonWidth;
		lpWordChallenge.height = buttonHeight;
		lpWordChallenge.setMargins(0, buttonMargin, 0, 0);
		startWordChallengeModeBtn.setLayoutParams(lpWordChallenge);
		startWordChallengeModeBtn.setTypeface(buttonFont);
		
		LayoutParams lpClueChallenge = (LayoutParams) startClueChallengeModeBtn.getLayoutParams();
		lpClueChallenge.width = buttonWidth;
		lpClueChallenge.height = buttonHeight;
		lpClueChallenge.setMargins(0, buttonMargin, 0, 0);
		startClueChallengeModeBtn.setLayoutParams(lpClueChallenge);
		startClueChallengeModeBtn.setTypeface(buttonFont);
		
		LayoutParams lpTwoPlayer = (LayoutParams) startTwoPlayerModeBtn.getLayoutParams();
		lpTwoPlayer.width = buttonWidth;
		lpTwoPlayer.height = buttonHeight;
		lpTwoPlayer.setMargins(buttonSideMargin, 0, 0, 0);
		startTwoPlayerModeBtn.setLayoutParams(lpTwoPlayer);
		startTwoPlayerModeBtn.setTypeface(buttonFont);

		LayoutParams lpTwoPlayerDiscrete = (LayoutParams) startTwoPlayerDiscreteBtn.getLayoutParams();
		lpTwoPlayerDiscrete.width = buttonWidth;
		lpTwoPlayerDiscrete.height = buttonHeight;
		lpTwoPlayerDiscrete.setMargins(buttonSideMargin, buttonMargin, 0, 0);
		startTwoPlayerDiscreteBtn.setLayoutParams(lpTwoPlayerDiscrete);
		startTwoPlayerDiscreteBtn.setTypeface(buttonFont);

		LayoutParams lpInstructions = (LayoutParams) openInstructionsBtn.getLayoutParams();
		lpInstructions.width = buttonWidth;
		lpInstructions.height = buttonHeight;
		lpInstructions.setMargins(buttonSideMargin, buttonMargin, 0, 0);
		openInstructionsBtn.setLayoutParams(lpInstructions);
		openInstructionsBtn.setTypeface(buttonFont);

		LayoutParams lpCredits = (LayoutParams) openCreditsBtn.getLayoutParams();
		lpCredits.width = buttonWidth;
		lpCredits.height = buttonHeight;
		lpCredits.setMargins(buttonSideMargin, buttonMargin, 0, 0);
		openCreditsBtn.setLayoutParams(lpCredits);
		openCreditsBtn.setTypeface(buttonFont);
		
		// Need to invalidate buttons after modifying layouts
		startTutorialModeBtn.invalidate();
		startWordChallengeModeBtn.invalidate();
		startScoreChallengeModeBtn.invalidate();
		startClueChallengeModeBtn.invalidate();
		startTwoPlayerModeBtn.invalidate();
		startTwoPlayerDiscreteBtn.invalidate();
		openInstructionsBtn.invalidate();
		openCreditsBtn.invalidate();
	}
	
    public void clearRestore() {
    	// Stores false under IS_RESTORE_KEY in the shared state preferences file.
    	// TwoPlayerActivity.onStart reads this flag and creates a new game instead of loading
    	// saved state when it is false.
    	SharedPreferences settings = getSharedPreferences(BaseActivity.STATE_SHARED_PREFS_FILE, MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean(BaseActivity.IS_RESTORE_KEY, false);
    	// commit writes synchronously, so the flag is stored before the launched activity can read
    	// it.
    	editor.commit();	        	
    }
    
    /*
     * Called from the mode selector fragment.
     * Two player continuous game options were selected, so clean up previous state and attempt to load the game.
     */
	public void loadTwoPlayerContinuousGame(String player1Name, String player2Name, int numberOfRounds, int difficulty) {
		// Names, round count and difficulty travel as extras.
		// TwoPlayerActivity.configureParameters substitutes default names for null or empty names
		// and replaces a negative round count or difficulty.
		Intent i = new Intent(this, TwoPlayerActivity.class);
		i.putExtra(BaseActivity.PLAYER_1_NAME_KEY, player1Name);
		i.putExtra(BaseActivity.PLAYER_2_NAME_KEY, player2Name);
		i.putExtra(GameState.NUMBER_OF_ROUNDS_KEY, numberOfRounds);
		i.putExtra(GameState.DIFFICULTY_KEY, difficulty);

		// The restore flag is cleared before the launch, so TwoPlayerActivity starts a fresh game
		// instead of reloading an earlier saved one.
		clearRestore();
		loadActivity(i);
	}

    /*
     * Called from the mode selector fragment.
     * Two player discrete game options were selected, so clean up previous state and attempt to load the game.
     */
	public void loadTwoPlayerDiscreteGame(String player1Name, String player2Name, int numberOfRounds, int difficulty) {
		Intent i = new Intent(this, TwoPlayerDiscreteActivity.class);
		i.putExtra(BaseActivity.PLAYER_1_NAME_KEY, player1Name);
		i.putExtra(BaseActivity.PLAYER_2_NAME_KEY, player2Name);
		i.putExtra(GameState.NUMBER_OF_ROUNDS_KEY, numberOfRounds);
		i.putExtra(GameState.DIFFICULTY_KEY, difficulty);

		// Same order as the continuous game: the flag is cleared first, then the Intent is handed
		// to loadActivity.
		clearRestore();
		loadActivity(i);
	}
	
	
	private void loadActivity(Intent i) {
		// A new task is created for each launch, and its context is set before execute receives
		// the Intent.
		LoadingTask lt = new LoadingTask();
		lt.setContext(this);
		lt.execute(i);
		
		// The menus are dismissed right after the task starts, so a selection dialog does not stay
		// open over the title screen.
		closeFragments();
	}
	
	/*
	 * Closes all fragments
	 */
	private void closeFragments() {		
		// A null field means that menu has not been opened while these statics have existed.
		// isAdded skips a fragment that is no longer attached, so dismiss runs only on menus
		// currently shown.
		if (twoPlayerContinuousMenuFragment != null && twoPlayerContinuousMenuFragment.isAdded()) twoPlayerContinuousMenuFragment.dismiss();
		if (twoPlayerDiscreteMenuFragment != null && twoPlayerDiscreteMenuFragment.isAdded()) twoPlayerDiscreteMenuFragment.dismiss();
		if (challengeMenuFragment != null && challengeMenuFragment.isAdded()) challengeMenuFragment.dismiss();
	}
	
	/*
	 * Opens the two player continuous menu fragment
	 */
	public void openTwoPlayerContinuousMenuFragment(View v) {
		// Any open menu is closed first so only one options dialog is shown at a time, and the new
		// instance then replaces the static reference.
		closeFragments();
		
		twoPlayerContinuousMenuFragment = TwoPlayerContinuousMenuFragment.newInstance(); 
        twoPlayerContinuousMenuFragment.show(getSupportFragmentManager(), "Continuous Options");
	}

	/*
	 * Opens the two player discrete menu fragment
	 */
	public void openTwoPlayerDiscreteMenuFragment(View v) {
		closeFragments();
		
		twoPlayerDiscreteMenuFragment = TwoPlayerDiscreteMenuFragment.newInstance();
        twoPlayerDiscreteMenuFragment.show(getSupportFragmentManager(), "Discrete Options");
	}

	/*
	 * Loads available tutorials and opens the menu fragment
	 */
	public void openTutorialMenuFragment(View v) {
		closeFragments();
		
		// The static load runs before newInstance. One challengeMenuFragment field serves the
		// tutorial, word, clue and score menus, which differ only in the load call and the dialog
		// tag.
		ChallengeMenuFragment.loadTutorials();
		challengeMenuFragment = ChallengeMenuFragment.newInstance();
        challengeMenuFragment.show(getSupportFragmentManager(), "Select Tutorial");
	}
	
	/*
	 * Loads available word challenges and opens the menu fragment
	 */
	public void openWordChallengeMenuFragment(View v) {
		closeFragments();
		
		ChallengeMenuFragment.loadWordChallenges();
		challengeMenuFragment = ChallengeMenuFragment.newInstance();
        challengeMenuFragment.show(getSupportFragmentManager(), "Select Word Challenge");
	}

	/*
	 * Loads available clue challenges and opens the menu fragment
	 */
	public void openClueChallengeMenuFragment(View v) {
		closeFragments();
		
		ChallengeMenuFragment.loadClueChallenges();
		challengeMenuFragment = ChallengeMenuFragment.newInstance();
        challengeMenuFragment.show(getSupportFragmentManager(), "Select Clue Challenge");
	}

	/*
	 * Loads available score challenges and opens the menu fragment
	 */
	public void openScoreChallengeMenuFragment(View v) {
		closeFragments();
		
		ChallengeMenuFragment.loadScoreChallenges();
		challengeMenuFragment = ChallengeMenuFragment.newInstance();
        challengeMenuFragment.show(getSupportFragmentManager(), "Select Score Challenge");
	}

	/*
	 * Open instructions text screen
	 */
	public void openInstructions(View v) {
		Intent i = new Intent(this, InstructionsActivity.class);
		// Instructions and credits both open InstructionsActivity, and the TEXT_TO_LOAD_KEY extra
		// selects which text it shows. Unlike the game launches, these leave the restore flag
		// untouched.
		i.putExtra(InstructionsActivity.TEXT_TO_LOAD_KEY, InstructionsActivity.TEXT_TO_LOAD_INSTRUCTIONS);
		loadActivity(i);
	}
	
	/*
	 * Open credits screen
	 */
	public void openCredits(View v) {
		Intent i = new Intent(this, InstructionsActivity.class);
		i.putExtra(InstructionsActivity.TEXT_TO_LOAD_KEY, InstructionsActivity.TEXT_TO_LOAD_CREDITS);
		loadActivity(i);
	}
	
	/*
	 * Called from the challenge menu fragment.
	 * A challenge was selected, so clean up previous state and attempt to load the challenge.
	 */
    public void startChallengeGame(ChallengeGameConfig cgc) {
		Intent i = new Intent(this, ChallengeActivity.class);
		// Only the challenge id and type are copied from the config into the Intent.
		i.putExtra(ChallengeActivity.CHALLENGE_ID_KEY, cgc.getChallengeId());
		i.putExtra(ChallengeActivity.CHALLENGE_TYPE_KEY, cgc.getChallengeType());
		
		clearRestore();
		loadActivity(i);
    }
}
