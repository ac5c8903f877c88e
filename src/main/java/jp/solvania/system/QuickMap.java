/*
 * Insertion-ordered map whose add returns the map, so puts can be chained.
 */
package jp.solvania.system;

import java.util.LinkedHashMap;

@SuppressWarnings("serial")
public final class QuickMap<K,V> extends LinkedHashMap<K, V>{
	public QuickMap<K, V> add(K key, V value) {
		put(key, value);
		return this;
	}
}
