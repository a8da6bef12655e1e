/*
 * Callbacks a game screen exposes for turn actions, closing and timing.
 */
package com.normevex.awww;

public interface IGameActivity {
	
	public void submitTurn();
	public void skipTurn();
	public void closeActivity();
	public void setTimeRemaining(int timeRemaining);
}
