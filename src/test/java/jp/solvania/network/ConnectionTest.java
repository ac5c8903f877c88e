/*
 * Tests Connection over a pair of loopback sockets made by connect, one side standing for a host
 * and one for a guest. Receivers are added to a connection, and start begins delivery on that
 * side. A send of a command with any number of objects should reach the other side's receive as
 * that command and an array of those objects. Exceptions, from a receiver's own receive or from
 * the stream breaking, should go to the matching error method. The tests also fix what close does
 * to later sends and to receivers that are still waiting.
 */
package jp.solvania.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import jp.solvania.game.player.network.GameMessage;

class ConnectionTest {

	/**
	 * Records what it receives, and throws on RETURN_NAME.
	 */
	static class Recorder implements Receiver<GameMessage> {
		/**
		 * Holds a command and then its argument array as two entries, or an exception as one; next
		 * waits up to five seconds and gives null on timeout.
		 */
		BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();

		@Override
		public void receive(Connection<GameMessage> connection, GameMessage command, Object... objects) throws Exception {
			// Throwing here lets a test check that an exception from receive reaches the same
			// receiver's error.
			if (command == GameMessage.RETURN_NAME)
				throw new IllegalStateException("refused");
			got.add(command);
			got.add(objects);
		}

		@Override
		public void error(Connection<GameMessage> connection, Exception exception) {
			got.add(exception);
		}

		Object next() throws InterruptedException {
			return got.poll(5, TimeUnit.SECONDS);
		}
	}

	private Connection<GameMessage> host;
	private Connection<GameMessage> guest;

	private void connect() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		// Port 0 takes any free port. The guest's socket waits in the backlog until accept returns
		// it. Closing the server afterwards leaves both connected sockets open.
		try (ServerSocket server = new ServerSocket(0, 1, loopback)) {
			guest = new Connection<GameMessage>(new Socket(loopback, server.getLocalPort()));
			host = new Connection<GameMessage>(server.accept());
		}
	}

	@Test
	void messageRoundTrip() throws Exception {
		connect();
		Recorder atHost = new Recorder();
		Recorder atGuest = new Recorder();
		host.addReceiver(atHost);
		guest.addReceiver(atGuest);
		host.start();
		guest.start();

		// The Integer and List are compared by equals on arrival, so they only need to come back
		// equal in value.
		host.send(GameMessage.TRANSPORT_DECK, 1, Arrays.asList("ノーム", "ケルピー"));
		host.send(GameMessage.TELL_NAME);
		assertEquals(GameMessage.TRANSPORT_DECK, atGuest.next());
		assertArrayEquals(new Object[] { 1, Arrays.asList("ノーム", "ケルピー") }, (Object[]) atGuest.next());
		assertEquals(GameMessage.TELL_NAME, atGuest.next());
		// A send with no objects should still arrive with an empty array rather than null.
		assertEquals(0, ((Object[]) atGuest.next()).length);

		guest.send(GameMessage.RETURN_RANDOM, 0.5);
		assertEquals(GameMessage.RETURN_RANDOM, atHost.next());
		assertArrayEquals(new Object[] { 0.5 }, (Object[]) atHost.next());
		host.close();
		guest.close();
	}

	@Test
	void errorsReachTheirReceivers() throws Exception {
		connect();
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		Recorder atHost = new Recorder();
		guest.addReceiver(first);
		guest.addReceiver(second);
		host.addReceiver(atHost);
		host.start();

		// Nothing is delivered before start.
		host.send(GameMessage.RETURN_NAME, "B");
		host.send(GameMessage.SHIFT_TURN);
		// The guest has not started yet, so after 300 ms its receivers must still have nothing.
		assertNull(first.got.poll(300, TimeUnit.MILLISECONDS));
		guest.start();

		// A receiver's exception goes to its own error, and the next message still arrives.
		for (Recorder recorder : Arrays.asList(first, second)) {
			// Each receiver of the guest throws on RETURN_NAME on its own, and its error receives
			// that exception before SHIFT_TURN arrives.
			assertTrue(recorder.next() instanceof IllegalStateException);
			assertEquals(GameMessage.SHIFT_TURN, recorder.next());
			assertEquals(0, ((Object[]) recorder.next()).length);
		}

		// The side that closes hears nothing, even when it sends afterwards; every receiver on the
		// other side hears the broken stream.
		host.close();
		// Sending on a closed connection is expected to raise nothing at the host's own receivers.
		host.send(GameMessage.SHIFT_TURN);
		assertTrue(first.next() instanceof Exception);
		assertTrue(second.next() instanceof Exception);
		assertNull(atHost.got.poll(500, TimeUnit.MILLISECONDS));
		guest.close();
	}

	@Test
	void aReceiverThatClosesStopsTheError() throws Exception {
		connect();
		// Like LinkOpponent ending the game, whose LinkPlayer.onEnd closes the connection.
		Recorder closer = new Recorder() {
			@Override
			public void error(Connection<GameMessage> connection, Exception exception) {
				super.error(connection, exception);
				try {
					connection.close();
				} catch (Exception e) {
					got.add(e);
				}
			}
		};
		Recorder later = new Recorder();
		guest.addReceiver(closer);
		guest.addReceiver(later);
		guest.start();

		host.close();
		assertTrue(closer.next() instanceof Exception);
		// Because the first receiver closed the connection, the receiver added after it should
		// hear no error.
		assertNull(later.got.poll(500, TimeUnit.MILLISECONDS));
	}
}
