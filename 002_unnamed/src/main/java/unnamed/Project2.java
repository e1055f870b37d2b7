package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A project's camera tracks. */
public class Project2 {
	private final List<Handler> tracks = new ArrayList<>();

	public List<Handler> getTracks() {
		return tracks;
	}

	public Handler createTrack() {
		return new Handler("Track " + (tracks.size() + 1));
	}

	public void addTrack(Handler track) {
		if (!tracks.contains(track)) {
			tracks.add(track);
		}
	}

	public void updateTrack(Handler track) {
		track.update();
		addTrack(track);
	}
}
