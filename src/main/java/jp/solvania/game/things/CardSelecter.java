/*
 * Modal card chooser drawn over the game. select resets the per-card lists, places every card at
 * the right edge with its target spread across the middle row, and calls Mode.lock(Mode.CARD). In
 * CARD mode, controll slides each card toward its target and grows the hovered one; a left click
 * stores choice and calls Mode.unlock. After lock returns, select restores the previous mode and
 * returns the card at choice.
 */
package jp.solvania.game.things;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Define;
import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.card.Card;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.system.ExtraMethod;
import jp.solvania.system.ImageManager;

public class CardSelecter implements Thing {

	private static CardSelecter instance = new CardSelecter();

	public static CardSelecter getInstance() {
		return instance;
	}

	private static ImageManager manager = ImageManager.getInstance();

	/**
	 * Per-card scale factor used by draw, kept between 1/6 and 1.
	 */
	private List<Double> alphas;

	/**
	 * Card under the mouse this frame, or -1 if none.
	 */
	private int index;

	/**
	 * The clicked index that select returns. The next frame resets index before select may read
	 * it, but leaves this.
	 */
	private int choice;

	/**
	 * points holds the current card centres and nexts their targets; both run parallel to
	 * elements.
	 */
	private List<Point> points;
	private List<Point> nexts;
	private List<Card> elements;
	private String title;

	private CardSelecter() {
		this.alphas = new ArrayList<Double>();
		this.index = -1;
		this.points = new ArrayList<Point>();
		this.nexts = new ArrayList<Point>();
	}

	@Override
	public boolean c_activity() {
		if (	Scene.getScene() == Scene.GAME &&
				Game.getStep() == Step.PLAYING &&
				Mode.getMode() == Mode.CARD
			)
			return true;
		return false;
	}

	@Override
	public void c_exit() {
	}

	@Override
	public void c_init() {

	}

	@Override
	public int c_level() {
		return 81;
	}

	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point) {
		index = -1;
		for (int i = 0; i < elements.size(); ++i) {
			Point pos = points.get(i);
			Point next = nexts.get(i);
			// The hit box is a 60 by 80 rectangle centred on the card's current point.
			if (ExtraMethod.isIn(mouse_point.x, mouse_point.y, pos.x - 30, pos.y - 40, 60, 80)) {
				this.index = i;
				if (mouses.get(MouseEvent.BUTTON1) == Input.PRESS) {
					this.choice = i;
					Mode.unlock();
				}
			}
			// direction toward the target position
			double vx, vy;
			vx = next.getX() - pos.getX();
			vy = next.getY() - pos.getY();

			// limit the step to the movement speed
			double r = Math.sqrt( Math.pow(vx,2) + Math.pow(vy,2) );

			// Moves at most 8 pixels per frame, so with an 800-wide window the trip from x 800 to
			// 180 takes about 78 frames. Point fields are ints, so += drops the fraction.
			if ( 8 < r ) {
				vx /= r;
				vy /= r;
				vx *= 8;
				vy *= 8;
			}

			pos.x += vx;
			pos.y += vy;

			if (index == i) {
				// Eases by at most 0.02 per frame, so growing from 1/6 to full size takes about 42
				// frames.
				double n = 1 - alphas.get(i);
				if (0.02 < Math.abs(n)) n = 0.02 * Math.signum(n);
				alphas.set(i, alphas.get(i) + n);
			}
			else {
				double n = 1./6 - alphas.get(i);
				if (0.02 < Math.abs(n)) n = 0.02 * Math.signum(n);
				alphas.set(i, alphas.get(i) + n);
			}
		}
	}

	@Override
	public boolean d_activity() {
		if ( Mode.getMode() == Mode.CARD && Game.getStep() == Step.PLAYING && Scene.getScene() == Scene.GAME)
			return true;
		return false;
	}

	@Override
	public void d_exit() {
	}

	@Override
	public void d_init() {
	}

	@Override
	public int d_level() {
		return 81;
	}

	@Override
	public void draw(Graphics2D g) {
		g.setComposite(AlphaComposite.SrcOver.derive(0.5f));
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, panel.getWidth(), panel.getHeight());
		g.setComposite(AlphaComposite.SrcOver);
		g.setColor(Color.WHITE);
		g.setFont(Define.NORMAL_FONT);
		ExtraMethod.drawStringCenter(g, title, ApplicationDefine.WINDOW.width / 2, ApplicationDefine.WINDOW.height / 4);
		for (int i = 0; i < elements.size(); ++i) {
			Card card = elements.get(i);
			Point pos = points.get(i);
			double a = alphas.get(i);
			BufferedImage img = manager.get(card.img());
			// The alpha value scales the image about its centre rather than setting transparency.
			g.drawImage(img, (int)(pos.x - img.getWidth() * a / 2.), (int)(pos.y - img.getHeight() * a / 2.), (int)(img.getWidth() * a), (int)(img.getHeight() * a), panel);
		}
	}

	@Override
	public void error(Exception e) {
	}

	/**
	 * synchronized lets only one selection run at a time on the shared instance; an empty list
	 * returns null without touching any state.
	 */
	public synchronized Card select(String title, List<Card> elements) {
		if (elements.isEmpty())
			return null;
		this.points.clear();
		this.nexts.clear();
		this.alphas.clear();
		for (int i = 0; i < elements.size(); ++i) {
			this.points.add(new Point( ApplicationDefine.WINDOW.width, ApplicationDefine.WINDOW.height / 2));
			// Targets span x 180 to W - 180 with integer spacing, so W 800 and three cards give
			// 180, 400 and 620. A single card goes to the centre.
			if (1 < elements.size())
				this.nexts.add(new Point(180 + i * ((ApplicationDefine.WINDOW.width - 360) / (elements.size() - 1)), ApplicationDefine.WINDOW.height / 2));
			else
				this.nexts.add(new Point(ApplicationDefine.WINDOW.width / 2,ApplicationDefine.WINDOW.height / 2));
			this.alphas.add(1./6);
		}
		this.index = -1;
		this.title = title;
		this.elements = elements;
		Mode before = Mode.getMode();
		Mode.lock(Mode.CARD);
		// Runs once lock returns; the earlier mode is restored before choice is read.
		Mode.setMode(before);
		return elements.get(choice);
	}
}
