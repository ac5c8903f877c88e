/*
 * Holds the state of one match in static fields: the joined players, the active index, the turn
 * count, the step and the viewed player, plus the card table loaded from data/cards.dat. A match
 * runs newGame, then joinPlayer for up to two players, then startGame, then shiftTurn per turn
 * until end finds an empty deck. Player callbacks for start and view run on one thread per player.
 */
package jp.solvania.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.solvania.application.Scene;
import jp.solvania.game.card.Card;
import jp.solvania.game.card.Monster;
import jp.solvania.game.database.DataBase;
import jp.solvania.game.player.Player;
import jp.solvania.game.things.shapes.CardShape;
import jp.solvania.system.ExtraMethod;

public class Game {
	
	/**
	 * Index into players; getActive returns null when it is out of range, e.g. before any player
	 * joins.
	 */
	private static int active = 0;
	private static Map<String, Card> cards = DataBase.loadCards("data/cards.dat");
	/**
	 * Orders players by getRnd, highest first: with 0.7 and 0.3, the 0.7 player comes first.
	 */
	private static final Comparator<Player> COMP = new Comparator<Player>() {
		@Override
		public int compare(Player o1, Player o2) {
			return (int)Math.signum(o2.getRnd() - o1.getRnd());
		}
	};
	private static List<Player> players = new ArrayList<Player>();
	private static Step step = Step.END;
	private static int turn;
	private static Player view;
	
	/**
	 * Usable only with exactly 40 entries and each distinct name counted at most 4 times by
	 * ExtraMethod.count; 40 cards holding 5 copies of one name fail.
	 */
	public static boolean checkUsable(List<String> deck) {
		Set<String> set = new HashSet<String>(deck);
		boolean flag = true;
		for(String text : set) {
			flag &= ExtraMethod.count(deck, text) <= 4;
		}
		if(deck.size() == 40 && flag) {
			return true;
		}
		return false;
	}
	
	/**
	 * A name missing from cards gives a null entry, keeping positions aligned with src.
	 */
	public static List<Card> convertToCard(List<String> src) {
		List<Card> dst = new ArrayList<Card>();
		for(String name : src) {
			dst.add(cards.get(name));
		}
		return dst;
	}
	
	public static List<String> convertToName(List<Card> src) {
		ArrayList<String> dst = new ArrayList<String>();
		for(Card card : src) {
			dst.add(card.name());
		}
		return dst;
	}
	
	/**
	 * Ends only while PLAYING and only when at least one player's deck is empty; each player gets
	 * onEnd before step becomes END.
	 */
	public static boolean end() {
		boolean flag = false;
		for(Player player : players) {
			flag |= player.getDeck().isEmpty();
		}
		if(step == Step.PLAYING && flag) {
			for(Player player : players) {
				player.onEnd();
			}
			step = Step.END;
			return true;
		}
		return false;
	}
	
	public static Player getActive() {
		if(active >= 0 && active < players.size()) {
			return players.get(active);
		}
		return null;
	}
	
	public static Map<String, Card> getCards() {
		return cards;
	}
	
	/**
	 * Wraps to the first player after the last; a target not in players has index -1 and also
	 * yields the first player. An empty list divides by zero.
	 */
	public static Player getNext(Player target) {
		return players.get((players.indexOf(target) + 1) % players.size());
	}
	
	public static Player getPlayer(String name) {
		for(Player player : players) {
			if(player.getName().equals(name)) {
				return player;
			}
		}
		return null;
	}
	public static String[] getPlayerNames() {
		String[] names = new String[players.size()];
		for(int c = 0 ; c < players.size() ; c++) {
			names[c] = players.get(c).getName();
		}
		return names;
	}

	public static List<Player> getPlayers() {
		// Read-only view; the list itself changes only through joinPlayer and newGame.
		return Collections.unmodifiableList(players);
	}
	
	public static Step getStep() {
		return step;
	}
	
	public static int getTurn() {
		return turn;
	}
	
	public static Player getView() {
		return view;
	}
	
	public static boolean joinPlayer(Player player) {
		// Accepts only during INIT, with no equal player already joined and fewer than two
		// present.
		if(step == Step.INIT && !players.contains(player) && players.size() < 2) {
			players.add(player);
			return true;
		}
		return false;
	}
	
	/**
	 * Refused while PLAYING; otherwise drops all players, and the first player takes the first turn.
	 */
	public static boolean newGame() {
		if(step != Step.PLAYING) {
			players.clear();
			step = Step.INIT;
			active = 0;
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a script for searchField that returns a flag from target.feature(). A cost without
	 * "+", such as "Fire", is true when any feature equals "Fire", and "Fire+Wind" when any feature
	 * equals either. The text goes inside quotes unescaped, so it must not contain a double quote.
	 */
	public static String pickFeature(String cost) {
		StringBuffer buf = new StringBuffer();
		buf.append("function check(){");
		buf.append("flag = false;");
		buf.append("for(i = 0 ; i < target.feature().length ; i++) {");
		buf.append("if(");
		ArrayList<String> texts = new ArrayList<String>();
		// Splits only on a + after the first character, so a + at the front stops splitting:
		// "Fire++Wind" yields "Fire" and "+Wind".
		while(cost.indexOf("+") > 0) {
			int i = cost.indexOf("+");
			texts.add(cost.substring(0, i));
			cost = cost.substring(i + 1);
		}
		texts.add(cost);
		for(Iterator<String> it = texts.iterator() ; it.hasNext() ;) {
			buf.append("target.feature()[i] == \"");
			buf.append(it.next());
			buf.append("\"");
			if(it.hasNext()) {
				buf.append(" || ");
			}
		}
		buf.append(") flag = true;};");
		buf.append("return flag;};check()");
		return buf.toString();
	}

	/**
	 * A manual player is always accepted; a non-manual one only when some player is manual,
	 * otherwise view is unchanged.
	 */
	public static void setView(Player view) {
		if(!view.isManual()) {
			for(Player player : players) {
				if(player.isManual()) {
					Game.view = view;
					return;
				}
			}
		} else {
			Game.view = view;
		}
	}
	
	public static void shiftTurn() {
		try {
			Player before = getActive();
			// Turn-end work covers only monsters on the outgoing field that its player controls:
			// TURN_END fires and ATTACK permission is set back to true.
			for(Monster monster : new ArrayList<Monster>(before.getField())) {
				if(monster.getController() == getActive()) {
					Field.checkEvent(Timing.TURN_END, monster);
					monster.setPermission(Action.ATTACK, true);
				}
			}
			// Advances and wraps, e.g. from 1 with two players back to 0.
			active = (active + 1) % players.size();
			Player after = getActive();
			turn++;
			after.setSummoned(false);
			// After the summon flag of the incoming player is cleared, its controlled monsters get
			// START_TURN and unshift.
			for(Monster monster : new ArrayList<Monster>(after.getField())) {
				if(monster.getController() == getActive()) {
					Field.checkEvent(Timing.START_TURN, monster);
					monster.unshift();
				}
			}
			if(after.isManual()) {
				setView(after);
			}
			for(Player player : players) {
				player.onShiftTurn(before, after);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static boolean startGame() {
		if(step != Step.INIT) {
			return false;
		}
		// Sorting happens while active is still 0 from newGame, so the highest getRnd player takes
		// the first turn.
		Collections.sort(players, COMP);
		System.out.println(players);
		List<Thread> threads = new ArrayList<Thread>();
		for(final Player player : players) {
			threads.add(new Thread(player.getName()) {
				public void run() {
					player.onStart();
				}
			});
		}
		for(Thread thread : threads) {
			thread.start();
		}
		// Waits at most one second per still-running thread, so a slow onStart can still run after
		// step becomes PLAYING.
		for(Thread thread : threads) {
			try {
				if(thread.isAlive()) {
					thread.join(1000);
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

		turn = 0;
		Scene.setScene(Scene.GAME);
		for(Player player : players) {
			if(player.isManual()) {
				setView(player);
				break;
			}
		}
		step = Step.PLAYING;
		CardShape.initialize();
		return true;
	}

	/**
	 * Unlike startGame, waits with no time limit for every player's onView to return.
	 */
	public static void view(final Effect effect, final String img) {
		List<Thread> threads = new ArrayList<Thread>();
		for(final Player player : players) {
			threads.add(new Thread() {
				public void run() {
					player.onView(effect, img);
				}
			});
		}
		for(Thread thread : threads) {
			thread.start();
		}
		for(Thread thread : threads) {
			try {
				thread.join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	private Game() {}
}
