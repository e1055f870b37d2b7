package unnamed;

public interface Listenable {
	void addListener(Runnable listener);

	void removeListener(Runnable listener);
}
