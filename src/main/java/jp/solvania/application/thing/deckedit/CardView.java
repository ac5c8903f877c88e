/*
 * Shows one card as an overlay on the deck-edit scene. view(card) opens it, and it stays active
 * for control and drawing until a left click closes it. Each controll pass hit-tests the skill and
 * ability names listed in the right half of the window and stores the hovered one in skill_index
 * or ability_index and in effect. draw reads that state to highlight the row and to fill the left
 * half. Hit boxes and drawn text share one row layout: row 0 is the "[Skill]" header, skill c is
 * on row c + 1, and abilities follow abilityRow().
 */
package jp.solvania.application.thing.deckedit;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Map;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Define;
import jp.solvania.application.Scene;
import jp.solvania.game.Effect;
import jp.solvania.game.card.Card;
import jp.solvania.game.card.ability.Ability;
import jp.solvania.game.card.skill.Skill;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.system.ExtraMethod;
import jp.solvania.system.ImageManager;

public class CardView implements Thing {

	private static CardView instance = new CardView();

	public static CardView getInstance() {
		return instance;
	}

	/**
	 * The skill or ability under the mouse in the last controll pass, or null; while set, draw
	 * shows its name and text instead of the card image.
	 */
	private Effect effect = null;

	private ImageManager manager = ImageManager.getInstance();

	private Card card;

	/**
	 * Indexes into card.skills() and card.abilities() of the hovered entry, or -1 for none.
	 */
	private int ability_index, skill_index;

	private boolean view = false;

	private CardView() {
	}

	@Override
	public boolean c_activity() {
		// A change of scene alone does not clear view, so an open card is hidden on other scenes
		// and shows again on returning to deck edit.
		if (!view)
			return false;
		if (Scene.getScene() != Scene.DECK_EDIT)
			return false;
		return true;
	}

	@Override
	public void c_exit() {
		view = false;
	}

	@Override
	public void c_init() {
	}

	@Override
	public int c_level() {
		return 0;
	}

	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses,
			Point mouse_point) {

		if (mouses.get(MouseEvent.BUTTON1) == Input.PRESS)
			view = false;

		// Metrics for NORMAL_FONT, the font draw uses for the list, so hit boxes match the drawn
		// widths and row heights.
		FontMetrics metrics = panel.getFontMetrics(Define.NORMAL_FONT);

		// Reset every pass, so moving off all names brings the card image back.
		skill_index = -1;
		effect = null;
		if (card.skills().length > 0) {
			for (int c = 0; c < card.skills().length; c++) {
				Skill skill = card.skills()[c];
				// Skill c's box starts at half the window width, on the row from y = (c + 1) *
				// line height, as wide as its name; with a 20 px line, skill 0's row starts at y =
				// 20.
				if (ExtraMethod.isIn(mouse_point.x, mouse_point.y,
						(ApplicationDefine.WINDOW.width / 2), (c + 1)
								* metrics.getHeight(),
						metrics.stringWidth(skill.name()),
						metrics.getHeight())) {
					skill_index = c;
					effect = card.skills()[c];
				}
			}
		}

		ability_index = -1;
		if (card.abilities().length > 0) {
			for (int c = 0; c < card.abilities().length; c++) {
				Ability ability = card.abilities()[c];
				// Abilities follow their header. With 2 skills, the header is on row 3 and ability
				// 0 on row 4, starting at y = 4 * line height.
				if (ExtraMethod.isIn(mouse_point.x, mouse_point.y,
						(ApplicationDefine.WINDOW.width / 2), (c + 1 + abilityRow())
								* metrics.getHeight(),
						metrics.stringWidth(ability.name()),
						metrics.getHeight())) {
					ability_index = c;
					effect = card.abilities()[c];
				}
			}
		}

	}

	@Override
	public boolean d_activity() {
		if (!view)
			return false;
		if (Scene.getScene() != Scene.DECK_EDIT)
			return false;
		return true;
	}

	@Override
	public void d_exit() {
	}

	@Override
	public void d_init() {
	}

	@Override
	public int d_level() {
		return 41;
	}

	@Override
	public void draw(Graphics2D g) {

		// dim the whole panel behind the card view
		g.setComposite(AlphaComposite.SrcOver.derive(0.5f));
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, panel.getWidth(), panel.getHeight());
		// Back to full opacity so the highlight, names and image are drawn solid.
		g.setComposite(AlphaComposite.SrcOver);

		g.setFont(Define.NORMAL_FONT);

		FontMetrics metrics = g.getFontMetrics();

		// highlight the hovered skill or ability
		g.setColor(Color.BLUE);
		// Highlights use the same origin, row and width as the hit test and are filled before the
		// text, so the white names stay on top.
		if (skill_index >= 0)
			g.fillRect((ApplicationDefine.WINDOW.width / 2), metrics
					.getHeight()
					* (skill_index + 1), metrics.stringWidth(card.skills()[skill_index]
					.name()), metrics.getHeight());
		if (ability_index >= 0)
			g.fillRect((ApplicationDefine.WINDOW.width / 2), metrics
					.getHeight()
					* (ability_index + abilityRow() + 1), metrics
					.stringWidth(card.abilities()[ability_index].name()),
					metrics.getHeight());

		g.setColor(Color.WHITE);

		if (card.skills().length > 0) {
			ExtraMethod.drawString(g, "[Skill]",
					(ApplicationDefine.WINDOW.width / 2), 0, 0);
			for (int c = 0; c < card.skills().length; c++) {
				Skill skill = card.skills()[c];
				ExtraMethod.drawString(g, skill.name(),
						(ApplicationDefine.WINDOW.width / 2), 0, c + 1);
			}
		}
		if (card.abilities().length > 0) {
			ExtraMethod.drawString(g, "[Ability]",
					(ApplicationDefine.WINDOW.width / 2), 0,
					abilityRow());
			for (int c = 0; c < card.abilities().length; c++) {
				Ability ability = card.abilities()[c];
				ExtraMethod.drawString(g, ability.name(),
						(ApplicationDefine.WINDOW.width / 2), 0,
						c + 1 + abilityRow());
			}
		}

		// left half: card image, or the hovered effect's name and text
		if (effect == null) {
			// Centered within the left half: with an 800-wide window and a 200-wide image, x =
			// (400 - 200) / 2 = 100; y centers on the full height.
			BufferedImage img = manager.get(card.img());
			g.drawImage(img,
					(ApplicationDefine.WINDOW.width / 2 - img.getWidth()) / 2,
					(ApplicationDefine.WINDOW.height - img.getHeight()) / 2,
					panel);
		} else {
			g.setFont(Define.BIG_FONT);
			FontMetrics bigMetrics = g.getFontMetrics();
			// The value drawStringSplit returns, times the big font's line height, gives the y
			// where the effect text starts below the name.
			int shift = ExtraMethod.drawStringSplit(g, 0, 0,
					ApplicationDefine.WINDOW.width / 2, effect.name());
			g.setFont(Define.NORMAL_FONT);
			ExtraMethod.drawStringSplit(g, 0, bigMetrics.getHeight() * shift,
					ApplicationDefine.WINDOW.width / 2, effect.text());
		}

	}

	@Override
	public void error(Exception e) {

	}

	/**
	 * The row of the "[Ability]" header: the one after the last skill, or row 0 with no skills.
	 */
	private int abilityRow() {
		return card.skills().length > 0 ? card.skills().length + 1 : 0;
	}

	/**
	 * Clearing effect keeps the previous card's text from showing before the next controll pass.
	 */
	public void view(Card card) {
		this.card = card;
		effect = null;
		view = true;
	}

}
