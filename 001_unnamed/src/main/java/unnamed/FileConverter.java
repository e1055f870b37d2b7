package unnamed;

import annotations.NonNull;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Matrix4f;

import lombok.SneakyThrows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

/**
 * Static methods to open, validate, convert and save scans.
 */
public class FileConverter
{
	
	protected FileConverter()
	{
	
	}
	
	/**
	 * Opens the document of a scan, reporting to the given worker.
	 *
	 * @param worker - the worker whose progress is reported
	 * @return the opened document, or null if it couldn't be opened
	 */
	public static ScanDocument openDocument(ScanItem canvas,
	                                        @NonNull BaseWorker worker)
	{
		try
		{
			ScanDocument pcd = new ScanDocument(canvas,
					worker.getProgress());
			
			if (!pcd.open(worker))
			{
				return null;
			}
			
			return pcd;
		}
		catch (Exception ex)
		{
			Log.logger.error(Log.getStackTrace(ex));
			return null;
		}
	}
	
	@Deprecated
	public static ScanDocument
	openFileLegacy(int rotation, @NonNull String style,
	               @NonNull File fed, @NonNull Path pimp,
	               String keys, Point3d bounds)
	{
		try
		{
			ScanDocument pcd = new ScanDocument(rotation,
					style, ScanFormat.UHD, fed, pimp);
			
			pcd.keys = keys;
			pcd.legacyMode = true;
			pcd.compressed = false;
			pcd.maxWidth = 4096;
			pcd.maxHeight = 4096;
			
			pcd.setResource(bounds);
			
			if (!pcd.open((BaseWorker) null))
			{
				return null;
			}
			
			return pcd;
		}
		catch (Exception ex)
		{
			Log.logger.error(Log.getStackTrace(ex));
			return null;
		}
	}
	
	@Deprecated
	public static ScanDocument openFile(int radius,
	                                    @NonNull String style, @NonNull File fed,
	                                    @NonNull Path pimp,
	                                    
	                                    String keys)
	{
		return openFileLegacy(radius, style, fed, pimp, keys,
				new Point3d());
	}
	
	/**
	 * Checks the scan for an error message and converts it if there is
	 * none.
	 *
	 * @param entry    - The scan to check and convert
	 * @param imp      - where the imported files are
	 * @param progress - where to display progress info
	 * @return false if the scan has an error or couldn't be converted
	 */
	public static boolean validateAndConvert(@NonNull ScanRecord entry,
	                                         @NonNull ExportTarget imp,
	                                         @NonNull BaseWorker progress)
	{
		progress.getProgressLog().info(strings[6]);
		String errorMessage = entry.getErrorMessage();
		
		if (!errorMessage.isEmpty())
		{
			progress.getProgressLog().error(strings[2], errorMessage);
			Log.logger.error(errorMessage);
			return false;
		}
		else
		{
			if (!convertFile(entry, imp, progress))
			{
				return false;
			}
			
			imp.getScanList().refresh();
			return true;
		}
	}
	
	/**
	 * Opens and converts the file. It displays the progress in progress.
	 *
	 * @param progress     - what to update about the progress
	 * @param entry        - the file to process
	 * @param importTarget - the importTarget from which the file was imported
	 * @return false if the operation wasn't a success.
	 */
	@SneakyThrows
	public static boolean convertFile(@NonNull ScanRecord entry,
	                                  @NonNull ExportTarget importTarget,
	                                  @NonNull BaseWorker progress)
	{
		boolean success = false;
		ScanDensity priorStatus = ScanDensity.UNDEFINED;
		
		try
		{
			priorStatus = entry.getStatus();
			entry.setLastLocation(entry.getLocation());
			Path path = importTarget.getPath(entry, ScanState.LOC_RAW);
			entry.setPath(path, false);
			
			String fileName = FileOps.shortenPath(path.getParent(), 50);
			String caption = strings[4] + fileName;
			progress.getProgressLog().info(caption);
			
			
			final ScanDocument sj = openDocument(entry, progress);
			
			if (sj != null)
			{
				entry.setDocument(sj);
				entry.setState(ScanState.LOC_RAW);
				importTarget.getTransforms().add(new Matrix4f(entry.getMatrix()));
				importTarget.addEntry(entry);
				success = true;
			}
		}
		catch (Exception ex)
		{
			Log.logger.error(Log.getStackTrace(ex));
		}
		
		if (!success || entry.isInState(new ScanState[]{ScanState.UNCONVERTED}))
		{
			entry.setStatus(priorStatus);
			progress.getProgressLog().warn(
					strings[1] + importTarget.getName() + strings[5]);
			return false;
		}
		else
		{
			progress.getProgressLog().info(strings[0] + importTarget.getName()
					+ strings[3]);
			return true;
		}
	}
	
	@SneakyThrows
	public static boolean saveImage(@NonNull ScanRecord entry, @NonNull BufferedImage
			bi,
	                                Path path, String keys)
	{
		boolean success = false;
		ScanDensity priorStatus = ScanDensity.UNDEFINED;
		
		try
		{
			priorStatus = entry.getStatus();
			entry.setLastLocation(entry.getLocation());
			
			entry.setPath(path.resolve(entry.getFolderName())
							.resolve(ScanItem.FILE_NAMER.getFileName(entry.getFolderName(), true)),
					false);
			
			final ScanDocument sj = new ScanDocument(entry, bi, path, keys);
			sj.save();
			
			if (sj != null)
			{
				entry.setDocument(sj);
				entry.setState(ScanState.LOC_RAW);
				success = true;
			}
		}
		catch (Exception ex)
		{
			Log.logger.error(Log.getStackTrace(ex));
		}
		
		if (!success || entry.isInState(new ScanState[]{ScanState.UNCONVERTED}))
		{
			entry.setStatus(priorStatus);
			return false;
		}
		else
		{
			return true;
		}
	}
	
	private static final String[] strings;
	
	// Decodes the packed string table
	static
	{
		final String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 8;
		int offset = -1;
		int key = 12;
		boolean lastPart = false;
		final int[] masks = {66, 106, 92, 9, 10, 31, 122};
		
		while (true)
		{
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			
			if ((offset += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}
			
			if (lastPart)
			{
				break;
			}
			
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 17;
			offset = -1;
			key = 60;
		}
		
		strings = decoded;
	}
}
