/*
 * Tests deck editing by calling controll on card images directly, the way the frame loop would.
 * The first test moves cards between deck and stock, with a stock that is used up and then one
 * that copies. The second test scrolls a 40-card deck to its end, removes the last card, and
 * checks that scrolling stops at the start and resets.
 */
package jp.solvania.application.thing.deckedit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import jp.solvania.application.Scene;
import jp.solvania.deck.Deck;
import jp.solvania.game.engine.Input;

class DeckEditerTest {

	/**
	 * Clicks an image at its own slot with the given mouse button, as the Space passes it.
	 */
	private static void click(CardImageOnDeck image, int button) {
		Point spot = new Point();
		image.trans(spot, image.getIndex());
		// Presses at the centre of the 60x80 slot, 30 right and 40 down.
		image.controll(Collections.<Integer, Input>emptyMap(), Map.of(button, Input.PRESS),
				new Point(spot.x + 30, spot.y + 40));
	}

	@Test
	void cardMovedBothWays() {
		List<String> deck = new ArrayList<String>(Arrays.asList("ノーム", "ケルピー"));
		List<String> stock = new ArrayList<String>(Arrays.asList("シルフ", "ゴーレム"));
		DeckEditer editer = DeckEditer.getInstance();
		editer.edit(deck, stock, false);
		assertEquals(Scene.DECK_EDIT, Scene.getScene());
		// c_init is called directly, as Space would on entering the scene; the second test shows
		// that it resets the scroll to 0.
		editer.c_init();

		// Sorted: the stock is [ゴーレム, シルフ], the deck [ケルピー, ノーム].
		click(CardImageOnStock.search(1), 1);
		assertEquals(Arrays.asList("ケルピー", "シルフ", "ノーム"), deck);
		assertEquals(Arrays.asList("ゴーレム"), stock);

		// Deck slot 0 holds ケルピー, the first name after sorting, which goes back to the stock.
		click(CardImageOnDeck.search(0), 1);
		assertEquals(Arrays.asList("シルフ", "ノーム"), deck);
		assertEquals(Arrays.asList("ケルピー", "ゴーレム"), stock);

		// A stock that copies never runs out.
		editer.edit(deck, stock, true);
		click(CardImageOnStock.search(0), 1);
		// Stock slot 0 adds ケルピー, making deck slot 2 ノーム. The copying stock neither loses ケルピー nor
		// takes ノーム back.
		click(CardImageOnDeck.search(2), 1);
		assertEquals(Arrays.asList("ケルピー", "シルフ"), deck);
		assertEquals(Arrays.asList("ケルピー", "ゴーレム"), stock);
	}

	@Test
	void scrollingReachesEveryCardOfAFullDeck() {
		List<String> deck = new ArrayList<String>(Deck.getInstance().get("スターターデッキ"));
		DeckEditer editer = DeckEditer.getInstance();
		editer.edit(deck, new ArrayList<String>(), true);
		editer.c_init();
		String last = deck.get(39);
		int copies = Collections.frequency(deck, last);

		// Ten steps are more than needed; scrolling stops at 40 - 36 = 4.
		for (int c = 0; c < 10; c++)
			CardImageOnDeck.shiftRight();
		assertEquals(40 - CardImageOnDeck.getGroup().size(), CardImageOnDeck.getShift_index());
		// The last slot then shows deck index 35 + 4 = 39.
		click(CardImageOnDeck.search(CardImageOnDeck.getGroup().size() - 1), 1);
		assertEquals(39, deck.size());
		assertEquals(copies - 1, Collections.frequency(deck, last));

		// Scrolling left from 4 gives 3; c_init then brings it back to 0.
		CardImageOnDeck.shiftLeft();
		editer.c_init();
		assertEquals(0, CardImageOnDeck.getShift_index());
		assertNull(CardImageOnDeck.search(-1));
	}
}
