/*
 * Each constant derives a message key and an icon path from its lower-cased name; e.g. FOLLOW_LINK
 * gives "action.follow_link" and "icons/follow_link.png".
 */
package unnamed;

import java.util.Locale;

public enum ActionKind
{
	UNKNOWN,
	LOCATE,
	LOCALIZE,
	FOLLOW_LINK,
	REMOVE,
	SHOWNAME,
	HIDE,
	ISOLATE,
	SHOW;

	public Messages getTitle()
	{
		return new Messages("action." + name().toLowerCase(Locale.ROOT));
	}

	public String getIconName()
	{
		return "icons/" + name().toLowerCase(Locale.ROOT) + ".png";
	}
}
