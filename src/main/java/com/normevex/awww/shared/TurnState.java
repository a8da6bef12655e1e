/*
 * Records one player's turn as a start word plus an ordered list of steps, and round-trips it
 * through an XML string. toString writes a TurnState root element carrying the player id and start
 * word, with one child per step, and the String constructor parses that format back. The current
 * word is the last step's end word. Card usage is counted by scanning the steps by type and
 * wildcard flag.
 */
package com.normevex.awww.shared;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TurnState
{
	//XML Constants
	public static final String TURNSTATE_KEY = "TurnState";
	protected static final String PLAYER_ID_KEY = "PlayerId";
	protected static final String START_WORD_KEY = "StartWord";
	
	private int playerId;
	private String startWord;
	/**
	 * Order matters: the last element supplies the latest word, and removeLastStep drops the most
	 * recent step.
	 */
	private Vector<TurnStep> turnSteps;
	
	public TurnState(Player player, String startWord)
	{
		this.playerId = player.getPlayerId();
		this.startWord = startWord;
		this.turnSteps = new Vector<TurnStep>();
	}
	
	//initialize from XML string
	public TurnState(String fromString) throws ParserConfigurationException, SAXException, IOException
	{
		turnSteps = new Vector<TurnStep>();
		
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// The string is encoded as UTF-8 bytes before parsing. Malformed XML throws SAXException,
		// and a missing or non-numeric PlayerId throws NumberFormatException.
		Document doc = db.parse(new ByteArrayInputStream(fromString.getBytes("UTF-8")));
		Element turnStateElem = doc.getDocumentElement();
		playerId = Integer.parseInt(turnStateElem.getAttribute(PLAYER_ID_KEY));
		startWord = turnStateElem.getAttribute(START_WORD_KEY);
		
		// getElementsByTagName returns matching descendants in document order, so steps come back
		// in the order toString wrote them.
		NodeList turnStepElements = turnStateElem.getElementsByTagName(TurnStep.TURNSTEP_KEY);
		for(int i = 0; i < turnStepElements.getLength(); i++)
		{
			turnSteps.add(new TurnStep((Element)turnStepElements.item(i)));
		}
	}
	
	@Override
	public String toString()
	{
		// On a parser or transformer error, the stack trace is printed and this empty string is
		// returned instead of an exception being thrown.
		String turnStateString = "";
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element turnState = doc.createElement(TURNSTATE_KEY);
			turnState.setAttribute(PLAYER_ID_KEY, String.valueOf(playerId));
			turnState.setAttribute(START_WORD_KEY, startWord);
			for(TurnStep ts : turnSteps)
			{
				turnState.appendChild(ts.getElement(doc));
			}
			doc.appendChild(turnState);
			turnStateString = XMLHelper.XMLDocToString(doc);
		}
		catch (ParserConfigurationException pce)
		{
			pce.printStackTrace();
		}
		catch (TransformerException tfe)
		{
			tfe.printStackTrace();
		}
		return turnStateString;
	}
	
	public int getPlayerId()
	{
		return playerId;
	}
	
	public String getStartWord()
	{
		return startWord;
	}
	
	//the word after the last step, or the start word before any step
	public String getLatestWord()
	{
		if(turnSteps.isEmpty())
		{
			return startWord;
		}
		return turnSteps.lastElement().getEndWord();
	}
	
	public String getEndWord()
	{
		return getLatestWord();
	}
	
	public int getTurnStepCount()
	{
		return turnSteps.size();
	}
	
	public void addTurnStep(TurnStep ts)
	{
		turnSteps.add(ts);
	}
	
	public void removeLastStep()
	{
		// On an empty turn this does nothing instead of throwing.
		if(!turnSteps.isEmpty())
		{
			turnSteps.remove(turnSteps.size() - 1);
		}
	}
	
	public void removeAllSteps()
	{
		turnSteps.clear();
	}
	
	public int getUsedAddCount()
	{
		return getUsedCount(TurnStepType.ADD, false);
	}
	
	public int getUsedRemoveCount()
	{
		return getUsedCount(TurnStepType.REMOVE, false);
	}
	
	public int getUsedReplaceCount()
	{
		return getUsedCount(TurnStepType.REPLACE, false);
	}
	
	public int getUsedMoveCount()
	{
		return getUsedCount(TurnStepType.MOVE, false);
	}
	
	public int getUsedSwitchCount()
	{
		return getUsedCount(TurnStepType.SWITCH, false);
	}
	
	public int getUsedFlipCount()
	{
		return getUsedCount(TurnStepType.FLIP, false);
	}
	
	//steps of any action played as a wildcard
	public int getWildCardCount()
	{
		return getUsedCount(null, true);
	}
	
	//steps of the type (any type if null) played, or not played, as a wildcard
	private int getUsedCount(TurnStepType type, boolean isWildCard)
	{
		int count = 0;
		for(TurnStep ts : turnSteps)
		{
			// Wildcard steps are excluded from the per-type counts. For example, the steps ADD,
			// ADD played as a wildcard, and FLIP give getUsedAddCount 1, getUsedFlipCount 1 and
			// getWildCardCount 1.
			if(ts.getIsWildCard() == isWildCard && (type == null || ts.getTurnStepType() == type))
			{
				count++;
			}
		}
		return count;
	}
}
