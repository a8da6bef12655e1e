/*
 * Runs a two-player word game on one device, with a countdown timer for each turn. After onCreate
 * loads the word store and controls, onStart either builds a new GameState from the intent extras
 * or reloads a saved one, depending on a shared-preference flag that onSaveInstanceState sets.
 * Each round, startNewRound deals a set of cards by comparing random draws against difficulty
 * thresholds and picks a start word that gets longer as the game goes on. Turns end through
 * submitTurn or skipTurn, and createNextTurn then starts the next turn, starts a new round, or
 * ends the game. createNewGame must set the thresholds before it calls startNewRound, which reads
 * them.
 */
package com.normevex.awww;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.normevex.awww.shared.GameState;
import com.normevex.awww.shared.Player;
import com.normevex.awww.shared.TurnStepConfig;
import com.normevex.awww.ui.ConfirmationDialog;
import com.normevex.awww.ui.TurnTimerThread;

public class TwoPlayerDiscreteActivity extends BaseActivity implements IGameActivity {
	/**
	 * These are descending cut-offs for startNewRound. A draw goes to the first card type whose
	 * threshold it reaches, so each type's chance is the gap between its threshold and the one
	 * above it. At beginner level that gives add 0.25, remove 0.20, replace 0.25, move 0.15,
	 * switch 0.10 and flip 0.05.
	 */
	private double addThreshold, removeThreshold, replaceThreshold, moveThreshold, switchThreshold, flipThreshold;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.intentExtras = getIntent().getExtras();
		this.setContentView(R.layout.activity_game);
		// The && short-circuits, so controls are set up only if the word store loaded, and a
		// failure in either step closes the activity.
		boolean controlsConfigured = configureWordStore() && configureControls();
		if (!controlsConfigured) {
			closeActivity();
		}
	}

	public void onSaveInstanceState(Bundle savedBundle) {
		super.onSaveInstanceState(savedBundle);
		SharedPreferences settings = getSharedPreferences(STATE_SHARED_PREFS_FILE, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The flag tells onStart, after the activity is recreated, to reload the saved game
		// instead of starting a new one.
		editor.putBoolean(IS_RESTORE_KEY, true);
		editor.commit();
		// The running countdown is copied into the game state before saving, so a restored turn
		// resumes with the same time left.
		gs.setTurnTimeRemaining(turnTimeRemaining);
		saveState();
	}

	public void onStart() {
		super.onStart();
		SharedPreferences settings = getSharedPreferences(STATE_SHARED_PREFS_FILE, MODE_PRIVATE);
		// The default is false when the flag was never written, so a first launch goes to
		// createNewGame.
		boolean isRestore = settings.getBoolean(IS_RESTORE_KEY, false);
		if (!isRestore) {
			this.createNewGame();
			// The message is empty, so createNextTurn adds no leading line break and the first
			// prompt is just the your-turn text.
			this.createNextTurn("");
		} else {
			loadState();
			turnTimeRemaining = gs.getTurnTimeRemaining();
			// A restored game restarts the timer from the saved remaining time, not from the
			// difficulty's full limit.
			this.startTurnTimer();
		}
	}

	public void onResume() {
		super.onResume();
		// wasPaused is set only when onPause found a timer, so unpause runs only on a timer that
		// was paused.
		if (wasPaused) {
			turnTimerThread.unpause();
			wasPaused = false;
		}
	}

	public void onPause() {
		super.onPause();
		if (turnTimerThread != null) {
			wasPaused = true;
			turnTimerThread.pause();			
		}
	}
	
	public void onStop() {
		super.onStop();
		turnTimerThread.stopTimer();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Turn time and card thresholds are set here per difficulty, and only then does startNewRound
	 * use the thresholds to deal the first hand.
	 */
	public void createNewGame() {
		this.configureParameters(this.intentExtras);

		gs = new GameState();
		gs.addPlayer(player1Name);
		gs.addPlayer(player2Name);

		gs.setNumberOfRounds(numberOfRounds);
		gs.setDifficulty(difficulty);
		gs.setGameType(GameState.GAME_TYPE_2PLAYER_CHALLENGE);

		gs.addUsedLetters(getResources().getString(R.string.all_letters));
		lettersPanel.setUsedLetters(gs.getUsedLetters());

		switch (difficulty) {
		case GameState.DIFFICULTY_BEGINNER:
			turnTimeRemaining = TURN_TIME_LIMIT_BEGINNER;
			addThreshold = 0.75;
			removeThreshold = 0.55;
			replaceThreshold = 0.3;
			moveThreshold = 0.15;
			switchThreshold = 0.05;
			flipThreshold = 0.0;
			break;
		case GameState.DIFFICULTY_MEDIUM:
			turnTimeRemaining = TURN_TIME_LIMIT_MEDIUM;
			addThreshold = 0.79;
			removeThreshold = 0.61;
			replaceThreshold = 0.4;
			moveThreshold = 0.24;
			switchThreshold = 0.11;
			flipThreshold = 0.0;
			break;
		case GameState.DIFFICULTY_EXPERT:
			turnTimeRemaining = TURN_TIME_LIMIT_EXPERT;
			addThreshold = 0.83;
			removeThreshold = 0.66;
			replaceThreshold = 0.49;
			moveThreshold = 0.32;
			switchThreshold = 0.16;
			flipThreshold = 0.0;
			break;
		}

		startNewRound();
	}

	/**
	 * A missing or empty name falls back to the default string resource, a negative round count
	 * becomes 1, and a negative difficulty becomes beginner.
	 */
	private void configureParameters(Bundle params) {
		player1Name = params.getString(PLAYER_1_NAME_KEY);
		if (player1Name == null || player1Name.length() == 0) {
			player1Name = this.getString(R.string.player1_default_name);
		}
		player2Name = params.getString(PLAYER_2_NAME_KEY);
		if (player2Name == null || player2Name.length() == 0) {
			player2Name = this.getString(R.string.player2_default_name);
		}

		numberOfRounds = params.getInt(GameState.NUMBER_OF_ROUNDS_KEY);
		if (numberOfRounds < 0) {
			numberOfRounds = 1;
		}
		difficulty = params.getInt(GameState.DIFFICULTY_KEY);
		if (difficulty < 0) {
			difficulty = GameState.DIFFICULTY_BEGINNER;
		}
	}

	public void closeActivity() {
		super.closeActivity();
	}
	
	@Override
	public void submitTurn() {
		String msg = "";

		// The name is read before processTurn, so the score message names the player who submitted
		// the word.
		String previousPlayerName = gs.getCurrentPlayer().getPlayerName();

		// On success the timer stops and the next turn starts with the score message. On failure
		// the same player keeps the turn with the timer still running and sees the reason; a
		// reason not handled below shows an empty message.
		if (gs.processTurn(turnState, ws)) {
			turnTimerThread.stopTimer();
			msg = String.format(getString(R.string.discrete_word_score_message), previousPlayerName, String.valueOf(gs.getLastTurnScore()));
			createNextTurn(msg);
		} else {

			switch (gs.getFailedTurnReason()) {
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

	public void skipTurn() {
		this.closeWildcardDialog();
		this.closeDialog();

		turnTimerThread.stopTimer();

		// The state change is posted to the UI thread and held under sharedLock, so updating the
		// game and the views does not race with other work that uses the same lock.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				synchronized (sharedLock) {
					// The message is built before gs.skipTurn, so it names the player who skipped.
					String message = String.format(getString(R.string.skipped_turn_message), gs.getCurrentPlayer().getPlayerName());
					gs.skipTurn();
					createNextTurn(message);

				}
			}
		});
	}

	protected void createNextTurn(String msg) {

		boolean roundComplete = gs.getRoundIsComplete();
		boolean gameIsOver = gs.getGameIsOver();

		hideVirtualKeyboard();
		hideTurnStepSelectors();

		if (msg.length() > 0) {
			msg += MESSAGE_LINE_BREAK;
		}

		// At game end a null winner means a draw, and the timer display is hidden before the final
		// dialog appears.
		if (roundComplete && gameIsOver) {
			gs.setGameIsFinished(true);

			Player winner = gs.getWinner();
			if (winner == null) {
				msg += getString(R.string.draw_game_message);
			} else {
				resetTurn(null);
				msg += String.format(getString(R.string.game_over_message), winner.getPlayerName(), String.valueOf(winner.getScore()));
			}

			refreshControls();
			timeRemaining.setVisibility(View.GONE);
			refreshScoreboard();
			this.showDialog(msg, ConfirmationDialog.CONFIRM_MESSAGE);
		} else if (roundComplete && !gameIsOver) {
			refreshControls();
			startNewRound();

			// startNewRound has already moved to the next round, so if roundNumber is 3 the
			// message reads "round 2 complete, round 3".
			int roundNumber = gs.getRoundNumber();

			msg += String.format(getString(R.string.round_complete_message), String.valueOf(roundNumber - 1), String.valueOf(roundNumber));
			msg += MESSAGE_LINE_BREAK;
			String playerName = gs.getCurrentPlayer().getPlayerName();
			msg += String.format(getString(R.string.discrete_your_turn_message), playerName);
			this.startNewTurn(msg);
		} else {
			// Within a round, every turn starts again from the same round start word.
			gs.setWord(currentRoundStartWord);

			String playerName = gs.getCurrentPlayer().getPlayerName();
			msg += String.format(getString(R.string.discrete_your_turn_message), playerName);
			this.startNewTurn(msg);
		}
	}

	@Override
	protected void refreshControls() {
		isMyTurn = true;
		super.refreshControls();
	}

	protected void startNewRound() {

		// Five random action cards are dealt, plus one wildcard every round and a fixed hand size
		// of 7.
		int add = 0, remove = 0, replace = 0, move = 0, letterSwitch = 0, flip = 0, wildcard = 1;
		double rand;
		int handSize = 7;

		// determine the number of each type of card by using the probabilities
		for (int i = 0; i < 5; i++) {
			// For example, a draw of 0.6 at beginner level is below 0.75 but at least 0.55, so it
			// adds a remove card.
			rand = Math.random();
			if (rand >= addThreshold) {
				add++;
			} else if (rand >= removeThreshold) {
				remove++;
			} else if (rand >= replaceThreshold) {
				replace++;
			} else if (rand >= moveThreshold) {
				move++;
			} else if (rand >= switchThreshold) {
				letterSwitch++;
			} else {
				flip++;
			}
		}



		this.tsc = new TurnStepConfig(add, remove, replace, move, letterSwitch, flip, wildcard,
				handSize);

		// The word length is based on the next round number, so later rounds get longer start
		// words.
		int newWordLength = getWordLengthForRound(gs.getNumberOfRounds(), gs.getRoundNumber() + 1);
		currentRoundStartWord = ws.getRandomWord(newWordLength, gs.getDifficulty());

		if (gs.getRoundNumber() == 1) {
			gs.startGame(currentRoundStartWord, tsc);
		} else {
			gs.startNewRound(currentRoundStartWord, tsc);
		}
	}

	private int getWordLengthForRound(int numberOfRounds, int roundNumber) {

		// For example, with 8 rounds, round 2 gives 0.25 and a 4-letter word, round 3 gives 0.375
		// and 5 letters, and round 8 gives 1.0 and 7 letters. A positive round number over zero
		// rounds gives infinity, which falls through to 7.
		double progress = (double) roundNumber / numberOfRounds;

		if (progress <= 0.25) {
			return 4;
		} else if (progress <= 0.5) {
			return 5;
		} else if (progress <= 0.75) {
			return 6;
		} else {
			return 7;
		}
	}

	protected void startNewTurn(String msg) {
		turnState = gs.getCurrentTurn();
		refreshScoreboard();
		this.showDialog(msg, ConfirmationDialog.CONFIRM_MESSAGE);
		createNewTurnStep();
		
		// Each new turn resets the countdown to the difficulty's full limit.
		switch (gs.getDifficulty()) {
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
		
		this.setTimeRemaining(turnTimeRemaining);
		this.startTurnTimer();
	}

	protected void startTurnTimer() {
		// A new thread is made on every call, so submitTurn and skipTurn stop the old timer first.
		turnTimerThread = new TurnTimerThread(this, turnTimeRemaining);
		turnTimerThread.start();
	}
}
