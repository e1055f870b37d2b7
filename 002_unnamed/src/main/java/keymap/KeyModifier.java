package keymap;

import java.util.List;

/** Modifier keys or buttons held together with a key. */
public interface KeyModifier
{
	String text();

	boolean load(String s);

	void reset();

	boolean hasExtra();

	void setShift(boolean value);

	void setCtrl(boolean value);

	void setMeta(boolean value);

	void setAlt(boolean value);

	void setAltGraph(boolean value);

	boolean isShift();

	boolean isCtrl();

	boolean isMeta();

	boolean isAlt();

	boolean isAltGraph();

	/** Whether none of the modifiers has anything set. */
	static boolean allBlank(List<KeyModifier> modifiers)
	{
		// Null entries count as blank and an empty list gives true; text() must not return null.
		for (KeyModifier modifier : modifiers)
			if (modifier != null && !modifier.text().isBlank())
				return false;
		return true;
	}
}
