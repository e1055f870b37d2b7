/*
 * A singleton whose startTask returns a new progress sink on each call. Each sink keeps the last
 * progress value set on it, with no checks. It logs each reported text at info level, prefixed
 * with the task title.
 */
package jobs;

import unnamed.Log;
import unnamed.ProgressSink2;

public final class PrefsManager {
	private static final PrefsManager INSTANCE = new PrefsManager();

	private PrefsManager() {
	}

	public static PrefsManager getInstance() {
		return INSTANCE;
	}

	public ProgressSink2 startTask(String title) {
		return new ProgressSink2() {
			private float progress;

			@Override
			public void setProgress(float percent) {
				progress = percent;
			}

			@Override
			public float getProgress() {
				return progress;
			}

			@Override
			public void report(String text) {
				Log.logger.info(title + ": " + text);
			}
		};
	}
}
