/*
 * Counts a turn down in one-second steps on its own thread, reporting the seconds left to the game
 * activity after each step. When the limit is reached it calls skipTurn unless stopTimer was
 * called first. Other threads pause, resume and stop it through volatile flags that the loop
 * polls.
 */
package com.normevex.awww.ui;

import com.normevex.awww.IGameActivity;

public class TurnTimerThread extends Thread {
	
	private IGameActivity gameActivity;
	
	private int turnTimeLimit;
	
	private volatile boolean isPaused;
	
	private volatile boolean isStopped;
	
	private int timeElapsed;
	
	public TurnTimerThread(IGameActivity gameActivity, int turnTimeLimit) {
		this.gameActivity = gameActivity;
		this.turnTimeLimit = turnTimeLimit;
		this.isStopped = false;
		this.isPaused = false;
		this.timeElapsed = 0;
	}
	
	public void run() {
		try {
			while (!isStopped && timeElapsed < turnTimeLimit) {
			  if (!isPaused) {
			  	sleep(1000);
			  	timeElapsed++;
			  	if (!isPaused && !isStopped) {
			  		gameActivity.setTimeRemaining(turnTimeLimit - timeElapsed);
			  	}
			  }
			}
		} catch (InterruptedException ie) {}
		if (!isStopped) {
			gameActivity.skipTurn();
		}
	}
	
	public void stopTimer() {
		isStopped = true;
	}
	
	public void pause() {
		isPaused = true;
	}
	
	public void unpause() {
		isPaused = false;
	}

}
