package jp.solvania.game.things;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.game.Game;
import jp.solvania.game.card.Card;
import jp.solvania.game.engine.Input;

class CardSelecterTest {

	@Test
	void aClickedCardIsReturnedAfterTheNextFrame() throws Exception {
		Card kelpie = Game.getCards().get("ケルピー");
		CardSelecter selecter = CardSelecter.getInstance();
		AtomicReference<Object> result = new AtomicReference<Object>();
		Thread thread = new Thread(() -> {
			try {
				result.set(selecter.select("コストにするカードを選んでください", Arrays.asList(kelpie)));
			} catch (RuntimeException ex) {
				result.set(ex);
			}
		});
		thread.start();
		while (thread.getState() != Thread.State.WAITING)
			Thread.sleep(10);

		// The card starts at the right edge. Holding the lock keeps the selecting thread from
		// reading the choice until the frame after the click has run with the pointer moved off.
		synchronized (Mode.class) {
			selecter.controll(Collections.<Integer, Input>emptyMap(), Map.of(MouseEvent.BUTTON1, Input.PRESS),
					new Point(ApplicationDefine.WINDOW.width, ApplicationDefine.WINDOW.height / 2));
			selecter.controll(Collections.<Integer, Input>emptyMap(), Collections.<Integer, Input>emptyMap(),
					new Point());
		}
		thread.join(5000);
		assertSame(kelpie, result.get());
	}
}
