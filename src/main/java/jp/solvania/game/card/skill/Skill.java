package jp.solvania.game.card.skill;

import jp.solvania.game.Effect;

/**
 * スキルを表すインタフェースです。<br>
 * スキルはモンスターがコマンドとして使う能力を表します。
 */
public interface Skill extends Effect{
	
	/**
	 * スキルを使える条件を表す文です。<br>
	 * この文が真を返したときのみスキルを使えます。
	 * @return 判別に使う文
	 */
	public String condition();
	
	/**
	 * スキルの持つスクリプトを返します。
	 * @return スクリプト
	 */
	public String script();
}
