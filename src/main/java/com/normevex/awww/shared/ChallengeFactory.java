/*
 * Builds and caches the fixed challenge sets the game offers: word, clue, score and tutorial, each
 * as an array of ChallengeGameConfig. Each set lives in its own static field, which stays null
 * until a public getter or id lookup first needs it. The matching private loader then fills the
 * whole array from hard-coded entries. Later calls reuse that same array. Lookups by id scan the
 * loaded array and return the first entry whose challenge id matches, or null when none does.
 */
package com.normevex.awww.shared;

/****************************************************************************************
 * <p/>
 * ChallengeFactory
 * <p/>
 * A Factory for building the ChallengeGameConfig array for each of the main challenges.
 * <p/>
 ****************************************************************************************/
public class ChallengeFactory {

    /**
     * Null until the first call to getWordChallenges or getWordChallenge. From then on it holds
     * the array built by loadWordChallenges, and nothing in this class sets it back to null.
     */
    private static ChallengeGameConfig[] wordChallenges;
    /**
     * Filled on first use by loadClueChallenges and then kept for the rest of the run.
     */
    private static ChallengeGameConfig[] clueChallenges;
    /**
     * Filled on first use by loadScoreChallenges and then kept for the rest of the run.
     */
    private static ChallengeGameConfig[] scoreChallenges;

    /**
     * Filled on first use by loadTutorialChallenges and then kept for the rest of the run.
     */
    private static ChallengeGameConfig[] tutorialChallenges;

    /*********************************************************************
     * Returns the wordChallenges instance. If this is null it will load
     * the ChallengeGameConfig array for word challenges.
     *
     */
    public static ChallengeGameConfig[] getWordChallenges(){

        // The null check makes the array build at most once per loaded class in the normal
        // single-caller case. Every later call skips the loader.
        if(wordChallenges == null){
            loadWordChallenges();
        }

        // Each call hands back the same array object, not a copy. A caller that writes into an
        // element slot changes what every later caller sees.
        return wordChallenges;
    }

    /*********************************************************************
     * Returns the clueChallenges instance. If this is null it will load
     * the ChallengeGameConfig array for clue challenges.
     *
     */
    public static ChallengeGameConfig[] getClueChallenges(){

        // Same lazy-load pattern as the word set, but for the clue set.
        if(clueChallenges == null){
            loadClueChallenges();
        }

        return clueChallenges;
    }

    /*********************************************************************
     * Returns the scoreChallenges instance. If this is null it will load
     * the ChallengeGameConfig array for score challenges.
     *
     */
    public static ChallengeGameConfig[] getScoreChallenges(){

        // Same lazy-load pattern, so the score set is only built when something first asks for it.
        if(scoreChallenges == null){
            loadScoreChallenges();
        }

        return scoreChallenges;
    }

    /*********************************************************************
     * Returns the tutorialChallenges instance. If this is null it will load
     * the ChallengeGameConfig array for the tutorial challenges.
     *
     */
    public static ChallengeGameConfig[] getTutorialChallenges(){

        // Same lazy-load pattern, so the tutorial set is only built when something first asks for
        // it.
        if(tutorialChallenges == null){
            loadTutorialChallenges();
        }

        return tutorialChallenges;
    }

    /*********************************************************************
     * Gets a specific ChallengeGameConfig object from the word
     * challenge array. This is done based on a challenge id.
     *
     */
    public static ChallengeGameConfig getWordChallenge(int challengeId){

        // The lookup reads the field directly rather than going through the getter, so it needs
        // its own load step. Without it, the for-each below would throw a NullPointerException on
        // a first call.
        if(wordChallenges == null){
            loadWordChallenges();
        }

        // The match is on getChallengeId, not on the array position. In the word set the ids
        // happen to equal the positions 0 to 11, but the scan does not depend on that. If two
        // entries ever shared an id, the earlier one would always win.
        for(ChallengeGameConfig cgc : wordChallenges){
            if(cgc.getChallengeId() == challengeId){
                return cgc;
            }
        }

        // Returned for any id not in the set, such as 12 or -1, so callers must handle a null
        // result.
        return null;
    }

    /*********************************************************************
     * Gets a specific ChallengeGameConfig object from the clue
     * challenge array. This is done based on a challenge id.
     *
     */
    public static ChallengeGameConfig getClueChallenge(int challengeId){

        if(clueChallenges == null){
            loadClueChallenges();
        }

        // A linear scan by id over the clue set, where the first match wins.
        for(ChallengeGameConfig cgc : clueChallenges){
            if(cgc.getChallengeId() == challengeId){
                return cgc;
            }
        }

        // A null result means no clue challenge has this id.
        return null;
    }

    /*********************************************************************
     * Gets a specific ChallengeGameConfig object from the score
     * challenge array. This is done based on a challenge id.
     *
     */
    public static ChallengeGameConfig getScoreChallenge(int challengeId){

        if(scoreChallenges == null){
            loadScoreChallenges();
        }

        // A linear scan by id over the score set, matching on challenge id rather than position.
        for(ChallengeGameConfig cgc : scoreChallenges){
            if(cgc.getChallengeId() == challengeId){
                return cgc;
            }
        }

        return null;
    }

    /*********************************************************************
     * Gets a specific ChallengeGameConfig object from the tutorial
     * challenge array. This is done based on a challenge id.
     *
     */
    public static ChallengeGameConfig getTutorialChallenge(int challengeId){

        if(tutorialChallenges == null){
            loadTutorialChallenges();
        }

        // A linear scan by id over the tutorial set, matching on challenge id rather than
        // position.
        for(ChallengeGameConfig cgc : tutorialChallenges){
            if(cgc.getChallengeId() == challengeId){
                return cgc;
            }
        }

        // A null result means no tutorial entry has this id. The valid ids run from 0 to 8.
        return null;
    }

    /*********************************************************************
     * Configures the wordChallenges array.
     *
     */
    private static void loadWordChallenges(){

        // The arguments follow the ChallengeGameConfig constructor order: id, name, start word,
        // end word, then the add, remove, replace, move, switch, flip and wildcard counts, then
        // target score, type and instructions. For example, id 1 turns ROLL into TROLLEY with 2
        // adds, 1 remove and 1 wildcard, and a target score of 0. Its name, "Word Challenge " + 2,
        // concatenates to "Word Challenge 2", so the shown number is always the id plus one.
        wordChallenges = new ChallengeGameConfig[] {
            new ChallengeGameConfig(0, "Word Challenge " + 1, "PILLOW","SPILL",1,2,0,0,0,0,0,0, ChallengeGameConfig.WORD_CHALLENGE,"Turn PILLOW into SPILL. Remember, you can remove up to 2 letters as part of one Remove action. "),
            new ChallengeGameConfig(1, "Word Challenge " + 2, "ROLL","TROLLEY",2,1,0,0,0,0,1,0, ChallengeGameConfig.WORD_CHALLENGE,"Change ROLL into TROLLEY"),
            new ChallengeGameConfig(2, "Word Challenge " + 3, "BUST","STUB",0,1,2,1,1,0,0,0, ChallengeGameConfig.WORD_CHALLENGE,"Adjust BUST into STUB"),
            new ChallengeGameConfig(3, "Word Challenge " + 4, "OPINE","JOKING",2,1,1,0,2,0,1,0, ChallengeGameConfig.WORD_CHALLENGE,"Tweak OPINE into JOKING"),
            new ChallengeGameConfig(4, "Word Challenge " + 5, "GIVE","VIBES",1,0,1,2,1,0,0,0, ChallengeGameConfig.WORD_CHALLENGE,"Make GIVE into VIBES"),
            new ChallengeGameConfig(5, "Word Challenge " + 6, "OPTICAL","CAP",1,3,0,1,0,0,1,0, ChallengeGameConfig.WORD_CHALLENGE,"Compress OPTICAL into CAP"),
            new ChallengeGameConfig(6, "Word Challenge " + 7, "SABRE","BEARS",2,2,0,0,1,1,1,0, ChallengeGameConfig.WORD_CHALLENGE,"Rearrange SABRE into BEARS"),
            new ChallengeGameConfig(7, "Word Challenge " + 8, "POISON","VISION",1,1,2,0,0,0,1,0, ChallengeGameConfig.WORD_CHALLENGE,"Transmogrify POISON into VISION"),
            new ChallengeGameConfig(8, "Word Challenge " + 9, "RELIANT","ALIEN",0,1,0,1,0,1,0,0, ChallengeGameConfig.WORD_CHALLENGE,"Shuffle RELIANT into ALIEN"),
            new ChallengeGameConfig(9, "Word Challenge " + 10, "PRIME","UMPIRE",1,0,1,1,2,0,0,0, ChallengeGameConfig.WORD_CHALLENGE,"Morph PRIME into UMPIRE"),
            new ChallengeGameConfig(10, "Word Challenge " + 11, "THING","KNIGHT",2,0,1,2,0,1,0,0, ChallengeGameConfig.WORD_CHALLENGE,"Twist THING into KNIGHT"),
            new ChallengeGameConfig(11, "Word Challenge " + 12, "SOFTER","FOREST",1,0,2,1,1,0,1,0, ChallengeGameConfig.WORD_CHALLENGE,"Mutilate SOFTER into FOREST"),
        };
    }

    /*********************************************************************
     * Configures the clueChallenges array.
     *
     */
    private static void loadClueChallenges(){

        // For clue entries, the instructions field carries the clue itself. The number in brackets
        // equals the length of the end word. For example, "(7)" goes with SAUSAGE (7 letters),
        // "(4)" with CRAM, and "(5)" with TRUMP. If an end word changes, the bracketed length has
        // to change with it. Every clue entry has a target score of 0.
        clueChallenges = new ChallengeGameConfig[] {
                new ChallengeGameConfig(0, "Clue Challenge " + 1, "SAGE","SAUSAGE",2,0,0,0,0,0,1,0, ChallengeGameConfig.CLUE_CHALLENGE,"Take a turn for the wurst (7)"),
                new ChallengeGameConfig(1, "Clue Challenge " + 2, "RIOT","TAILOR",1,0,0,0,1,0,1,0, ChallengeGameConfig.CLUE_CHALLENGE,"Person touching cloth (6)"),
                new ChallengeGameConfig(2, "Clue Challenge " + 3, "MARKET","CRAM",0,1,1,0,1,1,0,0, ChallengeGameConfig.CLUE_CHALLENGE,"Intense study; Force (4)"),
                new ChallengeGameConfig(3, "Clue Challenge " + 4, "NEEDS","QUEEN",0,0,1,0,0,1,1,0, ChallengeGameConfig.CLUE_CHALLENGE,"Freddie, Bryan and friends (5)"),
                new ChallengeGameConfig(4, "Clue Challenge " + 5, "AFTER","LOAFER",1,1,0,0,0,0,1,0, ChallengeGameConfig.CLUE_CHALLENGE,"Lazy bread; Shoe (6)"),
                new ChallengeGameConfig(5, "Clue Challenge " + 6, "KNIVES","KELVIN",0,0,1,1,0,1,0,0, ChallengeGameConfig.CLUE_CHALLENGE,"Temperature absolutely cannot go below 0 (6)"),
                new ChallengeGameConfig(6, "Clue Challenge " + 7, "TRACE","CARPET",0,0,0,1,1,0,1,0, ChallengeGameConfig.CLUE_CHALLENGE,"Volvo dog; Peugeot cat (6)"),
                new ChallengeGameConfig(7, "Clue Challenge " + 8, "ROUTE","TOUPEE",1,0,1,0,0,0,1,0, ChallengeGameConfig.CLUE_CHALLENGE,"Wig; There will be hell... (6)"),
                new ChallengeGameConfig(8, "Clue Challenge " + 9, "PURE","TRUMP",1,0,1,0,0,0,1,0, ChallengeGameConfig.CLUE_CHALLENGE,"Breaking superior wind whilst playing cards (5)"),
                new ChallengeGameConfig(9, "Clue Challenge " + 10, "DOCKER","CROAKED",1,0,0,0,1,0,1,0, ChallengeGameConfig.CLUE_CHALLENGE,"The frog has died (7)"),
                new ChallengeGameConfig(10, "Clue Challenge " + 11, "LUMBER","PLUMMET",1,0,1,0,0,0,1,0, ChallengeGameConfig.CLUE_CHALLENGE,"Get down (quickly); Nose dive (7)"),
                new ChallengeGameConfig(11, "Clue Challenge " + 12, "BRACED","RACKET",1,0,1,0,0,0,1,0, ChallengeGameConfig.CLUE_CHALLENGE,"Tennis corruption (6)"),
        };
    }

    /*********************************************************************
     * Configures the scoreChallenges array.
     *
     */
    private static void loadScoreChallenges(){

        // Score entries are the only ones here with a non-zero target score. It rises from 15 in
        // steps of 5 up to 65 at id 10, then jumps to 75 at id 11. Most entries allow one of each
        // of the seven actions. Id 8 is the exception, with 2 adds and 0 moves. The first five
        // entries have an empty end word, and every score entry has empty instructions.
        scoreChallenges = new ChallengeGameConfig[] {
                new ChallengeGameConfig(0, "Score Challenge " + 1, "PUT","",1,1,1,1,1,1,1,15, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(1, "Score Challenge " + 2, "GLARE","",1,1,1,1,1,1,1,20, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(2, "Score Challenge " + 3, "SCORE","",1,1,1,1,1,1,1,25, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(3, "Score Challenge " + 4, "ALOOF","",1,1,1,1,1,1,1,30, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(4, "Score Challenge " + 5, "REMIT","",1,1,1,1,1,1,1,35, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(5, "Score Challenge " + 6, "LEAK","BLAZE",1,1,1,1,1,1,1,40, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(6, "Score Challenge " + 7, "DROUGHT","DAUGHTER",1,1,1,1,1,1,1,45, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(7, "Score Challenge " + 8, "EPIC","EXPECT",1,1,1,1,1,1,1,50, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(8, "Score Challenge " + 9, "LIKES","BLINKERS",2,1,1,0,1,1,1,55, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(9, "Score Challenge " + 10, "TARDY","HYDRATE",1,1,1,1,1,1,1,60, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(10, "Score Challenge " + 11, "FARCE","CRAFTY",1,1,1,1,1,1,1,65, ChallengeGameConfig.SCORE_CHALLENGE,""),
                new ChallengeGameConfig(11, "Score Challenge " + 12, "DEVOUR","QUAVER",1,1,1,1,1,1,1,75, ChallengeGameConfig.SCORE_CHALLENGE,""),
        };
    }

    /*********************************************************************
     * Configures the tutorialChallenges array.
     *
     */
    private static void loadTutorialChallenges(){

        // Tutorial entries 0 to 6 each allow exactly one action, with a count of 1. The position
        // of that count matches the entry id in the constructor order add, remove, replace, move,
        // switch, flip, wildcard. For example, id 4 ("Swap tutorial") sets only the switch count.
        // Entries 7 and 8 combine actions: 7 allows add plus replace, and 8 allows remove, switch
        // and wildcard. Their instructions are div-wrapped text with bold step numbers.
        tutorialChallenges = new ChallengeGameConfig[] {
                //Add Challenge
                new ChallengeGameConfig(0, "Add tutorial", "BOOK","BROOK",1,0,0,0,0,0,0,0, ChallengeGameConfig.TUTORIAL_CHALLENGE,"<div><b>1.</b>Tap Choose Action; <b>2.</b>Tap Add; <b>3.</b>Tap the blank tile between B and the first O; <b>4.</b>Tap R on the keyboard; <b>5.</b>Tap Update; <b>6.</b>Tap Submit; <b>7.</b>Tap OK on the confirmation dialog;"),

                //Remove Challenge
                new ChallengeGameConfig(1, "Remove tutorial", "AWAKEN","WAKE",0,1,0,0,0,0,0,0, ChallengeGameConfig.TUTORIAL_CHALLENGE,"<div><b>1.</b>Tap Choose Action; <b>2.</b>Tap Remove; <b>3.</b>Tap the first letter and the last letter (you can remove up to two letters with one Remove action); <b>4.</b>Tap Update; <b>5.</b>Tap Submit; <b>6.</b>Tap OK on the confirmation dialog;"),

                //Replace Challenge
                new ChallengeGameConfig(2, "Replace tutorial", "BLINK","BLANK",0,0,1,0,0,0,0,0, ChallengeGameConfig.TUTORIAL_CHALLENGE,"<div><b>1.</b>Tap Choose Action; <b>2.</b>Tap Replace; <b>3.</b>Tap the I tile; <b>4.</b>Tap A on the keyboard; <b>5.</b>Tap Update; <b>6.</b>Tap Submit; <b>7.</b>Tap OK on the confirmation dialog;"),

                //Move Challenge
                new ChallengeGameConfig(3, "Move tutorial", "PORTS","SPORT",0,0,0,1,0,0,0,0, ChallengeGameConfig.TUTORIAL_CHALLENGE,"<div><b>1.</b>Tap Choose Action; <b>2.</b>Tap Move; <b>3.</b>Tap the S tile; <b>4.</b>Tap the blank tile before P; <b>5.</b>Tap Update; <b>6.</b>Tap Submit; <b>7.</b>Tap OK on the confirmation dialog;"),

                //Swap Challenge
                new ChallengeGameConfig(4, "Swap tutorial", "SERVE","VERSE",0,0,0,0,1,0,0,0, ChallengeGameConfig.TUTORIAL_CHALLENGE,"<div><b>1.</b>Tap Choose Action; <b>2.</b>Tap Swap; <b>3.</b>Tap the V and S tiles; <b>4.</b>Tap Update; <b>5.</b>Tap Submit; <b>6.</b>Tap OK on the confirmation dialog;"),

                //Flip Challenge
                new ChallengeGameConfig(5, "Flip tutorial", "REWARD","REDRAW",0,0,0,0,0,1,0,0, ChallengeGameConfig.TUTORIAL_CHALLENGE,"<div><b>1.</b>Tap Choose Action; <b>2.</b>Tap Flip; <b>3.</b>Tap the last 4 letter tiles WARD; <b>4.</b>Tap Update; <b>5.</b>Tap Submit; <b>6.</b>Tap OK on the confirmation dialog;"),

                //Wildcard Challenge
                new ChallengeGameConfig(6, "Wildcard tutorial", "CASKS","SACKS",0,0,0,0,0,0,1,0, ChallengeGameConfig.TUTORIAL_CHALLENGE,"<div><b>1.</b>Tap Choose Action; <b>2.</b>Tap Wildcard; <b>3.</b>Use either Flip or Swap to change the first three letters from CAS to SAC; <b>4.</b>Tap Update; <b>5.</b>Tap Submit; <b>6.</b>Tap OK on the confirmation dialog;"),

                //2 Action Challenge
                new ChallengeGameConfig(7, "2 actions tutorial", "GAME","GRAZE",1,0,1,0,0,0,0,0, ChallengeGameConfig.TUTORIAL_CHALLENGE,"<div><b>1.</b>Add R between G and A; <b>2.</b>Replace M with Z; <b>3.</b>Submit;</div>"),

                //3 Action Challenge
                new ChallengeGameConfig(8, "3 actions tutorial", "CRUISE","JUICE",0,1,0,0,1,0,1,0, ChallengeGameConfig.TUTORIAL_CHALLENGE,"<div><b>1.</b>Swap C and S; <b>2.</b>Remove R; <b>3.</b>Use a Wildcard to Replace S with J; <b>4.</b>Submit; </div>"),
        };
    }

}
