/*
 * Holds the full state of one word game session (players, current word, played words, turn and
 * round counters, card pools) and moves it forward turn by turn. startGame calls startNewRound,
 * which resets the words and deals turn-step cards according to the game type. processTurn then
 * checks and applies a player's TurnState, and skipTurn passes; both finish in endTurn, which
 * moves to the next player who has not quit. getRoundIsComplete and getGameIsOver read the
 * counters to decide when a round or the game ends. The whole state round-trips through XML:
 * toString writes one element with attributes and child elements, and the String constructor reads
 * them back.
 */
package com.normevex.awww.shared;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GameState
{
	//game constants
	public static final int WORD_DOES_NOT_EXIST = 1;
	public static final int WORD_ALREADY_PLAYED = 2;

	public static final int INSUFFICIENT_CARDS = 0;
	
	/**
	 * Difficulty codes; within this class the value is only stored, serialized and returned, with
	 * beginner as the default.
	 */
	public static final int DIFFICULTY_BEGINNER = 0;
	public static final int DIFFICULTY_MEDIUM = 1;
	public static final int DIFFICULTY_EXPERT = 2;
	
	//Gametype constants
	public static final int GAME_TYPE_2PLAYER_VS = 0;
	public static final int GAME_TYPE_2PLAYER_CHALLENGE = 1;
	public static final int GAME_TYPE_1PLAYER_CHALLENGE = 2;
	
	//XML Constants
	public static final String GAMESTATE_KEY = "GameStateKey";
	protected static final String PLAYED_WORD_KEY = "PlayedWord";
	protected static final String PLAYED_WORD_ATTRIBUTE_KEY = "Value";
	protected static final String GAME_UUID_KEY = "GameUUID";
	protected static final String TIMESTAMP_KEY = "Timestamp";
	protected static final String CURRENT_WORD_KEY = "CurrentWord";
	protected static final String CURRENT_PLAYER_ID_KEY = "CurrentPlayerId";
	protected static final String GAME_IS_FINISHED_KEY = "GameIsFinished";
	protected static final String GAME_HAS_STARTED_KEY = "GameHasStarted";
	protected static final String TURN_NUMBER_KEY = "TurnNumber";
	protected static final String ROUND_NUMBER_KEY = "RoundNumber";
	public static final String NUMBER_OF_ROUNDS_KEY = "NumberOfRounds";
	protected static final String STATE_VERSION_KEY = "StateVersion";
	protected static final String CONSECUTIVE_SKIPS_KEY = "ConsecutiveSkips";
	protected static final String ADD_REMAINING_KEY = "AddRemaining";
	protected static final String REMOVE_REMAINING_KEY = "RemoveRemaining";
	protected static final String REPLACE_REMAINING_KEY = "ReplaceRemaining";
	protected static final String FLIP_REMAINING_KEY = "FlipRemaining";
	protected static final String MOVE_REMAINING_KEY = "MoveRemaining";
	protected static final String SWITCH_REMAINING_KEY = "SwitchRemaining";
	protected static final String FAILED_TURN_REASON_KEY = "FailedTurnReason";
	protected static final String LAST_TURN_SCORE_KEY = "LastTurnScore";
	protected static final String USED_LETTERS_KEY = "UsedLetters";
	protected static final String GAME_TYPE_KEY = "GameType";
	protected static final String TURN_TIME_REMAINING_KEY = "TurnTimeRemaining";
	public static final String DIFFICULTY_KEY = "Difficulty";
	
	/**
	 * Shared by every instance: when false, processTurn skips the dictionary check and accepts any
	 * end word that passes the other checks.
	 */
	public static boolean wordStoreEnabled = true;
	
	//my variables
	private String word;
	/**
	 * List order is seating order: moveToNextPlayer walks it circularly and getWinner keeps the
	 * earliest player among equal scores.
	 */
	public Vector<Player> players;
	/**
	 * Words played this round, starting with the round's start word; startNewRound replaces the
	 * vector, so a reference taken earlier from getPlayedWords stops tracking it.
	 */
	private Vector <String> playedWords;
	private String gameUUID;
	private String timeStamp;
	private boolean gameIsFinished;
	public boolean gameHasStarted;
	/**
	 * Holds a player id, not an index into players; every lookup scans the list for the matching
	 * id.
	 */
	private int currentPlayerId;
	/**
	 * -1 before any round; startNewRound leaves it at 0 and each endTurn adds one.
	 */
	private int turnNumber;
	private int roundNumber;
	private int numberOfRounds;
	/**
	 * Reset to 0 by a successful turn and by startNewRound, raised by skipTurn.
	 */
	private int consecutiveSkips;
	private int failedTurnReason = -1;
	private int lastTurnScore = 0;
	private int gameType;
	private int turnTimeRemaining;
	private int difficulty;
	private String usedLetters = "";
	
	//versioning vars
	private int stateVersion;
	
	//action counters
	private int addRemaining;
	private int removeRemaining;
	private int replaceRemaining;
	private int flipRemaining;
	private int switchRemaining;
	private int moveRemaining;
	
	public GameState ()
	{
		word = "";
		usedLetters = "";
		players = new Vector<Player>();
		playedWords = new Vector<String>();
		// A fresh random id for each new game; the XML constructor reads the stored one instead.
		gameUUID = UUID.randomUUID().toString();
		timeStamp = createTimeStamp();
		gameIsFinished = false;
		gameHasStarted = false;
		currentPlayerId = 0;
		turnNumber = -1;
		roundNumber = 0;
		numberOfRounds = 0;
		consecutiveSkips = 0;
		gameType = GAME_TYPE_2PLAYER_VS;
		turnTimeRemaining = 0;
		difficulty = DIFFICULTY_BEGINNER;
	}
	
	//initialize from XML string
	public GameState (String fromString) throws ParserConfigurationException, SAXException, IOException
	{
		// Parses the XML written by toString. Every numeric attribute must be present and hold an
		// int: DOM getAttribute returns an empty string for a missing attribute, and
		// Integer.parseInt then throws NumberFormatException. If no GameStateKey element exists,
		// only the two vectors are set, and the other fields keep their Java defaults, such as a
		// null word, with usedLetters "" and failedTurnReason -1 from their initializers.
		players = new Vector<Player>();
		playedWords = new Vector<String>();
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        //refuse doctype declarations so no external entities are resolved
        try
        {
        	dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException pce)
        {
        	// Fallback when the parser does not recognize that feature: entity references are left
        	// unexpanded instead.
        	dbf.setExpandEntityReferences(false);
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(new ByteArrayInputStream(fromString.getBytes("UTF-8")));
        doc.getDocumentElement().normalize();
        // Only the first GameStateKey element is read; getElementsByTagName searches the whole
        // document, so that element need not be the root.
        NodeList gameStates = doc.getElementsByTagName(GAMESTATE_KEY);
        if(gameStates.getLength() > 0)
        {
        	//we only deal with one game state
        	Element gameStateElem = (Element)gameStates.item(0);
        	gameUUID = gameStateElem.getAttribute(GAME_UUID_KEY);
        	timeStamp = gameStateElem.getAttribute(TIMESTAMP_KEY);
        	word = gameStateElem.getAttribute(CURRENT_WORD_KEY);
        	currentPlayerId = Integer.parseInt(gameStateElem.getAttribute(CURRENT_PLAYER_ID_KEY));
        	gameIsFinished = Boolean.parseBoolean(gameStateElem.getAttribute(GAME_IS_FINISHED_KEY));
        	gameHasStarted = Boolean.parseBoolean(gameStateElem.getAttribute(GAME_HAS_STARTED_KEY));
        	turnNumber = Integer.parseInt(gameStateElem.getAttribute(TURN_NUMBER_KEY));
        	roundNumber = Integer.parseInt(gameStateElem.getAttribute(ROUND_NUMBER_KEY));
        	numberOfRounds = Integer.parseInt(gameStateElem.getAttribute(NUMBER_OF_ROUNDS_KEY));
        	
        	//version vars
        	stateVersion = Integer.parseInt(gameStateElem.getAttribute(STATE_VERSION_KEY));
        	
        	//action counter vars
        	consecutiveSkips = Integer.parseInt(gameStateElem.getAttribute(CONSECUTIVE_SKIPS_KEY));
        	addRemaining = Integer.parseInt(gameStateElem.getAttribute(ADD_REMAINING_KEY));
            removeRemaining = Integer.parseInt(gameStateElem.getAttribute(REMOVE_REMAINING_KEY));
            replaceRemaining = Integer.parseInt(gameStateElem.getAttribute(REPLACE_REMAINING_KEY));
            flipRemaining = Integer.parseInt(gameStateElem.getAttribute(FLIP_REMAINING_KEY));
            switchRemaining = Integer.parseInt(gameStateElem.getAttribute(SWITCH_REMAINING_KEY));
            moveRemaining = Integer.parseInt(gameStateElem.getAttribute(MOVE_REMAINING_KEY));
            failedTurnReason = Integer.parseInt(gameStateElem.getAttribute(FAILED_TURN_REASON_KEY));
            lastTurnScore = Integer.parseInt(gameStateElem.getAttribute(LAST_TURN_SCORE_KEY));
            usedLetters = gameStateElem.getAttribute(USED_LETTERS_KEY);
            gameType = Integer.parseInt(gameStateElem.getAttribute(GAME_TYPE_KEY));
            turnTimeRemaining = Integer.parseInt(gameStateElem.getAttribute(TURN_TIME_REMAINING_KEY));
            difficulty = Integer.parseInt(gameStateElem.getAttribute(DIFFICULTY_KEY));
        	
        	int i;
        	// getElementsByTagName returns matches at any depth in document order, so players and
        	// played words come back in the order toString wrote them.
        	NodeList playerElements = gameStateElem.getElementsByTagName(Player.PLAYER_KEY);
        	for(i = 0; i < playerElements.getLength(); i++)
        	{
        		Element elem = (Element)playerElements.item(i);
        		// Each Player rebuilds itself from its own element, the counterpart of
        		// Player.getElement used in toString.
        		players.add(new Player(elem));
        	}
        	NodeList playedWordElements = gameStateElem.getElementsByTagName(PLAYED_WORD_KEY);
        	for(i = 0; i < playedWordElements.getLength(); i++)
        	{
        		Element elem = (Element)playedWordElements.item(i);
        		playedWords.add(elem.getAttribute(PLAYED_WORD_ATTRIBUTE_KEY));
        	}
        }
	}
	
	@Override
	public String toString()
	{
		// Stays empty if building or transforming the document fails; those exceptions are only
		// printed, so callers get an empty string rather than an exception.
		String gameStateString = "";
		try
		{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document doc = db.newDocument();
            
            //build xmldoc
            Element gameState = doc.createElement(GAMESTATE_KEY);
            // Each attribute written here needs a matching read in the String constructor; one
            // written but not read is lost on reload, and one read but not written makes parsing
            // fail.
            gameState.setAttribute(GAME_UUID_KEY, gameUUID);
            gameState.setAttribute(TIMESTAMP_KEY, timeStamp);
            gameState.setAttribute(CURRENT_WORD_KEY, word);
            gameState.setAttribute(GAME_IS_FINISHED_KEY, String.valueOf(gameIsFinished));
            gameState.setAttribute(GAME_HAS_STARTED_KEY, String.valueOf(gameHasStarted));
            gameState.setAttribute(CURRENT_PLAYER_ID_KEY, String.valueOf(currentPlayerId));
            gameState.setAttribute(TURN_NUMBER_KEY, String.valueOf(turnNumber));
            gameState.setAttribute(ROUND_NUMBER_KEY, String.valueOf(roundNumber));
            gameState.setAttribute(NUMBER_OF_ROUNDS_KEY,String.valueOf(numberOfRounds));
            
            //version vars
            gameState.setAttribute(STATE_VERSION_KEY, String.valueOf(stateVersion));
            
            //action counter vars
            gameState.setAttribute(CONSECUTIVE_SKIPS_KEY, String.valueOf(consecutiveSkips));
            gameState.setAttribute(ADD_REMAINING_KEY, String.valueOf(addRemaining));
            gameState.setAttribute(REMOVE_REMAINING_KEY, String.valueOf(removeRemaining));
            gameState.setAttribute(REPLACE_REMAINING_KEY, String.valueOf(replaceRemaining));
            gameState.setAttribute(SWITCH_REMAINING_KEY, String.valueOf(switchRemaining));
            gameState.setAttribute(FLIP_REMAINING_KEY, String.valueOf(flipRemaining));
            gameState.setAttribute(MOVE_REMAINING_KEY, String.valueOf(moveRemaining));
            gameState.setAttribute(FAILED_TURN_REASON_KEY, String.valueOf(failedTurnReason));
            gameState.setAttribute(LAST_TURN_SCORE_KEY, String.valueOf(lastTurnScore));
            gameState.setAttribute(USED_LETTERS_KEY, usedLetters);
            gameState.setAttribute(GAME_TYPE_KEY, String.valueOf(gameType));
            gameState.setAttribute(TURN_TIME_REMAINING_KEY, String.valueOf(turnTimeRemaining));
            gameState.setAttribute(DIFFICULTY_KEY,String.valueOf(difficulty));
            
            // Players are appended before played words; the constructor reads each kind by tag
            // name, so this order does not affect reading.
            int i;
            for(i = 0; i < players.size(); i++)
            {
            	gameState.appendChild(players.get(i).getElement(doc));
            }
            for(i = 0; i <playedWords.size(); i++)
            {
            	Element playedWord = doc.createElement(PLAYED_WORD_KEY);
            	playedWord.setAttribute(PLAYED_WORD_ATTRIBUTE_KEY, playedWords.get(i));
            	gameState.appendChild(playedWord);
            }
            doc.appendChild(gameState);
            gameStateString = XMLHelper.XMLDocToString(doc);
		}
        catch (ParserConfigurationException pce) 
		{
	        pce.printStackTrace();
	    } catch (TransformerException tfe) 
	    {
	        tfe.printStackTrace();
	    } 
	    return gameStateString;
	}
	
	public String getWord()
	{
		return this.word;
	}
	
	public Vector<String> getPlayedWords()
	{
		// Returns the internal vector itself, so a caller's edits change this state directly.
		return this.playedWords;
	}
	
	public String getTimeStamp()
	{
		return timeStamp;
	}
	
	public boolean getGameIsFinished()
	{
		return this.gameIsFinished;
	}
	
	public void setGameIsFinished(boolean fin)
	{
		gameIsFinished = fin;
	}
	
	public boolean getGameHasStarted()
	{
		return this.gameHasStarted;
	}
	
	public Player getCurrentPlayer()
	{
		// Scans for the player whose id equals currentPlayerId and returns null when none matches,
		// for example before any player has been added.
		int i;
		for(i = 0; i < players.size(); i++)
		{
			if(players.elementAt(i).getPlayerId() == currentPlayerId)
			{
				return players.elementAt(i);
			}
		}
		return null;
	}
	
	public TurnState getCurrentTurn()
	{
		// A null player from getCurrentPlayer is passed to TurnState unchanged.
		return new TurnState(getCurrentPlayer(),this.word);
	}
	
	public int getTurnNumber()
	{
		return turnNumber;
	}
	
	public int getRoundNumber()
	{
		return roundNumber;
	}
	
	public int getStateVersion()
	{
		return stateVersion;
	}
	
	public int getConsecutiveSkips()
	{
		return consecutiveSkips;
	}
	
	public void setNumberOfRounds(int numRounds)
	{
		numberOfRounds = numRounds;
	}
	
	public int getNumberOfRounds()
	{
		return numberOfRounds;
	}
	
	public void setTurnTimeRemaining(int ttr)
	{
		turnTimeRemaining = ttr;
	}
	
	public int getTurnTimeRemaining()
	{
		return turnTimeRemaining;
	}
	
	public int getGameType()
	{
		return gameType;
	}
	
	public void setGameType(int gt)
	{
		gameType = gt;
	}
	
	public int getDifficulty()
	{
		return difficulty;
	}
	
	public void setDifficulty(int d)
	{
		difficulty = d;
	}
	
	public void setWord(String newWord)
	{
		this.word = newWord;
	}
	
	/**
	 * Add a new player to the game
	 * 
	 * @param playerName
	 * @return playerId of newly added player
	 */

	public int addPlayer(String playerName)
	{
		// Ids are one-based and follow the list size, so the third player added gets id 3; an
		// empty name becomes a default label such as "PLAYER 3".
		int newPlayerId = players.size()+1;
		if(playerName.length() == 0)
		{
			playerName = "PLAYER "+newPlayerId;
		}
		Player newPlayer = new Player(newPlayerId, playerName);
		players.add(newPlayer);
		incrementStateVersion();
		return newPlayerId;
	}
	
	private void endTurn()
	{
		// Shared tail of processTurn and skipTurn. Unlike incrementStateVersion, it raises
		// stateVersion without refreshing timeStamp.
		turnNumber++;
		moveToNextPlayer();
		stateVersion++;
	}
	
	public boolean getRoundIsComplete()
	{
		// Versus: the round ends when the players have all skipped in a row (two players skipping
		// in turn gives consecutiveSkips 2 >= 2) or when any player has no turn-step cards left.
		// Challenge: the round ends once each player has had the same number of turns, so with 2
		// players turnNumber 2 or 4 is complete and 3 is not. The single-player type always gets
		// false.
		if(gameType == GAME_TYPE_2PLAYER_VS)
		{
			//if the number of sequential turn skips is greater than or equal to the number of players
			//the round is finished
			if(consecutiveSkips >= players.size())
			{
				return true;
			}
			//if a player has no cards, round is complete
			for(int i = 0; i < players.size(); i++)
			{
				if(players.get(i).getTurnStepCount() == 0)
				{
					return true;
				}
			}
		}
		else if(gameType == GAME_TYPE_2PLAYER_CHALLENGE)
		{
			//if each user has taken the same amount of turns
			return (turnNumber % players.size() == 0) && (turnNumber > 0);
		}
		return false;
	}
	
	public boolean getGameIsOver()
	{
		//if we have reached the number of rounds fo the game
		if(gameType == GAME_TYPE_2PLAYER_CHALLENGE || gameType == GAME_TYPE_2PLAYER_VS)
		{
			// With numberOfRounds 3, the game ends once the third startNewRound has raised
			// roundNumber to 3 and that round is complete, or earlier when fewer than two players
			// are active and the current round is complete.
			return (getNumberOfActivePlayers() < 2 || roundNumber >= numberOfRounds) && getRoundIsComplete();
		}
		return false;
	}
	
	public Player getWinner()
	{
		// Picks the highest score and keeps the earliest player among equals. A tie with the
		// current best marks a draw, and a later, strictly higher score clears it. Scores 5,7,7
		// give a draw (null), 7,5,5 give the first player, and 5,5,7 give the third. Returns null
		// while gameIsFinished is false.
		if(this.getGameIsFinished())
		{
			Player winner = players.get(0);
			boolean isDraw = false;
			for(int i =1; i < players.size();i++)
			{
				if(players.get(i).getScore() > winner.getScore())
				{
					winner = players.get(i);
					isDraw = false;
				}
				else if(players.get(i).getScore() == winner.getScore())
				{
					isDraw = true;
				}
			}
			return isDraw ? null : winner;
		}
		return null;
	}
	
	private void moveToNextPlayer()
	{
		// Finds the current player's index (0 if no id matches), then steps forward circularly
		// past players who have quit; with three players and the current one at index 2, the next
		// candidate is index 0.
		int currentPlayerIndex = 0;
		for(int i = 0; i < players.size(); i++)
		{
			if(players.elementAt(i).getPlayerId() == currentPlayerId)
			{
				currentPlayerIndex = i;
			}
		}
		int nextPlayerIndex = (currentPlayerIndex+1)%players.size();
		//set current player to the next player that has not quit
		while(players.elementAt(nextPlayerIndex).getPlayerHasQuit())
		{
			nextPlayerIndex = (nextPlayerIndex+1)%players.size();
		}
		setCurrentPlayerId(players.elementAt(nextPlayerIndex).getPlayerId());
	}
	
	public int getRemainingActionCount()
	{
		// Total of undealt cards across all six kinds in the shared pool.
		return addRemaining+removeRemaining+replaceRemaining+switchRemaining+flipRemaining+moveRemaining;
	}
	
	private void assignRandomTurnStepToPlayer(Player p)
	{
		// Draws one card kind, weighted by what remains. Each kind gets a random number scaled by
		// its share of the pool, and the largest wins. With add 3, remove 1 and the rest 0, add
		// scores up to 0.75, remove up to 0.25, and empty kinds score 0. Comparisons are strict,
		// so a tie passes to the later kind in the chain. The chosen pool counter drops by one and
		// the player's count rises by one; with an empty pool nothing is dealt.
		double totalRemaining = getRemainingActionCount();
		if(totalRemaining > 0)
		{
			double addChance = Math.random()*(addRemaining/totalRemaining);
			double removeChance = Math.random()*(removeRemaining/totalRemaining);
			double replaceChance = Math.random()*(replaceRemaining/totalRemaining);
			double switchChance = Math.random()*(switchRemaining/totalRemaining);
			double flipChance = Math.random()*(flipRemaining/totalRemaining);
			double moveChance = Math.random()*(moveRemaining/totalRemaining);
			if(addChance > removeChance && addChance > replaceChance && addChance > switchChance && addChance > flipChance && addChance > moveChance)//add
			{
				addRemaining--;
				p.modifyAddCount(1);
			}
			else if(removeChance > replaceChance && removeChance > switchChance && removeChance > flipChance && removeChance > moveChance)//remove
			{
				removeRemaining--;
				p.modifyRemoveCount(1);
			}
			else if(replaceChance > switchChance && replaceChance > flipChance && replaceChance > moveChance)//replace
			{
				replaceRemaining--;
				p.modifyReplaceCount(1);
			}
			else if(switchChance > flipChance && switchChance > moveChance)//switch
			{
				switchRemaining--;
				p.modifySwitchCount(1);
			}
			else if(flipChance > moveChance)//flip
			{
				flipRemaining--;
				p.modifyFlipCount(1);
			}
			else//move
			{
				moveRemaining--;
				p.modifyMoveCount(1);
			}
		}
	}
	
	public void addUsedLetters(String w)
	{
		char letter;
		// Appends each character of w not already present, keeping first-seen order; the match is
		// by exact char, so case matters. With usedLetters "cat", w "dog" gives "catdog", and w
		// "tact" changes nothing.
		for(int i = 0; i < w.length(); i++)
		{
			letter = w.charAt(i);
			if(usedLetters.indexOf(letter) < 0)
			{
				usedLetters += letter;
			}
		}
	}
	
	public String getUsedLetters()
	{
		return usedLetters;
	}
	
	public boolean getLetterIsUsed(char letter)
	{
		// True when the exact char has appeared in any word recorded through addUsedLetters.
		return usedLetters.indexOf(letter) >= 0;
	}
	
	public void startGame(String startWord, TurnStepConfig tsc)
	{
		// startNewRound runs first and raises roundNumber, so the first round of a new game leaves
		// roundNumber at 1 before the flags are set.
		startNewRound(startWord, tsc);
		this.gameHasStarted = true;
		this.gameIsFinished = false;
	}
	
	public void startNewRound(String startWord, TurnStepConfig tsc)
	{
		int i;
		turnNumber = 1;
		consecutiveSkips = 0;
		playedWords = new Vector<String>();
		this.word = startWord;
		// The start word counts as played, so processTurn rejects it as an end word later in the
		// round, except in two-player challenge games.
		playedWords.add(this.word);
		incrementStateVersion();
		for(Player p : players)//reset all p's turns
		{
			p.resetTurnStepCounts();
		}
		//modify game depending on game type
		if(gameType == GAME_TYPE_2PLAYER_VS)
		{
			// Versus games deal from the shared pools. tsc's counts fill them, then one card at a
			// time goes to each active player for handSize passes; with hand size 5 and two active
			// players, ten cards leave the pool if it holds that many.
			addUsedLetters(word);
			addRemaining = tsc.getAddCount();
			removeRemaining = tsc.getRemoveCount();
			replaceRemaining = tsc.getReplaceCount();
			switchRemaining = tsc.getSwitchCount();
			moveRemaining = tsc.getMoveCount();
			flipRemaining = tsc.getFlipCount();
			for(i = 0; i < tsc.getHandSize();i++)
			{
				for(Player p : players)
				{
					//only gives extra tiles to active players
					if(p.playerIsPlaying() && !p.getPlayerHasQuit()){assignRandomTurnStepToPlayer(p);}
				}
			}
			for(Player p : players)
			{
				//only gives extra tiles to active players
				if(p.playerIsPlaying() && !p.getPlayerHasQuit()){p.setWildCardCount(tsc.getWildcardCount());}
			}
			boolean currentPlayerSet = false;
			for(Player p : players)
			{
				//the first active player goes first
				if(p.playerIsPlaying() && !p.getPlayerHasQuit() && !currentPlayerSet)
				{
					this.setCurrentPlayerId(p.getPlayerId());
					currentPlayerSet = true;
				}
			}
			//rotate the starting player once per round already played
			for(i = 0; i < roundNumber; i++)
			{moveToNextPlayer();}
		}
		else if(gameType == GAME_TYPE_2PLAYER_CHALLENGE)
		{
			// Challenge games give each active player the configured counts directly and leave the
			// shared pools empty; processTurn refills hands only in versus games.
			addRemaining = 0;
			removeRemaining = 0;
			replaceRemaining = 0;
			switchRemaining = 0;
			moveRemaining = 0;
			flipRemaining = 0;
			for(Player p : players)
			{
				if(p.playerIsPlaying() && !p.getPlayerHasQuit())//only gives extra tiles to active players
				{
					p.setAddCount(tsc.getAddCount());
					p.setRemoveCount(tsc.getRemoveCount());
					p.setReplaceCount(tsc.getReplaceCount());
					p.setMoveCount(tsc.getMoveCount());
					p.setSwitchCount(tsc.getSwitchCount());
					p.setFlipCount(tsc.getFlipCount());
					p.setWildCardCount(tsc.getWildcardCount());
				}
			}
			//the first player goes first
			this.setCurrentPlayerId(players.firstElement().getPlayerId());
		}
		else if(gameType == GAME_TYPE_1PLAYER_CHALLENGE)
		{
			// The single-player type sets up only the first player in the list.
			addRemaining = 0;
			removeRemaining = 0;
			replaceRemaining = 0;
			switchRemaining = 0;
			moveRemaining = 0;
			flipRemaining = 0;
			players.firstElement().setAddCount(tsc.getAddCount());
			players.firstElement().setRemoveCount(tsc.getRemoveCount());
			players.firstElement().setReplaceCount(tsc.getReplaceCount());
			players.firstElement().setMoveCount(tsc.getMoveCount());
			players.firstElement().setSwitchCount(tsc.getSwitchCount());
			players.firstElement().setFlipCount(tsc.getFlipCount());
			players.firstElement().setWildCardCount(tsc.getWildcardCount());
			//the only player goes first
			this.setCurrentPlayerId(players.firstElement().getPlayerId());
		}
		// After setup, for every game type, turnNumber is 0 and roundNumber is one higher than
		// before.
		turnNumber = 0;
		roundNumber++;
	}
	
	public void setCurrentPlayerId(int plyrId)
	{
		currentPlayerId = plyrId;
	}
	
	public void incrementStateVersion()
	{
		// Both the version and the timestamp change, unlike endTurn, which raises only the
		// version.
		stateVersion++;
		timeStamp = createTimeStamp();
	}
	
	public void deactivatePlayer(int playerId) throws Exception
	{
		// Marks every player with this id as quit and throws only when none matches; the version
		// is raised only after a match.
		boolean playerExists = false;
		for(Player p : players)
		{
			if(p.getPlayerId() == playerId)
			{
				playerExists = true;
				p.playerQuit();
			}
		}
		if(!playerExists)
		{
			throw new Exception("Attempted to deactivate non-existent player, with id of "+playerId);
		}
		incrementStateVersion();
	}
	
	public int getNumberOfActivePlayers()
	{
		int activePlayers = 0;
		for(int i = 0; i < players.size(); i++)
		{
			// Counts players by playerIsPlaying alone; the quit flag set by deactivatePlayer is
			// not checked here.
			if(players.get(i).playerIsPlaying()){activePlayers++;}
		}
		return activePlayers;
	}
	
	@SuppressWarnings("deprecation")
	private String createTimeStamp()
	{
		// The deprecated toGMTString of java.sql.Date formats the current moment in GMT; the text
		// is stored and written to XML unchanged.
		return new Date(System.currentTimeMillis()).toGMTString();
	}
	
	public void skipTurn()
	{
		// A skip scores 0 and raises consecutiveSkips, which getRoundIsComplete compares with the
		// player count in versus games.
		lastTurnScore = 0;
		consecutiveSkips++;
		endTurn();
	}
	
	public boolean processTurn(TurnState t, WordStore ws)
	{
		boolean result = false;
		
		int usedAddCount = t.getUsedAddCount();
		int usedRemoveCount = t.getUsedRemoveCount();
		int usedReplaceCount = t.getUsedReplaceCount();
		int usedMoveCount = t.getUsedMoveCount();
		int usedSwitchCount = t.getUsedSwitchCount();
		int usedFlipCount = t.getUsedFlipCount();
		int usedWildCardCount = t.getWildCardCount();
		// Checks run in order: turn owner, card counts, dictionary, repeated word. The first
		// failure returns false and changes nothing except failedTurnReason. A turn from the wrong
		// player returns false without setting failedTurnReason, so that field still shows the
		// previous reason.
		if(t.getPlayerId() != currentPlayerId)//only accept a player's turn if it is it's turn
		{
			result = false;
		}
		else
		{
			Player p = getCurrentPlayer();
			//only accept the turn if the player has enough cards remaining
			if(usedAddCount <= p.getAddCount() && usedRemoveCount <= p.getRemoveCount() && 
					usedReplaceCount <= p.getReplaceCount() && usedMoveCount <= p.getMoveCount() && 
					usedSwitchCount <= p.getSwitchCount() && usedFlipCount <= p.getFlipCount() && 
					usedWildCardCount <= p.getWildcardCount() )
			{
				//only accept a turn if the result is a real word
				if(wordStoreEnabled && !ws.wordExists(t.getEndWord()))
				{ 
					failedTurnReason = WORD_DOES_NOT_EXIST;
					result = false;
				}
				//don't allow words already played
				else if(playedWords.contains(t.getEndWord()) && gameType != GAME_TYPE_2PLAYER_CHALLENGE)
				{
					failedTurnReason = WORD_ALREADY_PLAYED;
					result = false;
				}
				else
				{
					//apply the cards  to the player
					p.modifyAddCount(usedAddCount*-1);
					p.modifyRemoveCount(usedRemoveCount*-1);
					p.modifyReplaceCount(usedReplaceCount*-1);
					p.modifyMoveCount(usedMoveCount*-1);
					p.modifySwitchCount(usedSwitchCount*-1);
					p.modifyFlipCount(usedFlipCount*-1);
					p.modifyWildCardCount(usedWildCardCount*-1);
					// Wildcards are left out of this total, so in versus games only the six
					// ordinary kinds are refilled; using 2 add and 1 remove deals 3 random cards
					// back, as far as the pool allows.
					int totalUsedCount = usedAddCount+usedRemoveCount+usedReplaceCount+usedMoveCount+usedSwitchCount+usedFlipCount;
					
					//replace cards
					if(gameType == GAME_TYPE_2PLAYER_VS)
					{
						for(int i = 0; i < totalUsedCount;i++)
						{
							assignRandomTurnStepToPlayer(p);
						}
					}
					
					// Scored before addUsedLetters runs, so the new word's letters are not yet
					// among usedLetters when the score is computed.
					int score = ScoreCalculator.getScore(t.getStartWord(),t.getEndWord(), usedLetters);
					p.modifyScore(score);
					word = t.getEndWord();
					addUsedLetters(word);
					playedWords.add(word);
					lastTurnScore = score;
					consecutiveSkips = 0;
					// endTurn runs after the new word and score are recorded, so the next player's
					// turn starts from the updated word.
					endTurn();
					result = true;
				}
			}
			else//player does not have the needed tiles to preform the turn
			{
				failedTurnReason = INSUFFICIENT_CARDS;
				result = false;
			}
		}
		
		return result;
	}
	
	public int getLastTurnScore()
	{
		return lastTurnScore;
	}
	
	public int getFailedTurnReason()
	{
		return this.failedTurnReason;
	}
}
