package com.normevex.awww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import org.junit.Test;

public class TitleJobsTest extends JobTestBase {

	@Test
	public void startShowsTheTitleAndItsEightButtons() {
		game = title;
		assertEquals("ReWord", text(R.id.rewordTitle));
		int[] buttons = {R.id.startTutorialModeBtn, R.id.startScoreChallengeModeBtn, R.id.startWordChallengeModeBtn,
				R.id.startClueChallengeModeBtn, R.id.startTwoPlayerGameBtn, R.id.startTwoPlayerDiscreteGameBtn,
				R.id.openInstructionsBtn, R.id.openCreditsBtn};
		for (int id : buttons) {
			Button b = (Button) title.findViewById(id);
			assertEquals(View.VISIBLE, b.getVisibility());
			assertTrue(b.getText().length() > 0);
		}
	}

	@Test
	public void instructionsOpenWithTheRulesAndClose() throws Exception {
		title.findViewById(R.id.openInstructionsBtn).performClick();
		InstructionsActivity screen = open(startedIntent());
		assertTrue(text(R.id.instructionsTextView).startsWith("How to play ReWord"));
		screen.findViewById(R.id.instructionsCloseButton).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void creditsOpenWithWhatTheAppIsMadeOf() throws Exception {
		title.findViewById(R.id.openCreditsBtn).performClick();
		InstructionsActivity screen = open(startedIntent());
		assertTrue(text(R.id.instructionsTextView).contains("wbritish"));
		screen.findViewById(R.id.instructionsCloseButton).performClick();
		assertTrue(screen.isFinishing());
	}
}
