/*
 * Holds a mode index and four independent boolean options, and records whether the mode index has
 * been changed.
 */
package publish;

public class PublishTarget {

	private int modeIndex;
	private boolean optionOne;
	private boolean optionTwo;
	private boolean optionThree;
	private boolean optionFour;
	private boolean dirty;

	public int getModeIndex() {
		return modeIndex;
	}

	public void setModeIndex(int modeIndex, boolean markDirty, boolean notify) {
		// dirty is set only when the index really changes and markDirty is true, and nothing here
		// clears it. For example, changing 2 to 3 with markDirty sets it, while setting 2 to 2
		// does not.
		if (this.modeIndex != modeIndex && markDirty)
			dirty = true;
		this.modeIndex = modeIndex;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isOptionOne() {
		return optionOne;
	}

	public void setOptionOne(boolean value) {
		optionOne = value;
	}

	public boolean isOptionTwo() {
		return optionTwo;
	}

	public void setOptionTwo(boolean value) {
		optionTwo = value;
	}

	public boolean isOptionThree() {
		return optionThree;
	}

	public void setOptionThree(boolean value) {
		optionThree = value;
	}

	public boolean isOptionFour() {
		return optionFour;
	}

	public void setOptionFour(boolean value) {
		optionFour = value;
	}
}
