/*
 * Shows the final banner once the game step is END, and a left click sends the scene back to the
 * title. draw derives the outcome from the viewing player's deck: an empty deck reads as a loss
 * and any cards left as a win.
 */
package jp.solvania.game.things;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Map;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Define;
import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.system.ExtraMethod;

/**
 * ゲームの結果を表示する。
 */

public class ResultPopup implements Thing
{
	// Singletonクラス
	private static ResultPopup instance = new ResultPopup();
	public static ResultPopup getInstance()
	{
		return instance;
	}
	
	private ResultPopup()
	{
		
	}
	
	@Override
	public boolean c_activity()
	{
		return Scene.getScene() == Scene.GAME && Game.getStep() == Step.END;
	}
	
	@Override
	public void c_exit()
	{
		
	}
	
	@Override
	public void c_init()
	{	
		
	}
	
	@Override
	public int c_level()
	{
		return 90;
	}

	
	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point)
	{
		// The scene change runs on a new thread, so controll returns without waiting for it.
		if (mouses.get(MouseEvent.BUTTON1) == Input.PRESS)
		{
			// タイトルに戻る。
			new Thread()
			{
				@Override
				public void run()
				{
					Scene.setScene(Scene.TITLE);
				}
			}.start();
		}
	}
	
	@Override
	public boolean d_activity()
	{
		return Scene.getScene() == Scene.GAME && Game.getStep() == Step.END;
	}
	
	@Override
	public void d_exit()
	{
		
	}
	
	@Override
	public void d_init()
	{	
		
	}	
	
	@Override
	public int d_level()
	{
		return 90;
	}
	
	@Override
	public void draw(Graphics2D g)
	{
		g.setFont(Define.BIG_FONT);
		FontMetrics metrics = g.getFontMetrics();
		
		// 勝敗の判定。
		boolean empty = Game.getView().getDeck().isEmpty();
		
		// 勝敗の出力。
		g.setColor(Color.BLUE);
		// A blue box sized to the chosen text and centred in the window, with the text drawn in
		// black on it.
		g.fillRect((ApplicationDefine.WINDOW.width - metrics.stringWidth(!empty ? "You Win" : "You Lose")) / 2, (ApplicationDefine.WINDOW.height - metrics.getHeight()) / 2, metrics.stringWidth(!empty ? "You Win" : "You Lose"), metrics.getHeight());
		g.setColor(Color.BLACK);
		ExtraMethod.drawStringCenter(g, !empty ? "You Win" : "You Lose", ApplicationDefine.WINDOW.width / 2, (ApplicationDefine.WINDOW.height - metrics.getHeight()) / 2, 0);
	}	
	
	@Override
	public void error(Exception e)
	{
		
	}
}
