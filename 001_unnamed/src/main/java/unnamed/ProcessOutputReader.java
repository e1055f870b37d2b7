package unnamed;

import java.io.IOException;
import java.util.Scanner;

public class ProcessOutputReader {

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char pieceLength = '\t';
		int pos = -1;
		int salt = 78;
		boolean secondBlock = false;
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
			pieceLength = '\u0004';
			pos = -1;
			salt = 7;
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
					key = 71;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 106;
					break;
				case 4:
					key = 54;
					break;
				case 5:
					key = 11;
					break;
				default:
					key = 101;
					break;
			}
			chars[index] = (char) ( chars[index] ^ ( salt ^ key ) );
			index++;
		}
		while ( index < chars.length );
		return new String( chars ).intern();
	}
	
	public static String readSecondToken() throws IOException {
        String token = null;
		try {
			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec( new String[] { STRINGS[2], STRINGS[0], STRINGS[3], STRINGS[1] } );
			proc.getOutputStream().close();
			Scanner scanner = new Scanner( proc.getInputStream() );
			// skip the first token
			scanner.next();
			token = scanner.next();
			scanner.close();
		}
		catch ( Exception e ) {
			Log.logger.error( e );
		}
        return token;
	}
	
}
