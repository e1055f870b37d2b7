/*
 * Three plain constants naming fields of a user record, with no data attached.
 */
package unnamed;

public enum UserField {
	USER_NAME,
	USER_MAIL,
	USER_COMPANY
}
