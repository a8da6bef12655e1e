/*
 * Kinds of edit a turn step makes; NONE means none chosen.
 */
package com.normevex.awww.shared;

public enum TurnStepType {
	
	MOVE,
	SWITCH,
	FLIP,
	REPLACE,
	ADD,	
	REMOVE,
	NONE
	
}
