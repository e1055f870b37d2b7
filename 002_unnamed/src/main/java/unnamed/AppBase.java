/*
 * launch runs the steps in order: createLauncher builds the context from the arguments, runMain
 * runs with that context, and exitWithCode receives its result.
 */
package unnamed;

public abstract class AppBase {
	protected static final void launch(AppBase app, String[] args) {
		app.exitWithCode(app.runMain(app.createLauncher(args), args));
	}

	protected abstract AppContext2 createLauncher(String[] args);

	protected abstract ExitCode runMain(AppContext context, String[] args);

	protected abstract void exitWithCode(ExitCode result);
}
