/*
 * Runs the title menu on its own thread so the frame loop keeps drawing. The choice becomes a game
 * against the computer, a network game, deck editing or exit. Each game or edit choice first asks
 * DeckSelecter for a deck, and a null deck or a failed link sets the scene back to TITLE. The menu
 * flag, guarded by the Title monitor, stops a click from opening a second dialog while one is
 * showing.
 */
package jp.solvania.application.thing;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Define;
import jp.solvania.application.Scene;
import jp.solvania.application.thing.deckedit.DeckEditer;
import jp.solvania.application.thing.deckedit.DeckSelecter;
import jp.solvania.game.Game;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.game.player.ManualPlayer;
import jp.solvania.game.player.ai.ComputerPlayer;
import jp.solvania.game.player.network.GameMessage;
import jp.solvania.game.player.network.LinkManager;
import jp.solvania.game.player.network.LinkOpponent;
import jp.solvania.game.player.network.LinkPlayer;
import jp.solvania.network.Connection;
import jp.solvania.system.ExtraMethod;
import jp.solvania.system.ImageManager;

/**
 * Singleton for the TITLE scene. It draws the title and offers the menu each time the scene
 * becomes TITLE, and again on a click while no menu is open.
 */
public class Title implements Thing {

	private static Title instance = new Title();

	public static Title getInstance() {
		return instance;
	}

	// メニューのダイアログを表示している間は真
	private boolean menu = false;

	private Title() {
	}

	@Override
	public boolean c_activity() {
		return Scene.getScene() == Scene.TITLE;
	}

	@Override
	public void c_exit() {
	}

	@Override
	public void c_init() {
		// Space calls this when c_activity turns from false to true, so the menu is offered each
		// time the scene changes to TITLE.
		open();
	}

	@Override
	public int c_level() {
		return 0;
	}

	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses,
			Point mouse_point) {
		// A left press reopens the menu. open ignores it while a dialog is already showing.
		if (mouses.get(MouseEvent.BUTTON1) == Input.PRESS)
			open();
	}

	@Override
	public boolean d_activity() {
		return Scene.getScene() == Scene.TITLE;
	}

	@Override
	public void d_exit() {
	}

	@Override
	public void d_init() {
	}

	@Override
	public int d_level() {
		return 0;
	}

	@Override
	public void draw(Graphics2D g) {
		g.drawImage(ImageManager.getInstance().get("grp\\select_back.png"), 0, 0, panel);
		g.setFont(Define.BIG_FONT);
		FontMetrics metrics = g.getFontMetrics();
		g.setColor(Color.BLACK);
		// Centred at x=400 and at a quarter of the height, y=150, in the 800x600 window.
		ExtraMethod.drawStringCenter(g, "Force of Elements", ApplicationDefine.WINDOW.width / 2,
				ApplicationDefine.WINDOW.height / 4);
	}

	@Override
	public void error(Exception e) {
	}

	/**
	 * メニューを別のスレッドで表示します。既に表示している間は何もしません。
	 */
	private synchronized void open() {
		if (menu)
			return;
		menu = true;
		// A separate thread is used because the dialog blocks until answered, and the deck
		// selection and link steps below wait for more input. Run on the frame thread, these calls
		// would stop every frame.
		new Thread() {

			@Override
			public void run() {
				int command = ExtraMethod.showSelectDialog(panel, "メニューを選んでください",
						"Force of Elements", "コンピュータと対戦", "通信対戦", "デッキ編集", "終了");
				// Cleared as soon as the dialog returns. A later click in the title scene can then
				// open the menu again, even while this thread is still handling the choice.
				synchronized (Title.this) {
					menu = false;
				}
				List<String> deck;
				switch (command) {
				case 0:
					deck = DeckSelecter.getInstance().select(false);
					if (deck == null) {
						Scene.setScene(Scene.TITLE);
						return;
					}
					Game.newGame();
					// The local player takes the system user name, and the computer plays the same
					// deck list.
					Game.joinPlayer(new ManualPlayer(System.getProperty("user.name"), Game.convertToCard(deck)));
					Game.joinPlayer(new ComputerPlayer("COM", Game.convertToCard(deck)));
					Game.startGame();
					break;
				case 1:
					deck = DeckSelecter.getInstance().select(false);
					if (deck == null || !link(deck))
						Scene.setScene(Scene.TITLE);
					break;
				case 2:
					deck = DeckSelecter.getInstance().select(true);
					if (deck == null) {
						Scene.setScene(Scene.TITLE);
						return;
					}
					// The stock offered is every card name Game knows. The third argument is true,
					// the form the tests use for a stock that never runs out.
					DeckEditer.getInstance().edit(deck, new ArrayList<String>(Game.getCards().keySet()), true);
					break;
				case 3:
					System.exit(0);
					break;
				}
			}

		}.start();
	}

	/**
	 * ホストとして一人を待つか、ホストに接続してから通信対戦を始めます。
	 * 相手と自分のプレイヤーが揃ってから、接続はメッセージを届け始めます。
	 * @return 始められなかった場合は偽
	 */
	private boolean link(List<String> deck) {
		Socket socket = null;
		try {
			int mode = ExtraMethod.showSelectDialog(panel, "ホストになるか、ホストに接続してください",
					"通信対戦", "ホスト", "接続");
			if (mode == 0) {
				// try-with-resources closes the listening socket right after the first client
				// connects, so only one opponent is accepted per host choice.
				try (ServerSocket server = new ServerSocket(Define.PORT)) {
					socket = server.accept();
				}
			} else if (mode == 1) {
				// The address defaults to localhost. A cancelled dialog returns null and leaves
				// socket null.
				String host = (String) JOptionPane.showInputDialog(panel, "ホストのアドレスを入力してください",
						"通信対戦", JOptionPane.PLAIN_MESSAGE, null, null, "localhost");
				if (host != null)
					socket = new Socket(host, Define.PORT);
			}
			// Reached when the mode dialog or the address dialog was cancelled.
			if (socket == null)
				return false;
			Connection<GameMessage> connection = new Connection<GameMessage>(socket);
			LinkManager.setConnection(connection);
			Game.newGame();
			// 接続が切れたとき、先に作ったLinkOpponentがGame.endでゲームを終わらせれば接続が閉じ、LinkPlayerは通信エラーを出さない
			Game.joinPlayer(new LinkOpponent());
			Game.joinPlayer(new LinkPlayer(System.getProperty("user.name"), Game.convertToCard(deck)));
			// Receiving runs on Connection's own daemon thread, so this thread goes on to start
			// the game.
			connection.start();
			Game.startGame();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(panel, "接続できませんでした", "通信対戦", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

}
