/*
 * Answers, for export options, whether the result was made locally and its status.
 */
package unnamed;

public interface ShareActions {
	boolean isCreatedLocally(ExportOptions options);

	ResultStatus getResultStatus(ExportOptions options);
}
