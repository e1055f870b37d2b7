/*
 * Builds a binary tree of text-filter rules and tests an object against it. The left child is a
 * prerequisite that must match, and the right child is an alternative tried when the node's own
 * rule fails. A static flag, set to enabled while the class initializes, decides whether an L_AND
 * child is also stored on the right. main builds two small trees and logs their results.
 */
package unnamed;

import java.awt.geom.Point2D;

public class RuleNode {
	private TextFilter rule = null;
	private RuleNode left = null;
	private RuleNode right = null;
	
	public RuleNode(TextFilter rule) {
		this.rule = rule;
	}
	
	/**
	 * L_AND stores the child on the left and returns there while the flag is enabled. When the
	 * flag is disabled, the case falls through and the same child is also stored on the right. Any
	 * other operator sets only the right child.
	 */
	public void setChild(RuleNode child, Operator op) {
		boolean disabled = isDisabled();
		switch (op) {
			case L_AND: {
				this.left = child;
				if (!disabled)
					return;
			}
			default: {
				this.right = child;
			}
		}
	}
	
	/**
	 * Computes left AND (rule OR right). If left and rule both match, the result is true and right
	 * is never visited. If left matches but rule fails, the result is right's answer, or false
	 * when there is no right child. A null rule gives false before any child is checked.
	 */
	public boolean matches(Object obj) {
		if (rule == null)
			return false;
		boolean result = true;
		if (left != null)
			result &= left.matches(obj);
		if (!result)
			return false;
		if (rule.matches(obj))
			return true;
		result = false;
		if (right != null)
			result |= right.matches(obj);
		return result;
		
	}
	
	public static void main(String[] args) {
		// The flag is read before the demos, so the final notice depends on its state at the
		// start.
		boolean c = !isEnabled();
		RuleNode n = new RuleNode(new TextFilter(strings[0], FilterMode.O_LESS_OR_EQUAL, 0.5, FilterOption.V_DECIMAL));
		n.setChild(new RuleNode(new TextFilter(strings[3], FilterMode.O_HIGHER_OR_EQUAL, 0.5, FilterOption.V_DECIMAL)), Operator.L_AND);
		final boolean result1 = n.matches(new Point2D.Double(0.4, 0.8));
		Log.logger.debug(strings[5] + result1);
		n = new RuleNode(new TextFilter(null, FilterMode.O_CONTAINS_CASE_SENSITIVE, strings[1], FilterOption.V_STRING));
		n.setChild(new RuleNode(new TextFilter(null, FilterMode.O_STARTS_WITH, "", FilterOption.V_STRING)), Operator.L_AND);
		final boolean result2 = n.matches(strings[4]);
		Log.logger.debug(strings[2] + result2);
		if (c)
			Notifier.post("");
	}
	
	private static boolean enabled;
	
	public static void setEnabled(boolean e) {
		enabled = e;
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	public static boolean isDisabled() {
		return !isEnabled();
	}

	private static final String[] strings;
	
	static {
		// Fills six slots in turn, moving from the first block to the second, and stops once the
		// second block is used up.
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		setEnabled(true);
		int segmentLength = 4;
		int position = -1;
		int key = 108;
		boolean lastBlock = false;
		// each segment is preceded by its length; the two data blocks use different keys
		while (true) {
			position++;
			decoded[count++] = decode(data.substring(position, position + segmentLength), key);
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = "".length();
			segmentLength = 20;
			position = -1;
			key = 33;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * XORs each character with the key combined with one of seven masks, chosen by the index mod
	 * 7. The result is interned so equal strings share one instance.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 49;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
