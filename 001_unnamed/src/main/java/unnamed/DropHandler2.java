package unnamed;

@FunctionalInterface
public interface DropHandler2 {
	void accept(String path);
}
