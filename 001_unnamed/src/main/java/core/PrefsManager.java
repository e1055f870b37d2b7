package core;

import java.awt.Component;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ExportStatus;
import unnamed.Log;
import unnamed.SourceKind;

public class PrefsManager {

	public static volatile boolean ratioBiasLocked;

	private static final PrefsManager INSTANCE = new PrefsManager();

	private final List<Project> projects = new CopyOnWriteArrayList<>();
	private final Set<Object> selection = new LinkedHashSet<>();
	private final Map<DemoMode, PatchSettings> patchSettings = new EnumMap<>(DemoMode.class);
	private Project currentProject;
	private SourceKind sourceKind = SourceKind.ORIG;
	private Path buildDir;
	private Path publishDir;
	private boolean locked;
	private boolean dialogRequired = true;
	private volatile boolean cancelRequested;
	private volatile CompletableFuture<ExportStatus> build;
	private boolean buildValid;

	public static PrefsManager getInstance() {
		return INSTANCE;
	}

	public static String describeSource(SourceKind kind) {
		if (kind == null)
			return null;
		if (kind.getWidth() > 0)
			return kind.name() + " (" + kind.getWidth() + " x " + kind.getHeight() + ")";
		return kind.name();
	}

	public SourceKind getSourceKind() {
		return sourceKind;
	}

	public void setSourceKind(SourceKind sourceKind) {
		this.sourceKind = sourceKind;
	}

	public boolean isDialogRequired() {
		return dialogRequired;
	}

	public void requestCancel() {
		cancelRequested = true;
	}

	public boolean isCancelRequested() {
		return cancelRequested;
	}

	public boolean isCancelling() {
		return cancelRequested && isBuildRunning();
	}

	public void prepareUpdate() {
		cancelRequested = false;
	}

	public void applyPatchSettings(PatchSettings settings, boolean requireDialog) {
		if (settings != null)
			patchSettings.put(settings.getDemoMode(), new PatchSettings(settings));
		dialogRequired = requireDialog;
		invalidateBuild();
	}

	public PatchSettings getPatchSettings(DemoMode mode) {
		return patchSettings.get(mode);
	}

	public Collection<Object> collectMatches(Object filter, float minimumSize) {
		List<Object> result = new ArrayList<>();
		for (Object item : selection) {
			if (filter == null || filter.equals(item))
				result.add(item);
		}
		return minimumSize <= 0 ? new ArrayList<>() : result;
	}

	public Set<Object> getSelection() {
		return selection;
	}

	public Project getCurrentProject() {
		return currentProject;
	}

	public void setCurrentProject(Project project) {
		if (project != null && !projects.contains(project))
			projects.add(project);
		currentProject = project;
	}

	public void removeProjects(List<Project> toRemove, boolean save) {
		for (Project project : toRemove) {
			if (project == null)
				continue;
			if (save)
				project.save();
			projects.remove(project);
			if (project == currentProject)
				currentProject = null;
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public Path getBuildDir() {
		return buildDir;
	}

	public Path getPublishDir() {
		return publishDir;
	}

	public void setPublishDir(Path publishDir) {
		this.publishDir = publishDir;
	}

	public boolean isBuildRunning() {
		CompletableFuture<ExportStatus> current = build;
		return current != null && !current.isDone();
	}

	public void invalidateBuild() {
		buildValid = false;
	}

	public boolean isBuildValid() {
		return buildValid;
	}

	public void stopBuild(boolean cancel, boolean wait, Component owner) {
		cancelRequested = true;
		CompletableFuture<ExportStatus> current = build;
		if (current != null && wait)
			current.join();
	}

	public void cancelBuild() {
		CompletableFuture<ExportStatus> current = build;
		if (current != null)
			current.cancel(true);
	}

	public void resetBuild() {
		build = null;
		cancelRequested = false;
		buildValid = false;
	}

	public void refresh() {
		cancelRequested = false;
	}

	public synchronized CompletableFuture<ExportStatus> compile(Set<?> items) {
		final Project project = currentProject;
		final Set<?> toBuild = items != null ? items : new LinkedHashSet<>(selection);
		cancelRequested = false;
		build = CompletableFuture.supplyAsync(() -> {
			try {
				if (buildDir == null)
					buildDir = Files.createTempDirectory("build");
				try (Writer out = Files.newBufferedWriter(buildDir.resolve("contents.txt"), StandardCharsets.UTF_8)) {
					if (project != null)
						out.write(project.getName() + System.lineSeparator());
					for (Object item : toBuild) {
						if (cancelRequested)
							return ExportStatus.ABORT;
						out.write(String.valueOf(item) + System.lineSeparator());
					}
				}
				buildValid = true;
				return ExportStatus.SUCCESS;
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
				return ExportStatus.EXCEPTION;
			}
		});
		return build;
	}
}
