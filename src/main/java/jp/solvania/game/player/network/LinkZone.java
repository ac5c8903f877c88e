/*
 * A card zone that keeps remote copies in step over the shared LinkManager connection. Local
 * exchange and move calls first send a GameMessage that names the zone by its owner's index in
 * Game.getPlayers() and by Zone.getPlace, then apply the change through Zone. Every instance
 * registers as a receiver, so each incoming message reaches all zones. receive acts only on the
 * zone the message names, and it calls the Zone versions directly so the change is not sent back
 * out again.
 */
package jp.solvania.game.player.network;

import java.util.List;

import jp.solvania.game.Game;
import jp.solvania.game.card.Card;
import jp.solvania.game.player.Player;
import jp.solvania.game.player.Zone;
import jp.solvania.network.Connection;
import jp.solvania.network.Receiver;

public class LinkZone extends Zone implements Receiver<GameMessage> {

	public LinkZone(Player owner) {
		super(owner);
		LinkManager.getConnection().addReceiver(this);
	}

	public LinkZone(Player owner, List<Card> list) {
		super(owner, list);
		LinkManager.getConnection().addReceiver(this);
	}

	@Override
	public void error(Connection<GameMessage> connection, Exception e) { }

	@Override
	public void exchange(int index1, int index2) {
		LinkManager.getConnection().send(GameMessage.EXCHANGE, Game.getPlayers().indexOf(getOwner()), Zone.getPlace(this), index1, index2);
		super.exchange(index1, index2);
	}

	@Override
	public boolean move(Zone next, int n) {
		// The message is sent only when both zones have a non-negative place, but the local move
		// below happens either way.
		if ((0 <= Zone.getPlace(this)) && (0 <= Zone.getPlace(next)))
			LinkManager.getConnection().send(GameMessage.MOVE, Game.getPlayers().indexOf(getOwner()), Zone.getPlace(this), Game.getPlayers().indexOf(next.getOwner()), Zone.getPlace(next), n);
		return super.move(next, n);
	}

	@Override
	public void receive(Connection<GameMessage> connection, GameMessage state, Object... messages) throws Exception {
		Zone z;
		switch (state) {
		case EXCHANGE:
			// The payload is owner index, place, then the two positions to swap.
			if (isPlayerIndex(messages[0]) && getOwner() == Game.getPlayers().get((Integer)messages[0]) && Zone.getPlace(this) == (Integer)messages[1])
				super.exchange((Integer)messages[2], (Integer)messages[3]);
			break;
		case MOVE:
			// The payload is source owner and place, target owner and place, then the count; only
			// the zone that getZone returns for the source acts on it.
			z = Zone.getZone((Integer)messages[0],(Integer)messages[1]);
			Zone next = Zone.getZone((Integer)messages[2],(Integer)messages[3]);
			if (z == this && next != null)
				super.move(next, (Integer)messages[4]);
			break;
		case TRANSPORT_DECK:
			// Only the owner's zone at place 0 has its cards replaced.
			if (isPlayerIndex(messages[0]) && getOwner() == Game.getPlayers().get((Integer)messages[0]) && Zone.getPlace(this) == 0)
				super.renew(Game.convertToCard((List)messages[1]));
			break;
		default:
			break;
		}
	}

	private static boolean isPlayerIndex(Object value) {
		return value instanceof Integer && 0 <= (Integer)value && (Integer)value < Game.getPlayers().size();
	}
}
