package unnamed;

import java.util.EnumMap;
import java.util.Map;

public class ElementCollection {
	private final Map<Charset2, ChildElement> elements = new EnumMap<>(Charset2.class);

	public void put(Charset2 kind, ChildElement element) {
		elements.put(kind, element);
	}

	public ChildElement get(Charset2 kind) {
		return elements.get(kind);
	}
}
