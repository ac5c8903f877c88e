/*
 * Holds the size of the 800x600 drawing area and two dialog fonts: a bold 24-point font and a
 * plain 12-point font.
 */
package jp.solvania.application;

import java.awt.Dimension;
import java.awt.Font;

/**
 * 画面に関する定数です。
 */
public interface ApplicationDefine
{
	/**
	 * 描画領域の大きさ。
	 */
	public static final Dimension WINDOW = new Dimension(800, 600);
	public static final Font SELECT_FONT = new Font(Font.DIALOG, Font.BOLD, 24);
	public static final Font DATA_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);
}
