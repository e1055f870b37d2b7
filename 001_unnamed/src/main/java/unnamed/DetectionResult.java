/*
 * Builds the readable text for a detection operation and publishes detection outcomes as events.
 * describe joins a phase fragment chosen through typeMap, then a status fragment chosen through
 * stateMap, and optionally the label. The status fragment can include the signal strength and
 * whole-number progress. runFailed and runSucceeded create a DETECT-phase instance, set its status
 * (and its strength on success), and hand it to JobScheduler wrapped in an EffectTask. All
 * fragments come from a string table filled once in the static initializer.
 */
package unnamed;

public class DetectionResult extends Operation {
	
	/**
	 * Shown on success, and while ongoing only when nonzero; it stays 0 unless setStrength is
	 * called.
	 */
	private double strength;
	
	public DetectionResult(RenderJob grid) {
		super(grid);
	}
	
	public void setStrength(double signal) {
		strength = signal;
	}
	
	@Override
	public String describe(boolean addData) {
		int b = RandomSource.flagValue();
		String r = new Messages(strings[16]).toString() + "";
		// typeMap turns the phase ordinal into a fixed case number (DETECT 1, PROPAG 2, TEXTURING
		// 3), so PROPAG and unmapped phases add nothing here. For DETECT, a nonzero b from
		// RandomSource also appends the TEXTURING fragment.
		switch(typeMap()[mode.ordinal()]) {
		case 1:
			r += new Messages(strings[7]).toString();
			if(b == 0) {
				break;
			}
			//$FALL-THROUGH$
		case 3:
			r += new Messages(strings[10]).toString();
			break;
		default:
			break;
		}
		
		// stateMap codes are ONGOING 1, DONE_SUCCESS 2 and DONE_FAIL 3; PENDING, ABORT and any
		// unmapped status reach default.
		switch(stateMap()[state.ordinal()]) {
		case 2:
			r += new Messages(strings[14]).toString() + strings[0];
			r += strings[1] + String.format(strings[2], strength) + strings[3];
			break;
		case 3:
			r += new Messages(strings[5]).toString() + "";
			break;
		case 1:
			r += new Messages(strings[13]).toString();
			if(strength != 0) {
				r += strings[12];
				r += strings[4] + String.format(strings[6], strength) + strings[11];
			}
			if(progress > 0) {
				// The cast truncates toward zero, so a progress of 42.9 prints as 42; progress of
				// 0 or below is left out entirely.
				int prog = (int)progress;
				r += strings[15] + prog + strings[9];
			}
			break;
		default:
			// other states have no description
			r = null;
		}
		
		if(addData && label != null) r += strings[8] + label;
		
		return r;
	}
	
	public static void runFailed(RenderJob j) {
		DetectionResult s = new DetectionResult(j);
		s.setMode(Phase.DETECT);
		s.setState(Status.DONE_FAIL);
		JobScheduler.dispatchEvent(new EffectTask(s));
	}
	
	public static void runSucceeded(RenderJob j, double sig) {
		DetectionResult s = new DetectionResult(j);
		s.setMode(Phase.DETECT);
		s.setState(Status.DONE_SUCCESS);
		s.setStrength(sig);
		JobScheduler.dispatchEvent(new EffectTask(s));
	}
	
	@Override
	public int getType() {
		// Type code 3, distinct from the 1 returned by PropagationSummary.
		return 3;
	}
	
	/**
	 * Builds the ordinal-to-case table lazily and caches it in a volatile field; concurrent first
	 * calls may each build the same table, and the last write wins. A constant missing at run time
	 * raises NoSuchFieldError, which is swallowed so that slot stays 0 and falls to default.
	 */
	static int[] typeMap() {
		try {
			int[] map = typeOrdinals;
			if(map != null) {
				return map;
			}
		} catch(NoSuchFieldError e) {
			throw asError(e);
		}
		int[] map = new int[Phase.values().length];
		try {
			map[Phase.DETECT.ordinal()] = 1;
		} catch(NoSuchFieldError e) {}
		try {
			map[Phase.PROPAG.ordinal()] = 2;
		} catch(NoSuchFieldError e) {}
		try {
			map[Phase.TEXTURING.ordinal()] = 3;
		} catch(NoSuchFieldError e) {}
		typeOrdinals = map;
		return map;
	}
	private static volatile int[] typeOrdinals;
	
	/**
	 * Same lazy, cached table for Status, mapping its five constants to codes 1 to 5.
	 */
	static int[] stateMap() {
		try {
			int[] map = stateOrdinals;
			if(map != null) {
				return map;
			}
		} catch(NoSuchFieldError e) {
			throw asError(e);
		}
		int[] map = new int[Status.values().length];
		try {
			map[Status.ABORT.ordinal()] = 5;
		} catch(NoSuchFieldError e) {}
		try {
			map[Status.DONE_FAIL.ordinal()] = 3;
		} catch(NoSuchFieldError e) {}
		try {
			map[Status.DONE_SUCCESS.ordinal()] = 2;
		} catch(NoSuchFieldError e) {}
		try {
			map[Status.ONGOING.ordinal()] = 1;
		} catch(NoSuchFieldError e) {}
		try {
			map[Status.PENDING.ordinal()] = 4;
		} catch(NoSuchFieldError e) {}
		stateOrdinals = map;
		return map;
	}
	private static volatile int[] stateOrdinals;
	
	private static NoSuchFieldError asError(NoSuchFieldError e) {
		return e;
	}
	
	private static final String[] strings;
	static {
		// decode the string table: two packed literals made of length-prefixed
		// chunks, each XOR-ed with a per-literal key and a 7-value mask
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 2;
		int key = 98;
		boolean secondPart = false;
		int pos = -1;
		// Each pass decodes one chunk. The char right after a chunk gives the next chunk's length,
		// and each char is XOR-ed with key ^ mask[idx % 7]. When the first literal runs out, the
		// loop moves to the second with its own key and first length, and it stops after that one.
		while(true) {
			pos++;
			char[] c = packed.substring(pos, pos + chunkLength).toCharArray();
			int idx = 0;
			do {
				int mask;
				switch(idx % 7) {
				case 0: mask = 87; break;
				case 1: mask = 74; break;
				case 2: mask = 85; break;
				case 3: mask = 73; break;
				case 4: mask = 92; break;
				case 5: mask = 31; break;
				default: mask = 12; break;
				}
				c[idx] = (char)(c[idx] ^ (key ^ mask));
				idx++;
			} while(idx < c.length);
			decoded[count++] = new String(c).intern();
			pos += chunkLength;
			if(pos < packedLength) {
				chunkLength = packed.charAt(pos);
			} else if(!secondPart) {
				packed = "";
				packedLength = packed.length();
				chunkLength = 3;
				key = 60;
				secondPart = true;
				pos = -1;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
