/*
 * Command that makes its monster attack. It is offered only when the monster is not shifted, may
 * take the attack action, and belongs to the active player.
 */
package jp.solvania.game.things.commands;

import jp.solvania.game.Action;
import jp.solvania.game.Game;
import jp.solvania.game.card.Monster;

public class AttackCommand extends Command{
	public AttackCommand(Monster monster){
		super(monster);
	}
	@Override
	public String getName(){
		return Monster.ATTACK.name();
	}
	@Override
	public String getText(){
		return Monster.ATTACK.text();
	}
	@Override
	public boolean isRunnable(){
		// All three checks must pass; each one alone returns false.
		if (!monster.isShift() && monster.isRunnable(Action.ATTACK) && monster.getController() == Game.getActive()){
			return true;
		}
		return false;
	}
	@Override
	public void run(){
		monster.attack();
	}
}
