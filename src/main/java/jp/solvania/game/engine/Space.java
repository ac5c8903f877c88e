/*
 * Runs a fixed-rate loop on its own daemon thread. Each frame hands every Thing a snapshot of the
 * input gathered by the Swing listeners, then draws into the back one of two images, which paint
 * shows. The listener methods and the frame's input read share the panel's monitor, so presses
 * arriving between frames are kept and each press reaches exactly one frame as PRESS. Activity is
 * tracked separately for control and drawing, so a Thing can be drawn without taking input.
 */
package jp.solvania.game.engine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JPanel;

import jp.solvania.application.ApplicationDefine;

/**
 * Thingを登録して毎秒約60フレームで動かすパネルです。<br>
 * 各フレームで全てのThingのc_activityを読んでから、活動中のものにc_level順でcontrollを呼び、
 * 次にd_activityが真のものをd_level順に裏画面へ描いてからパネルに表示します。
 */
@SuppressWarnings("serial")
public final class Space extends JPanel implements Runnable, KeyListener, MouseListener, MouseMotionListener
{
	/**
	 * 1,000,000,000 / 60 = 16,666,666 nanoseconds per frame, a little under 1/60 s because of
	 * integer division.
	 */
	private static final long FRAME = 1000000000L / 60;

	private static Space instance;

	public static synchronized Space getInstance()
	{
		// Synchronized so the main thread and static initialisers such as Thing.panel cannot build
		// two panels.
		if(instance == null)
			instance = new Space();
		return instance;
	}

	/**
	 * Copy-on-write so addThing from another thread never disturbs the copy that frame takes.
	 */
	private final List<Thing> things = new CopyOnWriteArrayList<Thing>();
	// 前のフレームで活動していたThing
	private final Set<Thing> controlled = new HashSet<Thing>();
	private final Set<Thing> drawn = new HashSet<Thing>();

	// 押され続けているもの、前のフレームから押されたもの
	private final Set<Integer> key_hold = new HashSet<Integer>();
	private final Set<Integer> key_press = new HashSet<Integer>();
	private final Set<Integer> mouse_hold = new HashSet<Integer>();
	private final Set<Integer> mouse_press = new HashSet<Integer>();
	private final Point mouse_point = new Point();

	// 交互に描く二枚の裏画面と、表示中の一枚
	private final BufferedImage[] screens = new BufferedImage[2];
	/**
	 * Volatile because the frame thread swaps it and the Swing paint thread reads it.
	 */
	private volatile BufferedImage screen;

	private Space()
	{
		setPreferredSize(ApplicationDefine.WINDOW);
		setSize(ApplicationDefine.WINDOW);
		setFocusable(true);
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		for(int c = 0; c < screens.length; c++)
			screens[c] = new BufferedImage(ApplicationDefine.WINDOW.width, ApplicationDefine.WINDOW.height, BufferedImage.TYPE_INT_RGB);
		screen = screens[0];
		// Frames start as soon as the singleton exists, even before it is added to a window.
		Thread thread = new Thread(this, "Space");
		// A daemon thread, so this loop alone does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Thingを登録します。次のフレームから動きます。
	 */
	public void addThing(Thing thing)
	{
		things.add(thing);
	}

	@Override
	public void run()
	{
		long next = System.nanoTime();
		while(true)
		{
			try
			{
				frame();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Deadlines advance by a fixed FRAME, so short delays are absorbed. If a frame runs
			// past its deadline, the next frame runs at once and the schedule restarts from now,
			// so missed frames are not replayed in a burst.
			next += FRAME;
			long wait = next - System.nanoTime();
			if(wait > 0)
				LockSupport.parkNanos(wait);
			else
				next = System.nanoTime();
		}
	}

	private void frame()
	{
		Map<Integer, Input> keys = new HashMap<Integer, Input>();
		Map<Integer, Input> mouses = new HashMap<Integer, Input>();
		Point point;
		// Input is copied under the lock, so listeners can keep adding presses while the Things
		// run.
		synchronized(this)
		{
			read(key_hold, key_press, keys);
			read(mouse_hold, mouse_press, mouses);
			point = new Point(mouse_point);
		}
		// A snapshot used for both phases, so Things added during this frame join from the next
		// one.
		List<Thing> list = new ArrayList<Thing>(things);

		// The control phase comes before drawing, so this frame's drawing already shows the
		// effects of this frame's input.
		for(Thing thing : update(list, controlled, true))
		{
			try
			{
				thing.controll(keys, mouses, point);
			}
			catch(Exception e)
			{
				// A failing Thing gets its own exception, and the remaining Things still run.
				thing.error(e);
			}
		}

		// Drawing goes into the image not currently shown, then the two are swapped.
		BufferedImage image = (screen == screens[0]) ? screens[1] : screens[0];
		Graphics2D base = image.createGraphics();
		base.setColor(Color.BLACK);
		base.fillRect(0, 0, image.getWidth(), image.getHeight());
		base.dispose();
		for(Thing thing : update(list, drawn, false))
		{
			// Thingごとに新しいGraphics2Dを渡すので、回転や合成の設定は次のThingに残らない
			Graphics2D g = image.createGraphics();
			try
			{
				thing.draw(g);
			}
			catch(Exception e)
			{
				thing.error(e);
			}
			finally
			{
				g.dispose();
			}
		}
		// Published only after every active Thing has drawn.
		screen = image;
		repaint();
	}

	/**
	 * 全てのThingの活動状態を先に読み、変わったものにinitかexitを呼びます。
	 * @param control 真ならc_、偽ならd_の側
	 * @return 活動中のThingをlevelの小さい順に並べたもの
	 */
	private List<Thing> update(List<Thing> list, Set<Thing> before, boolean control)
	{
		// All flags are read before any init or exit runs. An init that changes the scene
		// therefore does not change another Thing's activity until the next frame.
		boolean[] flags = new boolean[list.size()];
		for(int c = 0; c < flags.length; c++)
		{
			try
			{
				flags[c] = control ? list.get(c).c_activity() : list.get(c).d_activity();
			}
			catch(Exception e)
			{
				// A failed check leaves the flag false, so the Thing counts as inactive and gets
				// its exit if it was active before.
				list.get(c).error(e);
			}
		}
		List<Thing> active = new ArrayList<Thing>();
		Map<Thing, Integer> levels = new HashMap<Thing, Integer>();
		for(int c = 0; c < flags.length; c++)
		{
			Thing thing = list.get(c);
			try
			{
				// before.add is true only when the Thing was not active last frame, so init runs
				// once per activation; exit likewise runs only after the Thing was active.
				if(flags[c] && before.add(thing))
				{
					if(control)
						thing.c_init();
					else
						thing.d_init();
				}
				if(!flags[c] && before.remove(thing))
				{
					if(control)
						thing.c_exit();
					else
						thing.d_exit();
				}
				if(flags[c])
				{
					// Each level is read once, so the sort does not call c_level or d_level
					// repeatedly. A Thing whose level call throws is left out of this frame.
					levels.put(thing, control ? thing.c_level() : thing.d_level());
					active.add(thing);
				}
			}
			catch(Exception e)
			{
				thing.error(e);
			}
		}
		active.sort(Comparator.comparingInt(levels::get));
		return active;
	}

	/**
	 * 押され続けているものをHOLD、前のフレームから押されたものをPRESSにして入力のマップに入れます。
	 */
	private static void read(Set<Integer> hold, Set<Integer> press, Map<Integer, Input> input)
	{
		for(Integer code : hold)
			input.put(code, Input.HOLD);
		// PRESS overwrites HOLD, so a key held since this frame's press reads as PRESS. A key
		// pressed and released between frames still appears once as PRESS.
		for(Integer code : press)
			input.put(code, Input.PRESS);
		// Clearing here means each press is seen by one frame only.
		press.clear();
	}

	private static void press(Set<Integer> hold, Set<Integer> press, int code)
	{
		// キーリピートでは押し直しにならない
		if(hold.add(code))
			press.add(code);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		g.drawImage(screen, 0, 0, this);
	}

	@Override
	public synchronized void keyPressed(KeyEvent e)
	{
		press(key_hold, key_press, e.getKeyCode());
	}

	@Override
	public synchronized void keyReleased(KeyEvent e)
	{
		// Release only clears the hold, so a pending press still reaches the next frame.
		key_hold.remove(e.getKeyCode());
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	@Override
	public synchronized void mousePressed(MouseEvent e)
	{
		// A click gives the panel keyboard focus back.
		requestFocusInWindow();
		// The point is also set on press, so a press without earlier motion still has the right
		// position.
		mouse_point.setLocation(e.getPoint());
		press(mouse_hold, mouse_press, e.getButton());
	}

	@Override
	public synchronized void mouseReleased(MouseEvent e)
	{
		mouse_hold.remove(e.getButton());
	}

	@Override
	public synchronized void mouseMoved(MouseEvent e)
	{
		mouse_point.setLocation(e.getPoint());
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		// Drags update the point, so a held button keeps tracking the mouse.
		mouseMoved(e);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}
}
