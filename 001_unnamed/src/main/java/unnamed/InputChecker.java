/*
 * Input verifier for the image dialog: each check asks the owning dialog to validate its input.
 */
package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class InputChecker extends InputVerifier {

	final ImageDialog owner;

	InputChecker(ImageDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean verify(JComponent input) {
		owner.validateInput();
		// Always returns true, so focus may leave the field whatever the validation found.
		return true;
	}
}
