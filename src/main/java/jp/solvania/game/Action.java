/*
 * Each constant carries a boolean flag and an image path under grp; ATTACK is the only one built
 * with flag false.
 */
package jp.solvania.game;

public enum Action {
	
	ATTACK(false, "grp\\attack.png"),
	BLOCK(true, "grp\\guard.png"),
	DESTROY(true, "grp\\burst.png"),
	SHIFT(true, "grp\\shift.png"),
	SKILL(true, "grp\\skill.png");
	
	private boolean flag = true;
	private String img;
	
	private Action(boolean flag, String img) {
		this.flag = flag;
		this.img = img;
	}
	
	public boolean getFlag() {
		return flag;
	}
	
	public String getImg() {
		return img;
	}
}
