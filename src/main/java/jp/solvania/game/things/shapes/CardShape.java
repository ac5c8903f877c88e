/*
 * Animates the cards of a zone on screen. Every shape takes a slot index in its owner's zone,
 * moves toward a target point set by the subclass, and flips between back and face as alpha goes
 * toward the subclass's final value. Shapes for players other than the viewed one are mirrored
 * through the panel and turned 180 degrees. A static registry of all shapes lets zone moves pass
 * position and alpha from an old slot to a new one, so cards glide instead of jumping.
 */
package jp.solvania.game.things.shapes;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.solvania.application.GameDefine;
import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.card.Card;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.game.player.Player;
import jp.solvania.game.player.Zone;
import jp.solvania.game.things.Mode;
import jp.solvania.system.ImageManager;

public abstract class CardShape implements Thing{
	private static ImageManager manager = ImageManager.getInstance();

	/**
	 * Every constructed shape joins this list in its constructor, and search, initialize and the
	 * shift helpers all scan it.
	 */
	private static List<CardShape> shapes = new ArrayList<CardShape>();
	public static void initialize(){
		for (CardShape shape : CardShape.shapes){
			// Sends every shape back to the deck spot, mirrored for non-viewed owners just as the
			// constructor does.
			shape.getPos().setLocation(GameDefine.DECK_X, GameDefine.DECK_Y);
			if (shape.getOwner() != Game.getView()){
				CardShape.shiftPoint(shape.getPos());
			}
		}
	}
	public static CardShape search(Zone zone, int index){
		for (CardShape shape : shapes){
			if (shape.getZone() == zone && index == shape.getIndex()){
				return shape;
			}
		}
		return null;
	}
	public static synchronized void shiftPlace(int index, Zone src_zone, Zone dst_zone){
		CardShape src = CardShape.search(src_zone, index);
		// The shape at index size() is the slot one past the destination's last card, where an
		// appended card will land.
		CardShape dst = CardShape.search(dst_zone, dst_zone.size());
		if (src != null && dst != null){
			// The landing slot takes the moving card's place and flip state, so it animates from
			// where the card was.
			dst.pos.setLocation(src.pos);
			dst.alpha = src.alpha;
			CardShape.shiftSort(index, src_zone);
		}
	}
	public static void shiftPoint(Point next){
		// Mirrors a 60x80 card's corner through the panel; with an 800x600 panel, (100,50) becomes
		// (640,470).
		next.setLocation(panel.getWidth() - next.x - 60, panel.getHeight() - next.y - 80);
	}
	public static void shiftSort(int index, Zone src){
		// Pulls each later slot down by one to close the gap; with size 4 and index 1, slot 1
		// takes slot 2's state and slot 2 takes slot 3's.
		for (int c = index; c < src.size() - 1; c++){
			CardShape shift1 = CardShape.search(src, c + 0);
			CardShape shift2 = CardShape.search(src, c + 1);
			if (shift1 != null && shift2 != null){
				shift1.pos.setLocation(shift2.pos);
				shift1.alpha = shift2.alpha;
			}
		}
	}

	private double alpha = 0;
	protected int index = 0;
	protected int owner = 0;
	private Point pos = new Point();
	private Point next = new Point();
	public CardShape(int owner, int index){
		this.owner = owner;
		this.index = index;
		this.pos.setLocation(GameDefine.DECK_X ,GameDefine.DECK_Y);
		if (this.getOwner() != Game.getView()){
			CardShape.shiftPoint(this.pos);
		}
		CardShape.shapes.add(this);
	}

	public boolean c_activity(){
		if (getOwner() == null){
			return false;
		}
		// The index check makes sure a card is really in this slot before input is handled.
		if (Scene.getScene() == Scene.GAME && Game.getStep() == Step.PLAYING &&
		    this.getIndex() >= 0 && this.getIndex() < this.getZone().size() &&
		    Mode.getMode() == Mode.NONE){
			return true;
		}
		return false;
	}
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point){
		// Hit test on the 60x80 rectangle at pos; for mirrored shapes pos is already the screen
		// corner, and the 180-degree turn about the centre keeps the same rectangle.
		if (this.pos.x <= mouse_point.x && this.pos.y <= mouse_point.y &&
		    mouse_point.x < this.pos.x + 60 && mouse_point.y < this.pos.y + 80 &&
		    mouses.get(java.awt.event.MouseEvent.BUTTON1) == Input.PRESS &&
		    this.getOwner().isManual()){
			this.event();
		}
	}

	public boolean d_activity(){
		if (getOwner() == null){
			return false;
		}
		if (Scene.getScene() == Scene.GAME && this.getIndex() >= 0 && this.getIndex() < this.getZone().size()){
			return true;
		}
		return false;
	}
	public int d_level(){
		// Draw level follows the slot index.
		return this.getIndex();
	}
	public void draw(Graphics2D g){
		// The target is worked out again each frame, so a change in zone size moves the card.
		this.translation(this.next);
		if (this.getOwner() != Game.getView()){
			CardShape.shiftPoint(this.next);
		}
		double vx = this.next.getX() - this.pos.getX();
		double vy = this.next.getY() - this.pos.getY();
		double r = Math.sqrt(Math.pow(vx, 2) + Math.pow(vy, 2));
		// Limits movement to 8 pixels per frame: a target 100 pixels to the right gives vx 8, vy
		// 0.
		if (8 < r){
			vx /= r;
			vy /= r;
			vx *= 8;
			vy *= 8;
		}
		this.pos.x = (int)(this.pos.x + vx);
		this.pos.y = (int)(this.pos.y + vy);
		// Moves alpha toward getFinal by at most 1/50 per frame, so a full flip takes 50 frames.
		double s = this.getFinal() - this.alpha;
		if (1.0 / 50.0 < Math.abs(s)){
			s = (1.0 / 50.0) * Math.signum(s);
		}
		this.alpha += s;
		if (this.getOwner() != Game.getView()){
			g.rotate(Math.PI, this.pos.x + 30, this.pos.y + 40);
		}
		Card card = this.getCard();
		// Squeezes the image width toward the card's centre: at alpha 0.75 the face is 30 wide at
		// offset 15, and at alpha 0.25 the back is 30 wide at offset 15.
		if (0.5 < this.alpha){
			g.drawImage(manager.get(card.img()),
			            (int)(this.pos.x + 60.0 * (1.0 - alpha)), this.pos.y,
			            (int)(60.0 * (this.alpha - 0.5) * 2), 80,
			            CardShape.panel);
		}else{
			g.drawImage(manager.get("grp\\back.png"),
			            (int)(this.pos.x + 60.0 * (this.alpha - 0.0)), this.pos.y,
			            (int)(60.0 * (0.5 - this.alpha) * 2), 80,
			            CardShape.panel);
		}
	}
	abstract public void event();
	public double getAlpha(){return this.alpha;}
	public Card getCard(){
		if (this.getIndex() >= 0 && this.getIndex() < this.getZone().size()){
			return this.getZone().get(this.getIndex());
		}else{
			return null;
		}
	}
	abstract protected double getFinal();
	/**
	 * Wraps the raw index modulo 40, so 41 maps to 1; a negative index stays negative and fails
	 * the range checks.
	 */
	public int getIndex(){return this.index % 40;}
	public Player getOwner(){
		List<Player> players = Game.getPlayers();
		// Null for an out-of-range owner number, and the activity checks bail out on that before
		// getZone is used.
		if (this.owner >= 0 && this.owner < players.size()){
			return players.get(this.owner);
		}
		return null;
	}
	public Point getPos(){return this.pos;}
	abstract public Zone getZone();
	public void setAlpha(double alpha){
		this.alpha = alpha;
	}
	abstract protected void translation(Point next);
}
