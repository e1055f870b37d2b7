package unnamed;

import app.storage.ImageFuture;
import app.storage.ImageListener;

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

class ImageBatchLoader
{

	private final BuildConfig memoryPolicy;
	private final ImageDecoder decoder;
	private final Semaphore permits;
	private final Consumer progress;
	private final AtomicInteger retryCount;
	private final AtomicLong bytesProcessed;
	private final List items;

	private ImageFuture thumbnails;
	private ImageFuture previews;
	private ImageFuture fullImages;
	private ImageListener<BufferedImage> listener;
	private boolean running;

	PovDocument source;

	private static final String[] STRINGS;


	public ImageBatchLoader(PovDocument source,
			BuildConfig memoryPolicy,
			ImageDecoder decoder,
			Semaphore permits,
			Consumer progress,
			AtomicInteger retryCount,
			AtomicLong bytesProcessed,
			List items)
	{
		this.memoryPolicy = memoryPolicy;
		this.decoder = decoder;
		this.permits = permits;
		this.progress = progress;
		this.retryCount = retryCount;
		this.bytesProcessed = bytesProcessed;
		this.items = items;
		this.running = true;

		TileSet tileSet = source.getTileSet();
		if (tileSet == null) {
			Log2.LOGGER.error(STRINGS[5] + source.getName());
			return;
		}

		this.thumbnails = tileSet.getFuture(ImageJob.THUMBNAILS);
		this.previews = tileSet.getFuture(ImageJob.PREVIEWS);
		this.fullImages = tileSet.getFuture(ImageJob.FULL_IMAGES);
		listener = (event) -> {
			if (!running) {
				return false;
			}
			return true;
		};

		this.source = source;
	}

	
	public void retryOnMemoryError() throws InterruptedException
	{
		int phase = PhotoListSource.getPhase();
		permits.acquire();

		Log2.LOGGER.debug(STRINGS[9] + source.toString());
		progress.accept(STRINGS[7] + source.toString());

		source.addListener(listener);
		thumbnails.addListener(listener);
		fullImages.addListener(listener);
		previews.addListener(listener);

		boolean loaded = false;

		do {
			try {
				// An active future without a value is treated as an out-of-memory failure
				if (thumbnails.isActive()) {
					if (thumbnails.get() == null) {
						throw new ExecutionException(new OutOfMemoryError(STRINGS[21]));
					}
				}
				if (fullImages.isActive()) {
					if (fullImages.get() == null) {
						throw new ExecutionException(new OutOfMemoryError(STRINGS[3]));
					}
				}
				if (previews.isActive()) {
					if (previews.get() == null) {
						throw new ExecutionException(new OutOfMemoryError(STRINGS[10]));
					}
				}
				loaded = true;
				Log2.LOGGER.debug(STRINGS[19] + source.toString());
			} 
			catch(CompletionException | ExecutionException ce) {
				if (ce.getCause() instanceof OutOfMemoryError) {
					long start = previews.getMemoryUsage() + fullImages.getMemoryUsage() + thumbnails.getMemoryUsage();
							 fullImages.removeListener(listener);
							 previews.removeListener(listener);
							thumbnails.removeListener(listener);

							 fullImages.clear();
							 previews.clear();
							thumbnails.clear();

					long reclaimed = start - (previews.getMemoryUsage() + fullImages.getMemoryUsage() + thumbnails.getMemoryUsage());
					
					
					int currentRetry = retryCount.decrementAndGet();

					Log2.LOGGER.debug(STRINGS[14] + CollectionUtil.formatSize(reclaimed));
					if (currentRetry > 0) {
						Log2.LOGGER.debug(STRINGS[6] + currentRetry + STRINGS[2]);

						progress.accept(STRINGS[13] + currentRetry + STRINGS[22]);

						permits.acquire();

						if (phase == 0) {
							continue;
						}
					}
					Log2.LOGGER.debug(STRINGS[23]);
					System.gc();
					Thread.sleep(1000);
				}
			}
		} while (!loaded);

		Log2.LOGGER.debug(STRINGS[20] + source.toString());

	}
	public List<ImageTask> processAll(List<ImageRequest> requests)
	{
		int phase = PhotoListSource.getPhase();
		CopyOnWriteArrayList<ImageRequest> snapshot = new CopyOnWriteArrayList<ImageRequest>(requests);
		Log2.LOGGER.debug(STRINGS[1] + source.toString());
		progress.accept(STRINGS[0] + source.toString());

		long startTime = System.currentTimeMillis();

		Stream<ImageTask> stream = snapshot.stream().map((req) -> {
			int maxSize = memoryPolicy.getMaxSize(source.getFormat());

			if (maxSize <= 0) {
				maxSize = 132;
			}
			if (maxSize <= req.getLevel()) {
				return null;
			}
			double requestedSize = Math.min(req.getScale(), maxSize);

			ImageTask task = new ImageTask(	source,
					decoder,
					source.getContext(),
					req.getLevel(),
					requestedSize,
					ImageTask.DEFAULT_MODE);
			return task;
		}).filter(Objects::nonNull).parallel();

		boolean limited = true;
		if (thumbnails.isActive() && fullImages.isActive()) {
			stream = stream.peek(ImageTask::load);
			if (phase == 0) {
				limited = false;
			}
			else {
				Preferences.setToggled(!Preferences.isToggled());
			}
		}
		if (limited) {
			Log2.LOGGER.error(STRINGS[12] + source.getName() + STRINGS[4]);
			progress.accept(STRINGS[8] + source.getName() + STRINGS[16]);

			long totalAvailable = source.getTotalBytes(new ImageJob[]{ImageJob.ALL});
			long availablePerImage = (long) ((double) (totalAvailable / 4L) / snapshot.size());


			progress.accept(STRINGS[17] + availablePerImage);
			stream = stream.peek((task) -> task.limitMemory(availablePerImage));
			
		}
		stream = stream.peek((task) -> { bytesProcessed.addAndGet(task.getByteCount());});
		List<ImageTask> results = stream.sequential().collect(Collectors.toList());
		long endTime = System.currentTimeMillis();

		String log = STRINGS[11];
		Log2.LOGGER.debug(MessageFormat.format(log, items.size(), source.getName(), (endTime - startTime)));

		progress.accept(MessageFormat.format(log, items.size(), source.getName(), (endTime - startTime)));
		releaseResources();
		return results;
	}


	private void releaseResources()
	{
		running = false;
			 source.removeListener(listener);
		 fullImages.removeListener(listener);
		 previews.removeListener(listener);
		thumbnails.removeListener(listener);


		 fullImages.clear();
		 previews.clear();
		thumbnails.clear();

		Log2.LOGGER.debug(STRINGS[18] + source.toString());
		progress.accept(STRINGS[15] + source.toString());
		System.gc();

		permits.release();
	}




	static {
		String[] temp = new String[24];
		int i = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char key = '\u000f';
		int index = -1;
		int mask = 95;
		boolean secondBlock = false;
		while (true) {
			index++;
			String str = packed.substring(index, index + key);
			char[] arr = str.toCharArray();
			int arrKey = 0;
			do {
				int remKey;
				switch (arrKey % 7) {
				case 0:
					remKey = 61;
					break;

				case 1:
					remKey = 110;
					break;

				case 2:
					remKey = 101;
					break;

				case 3:
					remKey = 98;
					break;

				case 4:
					remKey = 20;
					break;

				case 5:
					remKey = 103;
					break;

				default:
					remKey = 59;
					break;
				}
				arr[arrKey] = (char) (arr[arrKey] ^ (mask ^ remKey));
				arrKey++;
			} while (arrKey < arr.length);

			temp[i++] = new String(arr).intern();
			if ((index += key) < packedLength) {
				key = packed.charAt(index);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			key = '$';
			index = -1;
			mask = 109;
			secondBlock = true;
		}
		STRINGS = temp;
	}
}
