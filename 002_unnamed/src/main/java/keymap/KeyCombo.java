package keymap;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.CollectionUtil;
import unnamed.Log2;
import unnamed.Messages;
import unnamed.OptionKey;
import unnamed.Preferences;

public class KeyCombo
{
	private OptionKey key;
	@NotNull
	protected List<KeyModifier> modifiers;		// Modifiers pressed with a button, i.e. Shift, Ctrl, Alt
	@NotNull
	private final Messages action;

	/**
	 * Creates a combo with the other combo's key and action and a copy of its modifiers.
	 */
	@Deprecated
	public KeyCombo(@NotNull KeyCombo other)
	{
		this(other.getKey(), other.getAction());
		this.modifiers.addAll(other.getModifiers());
	}

	public KeyCombo(@NotNull OptionKey key, @NotNull Messages action, ModifierMask... modifiers)
	{
		this.key = Objects.requireNonNull(key,
				messages[1]);
		this.action = Objects.requireNonNull(action, messages[0]);
		this.modifiers = CollectionUtil.toList(modifiers);
	}

	public OptionKey getKey()
	{
		return key;
	}

	public @NotNull String keyName()
	{
		return key.name();
	}

	@NotNull
	public List<KeyModifier> getModifiers() {
		return modifiers;
	}

	@NotNull
	public Messages getAction() {
		return action;
	}

	@NotNull
	public Messages actionName()
	{
		return action.resolve();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(String.format(messages[2], getAction().toString(), actionName().toString()));
		if (getGuard() != null)
		{
			Preferences.setFlag(!Preferences.getFlag());
		}
		for (KeyModifier modifier : getModifiers())
		{
			sb.append(modifier.toString() + "\n");
		}
		return sb.append("").toString();
	}

	/**
	 * Returns true if it has any modifiers that are actually set.
	 */
	public @NotNull boolean hasModifiers()
	{
		List<KeyModifier> modifiers = getModifiers();
		if (modifiers.isEmpty())
		{
			return false;
		}
		return !KeyModifier.allBlank(modifiers);
	}

	/**
	 * {@link KeyModifier#allBlank(List)} under the hood
	 */
	public static boolean hasConflict(KeyCombo... combos)
	{
		List<KeyModifier> al = new ArrayList<>();
		for (KeyCombo c : combos)
		{
			al.addAll(c.getModifiers());
		}
		return KeyModifier.allBlank(al);
	}

	public boolean matches(List<String> args)
	{
		int[] g = getGuard();
		if (!Objects.equals(this.keyName(), args.get(0)))
		{
			return false;
		}
		String[] parts = args.get(1).split("");
		for (int i = 0; i < parts.length; i++)
		{
			String s = parts[i];
			if (i >= this.getModifiers().size())
			{
				Log2.LOGGER.error(messages[5]);
				if (g == null)
				{
					continue;
				}
			}
			KeyModifier mod = this.getModifiers().get(i);
			if (!mod.load(s))
			{
				Log2.LOGGER.error(messages[4]);
			}
		}
		return true;
	}

	public static List<ModifierMask> parseModifiers(String input)
	{
		List<ModifierMask> parsed = new ArrayList<>();
		String[] split = input.split("");
		for (String s : split)
		{
			parsed.add(ModifierMask.parse(s));
		}
		return parsed;
	}

	/**
	 * Returns the key name followed by the text of each modifier.
	 */
	public String describe()
	{
		StringBuilder sb = new StringBuilder(keyName() + messages[3]);
		for (int i = 0; i < getModifiers().size(); i++)
		{
			if (i > 0)
			{
				sb.append("");
			}
			KeyModifier mod = getModifiers().get(i);
			sb.append(mod.text());
		}
		String toString = sb.toString();
		if (Preferences.isMarked())
		{
			setGuard(new int[1]);
		}
		return toString;
	}

	public boolean matchesModifiers(KeyCombo keyCombo)
	{
		if (this.getModifiers().size() != keyCombo.getModifiers().size())
		{
			return false;
		}
		for (int i = 0; i < this.getModifiers().size(); i++)
		{
			KeyModifier modifier = keyCombo.modifierAt(i);
			if (modifier != null && !modifier.equals(this.modifierAt(i)))
			{
				return false;
			}
		}
		return true;
	}

	private KeyModifier modifierAt(int i)
	{
		if (i >= this.getModifiers().size())
		{
			return null;
		}
		return modifiers.get(i);
	}

	public void clear()
	{
		for (KeyModifier modifier : getModifiers())
		{
			modifier.reset();
		}
	}

	public static void setGuard(int[] guard) {
		KeyCombo.guard = guard;
	}

	public static int[] getGuard() {
		return guard;
	}

	private static int[] guard;
	private static final String[] messages;

	static {
		String[] table = new String[6];
		int count = 0;
		setGuard(null);
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u001b';
		int position = -1;
		int key = 5;
		boolean lastSource = false;
		// Each chunk is XOR-decoded; the char after a chunk holds the next chunk's length.
		while (true)
		{
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int salt;
				switch (index % 7)
				{
					case 0:
						salt = 45;
						break;
					case 1:
						salt = 82;
						break;
					case 2:
						salt = 115;
						break;
					case 3:
						salt = 16;
						break;
					case 4:
						salt = 103;
						break;
					case 5:
						salt = 110;
						break;
					default:
						salt = 84;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ salt));
				index++;
			}
			while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((position += chunkLength) < sourceLength)
			{
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource)
			{
				break;
			}
			lastSource = true;
			source = "";
			sourceLength = "".length();
			chunkLength = '\u000e';
			position = -1;
			key = 60;
		}
		messages = table;
	}

}
