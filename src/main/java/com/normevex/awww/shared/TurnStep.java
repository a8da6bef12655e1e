/*
 * Models one step of a word-changing turn. It starts from a word, records the player's choices for
 * one kind of edit (move, switch, flip, replace, add or remove), checks them, and computes the
 * resulting word. Callers set the step type, which clears earlier choices, and then add or remove
 * selected positions and set the in-between index or the new letter. canDisplayTurnStep and
 * canSubmitTurnStep gate completeTurnStep, which dispatches to the matching process method to fill
 * endWord. The whole state round-trips through one XML element: getElement writes its attributes
 * and configureFromElement reads them back.
 */
package com.normevex.awww.shared;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TurnStep {
	
	public static final String TURNSTEP_KEY = "TurnStep";
	private static final String TURNSTEP_ORDER_KEY = "TurnStepOrder";
	private static final String TURNSTEP_TYPE_KEY = "TurnStepType";
	private static final String SELECTED_LETTER_POSITIONS_KEY = "SelectedLetterPositionsArr";
	private static final String INBETWEEN_INDEX_KEY = "InbetweenIndex";
	private static final String NEW_LETTER_KEY = "NewLetter";
	private static final String HAS_BEEN_COMPLETED_KEY = "HasBeenCompleted";
	private static final String IS_WILDCARD_KEY = "IsWildCard";	
	
	private static final String TURNSTEP_STARTWORD = "StartWord";
	private static final String TURNSTEP_ENDWORD = "EndWord";
	
	/**
	 * -2 means no gap has been chosen; -1 stays free as a real gap meaning before the first
	 * letter, which isValidInbetweenIndex accepts.
	 */
	public static final int INBETWEEN_INDEX_NONE = -2;
	/**
	 * Largest number of positions a Remove step may select; it is enforced both when selections
	 * are added and in canDisplayTurnStep.
	 */
	public static final int REMOVE_LETTER_LIMIT = 2;
	
	private static final String MOVE_STEP_TYPE = "Move"; // moving a letter to another position
	private static final String SWITCH_STEP_TYPE = "Switch"; // swapping 2 letters
	private static final String FLIP_STEP_TYPE = "Flip"; // reversing a block of letters 
	private static final String REPLACE_STEP_TYPE = "Replace"; // replacing a single letter with another
	private static final String ADD_STEP_TYPE = "Add"; // adding a letter to the board
	private static final String REMOVE_STEP_TYPE = "Remove"; // removing up to 2 letters from the board
	private static final String REPLACE_ALL_STEP_TYPE = "ReplaceAll";	
	
	
	
	private int turnStepOrder = 0;
	private String startWord = "";
	private String endWord = "";
	
	private TurnStepType turnStepType;
	
	/**
	 * Letter indices into startWord; sorted ascending when built from a comma list, and null
	 * rather than empty when nothing is selected.
	 */
	private int[] selectedLetterPositions;
	/**
	 * Gap index: value k places a letter after startWord position k, so -1 means before the first
	 * letter.
	 */
	private int inbetweenIndex = INBETWEEN_INDEX_NONE;	
	private char newLetter = ' ';
	private boolean hasBeenCompleted = false;
	
	private boolean isWildCard = false;
	
	/**
	 * Starts a blank NONE step on the given word; the caller picks a type and selections
	 * afterwards.
	 */
	public TurnStep(String _startWord, int _turnStepOrder)
	{
		this.turnStepType = TurnStepType.NONE;
		this.turnStepOrder = _turnStepOrder;
		this.startWord = _startWord;
		this.endWord = "";
		this.selectedLetterPositions = null;
		this.inbetweenIndex = INBETWEEN_INDEX_NONE;	
		this.newLetter = ' ';
		this.hasBeenCompleted = false;	
		this.isWildCard = false;
	}	
	
		
	/**
	 * Expects at least one TurnStep element in the string; only the first one found is applied.
	 */
	public TurnStep(String turnStepStr) throws ParserConfigurationException, SAXException, IOException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    // never load external entities referenced by the incoming document
	    db.setEntityResolver(new EntityResolver() {
	    	public InputSource resolveEntity(String publicId, String systemId) {
	    		return new InputSource(new StringReader(""));
	    	}
	    });
	    // Encoding explicitly as UTF-8 means the parser sees the same characters whatever the
	    // platform default charset is.
	    Document doc = db.parse(new ByteArrayInputStream(turnStepStr.getBytes("UTF-8")));
	    doc.getDocumentElement().normalize();

	    NodeList turnStepNode = doc.getElementsByTagName(TURNSTEP_KEY);
	    Element turnStepElem = (Element) turnStepNode.item(0);
	    this.configureFromElement(turnStepElem);
	}

	public TurnStep(Element turnStepElem)
	{
		this.configureFromElement(turnStepElem);
	}
	
	/**
	 * Reads back every attribute written by getElement. DOM returns an empty string for a missing
	 * attribute, so a missing order or gap makes Integer.parseInt throw NumberFormatException, and
	 * an empty NewLetter makes charAt(0) throw. Input must therefore match getElement's format.
	 * Boolean flags are true only for the text "true", ignoring case, and any unrecognized type
	 * string falls back to NONE.
	 */
	public void configureFromElement(Element turnStepElem)
	{
		String turnStepTypeStr = turnStepElem.getAttribute(TURNSTEP_TYPE_KEY);
		this.turnStepOrder = Integer.parseInt(turnStepElem.getAttribute(TURNSTEP_ORDER_KEY));
		this.startWord = turnStepElem.getAttribute(TURNSTEP_STARTWORD);
		this.endWord = turnStepElem.getAttribute(TURNSTEP_ENDWORD);
		// An empty attribute leaves the selection null; "3,1," becomes [1,3].
		setSelectedLetterPositionsArray(turnStepElem.getAttribute(SELECTED_LETTER_POSITIONS_KEY));
		this.inbetweenIndex = Integer.parseInt(turnStepElem.getAttribute(INBETWEEN_INDEX_KEY));
		// getElement writes an unset letter as a single space, so the attribute it produces is
		// never empty.
		this.newLetter = turnStepElem.getAttribute(NEW_LETTER_KEY).charAt(0);
		this.hasBeenCompleted = Boolean.parseBoolean(turnStepElem.getAttribute(HAS_BEEN_COMPLETED_KEY));
		this.isWildCard = Boolean.parseBoolean(turnStepElem.getAttribute(IS_WILDCARD_KEY));
		
        if(turnStepTypeStr.equals(ADD_STEP_TYPE))
        {
        	this.turnStepType = TurnStepType.ADD;
        }	
        else if(turnStepTypeStr.equals(REMOVE_STEP_TYPE))
        {
        	this.turnStepType = TurnStepType.REMOVE;
        }	
        else if(turnStepTypeStr.equals(REPLACE_STEP_TYPE))
        {
        	this.turnStepType = TurnStepType.REPLACE;
        }	
        else if(turnStepTypeStr.equals(MOVE_STEP_TYPE))
        {
        	this.turnStepType = TurnStepType.MOVE;
        }	
        else if(turnStepTypeStr.equals(SWITCH_STEP_TYPE))
        {
        	this.turnStepType = TurnStepType.SWITCH;
        }	
        else if(turnStepTypeStr.equals(FLIP_STEP_TYPE))
        {
        	this.turnStepType = TurnStepType.FLIP;
        }			
        else
        	this.turnStepType = TurnStepType.NONE;
	}
	
	/**
	 * Builds the element in the given document without attaching it. Positions are written as a
	 * comma list with a trailing comma, so [1,3] becomes "1,3,", which split(",") reads back as
	 * two values. A null selection is written as an empty string, and NONE is written as an empty
	 * type string.
	 */
	public Element getElement(Document doc)
	{
		String selectedLetterPositionStr = "";
		if(selectedLetterPositions != null)
		{
			for(int i = 0; i < selectedLetterPositions.length; i++)
			{
				selectedLetterPositionStr += selectedLetterPositions[i] + ",";
			}
		}
		
		Element turnStep = doc.createElement(TURNSTEP_KEY);
		turnStep.setAttribute(TURNSTEP_TYPE_KEY, getTurnStepTypeString());
		turnStep.setAttribute(TURNSTEP_STARTWORD, this.startWord);
		turnStep.setAttribute(TURNSTEP_ENDWORD, this.endWord);
		turnStep.setAttribute(TURNSTEP_ORDER_KEY, String.valueOf(this.turnStepOrder));
		turnStep.setAttribute(SELECTED_LETTER_POSITIONS_KEY, selectedLetterPositionStr);
		turnStep.setAttribute(INBETWEEN_INDEX_KEY, String.valueOf(this.inbetweenIndex));
		turnStep.setAttribute(NEW_LETTER_KEY, String.valueOf(this.newLetter));
		turnStep.setAttribute(HAS_BEEN_COMPLETED_KEY, String.valueOf(this.hasBeenCompleted));
		turnStep.setAttribute(IS_WILDCARD_KEY, String.valueOf(this.isWildCard));
		return turnStep;
	}
	
	/**
	 * Serializes through a fresh one-element document; if the parser or transformer fails, it
	 * prints the stack trace and returns an empty string.
	 */
	public String toString()
	{
		String turnStepString = "";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			
			doc.appendChild(getElement(doc));
			turnStepString = XMLHelper.XMLDocToString(doc);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		
		return turnStepString;
	}
	
	/**
	 * Changing the type discards the previous selection, gap, letter, end word and completion
	 * flag, but keeps the start word, order and wildcard flag.
	 */
	public void setTurnStepType(TurnStepType tst)
	{
		this.turnStepType = tst;
		this.resetTurnStep();
	}
	
	public void resetTurnStep()
	{
		this.endWord = "";
		this.selectedLetterPositions = null;
		this.inbetweenIndex = INBETWEEN_INDEX_NONE;
		this.newLetter = ' ';		
		this.hasBeenCompleted = false;	
	}
	
	public void setEndWord(String endWord)
	{
		this.endWord = endWord;
	}
	
	/**
	 * Stores the given array reference as is, without the sorting that the add and remove paths
	 * apply.
	 */
	public void setSelectedLetterPositions(int[] selectedLetterPositions)
	{
		this.selectedLetterPositions = selectedLetterPositions;
	}
	
	public void setInbetweenIndex(int inbetweenIndex)
	{
		this.inbetweenIndex = inbetweenIndex;
	}
	
	public void setNewLetter(char newLetter)
	{
		this.newLetter = newLetter;
	}
	
	public TurnStepType getTurnStepType()
	{
		return turnStepType;
	}	
	
	public String getStartWord()
	{
		return this.startWord;
	}
	
	public String getEndWord()
	{
		return this.endWord;
	}
	
	public int getTurnStepOrder()
	{
		return this.turnStepOrder;
	}	
	
	public int[] getSelectedLetterPositions()
	{
		return this.selectedLetterPositions;
	}
	
	public int getInbetweenIndex()
	{
		return this.inbetweenIndex;
	}
	
	public char getNewLetter()
	{
		return this.newLetter;
	}
	
	public boolean getHasBeenCompleted()
	{
		return this.hasBeenCompleted;
	}	
	
	public void setIsWildcard(boolean isWildcard)
	{
		this.isWildCard = isWildcard;
	}
	
	public boolean getIsWildCard()
	{
		return this.isWildCard;
	}
	
	public boolean isLetterSelected(int letterPos)
	{
		if(this.selectedLetterPositions != null)
		{
			for(int i = 0; i < this.selectedLetterPositions.length; i++)
			{
				if(this.selectedLetterPositions[i] == letterPos)
					return true;
			}
		}
		
		return false;
	}	
	
	/**
	 * Rebuilds the selection without any occurrence of letterPos and reparses it; removing the
	 * last one leaves the selection null. Returns true even when the position was not selected.
	 */
	public boolean removeSelectedLetterPosition(int letterPos)
	{
		String selectedLetterPositionsStr = "";
		if(this.selectedLetterPositions != null)
		{
			for(int i = 0; i < this.selectedLetterPositions.length; i++)
			{
				if(selectedLetterPositions[i] != letterPos)
					selectedLetterPositionsStr += String.valueOf(this.selectedLetterPositions[i]) + ",";			
			}
		}

		
		setSelectedLetterPositionsArray(selectedLetterPositionsStr);
		return true;
	}	
	
	/**
	 * Adds a position only while the type's limit allows it: Remove up to REMOVE_LETTER_LIMIT,
	 * Switch up to 2, Move and Replace 1, Flip unlimited. With nothing selected yet, any type
	 * except ADD, NONE included, may take a first position. A position that is already selected
	 * gets added again rather than ignored.
	 */
	public boolean addSelectedLetterPosition(int letterPos)
	{
		boolean canAdd = false;
				
		if(this.selectedLetterPositions != null)
		{
			// sometimes users can choose two letters, sometimes only the first letter
			if(this.turnStepType == TurnStepType.REMOVE && this.selectedLetterPositions.length < REMOVE_LETTER_LIMIT)
				canAdd = true;
			else if(this.turnStepType == TurnStepType.SWITCH && this.selectedLetterPositions.length < 2)
				canAdd = true;
			else if(this.turnStepType == TurnStepType.FLIP)
				canAdd = true;
			else if(this.turnStepType == TurnStepType.MOVE && this.selectedLetterPositions.length < 1)
				canAdd = true;
			else if(this.turnStepType == TurnStepType.REPLACE && this.selectedLetterPositions.length < 1)
				canAdd = true;
		}
		else
		{
			// ADD works on a gap rather than on selected letters.
			if(this.turnStepType != TurnStepType.ADD)
				canAdd = true;
		}
		
		if(canAdd)
		{
			String selectedLetterPositionsStr = "";
			if(this.selectedLetterPositions != null)
			{
				for(int i = 0; i < this.selectedLetterPositions.length; i++)
				{
					selectedLetterPositionsStr += String.valueOf(this.selectedLetterPositions[i]) + ",";			
				}
			}
			
				selectedLetterPositionsStr += letterPos + ",";
			
			setSelectedLetterPositionsArray(selectedLetterPositionsStr);
		}
		
		
		return canAdd;
	}	
	
	/**
	 * Parses a comma list, so "5,2," becomes [2,5]; an empty string clears the selection to null.
	 * A non-numeric piece throws NumberFormatException.
	 */
	protected void setSelectedLetterPositionsArray(String arrStr)
	{
		if(arrStr.length() > 0)
		{
			String[] selectedLetterPositionsArr = arrStr.split(",");
			this.selectedLetterPositions = new int[selectedLetterPositionsArr.length];
			for(int i = 0; i < selectedLetterPositionsArr.length; i++)
			{
				this.selectedLetterPositions[i] = Integer.parseInt(selectedLetterPositionsArr[i]);
			}
						
			// For flipping and removing a letter, need to ensure the group of selected letters 
			// are in order
			Arrays.sort(selectedLetterPositions);
		}
		else
			this.selectedLetterPositions = null;
	}
	
	/**
	 * Returns the type name; NONE gives an empty string.
	 */
	public String toDisplayString()
	{		
		return getTurnStepTypeString();
	}
	
	private String getTurnStepTypeString()
	{
		String retString = "";
		
		switch(this.turnStepType)
		{
			case MOVE:
				retString = MOVE_STEP_TYPE;
				break;
			case SWITCH:
				retString = SWITCH_STEP_TYPE;
				break;					
			case FLIP:		
				retString = FLIP_STEP_TYPE;
				break;	
			case REPLACE:
				retString = REPLACE_STEP_TYPE;
				break;							
			case ADD:
				retString = ADD_STEP_TYPE;
				break;						
			case REMOVE:
				retString = REMOVE_STEP_TYPE;
				break;				
			default:
				
		}
		
		return retString;
	}
	
	
	/**
	 * Accepts only uppercase A to Z, or the space used as the unset value; lowercase letters fail.
	 */
	private boolean isValidNewLetter()	
	{
		return(this.newLetter == 'A' || this.newLetter == 'B' ||
			   this.newLetter == 'C' || this.newLetter == 'D' ||
			   this.newLetter == 'E' || this.newLetter == 'F' ||
			   this.newLetter == 'G' || this.newLetter == 'H' ||
			   this.newLetter == 'I' || this.newLetter == 'J' ||
			   this.newLetter == 'K' || this.newLetter == 'L' ||
			   this.newLetter == 'M' || this.newLetter == 'N' ||
			   this.newLetter == 'O' || this.newLetter == 'P' ||
			   this.newLetter == 'Q' || this.newLetter == 'R' ||
			   this.newLetter == 'S' || this.newLetter == 'T' ||
			   this.newLetter == 'U' || this.newLetter == 'V' ||
			   this.newLetter == 'W' || this.newLetter == 'X' ||
			   this.newLetter == 'Y' || this.newLetter == 'Z' ||
			   this.newLetter == ' ' );
	}
	
	/**
	 * True from -1 up to startWord.length()-1; on a 4-letter word the valid gaps are -1 to 3, from
	 * before the first letter to after the last.
	 */
	public boolean isValidInbetweenIndex()
	{
		return this.inbetweenIndex >= INBETWEEN_INDEX_NONE + 1 && this.inbetweenIndex < this.startWord.length();
	}
	
	/**
	 * Needs at least two positions, each exactly one more than the one before. This relies on the
	 * ascending order set by setSelectedLetterPositionsArray: [2,3,4] passes, while [2,4] fails.
	 */
	private boolean isValidRangeSelected()
	{
		boolean isValid = false;
		if(this.selectedLetterPositions != null && 
		    this.selectedLetterPositions.length != 0 && 
		    this.selectedLetterPositions.length != 1)
		{			
			// this part checks that the letters selected are sequential
			isValid = true;
			for(int i = 1; i < this.selectedLetterPositions.length; i++)
			{
				if(this.selectedLetterPositions[i] != this.selectedLetterPositions[i-1] + 1)
				{
					isValid = false;
					break;
				}
			}
		}	
		
		return isValid;
	}
	
	/**
	 * Reports whether enough has been chosen to preview the step. Move needs one letter and a
	 * valid gap, Switch exactly two letters, Flip a run of at least two adjacent letters, Replace
	 * one letter and a valid letter, Add a valid letter and gap, and Remove one or two letters.
	 * NONE never qualifies.
	 */
	public boolean canDisplayTurnStep()
	{
		boolean canDisplayTurnStep = false;
		switch(this.turnStepType)
		{
			case MOVE:
				if(this.selectedLetterPositions != null && 
				   this.selectedLetterPositions.length == 1 &&				   
				   isValidInbetweenIndex())
				{
					canDisplayTurnStep = true;
				}
				break;
			case SWITCH:
				if(this.selectedLetterPositions != null && 
				   this.selectedLetterPositions.length == 2)
				{
					canDisplayTurnStep = true;
				}
				break;					
			case FLIP:
				canDisplayTurnStep = isValidRangeSelected();				
				break;	
			case REPLACE:
				if(this.selectedLetterPositions != null && 
				   this.selectedLetterPositions.length == 1 &&
				   isValidNewLetter())
				{
					canDisplayTurnStep = true;
				}
				break;							
			case ADD:
				if( isValidNewLetter() &&
				    isValidInbetweenIndex())
				{
					canDisplayTurnStep = true;
				}
				break;						
			case REMOVE:
				if(this.selectedLetterPositions != null && 
				   this.selectedLetterPositions.length >= 1 &&
				   this.selectedLetterPositions.length <= REMOVE_LETTER_LIMIT)
				{
					canDisplayTurnStep = true;
				}					
				break;				
			default:
				
		}
		
		return canDisplayTurnStep;
	}
	
	/**
	 * Add and Replace also need a real letter, because the space that passes isValidNewLetter only
	 * marks the letter as unset.
	 */
	public boolean canSubmitTurnStep()
	{		
		boolean retVal = false;
		switch(this.turnStepType)
		{
			case REPLACE:
			case ADD:
				retVal = (canDisplayTurnStep() && this.newLetter != ' ');
				break;
			default:
				retVal = canDisplayTurnStep();
		}
		
		return retVal;
	}
	
	/**
	 * Fills endWord and marks the step completed only when canSubmitTurnStep holds. startWord
	 * stays unchanged, so completing again recomputes the same result.
	 */
	public boolean completeTurnStep()
	{
		boolean retVal = false;
		
		if(canSubmitTurnStep())
		{			
			switch(this.turnStepType)
			{
				case MOVE:
					processMove();
					this.hasBeenCompleted = true;
					break;
				case SWITCH:
					processSwitch();
					this.hasBeenCompleted = true;
					break;					
				case FLIP:		
					processFlip();
					this.hasBeenCompleted = true;
					break;	
				case REPLACE:
					processReplace();
					this.hasBeenCompleted = true;
					break;							
				case ADD:
					processAdd();
					this.hasBeenCompleted = true;
					break;						
				case REMOVE:
					processRemove();
					this.hasBeenCompleted = true;
					break;				
				default:
					this.hasBeenCompleted = false;
					
			}		
			
			retVal = this.hasBeenCompleted;
		}
		
		return retVal;		
	}	
	
	/**
	 * For "STOP" with [1,2]: before is "S", the range "TO" reverses to "OT", and after is "P",
	 * giving "SOTP".
	 */
	private void processFlip()
	{
		int rangeStart = this.selectedLetterPositions[0];
		int rangeEnd = this.selectedLetterPositions[this.selectedLetterPositions.length - 1];
		
		String beforeRange = "";
		String flipRange = "";
		String afterRange = "";
		
		if(rangeStart > 0)
			beforeRange = this.startWord.substring(0, rangeStart);
		if(rangeEnd < this.startWord.length())
			afterRange = this.startWord.substring(rangeEnd + 1);
		
		// reverse the range the user selected by starting at the end of the string and working backwards
		String range = this.startWord.substring(rangeStart, rangeEnd + 1);		
		for(int i = range.length() - 1; i >= 0; i--)
		{
			flipRange += range.charAt(i);
		}
		
		this.endWord = beforeRange + flipRange + afterRange;
	}
	
	/**
	 * Copies each letter whose index is not selected; "PLANT" with [1,3] drops L and N to give
	 * "PAT".
	 */
	private void processRemove()
	{
		this.endWord = "";
		for(int i = 0; i < this.startWord.length(); i++)
		{
			boolean addThisLetter = true;
			for(int j = 0; j < this.selectedLetterPositions.length; j++)
			{
				if(this.selectedLetterPositions[j] == i)
				{
					addThisLetter = false;
				}
			}
			
			if(addThisLetter)
			{
				this.endWord += this.startWord.charAt(i);
			}
			
		}
	}
	
	/**
	 * Swaps the two selected letters; "STOP" with [0,3] gives "PTOS".
	 */
	private void processSwitch()
	{
		this.endWord = "";
		for(int i = 0; i < this.startWord.length(); i++)
		{
			if(i == this.selectedLetterPositions[0])
			{
				this.endWord += this.startWord.charAt(this.selectedLetterPositions[1]);
			}
			else if(i == this.selectedLetterPositions[1])
			{
				this.endWord += this.startWord.charAt(this.selectedLetterPositions[0]);
			}
			else
			{
				this.endWord += this.startWord.charAt(i);
			}
		}
	}	
	
	/**
	 * Substitutes newLetter at the one selected index; "CAT" with [1] and 'U' gives "CUT".
	 */
	private void processReplace()
	{
		this.endWord = "";
		for(int i = 0; i < this.startWord.length(); i++)
		{
			if(i == this.selectedLetterPositions[0])
			{
				this.endWord += this.newLetter;
			}
			else
			{
				this.endWord += this.startWord.charAt(i);
			}
		}
	}	
	
	/**
	 * Drops the selected letter and reinserts it just before index inbetweenIndex+1 is copied. For
	 * "STOP" with letter 0 and gap 2: i=0 is skipped, i=1 adds T, i=2 adds O, and at i=3 the gap
	 * matches, so S is added and then P, giving "TOSP".
	 */
	private void processMove()
	{
		this.endWord = "";
		for(int i = 0; i < this.startWord.length(); i++)
		{
						
			if(this.inbetweenIndex == i - 1)
			{
				this.endWord += this.startWord.charAt(this.selectedLetterPositions[0]);
			}			
			if(i != this.selectedLetterPositions[0])
			{
				this.endWord += this.startWord.charAt(i);
			}	
			
		}
		
		// The loop inserts only before an existing index, so a gap after the last letter needs
		// this append.
		if(this.inbetweenIndex == this.startWord.length() - 1)
		{
			this.endWord += this.startWord.charAt(this.selectedLetterPositions[0]);
		}	
	}	
	
	/**
	 * Inserts newLetter after index inbetweenIndex; "CAT" with gap 0 and 'H' gives "CHAT", and gap
	 * -1 puts the letter first.
	 */
	private void processAdd()
	{
		this.endWord = this.startWord.substring(0, this.inbetweenIndex + 1) + this.newLetter + this.startWord.substring(this.inbetweenIndex + 1);
	}	
}
