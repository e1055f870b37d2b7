/*
 * Holds the mutable state of one scene node, mostly as public fields, with the owner and
 * appearance kept private behind accessors. setAppearance stores a new ColorTable built from its
 * argument, and setOwner logs each change only when DebugFlags.debug is on. toString passes a
 * fixed list of field names from a string table to describeFields, which turns each name into a
 * "name  value" line. A static initializer fills that table once at class load, and OWNER_KEY is
 * taken from it.
 */
package unnamed;

import annotations.Nullable;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Transform3D;

@Deprecated
public class SceneNode
{

	/**
	 * Holds the same table entry that describeFields matches to report the owner's label.
	 */
	public static final String	OWNER_KEY;
	public int		ids[] 			= null;
	public Object	payload 		= null;
	public boolean	enabled			= false;
	@Nullable
	private CloudLayer			owner 			= null;
	public Object	extra			= null;
	public GroupElement	group			= null;
	public Transform3D	transform		= new Transform3D();
	public Point3d	bounds 			= new Point3d();
	@Nullable
	private ColorTable	appearance 		= null;
	public Point3d	boundsCache		= null;
	public String	name 			= null;
	public Object	tag 			= null;
	public Vector3d	spec			= null;
	/**
	 * Starts as a Bounds2 built from null; isStateValid and isTopView read through it.
	 */
	public Bounds2	state			= new Bounds2(null);
	public double	offsetX			= 0D;
	public double	offsetY			= 0D;
	public double	scale			= 1.0D;
	public boolean	selected		= false;
	public boolean 	active			= true;
	public boolean	locked			= false;
	public CloudLayer			altOwner;
	public Config3	source 			= null;
	public org.jogamp.java3d.BranchGroup	target	= null;
	private NodeList2	listA			= new NodeList2();
	private NodeList2	listB			= new NodeList2();
	/**
	 * Holds 26 entries filled by the static initializer; every message and field name in this
	 * class is looked up here by index.
	 */
	private static final String[]	strings;

	@Nullable
	public CloudLayer getOwner()
	{
		return owner;
	}

	public NodeList2 getListA()
	{
		return listA;
	}

	public NodeList2 getListB()
	{
		return listB;
	}

	/**
	 * Returns the position held in the appearance's data, or null when no appearance is set.
	 */
	@Nullable
	public Point3d getAppearanceBounds()
	{
		if (getAppearance() != null)
		{
			return getAppearance().getData().getPosition();
		}
		return null;
	}

	@Nullable
	public ColorTable getAppearance()
	{
		return this.appearance;
	}

	/**
	 * Passing null clears the appearance. The method returns this so that calls can be chained.
	 */
	public SceneNode setAppearance(ColorTable value)
	{
		if (DebugFlags.debug)
		{
			if (value != null)
			{
				Log.LOGGER.debug(strings[8] + value);
			}
		}
		this.appearance = (value == null) ? null : new ColorTable(value);
		return this;
	}

	@Override
	public String toString()
	{
		// The order of this array sets the order of the lines in the result.
		final String[] fields = new String[]{strings[15], strings[12], strings[21], strings[23], strings[19], strings[13], strings[20], strings[14], strings[0]};
		StringBuilder builder = new StringBuilder();
		for (final Iterator<String> iter = this.describeFields(fields).iterator(); iter.hasNext(); )
		{
			// A table entry is written before every description, the first one included.
			builder.append(strings[6]);
			builder.append(iter.next());
		}
		return builder.toString();
	}

	/**
	 * Each name starts with the default text strings[17] and keeps it when the name matches no
	 * case or the referenced object is null. Each result is joined with single spaces around an
	 * empty middle part, so a name "a" with a value "b" gives "a  b".
	 */
	public List<String> describeFields(String[] fields)
	{
		final List<String> list = new ArrayList<String>();
		for (int fieldsC = fields.length, j = 0; j < fieldsC; ++j)
		{
			final String name = fields[j];
			String value = SceneNode.strings[17];
			// Each case is picked by hash code and then confirmed with equals, so a different
			// string with a colliding hash keeps the default value.
			switch (name.hashCode())
			{
				case 1295281531:
				{
					                        if (name.equals(SceneNode.strings[5]))
					                        {
						    value = ((this.listA != null) ? this.listA.toString() : value);
					                        }
					break;
				}
				case 1081292027:
				{
					                        if (name.equals(SceneNode.strings[7]))
					                        {
						    value = this.bounds.toString();
					                        }
					break;
				}
				case -56196978:
				{
					                        if (name.equals(SceneNode.strings[16]))
					                        {
						    value = ((this.getOwner() != null) ? this.getOwner().getLabel() : value);
					                        }
					break;
				}
				case 416838343:
				{
					                        if (name.equals(SceneNode.strings[24]))
					                        {
						    value = ((this.getAppearance() != null) ? this.getAppearance().toString() : value);
					                        }
					break;
				}
				case 2017081381:
				{
					                        if (name.equals(SceneNode.strings[10]))
					                        {
						    value = ((this.listB != null) ? this.listB.toString() : value);
					                        }
					break;
				}
				case -409095117:
				{
					                        if (name.equals(SceneNode.strings[9]))
					                        {
						    value = Boolean.toString(this.selected);
					                        }
					break;
				}
				case -1396445108:
				{
					                        if (name.equals(SceneNode.strings[1]))
					                        {
						    value = ((this.state != null) ? this.state.toString() : value);
					                        }
					break;
				}
				case -257245929:
				{
					                        if (name.equals(SceneNode.strings[3]))
					                        {
						    value = ((this.altOwner != null) ? this.altOwner.getLabel() : value);
					                        }
					break;
				}
				case -156301769:
				{
					                        if (name.equals(SceneNode.strings[2]))
					                        {
						    value = ((this.group != null) ? this.group.getInfo().getName() : value);
					                        }
					break;
				}
				case -70628618:
				{
					                        if (name.equals(SceneNode.strings[11]))
					                        {
						    value = Boolean.toString(this.locked);
					                        }
					break;
				}
				case 1264083402:
				{
					                        if (name.equals(SceneNode.strings[25]))
					                        {
						    value = ((this.source != null) ? this.source.getTitle() : value);
					                        }
					break;
				}
			}
			final String formatted = String.join(" ", name, "", value);
			list.add(formatted);
		}
		return list;
	}

	/**
	 * A null state counts as not valid instead of throwing.
	 */
	public boolean isStateValid()
	{
		return (this.state != null)? this.state.isValid() : false;
	}

	public boolean hasOwner()
	{
		if (this.owner != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * The owner is assigned before any logging, so the debug branch affects only the log output. A
	 * GroupElement owner is logged by its info name and the method returns early; any other owner
	 * is logged by id, and null gets its own message.
	 */
	public void setOwner(@Nullable CloudLayer owner)
	{
		this.owner = owner;
		if (DebugFlags.debug)
		{
			if (this.owner != null)
			{
				if (this.owner instanceof GroupElement)
				{
					Log.LOGGER.error(strings[18] + ((GroupElement)this.owner).getInfo().getName());
					return;
				}
				Log.LOGGER.error(strings[4] + this.owner.getId());
			}
			else
			{
				Log.LOGGER.error(strings[22]);
			}
		}
	}

	/**
	 * Returns false if any link in the chain state, view, settings or view type is null, because
	 * the NullPointerException is caught. Otherwise it returns true only when the view type equals
	 * Renderer.TOP_VIEW.
	 */
	public boolean isTopView(final Renderer renderer)
	{
		try
		{
			if (this.state.view.getSettings().getViewType().equals(Renderer.TOP_VIEW))
			{
				return true;
			}
		}
		catch (final NullPointerException ex)
		{}
		return false;
	}

	public SceneNode()
	{}

	// Decodes the string table: each blob holds length-prefixed chunks XOR-encoded with its own salt
	static
	{
		// The first call fills the table from index 0 and returns the next free index. The second
		// call continues from that index.
		final String[] decoded = new String[26];
		final int count = decodeChunks("", '\u001b', 124, decoded, 0);
		decodeChunks("", '#', 5, decoded, count);
		strings = decoded;
		OWNER_KEY = strings[16];
	}

	/**
	 * The caller gives the length of the first chunk. After each chunk, the character at the
	 * current position gives the next chunk's length. For example, a first length of 3 decodes
	 * characters 0 to 2, reads the next length from character 3, and resumes at character 4. The
	 * method returns the index after the last slot it filled.
	 */
	private static int decodeChunks(String data, int chunkLength, int salt, String[] out, int count)
	{
		int pos = 0;
		while (true)
		{
			out[count++] = decode(data.substring(pos, pos + chunkLength), salt);
			pos += chunkLength;
			if (pos >= data.length())
			{
				return count;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * Each character is XORed with the salt combined with one of seven keys, chosen by position
	 * modulo 7. For example, position 8 uses the key for case 1. The do-while loop processes the
	 * first character before it checks the length.
	 */
	private static String decode(String chunk, int salt)
	{
		final char[] chars = chunk.toCharArray();
		int pos = 0;
		do
		{
			int key;
			switch (pos % 7)
			{
				case 0:
					key = 15;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 110;
					break;
				case 4:
					key = 51;
					break;
				case 5:
					key = 48;
					break;
				default:
					key = 108;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (salt ^ key));
			pos++;
		}
		while (pos < chars.length);
		// Interning lets equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
