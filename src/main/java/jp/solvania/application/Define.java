/*
 * Shared constants: plain 16-point and bold 32-point fonts, the deck save file in the working
 * directory, and the TCP port used for network play.
 */
package jp.solvania.application;

import java.awt.Font;
import java.io.File;

/**
 * アプリケーション全体で使う定数です。
 */
public interface Define
{
	public static final Font NORMAL_FONT = new Font(Font.DIALOG, Font.PLAIN, 16);
	public static final Font BIG_FONT = new Font(Font.DIALOG, Font.BOLD, 32);
	/**
	 * デッキのセーブデータ。作業ディレクトリに置かれる。
	 */
	public static final File PLAYER_DATA = new File("player.dat");
	/**
	 * 通信対戦のホストが待ち受けるTCPポート。
	 */
	public static final int PORT = 50505;
}
