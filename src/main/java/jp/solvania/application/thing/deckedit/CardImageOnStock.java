/*
 * Reuses the deck grid for the stock list. It has the same 36 slots, placed from y=300, and its
 * own static group and scroll amount. A left press moves the card into the deck. Static fields and
 * methods with the same names hide the parent's, so each grid scrolls on its own while sharing the
 * drawing, clicking and gliding code.
 */
package jp.solvania.application.thing.deckedit;

import java.util.ArrayList;
import java.util.List;

import jp.solvania.application.ApplicationDefine;

/**
 * DECK_EDIT sceneで、DeckEditer.getStock()のカードを画面の下半分に並べる画像です。
 * 左クリックでそのカードをデッキへ入れます。
 */
public class CardImageOnStock extends CardImageOnDeck {

	private static List<CardImageOnStock> group = new ArrayList<CardImageOnStock>();
	private static int shift_index = 0;

	static {
		// Same slot count as the deck grid.
		for (int cnt = 0; cnt < CardImageOnDeck.getGroup().size(); cnt++)
			group.add(new CardImageOnStock(cnt));
	}

	public static List<CardImageOnStock> getGroup() {
		return group;
	}

	public static int getShift_index() {
		return shift_index;
	}

	public static void initialize() {
		shift_index = 0;
		arrange(group, 0);
	}

	public static CardImageOnStock search(int index) {
		return search(group, index);
	}

	public static void shiftLeft() {
		shift_index = scroll(group, shift_index, -1, DeckEditer.getInstance().getStock().size());
	}

	public static void shiftRight() {
		shift_index = scroll(group, shift_index, 1, DeckEditer.getInstance().getStock().size());
	}

	private CardImageOnStock(int index) {
		super(index);
	}

	@Override
	protected List<String> cards() {
		return DeckEditer.getInstance().getStock();
	}

	@Override
	protected int shift() {
		return shift_index;
	}

	@Override
	protected int top() {
		return ApplicationDefine.WINDOW.height / 2;
	}

	@Override
	protected void put(int index) {
		DeckEditer.getInstance().putToDeck(index);
	}
}
