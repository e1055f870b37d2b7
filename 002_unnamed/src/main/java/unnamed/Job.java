package unnamed;

/** A report handed to the dispatcher's listeners. */
public class Job
{
	private final ProbeLevelReport report;

	public Job(ProbeLevelReport report)
	{
		// Fixed at construction and not checked for null.
		this.report = report;
	}

	public ProbeLevelReport getReport()
	{
		return report;
	}
}
