/*
 * Reads a classpath file as UTF-8, lets XMLManager build Card objects from it, and keys them by
 * name in file order. Any failure, including a missing file, is printed, and whatever was
 * collected is returned.
 */
package jp.solvania.game.database;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.solvania.game.card.Card;
import jp.solvania.system.XMLManager;

/**
 * クラスパス上のデータファイルからカードを読み込みます.<br>
 */
public class DataBase {

	/**
	 * XMLManagerの形式で書かれたカードを名前をキーにして返します。
	 * 読めなかった場合は空のマップを返します。
	 * @param path クラスパス上のデータファイル
	 * @return 名前とカードのマップ
	 */
	public static Map<String, Card> loadCards(String path) {
		Map<String, Card> cards = new LinkedHashMap<String, Card>();
		try (InputStream stream = ClassLoader.getSystemResourceAsStream(path)) {
			String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
			for(Card card : XMLManager.creations(text, Card.class)) {
				// A later card with the same name replaces the earlier one but keeps the earlier
				// position in the map.
				cards.put(card.name(), card);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cards;
	}

	private DataBase() {}
}
