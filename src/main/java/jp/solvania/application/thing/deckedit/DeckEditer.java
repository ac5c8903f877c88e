/*
 * Holds the deck being edited and the card stock it draws from, and moves card names between the
 * two lists. edit() stores both lists, sorts them and switches to DECK_EDIT; c_init then sets up
 * the deck and stock image groups, which the numpad keys scroll. putToDeck and putToStock change
 * the lists, re-sort them, and pass each image of the groups through trans with an adjusted index.
 * cpy selects copy mode, where the stock never loses cards.
 */
package jp.solvania.application.thing.deckedit;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.system.ImageManager;

public class DeckEditer implements Thing {

	private static DeckEditer instance = new DeckEditer();

	public static DeckEditer getInstance() {
		return instance;
	}

	private List<String> deck, collection;
	/**
	 * When true, putToDeck copies from the stock and putToStock drops the card from the deck, so
	 * the stock list stays unchanged both ways.
	 */
	private boolean cpy = false;

	private DeckEditer() {
	}

	@Override
	public boolean c_activity() {
		if (Scene.getScene() != Scene.DECK_EDIT)
			return false;
		return true;
	}

	@Override
	public void c_exit() {
	}

	@Override
	public void c_init() {
		CardImageOnDeck.initialize();
		CardImageOnStock.initialize();
	}

	@Override
	public int c_level() {
		return 0;
	}

	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses,
			Point mouse_point) {

		if (keys.get(KeyEvent.VK_NUMPAD7) == Input.PRESS)
			CardImageOnDeck.shiftLeft();

		if (keys.get(KeyEvent.VK_NUMPAD9) == Input.PRESS)
			CardImageOnDeck.shiftRight();

		if (keys.get(KeyEvent.VK_NUMPAD1) == Input.PRESS)
			CardImageOnStock.shiftLeft();

		if (keys.get(KeyEvent.VK_NUMPAD3) == Input.PRESS)
			CardImageOnStock.shiftRight();

		if (keys.get(KeyEvent.VK_ESCAPE) == Input.PRESS) {
			// select runs on its own thread so controll returns at once; a chosen deck re-enters
			// edit with every card key of Game as the stock, and a null result goes to the title.
			new Thread() {

				@Override
				public void run() {
					List<String> selected = DeckSelecter.getInstance().select(
							true);
					if (selected != null)
						DeckEditer.getInstance().edit(
								selected,
								new ArrayList<String>(Game.getCards().keySet()),
								cpy);
					else
						Scene.setScene(Scene.TITLE);
				}

			}.start();
		}

	}

	@Override
	public boolean d_activity() {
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
		return 0;
	}

	@Override
	public void draw(Graphics2D g) {

		ImageManager manager = ImageManager.getInstance();
		
		g.drawImage(manager.get("grp\\select_back.png"), 0, -ApplicationDefine.WINDOW.height/2, panel);
		g.drawImage(manager.get("grp\\select_back.png"), 0, ApplicationDefine.WINDOW.height/2, panel);

		g.setComposite(AlphaComposite.SrcOver.derive(0.5f));

		g.setColor(Color.RED);

		g.fillRect(0, 0, ApplicationDefine.WINDOW.width,
				ApplicationDefine.WINDOW.height / 2);

		g.setColor(Color.BLUE);

		g.fillRect(0, ApplicationDefine.WINDOW.height / 2,
				ApplicationDefine.WINDOW.width, ApplicationDefine.WINDOW.height / 2);

	}

	@Override
	public void error(Exception e) {
	}

	public void edit(List<String> deck, List<String> collection, boolean cpy) {
		this.deck = deck;
		this.collection = collection;
		this.cpy = cpy;
		// Sorted in place, so the caller's lists are reordered too; the index updates in putToDeck
		// and putToStock rely on this sorted order.
		Collections.sort(deck);
		Collections.sort(collection);
		Scene.setScene(Scene.DECK_EDIT);
	}

	public List<String> getDeck() {
		// Read-only views over the live lists, so they show later moves.
		return Collections.unmodifiableList(deck);
	}

	public List<String> getStock() {
		return Collections.unmodifiableList(collection);
	}

	public void putToDeck(int index) {

		// Read before any removal so lastIndexOf can find where the name lands in the sorted deck.
		String value = collection.get(index);

		if (cpy)
			deck.add(collection.get(index));
		else
			deck.add(collection.remove(index));
		Collections.sort(deck);
		Collections.sort(collection);

		// collection側
		if (!cpy) {
			for (CardImageOnStock c : CardImageOnStock.getGroup()) {
				// Stock images at or past the taken slot, counting the group's shift_index, get
				// trans with index + 1; the rest keep their index.
				if (index <= c.getIndex() + CardImageOnStock.getShift_index())
					c.trans(c.getPos(), c.getIndex() + 1);
				else
					c.trans(c.getPos(), c.getIndex());
			}
		}

		// Example: stock [A, B, C], deck [A, C], index 1 moves B; the stock becomes [A, C], the
		// deck [A, B, C], and i = 1. With duplicates lastIndexOf picks the last copy.
		int i = deck.lastIndexOf(value);
		for (CardImageOnDeck c : CardImageOnDeck.getGroup()) {
			if (i <= c.getIndex())
				c.trans(c.getPos(), c.getIndex() - 1);
			else
				c.trans(c.getPos(), c.getIndex());
		}

		CardImageOnDeck deckCard = CardImageOnDeck.search(i);
		CardImageOnStock stockCard = CardImageOnStock.search(index);
		// The deck image at the new slot starts from the stock image's position, so it appears to
		// come from where the card was taken.
		if (deckCard != null && stockCard != null)
			deckCard.getPos().setLocation(stockCard.getPos());

	}

	public void putToStock(int index) {

		String value = deck.get(index);

		if (cpy)
			deck.remove(index);
		else
			collection.add(deck.remove(index));
		Collections.sort(deck);
		Collections.sort(collection);

		if (!cpy) {
			// Stock images at or past the card's new slot get trans with index - 1, and the stock
			// image at that slot starts from the deck image's position.
			int i = collection.lastIndexOf(value);
			for (CardImageOnStock c : CardImageOnStock.getGroup()) {
				if (i <= c.getIndex())
					c.trans(c.getPos(), c.getIndex() - 1);
				else
					c.trans(c.getPos(), c.getIndex());
			}

			CardImageOnStock stockCard = CardImageOnStock.search(i);
			CardImageOnDeck deckCard = CardImageOnDeck.search(index);
			if (stockCard != null && deckCard != null)
				stockCard.getPos().setLocation(deckCard.getPos());
		}

		// deck側
		for (CardImageOnDeck c : CardImageOnDeck.getGroup()) {
			// Deck images at or past the removed slot, counting shift_index, get index + 1; unlike
			// the stock side this runs in copy mode too.
			if (index <= c.getIndex() + CardImageOnDeck.getShift_index())
				c.trans(c.getPos(), c.getIndex() + 1);
			else
				c.trans(c.getPos(), c.getIndex());
		}

	}

}
