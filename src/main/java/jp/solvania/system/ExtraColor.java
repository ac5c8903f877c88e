/*
 * Named colour constants kept in an interface, so implementing classes can use them unqualified.
 * The one-argument Color constructor reads 0xRRGGBB and makes each colour fully opaque.
 */
package jp.solvania.system;

import java.awt.Color;

public interface ExtraColor
{
	public static final Color CHROME_YELLOW = new Color(0xffcb05);
	public static final Color COBALT_BLUE = new Color(0x0072bc);
	public static final Color CRIMSON_RED = new Color(0xdc143c);
	public static final Color EMERALD_GREEN = new Color(0x00b379);
	public static final Color INVISIBLE_COLOR = new Color(0xff00ff);
	public static final Color IVORY_WHITE = new Color(0xf3ecd8);
	public static final Color PURPLE = new Color(0xa757a8);
	public static final Color VIOLET = new Color(0x705da8);
}
