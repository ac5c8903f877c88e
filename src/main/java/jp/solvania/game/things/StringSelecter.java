/*
 * Lets an effect ask the user to pick one string from a list. select() stores the title and
 * choices, blocks in STRINGS mode, and then returns the string at the position controll recorded
 * in choice, or null after Escape. controll and draw share one two-column grid layout, so the
 * index found in one matches the row highlighted in the other. The caller's previous mode is
 * restored when select() wakes.
 */
package jp.solvania.game.things;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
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
 * 文字列を選択するクラス。
 */

public class StringSelecter implements Thing
{
	// Singletonオブジェクト
	private static StringSelecter instance = new StringSelecter();
	public static StringSelecter getInstance()
	{
		return instance;
	}
	
	// 要素
	private String[] elements;
	
	// 選択された文字列の場所。
	private int index = -1;
	
	// クリックまたはESCAPEで決まった場所。次のフレームがindexを戻しても変わらない。
	private int choice = -1;
	
	// 説明
	private String title;
	
	private StringSelecter()
	{
		
	}
	
	@Override
	public boolean c_activity()
	{
		return Game.getStep() == Step.PLAYING && Mode.getMode() == Mode.STRINGS && Scene.getScene() == Scene.GAME;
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
		return 81;
	}
	
	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point)
	{
		// 要素の巡回。
		this.index = -1;
		
		// index is reset just above on every pass, so the highlight clears when the mouse leaves
		// all elements.
		FontMetrics metrics = panel.getFontMetrics(Define.NORMAL_FONT);
		
		for (int c = 0; c < this.elements.length; c++)
		{
			String element = this.elements[c];
			
			int width = metrics.stringWidth(element);

			// 選択判定。
			if (ExtraMethod.isIn(mouse_point.x, mouse_point.y, ApplicationDefine.WINDOW.width / 3 + ApplicationDefine.WINDOW.width / 3 * (c % 2) - width / 2, ApplicationDefine.WINDOW.height / 2 + metrics.getHeight() * (c / 2), width, metrics.getHeight()))
			{
				// Even positions go in the left column at a third of the width and odd ones at two
				// thirds, and each pair shares a row below mid-height. For a 900-wide window,
				// element 3 is centred at x = 600 in row 1, one font height below height/2.
				this.index = c;
				continue;
			}
		}
	
		// 要素の決定。
		if (mouses.get(MouseEvent.BUTTON1) == Input.PRESS && this.index >= 0)
		{
			// A click on a hovered element wakes select(), which reads the index kept here.
			this.choice = this.index;
			Mode.unlock();
		}
		
		if (keys.get(KeyEvent.VK_ESCAPE) == Input.PRESS)
		{
			// The choice is cleared before waking, so select() returns null.
			this.choice = -1;

			Mode.unlock();
		}
	}
	
	@Override
	public boolean d_activity()
	{
		return Game.getStep() == Step.PLAYING && Mode.getMode() == Mode.STRINGS && Scene.getScene() == Scene.GAME;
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

		g.setColor(Color.WHITE);
		g.setFont(Define.NORMAL_FONT);
		
		// The title is centred at a quarter of the height, above the grid.
		ExtraMethod.drawStringCenter(g, this.title, ApplicationDefine.WINDOW.width / 2, ApplicationDefine.WINDOW.height / 4);	
		
		FontMetrics metrics = g.getFontMetrics();
		
		// 要素の出力。
		for (int c = 0; c < this.elements.length; c++)
		{
			if (c == this.index)
			{
				int width = metrics.stringWidth(this.elements[c]);
				
				g.setColor(Color.BLUE);				
				g.fillRect(ApplicationDefine.WINDOW.width / 3 + ApplicationDefine.WINDOW.width / 3 * (c % 2) - width / 2, ApplicationDefine.WINDOW.height / 2 + metrics.getHeight() * (c / 2), width, metrics.getHeight());
			}
			
			g.setColor(Color.WHITE);
			ExtraMethod.drawStringCenter(g, this.elements[c], ApplicationDefine.WINDOW.width / 3 + ApplicationDefine.WINDOW.width / 3 * (c % 2), ApplicationDefine.WINDOW.height / 2 + metrics.getHeight() * (c / 2));
		}
	}
	
	@Override
	public void error(Exception e)
	{
		
	}	
	
	/**
	 * 要素を選択する
	 * 
	 * @return 選択された要素。未選択時はnull。
	 */	
	public synchronized String select(String title, String[] elements)
	{
		// Clears the hover left over from an earlier call, so draw does not highlight it before
		// controll runs.
		this.index = -1;
		this.title = title;
		this.elements = elements;
		
		Mode before = Mode.getMode();
		// Blocks until controll sees a click on an element or Escape; because select is
		// synchronized, a second caller waits until the first has returned.
		Mode.lock(Mode.STRINGS);
		Mode.setMode(before);
		
		if (this.choice >= 0)
		{
			// Indexes the array passed in, which is the same one controll measured.
			return elements[this.choice];
		}
		else
		{
			return null;
		}
	}
}
