/*
 * Base for actions bound to one monster: subclasses supply availability, a label and the run step.
 */
package jp.solvania.game.things.commands;

import jp.solvania.game.card.Monster;

public abstract class Command implements Runnable{
	/**
	 * Set once by the constructor and read by subclasses.
	 */
	protected Monster monster = null;
	public Command(Monster monster){
		this.monster = monster;
	}
	abstract public boolean isRunnable();
	abstract public String getName();
	abstract public String getText();
}
