/*
 * A monster that keeps its state in step over the connection: each setter, shift and unshift first
 * sends a GameMessage and then applies the change through super. A message names the monster by
 * its controller's index in Game.getPlayers() and its index in its field, followed by the new
 * values. In receive, each LinkMonster checks whether those indexes resolve to itself through
 * getMonster and, if so, applies the value through the superclass method so nothing is sent back.
 * Because lookup is by position, both sides need the same player order and field order when a
 * message is handled.
 */
package jp.solvania.game.player.network;

import java.util.List;

import jp.solvania.game.Action;
import jp.solvania.game.Effect;
import jp.solvania.game.Game;
import jp.solvania.game.card.Card;
import jp.solvania.game.card.Monster;
import jp.solvania.game.player.Player;
import jp.solvania.network.Connection;
import jp.solvania.network.Receiver;

public class LinkMonster extends Monster implements Receiver<GameMessage> {
    public LinkMonster(Card cardref, Player controller) {
        super(cardref, controller);
        // Every monster registers, so each incoming message reaches all of them and is filtered in
        // receive.
        LinkManager.getConnection().addReceiver(this);
    }
    
    public void addScript(Effect effect, String script, String condition, boolean main) {
        LinkManager.getConnection().send(GameMessage.ADD_SCRIPT, Game.getPlayers().indexOf(getController()), getField().indexOf(this), effect, script, condition, main);
        super.addScript(effect, script, condition, main);
    }
    
    public void error(Connection<GameMessage> conn, Exception e) {
    }
    
    public void receive(Connection<GameMessage> conn, GameMessage message, Object... param) throws Exception {
        List<Player> players = Game.getPlayers();
        switch (message) {
            case ADD_SCRIPT:
                // The first two parameters are always the controller and field indexes written by
                // the sending method.
                if (getMonster((Integer) param[0], (Integer) param[1]) == this) {
                    super.addScript((Effect) param[2], (String) param[3], (String) param[4], (Boolean) param[5]);
                }
                break;
            case SET_CONTROLLER:
                if (getMonster((Integer) param[0], (Integer) param[1]) == this) {
                    // param[2] is the new controller's index; the lookup used the old one, which
                    // matches the sender's still unchanged state.
                    super.setController(players.get((Integer) param[2]));
                }
                break;
            case SET_COUNTER:
                if (getMonster((Integer) param[0], (Integer) param[1]) == this) {
                    super.setCounter((String) param[2], (Integer) param[3]);
                }
                break;
            case SET_NAME:
                if (getMonster((Integer) param[0], (Integer) param[1]) == this) {
                    super.setName((String) param[2]);
                }
                break;
            case SET_PERMISSION:
                if (getMonster((Integer) param[0], (Integer) param[1]) == this) {
                    super.setPermission((Action) param[2], (Boolean) param[3]);
                }
                break;
            case SET_POWER:
                if (getMonster((Integer) param[0], (Integer) param[1]) == this) {
                    super.setPower((Integer) param[2]);
                }
                break;
            case SHIFT:
                if (getMonster((Integer) param[0], (Integer) param[1]) == this) {
                    super.shift();
                }
                break;
            case UNSHIFT:
                if (getMonster((Integer) param[0], (Integer) param[1]) == this) {
                    super.unshift();
                }
                break;
        }
    }
    
    public void setController(Player controller) {
        List<Player> players = Game.getPlayers();
        // The old controller's index is sent before the change, since the receiving side still
        // finds the monster under it.
        LinkManager.getConnection().send(GameMessage.SET_CONTROLLER, players.indexOf(getController()), getField().indexOf(this), players.indexOf(controller));
        super.setController(controller);
    }
    
    public void setCounter(String name, int cnt) {
        LinkManager.getConnection().send(GameMessage.SET_COUNTER, Game.getPlayers().indexOf(getController()), getField().indexOf(this), name, cnt);
        super.setCounter(name, cnt);
    }
    
    public void setName(String name) {
        LinkManager.getConnection().send(GameMessage.SET_NAME, Game.getPlayers().indexOf(getController()), getField().indexOf(this), name);
        super.setName(name);
    }
    
    public void setPermission(Action action, boolean can) {
        LinkManager.getConnection().send(GameMessage.SET_PERMISSION, Game.getPlayers().indexOf(getController()), getField().indexOf(this), action, can);
        super.setPermission(action, can);
    }
    
    public void setPower(int newpower) {
        LinkManager.getConnection().send(GameMessage.SET_POWER, Game.getPlayers().indexOf(getController()), getField().indexOf(this), newpower);
        super.setPower(newpower);
    }
    
    /**
     * The message goes out before super.shift runs, so it is sent whatever that call returns.
     */
    public boolean shift() {
        LinkManager.getConnection().send(GameMessage.SHIFT, Game.getPlayers().indexOf(getController()), getField().indexOf(this));
        return super.shift();
    }
    
    /**
     * Like shift, the message is sent whatever super.unshift returns.
     */
    public boolean unshift() {
        LinkManager.getConnection().send(GameMessage.UNSHIFT, Game.getPlayers().indexOf(getController()), getField().indexOf(this));
        return super.unshift();
    }
}
