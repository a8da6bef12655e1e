package com.normevex.awww;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Plays the app as a player does: taps, keys and dialogs on the real activities. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected PausedExecutorService background;
	protected ActivityController<TitleActivity> titleController;
	protected TitleActivity title;
	protected Activity game;
	protected ActivityController<? extends Activity> controller;

	@Before
	public void startTitle() {
		// AsyncTask work waits in this executor until runAll, so each test decides when loading
		// runs.
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		titleController = Robolectric.buildActivity(TitleActivity.class).setup();
		title = titleController.get();
	}

	@After
	public void stopTimer() {
		// The timer thread is static, so one left running would carry into the next test.
		if (BaseActivity.turnTimerThread != null) {
			BaseActivity.turnTimerThread.stopTimer();
		}
		background.shutdown();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A configuration change: the title screen is made anew, with the menu dialog that it showed. */
	protected void rotateTitle() {
		title = titleController.recreate().get();
		idle();
	}

	/** Runs the LoadingTask that a title action started and returns the intent it started. */
	protected Intent startedIntent() {
		// Background work runs first; idle then delivers what it posted to the main thread,
		// including the activity start.
		background.runAll();
		idle();
		return shadowOf(title).getNextStartedActivity();
	}

	/** Clicks a title button and opens the activity that it starts, as the launcher would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		// The class comes from the intent's component; setup takes the activity through create,
		// start and resume.
		controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		game = controller.get();
		idle();
		return (T) game;
	}

	protected AlertDialog dialog() {
		// Idling first makes sure a dialog shown by a posted task exists before the latest one is
		// read.
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	protected void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/** A touch down then up, as the letters panel, keyboard and Back / Forward buttons listen for. */
	protected void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Both events are at (1, 1) inside the view; the up comes 10 ms after the down.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	protected void tapTile(int pos) {
		// Letter tiles carry view ids from 1, so tile 0 has id 1.
		tap(game.findViewById(pos + 1));
	}

	/** The gap after letter index, -1 for the gap before the first letter. */
	protected void tapGap(int index) {
		// Gap views carry ids from 10000 on, so gap -1 has id 9999.
		tap(game.findViewById(index + 10000));
	}

	protected void key(char letter) {
		// Key views are found by resource name, for example "keyboardR".
		tap(game.findViewById(game.getResources().getIdentifier("keyboard" + letter, "id", game.getPackageName())));
	}

	protected void chooseAction(int buttonId) {
		// The action buttons are reached through the selector, so it is clicked first.
		game.findViewById(R.id.TurnStepSelectorButton).performClick();
		game.findViewById(buttonId).performClick();
		idle();
	}

	protected void forward() {
		tap(game.findViewById(R.id.ForwardButton));
	}

	protected void back() {
		tap(game.findViewById(R.id.BackButton));
	}

	protected String word() {
		return text(R.id.currentWordDisplay).replace("Word: ", "");
	}
}
