/*
 * Attribute keys for a record's descriptive fields, with no behaviour of their own.
 */
package unnamed;

public enum NameField implements Attribute<Object, Object>
{
	NAME,
	COMMENT,
	CREATOR,
	DATE_CREATED
}
