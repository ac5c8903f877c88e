/*
 * Lists effect kinds as plain constants with no fields or methods.
 */
package jp.solvania.game.things.shapes;

public enum Event{
	OFF_ATTACK,
	OFF_BLOCK,
	OFF_DESTROY,
	OFF_SHIFT,
	OFF_SKILL,
	POWER_DOWN,
	POWER_UP,
}
