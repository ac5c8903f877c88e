/*
 * Local, user-controlled side of a networked match. The player registers itself as a receiver on
 * the LinkManager connection and builds its deck, hand, grave and field as link-aware zones. At
 * game start it sends its deck's card names. It keeps the summoned flag in step with the peer:
 * setSummoned sends SET_SUMMONED with this player's index and then applies the value locally,
 * while receive applies an incoming value only when the index resolves to this player. A
 * connection error during the game shows a dialog and returns to the title, and onEnd closes the
 * connection.
 */
package jp.solvania.game.player.network;

import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

import jp.solvania.application.Scene;
import jp.solvania.game.Field;
import jp.solvania.game.Game;
import jp.solvania.game.card.Card;
import jp.solvania.game.engine.Space;
import jp.solvania.game.player.ManualPlayer;
import jp.solvania.game.player.Zone;
import jp.solvania.network.Connection;
import jp.solvania.network.Receiver;

/**
 * 繋がったプレイヤーのデータです。ユーザー操作可能。
 */
public class LinkPlayer extends ManualPlayer implements Receiver<GameMessage> {
    
    /**
     * 通信を受信するプレイヤーを生成します。リスナ設定もここで済ませます。
     * 
     * @param name プレイヤー名
     * @param cards デッキに置くカード
     */
    public LinkPlayer(String name, List<Card> cards) {
        super(name, cards);
        
        // Registering here means messages from the peer reach this player from construction on,
        // before onStart runs.
        LinkManager.getConnection().addReceiver(this);
    }
    
    
    /**
     * {@inheritDoc}
     * 
     * @param deck {@inheritDoc}
     */
    @Override
    protected Zone createDeck(List<Card> deck) {
        return new LinkZone(this, deck);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Field createField() {
        return new LinkField(this);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Zone createGrave() {
        return new LinkZone(this);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Zone createHand() {
        return new LinkZone(this);
    }
    
    
    /**
     * {@inheritDoc}
     * 
     * @param e {@inheritDoc}
     */
    @Override
    public void error(Connection<GameMessage> connection, Exception e) {
        e.printStackTrace();
        
        // Outside the game scene the error is only printed; no dialog appears and the scene is
        // left unchanged.
        if(Scene.getScene() == Scene.GAME) {
            JOptionPane.showConfirmDialog(Space.getInstance(), "通信エラーが発生しました", "Force of Elements", JOptionPane.DEFAULT_OPTION);
            Scene.setScene(Scene.TITLE);
        }
    }
    
    /**
     * ゲーム終了時に通信を閉じます。
     */
    @Override
    public void onEnd() {
        // The parent's end handling runs first; if close then fails, the exception is only
        // printed.
        super.onEnd();
        
        try {
            LinkManager.getConnection().close();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * ゲーム開始処理。
     * デッキのカード名を通信相手に送信します。
     */
    @Override
    public void onStart() {
        
        // 自分のデッキを送信する！
        LinkManager.getConnection().send(GameMessage.TRANSPORT_DECK,
                Game.getPlayers().indexOf(this), Game.convertToName(getDeck()));
        
        // 親クラスの処理も続ける
        super.onStart();
    }
    
    /**
     * {@inheritDoc}
     * 
     * @param connection {@inheritDoc}
     * @param state {@inheritDoc}
     * @param messages {@inheritDoc}
     * @throws Exception {@inheritDoc}
     */
    @Override
    public void receive(Connection<GameMessage> connection, GameMessage state, Object... messages) throws Exception {
        
        switch(state) {
            
            // 召喚済みフラグが設定された
            case SET_SUMMONED:
                // 自分のプレイヤーであれば処理する
                if(Game.getPlayers().get((Integer)messages[0]) == this) {
                    // This calls super.setSummoned instead of this.setSummoned, so a received flag
                    // is applied without being sent back to the peer, which would otherwise echo
                    // the message between both sides.
                    super.setSummoned((Boolean)messages[1]);
                }
                break;
            
            default:
                break;
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @param summoned {@inheritDoc}
     */
    @Override
    public void setSummoned(boolean summoned) {
        
        // 召喚済みフラグを通信してから設定する
        LinkManager.getConnection().send(GameMessage.SET_SUMMONED, Game.getPlayers().indexOf(this), summoned);
        super.setSummoned(summoned);
    }
}
