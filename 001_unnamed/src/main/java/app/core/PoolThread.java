/*
 * Supplies the shared fixed-size executor and the threads it runs on. The factory names each
 * thread with a prefix and a counter that keeps rising. It also records each new thread in
 * liveThreads and drops threads that have ended, so isPooled can tell whether a thread belongs to
 * this pool.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import annotations.NonNull;

final class PoolThread extends Thread
{
	private static
	final String
	namePrefix;

	// Decodes the obfuscated thread name prefix.
	static
	{
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int salt;
			switch (index % 7)
			{
				case 0: salt = 26; break;
				case 1: salt = 85; break;
				case 2: salt = 28; break;
				case 3: salt = 67; break;
				case 4: salt = 67; break;
				case 5: salt = 64; break;
				default: salt = 6; break;
			}
			chars[index] = (char) (chars[index] ^ (51 ^ salt));
			index++;
		}
		while (index < chars.length);
		namePrefix = new String(chars).intern();
	}
	
	static @NonNull
	final Set<Thread>
	liveThreads = new HashSet<>(50);

	static final
	ThreadFactory
	factory = runnable ->
	{
		// Holding one lock for creating, pruning and adding keeps concurrent factory calls from
		// changing the set at the same time.
		synchronized (liveThreads)
		{
			PoolThread thread = new PoolThread(runnable);
			
			// Threads whose isAlive is false are removed only here, when the next thread is
			// created.
			for (var iterator = liveThreads.iterator(); iterator.hasNext(); )
				if (! iterator.next().isAlive())
					iterator.remove();
			
			liveThreads.add(thread);
			
			return thread;
		}
	};
	
	/**
	 * Executors.newFixedThreadPool creates no threads until tasks are submitted. So threadCount,
	 * which is declared after this field, is already set up by the time the factory first runs.
	 */
	@NonNull
	static
	final Executor
	executor = Executors.newFixedThreadPool(Resolver.poolSize(), factory);
	
	static
	final AtomicInteger
	threadCount = new AtomicInteger(0);
	
	private
	PoolThread(Runnable runnable)
	{
		// The counter starts at 0, so the first thread's name ends in 1. It never resets, so later
		// threads get new numbers.
		super(runnable, namePrefix + threadCount.incrementAndGet());
	}
	
	/**
	 * Whether the given thread was created by this pool and is still tracked.
	 */
	static
	boolean isPooled(Thread thread)
	{
		// A thread that has ended can still return true until the next thread is created and the
		// set is pruned.
		return liveThreads.contains(thread);
	}
}
