/*
 * The contract between Space and every screen part. Each frame, Space asks for the c_ and d_
 * activity, calls the matching init or exit when an answer changes, then calls controll and draw
 * on the active parts in level order. Exceptions from these calls go to error instead of stopping
 * the loop.
 */
package jp.solvania.game.engine;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Map;

/**
 * Spaceに登録されて毎フレーム動く画面の部品です。<br>
 * c_で始まるものは入力処理(controll)、d_で始まるものは描画処理(draw)に関わります。
 */
public interface Thing
{
	/**
	 * 部品が描かれるパネル。フォントの寸法、幅と高さ、ImageObserver、ダイアログの親に使います。
	 */
	public static final Space panel = Space.getInstance();

	/**
	 * 真の間controllが呼ばれます。
	 */
	public abstract boolean c_activity();
	/**
	 * c_activityが真になった時に呼ばれます。
	 */
	public abstract void c_init();
	/**
	 * c_activityが偽になった時に呼ばれます。
	 */
	public abstract void c_exit();
	/**
	 * 小さいものから順にcontrollが呼ばれます。
	 */
	public abstract int c_level();
	/**
	 * @param keys KeyEventのキーコードごとの状態
	 * @param mouses MouseEventのボタン番号ごとの状態
	 * @param mouse_point パネル上のマウスの位置
	 */
	public abstract void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point);
	/**
	 * 真の間drawが呼ばれます。
	 */
	public abstract boolean d_activity();
	/**
	 * Called when d_activity turns true; d_exit is called when it turns false.
	 */
	public abstract void d_init();
	public abstract void d_exit();
	/**
	 * 小さいものから順に描かれ、大きいものほど上に重なります。
	 */
	public abstract int d_level();
	public abstract void draw(Graphics2D g);
	/**
	 * この部品の処理で起きた例外を受け取ります。
	 */
	public abstract void error(Exception e);
}
