/*
 * Checks the frame loop of the shared Space through two Probe things, which log each call from
 * Space into one list. Things are added while frames run, so the test sleeps and then reads the
 * log. It expects each thing's init first, then the lower level controlled before the higher one
 * within a frame. A key pressed and released between two frames should show as PRESS in exactly
 * one frame. Turning a probe's activity off should bring its exit, after which it is not
 * controlled again.
 */
package jp.solvania.game.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class SpaceTest {

	/**
	 * Logs what the Space calls; it takes control while active is true.
	 */
	static class Probe implements Thing {
		final List<String> log;
		final String name;
		final int level;
		/**
		 * Volatile, so a change made by the test thread is seen by whichever thread asks
		 * c_activity.
		 */
		volatile boolean active = true;

		Probe(List<String> log, String name, int level) {
			this.log = log;
			this.name = name;
			this.level = level;
		}

		public boolean c_activity() { return active; }
		public void c_init() { log.add(name + ":init"); }
		public void c_exit() { log.add(name + ":exit"); }
		public int c_level() { return level; }
		public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point) {
			// Logs the Escape key's state, which shows as "null" while the map has no entry for
			// it.
			log.add(name + ":" + keys.get(KeyEvent.VK_ESCAPE));
		}
		public boolean d_activity() { return false; }
		public void d_init() {}
		public void d_exit() {}
		public int d_level() { return 0; }
		public void draw(Graphics2D g) {}
		public void error(Exception e) {}
	}

	@Test
	void framesRunThingsInLevelOrderAndAPressLastsOneFrame() throws Exception {
		// Frames append to the log while the test thread reads and streams it; a copy-on-write
		// list lets both happen without a ConcurrentModificationException.
		List<String> log = new CopyOnWriteArrayList<String>();
		Probe high = new Probe(log, "high", 5);
		Probe low = new Probe(log, "low", 1);
		Space space = Space.getInstance();
		space.addThing(high);
		space.addThing(low);
		Thread.sleep(200);
		assertTrue(log.contains("high:init") && log.contains("low:init"));
		// The entry right after the low probe's controll must be the high probe's, so level 1 runs
		// before level 5.
		assertEquals("high:null", log.get(log.indexOf("low:null") + 1));

		space.keyPressed(new KeyEvent(space, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		space.keyReleased(new KeyEvent(space, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		Thread.sleep(200);
		assertEquals(1, log.stream().filter("low:PRESS"::equals).count());

		low.active = false;
		Thread.sleep(200);
		assertTrue(log.contains("low:exit"));
		int size = log.size();
		Thread.sleep(100);
		// Only entries added after the exit was seen are checked, so earlier low entries don't
		// count.
		assertTrue(log.subList(size, log.size()).stream().noneMatch(entry -> entry.startsWith("low")));
	}
}
