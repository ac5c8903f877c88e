/*
 * Holds an Effect with its script text, condition text and main flag, all set once by the
 * constructor with no setters; Serializable, and Effect is Serializable too.
 */
package jp.solvania.game;

import java.io.Serializable;

/**
 * カードに設定されるスクリプトを保持するクラスです.<br>
 * 
 *
 */
public class Scripts implements Serializable {

	private String condition;
	private Effect effect;
	private boolean main = false;
	private String script;

	public Scripts(Effect effect, String script, String condition, boolean main) {
		this.effect = effect;
		this.script = script;
		this.condition = condition;
		this.main = main;
	}

	public String getCondition() {
		return condition;
	}

	public Effect getEffect() {
		return effect;
	}

	public String getScript() {
		return script;
	}

	public boolean isMain() {
		return main;
	}
}
