package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The rules read from the rules file of the data folder, and whether they are applied. */
public final class RuleManager {
	public static final String LOG_PREFIX = "rules";

	private static final RuleManager INSTANCE = new RuleManager();

	private final List<String> rules = new ArrayList<>();
	private volatile boolean enabled;

	private RuleManager() {
	}

	public static RuleManager getInstance() {
		return INSTANCE;
	}

	/** Reads the rules of the file, one a line, skipping blank lines and # comments; false when it cannot be read. */
	public synchronized boolean loadRules(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		List<String> read = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String rule = line.trim();
				if (!rule.isEmpty() && !rule.startsWith("#")) {
					read.add(rule);
				}
			}
		} catch (IOException e) {
			return false;
		}
		rules.clear();
		rules.addAll(read);
		return true;
	}

	public synchronized int getRuleCount() {
		return rules.size();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
