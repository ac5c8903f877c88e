/*
 * Lets the player pick a deck from the names held by Deck and, in editable mode, create or delete
 * decks. A caller runs select(), which enters DECK_SELECT through Scene.lock and returns chosen.
 * controll runs per frame: it hit-tests the names, keeps the hovered deck in selected for draw's
 * preview, and on a left click or Escape sets chosen and calls Scene.unlock. The delete and naming
 * dialogs run on their own threads and rebuild list from Deck when they finish.
 */
package jp.solvania.application.thing.deckedit;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Scene;
import jp.solvania.deck.Deck;
import jp.solvania.game.Game;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.system.ExtraMethod;
import jp.solvania.system.ImageManager;

public class DeckSelecter implements Thing {

	private static DeckSelecter instance = new DeckSelecter();

	public static DeckSelecter getInstance() {
		return instance;
	}

	private Deck deck = Deck.getInstance();
	private int index = -1;
	/**
	 * Deck names in deck.keySet() order, rebuilt by c_init and the dialog threads; screen row cnt
	 * shows list.get(cnt).
	 */
	private List<String> list = new ArrayList<String>();
	private List<String> selected = new ArrayList<String>();
	/**
	 * The deck that select returns. Only a click or Escape sets it, so the frames that run before
	 * select reads it cannot change it from the hover position.
	 */
	private List<String> chosen;

	/**
	 * Set by select; allows creating and deleting decks and finishing on decks that
	 * Game.checkUsable rejects.
	 */
	private boolean editable;

	@Override
	public boolean c_activity() {
		if (Scene.getScene() != Scene.DECK_SELECT)
			return false;
		return true;
	}

	@Override
	public void c_exit() {
	}

	@Override
	public void c_init() {
		list.clear();
		list.addAll(deck.keySet());
	}

	@Override
	public int c_level() {
		return 0;
	}

	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses,
			Point mouse_point) {

		index = -1;

		FontMetrics metrics = panel
				.getFontMetrics(ApplicationDefine.SELECT_FONT);
		for (int cnt = 0; cnt < list.size(); cnt++) {
			String title = list.get(cnt);
			// Row cnt spans one line from y = cnt * line height at x 0, as wide as the name; with
			// a 30 px line, row 2 starts at y = 60.
			if (ExtraMethod.isIn(mouse_point.x, mouse_point.y, 0, cnt
					* metrics.getHeight(), metrics.stringWidth(title),
					metrics.getHeight()))
				index = cnt;
		}

		if (index >= 0 && index < list.size())
			selected = deck.get(list.get(index));
		else
			selected = null;

		if (mouses.get(MouseEvent.BUTTON1) == Input.PRESS) {
			// In non-editable mode a deck that is not usable is still stored here but the scene
			// stays locked, so a later click or Escape replaces it.
			chosen = selected;
			if (selected != null) {
				if (editable)
					Scene.unlock();
				else {
					if (Game.checkUsable(selected))
						Scene.unlock();
				}
			}
		}

		// right click deletes the hovered deck after confirmation
		if ((index >= 0 && index < list.size()) && editable) {
			if (mouses.get(MouseEvent.BUTTON3) == Input.PRESS) {
				final String target = list.get(index);
				// The confirm dialog blocks, so it runs on its own thread; target is captured now
				// because index is recomputed every frame.
				new Thread() {
					@Override
					public void run() {
						if (JOptionPane.showConfirmDialog(panel, new StringBuilder()
								.append(target).append("を削除しますか?").toString(),
								"Force of Elements", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							deck.remove(target);
							list.clear();
							list.addAll(deck.keySet());
						}
					}
				}.start();
			}
		}

		if (keys.get(KeyEvent.VK_SPACE) == Input.PRESS) {
			// Runs on its own thread because the input dialog blocks; in non-editable mode the
			// thread returns without showing it.
			new Thread() {

				@Override
				public void run() {
					if (!editable)
						return;
					String name = JOptionPane.showInputDialog(panel,
							"新しいデッキ名を入力してください", "Force of Elements",
							JOptionPane.PLAIN_MESSAGE);
					// A cancelled dialog returns null; both null and empty names add nothing, and an
					// existing name keeps its deck.
					if (name == null)
						return;
					if (name.isEmpty())
						return;
					deck.putIfAbsent(name, new ArrayList<String>());
					list.clear();
					list.addAll(deck.keySet());
				}

			}.start();
		}

		if (keys.get(KeyEvent.VK_ESCAPE) == Input.PRESS) {
			chosen = null;
			Scene.unlock();
		}

	}

	@Override
	public boolean d_activity() {
		if (Scene.getScene() != Scene.DECK_SELECT)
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
		return 0;
	}

	@Override
	public void draw(Graphics2D g) {

		ImageManager manager = ImageManager.getInstance();

		g.drawImage(manager.get("grp\\select_back.png"), 0, 0, panel);

		g.setFont(ApplicationDefine.SELECT_FONT);
		FontMetrics metrics = g.getFontMetrics();

		for (int cnt = 0; cnt < list.size(); cnt++) {
			String next = list.get(cnt);
			if (cnt == index) {
				g.setColor(Color.BLUE);
				g.fillRect(0, metrics.getHeight() * cnt,
						metrics.stringWidth(next), metrics.getHeight());
			}
			// Black marks decks that Game.checkUsable accepts, red the rest.
			if (Game.checkUsable(deck.get(list.get(cnt))))
				g.setColor(Color.BLACK);
			else
				g.setColor(Color.RED);

			// fillRect takes the row's top but drawString takes the baseline, so the ascent is
			// added to line text up with its highlight.
			g.drawString(next, 0,
					(cnt * metrics.getHeight() + metrics.getAscent()));

		}

		if (selected != null) {
			g.setFont(ApplicationDefine.DATA_FONT);
			FontMetrics dataMetrics = g.getFontMetrics();
			for (int cnt = 0; cnt < selected.size(); cnt++) {
				String next = selected.get(cnt);
				if (Game.checkUsable(selected))
					g.setColor(Color.WHITE);
				else
					g.setColor(Color.RED);

				g.drawString(next, ApplicationDefine.WINDOW.width / 2, (cnt
						* dataMetrics.getHeight() + dataMetrics.getAscent()));

			}
		}

	}

	@Override
	public void error(Exception e) {
	}

	/**
	 * Synchronized so only one caller runs it at a time. Returns the deck that controll left in
	 * chosen once Scene.lock() returns; that is null after Escape.
	 */
	public synchronized List<String> select(boolean editable) {
		this.editable = editable;
		selected = null;
		// Clearing chosen stops an earlier call's result from being returned.
		chosen = null;
		Scene.lock(Scene.DECK_SELECT);
		return chosen;
	}

}
