/*
 * Keeps a project's settings and a mutable contents list in memory, and writes the settings to a
 * properties file. Callers call touch after each change and markCompiled after each build, and
 * needsRebuild compares the two timestamps. save does nothing when the project has no file.
 */
package core;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class Project {

	private Path file;
	private String name = "";
	private String description = "";
	private Date date = new Date();
	private PublishTarget target = PublishTarget.NONE;
	private DemoMode demoMode = DemoMode.DISABLED;
	private ProjectState state = ProjectState.DESIGN;
	private Path publishPath;
	private final List<Object> contents = new ArrayList<>();
	private long modified = System.currentTimeMillis();
	/**
	 * -1 is below any real timestamp, so a new project needs a rebuild until markCompiled runs.
	 */
	private long compiled = -1;

	public Project(Path file) {
		this.file = file;
	}

	public Path getFile() {
		return file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public PublishTarget getTarget() {
		return target;
	}

	public void setTarget(PublishTarget target) {
		this.target = target;
	}

	public DemoMode getDemoMode() {
		return demoMode;
	}

	public void setDemoMode(DemoMode demoMode) {
		this.demoMode = demoMode;
	}

	public ProjectState getState() {
		return state;
	}

	public void setState(ProjectState state) {
		this.state = state;
	}

	public List<Object> getContents() {
		return contents;
	}

	public Path getPublishPath() {
		return publishPath;
	}

	public void setPublishPath(Path publishPath) {
		this.publishPath = publishPath;
	}

	public void touch() {
		modified = System.currentTimeMillis();
	}

	public void markCompiled() {
		compiled = System.currentTimeMillis();
	}

	public boolean needsRebuild() {
		// The comparison is strict, so a touch and a markCompiled in the same millisecond leave no
		// rebuild pending. For example, modified 1000 with compiled -1 gives true; after
		// markCompiled at 1200 it gives false.
		return compiled < modified;
	}

	public void save() {
		if (file == null)
			return;
		Properties props = new Properties();
		props.setProperty("name", name);
		props.setProperty("description", description);
		// A null date is stored as 0, so the date key is always written.
		props.setProperty("date", String.valueOf(date == null ? 0 : date.getTime()));
		props.setProperty("target", target.name());
		props.setProperty("demoMode", demoMode.name());
		props.setProperty("state", state.name());
		// Properties rejects null values, so the key is left out when no publish path is set.
		if (publishPath != null)
			props.setProperty("publishPath", publishPath.toString());
		try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			props.store(out, null);
		} catch (IOException e) {
			// A failed write is only logged and never thrown, so callers can't tell whether the
			// save worked.
			unnamed.Log.logger.error(unnamed.Log.stackTrace(e));
		}
	}
}
