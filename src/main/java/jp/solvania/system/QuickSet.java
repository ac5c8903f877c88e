/*
 * HashSet pre-filled from the constructor's arguments; duplicate arguments collapse into one
 * element.
 */
package jp.solvania.system;

import java.util.HashSet;

@SuppressWarnings("serial")
public final class QuickSet<E> extends HashSet<E>{
	public QuickSet(
			E ... values
			) {
		for(E v : values)
			add(v);
	}
}
