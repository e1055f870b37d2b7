/*
 * Appends one record per report to a text file under the app's report directory. writeReport and
 * writeDatedReport both lead to writeFile, which builds the file name, makes sure the directory
 * exists and hands off to appendRecord. appendRecord writes either a detail record or a duration
 * record in append mode. The class has only static members and also keeps a map of observers keyed
 * by name.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class ReportWriter {

	/**
	 * Filled by the static block and indexed by writeFile, writeDatedReport and appendRecord for
	 * log formats, the file extension and the duration format.
	 */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char pieceLength = '\u001b';
		int pos = -1;
		int salt = 38;
		boolean secondBlock = false;
		// After each piece, the char that follows gives the next piece's length; when the first
		// block runs out, a second block is read with another salt and then the loop stops.
		while ( true ) {
			pos++;
			decoded[count++] = decode( packed.substring( pos, pos + pieceLength ), salt );
			if ( ( pos += pieceLength ) < packedLength ) {
				pieceLength = packed.charAt( pos );
				continue;
			}
			if ( secondBlock )
				break;
			packed = "";
			packedLength = packed.length();
			pieceLength = '\t';
			pos = -1;
			salt = 20;
			secondBlock = true;
		}
		STRINGS = decoded;
	}

	// Decodes one obfuscated string piece.
	private static String decode( String piece, int salt ) {
		char[] chars = piece.toCharArray();
		int index = 0;
		do {
			int key;
			switch ( index % 7 ) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 119;
					break;
				case 4:
					key = 85;
					break;
				case 5:
					key = 87;
					break;
				default:
					key = 73;
					break;
			}
			chars[index] = (char) ( chars[index] ^ ( salt ^ key ) );
			index++;
		}
		while ( index < chars.length );
		return new String( chars ).intern();
	}
	
	private ReportWriter() {} // prevent instantiation

	/**
	 * A concurrent map holding copy-on-write lists lets threads register at the same time; adding
	 * one observer twice under a key lists it twice.
	 */
	private static final java.util.Map<String, java.util.List<java.util.Observer>> observers = new java.util.concurrent.ConcurrentHashMap<>();

	/** Registers the observer for the changes named by the key. */
	public static void addObserver( java.util.Observer observer, String key ) {
		observers.computeIfAbsent( key, k -> new java.util.concurrent.CopyOnWriteArrayList<>() ).add( observer );
	}
		
	/**
	 * Underlines the title with one dash per character; a null title gets zero dashes.
	 */
	public static void write( Renderable section, java.io.PrintWriter out ) {
		String title = section.getTitle();
		out.println( title );
		out.println( "-".repeat( title == null ? 0 : title.length() ) );
	}

	public static boolean writeReport( AppServices app, String directory, long[] duration ) {
		return writeFile( app, duration, null, directory );
	}
	
	public static boolean writeDatedReport( AppServices app, Edition2 scheduledReport, long[] duration ) {
		// Nothing is written when there is no scheduled report or its directory is an empty
		// string.
		if ( scheduledReport == null || scheduledReport.getDirectory().equals("") )
			return false;
		Date date = scheduledReport.getDate();
		String directory = scheduledReport.getPattern();
		if ( directory == STRINGS[3] )
			directory = FileOps.resolveDirectory( scheduledReport.getDirectory() ).toString();
		return writeFile( app, duration, date, directory );
	}

	/**
	 * If durationEndMillis is not null, the durations are written to the report instead of the record details.
	 * @return whether operation was successful
	 */
	private static boolean writeFile( AppServices app, long[] durationEndMillis, Date date, String directory ) {
		
		Profile profile = app.getProfile();
		String userHome = app.getReportDir();
		
		File fdir = new File( userHome );
		// The parts are joined with empty separators, so the title, suffix and directory run
		// straight together.
		String filename = profile.getTitle() + "" + app.getSuffix() + "" + directory;
		File file = new File( userHome, filename + STRINGS[1] );
		
		Log.logger.debug( String.format( STRINGS[0], file.getAbsolutePath() ) );
		
		// A record is only attempted if the directory already exists or mkdirs succeeds; a failure
		// at either step falls through to the error log and returns false.
		if ( ensureDirectory( fdir ) ) {
			if ( appendRecord( app, date, directory, durationEndMillis, file, profile, app.getSuffix() ) )
				return true;
		}
		Log.logger.error( String.format( STRINGS[4], file.getAbsolutePath() ) );
		return false;
	}
	
	private static boolean ensureDirectory( File fdir ) {
		if ( !fdir.exists() )
			return fdir.mkdirs();
		return true;
	}
	
	private static boolean appendRecord( AppServices app, Date date, String directory, long[] durationEndMillis, File file, Profile profile, String appSuffix ) {
		String[] flowFlags = FlowFlags.get();
		String currentTime = DateTimes.formatCurrentTime();
		String separator = "";
		String record = separator;

		if ( durationEndMillis == null ) {
			String source;
			if ( app.getSource() != null )
				source = app.getSource().getValue();
			else
				source = Edition.UNDEFINED.label();
			// The detail record lists time, profile name, suffix, source and directory, with the
			// undefined edition label standing in when the app has no source.
			record = currentTime + separator + profile.getName() + separator + appSuffix + separator + source + separator + directory;
		}
		// the duration line replaces the details whenever the flags are set
		if ( durationEndMillis != null || flowFlags != null ) {
			// Reads indexes 0 to 3, so the array must hold at least four values.
			record = separator + currentTime + separator + String.format( STRINGS[2], durationEndMillis[0], durationEndMillis[1], durationEndMillis[2], durationEndMillis[3] );
		}
		// Opening the FileWriter in append mode keeps earlier records, and try-with-resources
		// flushes and closes the writer.
		try ( PrintWriter pw = new PrintWriter( new BufferedWriter( new FileWriter( file.getAbsolutePath(), true ) ) ) ) {
			// Only detail records are preceded by a line break; duration records continue on the
			// current last line.
			if ( durationEndMillis == null )
				pw.println( "" );
			pw.print( record );
		}
		catch ( IOException e1 ) {
			// The false result makes writeFile log the error with the file's path.
			return false;
		}
		return true;
	}
	
}
