package com.normevex.awww.shared;

public class ScoreCalculator
{
	// points per letter A..Z: rarer letters are worth more
	private static final int[] LETTER_POINTS = {1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10};
	
	// a letter not yet used in the game counts this many times
	private static final int NEW_LETTER_FACTOR = 2;
	
	public static int getLetterPoints(char letter)
	{
		if(letter < 'A' || letter > 'Z')
		{
			return 0;
		}
		return LETTER_POINTS[letter - 'A'];
	}
	
	public static int getScore(String startWord, String endWord, String usedLetters)
	{
		int letterPoints = 0;
		for(int i = 0; i < endWord.length(); i++)
		{
			char letter = endWord.charAt(i);
			letterPoints += getLetterPoints(letter) * (usedLetters.indexOf(letter) < 0 ? NEW_LETTER_FACTOR : 1);
		}
		ScoreBreakdown sb = getScoreBreakdown(startWord, endWord, usedLetters);
		return (int)(letterPoints * sb.getWordDifferenceMultiplier() * sb.getWordLengthMultiplier());
	}
	
	public static ScoreBreakdown getScoreBreakdown(String startWord, String endWord, String usedLetters)
	{
		int longest = Math.max(Math.max(startWord.length(), endWord.length()), 1);
		double wordDifference = (double)getEditDistance(startWord, endWord) / longest;
		// from 1x for the same word to 3x for a whole new word, to two places
		double wordDifferenceMultiplier = Math.round((1 + 2 * wordDifference) * 100) / 100.0;
		// a quarter more for each letter past three
		double wordLengthMultiplier = 1 + Math.max(0, endWord.length() - 3) * 0.25;
		return new ScoreBreakdown(wordDifference, wordDifferenceMultiplier, wordLengthMultiplier);
	}
	
	// letters added, removed or replaced to change one word into the other
	private static int getEditDistance(String a, String b)
	{
		int[] previous = new int[b.length() + 1];
		int[] current = new int[b.length() + 1];
		for(int j = 0; j <= b.length(); j++)
		{
			previous[j] = j;
		}
		for(int i = 1; i <= a.length(); i++)
		{
			current[0] = i;
			for(int j = 1; j <= b.length(); j++)
			{
				int replaceCost = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
				current[j] = Math.min(replaceCost, Math.min(previous[j], current[j - 1]) + 1);
			}
			int[] swap = previous;
			previous = current;
			current = swap;
		}
		return previous[b.length()];
	}
}
