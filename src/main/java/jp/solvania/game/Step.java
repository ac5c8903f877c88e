/*
 * Match states: END at load, INIT after newGame, PLAYING after startGame.
 */
package jp.solvania.game;

public enum Step {
	
	END,INIT,PLAYING;
}
