/*
 * Carries how one step went for a target. The target is fixed when the report is built. Phase,
 * outcome, amount, count and result are set afterwards, and only launch writes data and message.
 * launch fills a new report and passes it, wrapped in a Job, to Dispatcher.dispatch.
 */
package unnamed;

/** How a step of a shape search went for its target: its phase, outcome, result and what it measured. */
public class ProbeLevelReport
{
	private final Target target;
	private Phase phase;
	private Outcome outcome;
	private double amount;
	private int count;
	private Node2 result;
	private Object data;
	private String message;

	public ProbeLevelReport(Target target)
	{
		this.target = target;
	}

	/** Sends a report of the step at once. */
	public static void launch(Target target, Phase phase, Outcome outcome, Object data, String message)
	{
		ProbeLevelReport report = new ProbeLevelReport(target);
		report.setPhase(phase);
		report.setOutcome(outcome);
		// data and message have no setters, so launch is the only way to fill them; a report sent
		// by launch keeps amount, count and result at 0, 0 and null.
		report.data = data;
		report.message = message;
		Dispatcher.dispatch(new Job(report));
	}

	public Target getTarget()
	{
		return target;
	}

	public Phase getPhase()
	{
		return phase;
	}

	public void setPhase(Phase phase)
	{
		this.phase = phase;
	}

	public Outcome getOutcome()
	{
		return outcome;
	}

	public void setOutcome(Outcome outcome)
	{
		this.outcome = outcome;
	}

	public double getAmount()
	{
		return amount;
	}

	public void setAmount(double amount)
	{
		this.amount = amount;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public Node2 getResult()
	{
		return result;
	}

	public void setResult(Node2 result)
	{
		this.result = result;
	}

	public Object getData()
	{
		return data;
	}

	public String getMessage()
	{
		return message;
	}
}
