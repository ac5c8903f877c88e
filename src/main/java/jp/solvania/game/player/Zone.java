/*
 * A list of cards for one player's zone. Its public add, remove, set and clear methods all throw,
 * so contents change only through move, exchange, renew, shuffle and the protected join. move is
 * the path used for play: it checks its arguments, tells every player onShiftCard, appends the
 * card to the receiving zone, then tells every player onShiftedCard. searchZone filters the cards
 * with a JavaScript condition evaluated by one static script engine shared by all zones. getPlace
 * and getZone map deck, hand and grave to the codes 0, 1 and 2.
 */
package jp.solvania.game.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import jp.solvania.game.Game;
import jp.solvania.game.card.Card;

public class Zone extends ArrayList<Card> {

  /**
   * One engine serves every zone. Bindings set by searchZone (target, arg0, arg1 and so on) stay
   * in it between calls.
   */
  private static ScriptEngine engine;

  public static int getPlace(Zone target) {
    // Zones are matched by identity against the owner's three zones, not by their contents.
    if (target.getOwner().getDeck() == target) {
      return 0;
    }
    if (target.getOwner().getHand() == target) {
      return 1;
    }
    if (target.getOwner().getGrave() == target) {
      return 2;
    }

    return -1;
  }

  public static Zone getZone(int owner, int place) {
    // owner is an index into Game.getPlayers(). A place other than 0, 1 or 2 gives null.
    Player player = Game.getPlayers().get(owner);
    switch (place) {
      case 0:
        return player.getDeck();
      case 1:
        return player.getHand();
      case 2:
        return player.getGrave();
    }

    return null;
  }

  static {
    ScriptEngineManager manager = new ScriptEngineManager();
    engine = manager.getEngineByName("JavaScript");
    try {
      engine.eval("importPackage(Packages.jp.grf.game);");
      engine.eval("importPackage(java.util);");
    } catch (ScriptException e) {
      // If a setup script fails, the engine-scope bindings and the stack trace are printed, and
      // class loading continues.
      Bindings bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
      for (Map.Entry<String, Object> entry : bindings.entrySet()) {
        System.out.println(entry);
      }
      e.printStackTrace();
    }
  }

  private transient Player owner;

  public Zone(Player owner) {
    this.owner = owner;
    // Calls the superclass clear because this class's own clear throws.
    super.clear();
  }

  public Zone(Player owner, List<Card> list) {
    this(owner);
    if (list == null) {
      return;
    }

    super.addAll(list);
  }

  @Override
  public boolean add(Card e) {
    throw new UnsupportedOperationException("be unable to change value");
  }

  @Override
  public void add(int index, Card element) {
    throw new UnsupportedOperationException("be unable to change value");
  }

  @Override
  public boolean addAll(Collection<? extends Card> c) {
    throw new UnsupportedOperationException("be unable to change value");
  }

  @Override
  public boolean addAll(int index, Collection<? extends Card> c) {
    throw new UnsupportedOperationException("be unable to change value");
  }

  @Override
  public void clear() {
    throw new UnsupportedOperationException("be unable to change value");
  }

  public synchronized void exchange(int a, int b) {
    // The inner set returns the old value at b, which is then written to a. For [x, y],
    // exchange(0, 1) puts x at 1, receives y, and puts y at 0.
    super.set(a, super.set(b, super.get(a)));
  }

  public Player getOwner() {
    return owner;
  }

  protected boolean join(Card e) {
    return super.add(e);
  }

  public synchronized boolean move(Zone next, int index) {
    // Null, the same zone or an index out of range returns false, with no notifications sent.
    if (next == null || next == this || index < 0 || index >= size()) {
      return false;
    }

    for (Player player : Game.getPlayers()) {
      // Listeners run while the card is still at index in this zone, so they can read positions
      // from before the move.
      player.onShiftCard(this, next, index);
    }
    next.join(super.remove(index));
    for (Player player : Game.getPlayers()) {
      player.onShiftedCard(this, next, index);
    }
    return true;
  }

  @Override
  public Card remove(int index) {
    throw new UnsupportedOperationException("be unable to change value");
  }

  @Override
  public boolean remove(Object o) {
    throw new UnsupportedOperationException("be unable to change value");
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    throw new UnsupportedOperationException("be unable to change value");
  }

  public synchronized boolean renew(Collection<? extends Card> collection) {
    super.clear();
    return super.addAll(collection);
  }

  public synchronized List<Card> searchZone(String condition, Object... elements) {
    List<Card> dst = new ArrayList<>();

    // Extra elements are bound as arg0, arg1 and so on, so a condition can refer to them by those
    // names.
    for (int c = 0; c < elements.length; ++c) {
      engine.put("arg" + c, elements[c]);
    }

    // Iterates over a copy of the list. The condition's result is cast to Boolean, and a card
    // whose script throws ScriptException is logged and left out of the result.
    for (Card target : new ArrayList<Card>(this)) {
      engine.put("target", target);

      try {
        Object eval = engine.eval(condition);
        if (!(Boolean) (eval)) continue;
        dst.add(target);
      } catch (ScriptException e) {
        Bindings bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
        for (Map.Entry<String, Object> entry : bindings.entrySet()) {
          System.out.println(entry);
        }
        System.out.println(condition);
        e.printStackTrace();
      }
    }
    return dst;
  }

  @Override
  public Card set(int index, Card element) {
    throw new UnsupportedOperationException("be unable to change value");
  }

  /**
   * A Fisher-Yates shuffle from the end. With 3 cards, index 2 is swapped with a random index from
   * 0 to 2, then index 1 with 0 or 1.
   */
  public void shuffle() {
    int cnt = size();
    while (1 < cnt) {
      int dst = (int) (cnt * Math.random());
      exchange(--cnt, dst);
    }
  }

}
