/*
 * Drives the challenge modes and the letters panel as a player would, through the JobTestBase
 * helpers. A mode's title button opens a menu dialog, and picking a row runs a loading task and
 * then opens the game activity. Steps on the panel stack within one turn until Submit, so each
 * assertion depends on the word that the earlier steps left.
 */
package com.normevex.awww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.normevex.awww.shared.ChallengeFactory;
import com.normevex.awww.ui.LettersPanelLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChallengeJobsTest extends JobTestBase {

	/**
	 * Reads the latest dialog, so the click must first be idled on the main looper.
	 */
	private ListView openMenu(int buttonId) {
		title.findViewById(buttonId).performClick();
		idle();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.challengeSelectList);
	}

	/**
	 * The row is built from the adapter, and its status is the drawable resource its image was
	 * made from: cross or tick.
	 */
	private int statusIcon(ListView menu, int position) {
		View row = menu.getAdapter().getView(position, null, menu);
		ImageView status = (ImageView) row.findViewById(R.id.challengeStatus);
		return shadowOf(status.getDrawable()).getCreatedFromResId();
	}

	private ChallengeActivity pick(ListView menu, int position) throws Exception {
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		return open(startedIntent());
	}

	@Test
	public void tutorialCompletesAndIsTickedInTheMenu() throws Exception {
		ListView menu = openMenu(R.id.startTutorialModeBtn);
		assertEquals(9, menu.getAdapter().getCount());
		assertEquals(R.drawable.cross, statusIcon(menu, 0));
		// Recreating the title drops the old dialog, so the list is fetched again from the
		// recreated one.
		rotateTitle();
		menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.challengeSelectList);
		pick(menu, 0);
		assertFalse(menu.isShown());
		assertEquals("Add tutorial\n\nChange BOOK into BROOK.", dialogMessage());
		ok();

		chooseAction(R.id.TurnStepAddButton);
		tapGap(0);
		key('R');
		forward();
		assertEquals("BROOK", word());
		forward();
		assertEquals("Submit BROOK?", dialogMessage());
		ok();
		assertEquals("Tutorial complete!", dialogMessage());
		// Completion is stored as Tutorial plus the challenge index, which the reopened menu shows
		// as a tick.
		assertTrue(game.getSharedPreferences(ChallengeActivity.CHALLENGES_SHARED_PREFS_FILE, Context.MODE_PRIVATE)
				.getBoolean("Tutorial0", false));

		assertEquals(R.drawable.tick, statusIcon(openMenu(R.id.startTutorialModeBtn), 0));
	}

	@Test
	public void wordChallengeRefusesAWrongEndWord() throws Exception {
		ListView menu = openMenu(R.id.startWordChallengeModeBtn);
		assertEquals(12, menu.getAdapter().getCount());
		pick(menu, 0);
		ok();
		chooseAction(R.id.TurnStepRemoveButton);
		tapTile(4);
		tapTile(5);
		forward();
		forward();
		ok();
		assertEquals("Not yet: the word to make is SPILL.", toast());
	}

	@Test
	public void clueChallengeIntroShowsTheClue() throws Exception {
		ListView menu = openMenu(R.id.startClueChallengeModeBtn);
		assertEquals(12, menu.getAdapter().getCount());
		pick(menu, 0);
		assertEquals("Clue Challenge 1\n\nTake a turn for the wurst (7)", dialogMessage());
	}

	@Test
	public void scoreChallengeNeedsARealWordAtTheTargetScore() throws Exception {
		ListView menu = openMenu(R.id.startScoreChallengeModeBtn);
		assertEquals(12, menu.getAdapter().getCount());
		pick(menu, 5);
		assertEquals("Score Challenge 6\n\nScore at least 40 points with one word.", dialogMessage());
		ok();

		chooseAction(R.id.TurnStepAddButton);
		// Gap -1 is before the first letter, so LEAK becomes BLEAK.
		tapGap(-1);
		key('B');
		forward();
		// This follows ScoreCalculator: one edit over five letters is 20%, 1 + 2 × 0.2 gives 1.4x,
		// and two letters past three give 1 + 2 × 0.25 = 1.5x.
		assertEquals(" Word difference: 20% \n Difference multiplier: 1.4x \n Length multiplier: 1.5x ",
				text(R.id.lowerTextDisplay));
		forward();
		assertEquals("Submit BLEAK for 23 points?", dialogMessage());
		ok();
		// Below the target the turn stays open, so the later steps build on BLEAK.
		assertEquals("Not enough: the target is 40 points.", toast());

		chooseAction(R.id.TurnStepReplaceButton);
		tapTile(4);
		key('Z');
		forward();
		forward();
		ok();
		assertEquals("BLEAZ is not a word.", toast());

		chooseAction(R.id.TurnStepMoveButton);
		// Moving tile 2 past the last letter, as PUT becomes UTP below, turns BLEAZ into BLAZE.
		tapTile(2);
		tapGap(4);
		forward();
		forward();
		ok();
		assertEquals("Challenge complete!", dialogMessage());
	}

	@Test
	public void turnStepsOnTheLettersPanel() throws Exception {
		title.startChallengeGame(ChallengeFactory.getScoreChallenge(0));
		open(startedIntent());
		ok();

		chooseAction(R.id.TurnStepRemoveButton);
		forward();
		assertEquals("Finish this action before you update.", toast());
		tapTile(0);
		tapTile(2);
		forward();
		assertEquals("U", word());
		back();
		assertEquals("PUT", word());

		chooseAction(R.id.TurnStepAddButton);
		tapGap(-1);
		key('S');
		forward();
		assertEquals("SPUT", word());
		back();

		// a tap to the right of the last tile puts the new letter at the end
		chooseAction(R.id.TurnStepAddButton);
		tapGap(-1);
		key('S');
		((LettersPanelLayout) game.findViewById(R.id.lettersPanelLayout)).setInbetweenIndex(5000);
		forward();
		assertEquals("PUTS", word());
		back();

		chooseAction(R.id.TurnStepMoveButton);
		tapTile(0);
		tapGap(2);
		forward();
		assertEquals("UTP", word());
		back();

		chooseAction(R.id.TurnStepReplaceButton);
		// PUT becomes PAT, switching tiles 0 and 2 gives TAP, and flipping 1 and 2 gives TPA.
		tapTile(1);
		key('A');
		forward();
		chooseAction(R.id.TurnStepSwitchButton);
		tapTile(0);
		tapTile(2);
		forward();
		chooseAction(R.id.TurnStepFlipButton);
		tapTile(1);
		tapTile(2);
		forward();
		assertEquals("TPA", word());
		// Three committed steps fill the turn, so no further action can be chosen.
		assertEquals("Step: 3 / 3", text(R.id.currentTurnStepDisplay));
		assertFalse(game.findViewById(R.id.TurnStepSelectorButton).isEnabled());
	}

	@Test
	public void backKeyAsksThenClosesTheGame() throws Exception {
		title.startChallengeGame(ChallengeFactory.getTutorialChallenge(0));
		open(startedIntent());
		ok();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("Quit this game?", dialogMessage());
		ok();
		assertTrue(game.isFinishing());
	}
}
