/*
 * Handles playing a card from the hand. play() accepts a hand card only when its owner is both the
 * active and the viewing player and may summon it, then switches the mode to PLAY. In that mode
 * draw shows the card over a dimmed screen with a single summon option, and controll tracks
 * whether the mouse is over it. A click tries the summon on a new thread and sets the mode back to
 * NONE only if it succeeds; Escape leaves at once.
 */
package jp.solvania.game.things;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Map;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Define;
import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.card.Card;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.game.player.Player;
import jp.solvania.game.things.shapes.CardShapeAtHand;
import jp.solvania.system.ExtraMethod;
import jp.solvania.system.ImageManager;

/**
 * 召喚を管理するクラス。
 */

public class SummonManager implements Thing
{
	// Singletonオブジェクト
	private static SummonManager instance = new SummonManager();
	public static SummonManager getInstance()
	{
		return instance;
	}
	
	// 対象のカード。
	private Card card;
	
	// 召喚の選択肢にマウスが重なっているか。
	private boolean flag = true;
	
	// イメージマネージャ
	private ImageManager manager = ImageManager.getInstance();
	
	// オーナー
	public Player owner;
	
	private SummonManager()
	{
		
	}
	
	@Override
	public boolean c_activity()
	{
		return Scene.getScene() == Scene.GAME && Game.getStep() == Step.PLAYING && Mode.getMode() == Mode.PLAY;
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
		// ESCAPEキーで中断。
		if (keys.get(KeyEvent.VK_ESCAPE) == Input.PRESS)
		{
			// Escape leaves PLAY mode, and a click in the same frame no longer summons.
			Mode.setMode(Mode.NONE);
			return;
		}		
		
		FontMetrics metrics = panel.getFontMetrics(Define.NORMAL_FONT);
		
		// The hit box is the label's width centred at three quarters of the window width, one font
		// height tall and centred on mid-height, the same box draw fills.
		int width = metrics.stringWidth("召喚する");
		
		// 選択判定。
		flag = ExtraMethod.isIn(mouse_point.x, mouse_point.y, ApplicationDefine.WINDOW.width * 3 / 4 - width / 2, ApplicationDefine.WINDOW.height / 2 - metrics.getHeight() / 2, width, metrics.getHeight());
				
		// クリックされた場合は召喚を試みる。
		if (flag && mouses.get(MouseEvent.BUTTON1) == Input.PRESS)
		{
			// The summon runs off the calling thread, so controll returns at once.
			new Thread()
			{
				@Override
				public void run()
				{	
					// On failure the mode stays PLAY and the option can be clicked again.
					if (owner.summon(card))
					{
						Mode.setMode(Mode.NONE);
					}
				}
			}.start();
		}
	}
	
	@Override
	public boolean d_activity()
	{
		// Drawing uses the same test as input, so the option is shown exactly when it accepts
		// clicks.
		return c_activity();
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
		return 41;
	}
	
	@Override
	public void draw(Graphics2D g)
	{
		g.setComposite(AlphaComposite.SrcOver.derive(0.5f));
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, panel.getWidth(), panel.getHeight());
		g.setComposite(AlphaComposite.SrcOver);
		
		BufferedImage img = this.manager.get(this.card.img());
		g.drawImage(img, (ApplicationDefine.WINDOW.width / 2 - img.getWidth()) / 2, (ApplicationDefine.WINDOW.height - img.getHeight()) / 2, panel);
	
		g.setFont(Define.NORMAL_FONT);
		FontMetrics metrics = g.getFontMetrics();
		
		// 召喚するの選択肢の出力。
		
		g.setColor(Color.BLUE);
		// flag starts true, so the option is drawn highlighted until the first controll pass
		// updates it.
		if (flag)
		{
			int width = metrics.stringWidth("召喚する");
			g.fillRect(ApplicationDefine.WINDOW.width * 3 / 4 - width / 2, (ApplicationDefine.WINDOW.height - metrics.getHeight()) / 2, width, metrics.getHeight());
		}
		
		g.setColor(Color.WHITE);
		ExtraMethod.drawStringCenter(g, "召喚する", ApplicationDefine.WINDOW.width * 3 / 4, (ApplicationDefine.WINDOW.height - metrics.getHeight()) / 2);
	}	
	
	@Override
	public void error(Exception e)
	{
		
	}
	
	/**
	 * 召喚を実行する。
	 * 
	 * @param shape 場に出すカード
	 */
	public void play(CardShapeAtHand shape)
	{
		// A card that fails either owner test, or cannot be summoned, leaves the mode unchanged.
		if (shape.getOwner() == Game.getActive() && shape.getOwner() == Game.getView())
		{
			this.card = shape.getCard();
			this.owner = shape.getOwner();
			
			if (this.owner.isSummonable(this.card))
			{
				Mode.setMode(Mode.PLAY);
			}
		}
	}
}
