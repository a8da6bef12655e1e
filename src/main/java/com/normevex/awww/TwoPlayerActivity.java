package com.normevex.awww;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.normevex.awww.shared.GameState;
import com.normevex.awww.shared.Player;
import com.normevex.awww.shared.TurnStepConfig;
import com.normevex.awww.ui.ConfirmationDialog;
import com.normevex.awww.ui.TurnTimerThread;

/**
 * Two-player game on one activity. The game state lives in the static gs. A shared-preferences
 * flag decides in onStart whether to start a new game or reload a saved one.
 */
public class TwoPlayerActivity extends BaseActivity implements IGameActivity {
	
	/*
	 * Sets up the activity and game.
	 * 
	 * Game logic is configured in onStart() to ensure that it is running before the activity is displayed.
	 */    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// The extras are kept so createNewGame, which runs from onStart, can read them later.
    	intentExtras = getIntent().getExtras();
        
        // Set up the UI
        setContentView(R.layout.activity_game);

        // Set up the data
        boolean initializationSuccessful = configureWordStore() && configureControls(); 
        // configureControls runs only if configureWordStore succeeded, because of short-circuit
        // evaluation.
        if (!initializationSuccessful) closeActivity();
    }
    
    /*
     * Activity might be stopped by the phone turning off, so need to store state in case player is playing in a game session that should save for later.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Setting the flag makes the next onStart reload this state rather than start over. The
        // remaining turn time is copied into gs before saveState so the timer resumes where it
        // stopped.
        super.onSaveInstanceState(outState);
        
    	// set as a game restore
    	SharedPreferences settings = getSharedPreferences(STATE_SHARED_PREFS_FILE, MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean(IS_RESTORE_KEY, true);
    	editor.commit();
    	
    	// set the turn time remaining
    	gs.setTurnTimeRemaining(turnTimeRemaining);
    	
    	// save the game state
    	saveState();
    }
    
    /*
     * Start the logic for this game.
     * 
     * onStart() is called just before the application is made visible to the player.
     */
    @Override
    public void onStart() {
    	super.onStart();
         
    	// check if this is a game restore
    	SharedPreferences settings = getSharedPreferences(STATE_SHARED_PREFS_FILE, MODE_PRIVATE);
    	// When no flag is stored, this defaults to a new game.
    	boolean isRestore = settings.getBoolean(IS_RESTORE_KEY, false);

    	if (!isRestore) {
    		// start new game
    		createNewGame();
    	    
    		// create the first "pseudo turn" that forces the start of the turn timer
    	    createNextTurn("");
    	} else {
    		// reload game from saved state
    		loadState();
    		// This must be set before startTurnTimer, which builds the timer from this field.
    		turnTimeRemaining = gs.getTurnTimeRemaining();
    		
    		// restart turn timer
    		startTurnTimer();
    	}
    }    
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// wasPaused is set only when a timer existed at onPause, so unpause only runs after a
    	// pause.
    	if (wasPaused) {
    		turnTimerThread.unpause();
    		wasPaused = false;
    	}
    }
    
    @Override 
    public void onPause() {
    	super.onPause();
    	
    	if (turnTimerThread != null) {
    		wasPaused = true;
    		turnTimerThread.pause();
    	}
    }

    @Override
    public void onStop() {
    	super.onStop();
    	
    	// clean up the turn timer
    	turnTimerThread.stopTimer();
    }
    
    /*
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
    public void onDestroy() {
    	super.onDestroy();
    }

	/**
	 * initialize the game state parameters using the parameters provided by the invoking Intent
	 */
    public void createNewGame() {
        // configure parameters based on inputs from Intent
	    configureParameters(intentExtras);
	 
	    // initialize the game state object
	    gs = new GameState();
	
	    // add the two players
	    gs.addPlayer(player1Name);
	    gs.addPlayer(player2Name);
	    gs.setNumberOfRounds(numberOfRounds);

	    // set the difficulty, which is used to retrieve random words and configure the turn step object
	    gs.setDifficulty(difficulty);
	    gs.setGameType(GameState.GAME_TYPE_2PLAYER_VS);
	    
	    // configure turn parameters based on difficulty
	    switch (difficulty) {
	        case GameState.DIFFICULTY_BEGINNER:
	        	turnTimeRemaining = TURN_TIME_LIMIT_BEGINNER;
	        	tsc = new TurnStepConfig(11, 9, 11, 4, 1, 1, 3, 7);
	        	wordLength = 4;
	            break;
	        case GameState.DIFFICULTY_MEDIUM:
	        	turnTimeRemaining = TURN_TIME_LIMIT_MEDIUM;
	        	tsc = new TurnStepConfig(10, 8, 10, 5, 3, 3, 2, 7);
	            wordLength = 5;
	            break;
	        case GameState.DIFFICULTY_EXPERT:
	        	turnTimeRemaining = TURN_TIME_LIMIT_EXPERT;
	        	tsc = new TurnStepConfig(9, 7, 9, 6, 5, 5, 1, 7);
	            wordLength = 6;
	            break;
	    }
	    
	    gs.startGame(ws.getRandomWord(wordLength, gs.getDifficulty()), tsc);
	}    
    
    /*
     * Configures the game parameters based on the Intent's extras
     */
    private void configureParameters(Bundle params) {		
		player1Name = params.getString(PLAYER_1_NAME_KEY);
		// A missing or empty name falls back to the default name resource.
		if (player1Name == null || player1Name.length() == 0) player1Name = getString(R.string.player1_default_name);

		player2Name = params.getString(PLAYER_2_NAME_KEY);
		if (player2Name == null || player2Name.length() == 0) player2Name = getString(R.string.player2_default_name);
		
		// getInt gives 0 for a missing key. Negative values become 1 (for example -3 becomes 1),
		// while 0 is kept as it is.
		numberOfRounds = params.getInt(GameState.NUMBER_OF_ROUNDS_KEY);
		if (numberOfRounds < 0) numberOfRounds = 1;

		difficulty = params.getInt(GameState.DIFFICULTY_KEY);
		// A missing difficulty reads as 0. Negative values become beginner.
		if (difficulty < 0) difficulty = GameState.DIFFICULTY_BEGINNER;
    }
    
    @Override
    public void closeActivity() {
    	super.closeActivity();
    }

    /*
     * Ends the current turn step, finalizes the current turn, and creates a new turn step.
     * If the turn fails, the player is re-prompted to adjust their step inputs.
     * If the turn completes successfully, ends the current turn step and starts the next.
     */    
    @Override
    public void submitTurn() {
    	String msg = "";

    	// The name is read before processTurn so the score message names the player who submitted,
    	// even if processing moves play on.
    	String previousPlayerName = gs.getCurrentPlayer().getPlayerName();
    	if (gs.processTurn(turnState, ws)) {
    		// success - stop the turn time counter
    		turnTimerThread.stopTimer();
			String[] args = {previousPlayerName, turnState.getEndWord(), String.valueOf(gs.getLastTurnScore())};
    		msg = String.format(getString(R.string.word_score_message), args);
    	    
    		// start the next turn
    		createNextTurn(msg);
    	} else {
    		// failed turn - re-prompt player
            switch(gs.getFailedTurnReason()) {
	            case GameState.INSUFFICIENT_CARDS:
	            	msg = getString(R.string.insufficient_cards_message);
	            	break;
	            case GameState.WORD_DOES_NOT_EXIST:
	            	msg = String.format(getString(R.string.not_word_message), turnState.getEndWord());
	            	break;
	            case GameState.WORD_ALREADY_PLAYED:
	            	msg = String.format(getString(R.string.word_already_played_message), turnState.getEndWord());
	            	break;
            }

            showMessage(msg);
    	}
    }
    
    /**
     * When a player skips their turn.
     */
    @Override
    public void skipTurn() {
    	// close any dialogs currently open
    	closeWildcardDialog();
    	// The timer is stopped before the rest runs. The remaining work is posted to the UI thread
    	// and done under sharedLock, so this method can be called from another thread.
    	closeDialog();
    	
		// stop turn timer
    	turnTimerThread.stopTimer();
    	
    	// perform the remaining turn logic on the UI thread
    	this.runOnUiThread(new Runnable() {
    		public void run() {
    			synchronized(sharedLock) {
	    	    	String message;
	    			
	    			// close the timer dialog
	    			closeDialog();
	
	    			// build the skipped turn message
	    			message = String.format(getString(R.string.skipped_turn_message), TwoPlayerActivity.gs.getCurrentPlayer().getPlayerName());
	    			
	    			// perform the basics of a completed turn to update the game state
	    			TwoPlayerActivity.gs.skipTurn();
	    	    	    	
	    	    	// create the next turn as per usual
	    	    	TwoPlayerActivity.this.createNextTurn(message);
    			}
    		}
    	});
    }
    
    /*
     * If the current round just completed, and the game is over, then ends the game and informs the players.
     * If the current round just completed, and the game is not over, advances game to the next round.
     * If the current round did not just complete, advances current turn to the next step.
     */
    protected void createNextTurn(String msg) {
    	// Both flags are read before any UI change, and they select one of three branches below.
    	boolean roundComplete = gs.getRoundIsComplete();
    	boolean gameIsOver = gs.getGameIsOver();
    	
    	hideVirtualKeyboard();
    	hideTurnStepSelectors();
    
        // A separator is added only when there is an earlier message to follow.
        if (msg.length() > 0) {
        	msg += MESSAGE_LINE_BREAK;
        }

        if (roundComplete && gameIsOver) {
        	// end this game
        	gs.setGameIsFinished(true);
        	
        	// check the winner
			Player winner = gs.getWinner();
        	if (winner == null) {
        		// draw game
        		msg += getString(R.string.draw_game_message);
        	} else {
        		// single winner
        		// reset this turn to zero for reporting
        		this.resetTurn(null);
        		
        		String[] args = {winner.getPlayerName(), String.valueOf(winner.getScore())};
        		msg += String.format(getString(R.string.game_over_message), args);
        	}
    	    
        	refreshControls();

			// The game is over, so the timer display is hidden and no new turn timer is started.
			timeRemaining.setVisibility(View.GONE);
			
	    	refreshScoreboard();
            
            showDialog(msg, ConfirmationDialog.CONFIRM_MESSAGE);
        } else if (roundComplete && !gameIsOver) {
        	// advance to next round
    	    refreshControls();
    	    
   	    	// The next round uses the same wordLength and tsc that were set in createNewGame.
   	    	gs.startNewRound(ws.getRandomWord(wordLength, gs.getDifficulty()), tsc);
    	    
    		this.lettersPanel.setUsedLetters(gs.getUsedLetters());

    	    int roundNumber = gs.getRoundNumber(); // already advanced to next round
    		// For example, if roundNumber is 3, the message reports that round 2 is complete and
    		// round 3 begins.
    		String[] args = {String.valueOf(roundNumber - 1), String.valueOf(roundNumber)};
    		msg += String.format(getString(R.string.round_complete_message), args);
    		String[] args2 = {gs.getCurrentPlayer().getPlayerName(), String.valueOf(gs.getRemainingActionCount())};
        	msg += MESSAGE_LINE_BREAK + String.format(getString(R.string.your_turn_message), args2);
			
            startNewTurn(msg);
        } else {
	    	// update UI with this and previous turn
    		this.lettersPanel.setUsedLetters(gs.getUsedLetters());
    		
    		String[] args = {gs.getCurrentPlayer().getPlayerName(), String.valueOf(gs.getRemainingActionCount())};
        	msg += String.format(getString(R.string.your_turn_message), args);
            
            startNewTurn(msg);
        }    	
    }
    
    @Override
    protected void refreshControls() {
    	// isMyTurn is set true before delegating, so the base refresh always runs with it true
    	// here.
    	isMyTurn = true;
    	super.refreshControls();
    }
    
    /* 
     * updates the scoreboard and initializes the turn step options for a new turn
     */
    protected void startNewTurn(String msg) {
    	// The turn is taken from gs first, because the scoreboard, dialog and turn step that
    	// follow are built for it.
    	turnState = gs.getCurrentTurn();
	    
    	refreshScoreboard();

		showDialog(msg, ConfirmationDialog.CONFIRM_MESSAGE);
		
		// Initializes a turn step cell to start a new turn
		createNewTurnStep();

		// Based on difficulty setting, set the initial time based on expected turn complexity
        switch(gs.getDifficulty()) {
        	case GameState.DIFFICULTY_BEGINNER:
    			turnTimeRemaining = TURN_TIME_LIMIT_BEGINNER;
    			break;
        	case GameState.DIFFICULTY_MEDIUM:
    			turnTimeRemaining = TURN_TIME_LIMIT_MEDIUM;
    			break;
        	case GameState.DIFFICULTY_EXPERT:
    			turnTimeRemaining = TURN_TIME_LIMIT_EXPERT;
    			break;
        }
		
		// set initial values for turn timer and start it
		setTimeRemaining(turnTimeRemaining);
		startTurnTimer();
    }
    
    /**
     * Start a thread to count down time remaining in turn
     */
    protected void startTurnTimer() {
   		// Each call creates a new thread and replaces the field. Callers stop the previous one
   		// first: submitTurn and skipTurn before the next turn, onStop on leaving.
   		turnTimerThread = new TurnTimerThread(this, turnTimeRemaining);
   		turnTimerThread.start();
    }
}
