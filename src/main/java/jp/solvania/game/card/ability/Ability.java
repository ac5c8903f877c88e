package jp.solvania.game.card.ability;

import jp.solvania.game.Effect;

/**
 * アビリティを表すインタフェースです。<br>
 * アビリティは各カードが持つ固有の能力を表します。
 */
public interface Ability extends Effect{
	
	/**
	 * エフェクトの持つスクリプトの配列を返します。
	 * @return スクリプトの配列群
	 */
	public Pair[] group();
	
}
