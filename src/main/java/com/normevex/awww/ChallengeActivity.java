package com.normevex.awww;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;

import com.normevex.awww.shared.ChallengeFactory;
import com.normevex.awww.shared.ChallengeGameConfig;
import com.normevex.awww.shared.GameState;
import com.normevex.awww.shared.ScoreCalculator;
import com.normevex.awww.shared.TurnStepConfig;
import com.normevex.awww.ui.ConfirmationDialog;

/**
 * Single-player challenge screen for the tutorial, word, clue and score sets. A passed challenge
 * is stored as true in ChallengeModeSharedPreferences, under the set's prefix followed by the
 * challenge id.
 */
public class ChallengeActivity extends BaseActivity implements IGameActivity {
	public final static String CHALLENGE_ID_KEY = "ChallengeId";
	public final static String CHALLENGE_TYPE_KEY = "ChallengeType";
	public final static String CHALLENGES_SHARED_PREFS_FILE = "ChallengeModeSharedPreferences";
	
	public final static String CHALLENGE_START_WORD_KEY = "ChallengeStartWord";
	public final static String CHALLENGE_END_WORD_KEY = "ChallengeEndWord";
	public final static String CHALLENGE_INSTRUCTIONS_KEY = "ChallengeInstructions";
	public final static String CHALLENGE_TARGET_SCORE_KEY = "ChallengeTargetScore";
	public final static String ADD_TURN_STEPS_KEY = "AddTurnSteps";
	public final static String REMOVE_TURN_STEPS_KEY = "RemoveTurnSteps";
	public final static String REPLACE_TURN_STEPS_KEY = "ReplaceTurnSteps";
	public final static String MOVE_TURN_STEPS_KEY = "MoveTurnSteps";
	public final static String SWITCH_TURN_STEPS_KEY = "SwitchTurnSteps";
	public final static String FLIP_TURN_STEPS_KEY = "FlipTurnSteps";
	public final static String WILDCARD_TURN_STEPS_KEY = "WildcardTurnSteps";
	
	Bundle intentExtras;

	private int challengeId = 0;
	private String startWord = "";
	private String endWord = "";
	private String instructions = "";
	private int targetScore = 0;
	private int challengeType = 0;
	private String challengeName = "";
	
	private SharedPreferences challengeRecords;
	private String tutorialPreferencePrefix;
	private String wordPreferencePrefix;
	private String cluePreferencePrefix;
	private String scorePreferencePrefix;
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentExtras = this.getIntent().getExtras();
        
        // Set up the UI
        this.setContentView(R.layout.activity_game);
		this.tutorialPreferencePrefix = this.getResources().getString(R.string.tutorial_challenge_preference_prefix);
		this.wordPreferencePrefix = this.getResources().getString(R.string.word_challenge_preference_prefix);
		this.cluePreferencePrefix = this.getResources().getString(R.string.clue_challenge_preference_prefix);
		this.scorePreferencePrefix = this.getResources().getString(R.string.score_challenge_preference_prefix);
		this.challengeRecords = this.getSharedPreferences(ChallengeActivity.CHALLENGES_SHARED_PREFS_FILE, MODE_PRIVATE);		

		// Make sure the word store initializes; the controls are only
		// configured if it did
		boolean initSuccess = this.configureWordStore();
		// Short-circuit: configureControls runs only when the word store initialized.
		boolean controlsSuccess = initSuccess && this.configureControls();
		
		if (!(initSuccess && controlsSuccess)) {
			// Word store initialization failed or the controls didn't
			// load - don't proceed
			this.closeActivity();
		}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {       
    	// Save the current state of the game engine to a new preferences set 
    	super.onSaveInstanceState(outState);
    	
    	// The restore flag, id and type saved here make the next onStart reload this challenge
    	// from preferences instead of from the intent extras.
    	SharedPreferences settings = this.getSharedPreferences(STATE_SHARED_PREFS_FILE, MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean(IS_RESTORE_KEY, true);
    	editor.putInt(ChallengeActivity.CHALLENGE_ID_KEY, this.challengeId);
    	editor.putInt(ChallengeActivity.CHALLENGE_TYPE_KEY, this.challengeType);	    	
    	// commit writes synchronously, so the id and type are stored before saveState runs.
    	editor.commit();	
    	
    	this.saveState();
    }
    
    /**
     * Set the appropriate challenge variables
     */
    private void loadChallengeFromId() {
    	// An unrecognized challenge type leaves cgc null, which finishes the activity below.
    	ChallengeGameConfig cgc = null;
    	
    	// Grab the appropriate challenge
    	switch(this.challengeType) {
    		case ChallengeGameConfig.TUTORIAL_CHALLENGE:
    			cgc = ChallengeFactory.getTutorialChallenge(this.challengeId);
    			break;
    		case ChallengeGameConfig.WORD_CHALLENGE:
    			cgc = ChallengeFactory.getWordChallenge(this.challengeId);
    			break;
    		case ChallengeGameConfig.CLUE_CHALLENGE:
    			cgc = ChallengeFactory.getClueChallenge(this.challengeId);
    			break;
    		case ChallengeGameConfig.SCORE_CHALLENGE:
    			cgc = ChallengeFactory.getScoreChallenge(this.challengeId);
    			break;
    	}
    	
    	// A null config means the type or id matched no challenge. The activity returns to the
    	// selection screen without changing the current fields.
    	if (cgc != null) {
    		// Set the variables based on the current challenge
	    	this.startWord = cgc.getStartWord();
	    	this.endWord = cgc.getEndWord();
	    	this.instructions = cgc.getInstructions();
	    	this.targetScore = cgc.getTargetScore();
	    	this.challengeName = cgc.getChallengeName();
	    	this.tsc = new TurnStepConfig(cgc.getAddCount(), 
	    								  cgc.getRemoveCount(),
	    								  cgc.getReplaceCount(),
	    								  cgc.getMoveCount(),
	    								  cgc.getSwitchCount(),
	    								  cgc.getFlipCount(),
	    								  cgc.getWildcardCount(),
	    								  7);
    	} else {
    		// No challenge found.  Pass back to the challenge selection screen
    		this.finish();
    	}
    }
    
    
    @Override
    public void onStart() {
    	super.onStart();
    	
    	// First, check to see if we're in a "restore" state
    	SharedPreferences settings = this.getSharedPreferences(STATE_SHARED_PREFS_FILE, MODE_PRIVATE);
    	// Defaults to false, so a missing flag is treated as a fresh start.
    	boolean isRestore = settings.getBoolean(IS_RESTORE_KEY, false);
    	
    	if (!isRestore) {
    		// This is a fresh load of the challenge activity - do all of
    		// the initialization stuff and start a new challenge    		
    		this.challengeId = this.intentExtras.getInt(ChallengeActivity.CHALLENGE_ID_KEY);
    		// intentExtras was captured in onCreate. getInt returns 0 for a missing key.
    		this.challengeType = this.intentExtras.getInt(ChallengeActivity.CHALLENGE_TYPE_KEY);	    		
    		this.loadChallengeFromId();
    		this.createNewChallenge();
    	} else {
    		// This is a restore - get the saved challenge type and
    		// challenge id from the restore preferences.  Use these
    		// to load the requested challenge
    		this.challengeId = settings.getInt(ChallengeActivity.CHALLENGE_ID_KEY, 0);
    		this.challengeType = settings.getInt(ChallengeActivity.CHALLENGE_TYPE_KEY, 0);
    		// On restore the config is reloaded for the words, instructions and step counts. The
    		// game state comes from loadState, so the intro dialog is not shown again.
    		this.loadChallengeFromId();
    		
    		// Now load the challenge into the game engine
    		this.loadState();
    		// createNewChallenge is skipped on restore, so the score flags and instruction text
    		// are set here instead.
    		this.configureLowerTextDisplay();
    	}
    }

	/**
	 * Configure the text displayed in the instructions area
	 */
	private void configureLowerTextDisplay() {
		// Check to see if this is a score challenge 
		if (this.challengeType != ChallengeGameConfig.SCORE_CHALLENGE) {
    		// Only score challenges show scores and multipliers; the other sets are judged on the
    		// end word alone.
    		showScoreOnSubmit = false;
    		showScoreMultipliers = false;
    	} else {
    		showScoreOnSubmit = true;
    		showScoreMultipliers = true;
    	}
    	
    	// Instructions are rendered as HTML. A score challenge with empty instructions leaves the
    	// display's visibility unchanged.
    	if (this.instructions.length() > 0) {
    		// Show the instructions
			this.lowerTextDisplay.setVisibility(View.VISIBLE);
			this.lowerTextDisplay.setGravity(Gravity.LEFT);
			this.lowerTextDisplay.setText(Html.fromHtml(this.instructions));
			this.lowerTextDisplay.invalidate();
    	} else if (!showScoreMultipliers) {
    		// This isn't a score challenge, so if the instructions are
    		// zero-length, hide the text display box entirely
    		this.lowerTextDisplay.setVisibility(View.GONE);
    		this.lowerTextDisplay.invalidate();
    	}
		
		
	}
    
    
    /**
     * Start a new word challenge
     */
    public void createNewChallenge() {
    	// Create a new game state
    	this.gs = new GameState();
    	this.gs.addPlayer("Player 1");
    	this.gs.addPlayer("N/A");
    	this.gs.setNumberOfRounds(1);
    	this.gs.setGameType(GameState.GAME_TYPE_1PLAYER_CHALLENGE);
    	this.isMyTurn = true;
    	
    	// Start the game from the starting word and mark all
    	// letters as used
    	this.gs.startGame(this.startWord, this.tsc);
    	// Every letter is added to the used set before the first turn step. The letters panel is
    	// then filled from the game state, so both agree.
    	this.gs.addUsedLetters(this.getResources().getString(R.string.all_letters));
    	this.lettersPanel.setUsedLetters(this.gs.getUsedLetters());
    	
    	// Get the current turn from the game state
    	this.turnState = this.gs.getCurrentTurn();
		
    	// Create a new turn step
    	this.createNewTurnStep();
    	
    	String dialogText = "";
    	// Show the challenge message
    	switch (this.challengeType) {
    		case ChallengeGameConfig.TUTORIAL_CHALLENGE:
    		case ChallengeGameConfig.WORD_CHALLENGE:
    			String[] args = {this.startWord, this.endWord};
    			// Each String[] is passed as the format varargs array, so its elements fill the
    			// placeholders in order: start word first, end word second.
    			dialogText = this.challengeName + MESSAGE_LINE_BREAK + String.format(
    					this.getString(R.string.challenge_intro_message), args);
    			break;
    		case ChallengeGameConfig.CLUE_CHALLENGE:
    			dialogText = this.challengeName + MESSAGE_LINE_BREAK + this.instructions;
    			break;
    		case ChallengeGameConfig.SCORE_CHALLENGE:
    			String[] scoreArgs = {String.valueOf(this.targetScore)};
    			dialogText = this.challengeName + MESSAGE_LINE_BREAK + String.format(
    					this.getString(R.string.score_challenge_intro_message), scoreArgs);
    			break;    		
    	}
    	
    	
		// Show the intro dialog
		this.showDialog(dialogText, ConfirmationDialog.CHALLENGE_INTRO);
		
		// Configure controls
		this.refreshControls();
		this.refreshScoreboard();		
		
		// Set up the lower text display to show the instructions
		this.configureLowerTextDisplay();
    }
    
    @Override
    protected void refreshControls() {
    	// A challenge has no opponent, so the player always has the turn whenever the controls
    	// refresh.
    	this.isMyTurn = true;
    	super.refreshControls();
    }
    
    private void completeChallenge() {
		// Build the shared preferences key for this challenge
		String challengeRecordKey = "";
		String challengeCompleteMessage = "";
		
		switch (this.challengeType) {
			case ChallengeGameConfig.TUTORIAL_CHALLENGE:
				challengeRecordKey = this.tutorialPreferencePrefix + this.challengeId;
				challengeCompleteMessage = this.getString(R.string.tutorial_completed_message);
				break;
			case ChallengeGameConfig.WORD_CHALLENGE:
				challengeRecordKey = this.wordPreferencePrefix + this.challengeId;
				challengeCompleteMessage = this.getString(R.string.challenge_completed_message);
				break;
			case ChallengeGameConfig.CLUE_CHALLENGE:
				challengeRecordKey = this.cluePreferencePrefix + this.challengeId;
				challengeCompleteMessage = this.getString(R.string.challenge_completed_message);
				break;
			case ChallengeGameConfig.SCORE_CHALLENGE:
				challengeRecordKey = this.scorePreferencePrefix + this.challengeId;
				challengeCompleteMessage = this.getString(R.string.challenge_completed_message);
				break;
		}
		
		// Save the shared preference
		SharedPreferences.Editor editor = this.challengeRecords.edit();
		editor.putBoolean(challengeRecordKey, true);
		// Written before the all-complete check so that the challenge just passed counts toward
		// it.
		editor.commit();	
		
		// Check to see if all challenges are complete for this
		// challenge set
		if (this.allChallengesComplete()) {
			// When the whole set is done, a set-specific message replaces the per-challenge one
			// and a different dialog id is used.
			switch(this.challengeType) {
				case ChallengeGameConfig.TUTORIAL_CHALLENGE:
	    			challengeCompleteMessage = this.getString(R.string.tutorials_all_complete);
	    			break;
	    		case ChallengeGameConfig.WORD_CHALLENGE:
	    			challengeCompleteMessage = this.getString(R.string.word_challenges_all_complete);
	    			break;
	    		case ChallengeGameConfig.CLUE_CHALLENGE:
	    			challengeCompleteMessage = this.getString(R.string.clue_challenges_all_complete);
	    			break;
	    		case ChallengeGameConfig.SCORE_CHALLENGE:
	    			challengeCompleteMessage = this.getString(R.string.score_challenges_all_complete);
	    			break;
	    	}
			this.showDialog(challengeCompleteMessage, ConfirmationDialog.CHALLENGE_PASSED_ALL_COMPLETE);
		} else {			
			// Show the success dialog
			this.showDialog(challengeCompleteMessage, ConfirmationDialog.CHALLENGE_PASSED);
		}
    }
    
	/**
	 * Check whether the submitted word completes the challenge
	 */
	@Override
	public void submitTurn() {
		// Check for a score challenge
		if (this.challengeType == ChallengeGameConfig.SCORE_CHALLENGE) {
			// Just make sure the word is valid and the target score has been met or exceeded
			if (this.ws.wordExists(this.turnState.getEndWord())) {
				// Get the score
				int score = ScoreCalculator.getScore(this.turnState.getStartWord(), 
					  								 this.turnState.getEndWord(),
					  								 this.gs.getUsedLetters());
				
				// Meeting the target exactly passes. The score depends on the turn's start and end
				// words and the used letters; the challenge end word is not consulted.
				if (score >= this.targetScore) {
					// Challenge complete
					this.completeChallenge();
				} else {
					// Show that the target score was not met
					String[] args = {String.valueOf(this.targetScore)};
					this.showMessage(String.format(this.getString(R.string.score_challenge_failed), args));
				}
			} else {
				// Show that the word is not valid
				String[] args = {this.turnState.getEndWord()};
				this.showMessage(String.format(this.getString(R.string.challenge_not_word_message), args));
			}
		} else {		
			// See if the user finished the challenge
			if(this.turnState.getEndWord().equals(this.endWord)) {			
				// Words match - complete the challenge
				this.completeChallenge();
			} else {
				// Words don't match
				String[] args = {this.endWord};
				// Reached for any end word that is not an exact, case-sensitive match with the
				// challenge end word, whether or not it is a valid word.
				this.showMessage(String.format(this.getString(R.string.challenge_failed_message),  args));
			}
		}
	}
	
	/**
	 * Get a boolean indicating whether all challenges in the
	 * current challenge set have been completed
	 * @return true if every challenge in the set is recorded as complete
	 */
	private boolean allChallengesComplete() {
		// Get the array of challenge game configs corresponding
		// to the challenge type
		ChallengeGameConfig[] challenges = null;
		String prefix = "";
		
		if (this.challengeType == ChallengeGameConfig.TUTORIAL_CHALLENGE) {			
			challenges = ChallengeFactory.getTutorialChallenges();
			prefix = this.tutorialPreferencePrefix;
		} else if (this.challengeType == ChallengeGameConfig.WORD_CHALLENGE) {
			challenges = ChallengeFactory.getWordChallenges();
			prefix = this.wordPreferencePrefix;
		} else if (this.challengeType == ChallengeGameConfig.CLUE_CHALLENGE) {
			challenges = ChallengeFactory.getClueChallenges();
			prefix = this.cluePreferencePrefix;
		} else if (this.challengeType == ChallengeGameConfig.SCORE_CHALLENGE) {
			challenges = ChallengeFactory.getScoreChallenges();
			prefix = this.scorePreferencePrefix;
		}
		
		// Ids are read from each config here. An empty set counts as complete.
		for (ChallengeGameConfig cgc : challenges) {
			if (!this.challengeRecords.getBoolean(prefix
					+ cgc.getChallengeId(), false)) {
				// Challenge hasn't been completed - return false
				return false;
			}
		}
		
		// All challenges in the set have been completed
		return true;
	}
	
	public void loadNextChallenge() {
		ChallengeGameConfig[] challenges = null;
		String prefix = "";
		
		if (this.challengeType == ChallengeGameConfig.TUTORIAL_CHALLENGE) {			
			challenges = ChallengeFactory.getTutorialChallenges();
			prefix = this.tutorialPreferencePrefix;
		} else if (this.challengeType == ChallengeGameConfig.WORD_CHALLENGE) {
			challenges = ChallengeFactory.getWordChallenges();
			prefix = this.wordPreferencePrefix;
		} else if (this.challengeType == ChallengeGameConfig.CLUE_CHALLENGE) {
			challenges = ChallengeFactory.getClueChallenges();
			prefix = this.cluePreferencePrefix;
		} else if (this.challengeType == ChallengeGameConfig.SCORE_CHALLENGE) {
			challenges = ChallengeFactory.getScoreChallenges();
			prefix = this.scorePreferencePrefix;
		}
		
		// Set the starting id to be one higher than the current challenge id,
		// and keep going until we find one that isn't completed
		boolean challengeFound = false;
		// Keys are built from array positions here, so this assumes ids run from 0 to length-1.
		// The search wraps: with 5 challenges and current id 4, it starts at 0. The current
		// challenge is already recorded complete, so it is skipped on the way round.
		int newChallengeId = (this.challengeId + 1) % challenges.length;			
		// Ends only when some challenge in the set is unrecorded. Call this only while the set is
		// incomplete, or the loop never exits.
		while (!challengeFound) {
			if (!this.challengeRecords.getBoolean(prefix
					+ newChallengeId, false)) {
				// Challenge hasn't been completed - load the challenge
				this.challengeId = newChallengeId;
				challengeFound = true;
			} else {
				newChallengeId = (newChallengeId + 1) % challenges.length;
			}
		}
		
		// Now load the appropriate challenge
		this.loadChallengeFromId();
		this.createNewChallenge();
	}
	
	/**
	 * Skipping a turn in challenge mode closes the activity
	 */
	@Override
	public void skipTurn() {
		// Don't do anything other than close the activity
		this.closeActivity();
	}

	@Override
	public void closeActivity() {
		super.closeActivity();	
	}

	
}
