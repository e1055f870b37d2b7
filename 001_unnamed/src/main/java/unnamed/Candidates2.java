package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.LoadMode;
import app.core.Picture;

/** The pictures of a model, each under the candidate it serves as. */
public class Candidates2 {

	/**
	 * Keeps insertion order; putting a candidate again replaces its picture in place.
	 */
	private final Map<Candidate, Picture> pictures = new LinkedHashMap<>();

	public void put(Candidate candidate, Picture picture) {
		pictures.put(candidate, picture);
	}

	public boolean isEmpty() {
		return pictures.isEmpty();
	}

	/** The picture of the candidate, loaded first when the mode asks for it; null when there is none. */
	public Picture find(Candidate candidate, LoadMode mode) {
		Picture picture = pictures.get(candidate);
		if (picture == null)
			return null;
		// RELOAD flushes and then calls getImage, PRELOAD only calls getImage, and other modes
		// return the picture as it is.
		if (mode == LoadMode.RELOAD)
			picture.flush();
		if (mode == LoadMode.PRELOAD || mode == LoadMode.RELOAD)
			picture.getImage();
		return picture;
	}
}
