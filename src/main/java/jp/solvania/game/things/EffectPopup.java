/*
 * Shows a card's title, description and image over a dimmed screen while the mode is ABILITY_VIEW.
 * view() stores the three values, switches to that mode and blocks its caller inside Mode.lock. A
 * left click seen by controll calls Mode.unlock, after which view() puts back the mode that was
 * set before.
 */
package jp.solvania.game.things;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Map;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Define;
import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.system.ExtraMethod;
import jp.solvania.system.ImageManager;

/**
 * 効果の一覧画面を表示する。
 */

public class EffectPopup implements Thing
{
	// Singletonのクラス。
	private static EffectPopup instance = new EffectPopup();
	public static EffectPopup getInstance()
	{
		return instance;
	}
	
	// 画像管理。
	private static ImageManager manager = ImageManager.getInstance();
	
	// 画像。
	private String img;

	// 説明。
	private String text;
	
	// カード名。
	private String title;
	
	private EffectPopup()
	{
		
	}
	
	@Override
	public boolean c_activity()
	{
		return Scene.getScene() == Scene.GAME && Game.getStep() == Step.PLAYING && Mode.getMode() == Mode.ABILITY_VIEW;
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
		return 0;
	}
	
	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point)
	{
		if (mouses.get(MouseEvent.BUTTON1) == Input.PRESS)
		{
			// notifyAll wakes every thread waiting in Mode.lock, not only the one in view().
			Mode.unlock();
		}
	}
	
	@Override
	public boolean d_activity()
	{
		return Scene.getScene() == Scene.GAME && Game.getStep() == Step.PLAYING && Mode.getMode() == Mode.ABILITY_VIEW;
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
		return 81;
	}
	
	@Override
	public void draw(Graphics2D g)
	{
		g.setComposite(AlphaComposite.SrcOver.derive(0.5f));
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, panel.getWidth(), panel.getHeight());
		g.setComposite(AlphaComposite.SrcOver);
		
		BufferedImage b = manager.get(this.img);
		// The image is centred in the left half of the window at mid-height.
		g.drawImage(b, (ApplicationDefine.WINDOW.width / 2 - b.getWidth()) / 2, (ApplicationDefine.WINDOW.height - b.getHeight()) / 2, panel);
		
		// タイトルの出力。
		g.setColor(Color.WHITE);
		g.setFont(Define.BIG_FONT);
		// Title and description both wrap within the right half, the title from a quarter of the
		// height and the description from half.
		ExtraMethod.drawStringSplit(g, ApplicationDefine.WINDOW.width / 2, ApplicationDefine.WINDOW.height / 4, ApplicationDefine.WINDOW.width / 2, this.title);
		
		// 説明の出力。
		g.setFont(Define.NORMAL_FONT);
		ExtraMethod.drawStringSplit(g, ApplicationDefine.WINDOW.width / 2, ApplicationDefine.WINDOW.height / 2, ApplicationDefine.WINDOW.width / 2, this.text);
	}
	
	@Override
	public void error(Exception e)
	{
		
	}	
	
	/**
	 * カードの能力説明を表示する。
	 * 
	 * @param title タイトル
	 * @param text 説明
	 * @param img 画像
	 */
	public void view(String title, String text, String img)
	{
		this.title = title;
		this.text = text;
		this.img = img;
		
		// The prior mode is read before lock, because lock overwrites it with ABILITY_VIEW.
		Mode before = Mode.getMode();
		Mode.lock(Mode.ABILITY_VIEW);
		// Reached only after a click unlocks; restoring the old mode ends the popup, since both
		// activity checks need ABILITY_VIEW.
		Mode.setMode(before);
	}
}
