/*
 * Pixel coordinates of the viewing player's zones. Deck and grave sit at x=700, the hand row is at
 * y=490 and the field row at y=390, and each row is 560 pixels wide.
 */
package jp.solvania.application;

/**
 * 見ているプレイヤーの各ゾーンの位置です。画面の下半分にあり、
 * 相手のゾーンはCardShape.shiftPointとBackgroundの回転で点対称に置かれます。
 * カードは60x80で描かれます。
 */
public interface GameDefine
{
	public static final int DECK_X = 700;
	public static final int DECK_Y = 490;
	public static final int GRAVE_X = 700;
	public static final int GRAVE_Y = 390;
	public static final int HAND_Y = 490;
	public static final int HAND_WIDTH = 560;
	public static final int FIELD_Y = 390;
	public static final int FIELD_WIDTH = 560;
}
