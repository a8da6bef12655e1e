package com.normevex.awww.shared;

/*
 * Finds Word from a word list
 */
public interface WordStore {
	
	/**
	 * Returns a WordStore, so callers should keep and use the returned value.
	 */
	WordStore open();
	void close();
	String getRandomWord(int lengthOfNewWord, int difficulty);
	boolean wordExists(String word);	

}
