/*
 * Tests the rules on GameState, TurnState, TurnStep and ScoreCalculator without activities,
 * checking words against the store read from the raw word list. The step helper chains steps on
 * each turn's latest word. processTurn then checks the turn against its player, cards and the
 * store before scoring it, recording the word and passing play on. Game and turn state are also
 * written by toString and read back through their String constructors.
 */
package com.normevex.awww.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.normevex.awww.R;
import com.normevex.awww.db.AndroidWordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private static final String ALL_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private WordStore ws;
	private GameState gs;

	@Before
	public void openWordStore() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ws = new AndroidWordStore(context, context.getResources().openRawResource(R.raw.rewordwords));
		gs = new GameState();
		gs.addPlayer("Ann");
		gs.addPlayer("Bob");
		gs.setNumberOfRounds(1);
		gs.startGame("BOOK", new TurnStepConfig(11, 9, 11, 4, 1, 1, 3, 7));
	}

	/** A completed step of the type on the turn's latest word. */
	private static TurnStep step(TurnState t, TurnStepType type, boolean wildcard, int gap, char letter, int... positions)
	{
		// Starting from the latest word chains the steps; completeTurnStep must accept the step
		// before it joins the turn.
		TurnStep ts = new TurnStep(t.getLatestWord(), t.getTurnStepCount());
		ts.setTurnStepType(type);
		ts.setIsWildcard(wildcard);
		ts.setInbetweenIndex(gap);
		ts.setNewLetter(letter);
		for (int p : positions) {
			ts.addSelectedLetterPosition(p);
		}
		assertTrue(ts.completeTurnStep());
		t.addTurnStep(ts);
		return ts;
	}

	private static void hand(Player p, int add, int replace, int wildcards) {
		p.resetTurnStepCounts();
		p.setAddCount(add);
		p.setReplaceCount(replace);
		p.setWildCardCount(wildcards);
	}

	@Test
	public void processTurnRefusesOrAcceptsATurn() {
		Player ann = gs.getCurrentPlayer();
		hand(ann, 1, 0, 0);

		TurnState notHisTurn = new TurnState(gs.players.get(1), "BOOK");
		step(notHisTurn, TurnStepType.ADD, false, 0, 'R');
		assertFalse(gs.processTurn(notHisTurn, ws));
		assertSame(ann, gs.getCurrentPlayer());

		TurnState tooFewCards = gs.getCurrentTurn();
		// Ann holds no replace card, so the refusal is for cards, not for the word.
		step(tooFewCards, TurnStepType.REPLACE, false, TurnStep.INBETWEEN_INDEX_NONE, 'L', 0);
		assertFalse(gs.processTurn(tooFewCards, ws));
		assertEquals(GameState.INSUFFICIENT_CARDS, gs.getFailedTurnReason());

		TurnState notAWord = gs.getCurrentTurn();
		// X after B gives BXOOK, which is not a word.
		step(notAWord, TurnStepType.ADD, false, 0, 'X');
		assertFalse(gs.processTurn(notAWord, ws));
		assertEquals(GameState.WORD_DOES_NOT_EXIST, gs.getFailedTurnReason());

		TurnState sameWord = gs.getCurrentTurn();
		// Switching the two Os leaves BOOK. A wildcard is given, so the only fault is that BOOK
		// was already played.
		step(sameWord, TurnStepType.SWITCH, true, TurnStep.INBETWEEN_INDEX_NONE, ' ', 1, 2);
		assertEquals("BOOK", sameWord.getEndWord());
		ann.setWildCardCount(1);
		assertFalse(gs.processTurn(sameWord, ws));
		assertEquals(GameState.WORD_ALREADY_PLAYED, gs.getFailedTurnReason());

		TurnState brook = gs.getCurrentTurn();
		step(brook, TurnStepType.ADD, false, 0, 'R');
		assertTrue(gs.processTurn(brook, ws));
		// Used letters BOK make R new, so it counts twice: 3 + 2 + 1 + 1 + 5 = 12. One edit in
		// five letters gives 1.4x and five letters give 1.5x, so 12 × 1.4 × 1.5 = 25.2, truncated
		// to 25.
		assertEquals(ScoreCalculator.getScore("BOOK", "BROOK", "BOK"), ann.getScore());
		assertEquals(2, ann.getTurnStepCount()); // the add card played and one drawn, beside the wildcard
		assertEquals("BROOK", gs.getWord());
		assertTrue(gs.getPlayedWords().contains("BROOK"));
		assertEquals("Bob", gs.getCurrentPlayer().getPlayerName());
	}

	@Test
	public void roundsEndAndTheGameEndsWithAWinnerOrADraw() {
		gs.setNumberOfRounds(2);
		// The round completes only when both players have skipped; with two rounds set, the game
		// goes on.
		gs.skipTurn();
		assertFalse(gs.getRoundIsComplete());
		gs.skipTurn();
		assertTrue(gs.getRoundIsComplete());
		assertFalse(gs.getGameIsOver());

		gs.startNewRound("CART", new TurnStepConfig(11, 9, 11, 4, 1, 1, 3, 7));
		assertEquals(2, gs.getRoundNumber());
		assertEquals("Bob", gs.getCurrentPlayer().getPlayerName()); // the starting player rotates
		assertFalse(gs.getRoundIsComplete());
		gs.players.get(0).resetTurnStepCounts(); // a player with no cards ends the round
		// In the last round, that also ends the game.
		assertTrue(gs.getGameIsOver());

		gs.setGameIsFinished(true);
		// Equal scores of 0 give no winner, a draw; five points make Bob the winner.
		assertNull(gs.getWinner());
		gs.players.get(1).modifyScore(5);
		assertEquals("Bob", gs.getWinner().getPlayerName());
	}

	@Test
	public void discreteRoundEndsWhenBothHavePlayedTheSameCards() {
		GameState duel = new GameState();
		duel.addPlayer("Ann");
		duel.addPlayer("Bob");
		duel.setGameType(GameState.GAME_TYPE_2PLAYER_CHALLENGE);
		duel.setNumberOfRounds(1);
		// This config deals six cards to each player.
		duel.startGame("BOOK", new TurnStepConfig(1, 1, 1, 1, 1, 0, 1, 7));
		assertEquals(6, duel.players.get(0).getTurnStepCount());
		assertEquals(6, duel.players.get(1).getTurnStepCount());

		TurnState ann = duel.getCurrentTurn();
		step(ann, TurnStepType.ADD, false, 0, 'R');
		assertTrue(duel.processTurn(ann, ws));
		assertFalse(duel.getRoundIsComplete());
		// Resetting the shared word lets Bob play the same step from BOOK.
		duel.setWord("BOOK");
		TurnState bob = duel.getCurrentTurn();
		step(bob, TurnStepType.ADD, false, 0, 'R');
		assertTrue(duel.processTurn(bob, ws)); // the same word is allowed to both
		assertTrue(duel.getGameIsOver());
	}

	@Test
	public void savedGameReadsBackWithPlayersHandsScoresWordsAndTurn() throws Exception {
		TurnState brook = gs.getCurrentTurn();
		// This is a wildcard Add, after which Ann's read-back hand holds two wildcards and seven
		// other cards.
		step(brook, TurnStepType.ADD, true, 0, 'R');
		assertTrue(gs.processTurn(brook, ws));

		GameState read = new GameState(gs.toString());
		assertEquals(gs.toString(), read.toString());
		assertEquals("BROOK", read.getWord());
		assertEquals(gs.getPlayedWords(), read.getPlayedWords());
		assertEquals("Bob", read.getCurrentPlayer().getPlayerName());
		Player ann = read.players.get(0);
		assertEquals(gs.players.get(0).getScore(), ann.getScore());
		assertEquals(2, ann.getWildcardCount());
		assertEquals(7, ann.getAddCount() + ann.getRemoveCount() + ann.getReplaceCount() + ann.getMoveCount()
				+ ann.getSwitchCount() + ann.getFlipCount());
	}

	@Test
	public void turnStateKeepsItsStepsOfEachKind() throws Exception {
		TurnState t = new TurnState(gs.getCurrentPlayer(), "BOOK");
		// From BOOK: R after B gives BROOK, removing index 2 gives BROK, and C at index 0 gives
		// CROK. Moving K before the first letter gives KCRO, switching 0 and 1 gives CKRO,
		// reversing indexes 1 to 3 gives CORK, and the wildcard flip reverses them back.
		step(t, TurnStepType.ADD, false, 0, 'R');
		step(t, TurnStepType.REMOVE, false, TurnStep.INBETWEEN_INDEX_NONE, ' ', 2);
		step(t, TurnStepType.REPLACE, false, TurnStep.INBETWEEN_INDEX_NONE, 'C', 0);
		step(t, TurnStepType.MOVE, false, -1, ' ', 3);
		step(t, TurnStepType.SWITCH, false, TurnStep.INBETWEEN_INDEX_NONE, ' ', 0, 1);
		step(t, TurnStepType.FLIP, false, TurnStep.INBETWEEN_INDEX_NONE, ' ', 1, 2, 3);
		step(t, TurnStepType.FLIP, true, TurnStep.INBETWEEN_INDEX_NONE, ' ', 1, 2, 3);
		assertEquals("CKRO", t.getLatestWord());

		TurnState read = new TurnState(t.toString());
		assertEquals(gs.getCurrentPlayer().getPlayerId(), read.getPlayerId());
		assertEquals("BOOK", read.getStartWord());
		assertEquals("CKRO", read.getEndWord());
		assertEquals(7, read.getTurnStepCount());
		// Each kind is used once; the wildcard flip counts as a wildcard, not as a flip.
		int[] used = {read.getUsedAddCount(), read.getUsedRemoveCount(), read.getUsedReplaceCount(), read.getUsedMoveCount(),
				read.getUsedSwitchCount(), read.getUsedFlipCount(), read.getWildCardCount()};
		for (int count : used) {
			assertEquals(1, count);
		}
		// Undoing the wildcard flip gives CORK; removing a step from an empty turn leaves the
		// start word.
		read.removeLastStep();
		assertEquals("CORK", read.getLatestWord());
		read.removeAllSteps();
		read.removeLastStep();
		assertEquals("BOOK", read.getLatestWord());
	}

	@Test
	public void scoresGrowWithRareNewLettersChangeAndLength() {
		ScoreBreakdown same = ScoreCalculator.getScoreBreakdown("CAT", "CAT", ALL_LETTERS);
		assertEquals(0.0, same.getWordDifference(), 0);
		assertEquals(1.0, same.getWordDifferenceMultiplier() * same.getWordLengthMultiplier(), 0);
		// One edit over four letters is 0.25, and the fourth letter gives 1.25x.
		assertEquals(0.25, ScoreCalculator.getScoreBreakdown("CAT", "CART", ALL_LETTERS).getWordDifference(), 0);
		assertTrue(ScoreCalculator.getScoreBreakdown("CAT", "CART", ALL_LETTERS).getWordLengthMultiplier() > 1);
		assertTrue(ScoreCalculator.getLetterPoints('Q') > ScoreCalculator.getLetterPoints('E'));
		// With used letters CAT, B is new and counts double.
		assertTrue(ScoreCalculator.getScore("CAT", "CAB", "CAT") > ScoreCalculator.getScore("CAT", "CAB", ALL_LETTERS));
		// DOG is three edits over three letters, giving 3x, while COT is one edit, giving 1.67x.
		// Both sum to 5 letter points, so 15 beats 8.
		assertTrue(ScoreCalculator.getScore("CAT", "DOG", ALL_LETTERS) > ScoreCalculator.getScore("CAT", "COT", ALL_LETTERS));
	}

	@Test
	public void everyScoreChallengeWithAnEndWordReachesItsTarget() {
		int reached = 0;
		for (ChallengeGameConfig cgc : ChallengeFactory.getScoreChallenges()) {
			// With every letter already used, none is doubled, which gives the lowest score a word
			// can make; it must still reach the target.
			if (cgc.getEndWord().length() > 0) {
				assertTrue(cgc.getEndWord(), ws.wordExists(cgc.getEndWord()));
				assertTrue(cgc.getEndWord(), ScoreCalculator.getScore(cgc.getStartWord(), cgc.getEndWord(), ALL_LETTERS) >= cgc.getTargetScore());
				reached++;
			}
		}
		assertEquals(7, reached);
	}
}
