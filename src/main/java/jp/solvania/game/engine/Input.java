package jp.solvania.game.engine;

/**
 * キーやマウスボタンの状態です。押されていないものは入力のマップにありません。
 */
public enum Input
{
	/**
	 * 押されたフレームだけこの状態になります。
	 */
	PRESS,
	/**
	 * 押され続けている状態です。
	 */
	HOLD;
}
