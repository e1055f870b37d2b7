/*
 * A HeaderPanel with nothing added; both constructors pass straight through.
 */
package unnamed;

public class BannerPanel extends HeaderPanel {
	private static final long serialVersionUID = 1L;

	public BannerPanel() {
		super();
	}

	public BannerPanel(boolean bold) {
		super(bold);
	}
}
