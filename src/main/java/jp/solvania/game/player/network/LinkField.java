/*
 * A field that mirrors its card moves over the connection held by LinkManager. Each leave, pass
 * and put first sends a GameMessage naming players by their index in Game.getPlayers() and zones
 * by Zone.getPlace, then makes the move locally through super. receive replays matching messages
 * by calling the superclass methods directly, so a replayed move is not sent again. Monsters it
 * creates are LinkMonsters, which sync their own changes the same way.
 */
package jp.solvania.game.player.network;

import java.util.List;

import jp.solvania.game.Field;
import jp.solvania.game.Game;
import jp.solvania.game.card.Card;
import jp.solvania.game.card.Monster;
import jp.solvania.game.player.Player;
import jp.solvania.game.player.Zone;
import jp.solvania.network.Connection;
import jp.solvania.network.Receiver;

public class LinkField extends Field implements Receiver<GameMessage> {
   public LinkField(Player controller) {
       super(controller);
       // LinkManager's connection must already be set, or this call fails on null.
       LinkManager.getConnection().addReceiver(this);
   }
   
   /**
    * Producing LinkMonster here makes every monster placed on this field sync its own state too.
    */
   protected Monster createMonster(Card card, Player owner) {
       return new LinkMonster(card, owner);
   }
   
   public void error(Connection<GameMessage> conn, Exception e) {
       
   }
   
   /**
    * The parameters are: controller index, destination owner index, place code, oldindex; receive
    * reads them back in that order.
    */
   public boolean leave(Zone next, int oldindex) {
       LinkManager.getConnection().send(GameMessage.LEAVE, Game.getPlayers().indexOf(getController()), Game.getPlayers().indexOf(next.getOwner()), Zone.getPlace(next), oldindex);
       return super.leave(next, oldindex);
   }
   
   /**
    * The parameters are: controller index, target field's controller index, oldindex.
    */
   public boolean pass(Field next, int oldindex) {
       LinkManager.getConnection().send(GameMessage.PASS, Game.getPlayers().indexOf(getController()), Game.getPlayers().indexOf(next.getController()), oldindex);
       return super.pass(next, oldindex);
   }
   
   public void put(Zone zone, int oldindex) {
       LinkManager.getConnection().send(GameMessage.PUT, Game.getPlayers().indexOf(getController()), Game.getPlayers().indexOf(zone.getOwner()), Zone.getPlace(zone), oldindex);
       super.put(zone, oldindex);
   }
   
   /**
    * Every registered field gets every message, so each case first checks that the first parameter
    * names this field's controller.
    */
   public void receive(Connection<GameMessage> conn, GameMessage message, Object... param) throws Exception {
       List<Player> players = Game.getPlayers();
       switch (message) {
           case LEAVE:
               if (players.get((Integer) param[0]).getField() != this) {
                   break;
               }
               // The place code follows Zone.getPlace: 0 deck, 1 hand, 2 grave; any other code
               // moves nothing.
               switch ((Integer) param[2]) {
                   //Deck
                   case 0:
                       super.leave(players.get((Integer) param[1]).getDeck(), (Integer) param[3]);
                       break;
                   //Hand
                   case 1:
                       super.leave(players.get((Integer) param[1]).getHand(), (Integer) param[3]);
                       break;
                   //Grave
                   case 2:
                       super.leave(players.get((Integer) param[1]).getGrave(), (Integer) param[3]);
                       break;
               }
               break;
           case PASS:
               if (players.get((Integer) param[0]).getField() != this) {
                   break;
               }
               super.pass(players.get((Integer) param[1]).getField(), (Integer) param[2]);
               break;
           case PUT:
               if (this.getController() != players.get((Integer) param[0])) {
                   break;
               }
               // param[1] is the zone owner's index and param[2] its place code, as sent by put.
               Zone zone = Zone.getZone((Integer) param[1], (Integer) param[2]);
               // The monster is built from the card still at oldindex and pushed before the card
               // leaves the zone, so onComeMonster listeners see both and onComedMonster listeners
               // see the move finished.
               Monster monster = createMonster(zone.get((Integer) param[3]), zone.getOwner());
               super.push(monster);
               for (Player player : Game.getPlayers()) {
                   player.onComeMonster(monster, zone, this, (Integer) param[3]);
               }
               zone.move(dummy, (Integer) param[3]);
               for (Player player : Game.getPlayers()) {
                   player.onComedMonster(monster, zone, this, (Integer) param[3]);
               }
               break;
       }
   }
}
