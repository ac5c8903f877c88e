/*
 * Full-screen battle overlay shown for a fixed number of frames. display records the two monsters,
 * resets frame to 0 and calls SynchroManager.lock on the BATTLE name. While frame is below
 * ANIMATION_FRAME in the PLAYING step, both activity checks hold, controll advances frame once per
 * call, and draw fades the weaker side. c_exit makes the matching unlock call.
 */
package jp.solvania.game.things;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Map;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.card.Monster;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.system.ImageManager;
import jp.solvania.system.SynchroManager;

public class BattleWindow implements Thing {

	private static BattleWindow instance = new BattleWindow();

	public static BattleWindow getInstance() {
		return instance;
	}

	/**
	 * Length of the overlay in frames; frame starts at this value, so the window stays inactive
	 * until display is called.
	 */
	private static final int ANIMATION_FRAME = 60;

	private static final String BATTLE = "BATTLE";

	private ImageManager manager;

	private Monster attacker;
	private Monster blocker;
	private int frame;

	private BattleWindow() {
		this.manager = ImageManager.getInstance();
		this.frame = ANIMATION_FRAME;
	}

	@Override
	public boolean c_activity() {
		if ( Scene.getScene() == Scene.GAME && Game.getStep() == Step.PLAYING && frame < ANIMATION_FRAME)
			return true;
		return false;
	}

	@Override
	public void c_exit() {
		SynchroManager.unlock(BATTLE);
	}

	@Override
	public void c_init() {
	}

	@Override
	public int c_level() {
		return 0;
	}

	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point) {
		++frame;
	}

	@Override
	public boolean d_activity() {
		if ( Scene.getScene() == Scene.GAME && Game.getStep() == Step.PLAYING && frame < ANIMATION_FRAME)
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
		return 41;
	}

	public void display(Monster attacker, Monster blocker) {
		this.attacker = attacker;
		this.blocker = blocker;
		this.frame = 0;
		// A failure to lock is only printed, and the overlay still runs.
		try {
			SynchroManager.lock(BATTLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void draw(Graphics2D g) {
		//Back
		g.setComposite(AlphaComposite.SrcOver.derive(0.5f));
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, panel.getWidth(), panel.getHeight());
		//Attacker
		if (attacker.power() > blocker.power())
			g.setComposite(AlphaComposite.SrcOver);
		else
			g.setComposite(AlphaComposite.SrcOver.derive(1 - (float)frame/ANIMATION_FRAME));
		// Drawn with the composite chosen just above: the attacker stays opaque only when its
		// power is strictly greater. Otherwise its alpha is 1 - frame/60, for example 0.5 at frame
		// 30, so on equal power both sides fade.
		BufferedImage img = manager.get(attacker.img());
		// (W/2 - w)/2 centres the image on the left quarter line, giving x = W/4 - w/2.
		g.drawImage(img,(ApplicationDefine.WINDOW.width / 2 - img.getWidth()) / 2, (ApplicationDefine.WINDOW.height - img.getHeight()) / 2,panel);
		BufferedImage icon = manager.get("grp\\attack.png");
		g.drawImage(icon,(ApplicationDefine.WINDOW.width / 2 - icon.getWidth()) / 2, (ApplicationDefine.WINDOW.height - icon.getHeight()) / 2,panel);
		//Blocker
		if (attacker.power() < blocker.power())
			g.setComposite(AlphaComposite.SrcOver);
		else
			g.setComposite(AlphaComposite.SrcOver.derive(1 - (float)frame/ANIMATION_FRAME));
		img = manager.get(blocker.img());
		// (1.5W - w)/2 centres it on the three-quarter line, mirroring the attacker.
		g.drawImage(img,(int)((ApplicationDefine.WINDOW.width * 1.5 - img.getWidth()) / 2), (ApplicationDefine.WINDOW.height - img.getHeight()) / 2,panel);
		icon = manager.get("grp\\guard.png");
		g.drawImage(icon,(int)((ApplicationDefine.WINDOW.width * 1.5 - icon.getWidth()) / 2), (ApplicationDefine.WINDOW.height - icon.getHeight()) / 2,panel);
	}

	@Override
	public void error(Exception e) {

	}
}
