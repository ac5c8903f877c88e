/*
 * A player whose choices are made through on-screen selector dialogs and whose game hooks drive
 * card and monster shape animations. The three choose methods hand each prompt to a singleton
 * selector for cards, commands or monsters. The present-tense hooks (power and permission changes,
 * monsters coming, leaving or passing, cards shifting) find the matching shapes and set their
 * position, alpha or event markers. The past-tense hooks, and the attack, block and skill hooks,
 * do nothing. At the start it shuffles its deck and draws five cards, then draws one more each
 * time the turn passes to it.
 */
package jp.solvania.game.player;

import java.util.List;

import jp.solvania.game.Action;
import jp.solvania.game.Effect;
import jp.solvania.game.Field;
import jp.solvania.game.card.Card;
import jp.solvania.game.card.Monster;
import jp.solvania.game.card.skill.Skill;
import jp.solvania.game.things.CardSelecter;
import jp.solvania.game.things.EffectPopup;
import jp.solvania.game.things.MonsterSelecter;
import jp.solvania.game.things.StringSelecter;
import jp.solvania.game.things.shapes.CardShape;
import jp.solvania.game.things.shapes.Event;
import jp.solvania.game.things.shapes.EventEffect;
import jp.solvania.game.things.shapes.MonsterShape;

public class ManualPlayer extends Player {

  public ManualPlayer(String name, List<Card> list) {
    super(name, list);
  }

  @Override
  public Card chooseCard(String title, List<Card> choices) {
    return CardSelecter.getInstance().select(title, choices);
  }

  @Override
  public String chooseCommand(String title, String... choices) {
    return StringSelecter.getInstance().select(title, choices);
  }

  @Override
  public Monster chooseMonster(String title, List<Monster> monsters) {
    return MonsterSelecter.getInstance().select(title, monsters);
  }

  @Override
  public boolean isManual() {
    return true;
  }

  @Override
  public void onAttack(Monster attacker) {
  }

  @Override
  public void onAttacked(Monster attacker) {
  }

  @Override
  public void onBlock(Monster blocker) {
  }

  @Override
  public void onBlocked(Monster blocker) {
  }

  @Override
  public void onChangedPermission(Monster monster, Action action, boolean permit) {

  }

  @Override
  public void onChangedPower(Monster monster, int power) {
  }

  @Override
  public void onChangePermission(Monster monster, Action action, boolean permit) {
    // The effect shape sits at the monster's slot in its own field. Only a denied action adds an
    // OFF_ event; granting a permission, or any action not listed, adds nothing.
    EventEffect target = EventEffect.search(monster.getField(), monster.getField().indexOf(monster));
    switch (action) {
      case ATTACK:
        if (!permit) target.addEvent(Event.OFF_ATTACK);
        break;
      case BLOCK:
        if (!permit) target.addEvent(Event.OFF_BLOCK);
        break;
      case DESTROY:
        if (!permit) target.addEvent(Event.OFF_DESTROY);
        break;
      case SHIFT:
        if (!permit) target.addEvent(Event.OFF_SHIFT);
        break;
      case SKILL:
        if (!permit) target.addEvent(Event.OFF_SKILL);
        break;
      default:
        break;
    }
  }

  @Override
  public void onChangePower(Monster monster, int newPower) {
    EventEffect target = EventEffect.search(monster.getField(), monster.getField().indexOf(monster));
    // Compares the monster's current power with the incoming value. Going from 3 to 5 adds
    // POWER_UP, 5 to 3 adds POWER_DOWN, and an equal value adds no event.
    if (monster.power() < newPower) target.addEvent(Event.POWER_UP);
    if (monster.power() > newPower) target.addEvent(Event.POWER_DOWN);
  }

  @Override
  public void onComedMonster(Monster monster, Zone from, Field to, int index) {
  }

  @Override
  public void onComeMonster(Monster monster, Zone from, Field to, int index) {
    // The source is the card shape at the card's index in the zone it comes from. The target is
    // the monster shape at the monster's slot on the field.
    CardShape src = CardShape.search(from, index);
    MonsterShape dst = MonsterShape.search(to, to.indexOf(monster));
    // If either shape is absent, no animation is set up and the hook has no effect.
    if (src == null || dst == null) {
      return;
    }
    // The new monster shape starts at the card's drawn position and alpha with its spin reset, so
    // it seems to move out of the zone.
    dst.getPos().setLocation(src.getPos());
    dst.setAlpha(src.getAlpha());
    dst.setSpin(0);
  }

  @Override
  public void onEnd() {
  }

  @Override
  public void onLeavedMonster(Monster monster, Field from, Zone to, int index) {
  }

  @Override
  public void onLeaveMonster(Monster monster, Field from, Zone to, int index) {
    // to.size() is the slot the card will take once it is appended, because Zone.move joins cards
    // at the end of the receiving zone.
    CardShape dst = CardShape.search(to, to.size());
    MonsterShape src = MonsterShape.search(from, index);
    if (src == null || dst == null) {
      return;
    }
    dst.getPos().setLocation(src.getPos());
    dst.setAlpha(src.getAlpha());
    // Hands the vacated index and field to MonsterShape.shiftSort after the leaving shape has been
    // copied.
    MonsterShape.shiftSort(index, from);
  }

  @Override
  public void onPass(Field from, Field next, Monster monster) {
    MonsterShape src = MonsterShape.search(from, from.indexOf(monster));
    // The monster is appended to next after this hook, so its slot there is next.size().
    MonsterShape dst = MonsterShape.search(next, next.size());
    if (src == null || dst == null) {
      return;
    }
    dst.copy(src);
  }

  @Override
  public void onPassed(Field from, Field next, Monster monster) {
  }

  @Override
  public void onSelectedCard(Player selecter, Card choosedCard, String title, List<Card> choices) {
  }

  @Override
  public void onSelectedCommand(Player selecter, String choosedCommand, String title, String... choices) {
  }

  @Override
  public void onSelectedMonster(Player selecter, Monster choosedMonster, String title, List<Monster> monsters) {
  }

  @Override
  public void onShiftCard(Zone before, Zone after, int index) {
    // getPlace returns -1 for any zone that is not its owner's deck, hand or grave. Such moves get
    // no card animation.
    if (Zone.getPlace(before) < 0 || Zone.getPlace(after) < 0) {
      return;
    }
    CardShape.shiftPlace(index, before, after);
  }

  @Override
  public void onShiftedCard(Zone before, Zone after, int index) {
  }

  @Override
  public void onShiftTurn(Player before, Player after) {
    // Every player receives this hook, but only the player whose turn is starting draws a card.
    if (after != this) {
      return;
    }
    draw();
  }

  @Override
  public void onStart() {
    // Draws the opening hand of five after the shuffle. Each draw takes index 0 of the deck, and
    // an empty deck ends the game.
    getDeck().shuffle();
    for (int c = 0; c < 5; ++c) {
      draw();
    }
  }

  @Override
  public void onUsedSkill(Monster source, Skill skill) {
  }

  @Override
  public void onUseSkill(Monster source, Skill skill) {
  }

  @Override
  public void onView(Effect effect, String img) {
    EffectPopup.getInstance().view(effect.name(), effect.text(), img);
  }
}
