package jp.solvania.application;

/**
 * アプリケーションの場面。
 * 場面によって動作するThingが異なる。
 * Modeと同じくStaticで使用。
 */

public enum Scene
{
	/**
	 * タイトル画面。
	 */
	TITLE,
	
	/**
	 * デッキ選択画面。
	 */
	DECK_SELECT,
	
	/**
	 * デッキ編集画面。
	 */
	DECK_EDIT,
	
	/**
	 * ゲーム画面。
	 */
	GAME;
	
	// 現在の場面。起動直後はどの場面でもない。
	private static volatile Scene scene = null;
	
	/**
	 * 場面を取得する。
	 */
	public static Scene getScene()
	{
		return Scene.scene;
	}
	
	/**
	 * 場面をロックする。unlockされるまで呼び出し元を待たせる。
	 */
	public static synchronized void lock()
	{
		try
		{
			Scene.class.wait();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 場面を設定してロックする。待ち始めるまでロックを保つので、その間のunlockは失われない。
	 * 
	 * @param scene 場面
	 */
	public static synchronized void lock(Scene scene)
	{
		Scene.scene = scene;
		lock();
	}
	
	/**
	 * 場面を設定する。
	 * 
	 * @param scene 場面
	 */
	public static synchronized void setScene(Scene scene)
	{
		Scene.scene = scene;
	}
	
	/**
	 * 場面をアンロックする。
	 */
	public static synchronized void unlock()
	{
		Scene.class.notifyAll();
	}
}
