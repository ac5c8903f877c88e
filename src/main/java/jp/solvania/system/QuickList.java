/*
 * ArrayList pre-filled with the constructor's arguments, in argument order.
 */
package jp.solvania.system;

import java.util.ArrayList;

@SuppressWarnings("serial")
public final class QuickList<E> extends ArrayList<E> {
	public QuickList(E ... values) {
		for(E value : values)
			add(value);
	}
}
