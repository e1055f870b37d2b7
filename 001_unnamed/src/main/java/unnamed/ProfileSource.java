/*
 * find yields null when the group or project path is null; otherwise it returns Edition2.load's
 * result for that path.
 */
package unnamed;

import java.nio.file.Path;

public interface ProfileSource {
	static Object find(Group2 group, AppServices services, Profile profile) {
		Path projectPath = services.getProjectPath();
		if (group == null || projectPath == null) {
			return null;
		}
		return Edition2.load(projectPath, false);
	}
}
