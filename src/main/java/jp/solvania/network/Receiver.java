/*
 * Handler for commands of enum type E, each with variable arguments, and for exceptions raised on
 * a Connection.
 */
package jp.solvania.network;

public interface Receiver<E extends Enum<E>>
{
	public abstract void receive(Connection<E> connection, E command, Object... objects) throws Exception;
	public abstract void error(Connection<E> connection, Exception exception);
}
