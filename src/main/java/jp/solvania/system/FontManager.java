/*
 * Keeps one shared map from names to fonts, created on the first getInstance call. The
 * constructors are private, which leaves getInstance as the only way to obtain it.
 */
package jp.solvania.system;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public final class FontManager extends HashMap<String, Font>
{
	private static FontManager instance;

	public static FontManager getInstance()
	{
		if(instance == null)
			instance = new FontManager();
		return instance;
	}

	private FontManager()
	{
		super();
	}

	private FontManager(int initialCapacity)
	{
		super(initialCapacity);
	}

	private FontManager(int initialCapacity, float loadFactor)
	{
		super(initialCapacity, loadFactor);
	}

	private FontManager(Map<? extends String, ? extends Font> map)
	{
		super(map);
	}

	public void clear()
	{
		super.clear();
		System.gc();
	}

	public void put(String name)
	{
		// Font.decode reads style and size from the name, so "Serif-BOLD-14" gives 14-point bold
		// Serif.
		put(name, Font.decode(name));
	}
}
