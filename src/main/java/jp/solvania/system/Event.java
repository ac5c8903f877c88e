/*
 * Pairs a keyword with processing of text, which may throw any Throwable.
 */
package jp.solvania.system;

public interface Event
{
	public abstract String getKeyword();
	public abstract void process(String text) throws Throwable;
}
