/*
 * Loads a task's three layered pools and turns its ranges into size-limited pending items, with a
 * shared semaphore limiting how many cleaners run at once. The intended order is collectWithRetry,
 * then convert. collectWithRetry takes a permit, registers one listener on the task and on every
 * pool, and retries until each enabled pool yields a value, flushing the pools whenever a load
 * comes back empty. convert builds the items, caps their sizes, adds their bytes to the shared
 * total, and then calls release, which clears the listeners, flushes the pools and gives the
 * permit back.
 */
package unnamed;

import app.core.Picture;
import app.core.Settings;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class CacheCleaner {
    private Picture tenuredPool;
    private Picture survivorPool;
    private Picture edenPool;
    /**
     * Shared by the task and all three pools; it answers with the current value of running, so it
     * answers false once release has run.
     */
    private Settings<BufferedImage> imageListener;
    private boolean running;
    Canvas task;
    private final EncodeSettings limits;
    private final Resolver resolver;
    /**
     * Shared between cleaners: one permit is taken when collection starts, one more on each retry
     * that still has attempts left, and release gives one back.
     */
    private final Semaphore permits;
    private final Consumer messages;
    /**
     * Counter of retries left, shared across cleaners; every out-of-memory retry decrements it.
     */
    private final AtomicInteger remaining;
    private final AtomicLong totalBytes;
    private final List items;
    private static final String[] strings;
    /**
     * If the task has no palette, the constructor only logs and returns, leaving the pools, the
     * listener and the task field null.
     */
    public CacheCleaner(
        final Canvas  task,
        final EncodeSettings limits,
        final Resolver resolver,
        final Semaphore permits,
        final Consumer messages,
        final AtomicInteger remaining,
        final AtomicLong totalBytes,
        final List items
    ) {
        this.limits = limits;
        this.resolver = resolver;
        this.permits = permits;
        this.messages = messages;
        this.remaining = remaining;
        this.totalBytes = totalBytes;
        this.items = items;
        this.running = true;
        final Palette palette = task.palette();
        if (palette == null) {
            Log.logger.error(CacheCleaner.strings[7] + task.name());
            return;
        }
        this.tenuredPool = palette.picture(Layers.TENURED);
        this.survivorPool = palette.picture(Layers.SURVIVOR);
        this.edenPool = palette.picture(Layers.EDEN);
        // The lambda reads the field at call time, not at construction, so later changes to
        // running are seen.
        this.imageListener = flags -> this.running;
        this.task = task;
    }
    public void collectWithRetry() throws InterruptedException {
        this.permits.acquire();
        final String logPrefix = CloudIndexer.getLogPrefix();
        Log.logger.debug(CacheCleaner.strings[1] + this.task.toString());
        this.messages.accept(CacheCleaner.strings[13] + this.task.toString());
        this.task.addListener(this.imageListener);
        this.tenuredPool.addListener(this.imageListener);
        this.edenPool.addListener(this.imageListener);
        this.survivorPool.addListener(this.imageListener);
        boolean hasRun = false;
        // Retries until every enabled pool has loaded; an out-of-memory failure frees the pools first.
        do {
            try {
                // An enabled pool whose get returns null counts as an out-of-memory failure;
                // disabled pools are not checked at all.
                if (this.tenuredPool.isEnabled() && this.tenuredPool.get() == null) {
                    throw new ExecutionException(new OutOfMemoryError(CacheCleaner.strings[17]));
                }
                if (this.edenPool.isEnabled() && this.edenPool.get() == null) {
                    throw new ExecutionException(new OutOfMemoryError(CacheCleaner.strings[23]));
                }
                if (this.survivorPool.isEnabled() && this.survivorPool.get() == null) {
                    throw new ExecutionException(new OutOfMemoryError(CacheCleaner.strings[0]));
                }
                hasRun = true;
                Log.logger.debug(CacheCleaner.strings[8] + this.task.toString());
            }
            catch (ExecutionException | CompletionException ex) {
                if (ex.getCause() instanceof OutOfMemoryError) {
                    // Usage is summed before and after the flush so the freed amount can be
                    // logged, e.g. 300 MB before and 100 MB after logs 200 MB.
                    final long pre = this.edenPool.memoryUsage() + this.survivorPool.memoryUsage() + this.tenuredPool.memoryUsage();
                    this.edenPool.removeListener(this.imageListener);
                    this.survivorPool.removeListener(this.imageListener);
                    this.tenuredPool.removeListener(this.imageListener);
                    this.edenPool.flush();
                    this.survivorPool.flush();
                    this.tenuredPool.flush();
                    final long post = this.edenPool.memoryUsage() + this.survivorPool.memoryUsage() + this.tenuredPool.memoryUsage();
                    final int left = this.remaining.decrementAndGet();
                    Log.logger.debug(CacheCleaner.strings[3] + CollectionUtils.formatBytes(pre - post));
                    if (left > 0) {
                        Log.logger.debug(CacheCleaner.strings[19] + left + CacheCleaner.strings[14]);
                        this.messages.accept(CacheCleaner.strings[5] + left + CacheCleaner.strings[11]);
                        // Blocks until another permit is free before retrying.
                        this.permits.acquire();
                        if (logPrefix == null) {
                            // In a do-while, continue goes straight to the condition, which is
                            // still false, so the loop retries at once without the gc and pause
                            // below.
                            continue;
                        }
                    }
                    Log.logger.debug(CacheCleaner.strings[22]);
                    // Reached when no retries remain or a log prefix exists; the pause gives the
                    // collector time before the next attempt.
                    System.gc();
                    Thread.sleep(1000L);
                }
            }
        } while (!hasRun);
        Log.logger.debug(CacheCleaner.strings[10] + this.task.toString());
    }
    /**
     * Returns one item per range that starts below the type's size limit, with the range's upper
     * bound clipped to that limit. It finishes by calling release, so it ends this cleaner's
     * session.
     */
    public List<PendingItem> convert(final List<Range> dimensions) {
        final String logPrefix = CloudIndexer.getLogPrefix();
        // The stream works on a copy, so the caller's list is not read while items are built.
        final List<Range> dimensionCopy = new CopyOnWriteArrayList<>(dimensions);
        Log.logger.debug(CacheCleaner.strings[6] + this.task.toString());
        this.messages.accept(CacheCleaner.strings[18] + this.task.toString());
        final long startTime = System.currentTimeMillis();
        Stream<PendingItem> stream = dimensionCopy.stream().map(d -> {
            int maxSize = this.limits.maxSizeFor(this.task.type());
            // A limit of zero or less falls back to 132.
            if (maxSize <= 0) {
                maxSize = 132;
            }
            // Ranges at or above the limit are dropped: with limit 132, a range starting at 140 is
            // skipped, and one from 100 to 200 becomes 100 to 132.
            if (maxSize <= d.lower()) {
                return null;
            }
            else {
                final double clipped = Math.min(d.upper(), maxSize);
                return new PendingItem(this.task, this.resolver, this.task.origin(), d.lower(), clipped, PendingItem.DEFAULT);
            }
        }).filter(Objects::nonNull).parallel();
    overcomp:
        {
            // When both tenured and eden are enabled, every item's limit is removed; the per-item
            // split below is still applied if a log prefix is set.
            if (this.tenuredPool.isEnabled() && this.edenPool.isEnabled()) {
                stream = stream.peek(PendingItem::removeLimit);
                if (logPrefix == null) {
                    break overcomp;
                }
                Diagnostics.trace("");
            }
            // Splits a quarter of the full size evenly across the items.
            Log.logger.error(CacheCleaner.strings[21] + this.task.name() + CacheCleaner.strings[15]);
            this.messages.accept(CacheCleaner.strings[20] + this.task.name() + CacheCleaner.strings[4]);
            // E.g. a full size of 4000 gives split 1000, and with 5 ranges each item is limited to
            // 200.
            final long split = (long)this.task.sizeOf(new Layers[] { Layers.FULL })/4L;
            // The divisor counts every range, dropped ones included. With no ranges, a positive
            // split divided by 0.0 casts to Long.MAX_VALUE and a zero split casts to 0.
            final long splitSize = (long)(split / (double)dimensionCopy.size());
            this.messages.accept(CacheCleaner.strings[2] + splitSize);
            stream = stream.peek(item -> item.limitTo(splitSize));
        }
        // The peeks run only here, in pipeline order, so each size is added to the shared total
        // after its limit is set. The last sequential() call decides the mode of the whole
        // pipeline.
        final List<PendingItem> items = stream.peek(item -> this.totalBytes.addAndGet(item.sizeInBytes())).sequential().collect(Collectors.toList());
        final long endTime = System.currentTimeMillis();
        final String pattern = CacheCleaner.strings[12];
        // The count logged is the size of the constructor's items list, not of the list just
        // built.
        Log.logger.debug(MessageFormat.format(pattern, this.items.size(), this.task.name(), (long)(endTime - startTime)));
        this.messages.accept(MessageFormat.format(pattern, this.items.size(), this.task.name(), (long)(endTime - startTime)));
        this.release();
        return items;
    }
    /**
     * Setting running false before removing the listeners makes any callback still in flight
     * answer false. Releasing the permit last lets a waiting cleaner start only after these pools
     * are flushed.
     */
    private void release() {
        this.running = false;
        this.task.removeListener(this.imageListener);
        this.edenPool.removeListener(this.imageListener);
        this.survivorPool.removeListener(this.imageListener);
        this.tenuredPool.removeListener(this.imageListener);
        this.edenPool.flush();
        this.survivorPool.flush();
        this.tenuredPool.flush();
        Log.logger.debug(CacheCleaner.strings[16] + this.task.toString());
        this.messages.accept(CacheCleaner.strings[9] + this.task.toString());
        System.gc();
        this.permits.release();
    }
    static {
        // Decodes the two packed parts of the string table.
        final String[] decoded = new String[24];
        // The string table is filled in order, so strings[n] is the n-th chunk decoded.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int key = 56;
        boolean lastPart = false;
        int pos = -1;
        // pos++ steps over the character that holds the next chunk's length, so chunk data starts
        // one position later.
        while (true) {
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                // Each character is XORed with the key combined with one of seven masks, picked by
                // its position within the chunk modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                // The character right after a chunk gives the next chunk's length.
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // When the first packed string runs out, decoding restarts on the second with its own
            // first chunk length and key, and the loop stops once that part is done.
            packed = "";
            packedLength = packed.length();
            chunkLength = 57;
            key = 75;
            lastPart = true;
            pos = -1;
        }
        strings = decoded;
    }
}
