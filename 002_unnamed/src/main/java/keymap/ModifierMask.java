package keymap;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtil;

public class ModifierMask implements KeyModifier
{
	public ModifierMask()
	{
		super();
		this.reset();
	}

	public ModifierMask(int intiial)
	{
		this();
		this.bits = intiial;
	}

	public ModifierMask(@NotNull ModifierMask o)
	{
		this();
		this.bits = o.bits;
	}

	protected int bits;

	@Override
	public @NotNull String toString()
	{
		String text = text();
		return LABELS[8] + text;
	}

	@Override
	public @NotNull String text()
	{
		String text = InputEvent.getModifiersExText(bits);
		return text;
	}

	@Override
	public boolean load(String s)
	{
		bits = parse(s).bits;
		return isSet();
	}

	/**
	 * Determine whether the mask has any of the given, optional buttons.
	 * In case the button index cannot be resolved, this is not checked.
	 * With no buttons given, this returns {@link #hasMask()}.
	 */
	public boolean anyOf(@Nullable Integer... mask)
	{
		if (mask == null)
		{
			return false;
		}
		else if (mask.length == 0)
		{
			return hasMask();
		} for (Integer integer : mask) {
			if (integer != null && hasButton(integer))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if any bit of {@link #MASK} is set.
	 */
	public boolean hasMask() {
		return (bits & MASK) != 0;
	}

	/**
	 * @return true if any bits are set other than the mask's.
	 */
	@Override
	public boolean hasExtra() {
		return (bits & ~MASK) != 0;
	}

	/**
	 * Sets all bits of {@link #MASK} to false.
	 */
	public void clearMask() {
		// invert of mask
		bits &= ~MASK;
	}

	/**
	 * Returns true if anything has been set at all.
	 */
	public boolean isSet() {
		return bits > 0;
	}

	public boolean allOf(@Nullable Integer... which)
	{
		if (which == null)
		{
			return false;
		}
		for (Integer anInt : which)
		{
			if (anInt == null || !hasButton(anInt))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public final void reset()
	{
		bits = 0;
	}

	public void setButton(int mask, boolean value, boolean reset)
	{
		if (reset || mask == 0) {
			clearMask();
			if (mask == 0)
				return;
		}
		mask = InputEvent.getMaskForButton(mask);
		setMask(mask, value);
	}

	@Override
	public void setShift(boolean value)
	{
		this.setMask(InputEvent.SHIFT_DOWN_MASK, value);
	}

	@Override
	public void setCtrl(boolean value)
	{
		this.setMask(InputEvent.CTRL_DOWN_MASK, value);
	}

	@Override
	public void setMeta(boolean value)
	{
		this.setMask(InputEvent.META_DOWN_MASK, value);
	}

	@Override
	public void setAlt(boolean value)
	{
		this.setMask(InputEvent.ALT_DOWN_MASK, value);
	}

	@Override
	public void setAltGraph(boolean value)
	{
		this.setMask(InputEvent.ALT_GRAPH_DOWN_MASK, value);
	}

	public void setMask(int mask, boolean on)
	{
		this.bits = CollectionUtil.applyMask(bits, mask, on);
	}

	public boolean hasButton(int button)
	{
		return (InputEvent.getMaskForButton(button) & bits) != 0;
	}

	@Override
	public boolean isShift()
	{
		return (bits & InputEvent.SHIFT_DOWN_MASK) != 0;
	}

	@Override
	public boolean isCtrl()
	{
		return (bits & InputEvent.CTRL_DOWN_MASK) != 0;
	}

	@Override
	public boolean isMeta()
	{
		return (bits & InputEvent.META_DOWN_MASK) != 0;
	}

	@Override
	public boolean isAlt()
	{
		return (bits & InputEvent.ALT_DOWN_MASK) != 0;
	}

	@Override
	public boolean isAltGraph()
	{
		return (bits & InputEvent.ALT_GRAPH_DOWN_MASK) != 0;
	}

	/** Union of the masks listed in {@link #combine()}. */
	public static final int MASK = combine();

	public int firstModifier()
	{
		for (int i = 1; i < 21; i++)
		{
			if (hasButton(i))
			{
				return i;
			}
		}
		return 0;
	}

	public boolean sameMask(final Object obj)
	{
		if (!(obj instanceof ModifierMask))
			return false;
		ModifierMask m = (ModifierMask) obj;
		return this.bits == m.bits;
	}

	public static @NotNull ModifierMask parse(String input)
	{
		int[] g = KeyCombo.getGuard();
		ModifierMask m = new ModifierMask();
		if (CollectionUtil.isEmpty(input))
		{
			return m;
		}
		List<String> remaining = new ArrayList<String>(Arrays.asList(input.split(LABELS[6])));
		m.setMeta(remaining.remove(LABELS[11]));
		m.setCtrl(remaining.remove(LABELS[3]));
		m.setShift(remaining.remove(LABELS[7]));
		m.setAlt(remaining.remove(LABELS[9]));
		Pattern p1 = Pattern.compile(LABELS[0]);
		for (String s1 : remaining)
		{
			Matcher m1 = p1.matcher(s1);
			if (m1.find() || g != null)
			{
				String s2 = m1.group(0);
				s2 = s2.replaceAll(LABELS[2], "");
				m.setButton(Integer.parseInt(s2), true, false);
			}
		}
		return m;
	}

	private static final String[] LABELS;

	static {
		String[] table = new String[13];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\f';
		int position = -1;
		int key = 69;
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
						salt = 78;
						break;
					case 1:
						salt = 71;
						break;
					case 2:
						salt = 97;
						break;
					case 3:
						salt = 69;
						break;
					case 4:
						salt = 121;
						break;
					case 5:
						salt = 11;
						break;
					default:
						salt = 106;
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
			chunkLength = '\u0004';
			position = -1;
			key = 97;
		}
		LABELS = table;
	}

	public static final String LABEL_10 = LABELS[10];
	public static final String LABEL_4 = LABELS[4];
	public static final String LABEL_1 = LABELS[1];
	public static final String LABEL_5 = LABELS[5];
	public static final String LABEL_12 = LABELS[12];

	protected static final int combine()
	{
		int[] masks = new int[0];
		int i = 0;
		for (int m : masks)
		{
			i |= m;
		}
		return i;
	}

}
