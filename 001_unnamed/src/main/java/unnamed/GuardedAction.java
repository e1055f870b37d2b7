/*
 * Runs a model-and-component function and logs any exception it throws, tagged with an error code
 * and a label, instead of letting it propagate. The three log text fragments come from the static
 * block, which builds them once when the class loads.
 */
package unnamed;

import java.util.function.BiFunction;

class GuardedAction {

	private final BiFunction<Model, ComponentInfo, CloudLayer> action;
	private final int errorCode;
	final String label;

	GuardedAction(int errorCode, String label,
				  BiFunction<Model, ComponentInfo, CloudLayer> action) {
		this.errorCode = errorCode;
		this.label = label;
		this.action = action;
	}

	/**
	 * Returns the function's result, or null after logging if it throws, so callers must handle a
	 * null result.
	 */
	public CloudLayer run(Model m, ComponentInfo c) {
		try {
			return action.apply(m, c);
		} catch (Exception x) {
			Log.logger.warn(messages[1] + errorCode + messages[0] + label + messages[2]);
			Log.logger.error(Log.stackTrace(x));
			return null;
		}
	}

	private static final String[] messages;

	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 2;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			// each character is xored with 33 and a mask cycling over seven values
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 76;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 7;
					break;
				}
				// For index 0 the mask is 38, so the character is xored with 33 ^ 38 = 7.
				chars[index] = (char) (chars[index] ^ (33 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= dataLength)
				break;
			// The character after each chunk gives the length of the next chunk.
			chunkLength = data.charAt(offset);
		}
		messages = decoded;
	}
}
