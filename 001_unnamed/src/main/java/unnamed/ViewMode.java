/*
 * Three interaction modes: a default one, rotating and translating.
 */
package unnamed;

public enum ViewMode {
	DEFAULT, ROTATE, TRANSLATE
}
