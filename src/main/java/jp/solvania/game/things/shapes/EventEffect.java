/*
 * Queues short visual events over one monster card and plays them one at a time on top of it, each
 * for 60 frames. Each instance registers itself in a static list on construction, and search finds
 * one by the owning player's field and slot index, the same key MonsterShape.search uses. Drawing
 * follows the matching MonsterShape each frame, copying its position and rotation. The effect is
 * drawable only while that shape is drawable and the queue holds an event. The draw call both
 * renders and advances the timer, removing the head event once its time is up.
 */
package jp.solvania.game.things.shapes;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.solvania.game.Field;
import jp.solvania.game.Game;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.game.player.Player;
import jp.solvania.system.ImageManager;

public class EventEffect implements Thing {
	
	/**
	 * Registry filled by the constructor; search scans it in insertion order and returns the first
	 * match.
	 */
	private static List<EventEffect> effects = new ArrayList<EventEffect> ();
	private static ImageManager manager = ImageManager.getInstance ();
	private static final int TIME_ON_FPS = 60;
	
	public static EventEffect search (Field f, int i) {
		for (EventEffect elem : effects) {
			// Fields are compared by identity, so the key is the same Field object that the owning
			// player returns.
			if (elem.getField () == f && elem.getIndex() == i) return elem;
		}
		return null;
	}
	
	/**
	 * owner indexes Game.getPlayers(); index is the monster slot in that player's field.
	 */
	private int owner, index;
	private int frame = 0;
	private List<Event> stack;
	
	public EventEffect (int to, int at) {
		stack = new ArrayList<Event> ();
		owner = to;
		index = at;
		effects.add (this);
	}
	
	public void addEvent (Event e) {
		stack.add (e);
		System.out.println(e);
	}
	
	public boolean c_activity() { return false; }
	public void c_exit() {}
	public void c_init() {}
	public int c_level() {
		// One above the matching monster's level, so the effect ranks just over its card.
		return MonsterShape.search (getField(), index).c_level () + 1;
	}
	public void controll (Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point) {}
	public boolean d_activity() {
		MonsterShape m = MonsterShape.search (getField(), index);
		if (m == null) return false;
		// Nothing is drawn once the queue is empty, and the effect hides whenever its monster
		// does.
		if (m.d_activity() && ! stack.isEmpty()) return true;
		else return false;
	}
	public void d_exit() {}
	public void d_init() {
		// Restarts the timer so a newly shown effect begins its head event from the first frame.
		frame = 0;
	}
	public int d_level () {
		MonsterShape m = MonsterShape.search (getField(), index);
		if (m == null) return 0;
		// One above the monster's draw level, so the effect is painted after, and over, its card.
		return m.d_level () + 1;
	}
	
	public void draw (Graphics2D g) {
		// At frame 60 the finished head event is dropped and nothing is drawn this frame; the
		// increment below then leaves frame at 1 for the next event.
		if (TIME_ON_FPS <= frame) {
			frame = 0;
			stack.remove (0);
		} else {
			Point pos = MonsterShape.search (getField (), index).getPos ();
			
			// 60x80の画像が回転中心から外れるので, 補正する.
			if (Game.getView () == MonsterShape.search (getField(), index).getOwner ()) {
				// Rotates about the centre of the 60x80 card with the monster's own spin, plus a
				// half turn when the card's owner is not the player in view, so the overlay lines
				// up with the card.
				g.rotate (MonsterShape.search (getField(), index).getSpin (), pos.x + (60 / 2), pos.y + (80 / 2));
			} else {
				g.rotate (MonsterShape.search (getField(), index).getSpin () + Math.PI, pos.x + (60 / 2), pos.y + (80 / 2));
			}
			
			// フレーム回数を0 to 1に変換
			double alpha = Math.abs (frame % (TIME_ON_FPS / 2)) / (double) (TIME_ON_FPS / 2);
			
			// alpha restarts at each half: frame 15 and frame 45 both give 15 / 30 = 0.5.
			switch (stack.get(0)) {
				case OFF_ATTACK: {
					BufferedImage off = manager.get ("grp\\cross.png");
					BufferedImage attack = manager.get ("grp\\attack.png");
					// In the second half the icon and the cross fade out together, from full
					// opacity at frame 30 to 1 - 29/30 at frame 59.
					if (frame >= (TIME_ON_FPS / 2)) g.setComposite (AlphaComposite.SrcOver.derive ((float) (1 - alpha)));
					g.drawImage (attack, pos.x, pos.y, 60, 80, panel);
					g.drawImage (off, pos.x, pos.y, 60, 80, panel);
					break;
				}
				case OFF_BLOCK: {
					BufferedImage off = manager.get ("grp\\cross.png");
					BufferedImage block = manager.get ("grp\\guard.png");
					if (frame >= (TIME_ON_FPS / 2)) g.setComposite (AlphaComposite.SrcOver.derive ((float) (1 - alpha)));
					g.drawImage (block, pos.x, pos.y, 60, 80, panel);
					g.drawImage (off, pos.x, pos.y, 60, 80, panel);
					break;
				}
				case OFF_DESTROY: {
					BufferedImage off = manager.get ("grp\\cross.png");
					BufferedImage destroy = manager.get ("grp\\burst.png");
					if (frame >= (TIME_ON_FPS / 2)) g.setComposite (AlphaComposite.SrcOver.derive ((float) (1 - alpha)));
					g.drawImage (destroy, pos.x, pos.y, 60, 80, panel);
					g.drawImage (off, pos.x, pos.y, 60, 80, panel);
					break;
				}
				case OFF_SHIFT: {
					BufferedImage off = manager.get ("grp\\cross.png");
					BufferedImage shift = manager.get ("grp\\shift.png");
					if (frame >= (TIME_ON_FPS / 2)) g.setComposite (AlphaComposite.SrcOver.derive ((float) (1 - alpha)));
					g.drawImage (shift, pos.x, pos.y, 60, 80, panel);
					g.drawImage (off, pos.x, pos.y, 60, 80, panel);
					break;
				}
				case OFF_SKILL: {
					BufferedImage off = manager.get ("grp\\cross.png");
					BufferedImage skill = manager.get ("grp\\skill.png");
					if (frame >= (TIME_ON_FPS / 2)) g.setComposite (AlphaComposite.SrcOver.derive ((float) (1 - alpha)));
					g.drawImage (skill, pos.x, pos.y, 60, 80, panel);
					g.drawImage (off, pos.x, pos.y, 60, 80, panel);
					break;
				}
				case POWER_UP: {
					BufferedImage up = manager.get ("grp\\up.png");
					// The arrow rises through the card: in the first half its top rows appear from
					// the card's bottom edge, e.g. at alpha 0.5 source rows 0 to 40 fill the lower
					// half, and in the second half its remaining rows leave through the top.
					if (frame < (TIME_ON_FPS / 2)) g.drawImage (up,
						pos.x, pos.y + (int) (80 * (1 - alpha)),
						pos.x + 60, pos.y + 80,
						0, 0,
						60, (int) (80 * alpha),
						panel);
					else g.drawImage (up,
						pos.x, pos.y,
						pos.x + 60, pos.y + (int) (80 * (1 - alpha)),
						0, (int) (80 * alpha),
						60, 80,
						panel);
					break;
				}
				case POWER_DOWN: {
					BufferedImage down = manager.get ("grp\\down.png");
					// Mirror of the rising arrow: in the first half the image's bottom rows enter
					// from the top edge, and in the second half it slides down and leaves through
					// the bottom.
					if (frame < (TIME_ON_FPS / 2)) g.drawImage (down,
						pos.x, pos.y,
						pos.x + 60, pos.y + (int) (80 * alpha),
						0, (int) (80 * (1 - alpha)),
						60, 80,
						panel);
					else g.drawImage (down,
						pos.x, pos.y + (int) (80 * alpha),
						pos.x + 60, pos.y + 80,
						0, 0,
						60, (int) (80 * (1 - alpha)),
						panel);
					break;
				}
			}
		}
		++ frame;
	}
	
	public void error (Exception e) {}
	
	public Field getField () {
		// Returns null for an owner outside the current player list.
		if (0 <= owner && owner < Game.getPlayers().size ()) {
			return Game.getPlayers().get (owner).getField ();
		} else return null;
	}
	public int getIndex () { return index; }
}
