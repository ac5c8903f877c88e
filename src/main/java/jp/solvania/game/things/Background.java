/*
 * Paints the game table behind everything else during the GAME scene. draw lays down the
 * background image, then calls drawZone once per player. drawZone rotates the whole board by a
 * half turn per index, so even indices sit at the bottom and odd ones at the top. It then paints
 * the four area panels and labels them with the player's name and remaining deck count. Input
 * handling serves only the debug key.
 */
package jp.solvania.game.things;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Define;
import jp.solvania.application.GameDefine;
import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.game.player.Player;
import jp.solvania.system.ExtraMethod;
import jp.solvania.system.ImageManager;

public class Background implements Thing {

	private static Background instance = new Background();

	public static Background getInstance() {
		return instance;
	}

	private static ImageManager manager = ImageManager.getInstance();

	private Background() {
	}

	@Override
	public boolean c_activity() {
		if (Scene.getScene()==Scene.GAME)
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
		return 0;
	}

	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point) {
		// 開発用: -Djp.solvania.debug=true で起動した時だけ、スペースキーで最初のプレイヤーのデッキを引き切る
		if (Boolean.getBoolean("jp.solvania.debug") && keys.get(KeyEvent.VK_SPACE) == Input.PRESS)
			while (Game.getPlayers().get(0).draw());
	}

	@Override
	public boolean d_activity() {
		if (Scene.getScene()==Scene.GAME)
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
		return 0;
	}

	@Override
	public void draw(Graphics2D g) {
		g.drawImage(manager.get("grp\\game_back.png"),0,0,panel);
		List<Player> players = Game.getPlayers();
		for (int i = 0; i < players.size(); ++i)
			drawZone(g, i);
	}

	private void drawZone(Graphics2D g, int index) {
		// Reset the transform on every call; without it the rotations of earlier players would
		// pile up.
		g.setTransform(ExtraMethod.DEFAULT_TRANSLATE);
		g.rotate((Math.PI * index), panel.getWidth() / 2, panel.getHeight() / 2);
		g.drawImage(manager.get("grp\\リアパネル.png"),120,GameDefine.HAND_Y,GameDefine.HAND_WIDTH,80,panel);
		g.drawImage(manager.get("grp\\リアパネル.png"),120,GameDefine.FIELD_Y,GameDefine.FIELD_WIDTH,80,panel);
		g.drawImage(manager.get("grp\\リアパネル.png"),GameDefine.DECK_X,GameDefine.DECK_Y,60,80,panel);
		g.drawImage(manager.get("grp\\リアパネル.png"),GameDefine.GRAVE_X,GameDefine.GRAVE_Y,60,80,panel);
		g.setComposite(AlphaComposite.SrcOver);
		g.setColor(Color.BLACK);
		g.setFont(Define.NORMAL_FONT);
		List<Player> players = Game.getPlayers();
		// Offsets by the viewer's position, so index 0 is always the viewing player. With two
		// players and the view at 1, index 0 shows player 1 at the bottom and index 1 shows player
		// 0 at the top.
		Player p = players.get((index + players.indexOf(Game.getView())) % players.size());
		FontMetrics metrics = g.getFontMetrics();
		// A second half turn about the text row. For odd indices the two turns cancel, so the name
		// and count read upright but move up by the panel height less one text line.
		g.rotate((Math.PI * index), panel.getWidth() / 2, panel.getHeight() - metrics.getHeight() / 2);
		ExtraMethod.drawString(g,p.getName(),0,ApplicationDefine.WINDOW.height-metrics.getHeight(),0);
		String text = new StringBuilder("デッキ残り枚数:").append(p.getDeck().size()).append("枚").toString();
		ExtraMethod.drawString(g,text,ApplicationDefine.WINDOW.width - metrics.stringWidth(text),ApplicationDefine.WINDOW.height - metrics.getHeight(),0);
	}

	@Override
	public void error(Exception e) {

	}
}
