/*
 * Shape for a card in its owner's hand: it spreads cards evenly across the hand area and shows
 * faces only to the viewed owner. When a viewed player's hand shape starts or stops its control
 * phase, it records whether the owner can summon each hand card and copies that flag into every
 * active hand shape. Cards that can't be summoned are drawn at half opacity, and a click hands the
 * shape to SummonManager.
 */
package jp.solvania.game.things.shapes;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.solvania.application.GameDefine;
import jp.solvania.game.Game;
import jp.solvania.game.card.Card;
import jp.solvania.game.player.Player;
import jp.solvania.game.player.Zone;
import jp.solvania.game.things.SummonManager;

public class CardShapeAtHand extends CardShape{
	/**
	 * Keyed by Card and then player index, with slots only for 0 and 1; it is filled when the
	 * class loads, so Game.getCards must already hold every card.
	 */
	private static HashMap<Card, Map<Integer, Boolean>> flags = new HashMap<Card, Map<Integer, Boolean>>();
	static{
		for (Card card : Game.getCards().values()){
			HashMap<Integer, Boolean> values = new HashMap<Integer, Boolean>();
			for (int c = 0; c < 2; c++){
				values.put(c, false);
			}
			flags.put(card, values);
		}
	}

	/**
	 * Every hand shape, so one refresh can update them all.
	 */
	private static List<CardShapeAtHand> hands = new ArrayList<CardShapeAtHand>();
	private boolean summonable = false;
	public CardShapeAtHand(int owner, int index){
		super(owner, index);
		CardShapeAtHand.hands.add(this);
	}

	public void c_exit(){
		// Only the viewed player's shapes refresh flags, and the method returns at once for other
		// owners.
		if (Game.getView() != this.getOwner()){
			return;
		}
		List<Player> players = Game.getPlayers();
		// Each card in the owner's hand gets its summonable flag stored for that owner's player
		// index.
		for (Card card : flags.keySet()){
			if (!this.getOwner().getHand().contains(card)){
				continue;
			}
			flags.get(card).put(players.indexOf(this.getOwner()), this.getOwner().isSummonable(card));
		}
		// Only shapes that are drawing copy a flag, since getCard needs a valid slot.
		for (CardShapeAtHand shape : CardShapeAtHand.hands){
			if (shape.d_activity()){
				shape.summonable = flags.get(shape.getCard()).get(players.indexOf(shape.getOwner()));
			}
		}
	}
	/**
	 * Does the same refresh as c_exit, so flags are current both when control starts and when it
	 * ends.
	 */
	public void c_init(){
		if (Game.getView() != this.getOwner()){
			return;
		}
		List<Player> players = Game.getPlayers();
		for (Card card : flags.keySet()){
			if (!this.getOwner().getHand().contains(card)){
				continue;
			}
			flags.get(card).put(players.indexOf(this.getOwner()), this.getOwner().isSummonable(card));
		}
		for (CardShapeAtHand shape : CardShapeAtHand.hands){
			if (shape.d_activity()){
				shape.summonable = flags.get(shape.getCard()).get(players.indexOf(shape.getOwner()));
			}
		}
	}

	public int c_level(){return 0;}
	public void d_exit(){}
	public void d_init(){}
	public void draw(Graphics2D g){
		// Sets half opacity on g before the parent draws the image, which greys out cards the
		// viewer can't summon.
		if (!this.summonable && Game.getView() == this.getOwner()){
			g.setComposite(AlphaComposite.SrcOver.derive(0.5f));
		}
		super.draw(g);
	}
	public void error(Exception e){}

	public void event(){
		SummonManager.getInstance().play(this);
	}
	protected double getFinal(){
		// Face up for the viewed owner, and the back for everyone else.
		return (Game.getView() == this.getOwner()) ? 1 : 0;
	}
	public Zone getZone(){
		if (this.getOwner() == null){
			return null;
		}
		return this.getOwner().getHand();
	}
	protected void translation(Point next){
		// Step is (HAND_WIDTH-60)/(size+1) in integer pixels, and x is 120 plus step times
		// (index+1); if HAND_WIDTH is 460 and size is 3, the step is 100 and slots sit at 220, 320
		// and 420.
		next.setLocation(120 + ((GameDefine.HAND_WIDTH - 60) / (this.getZone().size() + 1)) +
				this.getIndex() * ((GameDefine.HAND_WIDTH - 60) / (this.getZone().size() + 1)),
				GameDefine.HAND_Y);
	}
}
