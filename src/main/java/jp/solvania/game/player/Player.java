/*
 * An abstract game participant that owns a deck, hand and grave (Zone) and a Field, all built by
 * overridable factory methods in the constructor. Subclasses supply the choose methods and every
 * event hook. The public select methods call a choose method and then report the result to every
 * player in Game.getPlayers(). Card movement goes through Zone.move, which notifies all players
 * before and after each shift. Summoning either pays costs by discarding matching hand cards or,
 * for cards with no cost, is limited by the summoned flag.
 */
package jp.solvania.game.player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.solvania.game.Action;
import jp.solvania.game.Effect;
import jp.solvania.game.Field;
import jp.solvania.game.Game;
import jp.solvania.game.card.Card;
import jp.solvania.game.card.Monster;
import jp.solvania.game.card.skill.Skill;

public abstract class Player {

  protected Zone deck;
  protected Field field;
  protected Zone grave;
  protected Zone hand;
  protected String name;
  /**
   * A random value fixed per player when it is constructed; it is only exposed through getRnd.
   */
  protected double rnd = Math.random();
  /**
   * Set true by a summon of a card with no cost and cleared only through setSummoned. While it is
   * true, further costless summons are refused.
   */
  private boolean summoned = false;

  /**
   * The factory methods are overridable and run inside this constructor, so a subclass override
   * executes before that subclass's own field initializers.
   */
  public Player(String name, List<Card> list) {
    this.name = name;
    this.deck = createDeck(list);
    this.hand = createHand();
    this.grave = createGrave();
    this.field = createField();
  }

  protected abstract Card chooseCard(String title, List<Card> choices);

  protected abstract String chooseCommand(String title, String... choices);

  protected abstract Monster chooseMonster(String title, List<Monster> list);

  protected Zone createDeck(List<Card> list) {
    return new Zone(this, list);
  }

  protected Field createField() {
    return new Field(this);
  }

  protected Zone createGrave() {
    return new Zone(this);
  }

  protected Zone createHand() {
    return new Zone(this);
  }

  /**
   * Each point of damage draws one card. The loop keeps drawing after a failure, and the result is
   * true only if every draw succeeded. A value of zero or below draws nothing and returns true.
   */
  public boolean damage(int v) {
    boolean flag = true;
    for (int c = 0; c < v; ++c) {
      flag &= draw();
    }
    return flag;
  }

  public boolean discard(int index) {
    return hand.move(grave, index);
  }

  /**
   * An empty deck ends the game and reports failure. Otherwise the first deck card is moved to the
   * end of the hand.
   */
  public boolean draw() {
    if (deck.isEmpty()) {
      Game.end();
      return false;
    }

    return deck.move(hand, 0);
  }

  public synchronized Zone getDeck() {
    return deck;
  }

  public Field getField() {
    return field;
  }

  public synchronized Zone getGrave() {
    return grave;
  }

  public synchronized Zone getHand() {
    return hand;
  }

  public String getName() {
    return name;
  }

  public double getRnd() {
    return rnd;
  }

  public abstract boolean isManual();

  /**
   * For a costed card, each distinct cost feature maps to the number of matching hand cards other
   * than the card itself, and every repeat of that feature subtracts one. With cost {A, A} and two
   * matching cards the entry goes 2 then 1, so it passes; with one matching card it goes 1 then 0,
   * so it fails. Costed cards ignore the summoned flag.
   */
  public boolean isSummonable(Card card) {
    if (!getHand().contains(card) || card == null) {
      return false;
    }

    boolean flag = true;
    if (card.cost().length > 0) {
      Map<String, Integer> map = new HashMap<>();
      for (String cost : card.cost()) {
        if (!map.containsKey(cost)) {
          List<Card> list = getHand().searchZone(Game.pickFeature(cost));
          list.remove(card);
          map.put(cost, list.size());
        } else {
          map.put(cost, map.get(cost) - 1);
        }
      }

      for (Integer value : map.values()) {
        flag &= value > 0;
      }
      return flag;
    } else {
      flag &= !isSummoned();
    }
    return flag;
  }

  public boolean isSummoned() {
    return summoned;
  }

  public abstract void onAttack(Monster attacker);

  public abstract void onAttacked(Monster attacker);

  public abstract void onBlock(Monster blocker);

  public abstract void onBlocked(Monster blocker);

  public abstract void onChangedPermission(Monster monster, Action action, boolean isPermit);

  public abstract void onChangedPower(Monster monster, int power);

  public abstract void onChangePermission(Monster monster, Action action, boolean isPermit);

  public abstract void onChangePower(Monster monster, int power);

  public abstract void onComedMonster(Monster monster, Zone comedFrom, Field comedTo, int index);

  public abstract void onComeMonster(Monster monster, Zone comedFrom, Field comedTo, int index);

  public abstract void onEnd();

  public abstract void onLeavedMonster(Monster monster, Field exitedFrom, Zone exitedTo, int index);

  public abstract void onLeaveMonster(Monster monster, Field exitedFrom, Zone exitedTo, int index);

  public abstract void onPass(Field from, Field next, Monster monster);

  public abstract void onPassed(Field from, Field next, Monster monster);

  public abstract void onSelectedCard(Player selecter, Card choosedCard, String title, List<Card> choices);

  public abstract void onSelectedCommand(Player selecter, String choosedCommand, String title, String... choices);

  public abstract void onSelectedMonster(Player selecter, Monster choosedMonster, String title, List<Monster> list);

  public abstract void onShiftCard(Zone before, Zone after, int index);

  public abstract void onShiftedCard(Zone before, Zone after, int index);

  public abstract void onShiftTurn(Player before, Player after);

  public abstract void onStart();

  public abstract void onUsedSkill(Monster source, Skill skill);

  public abstract void onUseSkill(Monster source, Skill skill);

  public abstract void onView(Effect effect, String img);

  /**
   * An empty list returns null without prompting anyone or notifying anyone. Otherwise the chosen
   * card, as returned by chooseCard, is broadcast to every player, including this one, before it
   * is returned.
   */
  public Card selectCard(String title, List<Card> es) {
    if (es.size() > 0) {
      Card choosedCard = chooseCard(title, es);
      for (Player player : Game.getPlayers()) {
        player.onSelectedCard(this, choosedCard, title, es);
      }
      return choosedCard;
    } else {
      return null;
    }
  }

  public String selectCommand(String title, String... es) {
    if (es.length > 0) {
      String choosedCommand = chooseCommand(title, es);
      for (Player player : Game.getPlayers()) {
        player.onSelectedCommand(this, choosedCommand, title, es);
      }
      return choosedCommand;
    } else {
      return null;
    }
  }

  public Monster selectMonster(String title, List<Monster> es) {
    if (es.size() > 0) {
      Monster choosedMonster = chooseMonster(title, es);
      for (Player player : Game.getPlayers()) {
        player.onSelectedMonster(this, choosedMonster, title, es);
      }
      return choosedMonster;
    } else {
      return null;
    }
  }

  public boolean selectYesOrNo(String title) {
    if (selectCommand(title, "はい", "いいえ") == "はい") {
      return true;
    }
    return false;
  }

  public void setSummoned(boolean summoned) {
    this.summoned = summoned;
  }

  /**
   * Validity is checked again here, so a card with no cost that fails isSummonable is rejected
   * before any cost is paid.
   */
  public boolean summon(Card card) {
    // 召喚可能か判定
    if (!getHand().contains(card) || !isSummonable(card)) {
      return false;
    }

    // コストを払える以前に召喚できる場合、コストは払えるものとする
    boolean flag = true;

    if (card.cost().length > 0) {
      // コストごとに支払うカードを選ばせる
      for (String cost : card.cost()) {
        // Each cost entry is paid separately. The player picks one hand card matching that
        // feature, and it is discarded.
        List<Card> search = getHand().searchZone(Game.pickFeature(cost));

        // 召喚するカード自身は選択から除外する
        search.remove(card);

        // コストにするカードを選択させる
        Card c = selectCard("コストにするカードを選んでください", search);

        // 支払戦力カードを捨て札にする
        flag &= discard(getHand().indexOf(c));
      }
    } else {
      flag &= !isSummoned();
    }

    if (flag) {
      Field field = getField();
      // The card's hand index is looked up only now, because the cost discards above shift hand
      // positions.
      field.put(getHand(), getHand().indexOf(card));
      if (card.cost().length <= 0) {
        setSummoned(true);
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return name;
  }
}
