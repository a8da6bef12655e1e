/*
 * Holds one player's identity, running score, quit flag and seven per-action card counts, and
 * converts them to and from a DOM Player element that carries every field as an attribute. A new
 * player starts with score zero, not quit, and an empty hand. The Element constructor reads back
 * exactly the attributes that getElement writes, so both rely on the same key constants. Counts
 * change through setters for absolute values or modify methods for deltas, and getTurnStepCount
 * totals them.
 */
package com.normevex.awww.shared;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Player
{
	//XML Constants
	public static final String PLAYER_KEY = "Player";
	/**
	 * Each key names one attribute and is used both when writing the element and when reading it
	 * back, so renaming one changes both sides together.
	 */
	protected static final String PLAYER_ID_KEY = "PlayerId";
	protected static final String PLAYER_NAME_KEY = "PlayerName";
	protected static final String SCORE_KEY = "Score";
	protected static final String HAS_QUIT_KEY = "HasQuit";
	protected static final String ADD_COUNT_KEY = "AddCount";
	protected static final String REMOVE_COUNT_KEY = "RemoveCount";
	protected static final String REPLACE_COUNT_KEY = "ReplaceCount";
	protected static final String MOVE_COUNT_KEY = "MoveCount";
	protected static final String SWITCH_COUNT_KEY = "SwitchCount";
	protected static final String FLIP_COUNT_KEY = "FlipCount";
	protected static final String WILDCARD_COUNT_KEY = "WildcardCount";
	
	private int playerId;
	private String playerName;
	private int score;
	private boolean hasQuit;
	
	//the player's hand: cards of each action
	private int addCount;
	private int removeCount;
	private int replaceCount;
	private int moveCount;
	private int switchCount;
	private int flipCount;
	private int wildcardCount;
	
	public Player(int playerId, String playerName)
	{
		this.playerId = playerId;
		this.playerName = playerName;
		this.score = 0;
		this.hasQuit = false;
		// Zeroes all seven counts, so a new player starts with an empty hand and getTurnStepCount
		// returns 0.
		resetTurnStepCounts();
	}
	
	//initialize from a Player element of a game state
	public Player(Element playerElem)
	{
		// Every numeric attribute must be present and hold a decimal integer: DOM getAttribute
		// yields an empty string for a missing attribute, and Integer.parseInt then throws
		// NumberFormatException.
		playerId = Integer.parseInt(playerElem.getAttribute(PLAYER_ID_KEY));
		playerName = playerElem.getAttribute(PLAYER_NAME_KEY);
		score = Integer.parseInt(playerElem.getAttribute(SCORE_KEY));
		// parseBoolean gives true only for "true" in any letter case, so a missing or malformed
		// HasQuit reads as not quit.
		hasQuit = Boolean.parseBoolean(playerElem.getAttribute(HAS_QUIT_KEY));
		addCount = Integer.parseInt(playerElem.getAttribute(ADD_COUNT_KEY));
		removeCount = Integer.parseInt(playerElem.getAttribute(REMOVE_COUNT_KEY));
		replaceCount = Integer.parseInt(playerElem.getAttribute(REPLACE_COUNT_KEY));
		moveCount = Integer.parseInt(playerElem.getAttribute(MOVE_COUNT_KEY));
		switchCount = Integer.parseInt(playerElem.getAttribute(SWITCH_COUNT_KEY));
		flipCount = Integer.parseInt(playerElem.getAttribute(FLIP_COUNT_KEY));
		wildcardCount = Integer.parseInt(playerElem.getAttribute(WILDCARD_COUNT_KEY));
	}
	
	/**
	 * Builds a detached Player element owned by doc; the caller must append it to a parent for it
	 * to appear in the document. Numbers and the flag are written as strings that the Element
	 * constructor parses back.
	 */
	public Element getElement(Document doc)
	{
		Element player = doc.createElement(PLAYER_KEY);
		player.setAttribute(PLAYER_ID_KEY, String.valueOf(playerId));
		player.setAttribute(PLAYER_NAME_KEY, playerName);
		player.setAttribute(SCORE_KEY, String.valueOf(score));
		player.setAttribute(HAS_QUIT_KEY, String.valueOf(hasQuit));
		player.setAttribute(ADD_COUNT_KEY, String.valueOf(addCount));
		player.setAttribute(REMOVE_COUNT_KEY, String.valueOf(removeCount));
		player.setAttribute(REPLACE_COUNT_KEY, String.valueOf(replaceCount));
		player.setAttribute(MOVE_COUNT_KEY, String.valueOf(moveCount));
		player.setAttribute(SWITCH_COUNT_KEY, String.valueOf(switchCount));
		player.setAttribute(FLIP_COUNT_KEY, String.valueOf(flipCount));
		player.setAttribute(WILDCARD_COUNT_KEY, String.valueOf(wildcardCount));
		return player;
	}
	
	public int getPlayerId()
	{
		return playerId;
	}
	
	public String getPlayerName()
	{
		return playerName;
	}
	
	public int getScore()
	{
		return score;
	}
	
	public void modifyScore(int points)
	{
		// Points are added as given, so a negative value lowers the score, and nothing bounds the
		// total.
		score += points;
	}
	
	public int getAddCount()
	{
		return addCount;
	}
	
	public void setAddCount(int count)
	{
		addCount = count;
	}
	
	/**
	 * Adds the delta to the count; for example, a count of 2 with change -1 gives 1. No check
	 * keeps the count at or above zero.
	 */
	public void modifyAddCount(int change)
	{
		addCount += change;
	}
	
	public int getRemoveCount()
	{
		return removeCount;
	}
	
	public void setRemoveCount(int count)
	{
		removeCount = count;
	}
	
	public void modifyRemoveCount(int change)
	{
		removeCount += change;
	}
	
	public int getReplaceCount()
	{
		return replaceCount;
	}
	
	public void setReplaceCount(int count)
	{
		replaceCount = count;
	}
	
	public void modifyReplaceCount(int change)
	{
		replaceCount += change;
	}
	
	public int getMoveCount()
	{
		return moveCount;
	}
	
	public void setMoveCount(int count)
	{
		moveCount = count;
	}
	
	public void modifyMoveCount(int change)
	{
		moveCount += change;
	}
	
	public int getSwitchCount()
	{
		return switchCount;
	}
	
	public void setSwitchCount(int count)
	{
		switchCount = count;
	}
	
	public void modifySwitchCount(int change)
	{
		switchCount += change;
	}
	
	public int getFlipCount()
	{
		return flipCount;
	}
	
	public void setFlipCount(int count)
	{
		flipCount = count;
	}
	
	public void modifyFlipCount(int change)
	{
		flipCount += change;
	}
	
	public int getWildcardCount()
	{
		return wildcardCount;
	}
	
	public void setWildCardCount(int count)
	{
		wildcardCount = count;
	}
	
	public void modifyWildCardCount(int change)
	{
		wildcardCount += change;
	}
	
	public void resetTurnStepCounts()
	{
		addCount = 0;
		removeCount = 0;
		replaceCount = 0;
		moveCount = 0;
		switchCount = 0;
		flipCount = 0;
		wildcardCount = 0;
	}
	
	//the cards left in the player's hand
	public int getTurnStepCount()
	{
		// For example, an add count of 2 and a flip count of 1, with the others at 0, give 3.
		return addCount + removeCount + replaceCount + moveCount + switchCount + flipCount + wildcardCount;
	}
	
	public boolean playerIsPlaying()
	{
		return !hasQuit;
	}
	
	public boolean getPlayerHasQuit()
	{
		return hasQuit;
	}
	
	/**
	 * Quitting is one-way: no method in this class clears the flag again.
	 */
	public void playerQuit()
	{
		hasQuit = true;
	}
}
