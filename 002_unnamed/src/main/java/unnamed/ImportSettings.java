/*
 * Public mutable fields carrying two import flags and a catalog document.
 */
package unnamed;

public class ImportSettings {
	public boolean fullLoad;
	public boolean sparseMode;
	public Document3 catalog;
}
