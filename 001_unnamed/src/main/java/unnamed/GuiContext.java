package unnamed;

public class GuiContext extends AppContext {
	static final String GUI_ARGUMENT = "-gui";

	public static boolean isGuiRequested(String[] args) {
		if (args != null) {
			for (String arg : args) {
				if (GUI_ARGUMENT.equalsIgnoreCase(arg)) {
					return true;
				}
			}
		}
		return false;
	}
}
