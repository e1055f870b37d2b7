package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.logging.log4j.Logger;

/**
 * Represents a general property of an element.
 */
public class BaseProperty implements Property, RegistryEntry {
	public static final String HELP_TEXT;

	@NonNull
	protected final String key;

	public String getKey()
	{
		return key;
	}

	@Override
	public String name()
	{
		return key;
	}

	@NonNull
	protected FormHost dataType;

	@Override
	public FormHost getDataType()
	{
		return dataType;
	}

	public static final String DESCRIPTION;

	@Nullable
	private ReportMessage readKey ;

	/**
	 * Where to access the value to read an object (if null read is
	 *           not allowed)
	 *
	 * @return the read key
	 */
	public ReportMessage getReadKey()
	{
		return readKey;
	}

	@Override
	public Messages getSource()
	{
		return getReadKey();
	}

	@Nullable
	private ReportMessage writeKey ;

	/**
	 * Where to put the value to write an object
	 * 	 
	 * @return the write key
	 */
	public ReportMessage getWriteKey()
	{
		return writeKey;
	}

	private static String[] strings;
	private static final String[] messages;
	
	public static void setStrings(String[] strings)
	{
		BaseProperty.strings=strings;
	}

	public static String[] getStrings()
	{
		return strings;
	}

	@Nullable
	public static BaseProperty findByName(String key)
	{
		return streamAll().filter(property -> property.hasName(key))
				.findFirst().orElse(null);
	}
	
	/**
	 * Streams all the properties.
	 * @return all
	 */
	public static Stream<BaseProperty> streamAll()
	{
		return Registry2.getInstance().properties();
	}
	
	/**
	 * Tells whether a widget for this property should be shown in an editor
	 */
	@NonNull
	protected Visibility visibility=Visibility.HIDE;

	/**
	 * Gets the visibility.
	 *
	 * @return the visibility
	 */
	public Visibility getVisibility()
	{
		return visibility;
	}

	/**
	 * Tells whether this property should be output
	 */
	@NonNull
	protected Visibility outputVisibility=Visibility.HIDE;
	
	public Visibility getOutputVisibility()
	{
		return outputVisibility;
	}
	

	/**
	 * Sets whether something is editable.
	 */
	@NonNull
	protected EditMode2 access = EditMode2.READ_ONLY;
	
	@Override
	public EditMode2 resolveAccess(Element2 e)
	{
		if (e instanceof Marker m && m.isMarked()) {
			return EditMode2.READ_ONLY;
		}
		return access;
	}
	
	/**
	 * Instantiates a new property.
	 *
	 * @param key 
	 */
	public BaseProperty(@NonNull String key) {
		this.key = Objects.requireNonNull(key);
		dataType = FormHost.STRING;
		visibility = Visibility.HIDE;
		access = EditMode2.READ_ONLY;
		outputVisibility = Visibility.HIDE;
	}
	
	/**
	 * Equals - use the key names.
	 *
	 * @param obj - other Key
	 * @return true, if successful
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (obj instanceof BaseProperty other)
			return getKey().equalsIgnoreCase(other.getKey());
		return false;
	}
	
	/**
	 * Hash code of the name
	 *
	 * @return the int
	 */
	@Override
	public int hashCode() {
		return getKey().toUpperCase().hashCode();
	}

	/**
	 * Reads the value of this property from an element.
	 * @param element - the object to read
	 *	 
	 * @return the object
	 */
	public Object readValue(Element2 element)
	{
		String[] strings = getStrings();
		//default implementation
		
		if (element instanceof Marker marker) { //a marker
			if (marker.getValue(getKey()) instanceof String s && strings != null) //if it already has a value
				return s;
			return "";
		}
		Log.logger.warn(messages[13],element.getClass().getSimpleName() ,getKey());
		return null;
	}

	/**
	 * Writes a value of this property to an element; returns true if success false if failed
	 * 
	 * @param element -  e
	 * @param value             - the value
	 * @param force 
	 * @return true, if successful
	 */
	@Override
	public boolean writeValue(Element2 element, Object value,boolean force)
	{
		String[] strings = getStrings();
		
		if (element instanceof Marker valueHolder) { //a marker
			if (value instanceof String) {
				valueHolder.put(getKey(), value,force);
				if (strings != null)
					return true;
			}
			
			if(value instanceof FileDeleter deleter) {
				valueHolder.setFlag(getKey(), true);
				valueHolder.put(getKey(), deleter, force);
			}
			return true;
		}
		Logger fterrors = Log.logger;
		fterrors.error(messages[15] + this.getKey() + messages[2] + element.getClass().getSimpleName());
		return false;
	}
	
	/** @noinspection unused*/
	public void setWriteKey(String value)
	{
		writeKey = new ReportMessage(value);
	}
	
	/**
	 * Sets the read key.
	 *
	 * @param value 
	 */
	public void setReadKey(String value)
	{
		readKey = new ReportMessage(value);
	}

	/**
	 * Set whether access is allowed - return true if set correctly
	 */
	public boolean setAccess(String value) {
		try {
			access = EditMode2.valueOf(value);
			return true;
		} catch (IllegalArgumentException iae) {
			Log.logger.error(value + messages[16]);
			return false;
		}
	}

	/** @noinspection unused*/
	public boolean setDataType(String value) {
		FormHost vType = Checks.parseEnum(FormHost.class, value);
		
		if (vType == null) {
			Log.logger.error(value + messages[5]);
			return false;
		}
		dataType =  vType;			
		
		return true;
		
	}
	
	/**
	 * Sets whether the property should be displayed in an editor or not.
	 */
	public boolean setVisibility(String value)
	{
		try {
			visibility = Visibility.valueOf(value);
			return true;
		} catch (IllegalArgumentException iae) {
			Log.logger.error(value + messages[3]);
			return false;
		}
	}

	/**
	 * Sets whether the property should be displayed in an editor or not.
	 */
	public boolean setVisibility(@Nullable Visibility visibility)
	{
		if (visibility == null )
			return false;
		
		this.visibility=visibility;
		return true;
	}

	/**
	 * Sets whether the property should be output - return true if set correctly
	 */
	public boolean setOutputVisibility(String value)
	{
		try {
			outputVisibility = Visibility.valueOf(value);
			return true;
		} catch (IllegalArgumentException iae) {
			Log.logger.error(value + messages[6]);
			return false;
		}
	}

	public static String readNameProperty(Marker object)
	{
		return readStringProperty(object,messages[12]);
	}
	
	public static String readStringProperty(Marker object,String key) {
		Object pro = object.getValue(key);
		if (pro instanceof String name)
			return name;
		return null;
	}

	public String describe(Element2 element) {
		var out = new StringBuilder();
		String value = element.getText(this);
		if (!value.isEmpty()) {
			out.append(getSource()).append(messages[10]).append(value);
		}
		return out.toString();
	}

	@Override
	public String toString(){
		var out = new StringBuilder();
		out.append(messages[17]+getKey());
		out.append(messages[9]+ getDataType());
		out.append(messages[14]+ getReadKey());
		out.append(messages[11]+ getWriteKey());
		out.append(messages[4]+ getVisibility().name());
		out.append(messages[0]+ getOutputVisibility().name());
		out.append(messages[8]+ resolveAccess((Element2) null).name());
		return out.toString();
	}

	public static boolean matches(Wrapper test, Matcher pattern) {
		return pattern.matches(readNameProperty(test));
	}

	public static boolean matchesAny(Wrapper test, List<Matcher> patterns) {
		if (Checks.isEmpty(patterns))
			return true; //No constraint
		for (Matcher pattern : patterns) {
			if (matches(test, pattern))
				return true;
		}
		return false;
	}
	
	@Override
	public EditMode2 resolveAccess(Bindable bindable) {
		return resolveAccess((Element2)bindable);
	}
	
	@Override
	public Object readValue(Bindable bindable) {
		return readValue((Element2)bindable);
	}
	
	// Decodes the message table in two passes, each chunk prefixed by its length
	static {
		String[] decoded = new String[18];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0012';
		setStrings(new String[5]);
		int pos = -1;
		int mask = 30;
		boolean secondPass = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0 -> key = 12;
					case 1 -> key = 52;
					case 2 -> key = 60;
					case 3 -> key = 118;
					case 4 -> key = 16;
					case 5 -> key = 63;
					default -> key = 81;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPass)
				break;
			encoded = "";
			encodedLength = "".length();
			chunkLength = ' ';
			pos = -1;
			mask = 17;
			secondPass = true;
		}
		messages = decoded;
		DESCRIPTION = messages[7];
		HELP_TEXT = messages[1];
	}
}
