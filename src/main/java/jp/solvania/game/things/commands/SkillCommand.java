/*
 * Command that makes its monster use one given skill. It is offered only when the monster can use
 * that skill and belongs to the active player. Its name and text come from the skill.
 */
package jp.solvania.game.things.commands;

import jp.solvania.game.Game;
import jp.solvania.game.card.Monster;
import jp.solvania.game.card.skill.Skill;

public class SkillCommand extends Command{
	private Skill skill = null;

	public SkillCommand(Monster monster, Skill skill){
		super(monster);
		this.skill = skill;
	}
	@Override
	public String getName(){
		return skill.name();
	}
	@Override
	public String getText(){
		return skill.text();
	}
	@Override
	public boolean isRunnable(){
		if (monster.isUsable(skill) && monster.getController() == Game.getActive()){
			return true;
		}
		return false;
	}
	@Override
	public void run(){
		monster.useSkill(skill);
	}
}
