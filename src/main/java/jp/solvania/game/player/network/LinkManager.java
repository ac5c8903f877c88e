/*
 * Holds the one static connection that LinkField and LinkMonster send on and register with;
 * setConnection must run before either is built.
 */
package jp.solvania.game.player.network;

import jp.solvania.network.Connection;

public class LinkManager {
    private static Connection<GameMessage> connection;
    public static Connection<GameMessage> getConnection() {
        return connection;
    }
    public static void setConnection(Connection<GameMessage> conn) {
        connection = conn;
    }
    private LinkManager() {
    }
}
