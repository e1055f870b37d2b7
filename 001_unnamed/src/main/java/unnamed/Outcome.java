package unnamed;

/** How a job or step ended, or that it still runs. */
public enum Outcome {
	OK, SUCCESS, DONE_SUCCESS, ONGOING, SKIP, ABORTED, INVALID, FAIL, DONE_FAIL, ERROR;

	public boolean isSuccess() {
		// Only these three count as success; ONGOING, SKIP and the failures do not.
		return this == OK || this == SUCCESS || this == DONE_SUCCESS;
	}
}
