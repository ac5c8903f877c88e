package jp.solvania.game.card;

import java.io.Serializable;

import jp.solvania.game.card.ability.Ability;
import jp.solvania.game.card.skill.Skill;

/**
 * カードを表すインタフェースです。<br>
 * カードはモンスターの情報を保持するオブジェクトです。<br>
 * フィールドで行動しているオブジェクトはMonsterクラスのインスタンスです。
 * @see jp.solvania.game.card.Monster
 */
public interface Card extends Serializable{

	/**
	 * モンスターが持つアビリティの一覧を返します。
	 * @return アビリティたちの配列
	 */
	public Ability[] abilities();
	
	/**
	 * モンスターが持つコストの一覧を返します。
	 * @return コストたちの配列
	 */
	public String[] cost();
	
	/**
	 * モンスターの特徴を表す名称の一覧を返します。
	 * @return 特徴たちの配列
	 */
	public String[] feature();
	
	/**
	 * モンスターの画像を返します。<br>
	 * @return 画像へのパス
	 */
	public String img();
	
	/**
	 * モンスターの名前を返します。
	 * @return モンスターの名前を文字列で
	 */
	public String name();
	
	/**
	 * モンスターのパワーを返します。<br>
	 * @return パワー
	 */
	public int power();
	
	/**
	 * モンスターのレア度を返します。<br>
	 * @return レア度
	 */
	public int rare();
	
	/**
	 * モンスターの持つスキルの一覧を返します。<br>
	 * @return 持つスキルの配列
	 */
	public Skill[] skills();
	
}
