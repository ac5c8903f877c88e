package jp.solvania.game;

import java.io.Serializable;

/**
 * カードに設定されるエフェクトを表すインターフェースです.<br>
 * 
 */
public interface Effect extends Serializable {

	/**
	 * エフェクトの名前を取得します.名前は文字列です.<br>
	 */
	public String name();

	/**
	 * エフェクトの説明を取得します.説明文は文字列です.<br>
	 */
	public String text();
}
