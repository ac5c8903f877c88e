package jp.solvania.game.things;

/**
 * ゲーム中の動作モード。
 * モードによってイベントの動作が異なる。
 * このクラスのみStaticで使用。
 */

public enum Mode
{
	/**
	 * カード画面及び能力一覧画面動作モード。
	 */
	ABILITY_VIEW,
	
	/**
	 * カード画面動作モード。
	 */
	CARD,
		
	/**
	 * コマンド動作モード。
	 */
	COMMAND,
	
	/**
	 * モンスター動作モード。
	 */
	MONSTER,
	
	/**
	 * 何もしない動作モード。
	 */
	NONE,
	
	/**
	 * カードのプレイを選択する動作モード。
	 */
	PLAY,	
	
	/**
	 * 効果処理における文字列選択動作モード。
	 */
	STRINGS;
	
	// 動作モード。
	private static volatile Mode mode = Mode.NONE;
	
	/**
	 * 動作モードを取得する。
	 */
	public static Mode getMode()
	{
		return Mode.mode;
	}
	
	/**
	 * 動作モードをロックする。
	 */
	public static synchronized void lock()
	{
		try
		{
			// Blocks the caller on Mode.class. wait releases the monitor, so setMode and unlock
			// can still run. An interrupt is printed and then treated like an unlock.
			Mode.class.wait();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 動作モードを設定してロックする。待ち始めるまでロックを保つので、その間のunlockは失われない。
	 * 
	 * @param mode 動作モード
	 */
	public static synchronized void lock(Mode mode)
	{
		Mode.mode = mode;
		lock();
	}
	
	/**
	 * 動作モードを設定する。
	 * 
	 * @param mode 動作モード
	 */
	public static synchronized void setMode(Mode mode)
	{
		Mode.mode = mode;
	}
	
	/**
	 * 動作モードをアンロックする。
	 */
	public static synchronized void unlock()
	{
		// Wakes every waiting thread, not just one.
		Mode.class.notifyAll();
	}
}
