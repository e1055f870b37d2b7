/*
 * Kinds of entry; FILE is the only constant.
 */
package app.core;

public enum EntryType
{
	FILE
}
