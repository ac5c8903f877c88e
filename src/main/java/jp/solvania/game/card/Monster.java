/*
 * Wraps a Card as a live monster on a player's field, holding mutable copies of its name, power,
 * cost, features, abilities, skills and per-action permissions, which reset() restores from the
 * card. Owner and controller are indices into Game.getPlayers(); the controller index picks the
 * field the monster sits on, and the owner index picks the grave it goes to when destroyed. Skill
 * conditions, skill scripts and event scripts run in one JavaScript engine shared by every
 * monster. Before each evaluation the code binds globals such as source, effect, controller,
 * target and timing. attack() carries a full attack: it picks a target player, lists the blockers,
 * handles the block choice, then applies the battle or the damage, recording each step through
 * Field.checkEvent and the Player callbacks.
 */
package jp.solvania.game.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import jp.solvania.game.Action;
import jp.solvania.game.Effect;
import jp.solvania.game.Field;
import jp.solvania.game.Game;
import jp.solvania.game.Scripts;
import jp.solvania.game.Timing;
import jp.solvania.game.card.ability.Ability;
import jp.solvania.game.card.skill.Skill;
import jp.solvania.game.player.Player;
import jp.solvania.game.things.BattleWindow;

/**
 * モンスターを表すクラスです。<br>
 * Monsterオブジェクトは何らかのカードの情報を持ち、戦闘に参加します。<br>
 * 常に一つのカードに関連づいており、二つの異なるカードに同時に関連づくことはありません。
 */
public class Monster implements Serializable{

	/**
	 * すべてのモンスターが共通して持つ「プレイヤーを攻撃する」ことを表す特殊な効果です。
	 */
	public static final Effect ATTACK = new Effect(){
		
		public String name(){
			return "アタックする";
		}
		
		public String text(){
			return "相手に直接ダメージを与えます。\nブロックされた場合ブロックしたモンスターとバトルしパワーの低いほうが破壊されます。";
		}
	};
	
	
	/**
	 * Negative indices return null; otherwise the monster is looked up by position in that
	 * player's field.
	 */
	public static Monster getMonster(int controller, int index){
		if(controller < 0 || index < 0) return null;
		return Game.getPlayers().get(controller).getField().get(index);
	}
	
	/**
	 * Shared by all Monster instances, so a global set by one call stays visible to later scripts
	 * until another put replaces it.
	 */
	private static ScriptEngine engine;
	
	static{
		//Create new engine
		ScriptEngineManager manager = new ScriptEngineManager();
		engine = manager.getEngineByName("JavaScript");
		//import package
		try {
			engine.eval("importPackage(Packages.jp.grf.game);");
			engine.eval("importPackage(Packages.jp.grf.game.player)");
		} catch (ScriptException e) {
			// If the package imports fail, the engine-scope bindings and the stack trace are
			// printed and class loading still completes with the engine in place.
			for(java.util.Map.Entry<String, Object> b : engine.getBindings(ScriptContext.ENGINE_SCOPE).entrySet()){
				System.out.println(b);
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * カードを入力します。
	 */
	private Card card;
	
	/**
	 * Rebuilt from the card's abilities on every reset().
	 */
	private List<Ability> abilities = new ArrayList<Ability>();
	
	/**
	 * アクションごとの許可状況を表します。
	 */
	private Map<Action, Boolean> permissions = new HashMap<Action, Boolean>();
	
	/**
	 * 現在のパワーを表します。
	 */
	private int power;
	
	/**
	 * 所属プレイヤーを入力します。<br>
	 * コントローラーが他のプレイヤーに変わっても変化しません。<br>
	 * 値はGame.getPlayers()におけるプレイヤーの順序と同じです。
	 * @see #controller
	 */
	private int owner = -1; //初期状態は-1
	
	/**
	 * コントローラーを入力します。<br>
	 * コントローラーはモンスターの現在の持ち主を示すプレイヤーです。<br>
	 * 値はGame.getPlayers()におけるプレイヤーの順序と同じです。
	 * @see #owner
	 */
	private int controller = -1;
	
	/**
	 * モンスターが持つスクリプトを入力します。
	 */
	private List<Scripts> scripts = new ArrayList<Scripts>();
	
	/**
	 * コストや特徴など現在のステータスが反映された項目の保存用のフィールドです。
	 */
	private Set<String> cost = new HashSet<String>();
	/**
	 * Held as a set, so a feature name repeated in the card's array is kept once.
	 */
	private Set<String> feature = new HashSet<String>();
	
	/**
	 * バトルでシフトすると立ちます。
	 */
	private boolean shift = false;
	
	private List<Skill> skills = new ArrayList<Skill>();
	
	/**
	 * Has no entry for a color until setCounter stores one.
	 */
	private Map<String, Integer> counters = new HashMap<String, Integer>();
	
	/**
	 * Starts as the card's name and can be overridden by setName until the next reset().
	 */
	private String name;
	
	/**
	 * オブジェクトを初期化します。
	 * @param card カード
	 * @param controller 最初のオーナーになるプレイヤー
	 */
	public Monster(Card card, Player controller){
		this.card = card;
		// List.indexOf yields -1 for a player not in the game list.
		this.owner = Game.getPlayers().indexOf(controller);
		this.controller = this.owner;
		// Owner and controller are equal here, so reset() skips the control change and only loads
		// the defaults and permissions.
		this.reset();
	}
	
	public List<Ability> abilities(){
		return this.abilities;
	}
	
	public void addScript(Effect effect, String script, String condition, boolean main){
		scripts.add(new Scripts(effect, script, condition, main));
	}
	
	/**
	 * 相手プレイヤーをアタックします。ブロックの処理等もこのメソッドの動作に含まれます。<br>
	 * アタックが実行される前に各プレイヤーのonAttackが呼ばれます。<br>
	 * ブロックされると、モンスター選択後に各プレイヤーのonBlockが呼ばれ、バトルでパワーの低いほうが破壊されます。<br>
	 */
	public void attack(){
		//攻撃できない場合は何もしない
		if(!this.isAttackable()) return;
		//イベント発行
		for(Player p : Game.getPlayers()) p.onAttack(this);
		//必ずここで発生
		Game.view(ATTACK, this.img());

		//攻撃先のプレイヤーを選ぶ（コントローラー以外）
		Player target;
		// Works on a copy so the game's own player list is not modified when the controller is
		// removed.
		Vector<Player> targets = new Vector<Player>(Game.getPlayers());
		targets.remove(Game.getPlayers().get(this.controller));
		if(targets.size() > 1){
			String[] names = new String[targets.size()];
			// Each choice is labelled "name/deck size", for example "Alice/30" for a player with
			// 30 cards left.
			for(int c=0; c<names.length; c++) names[c] = targets.get(c).getName()+"/"+targets.get(c).getDeck().size(); 
			String pname = this.getController().selectCommand("攻撃するプレイヤーを選んでください", names);
			target = Game.getPlayer(pname);
		}else{
			// With exactly one opponent, that player is attacked without asking.
			target = targets.firstElement();
		}
		
		//攻撃を受けたことの記録
		Field.checkEvent(Timing.ATTACKED, this);
		//ブロックできるモンスターを列挙
		List<Monster> blockers = new ArrayList<Monster>(target.getField());
		for(Iterator<Monster> i = blockers.iterator(); i.hasNext(); ){
			Monster monster = i.next();
			// Keeps only unshifted monsters controlled by the target; shifted ones cannot block.
			if(! (monster.getController() == target && !monster.isShift()) ) i.remove();
		}
		//シフトする
		this.shift();
		//ブロックするか選ぶ
		String answer;
		// The attacker is already shifted here, so it cannot attack again this turn. With no
		// possible blocker, the target takes damage equal to the attacker's current power.
		if(blockers.isEmpty()){
			//ブロックモンスターがいないときは直接ダメージを与える
			target.damage(this.power());
			//ダメージの記録
			Field.checkEvent(Timing.DAMAGED, this);
		}else{
			answer = target.selectCommand("ブロックしますか?", "はい", "いいえ");
			if(answer == "はい"){
				//モンスターを選ぶ
				Monster attacker = this;
				// Only monsters from the filtered blocker list are offered.
				Monster blocker = target.selectMonster("ブロックするモンスターを選んでください", blockers);
				//各アビリティが発動
				for(Player p : Game.getPlayers()) p.onBlock(blocker);
				//バトル
				blocker.shift();
				BattleWindow.getInstance().display(attacker, blocker);
				//ブロックの記録
				Field.checkEvent(Timing.BLOCKED, blocker);
				//破壊
				if(attacker.power() > blocker.power()){
					blocker.destroy();
				}
				else if(attacker.power() < blocker.power()){
					attacker.destroy();
				}
				else{
					attacker.destroy();
					blocker.destroy();
				}
				//バトルの記録
				Field.checkEvent(Timing.BATTLED, attacker);
				// BATTLED is recorded for both monsters even when they have already left the
				// field.
				Field.checkEvent(Timing.BATTLED, blocker);
				for(Player p : Game.getPlayers()) p.onBlocked(blocker);
			}else{
				target.damage(this.power());
				//ダメージを与えたことの記録
				Field.checkEvent(Timing.DAMAGED, this);
			}
		}

		// Runs after both the blocked and the unblocked outcome, but not when the attack was
		// refused at the start.
		for(Player p : Game.getPlayers()) p.onAttacked(this);
	}
	
	public Set<String> cost(){
		return this.cost;
	}
	
	/**
	 * オブジェクトを墓地に送ります。
	 * @return 成功すると真を返します。
	 */
	public synchronized boolean destroy(){
		// With DESTROY forbidden, nothing is recorded and false is returned.
		if(isRunnable(Action.DESTROY)){
			//イベントの記録
			Field.checkEvent(Timing.DESTROY, this);
			//remove from field
			Field field = Game.getPlayers().get(this.controller).getField();
			// Leaves the controller's field for the owner's grave, so a monster taken by another
			// player still returns to its original owner's grave.
			return field.leave(Game.getPlayers().get(this.owner).getGrave(), field.indexOf(this));
		}
		return false;
	}
	
	public Set<String> feature(){
		return this.feature;
	}
	
	/**
	 * ベースとなったモンスターからパワーの変化した量を返します。
	 * @return 正負の差を返します。
	 */
	public int getChangedPower(){
		// A card power of 2000 with a current power of 2500 gives 500; a current power of 1500
		// gives -500.
		return this.power - this.card.power();
	}
	
	public Player getController(){
		return Game.getPlayers().get(this.controller);
	}
	
	public int getCounter(String color){
		return counters.get(color);
	}

	/**
	 * このモンスターが所属するフィールドを返します。
	 * @return コントローラーのフィールド
	 */
	public Field getField(){
		return Game.getPlayers().get(this.controller).getField();
	}
	
	public Player getOwner(){
		return Game.getPlayers().get(this.owner);
	}

	/**
	 * 各actionへのアクセス状況を返します。
	 * @return アクションと許可状況のマップ
	 */
	public Map<Action, Boolean> getPermissions(){
		// Returns the live map, so direct edits skip the callbacks that setPermission fires.
		return this.permissions;
	}
	
	public List<Scripts> getScripts(){
		// Read-only view; scripts are added only through addScript and removed by responseEvent.
		return Collections.unmodifiableList(this.scripts);
	}
	
	/**
	 * カードのimgを参照して画像のパスを返します。
	 * Monsterはカードと結びつくため画像のパスをMonsterが持たなくてもいいようにします。
	 */
	public String img(){
		return this.card.img();
	}
	
	/**
	 * このモンスターが攻撃可能かどうかを判断します。
	 * @return 真の場合アタックが可能
	 */
	public boolean isAttackable(){
		//シフトしてなくかつアタックが許可されている
		if(!this.isShift() && this.isRunnable(Action.ATTACK) ) return true;
		return false;
	}
	
	/**
	 * このアクションが実行可能かどうかをpermissionsから返します。<br>
	 * この命令はpermissionsオブジェクトのチェックであり，ターンのように直接関係ないステートをここでチェックしません。
	 * @return 真の場合その動作は実行されます。
	 */
	public boolean isRunnable(Action action){
		// reset() stores an entry for every Action value, so a lookup always finds a stored flag.
		return this.permissions.get(action);
	}
	
	/**
	 * モンスターがシフト状態かどうかを返します。
	 * @return		シフトしていれば真を返します。
	 */
	public boolean isShift(){
		return this.shift;
	}

	public boolean isUsable(Skill skill){
		try{
			if(skill == null) return false;
			// A skill without a condition is never usable.
			if(skill.condition() == null) return false;
			//Set sources to engine.
			engine.put("source", this);
			engine.put("effect", skill);
			engine.put("controller", this.getController());
			// The condition is evaluated before the SKILL permission is checked, so its script
			// runs even when skills are forbidden.
			if(! ((Boolean)engine.eval(skill.condition())).booleanValue() ) return false;
			if(this.permissions.get(Action.SKILL))
				return true;
			return false;
		}catch(ScriptException e){
			for(java.util.Map.Entry<String, Object> b : engine.getBindings(ScriptContext.ENGINE_SCOPE).entrySet()){
				System.out.println(b);
			}
			e.printStackTrace();
			// A script error counts as not usable.
			return false;
		}
	}
	
	/**
	 * モンスターの現在の名前を返します。
	 * @return モンスターの名前
	 */
	public String name(){
		return this.name;
	}
	
	/**
	 * パワーを返します。
	 * @return		パワー
	 */
	public int power(){
		return this.power;
	}
	
	/**
	 * カードのレア度を返します。
	 * @return レアリティ
	 */
	public int rare(){
		return this.card.rare();
	}
	
	/**
	 * パラメータを初期化します。
	 */
	public void reset(){
		//コントローラーをオーナーに戻す
		if(this.controller != this.owner){
			// Control returns to the owner first, which moves the monster back onto the owner's
			// field.
			this.setController(Game.getPlayers().get(this.owner));
		}
		
		//reset permissions.
		for(Action action : Action.values()){
			// Each permission goes back to its action's default flag, discarding earlier
			// setPermission changes.
			this.permissions.put(action, action.getFlag());
		}
		//set params to default.
		this.name = this.card.name();
		this.power = this.card.power();
		this.cost.clear();
		// cost, feature, abilities and skills are cleared and refilled in place, so references
		// returned earlier by the getters see the new contents.
		this.cost.addAll(Arrays.asList(this.card.cost()));
		this.feature.clear();
		this.feature.addAll(Arrays.asList(this.card.feature()));
		
		this.abilities.clear();
		this.abilities.addAll(Arrays.asList(this.card.abilities()));
		this.skills.clear();
		this.skills.addAll(Arrays.asList(this.card.skills()));
	}
	
	/**
	 * このカードのイベント発動条件を満たす場合そのスクリプトが実行されます。スクリプトがtrueを返すと削除されます。<br>
	 * このメソッドは同じタイミングによる無限ループを防ぐため、新しくスクリプトが追加されても即時発行されません。
	 * @param timing イベントのタイミング
	 * @param target イベントの対象となったモンスター
	 */
	public synchronized void responseEvent(Timing timing, Monster target){
		try{
			//Set sources to engine.
			engine.put("target", target);
			// These globals are bound once for the whole pass; only effect changes per script.
			engine.put("controller", this.getController());
			engine.put("timing", timing);
			engine.put("source", this);
			
			//Set responsible script to the iterator and evaluate them.
			//If the script responsed the timing returns true, remove from the list. 
			for(java.util.Iterator<Scripts> i = new java.util.ArrayList<Scripts>(scripts).iterator(); i.hasNext(); ){
				// Scripts added while this loop runs are not in the copy, so they wait for the
				// next event.
				Scripts tmp = i.next();
				engine.put("effect", tmp.getEffect());
				boolean condition = ((Boolean)engine.eval(tmp.getCondition())).booleanValue();
				if(condition){
					// Only main scripts are announced through Game.view before they run.
					if(tmp.isMain()) Game.view(tmp.getEffect(), this.img());
					Object ret = engine.eval(tmp.getScript());
					// The loop runs over a copy, so the script is removed from the list itself.
					if(ret instanceof Boolean && ((Boolean) ret).booleanValue()) scripts.remove(tmp);
				}
			}
		}catch(ScriptException e){
			for(java.util.Map.Entry<String, Object> b : engine.getBindings(ScriptContext.ENGINE_SCOPE).entrySet()){
				System.out.println(b);
			}
			// A script error ends the pass, and the scripts after the failing one are not
			// evaluated this time.
			e.printStackTrace();
		}
	}
	
	/**
	 * このモンスターのコントローラーを変更します。<br>
	 * 
	 * @param player		プレイヤー
	 */
	public void setController(Player player){
		if(Game.getPlayers().indexOf(player) != this.controller){
			// The field must be read through the old controller index before it is updated,
			// because Field.pass moves the monster from that field to the new player's field.
			Field f = Game.getPlayers().get(this.controller).getField();
			f.pass(player.getField(), f.indexOf(this));
			this.controller = Game.getPlayers().indexOf(player);
		}
	}
	
	public void setCounter(String color, int cnt){
		// Overwrites any earlier count for the color.
		this.counters.put(color, cnt);
	}
	
	public void setName(String name){
		this.name = name;
	}

	/**
	 * actionへのアクセス状況を設定します。<br>
	 * @param action		動作
	 * @param flag		trueにすると成立、falseにすると禁止
	 */
	public void setPermission(Action action, boolean flag){
		// The "change" callbacks run while the old flag is still stored; the "changed" callbacks
		// run after the new flag is stored.
		for(Player p : Game.getPlayers()) p.onChangePermission(this, action, flag);
		this.permissions.put(action, flag);
		for(Player p : Game.getPlayers()) p.onChangedPermission(this, action, flag);
	}
	
	/**
	 * パワーを設定します。
	 * @param power		パワー
	 */
	public void setPower(int power){
		// Callbacks get the new power, while power() still returns the old value until the
		// assignment.
		for(Player p : Game.getPlayers()) p.onChangePower(this, power);
		this.power = power;
		for(Player p : Game.getPlayers()) p.onChangedPower(this, power);
	}
	
	/**
	 * モンスターをシフト状態にします。
	 * @return すでにシフトしており何もしなかった場合は偽を返します。
	 */
	public boolean shift(){
		// Returns true only when the state actually changed, which lets a caller tell whether the
		// shift took effect.
		if(!this.shift){
			this.shift = true;
			return true;
		}
		return false;
	}
	
	public List<Skill> skills(){
		return this.skills;
	}
	
	/**
	 * モンスターをアンシフト状態にします。
	 * @return すでにアンシフトしており何もしなかった場合は偽を返します。
	 */
	public boolean unshift(){
		if(this.shift){
			this.shift = false;
			return true;
		}
		return false;
	}
	
	public boolean useSkill(Skill skill){
		
		try{
			// isUsable evaluates the condition and checks the SKILL permission before anything
			// else runs.
			if(this.isUsable(skill)){
				for(Player p : Game.getPlayers()) p.onUseSkill(this, skill);
				//Set sources to engine.
				engine.put("source", this);
				engine.put("effect", skill);
				engine.put("controller", this.getController());
				Game.view(skill, this.img());
				// The skill script's return value is ignored; a ScriptException makes the method
				// return false after onUseSkill has already fired.
				engine.eval(skill.script());
				for(Player p : Game.getPlayers()) p.onUsedSkill(this, skill);
			}else
				return false;
		}catch(ScriptException e){
			for(java.util.Map.Entry<String, Object> b : engine.getBindings(ScriptContext.ENGINE_SCOPE).entrySet()){
				System.out.println(b);
			}
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
