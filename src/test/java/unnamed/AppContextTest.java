/*
 * Checks that AppState, AppContext and AppContext2 all reach one shared context, that preparing a
 * GuiContext swaps it in for every name, that the registries reached through AppContext3,
 * AppContext and AppHolder are one, and that showAlert and askQuestion go through the overridable
 * execute and checkAnswer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class AppContextTest {

	@Test
	void theApplicationIsOneContextUnderEveryName() {
		AppState state = AppState.getInstance();
		assertInstanceOf(AppContext.class, state);
		assertSame(state, AppContext.getInstance());
		assertSame(state, AppContext.current());
		assertSame(state, AppContext2.getInstance());
		assertSame(state, AppContext2.current());
	}

	@Test
	void theContextTheStartInstallsIsTheOneEveryNameReaches() {
		// The current context is kept so the finally can prepare it again and later tests see the
		// usual one.
		AppState before = AppState.getInstance();
		GuiContext installed = new GuiContext();
		// Preparing makes this context the one each getInstance returns.
		installed.prepare();
		try {
			assertSame(installed, AppState.getInstance());
			assertSame(installed, AppContext.getInstance());
			assertSame(installed, AppContext2.getInstance());
		} finally {
			before.prepare();
		}
	}

	@Test
	void theViewsRegistryIsTheApplicationsRegistry() {
		// Every registration is undone in a finally so no registered object leaks into other
		// tests.
		Object part = new Object();
		AppContext3.getInstance().register(part);
		try {
			assertTrue(AppState.getInstance().getRegistered().contains(part));
		} finally {
			AppContext3.getInstance().unregister(part);
		}
		// StringBuilder and StringBuffer are distinct classes, so each find by class can only
		// return the object registered through that name.
		StringBuilder registeredWithTheApplication = new StringBuilder();
		AppContext.getInstance().register(registeredWithTheApplication);
		try {
			assertSame(registeredWithTheApplication, AppContext3.getInstance().find(StringBuilder.class));
		} finally {
			AppContext.getInstance().unregister(registeredWithTheApplication);
		}
		StringBuffer registeredWithTheSession = new StringBuffer();
		AppHolder.getInstance().register(registeredWithTheSession);
		try {
			assertSame(registeredWithTheSession, AppContext3.getInstance().find(StringBuffer.class));
		} finally {
			AppHolder.getInstance().unregister(registeredWithTheSession);
		}
	}

	@Test
	void theContextTheProgramRunsInShowsItsMessagesAndAnswersItsQuestions() {
		List<Messages> shown = new ArrayList<>();
		// The overrides record each shown message and answer every question yes, so the asserts
		// prove showAlert calls execute and askQuestion returns checkAnswer's answer.
		AppContext2 console = new AppContext2() {
			@Override
			public void execute(Messages message, Messages title, MessageLevel level, Icon icon) {
				shown.add(message);
			}

			@Override
			public boolean checkAnswer(Messages question, Messages title, MessageLevel level) {
				return true;
			}
		};
		Messages message = new Messages("error.project");
		console.showAlert(message, new Messages("error.title"), MessageLevel.ERROR, null);
		assertEquals(List.of(message), shown);
		assertTrue(console.askQuestion(new Messages("question.clean"), new Messages("question.title"), MessageLevel.QUESTION));
	}

	@Test
	void dialogsFindTheMainWindowOfTheTypeTheyAskFor() {
		JFrame frame = new JFrame();
		// Once registered, the frame is returned both when asked for by type and by AppContext3's
		// form without a type.
		AppContext.getInstance().register(frame);
		try {
			assertSame(frame, AppContext.getInstance().getMainWindow(JFrame.class));
			assertSame(frame, AppContext3.getInstance().getMainWindow());
		} finally {
			AppContext.getInstance().unregister(frame);
			frame.dispose();
		}
	}
}
