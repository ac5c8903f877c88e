package jp.solvania.game.card.ability;

/**
 * アビリティの組を表すインタフェースです。<br>
 * 発動条件とスクリプトを組にして保持します。
 */
public interface Pair{

	/**
	 * スクリプト発動の条件を表す文です。<br>
	 * この文が真を返したときのみスクリプトが処理されます。
	 * @return 判別に使う文
	 */
	public String condition();
	
	/**
	 * このアビリティのスクリプトがメインスクリプトか指定します。
	 * @return メインである
	 */
	public boolean main();
	
	/**
	 * アビリティの持つスクリプトを返します。
	 * @return スクリプト
	 */
	public String script();
}
