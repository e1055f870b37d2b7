/*
 * A checked exception with a message, plus one static int array shared by every instance.
 */
package unnamed;

public class ProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	private static int[] state;

	public ProcessingException(String message) {
		super(message);
	}

	public static int[] state() {
		return state;
	}

	public static void setState(int[] value) {
		state = value;
	}
}
