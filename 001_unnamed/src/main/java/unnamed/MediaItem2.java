package unnamed;

public class MediaItem2 {

	private final String name;
	private final String location;

	public MediaItem2(String name, String location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getLabel() {
		return name;
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
