/*
 * Map from values to integer weights that draws a key at random, with probability weight divided
 * by the weight total.
 */
package jp.solvania.system;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/***
 * 確率分布を設定することが出来ます。
 */
@SuppressWarnings("serial")
public final class RandomValue<E> extends HashMap<E, Integer> {
	private static Random RAND = new Random();

	public RandomValue(){
		super();
	}
	public RandomValue(int initialCapacity) {
		super(initialCapacity);
	}
	public RandomValue(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}
	public RandomValue(Map<? extends E, ? extends Integer> m) {
		super(m);
	}

	/**
	 * Draws val in [0, sum) and walks the entries, giving each key the interval [w, w+weight);
	 * with A=1 then B=3, 0 picks A and 1 to 3 pick B. Zero weights are never picked, and a total
	 * of 0 makes nextInt throw.
	 */
	public E getRand() {
		int val = RAND.nextInt(getSum());
		int w = 0;
		for(Entry<E, Integer> entry : entrySet()) {
			int a = entry.getValue();
			int nw = w + a;
			if(w<=val && val<nw)
				return entry.getKey();
			w = nw;
		}
		return null;
	}

	public int getSum() {
		int sum = 0;
		for(Integer n : values()) {
			sum += n;
		}
		return sum;
	}
}
