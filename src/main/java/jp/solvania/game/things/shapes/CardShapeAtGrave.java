/*
 * Shape for a card in its owner's grave: it aims at the fixed grave spot, turns face up, and does
 * nothing when clicked.
 */
package jp.solvania.game.things.shapes;

import java.awt.Point;

import jp.solvania.application.GameDefine;
import jp.solvania.game.player.Zone;

public class CardShapeAtGrave extends CardShape{
	public CardShapeAtGrave(int owner, int index){
		super(owner, index);
	}

	@Override
	public void c_exit(){}
	@Override
	public void c_init(){}
	@Override
	public int c_level(){
		return 0;
	}
	@Override
	public void d_exit(){}
	@Override
	public void d_init(){}
	@Override
	public void error(Exception e){}
	@Override
	public void event(){}
	@Override
	protected double getFinal(){
		// One drives alpha to the card face.
		return 1;
	}
	@Override
	public Zone getZone(){
		if (this.getOwner() == null){
			return null;
		}
		return this.getOwner().getGrave();
	}
	@Override
	protected void translation(Point next){
		next.setLocation(GameDefine.GRAVE_X, GameDefine.GRAVE_Y);
	}
}
