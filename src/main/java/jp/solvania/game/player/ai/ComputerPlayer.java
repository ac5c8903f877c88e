/*
 * A computer-controlled player that makes every choice uniformly at random and plays its turns on
 * a shared single-thread executor. On start it shuffles its deck and draws five, and on each turn
 * shift to itself it draws one; in both cases, if the turn is its own, it schedules run. run keeps
 * trying random summons, attacks and skill uses until a coin flip stops it, then passes the turn
 * with Game.shiftTurn. Every other event callback is empty, so it ignores them.
 */
package jp.solvania.game.player.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jp.solvania.game.Action;
import jp.solvania.game.Effect;
import jp.solvania.game.Field;
import jp.solvania.game.Game;
import jp.solvania.game.card.Card;
import jp.solvania.game.card.Monster;
import jp.solvania.game.card.skill.Skill;
import jp.solvania.game.player.Player;
import jp.solvania.game.player.Zone;
import jp.solvania.system.ExtraMethod;

public class ComputerPlayer extends Player implements Runnable {
    /**
     * Static, so all computer players share it; with one thread, queued turns run one after
     * another in submission order, off the thread that reported the turn shift.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    private Random random;

    public ComputerPlayer(String name, List<Card> deck) {
        super(name, deck);
        this.random = new Random();
    }

    /**
     * The message is ignored and the pick is uniform; an empty list makes nextInt(0) throw
     * IllegalArgumentException.
     */
    protected Card chooseCard(String message, List<Card> list) {
        return list.get(this.random.nextInt(list.size()));
    }

    /**
     * As with chooseCard, an empty commandlist makes nextInt(0) throw.
     */
    protected String chooseCommand(String message, String... commandlist) {
        return commandlist[this.random.nextInt(commandlist.length)];
    }

    /**
     * Uniform pick; an empty list throws as in chooseCard.
     */
    protected Monster chooseMonster(String message, List<Monster> list) {
        return list.get(this.random.nextInt(list.size()));
    }

    public boolean isManual() {
        return false;
    }

    public void onAttack(Monster attacker) {
    }

    public void onAttacked(Monster attacker) {
    }

    public void onBlock(Monster blocker) {
    }

    public void onBlocked(Monster blocker) {
    }

    public void onChangedPermission(Monster monster, Action action, boolean afterflag) {
    }

    public void onChangedPower(Monster monster, int afterpower) {
    }

    public void onChangePermission(Monster monster, Action action, boolean flag) {
    }

    public void onChangePower(Monster monster, int power) {
    }

    public void onComedMonster(Monster monster, Zone from, Field to, int newindex) {
    }

    public void onComeMonster(Monster monster, Zone from, Field to, int newindex) {
    }

    public void onEnd() {
    }

    public void onLeavedMonster(Monster monster, Field from, Zone to, int oldindex) {
    }

    public void onLeaveMonster(Monster monster, Field from, Zone to, int oldindex) {
    }

    public void onPass(Field from, Field to, Monster monster) {
    }

    public void onPassed(Field from, Field to, Monster monster) {
    }

    public void onSelectedCard(Player controller, Card card, String message, List<Card> list) {
    }

    public void onSelectedCommand(Player controller, String command, String message, String... commandlist) {
    }

    public void onSelectedMonster(Player controller, Monster monster, String message, List<Monster> list) {
    }

    public void onShiftedCard(Zone zone, Zone next, int oldindex) {
    }

    public void onShiftCard(Zone zone, Zone next, int oldindex) {
    }

    /**
     * The draw happens on the caller's thread before run is queued, so the new card is already in
     * hand when the turn logic starts.
     */
    public void onShiftTurn(Player before, Player after) {
        if (after == this) {
            draw();
        }
        if (after == this)
            executor.execute(this);
    }

    /**
     * Both players draw their opening five, but only the active one queues a turn; the other waits
     * for onShiftTurn.
     */
    public void onStart() {
        getDeck().shuffle();
        for (int i = 0; i < 5; i++) {
            draw();
        }
        if (Game.getActive() == this)
            executor.execute(this);
    }

    public void onUsedSkill(Monster monster, Skill skill) {
    }

    public void onUseSkill(Monster monster, Skill skill) {
    }

    public void onView(Effect effect, String img) {
    }

    /**
     * Each pass first flips a coin and stops on false, so k attempts happen with chance 1/2^(k+1):
     * no attempt half the time, one attempt a quarter of the time, and so on.
     */
    public void run() {
        do {
            if (!random.nextBoolean()) {
                break;
            }
            // The repeated entries weight the pick: five 0s (summon), four 1s (attack) and three
            // 2s (skill) out of twelve.
            switch (ExtraMethod.randomValue(new Integer[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2})) {
                //Attack
                case 1:
                    // Any failed check only breaks out of the switch, so the loop goes on to the
                    // next coin flip.
                    ArrayList<Monster> field = getField();
                    if (field.isEmpty()) {
                        break;
                    }
                    Monster m = field.get(random.nextInt(field.size()));
                    if (!m.isAttackable()) {
                        break;
                    }
                    m.attack();
                    break;
                //Use Skill
                case 2:
                    // field and m were declared in case 1 but share the switch block's scope, so
                    // they are only reassigned here.
                    field = getField();
                    if (field.isEmpty()) {
                        break;
                    }
                    m = field.get(random.nextInt(field.size()));
                    if (m.skills().isEmpty()) {
                        break;
                    }
                    // The skill is picked at random first and used only if isUsable allows it;
                    // otherwise the attempt is spent.
                    Skill s = m.skills().get(random.nextInt(m.skills().size()));
                    if (m.isUsable(s)) {
                        m.useSkill(s);
                    }
                    break;
                //Summon
                case 0:
                    // A summon is tried only with a non-empty hand, and the random card is
                    // summoned only if isSummonable accepts it.
                    int size = getHand().size();
                    if (size <= 0) {
                        break;
                    }
                    Card c = getHand().get(random.nextInt(size));
                    if (isSummonable(c)) {
                        summon(c);
                    }
                    break;
            }
        } while (true);
        // Reached only after the coin flip ends the loop.
        Game.shiftTurn();
    }
}
