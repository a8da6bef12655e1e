/*
 * Holds the setup of a single challenge: the name, start and end words, how many times each of
 * seven edit actions may be used, a target score, a type code and instruction text. Every value is
 * set once through the constructor and read back through getters. Nothing here changes them
 * afterwards.
 */
package com.normevex.awww.shared;

public class ChallengeGameConfig {

    //Challenge types
    public static final int TUTORIAL_CHALLENGE = 0;
    /**
     * Type codes are plain ints from 0 to 3 and are returned as-is by getChallengeType. The
     * constructor does not check that the value passed is one of them.
     */
    public static final int WORD_CHALLENGE = 1;
    public static final int CLUE_CHALLENGE = 2;
    public static final int SCORE_CHALLENGE = 3;

    //Challenge data
    private int theChallengeId;
    private String theChallengeName;
    private String theStartWord;
    private String theEndWord;
    /**
     * This is the first of seven per-action allowances, running from add to wildcard. The tutorial
     * data sets the switch count for the entry it titles "Swap tutorial".
     */
    private int theAddCount;
    private int theRemoveCount;
    private int theReplaceCount;
    private int theMoveCount;
    private int theSwitchCount;
    private int theFlipCount;
    private int theWildcardCount;
    private String theInstructions;
    /**
     * Every non-score entry in ChallengeFactory passes 0 here.
     */
    private int theTargetScore;
    private int theChallengeType;

    /*************************************************
     * Constructor for the ChallengeGameConfig.
     *
     */
    public ChallengeGameConfig(int theChallengeId, String theChallengeName, String theStartWord, String theEndWord, int theAddCount, int theRemoveCount, int theReplaceCount, int theMoveCount, int theSwitchCount, int theFlipCount, int theWildcardCount, int theTargetScore, int theChallengeType, String theInstructions) {
        this.theChallengeId = theChallengeId;
        this.theChallengeName = theChallengeName;
        this.theStartWord = theStartWord;
        this.theEndWord = theEndWord;
        this.theAddCount = theAddCount;
        this.theRemoveCount = theRemoveCount;
        this.theReplaceCount = theReplaceCount;
        this.theMoveCount = theMoveCount;
        this.theSwitchCount = theSwitchCount;
        this.theFlipCount = theFlipCount;
        this.theWildcardCount = theWildcardCount;
        // Instructions is the last constructor parameter, coming after target score and type.
        // Positional callers must keep that order even though the field assignments run in a
        // different sequence.
        this.theInstructions = theInstructions;
        this.theTargetScore = theTargetScore;
        this.theChallengeType = theChallengeType;
    }

    //Getters.
    public int getChallengeId(){
        return theChallengeId;
    }
    public String getChallengeName(){
        return theChallengeName;
    }
    public String getStartWord(){
        return theStartWord;
    }
    public String getEndWord(){
        return theEndWord;
    }
    public int getAddCount(){
        return theAddCount;
    }
    public int getRemoveCount(){
        return theRemoveCount;
    }
    public int getReplaceCount(){
        return theReplaceCount;
    }
    public int getMoveCount(){
        return theMoveCount;
    }
    public int getSwitchCount(){
        return theSwitchCount;
    }
    public int getFlipCount(){
        return theFlipCount;
    }
    public int getWildcardCount(){
        return theWildcardCount;
    }
    public String getInstructions(){
        return theInstructions;
    }
    public int getTargetScore(){
        return theTargetScore;
    }
    public int getChallengeType(){
        return theChallengeType;
    }
}
