package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** One instance per thread, made on first use; keeps every instance made so that they can be closed. */
public class ThreadLocalRegistry<T>
{
	private final List<T> instances = new ArrayList<>();
	private final ThreadLocal<T> local;

	public ThreadLocalRegistry(Supplier<T> supplier)
	{
		local = ThreadLocal.withInitial(() -> {
			T value = supplier.get();
			// Guarded, because first use can happen on many threads at once.
			synchronized (instances)
			{
				instances.add(value);
			}
			return value;
		});
	}

	public T get()
	{
		return local.get();
	}

	public List<T> getInstances()
	{
		synchronized (instances)
		{
			// A copy, so callers can walk it while other threads add.
			return new ArrayList<>(instances);
		}
	}
}
