/*
 * Shows the deck list in the DECK_EDIT scene as 36 fixed slots, 12 columns by 3 rows. Each slot
 * shows the card at its slot number plus a shared scroll amount. When scrolling, every image is
 * first placed at the slot where its new card was shown, and draw then glides it back toward its
 * own slot. Subclasses change the list, the scroll amount, the top edge and the click action
 * through cards, shift, top and put. The static helpers take the group as a parameter so a
 * subclass can reuse them.
 */
package jp.solvania.application.thing.deckedit;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.solvania.application.Scene;
import jp.solvania.game.Game;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.system.ExtraMethod;
import jp.solvania.system.ImageManager;

/**
 * DECK_EDIT sceneで、DeckEditer.getDeck()のカードを画面の上半分に並べる画像です。
 * 画像はスロットごとに一枚あり、スロット番号 + スクロール量の位置のカードを表示します。
 * 左クリックでそのカードをストックへ戻し、右クリックでCardViewに表示します。
 */
public class CardImageOnDeck implements Thing {

	private static final int COLUMNS = 12;
	private static final int ROWS = 3;

	private static List<CardImageOnDeck> group = new ArrayList<CardImageOnDeck>();
	/**
	 * Scroll amount in cards. One step moves the whole grid by one card, not one row.
	 */
	private static int shift_index = 0;

	static {
		for (int cnt = 0; cnt < COLUMNS * ROWS; cnt++)
			group.add(new CardImageOnDeck(cnt));
	}

	public static List<? extends CardImageOnDeck> getGroup() {
		return group;
	}

	public static int getShift_index() {
		return shift_index;
	}

	/**
	 * 画像を各スロットに置き、スクロールを先頭に戻します。
	 */
	public static void initialize() {
		shift_index = 0;
		// Step 0 puts every image straight onto its own slot, so no glide follows.
		arrange(group, 0);
	}

	public static CardImageOnDeck search(int index) {
		return search(group, index);
	}

	public static void shiftLeft() {
		// The bound uses the current deck size, which changes as cards move.
		shift_index = scroll(group, shift_index, -1, DeckEditer.getInstance().getDeck().size());
	}

	public static void shiftRight() {
		shift_index = scroll(group, shift_index, 1, DeckEditer.getInstance().getDeck().size());
	}

	/**
	 * 各画像をスロット番号 + stepのスロットの位置に置きます。
	 * スクロールした時に、カードが前にあったスロットから動き出すようにします。
	 */
	protected static void arrange(List<? extends CardImageOnDeck> group, int step) {
		for (CardImageOnDeck c : group)
			c.trans(c.getPos(), c.getIndex() + step);
	}

	/**
	 * スクロール量をstepだけ動かします。先頭より前へも、size枚の最後のカードが見えた先へも動きません。
	 * @return 新しいスクロール量
	 */
	protected static int scroll(List<? extends CardImageOnDeck> group, int shift_index, int step, int size) {
		int next = shift_index + step;
		// With 36 slots and a 40-card list, a step from 4 to 5 is refused because 40 < 41, so the
		// largest amount is 4 and card 39 shows in slot 35. A list shorter than 36 never scrolls
		// right.
		if (next < 0 || (step > 0 && size < next + group.size()))
			return shift_index;
		// Images are moved before the new amount is returned. Slot i is placed at slot i + step,
		// which is where its new card was drawn.
		arrange(group, step);
		return next;
	}

	protected static <E extends CardImageOnDeck> E search(List<E> group, int index) {
		for (E c : group)
			if (c.getIndex() == index)
				return c;
		// Null when no image has that slot number, for example -1.
		return null;
	}

	private int index;
	private Point pos = new Point();
	/**
	 * pos is where the image is drawn now. next is reused each frame to hold the position of the
	 * image's own slot.
	 */
	private Point next = new Point();

	protected CardImageOnDeck(int index) {
		this.index = index;
		// This runs inside the constructor, so a subclass's top override already applies here.
		// That override must not rely on subclass instance fields, which are not yet set.
		trans(pos, index);
	}

	/**
	 * 表示しているカードの、リスト内での位置です。
	 */
	private int at() {
		return index + shift();
	}

	@Override
	public boolean c_activity() {
		// CardViewが表示されている間はクリックを受けない
		return d_activity() && !CardView.getInstance().c_activity();
	}

	@Override
	public void c_exit() {
	}

	@Override
	public void c_init() {
	}

	@Override
	public int c_level() {
		return 1;
	}

	/**
	 * 当たり判定は動いている位置ではなく自分のスロットで行うので、重なった画像が同時にクリックされることはない。
	 */
	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses,
			Point mouse_point) {
		trans(next, index);
		// 60x80 is the drawn card size.
		if (!ExtraMethod.isIn(mouse_point.x, mouse_point.y, next.x, next.y, 60, 80))
			return;
		// Both branches use at() as it is now. A left press moves that card to the other list, and
		// the shorter list then hides the last active slot from the next frame.
		if (mouses.get(MouseEvent.BUTTON1) == Input.PRESS)
			put(at());
		else if (mouses.get(MouseEvent.BUTTON3) == Input.PRESS)
			CardView.getInstance().view(Game.getCards().get(cards().get(at())));
	}

	@Override
	public boolean d_activity() {
		if (Scene.getScene() != Scene.DECK_EDIT)
			return false;
		// Slots past the end of the list are hidden, and through c_activity they take no clicks.
		// For example, with 5 cards and no scroll, only slots 0 to 4 are active.
		return at() < cards().size();
	}

	@Override
	public void d_exit() {
	}

	@Override
	public void d_init() {
	}

	@Override
	public int d_level() {
		return 1;
	}

	@Override
	public void draw(Graphics2D g) {
		// CardShapeと同じく、1フレームに最大8ずつ自分のスロットへ近づける
		trans(next, index);
		double vx = next.getX() - pos.getX();
		double vy = next.getY() - pos.getY();
		double r = Math.sqrt(Math.pow(vx, 2) + Math.pow(vy, 2));
		// For example, 30 right and 40 down gives r = 50, scaled to a step of 4.8 and 6.4. Within
		// 8 the full integer difference is used, so the image lands exactly on its slot.
		if (8 < r) {
			vx = vx / r * 8;
			vy = vy / r * 8;
		}
		// The int casts drop fractions along the way; the final step within 8 still lands exactly.
		pos.x = (int) (pos.x + vx);
		pos.y = (int) (pos.y + vy);
		// The name is looked up in Game.getCards() each frame to get the image path.
		String img = Game.getCards().get(cards().get(at())).img();
		g.drawImage(ImageManager.getInstance().get(img), pos.x, pos.y, 60, 80, panel);
	}

	@Override
	public void error(Exception e) {
	}

	public int getIndex() {
		return index;
	}

	public Point getPos() {
		return pos;
	}

	/**
	 * pにスロットindexの位置を設定します。範囲外のスロットは画面の外になります。
	 */
	public void trans(Point p, int index) {
		// For example, slot 13 is column 1, row 1: x = 75, y = top + 105. With floorMod and
		// floorDiv, slot -1 becomes column 11 of row -1 at y = top - 85, above the grid.
		p.setLocation(10 + Math.floorMod(index, COLUMNS) * 65,
				top() + 10 + Math.floorDiv(index, COLUMNS) * 95);
	}

	protected List<String> cards() {
		return DeckEditer.getInstance().getDeck();
	}

	protected int shift() {
		return shift_index;
	}

	/**
	 * The deck grid starts at the top of the window; the stock subclass moves it to the lower
	 * half.
	 */
	protected int top() {
		return 0;
	}

	protected void put(int index) {
		DeckEditer.getInstance().putToStock(index);
	}
}
