/*
 * Events passed to Field.checkEvent; Field fires LEAVE and COMEON, Game fires START_TURN and
 * TURN_END.
 */
package jp.solvania.game;

public enum Timing {
	
	ATTACKED,BATTLED,BLOCKED,COMEON,DAMAGED,DESTROY,LEAVE,START_TURN,TURN_END;
}
