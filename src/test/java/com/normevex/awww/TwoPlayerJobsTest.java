/*
 * Plays two-player games through JobTestBase: the menu dialogs, turns made of a single wildcard
 * Replace, skips, the turn timer, and restoring a turn in progress. Start words are dealt at
 * random. Helpers therefore search the word store in BaseActivity.ws for a one-letter change that
 * is, or is not, a word and has not been played, and deal again until such a change exists. Game
 * state lives in static fields of BaseActivity, which the tests read and clear.
 */
package com.normevex.awww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.normevex.awww.shared.TurnStep;
import com.normevex.awww.shared.TurnStepType;
import com.normevex.awww.ui.LettersPanelLayout;
import com.normevex.awww.ui.TurnTimerThread;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TwoPlayerJobsTest extends JobTestBase {

	/**
	 * These are the six kinds of card and the wildcard; their button texts give the counts held.
	 */
	private static final int[] HAND = {R.id.TurnStepAddButton, R.id.TurnStepRemoveButton, R.id.TurnStepReplaceButton,
			R.id.TurnStepSwitchButton, R.id.TurnStepMoveButton, R.id.TurnStepFlipButton, R.id.WildcardButton};

	/**
	 * The title is rotated after the menu opens, so the names go into the recreated dialog; the
	 * continuous and discrete menus use different name boxes.
	 */
	private Dialog menu(int buttonId, String player1, String player2) {
		title.findViewById(buttonId).performClick();
		idle();
		rotateTitle();
		Dialog menu = ShadowDialog.getLatestDialog();
		((EditText) menu.findViewById(buttonId == R.id.startTwoPlayerGameBtn ? R.id.player1NameBox : R.id.discretePlayer1NameBox)).setText(player1);
		((EditText) menu.findViewById(buttonId == R.id.startTwoPlayerGameBtn ? R.id.player2NameBox : R.id.discretePlayer2NameBox)).setText(player2);
		return menu;
	}

	private String hand() {
		String hand = "";
		for (int id : HAND) {
			hand += text(id) + " ";
		}
		return hand;
	}

	private int cardsInHand() {
		int cards = 0;
		for (int id : HAND) {
			// The greedy (?s).* drops all text through the last x, across line breaks, leaving
			// only the count to parse.
			cards += Integer.parseInt(text(id).replaceAll("(?s).*x", ""));
		}
		return cards;
	}

	/** The first one-letter change of the word that is (or is not) in the word store and not yet played. */
	private String change(String word, boolean real) {
		// Positions go left to right and letters A to Z, so the first match in that order is
		// returned, or null if there is none.
		for (int i = 0; i < word.length(); i++) {
			for (char c = 'A'; c <= 'Z'; c++) {
				String changed = word.substring(0, i) + c + word.substring(i + 1);
				if (!BaseActivity.gs.getPlayedWords().contains(changed) && BaseActivity.ws.wordExists(changed) == real) {
					return changed;
				}
			}
		}
		return null;
	}

	/** Opens the game; a start word with no one-letter change into a word is dealt again in a new game. */
	private String openPlayable(Intent intent) throws Exception {
		// Each try deals a new game. The old game's timer is stopped first so it does not run
		// beside the next one, and 20 dealt words with no real change fail the test.
		for (int tries = 0; tries < 20; tries++) {
			open(intent);
			if (change(word(), true) != null) {
				return word();
			}
			BaseActivity.turnTimerThread.stopTimer();
		}
		throw new AssertionError("no playable start word");
	}

	/** Plays a wildcard as Replace, changing the word into changed, and commits the step. */
	private void wildcardReplace(String word, String changed) {
		chooseAction(R.id.WildcardButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.wildcardReplaceButton).performClick();
		idle();
		int i = 0;
		// Finds the first differing index, stopping at the last one. Equal words replace the last
		// letter with itself, which is how submit(start, start) replays the start word. For BOOK
		// and BOOT the loop stops at i = 3.
		while (i < word.length() - 1 && word.charAt(i) == changed.charAt(i)) {
			i++;
		}
		tapTile(i);
		key(changed.charAt(i));
		forward();
	}

	/** Plays the one-step change as the whole turn: Update, Submit, OK. */
	private void submit(String word, String changed) {
		wildcardReplace(word, changed);
		// The first forward committed the step; this one asks to submit the turn.
		forward();
		ok();
	}

	private void skip() {
		forward();
		assertEquals("Skip your turn?", dialogMessage());
		ok();
	}

	private Intent continuousGame() {
		title.loadTwoPlayerContinuousGame("Ann", "Bob", 1, 0);
		return startedIntent();
	}

	@Test
	public void twoPlayerGameFromItsMenuToGameOver() throws Exception {
		Dialog menu = menu(R.id.startTwoPlayerGameBtn, "Ann", "Ann");
		menu.findViewById(R.id.startTwoPlayerButton).performClick();
		assertEquals("The two players need different names.", toast());
		((EditText) menu.findViewById(R.id.player2NameBox)).setText("Bob");
		menu.findViewById(R.id.startTwoPlayerButton).performClick();
		assertFalse(menu.isShowing());
		String start = openPlayable(startedIntent());
		assertEquals(4, start.length());
		assertTrue(BaseActivity.ws.wordExists(start));
		assertEquals(10, cardsInHand());
		assertEquals("Ann, your turn. 23 cards left in the deck.", dialogMessage());
		ok();

		// Each refused submit leaves the turn open, and back undoes the Replace so the next one
		// starts from the start word.
		submit(start, start);
		assertEquals(start + " has already been played this round.", toast());
		back();
		String miss = change(start, false);
		submit(start, miss);
		assertEquals(miss + " is not a word.", toast());
		back();
		String hit = change(start, true);
		submit(start, hit);
		String score = text(R.id.player1Score);
		assertTrue(Integer.parseInt(score) > 0);
		assertTrue(dialogMessage().startsWith("Ann played " + hit + " for " + score + " points.\n\nBob, your turn."));
		assertEquals(hit, word());
		ok();

		skip();
		assertTrue(dialogMessage().startsWith("Bob skipped a turn.\n\nAnn, your turn."));
		ok();
		skip();
		assertEquals("Ann skipped a turn.\n\nGame over: Ann wins with " + score + " points!", dialogMessage());
	}

	@Test
	public void discreteGameSharesTheWordAndCardsThenGrowsTheWord() throws Exception {
		Dialog menu = menu(R.id.startTwoPlayerDiscreteGameBtn, "Ann", "Bob");
		((Spinner) menu.findViewById(R.id.discreteRoundNumberSpinner)).setSelection(1);
		menu.findViewById(R.id.startTwoPlayerDiscreteButton).performClick();
		assertFalse(menu.isShowing());
		String start = openPlayable(startedIntent());
		assertEquals(5, start.length());
		String hand = hand();
		assertEquals("Ann, your turn.", dialogMessage());
		ok();
		// In a discrete game the word and the hand go back to their start, so Bob plays from Ann's
		// position.
		submit(start, change(start, true));
		String score = text(R.id.player1Score);
		assertEquals("Ann scored " + score + " points.\n\nBob, your turn.", dialogMessage());
		ok();
		assertEquals(start, word());
		assertEquals(hand, hand());

		skip();
		// Round 2 deals a seven-letter word, two letters longer than round 1.
		assertEquals("Bob skipped a turn.\n\nRound 1 is over. Round 2 begins.\n\nAnn, your turn.", dialogMessage());
		ok();
		assertEquals(7, word().length());
		skip();
		ok();
		skip();
		assertEquals("Bob skipped a turn.\n\nGame over: Ann wins with " + score + " points!", dialogMessage());
	}

	@Test
	public void turnTimerCountsDownThenSkipsTheTurn() throws Exception {
		TwoPlayerActivity g = open(continuousGame());
		assertEquals("3:00", text(R.id.timeRemaining));
		ok();
		// The first timer is stopped and joined so none of its ticks reach the looper during the
		// short countdown below.
		TurnTimerThread running = BaseActivity.turnTimerThread;
		running.stopTimer();
		running.join();
		idle();

		// With 1 left, the new thread ends after one countdown. Joining it and running one
		// main-looper task applies what it posted: 0:00 shows, Ann's turn is skipped and Bob's
		// clock resets to 3:00.
		g.turnTimeRemaining = 1;
		g.startTurnTimer();
		BaseActivity.turnTimerThread.join();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("0:00", text(R.id.timeRemaining));
		assertTrue(dialogMessage().startsWith("Ann skipped a turn.\n\nBob, your turn."));
		assertEquals("3:00", text(R.id.timeRemaining));
	}

	@Test
	public void gameInProgressIsSavedAndRestored() throws Exception {
		Intent intent = continuousGame();
		String start = openPlayable(intent);
		ok();
		String hit = change(start, true);
		wildcardReplace(start, hit);
		chooseAction(R.id.WildcardButton);
		game = controller.recreate().get(); // a configuration change while the wildcard dialog shows
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.wildcardSwitchButton).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tapTile(0);
		// Tile 0 is selected, so a wildcard Switch is in progress when the state is saved.
		controller.saveInstanceState(new Bundle()).pause().stop();

		// the process is gone: a new activity must find the game in what was saved
		BaseActivity.gs = null;
		BaseActivity.turnState = null;
		// The reopened game has the committed Replace and the Switch still in progress, with
		// Update on the forward button. The game word stays the start word because the turn was
		// never submitted.
		open(intent);
		assertEquals(hit, word());
		assertEquals("Step: 1 / 3", text(R.id.currentTurnStepDisplay));
		TurnStep inProgress = ((LettersPanelLayout) game.findViewById(R.id.lettersPanelLayout)).getTurnStep();
		assertEquals(TurnStepType.SWITCH, inProgress.getTurnStepType());
		assertTrue(inProgress.getIsWildCard() && inProgress.isLetterSelected(0));
		assertEquals("Update", text(R.id.ForwardButton));
		assertEquals("Ann: ", text(R.id.player1Name));
		assertEquals("Bob: ", text(R.id.player2Name));
		assertEquals(start, BaseActivity.gs.getWord());
	}
}
