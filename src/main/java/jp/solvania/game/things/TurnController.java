/*
 * Shows a yes/no prompt and ends the turn when the player presses Escape. It only listens in the
 * game scene, during play, with no mode open. It draws nothing and has no lifecycle work, so the
 * game engine only ever calls its controll method.
 */
package jp.solvania.game.things;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Map;

import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;

public class TurnController implements Thing{
	/**
	 * Created eagerly, and the private constructor means this is the only instance.
	 */
	private static TurnController instance = new TurnController();
	public static TurnController getInstance(){
		return instance;
	}
	private TurnController(){}

	public boolean c_activity(){
		return (Scene.getScene() == Scene.GAME &&
				Mode.getMode() == Mode.NONE &&
				Game.getStep() == Step.PLAYING);
	}
	public void c_init(){}
	public int c_level(){return 0;}
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point){
		// Reacts only on the frame the key is PRESS, and only when the active player is the one
		// being viewed, so the opponent's turn can't be ended from here.
		if (keys.get(java.awt.event.KeyEvent.VK_ESCAPE) == Input.PRESS && Game.getActive() == Game.getView()){
			// select hands back the chosen option, so running it on its own thread keeps controll
			// from waiting for the answer.
			Thread thread = new Thread(){
				public void run(){
					StringSelecter selecter = StringSelecter.getInstance();
					if (selecter.select("ターンを終了しますか?", new String[]{"はい", "いいえ"}) == "はい"){
						Game.shiftTurn();
					}
				}
			};
			thread.start();
		}
	}
	public void c_exit(){}
	public boolean d_activity(){return false;}
	public void d_init(){}
	public int d_level(){return 0;}
	public void draw(Graphics2D g){}
	public void d_exit(){}
	public void error(Exception e){}
}
