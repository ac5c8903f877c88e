/*
 * Asks the user to pick one monster from a given list and returns the pick to the caller. select()
 * blocks in MONSTER mode while draw shows the title. set(), called from elsewhere, records a
 * monster and wakes the waiting select(), but only when that monster is in the current list. After
 * waking, select() empties the list and restores the previous mode.
 */
package jp.solvania.game.things;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Define;
import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.card.Monster;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.system.ExtraMethod;

/**
 * フィールドカードを一枚選択する。
 */

public class MonsterSelecter implements Thing
{
	// Singletonオブジェクト
	private static MonsterSelecter instance = new MonsterSelecter();
	public static MonsterSelecter getInstance()
	{
		return instance;
	}
	
	// 要素
	private List<Monster> elements = new ArrayList<Monster>();
	
	// 選択されたカード
	private Monster selected;
	
	// タイトル
	private String title;
	
	private MonsterSelecter()
	{
		
	}
	
	@Override
	public boolean c_activity()
	{
		// Never active for input, so picks arrive only through set().
		return false;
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

	}
	
	@Override
	public boolean d_activity()
	{
		return Mode.getMode() == Mode.MONSTER && Game.getStep() == Step.PLAYING && Scene.getScene() == Scene.GAME;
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
		g.setFont(Define.BIG_FONT);
		FontMetrics metrics = g.getFontMetrics();
		g.setColor(Color.BLACK);
		// A black box exactly as wide as the title and one font height tall, centred in the
		// window.
		g.fillRect((ApplicationDefine.WINDOW.width - metrics.stringWidth(this.title)) / 2, (ApplicationDefine.WINDOW.height - metrics.getHeight()) / 2, metrics.stringWidth(this.title), metrics.getHeight());
		g.setColor(Color.WHITE);
		ExtraMethod.drawStringCenter(g, this.title, ApplicationDefine.WINDOW.width / 2, (ApplicationDefine.WINDOW.height - metrics.getHeight()) / 2);
	}	
	
	@Override
	public void error(Exception e)
	{
		
	}	
	
	/**
	 * 要素を取得する
	 */
	public List<Monster> getElements()
	{
		// Returns the live list, not a copy, so callers see it filled during select() and emptied
		// afterwards.
		return this.elements;
	}
	
	/**
	 * 要素を追加し、選択する
	 * 
	 * @return 選択された要素。未選択時はnull。
	 */	
	public Monster select(String title, List<Monster> elements)
	{
		this.title = title;
		// The new elements are added to whatever is already there; since the list is cleared after
		// each wait, it normally starts empty.
		this.elements.addAll(elements);
		
		Mode before = Mode.getMode();
		
		// Cleared so that a pick left over from an earlier call is never returned.
		this.selected = null;
		
		// An empty list skips the wait, and null is returned at once. set() is taken only in
		// MONSTER mode, which begins here.
		if (!elements.isEmpty())
		{
			Mode.lock(Mode.MONSTER);
		}
		
		this.elements.clear();
		
		Mode.setMode(before);
		
		return this.selected;
	}
	
	/**
	 * 要素を選択する。
	 */
	public void set(Monster monster)
	{
		// Monsters outside the current list are ignored, including any call made while the list is
		// empty, and select() keeps waiting.
		if (!this.elements.contains(monster))
		{
			return;
		}
		
		this.selected = monster;
		Mode.unlock();
	}
}
