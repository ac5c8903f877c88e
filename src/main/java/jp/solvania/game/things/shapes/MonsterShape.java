/*
 * Draws each monster card on a player's field and animates it toward its slot, flipping it from
 * back to face and turning it while the monster is shifted. Each shape registers in a static list
 * and is found by its owner's field and slot index; EventEffect uses the same lookup to sit on top
 * of a card. Each draw call moves position, flip progress and spin one step toward their targets,
 * so the card glides rather than jumps. When a monster moves between fields, shiftPlace and
 * shiftSort copy animation state between shapes so cards slide from where they were.
 */
package jp.solvania.game.things.shapes;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.solvania.application.GameDefine;
import jp.solvania.application.Scene;
import jp.solvania.game.Field;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.card.Monster;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.game.player.Player;
import jp.solvania.game.things.CommandSelecter;
import jp.solvania.game.things.Mode;
import jp.solvania.game.things.MonsterSelecter;
import jp.solvania.system.ExtraColor;
import jp.solvania.system.ImageManager;

public class MonsterShape implements Thing {
    
    private static ImageManager manager = ImageManager.getInstance ();
    
    private static List<MonsterShape> shapes = new ArrayList<MonsterShape> ();
    
    public static List<MonsterShape> getShapes () {
        return Collections.unmodifiableList (shapes);
    }
    
    /**
     * Sends every registered shape back to the deck position, passed through CardShape.shiftPoint
     * for cards not owned by the viewing player, so later draws glide each one out again.
     */
    public static void initialize () {
        for (MonsterShape p : shapes) {
            p.getPos ().setLocation (GameDefine.DECK_X, GameDefine.DECK_Y);
            if (p.getOwner () != Game.getView ()) CardShape.shiftPoint (p.getPos ());
        }
    }
    
    public static MonsterShape search (Field f, int index) {
        for (MonsterShape m : shapes) {
            // Matches on getIndex(), which wraps the stored index modulo 40, so a shape built with
            // index 45 answers for slot 5.
            if (m.getField () == f && index == m.getIndex ()) return m;
        }
        return null;
    }
    
    public static void shiftPlace (int index, Field src, Field dst) {
        MonsterShape source = search (src, index);
        // The shape at dst.size(), one past dst's current last slot, takes over the leaving card's
        // position, flip and spin so it appears to move from its old place; shiftSort then closes
        // the gap in src.
        MonsterShape target = search (dst, dst.size ());
        if (source != null && target != null) {
            target.pos.setLocation (source.pos);
            target.alpha = source.alpha;
            target.spin = source.spin;
            shiftSort (index, src);
        } else return;
    }
    
    public static void shiftSort (int index, Field f) {
        // Walks upward so each shape copies its follower before the follower is itself
        // overwritten; with size 4 and index 1, slot 1 takes slot 2's state and slot 2 takes slot
        // 3's. Spin is not carried over. A shape must exist for every slot in that range.
        for (int c = index; c < f.size () - 1; ++c) {
            MonsterShape current = search (f, c + 0);
            MonsterShape following = search (f, c + 1);
            current.pos.setLocation (following.pos);
            current.alpha = following.alpha;
        }
    }
    
    /**
     * Position in Game.getPlayers(); out of range makes getOwner and getField return null.
     */
    private int owner;
    protected int index;
    private Point pos;
    /**
     * Target slot position, recomputed at the start of each draw.
     */
    private Point next;
    // 0から1に変化
    private double alpha, spin;
    
    public MonsterShape (int to, int at) {
        alpha = 0;
        index = 0;
        pos = new Point ();
        next = new Point ();
        
        spin = 0;
        
        owner = to;
        index = at;
        pos.setLocation (GameDefine.DECK_X, GameDefine.DECK_Y);
        if (getOwner () != Game.getView ()) CardShape.shiftPoint (pos);
        shapes.add (this);
    }
    
    @Override
    public boolean c_activity () {
        // Checked first because getField would be null for a missing owner.
        if (getOwner () == null) return false;
        if (Scene.getScene () == Scene.GAME && Game.getStep () == Step.PLAYING &&
                0 <= getIndex () && getIndex () < getField ().size ()) return true;
        else return false;
    }

    @Override
    public void c_exit () {}

    @Override
    public void c_init () {}

    @Override
    public int c_level () { return 0; }

    @Override
    public void controll (Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point) {
        // Hit-tests the 60x80 card box and reacts only to a left-button press; modes other than
        // MONSTER and NONE ignore the click.
        if (pos.x <= mouse_point.x && pos.y <= mouse_point.y &&
            mouse_point.x < pos.x + 60 && mouse_point.y < pos.y + 80 &&
            mouses.get (MouseEvent.BUTTON1) == Input.PRESS) {
            switch (Mode.getMode ()) {
                case MONSTER: {
                    MonsterSelecter.getInstance ().set (getMonster ());
                    break;
                }
                case NONE: {
                    CommandSelecter.getInstance ().command (getMonster ());
                    break;
                }
            }
        }
    }
    
    public void copy (MonsterShape target) {
        pos.setLocation (target.pos);
        alpha = target.alpha;
        spin = target.spin;
    }

    @Override
    public boolean d_activity () {
        if (getOwner () == null) return false;
        // Unlike c_activity this ignores the game step, so cards stay visible outside the playing
        // step while accepting no input.
        if (Scene.getScene () == Scene.GAME &&
                0 <= getIndex () && getIndex () < getField ().size ()) return true;
        else return false;
    }

    @Override
    public void d_exit () {}

    @Override
    public void d_init () {}

    /**
     * The slot index is the draw level, which EventEffect raises by one for its overlay.
     */
    @Override
    public int d_level () { return getIndex (); }

    @Override
    public void draw (Graphics2D g) {
        translation (next);
        if (getOwner () != Game.getView ()) CardShape.shiftPoint (next);
        
        // 目標位置へ, 1フレームに最大8ずつ近づける.
        double d_diff_x = next.getX () - pos.getX (), d_diff_y = next.getY () - pos.getY ();
        double d_absl = Math.sqrt (Math.pow (d_diff_x, 2) + Math.pow (d_diff_y, 2));
        
        {
            double d_vecf_x = d_diff_x, d_vecf_y = d_diff_y;
            
            // Moves at most 8 pixels per frame; a gap of (30, 40) has length 50 and gives a step
            // of (4.8, 6.4). Shorter gaps are closed in one step.
            if (8.0 < d_absl) {
                
                d_vecf_x /= d_absl;
                d_vecf_y /= d_absl;
                
                d_vecf_x *= 8.0;
                d_vecf_y *= 8.0;
            }
            // The compound assignment truncates back to int, so that step moves pos by (4, 6).
            pos.x += d_vecf_x;
            pos.y += d_vecf_y;
        }
        
        {
            // 絶対値を0.02(追加後は変化量)にする.
            double d_alpha = 1.0 - alpha;
            if (0.02 < Math.abs (d_alpha)) d_alpha = 0.02 * Math.signum (d_alpha);
            // Starting from 0, the card needs 50 frames to reach alpha 1.
            alpha += d_alpha;
        }
        
        {
            // Target spin is a quarter turn while the monster is shifted and 0 otherwise; at 0.02
            // rad per frame a full quarter turn takes about 79 frames.
            double d_spin = ((getMonster ().isShift ()) ? Math.PI / 2 : 0) - spin;
            if (0.02 < Math.abs (d_spin)) d_spin = 0.02 * Math.signum (d_spin);
            spin += d_spin;
        }
        
        // 60x80の画像が回転中心から外れるので, 補正する.
        if (getOwner () == Game.getView ()) {
            g.rotate (spin, pos.x + (60 / 2), pos.y + (80 / 2));
        } else {
            g.rotate (spin + Math.PI, pos.x + (60 / 2), pos.y + (80 / 2));
        }
            
            Monster m = getMonster ();
            MonsterSelecter ms = MonsterSelecter.getInstance ();
            // A selected card gets the cursor image at twice the card size, centred on the card.
            if (ms.getElements ().contains (m) && ms.d_activity ()) {
                g.setColor (ExtraColor.IVORY_WHITE);
                g.drawImage (manager.get ("grp\\カーソル.png"),
                        pos.x - 30, pos.y - 40, 60 * 2, 80 * 2, panel);
            }
            // Flips about the card's vertical centre line: at alpha 0.75 the face is 30 wide and
            // starts 15 in, at alpha 1 it fills all 60; at alpha 0.25 the back is also 30 wide and
            // 15 in, shrinking to zero width at 0.5.
            if (0.5 < alpha) {
                g.drawImage (manager.get (m.img()),
                        (int) (pos.x + 60 * (1.0 - alpha)), pos.y, (int) (60 * (alpha - 0.5) * 2), 80, panel);
            } else {
                g.drawImage (manager.get ("grp\\back.png"),
                        (int) (pos.x + 60 * (alpha - 0.0)), pos.y, (int) (60 * (0.5 - alpha) * 2), 80, panel);
            }
    }

    @Override
    public void error (Exception e) {}
    
    public double getAlpha () { return alpha; }
    
    private Field getField () {
        if (0 <= owner && owner < Game.getPlayers ().size ()) {
            return Game.getPlayers ().get (owner).getField ();
        } else return null;
    }
    
    /**
     * Wraps the stored index into 0 to 39; this wrapped value is used for lookup, range checks and
     * layout.
     */
    public int getIndex () { return index % 40; }
    
    public Monster getMonster () {
        // Expects a valid owner and an index inside the field, the range that c_activity and
        // d_activity test.
        return getField ().get (getIndex ());
    }

    public Player getOwner () {
        List<Player> p = Game.getPlayers ();
        if (0 <= owner && owner < p.size ()) return p.get (owner);
        else return null;
    }

    public Point getPos () { return pos; }

    public double getSpin () { return spin; }
    
    public void setAlpha (double alpha) {
        this.alpha = alpha;
    }
    
    public void setSpin (double spin) {
        this.spin = spin;
    }
    
    private void translation (Point pos) {
        // Spreads n cards evenly: with step = (FIELD_WIDTH - 60) / (n + 1) in integer division,
        // slot i sits at x = 120 + (i + 1) * step, so three cards fall at one, two and three
        // quarters of that width past 120.
        pos.setLocation (
            120 + (GameDefine.FIELD_WIDTH - 60) / (getField ().size () + 1) + getIndex () * ((GameDefine.FIELD_WIDTH - 60) / (getField ().size () + 1)),
            GameDefine.FIELD_Y
        );
    }
}
