/*
 * Shows a "Your Turn" banner that fades out once it turns on. The banner is on for the game scene,
 * and during play only while the viewed player is the active one. c_init sets the shared alpha to
 * full, each controll call lowers it, and d_activity turns drawing off once alpha reaches zero.
 * Drawing therefore depends on controll calls having run since the last c_init.
 */
package jp.solvania.game.things;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Map;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Define;
import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;

public class TurnPopup implements Thing{
	private static TurnPopup instance = new TurnPopup();
	public static TurnPopup getInstance(){
		return instance;
	}

	/**
	 * Opacity of the banner: 1.0 after c_init and lowered by controll; any value of 0 or less
	 * hides the banner.
	 */
	private double alpha = 0.0;
	private TurnPopup(){}

	@Override
	public boolean c_activity(){
		boolean flag = Scene.getScene() == Scene.GAME;
		if (Game.getStep() == Step.PLAYING){
			// Outside PLAYING the scene check alone decides, so the banner may show during other
			// steps whoever is active.
			flag &= Game.getActive() == Game.getView();
		}
		return flag;
	}
	@Override
	public void c_init(){
		alpha = 1.0;
	}
	@Override
	public int c_level(){
		return 0;
	}
	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point){
		// Takes 2/60 off per call, so a full 1.0 fades to zero in 30 calls.
		alpha -= 2.0 / 60.0;
	}
	@Override
	public void c_exit(){}

	@Override
	public boolean d_activity(){
		boolean flag = Scene.getScene() == Scene.GAME;
		if (Game.getStep() == Step.PLAYING){
			flag &= Game.getActive() == Game.getView();
		}
		// Stops drawing once the fade is done, which also keeps a negative alpha out of
		// AlphaComposite.derive.
		flag &= 0.0 < alpha;
		return flag;
	}
	@Override
	public void d_init(){}
	@Override
	public int d_level(){
		return 90;
	}
	@Override
	public void draw(Graphics2D g){
		g.setComposite(AlphaComposite.SrcOver.derive((float)alpha));
		g.setFont(Define.BIG_FONT);
		FontMetrics metrics = g.getFontMetrics();
		g.setColor(Color.BLUE);
		// The box is exactly the text's width and height, centred in the window.
		g.fillRect((ApplicationDefine.WINDOW.width - metrics.stringWidth("Your Turn")) / 2,
		           (ApplicationDefine.WINDOW.height - metrics.getHeight()) / 2,
		             metrics.stringWidth("Your Turn"),
		             metrics.getHeight());
		g.setColor(Color.BLACK);
		// The baseline sits one ascent below the box top, so the glyphs fall inside the blue box.
		g.drawString("Your Turn", 
		             (ApplicationDefine.WINDOW.width - metrics.stringWidth("Your Turn")) / 2,
		             (ApplicationDefine.WINDOW.height - metrics.getHeight()) / 2 + metrics.getAscent());
	}
	@Override
	public void d_exit(){}
	@Override
	public void error(Exception e){}
}
