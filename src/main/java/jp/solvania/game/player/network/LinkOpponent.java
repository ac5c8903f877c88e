package jp.solvania.game.player.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.solvania.game.Action;
import jp.solvania.game.Effect;
import jp.solvania.game.Field;
import jp.solvania.game.Game;
import jp.solvania.game.card.Card;
import jp.solvania.game.card.Monster;
import jp.solvania.game.card.skill.Skill;
import jp.solvania.game.player.Player;
import jp.solvania.game.player.Zone;
import jp.solvania.game.things.EffectPopup;
import jp.solvania.network.Connection;
import jp.solvania.network.Receiver;
import jp.solvania.system.SynchroManager;

/**
 * 対戦相手のデータです。
 */
public class LinkOpponent extends Player implements Receiver<GameMessage> {
    /** プレイヤーが選択したインデックス。 */
    private int selected;
    
    /**
     * 通信対戦相手を生成します。
     */
    public LinkOpponent() {
        super(null, null);
        
        // 通信のイベントをハンドリング
        LinkManager.getConnection().addReceiver(this);
    }
    
    
    /**
     * カードを選択させます。
     * 
     * @param title タイトル
     * @param cards カードのリスト
     * @return 選択されたカード
     */
    @Override
    protected Card chooseCard(String title, List<Card> cards) {
        
        try {
            // カードの選択を通信して結果を待つ
            LinkManager.getConnection().send(GameMessage.CHOOSE_CARD, Game.getPlayers().indexOf(this), title, cards);
            SynchroManager.lock("SELECTED");
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        // 選択されたカードを返す
        return cards.get(selected);
    }
    
    /**
     * 文字列を選択させます。
     * 
     * @param title タイトル
     * @param commands 選択文字列
     * @return 選択された文字列
     */
    @Override
    protected String chooseCommand(String title, String... commands) {
        
        try {
            Arrays.sort(commands);
            
            // コマンドの選択を通信して結果を待つ
            LinkManager.getConnection().send(GameMessage.CHOOSE_COMMAND, Game.getPlayers().indexOf(this), title, commands);
            SynchroManager.lock("SELECTED");
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        // 選択されたコマンドを返す
        return commands[selected];
    }
    
    /**
     * モンスターを選択させます。
     * 
     * @param title タイトル
     * @param monsters モンスターのリスト
     * @return 選択されたモンスター
     */
    @Override
    protected Monster chooseMonster(String title, List<Monster> monsters) {
        
        try {
            // モンスターの情報をIDに変換して通信
            int[] states = new int[monsters.size() * 2];
            
            for(int i = 0; i < monsters.size(); i++) {
                Monster monster = monsters.get(i);
                
                states[i * 2 + 0] = Game.getPlayers().indexOf(monster.getController());
                states[i * 2 + 1] = monster.getField().indexOf(monster);
            }
            
            // モンスターの選択を通信して結果を待つ
            LinkManager.getConnection().send(GameMessage.CHOOSE_MONSTER, Game.getPlayers().indexOf(this), title, states);
            SynchroManager.lock("SELECTED");
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        // 選択されたモンスターを返す
        return monsters.get(selected);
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
        Game.end();
    }
    
    /**
     * {@inheritDoc}
     * 
     * @return {@inheritDoc}
     */
    @Override
    public String getName() {
        
        try {
            // 名前を通信相手に要求する
            while(name == null) {
                LinkManager.getConnection().send(GameMessage.TELL_NAME);
                Thread.sleep(1000); // 一秒待つ
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return super.getName();
    }
    
    /**
     * {@inheritDoc}
     * 
     * @return {@inheritDoc}
     */
    @Override
    public boolean isManual() {
        return false;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @return {@inheritDoc}
     */
    @Override
    public double getRnd() {
        
        try {
            // 対戦相手の乱数値を問い合わせ、結果を待つ
            LinkManager.getConnection().send(GameMessage.TELL_RANDOM);
            SynchroManager.lock("RANDOM");
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return rnd;
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param attacker {@inheritDoc}
     */
    @Override
    public void onAttack(Monster attacker) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param attacker {@inheritDoc}
     */
    @Override
    public void onAttacked(Monster attacker) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param blocker {@inheritDoc}
     */
    @Override
    public void onBlock(Monster blocker) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param blocker {@inheritDoc}
     */
    @Override
    public void onBlocked(Monster blocker) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param source {@inheritDoc}
     * @param action {@inheritDoc}
     * @param permission {@inheritDoc}
     */
    @Override
    public void onChangedPermission(Monster source, Action action, boolean permission) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param source {@inheritDoc}
     * @param power {@inheritDoc}
     */
    @Override
    public void onChangedPower(Monster source, int power) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param source {@inheritDoc}
     * @param action {@inheritDoc}
     * @param permission {@inheritDoc}
     */
    @Override
    public void onChangePermission(Monster source, Action action, boolean permission) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param source {@inheritDoc}
     * @param power {@inheritDoc}
     */
    @Override
    public void onChangePower(Monster source, int power) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param monster {@inheritDoc}
     * @param origin {@inheritDoc}
     * @param field {@inheritDoc}
     * @param position {@inheritDoc}
     */
    @Override
    public void onComedMonster(Monster monster, Zone origin, Field field, int position) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param monster {@inheritDoc}
     * @param origin {@inheritDoc}
     * @param field {@inheritDoc}
     * @param position {@inheritDoc}
     */
    @Override
    public void onComeMonster(Monster monster, Zone origin, Field field, int position) {
    }
    
    /**
     * ダミーメソッド。
     */
    @Override
    public void onEnd() {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param monster {@inheritDoc}
     * @param field {@inheritDoc}
     * @param destination {@inheritDoc}
     * @param position {@inheritDoc}
     */
    @Override
    public void onLeavedMonster(Monster monster, Field field, Zone destination, int position) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param monster {@inheritDoc}
     * @param field {@inheritDoc}
     * @param destination {@inheritDoc}
     * @param position {@inheritDoc}
     */
    @Override
    public void onLeaveMonster(Monster monster, Field field, Zone destination, int position) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param from {@inheritDoc}
     * @param next {@inheritDoc}
     * @param monster {@inheritDoc}
     */
    @Override
    public void onPass(Field from, Field next, Monster monster) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param from {@inheritDoc}
     * @param next {@inheritDoc}
     * @param monster {@inheritDoc}
     */
    @Override
    public void onPassed(Field from, Field next, Monster monster) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param player {@inheritDoc}
     * @param choosed {@inheritDoc}
     * @param title {@inheritDoc}
     * @param cards {@inheritDoc}
     */
    @Override
    public void onSelectedCard(Player player, Card choosed, String title, List<Card> cards) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param player {@inheritDoc}
     * @param choosed {@inheritDoc}
     * @param title {@inheritDoc}
     * @param cands {@inheritDoc}
     */
    @Override
    public void onSelectedCommand(Player player, String choosed, String title, String... cands) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param player {@inheritDoc}
     * @param choosed {@inheritDoc}
     * @param title {@inheritDoc}
     * @param monsters {@inheritDoc}
     */
    @Override
    public void onSelectedMonster(Player player, Monster choosed, String title, List<Monster> monsters) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param before {@inheritDoc}
     * @param after {@inheritDoc}
     * @param index {@inheritDoc}
     */
    @Override
    public void onShiftCard(Zone before, Zone after, int index) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param before {@inheritDoc}
     * @param after {@inheritDoc}
     * @param index {@inheritDoc}
     */
    @Override
    public void onShiftedCard(Zone before, Zone after, int index) {
    }
    
    /**
     * {@inheritDoc}
     * 
     * @param prev {@inheritDoc}
     * @param next {@inheritDoc}
     */
    @Override
    public void onShiftTurn(Player prev, Player next) {
        
        if(next == this) {
            LinkManager.getConnection().send(GameMessage.SHIFT_TURN);
        }
    }
    
    /**
     * ゲーム開始処理。
     * 相手のデッキが送られてくるまでウェイトします。
     */
    @Override
    public void onStart() {
        
        try {
            // 対戦相手のデッキが送られてくるまで待機
            while(getDeck().isEmpty()) {
                for(Player player : Game.getPlayers()) {
                    System.out.println(player.getName()); //debug
                    
                    System.out.println("h:" + player.getHand().size()); //debug
                    System.out.println("g:" + player.getGrave().size()); //debug
                    System.out.println("d:" + player.getDeck().size()); //debug
                }
                
                Thread.sleep(1000);
            }
            
        } catch(InterruptedException e) {
            LinkManager.getConnection().error(e);
        }
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param source {@inheritDoc}
     * @param skill {@inheritDoc}
     */
    @Override
    public void onUsedSkill(Monster source, Skill skill) {
    }
    
    /**
     * ダミーメソッド。
     * 
     * @param source {@inheritDoc}
     * @param skill {@inheritDoc}
     */
    @Override
    public void onUseSkill(Monster source, Skill skill) {
    }
    
    /**
     * エフェクトを視聴させます。
     * 
     * @param effect 対象のエフェクト
     * @param image 対象のイメージ
     */
    @Override
    public void onView(Effect effect, String image) {
        
        // 自分では処理せず、ユーザーの入力を待つ
        LinkManager.getConnection().send(GameMessage.LOCK_VIEW, effect, image);
        
        try {
            SynchroManager.lock("VIEW");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @param connection {@inheritDoc}
     * @param state {@inheritDoc}
     * @param messages {@inheritDoc}
     * @throws Exception {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void receive(Connection<GameMessage> connection, GameMessage state, Object... messages) throws Exception {
        
        switch(state) {
            
            // カードが選択された
            case RETURN_CARD:
                // 選択されたカードのインデックスを保存
                selected = (Integer)messages[0];
                SynchroManager.unlock("SELECTED");
                break;
            
            // 文字列が選択された
            case RETURN_COMMAND:
                // 選択された文字列のインデックスを保存
                selected = (Integer)messages[0];
                SynchroManager.unlock("SELECTED");
                break;
            
            // モンスターが選択された
            case RETURN_MONSTER:
                // 選択されたモンスターのインデックスを保存
                selected = (Integer)messages[0];
                SynchroManager.unlock("SELECTED");
                break;
                
            // 乱数値を教えてくれた
            case RETURN_RANDOM:
                rnd = (Double)messages[0];
                SynchroManager.unlock("RANDOM");
                break;
            
            // 自分の名前を教えてくれた
            case RETURN_NAME:
                name = (String)messages[0];
                SynchroManager.unlock("NAME");
                break;
            
            // 対戦相手にカードの選択をさせる
            case CHOOSE_CARD:
                int player_index = (Integer)messages[0];
                String card_title = (String)messages[1];
                List<Card> cards = (List<Card>)messages[2];
                
                Card card = Game.getPlayers().get(player_index).selectCard(card_title, cards);
                connection.send(GameMessage.RETURN_CARD, cards.indexOf(card));
                break;
            
            // 対戦相手にコマンドの選択をさせる
            case CHOOSE_COMMAND:
                Player player = Game.getPlayers().get((Integer)messages[0]);
                String command_title = (String)messages[1];
                String[] commands = (String[])messages[2];
                
                Arrays.sort(commands);
                String string = player.selectCommand(command_title, commands);
                connection.send(GameMessage.RETURN_COMMAND, Arrays.binarySearch(commands, string));
                break;
            
            // 対戦相手にモンスターの選択をさせる
            case CHOOSE_MONSTER:
                Player controller = Game.getPlayers().get((Integer)messages[0]);
                String monster_title = (String)messages[1];
                List<Monster> monsters = new ArrayList<>();
                int[] states = (int[])messages[2];
                
                // モンスターの情報を変換してリストに登録
                for(int i = 0; i < states.length / 2; i++) {
                    int control = states[i * 2 + 0];
                    int index = states[i * 2 + 1];
                    
                    monsters.add(Game.getPlayers().get(control).getField().get(index));
                }
                
                Monster monster = controller.selectMonster(monster_title, monsters);
                connection.send(GameMessage.RETURN_MONSTER, monsters.indexOf(monster));
                break;
                
            // 対戦相手のターンが変更された
            case SHIFT_TURN:
                Game.shiftTurn();
                break;
            
            // 自分の名前を尋ねられた
            case TELL_NAME:
                connection.send(GameMessage.RETURN_NAME, Game.getNext(this).getName());
                break;
                
            // 対戦相手の乱数値を尋ねられた
            case TELL_RANDOM:
                connection.send(GameMessage.RETURN_RANDOM, Game.getNext(this).getRnd());
                break;
                
            // エフェクトが閲覧された
            case LOCK_VIEW:
                Effect effect = (Effect)messages[0];
                String image = (String)messages[1];
                
                EffectPopup.getInstance().view(effect.name(), effect.text(), image);
                connection.send(GameMessage.UNLOCK_VIEW);
                break;
                
            // エフェクトの閲覧が完了した
            case UNLOCK_VIEW:
                SynchroManager.unlock("VIEW");
                break;
                
            default:
                break;
        }
    }
}
