/*
 * Keeps running counts of hits and misses, with the single-step increments going through the add
 * methods; the total and toString are derived from the two counts whenever they are asked for.
 */
package unnamed;

public class HitCounter {

	private int hits = 0;
	private int misses = 0;
	/**
	 * Built once when the class loads and then used by toString as the format that receives hits,
	 * total and misses, in that order.
	 */
	private final static String template = decode( "", 85 );

	// Decodes an obfuscated string.
	private static String decode( String piece, int salt ) {
		char[] chars = piece.toCharArray();
		int index = 0;
		do {
			int key;
			switch ( index % 7 ) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 26;
					break;
				case 4:
					key = 44;
					break;
				case 5:
					key = 75;
					break;
				default:
					key = 78;
					break;
			}
			// Each char is XORed with the salt combined with one of seven keys, picked by the
			// char's position modulo 7.
			chars[index] = (char) ( chars[index] ^ ( salt ^ key ) );
			index++;
		}
		while ( index < chars.length );
		return new String( chars ).intern();
	}

	public HitCounter() {
		this( 0, 0 );
	}
	
	public HitCounter( int hits, int misses ) {
		this.hits = hits;
		this.misses = misses;
	}
	
	public void incrementHits() {
		addHits( 1 );
	}
	
	/**
	 * n is added exactly as given, so a negative value lowers the count, and int addition wraps
	 * past Integer.MAX_VALUE.
	 */
	public void addHits( int n ) {
		hits += n;
	}
	
	public void incrementMisses() {
		addMisses( 1 );
	}

	public void addMisses( int n ) {
		misses += n;
	}

	public boolean hasNoMisses() {
		if ( getMisses() == 0 )
			return true;
		return false;
	}
	
	public int getMisses() {
		return misses;
	}
	
	/**
	 * For example, 3 hits and 2 misses give a total of 5.
	 */
	public int getTotal() {
		return misses + hits;
	}
	
	@Override
	public String toString() {
		return Checks.format( template, new Object[] { hits, getTotal(), misses } );
	}

}
