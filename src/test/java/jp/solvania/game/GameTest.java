/*
 * Plays small scripted games between two computer players that take no actions of their own. Each
 * test drives draws, summons, attacks, abilities and skills directly, then checks zones, power and
 * game step. After each test, endGame draws A's deck empty when A exists and expects Step.END. The
 * card data and starter deck are also checked against the bundled resources.
 */
package jp.solvania.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jp.solvania.application.Scene;
import jp.solvania.deck.Deck;
import jp.solvania.game.card.Card;
import jp.solvania.game.card.Monster;
import jp.solvania.game.card.skill.Skill;
import jp.solvania.game.engine.Space;
import jp.solvania.game.engine.Input;
import jp.solvania.game.player.ManualPlayer;
import jp.solvania.game.player.Player;
import jp.solvania.game.player.Zone;
import jp.solvania.game.player.ai.ComputerPlayer;
import jp.solvania.game.things.Background;
import jp.solvania.game.things.BattleWindow;
import jp.solvania.game.things.shapes.MonsterShape;

class GameTest {

	/**
	 * A computer player that keeps its deck in order, takes no turns of its own and answers every
	 * question with answer.
	 */
	static class TestPlayer extends ComputerPlayer {
		/**
		 * The reply to every chooseCommand. The attack test switches it to はい so that B blocks.
		 */
		String answer = "いいえ";

		TestPlayer(String name, String... deck) {
			super(name, Game.convertToCard(Arrays.asList(deck)));
		}

		/**
		 * Overridden empty so this player does nothing at game start or on turn changes.
		 */
		@Override
		public void onStart() {
		}

		@Override
		public void onShiftTurn(Player before, Player after) {
		}

		@Override
		protected String chooseCommand(String message, String... commandlist) {
			return answer;
		}
	}

	private TestPlayer a;
	private TestPlayer b;

	private void start(String[] deckA, String[] deckB) {
		a = new TestPlayer("A", deckA);
		b = new TestPlayer("B", deckB);
		// newGame and startGame return true on success.
		assertTrue(Game.newGame());
		Game.joinPlayer(a);
		Game.joinPlayer(b);
		assertTrue(Game.startGame());
	}

	private static Card inHand(Player player, String name) {
		for (Card card : player.getHand())
			if (card.name().equals(name))
				return card;
		// Null when no card in the hand has that name.
		return null;
	}

	@AfterEach
	void endGame() {
		// A game still being played ends when a deck runs out.
		if (a != null)
			while (a.draw());
		assertEquals(Step.END, Game.getStep());
	}

	@Test
	void cardsAndStarterDeckLoad() {
		Map<String, Card> cards = Game.getCards();
		assertTrue(cards.size() >= 12);
		Card drake = cards.get("ファイアドレイク");
		assertArrayEquals(new String[] { "炎", "炎" }, drake.cost());
		assertEquals(4, drake.power());
		assertTrue(drake.abilities()[0].group()[0].main());
		assertEquals(0, cards.get("ノーム").skills().length);
		for (Card card : cards.values())
			assertNotNull(ClassLoader.getSystemResource(card.img().replace('\\', '/')), card.img());

		List<String> starter = Deck.getInstance().get("スターターデッキ");
		assertEquals(40, starter.size());
		assertTrue(cards.keySet().containsAll(starter));
	}

	@Test
	void deckUsability() {
		List<String> deck = new ArrayList<String>(Deck.getInstance().get("スターターデッキ"));
		assertTrue(Game.checkUsable(deck));
		deck.remove("ノーム");
		// At 39 cards the deck is refused; at 40 again but with five サラマンダー, it is refused too.
		assertFalse(Game.checkUsable(deck));
		deck.add("サラマンダー");
		assertEquals(5, java.util.Collections.frequency(deck, "サラマンダー"));
		assertFalse(Game.checkUsable(deck));
	}

	@Test
	void summonWithoutAndWithCost() {
		start(new String[] { "ノーム", "ケルピー", "ファイアドレイク", "サラマンダー", "イフリート" },
				new String[] { "ケルピー" });
		// Draws all five cards of A's deck in order.
		for (int c = 0; c < 5; c++)
			a.draw();

		assertTrue(a.summon(inHand(a, "ノーム")));
		assertTrue(a.isSummoned());
		// Only one cost-free summon a turn.
		assertFalse(a.summon(inHand(a, "ケルピー")));

		// The drake costs two fire cards, which go to the grave.
		assertTrue(a.summon(inHand(a, "ファイアドレイク")));
		assertEquals(Arrays.asList("ノーム", "ファイアドレイク"),
				Arrays.asList(a.getField().get(0).name(), a.getField().get(1).name()));
		// サラマンダー and イフリート paid the drake's cost, which leaves only ケルピー in hand.
		assertEquals(Arrays.asList("ケルピー"), Game.convertToName(a.getHand()));
		assertEquals(2, a.getGrave().size());
		assertFalse(a.isSummonable(inHand(a, "ケルピー")));
	}

	@Test
	void aCostWithPlusTakesAnyOfItsFeatures() {
		Zone cards = new TestPlayer("C", "ケルピー", "サラマンダー", "ノーム", "シルフ").getDeck();
		// Features joined with + match either one, so ケルピー and ノーム come back in deck order.
		assertEquals(Arrays.asList("ケルピー", "ノーム"),
				Game.convertToName(cards.searchZone(Game.pickFeature("水+土"))));
	}

	@Test
	void attackTakenAndBlocked() {
		// BattleWindow is added to the Space before any battle runs.
		Space.getInstance().addThing(BattleWindow.getInstance());
		start(new String[] { "ノーム", "ケルピー" },
				new String[] { "ゴーレム", "ケルピー", "ケルピー", "ケルピー", "ケルピー" });
		a.draw();
		a.summon(inHand(a, "ノーム"));
		Monster gnome = a.getField().get(0);
		// A monster may attack from the turn after it was summoned.
		assertFalse(gnome.isAttackable());
		gnome.setPermission(Action.ATTACK, true);

		gnome.attack();
		assertEquals(2, b.getHand().size());
		assertEquals(3, b.getDeck().size());
		assertTrue(gnome.isShift());
		assertFalse(gnome.isAttackable());

		b.summon(inHand(b, "ゴーレム"));
		// unshift lets the gnome attack again in the same turn.
		gnome.unshift();
		b.answer = "はい";
		assertSame(Scene.GAME, Scene.getScene());
		gnome.attack();
		// The golem's ability raises its power when it blocks, so the gnome loses the battle.
		assertEquals(0, a.getField().size());
		assertEquals(Arrays.asList("ノーム"), Game.convertToName(a.getGrave()));
		assertEquals(4, b.getField().get(0).power());
		assertTrue(b.getField().get(0).isShift());
		// The block costs B no deck card: still 3.
		assertEquals(3, b.getDeck().size());
	}

	@Test
	void abilityFiresOnItsTiming() {
		start(new String[] { "ウンディーネ", "ケルピー" }, new String[] { "ウィスプ", "ケルピー", "ケルピー" });
		a.draw();
		a.summon(inHand(a, "ウンディーネ"));
		Monster undine = a.getField().get(0);
		assertEquals(1, undine.power());

		// The wisp's script returns true, so it is gone after it has drawn a card.
		b.draw();
		b.summon(inHand(b, "ウィスプ"));
		assertEquals(1, b.getHand().size());
		assertTrue(b.getField().get(0).getScripts().isEmpty());

		// shiftTurn may pass to B first. A second call brings A's turn, where the undine's power
		// goes from 1 to 2.
		Game.shiftTurn();
		if (Game.getActive() != a)
			Game.shiftTurn();
		assertEquals(2, undine.power());
		// The script returns false, so it stays for the next turn.
		assertEquals(1, undine.getScripts().size());
	}

	@Test
	void aTurnEndResponseMayMoveItsMonster() {
		start(new String[] { "ノーム", "ケルピー" }, new String[] { "ケルピー" });
		if (Game.getActive() != a)
			Game.shiftTurn();
		a.draw();
		a.summon(inHand(a, "ノーム"));
		// The script destroys the gnome when a turn ends with the gnome as target. A true result
		// removes the script afterwards.
		a.getField().get(0).addScript(Monster.ATTACK, "source.destroy(); true",
				"timing == Packages.jp.solvania.game.Timing.TURN_END && target == source", false);

		Game.shiftTurn();
		assertSame(b, Game.getActive());
		// The gnome was destroyed as the turn passed to B.
		assertEquals(Arrays.asList("ノーム"), Game.convertToName(a.getGrave()));
	}

	@Test
	void aMonsterPassedToAManualPlayerTakesItsShapeAlong() {
		a = new TestPlayer("A", "ノーム", "ケルピー");
		ManualPlayer m = new ManualPlayer("M", Game.convertToCard(Arrays.asList("ケルピー")));
		assertTrue(Game.newGame());
		Game.joinPlayer(a);
		Game.joinPlayer(m);
		assertTrue(Game.startGame());
		a.draw();
		a.summon(inHand(a, "ノーム"));
		Monster gnome = a.getField().get(0);
		// Shapes are found by owner index and slot, as Main creates them. This lets the test check
		// that the position is carried from A's slot 0 to M's slot 0.
		MonsterShape from = new MonsterShape(Game.getPlayers().indexOf(a), 0);
		MonsterShape to = new MonsterShape(Game.getPlayers().indexOf(m), 0);
		from.getPos().setLocation(123, 45);

		gnome.setController(m);
		assertSame(gnome, m.getField().get(0));
		assertEquals(new Point(123, 45), to.getPos());
	}

	@Test
	void spaceDrawsNothingInAGame() {
		start(new String[] { "ケルピー", "ケルピー" }, new String[] { "ケルピー", "ケルピー" });
		// A space key press on the background during a game must not draw a card or end the game.
		Background.getInstance().controll(Map.of(KeyEvent.VK_SPACE, Input.PRESS),
				Map.<Integer, Input>of(), new Point());
		assertEquals(2, Game.getPlayers().get(0).getDeck().size());
		assertEquals(Step.PLAYING, Game.getStep());
	}

	@Test
	void skillUsed() {
		start(new String[] { "シルフ", "ケルピー" }, new String[] { "ケルピー", "ケルピー" });
		a.draw();
		a.summon(inHand(a, "シルフ"));
		Monster sylph = a.getField().get(0);
		Skill gust = sylph.skills().get(0);
		assertTrue(sylph.isUsable(gust));

		assertTrue(sylph.useSkill(gust));
		assertTrue(sylph.isShift());
		assertEquals(1, b.getHand().size());
		assertFalse(sylph.isUsable(gust));
		// A second use is refused while the sylph is shifted, and B's hand stays at 1.
		assertFalse(sylph.useSkill(gust));
		assertEquals(1, b.getHand().size());
	}

	@Test
	void gameEndsWhenADeckRunsOut() {
		start(new String[] { "ケルピー" }, new String[] { "ケルピー", "ケルピー" });
		assertEquals(Step.PLAYING, Game.getStep());
		Game.shiftTurn();
		assertFalse(b.damage(3));
		assertEquals(Step.END, Game.getStep());
		assertEquals(2, b.getHand().size());
		// end returns false when the game has already ended.
		assertFalse(Game.end());

		// The next game begins with the first player's turn on both sides of a network game.
		start(new String[] { "ケルピー" }, new String[] { "ケルピー" });
		assertSame(Game.getPlayers().get(0), Game.getActive());
	}
}
