/*
 * Holds the monsters on one player's field as a list whose overridden add, addAll, clear, remove
 * and set methods throw. Changes go through leave, pass and put instead, which edit the list
 * through super calls or push and move the matching card in the dummy Zone. Each of those three
 * notifies every player before and after the change and fires a Timing event to every monster on
 * every field through checkEvent. searchField filters all fields by evaluating a JavaScript
 * condition in one shared engine.
 */
package jp.solvania.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import jp.solvania.game.card.Card;
import jp.solvania.game.card.Monster;
import jp.solvania.game.card.ability.Ability;
import jp.solvania.game.card.ability.Pair;
import jp.solvania.game.player.Player;
import jp.solvania.game.player.Zone;

/**
 * モンスターゾーンを表すクラスです.<br>
 * 
 *
 */
public class Field extends ArrayList<Monster> {

	/**
	 * Shared by every Field; searchField is static synchronized, so its binding changes from
	 * different calls are not interleaved.
	 */
	private static ScriptEngine engine;
	
	static {
		ScriptEngineManager manager = new ScriptEngineManager();
		engine = manager.getEngineByName("JavaScript");
		try {
			engine.eval("importPackage(Packages.jp.grf.game);");
			engine.eval("importPackage(java.util);");
		} catch (ScriptException ex) {
			Bindings bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
			for(Map.Entry<String, Object> entry : bindings.entrySet()) {
				System.out.println(entry);
			}
			ex.printStackTrace();
		}
	}
	
	public static void checkEvent(Timing timing, Monster source) {
		for (Player player : Game.getPlayers()) {
			// Iterates a copy of each field, so a response that moves monsters does not disturb
			// the loop.
			for (Monster monster : new ArrayList<Monster>(player.getField())) {
				monster.responseEvent(timing, source);
			}
		}
	}

	/**
	 * Binds each args value as arg0, arg1 and so on, then evaluates the script once per monster
	 * with that monster bound as target; only a result that is the Boolean.TRUE object selects it.
	 * Example: searchField(Game.pickFeature("Fire")) tests every monster on both fields.
	 */
	public static synchronized List<Monster> searchField(String script, Object... args) {
		List<Monster> list = new ArrayList<Monster>();
		// The previous target binding is restored at the end; the argN bindings are left in place.
		Object before = engine.get("target");
		for(int c = 0 ; c < args.length ; c++) {
			engine.put("arg" + c, args[c]);
		}
		for (Player player : Game.getPlayers()) {
			for (Monster target : player.getField()) {
				try {
					engine.put("target", target);
					if (engine.eval(script) == Boolean.TRUE) {
						list.add(target);
					}
				} catch (ScriptException ex) {
					Bindings bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
					for(Map.Entry<String, Object> entry : bindings.entrySet()) {
						System.out.println(entry);
					}
					ex.printStackTrace();
				}
			}
		}
		engine.put("target", before);
		return list;
	}

	private Player controller;
	/**
	 * Cards entering or leaving this field are moved into or out of this Zone with Zone.move.
	 */
	protected Zone dummy;

	public Field(Player controller) {
		this.controller = controller;
		dummy = createDummy(controller);
	}

	/**
	 * leave, pass and put change the list through push and super calls instead of these methods.
	 */
	@Override
	public void add(int index, Monster element) {
		throw new UnsupportedOperationException("be unable to change value");
	}

	@Override
	public boolean add(Monster e) {
		throw new UnsupportedOperationException("be unable to change value");
	}

	@Override
	public boolean addAll(Collection<? extends Monster> c) {
		throw new UnsupportedOperationException("be unable to change value");
	}

	@Override
	public boolean addAll(int index, Collection<? extends Monster> c) {
		throw new UnsupportedOperationException("be unable to change value");
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException("be unable to change value");
	}

	/**
	 * Called from the constructor; subclasses can override it and createMonster to supply their
	 * own Zone and Monster.
	 */
	protected Zone createDummy(Player player) {
		return new Zone(player);
	}

	protected Monster createMonster(Card card, Player player) {
		return new Monster(card, player);
	}

	@Override
	public boolean equals(Object object) {
		// Equality is delegated to dummy, not decided by the listed monsters.
		return dummy.equals(object);
	}

	public Player getController() {
		return controller;
	}

	/**
	 * Returns false for a null dst or an index outside 0 to size()-1, e.g. index 3 on a field of
	 * 3. LEAVE fires while the monster is still listed; then dummy moves the card to dst and the
	 * entry is removed, so onLeavedMonster sees the field without it.
	 */
	public synchronized boolean leave(Zone dst, int index) {
		if(dst == null || index < 0 || index >= size()) {
			return false;
		}
		Monster monster = super.get(index);
		for (Player player : Game.getPlayers()) {
			player.onLeaveMonster(monster, this, dst, index);
		}
		checkEvent(Timing.LEAVE, monster);
		dummy.move(dst, index);
		super.remove(index);
		for (Player player : Game.getPlayers()) {
			player.onLeavedMonster(monster, this, dst, index);
		}
		return true;
	}

	public synchronized boolean pass(Field dst, int index) {
		// Also refuses passing to itself. The monster is appended to the end of dst, not inserted
		// at index; if its controller differs from this field's controller, it is set to this
		// field's controller.
		if(dst == null || dst == this || index < 0 || index >= size()) {
			return false;
		}
		for (Player player : Game.getPlayers()) {
			player.onPass(this, dst, super.get(index));
		}
		// super.remove is needed because this class's remove throws.
		Monster monster = super.remove(index);
		dummy.move(dst.dummy, index);
		dst.push(monster);
		if(monster.getController() != controller) {
			monster.setController(getController());
		}
		for (Player player : Game.getPlayers()) {
			player.onPassed(this, dst, monster);
		}
		return true;
	}

	/**
	 * Appends through ArrayList.add, bypassing the overridden add that throws.
	 */
	protected void push(Monster monster) {
		super.add(monster);
	}

	/**
	 * Builds a Monster from the card at index in src, owned by src's owner, appends it, moves the
	 * card into dummy, and registers each script pair of each ability before COMEON fires. Any
	 * exception is printed and not rethrown, and steps already done are not undone.
	 */
	public synchronized void put(Zone src, int index) {
		try {
			Monster monster = createMonster(src.get(index), src.getOwner());
			push(monster);
			src.move(dummy, index);
			for (Player player : Game.getPlayers()) {
				player.onComeMonster(monster, src, this, index);
			}
			for(Ability ability : monster.abilities()) {
				for(Pair pair : ability.group()) {
					monster.addScript(ability, pair.script(), pair.condition(), pair.main());
				}
			}
			checkEvent(Timing.COMEON, monster);
			for (Player player : Game.getPlayers()) {
				player.onComedMonster(monster, src, this, index);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Monster remove(int index) {
		throw new UnsupportedOperationException("be unable to change value");
	}

	@Override
	public boolean remove(Object o) {
		throw new UnsupportedOperationException("be unable to change value");
	}

	@Override
	public Monster set(int index, Monster element) {
		throw new UnsupportedOperationException("be unable to change value");
	}
}
