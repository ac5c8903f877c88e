/*
 * Shape for a card in its owner's deck: it aims at the fixed deck spot, stays face down, and does
 * nothing when clicked.
 */
package jp.solvania.game.things.shapes;

import java.awt.Point;

import jp.solvania.application.GameDefine;
import jp.solvania.game.player.Zone;

public class CardShapeAtDeck extends CardShape{
	public CardShapeAtDeck(int owner, int index){
		super(owner, index);
	}

	@Override
	public void c_exit(){}
	@Override
	public void c_init(){}
	@Override
	public int c_level() {
		return 0;
	}
	@Override
	public void d_exit(){}
	@Override
	public void d_init(){}
	@Override
	public void error(Exception e){}
	@Override
	public void event() {}
	@Override
	protected double getFinal() {
		// Zero drives alpha to the card back.
		return 0;
	}
	@Override
	public Zone getZone(){
		if (this.getOwner() == null){
			return null;
		}else{
			return this.getOwner().getDeck();
		}
	}
	@Override
	protected void translation(Point next) {
		next.setLocation(GameDefine.DECK_X, GameDefine.DECK_Y);
	}
}
