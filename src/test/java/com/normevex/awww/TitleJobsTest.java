/*
 * Checks the title screen and the two text screens it opens, through JobTestBase. The instructions
 * and credits buttons both start InstructionsActivity, whose text and text size are checked before
 * its close button finishes it.
 */
package com.normevex.awww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class TitleJobsTest extends JobTestBase {

	@Test
	public void startShowsTheTitleAndItsEightButtons() {
		// text() reads from game, so it is pointed at the title here.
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

	/** Opens the text screen from its title button, checks its text and closes it. */
	private void opensAndCloses(int buttonId, String expected) throws Exception {
		title.findViewById(buttonId).performClick();
		InstructionsActivity screen = open(startedIntent());
		assertTrue(text(R.id.instructionsTextView).contains(expected));
		// The text is expected at 3.5% of the display height in pixels, within half a pixel.
		float textSize = screen.getWindowManager().getDefaultDisplay().getHeight() * 0.035f;
		assertEquals(textSize, ((TextView) screen.findViewById(R.id.instructionsTextView)).getTextSize(), 0.5f);
		screen.findViewById(R.id.instructionsCloseButton).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void instructionsOpenWithTheRulesAndClose() throws Exception {
		opensAndCloses(R.id.openInstructionsBtn, "How to play ReWord");
	}

	@Test
	public void creditsOpenWithWhatTheAppIsMadeOf() throws Exception {
		opensAndCloses(R.id.openCreditsBtn, "wbritish");
	}
}
