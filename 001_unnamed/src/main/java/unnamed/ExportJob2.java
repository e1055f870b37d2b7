/*
 * Keeps the last progress message and, when asked, reports base plus progress to a worker.
 */
package unnamed;

class ExportJob2
{
	float progressState;
	String lastMessage;

	void reportProgress(BaseWorker worker, boolean update, float base, float progress, String message)
	{
		lastMessage = message;
		if (worker != null && update)
		{
			worker.reportProgress(Float.valueOf(base + progress));
		}
	}
}
