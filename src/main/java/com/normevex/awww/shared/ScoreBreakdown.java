/*
 * Carries three values fixed at construction and exposed only through getters, so an instance
 * cannot change after it is built. The score calculator fills it from the two words' edit distance
 * and the end word's length.
 */
package com.normevex.awww.shared;

public class ScoreBreakdown
{
	private double wordDifference;
	private double wordDifferenceMultiplier;
	private double wordLengthMultiplier;
	
	public ScoreBreakdown(double wordDifference, double wordDifferenceMultiplier, double wordLengthMultiplier)
	{
		this.wordDifference = wordDifference;
		this.wordDifferenceMultiplier = wordDifferenceMultiplier;
		this.wordLengthMultiplier = wordLengthMultiplier;
	}
	
	public double getWordDifference()
	{
		return wordDifference;
	}
	
	public double getWordDifferenceMultiplier()
	{
		return wordDifferenceMultiplier;
	}
	
	public double getWordLengthMultiplier()
	{
		return wordLengthMultiplier;
	}
}
