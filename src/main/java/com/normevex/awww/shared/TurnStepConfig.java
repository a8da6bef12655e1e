/*
 * Holds a count for each step type, a wildcard count and a hand size. All are set once in the
 * constructor and exposed only through getters; no value is range-checked.
 */
package com.normevex.awww.shared;

public class TurnStepConfig {
	
	private int addCount;
	private int removeCount;
	private int replaceCount;
	private int moveCount;
	private int switchCount;
	private int flipCount;
	private int wildcardCount;
	private int handSize;
	
	/**
	 * All eight arguments are positional ints, so two counts passed in the wrong order still
	 * compile and are stored as given.
	 */
	public TurnStepConfig(int addCount, int removeCount, int replaceCount, int moveCount, int switchCount, int flipCount, int wildcardCount, int handSize)
	{
		this.addCount = addCount;
		this.removeCount = removeCount;
		this.replaceCount = replaceCount;
		this.moveCount = moveCount;
		this.switchCount = switchCount;
		this.flipCount = flipCount;
		this.wildcardCount = wildcardCount;
		this.handSize = handSize;
	}
	
	public int getAddCount()
	{
		return this.addCount;
	}
	
	public int getRemoveCount()
	{
		return this.removeCount;
	}
	
	public int getReplaceCount()
	{
		return this.replaceCount;
	}
	
	public int getMoveCount()
	{
		return this.moveCount;
	}
	
	public int getSwitchCount()
	{
		return this.switchCount;
	}
	
	public int getFlipCount()
	{
		return this.flipCount;
	}
	
	public int getWildcardCount()
	{
		return this.wildcardCount;
	}
	
	public int getHandSize()
	{
		return this.handSize;
	}
}
