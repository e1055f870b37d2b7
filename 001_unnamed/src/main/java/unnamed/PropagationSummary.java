/*
 * Builds the readable text for a propagation-style operation and publishes it as an event. report
 * copies phase, status and a CloudLayer value onto a new instance, derives a score and depth from
 * that value, and dispatches it through JobScheduler inside an EffectTask. describe then joins a
 * phase fragment, a status fragment that can show score, depth and whole-number progress, and the
 * optional label. The fragments come from a string table decoded once in the static initializer.
 * typeMap and stateMap turn enum ordinals into the fixed case numbers the switches use.
 */
package unnamed;

public class PropagationSummary extends Operation {
	
	/**
	 * score and depth stay 0 unless report receives a non-null value, and while they are 0 the
	 * ONGOING details stay hidden.
	 */
	private double score;
	private int depth;
	
	public PropagationSummary(RenderJob j) {
		super(j);
	}
	
	public void setDepth(int d) {
		depth = d;
	}
	
	public void setScore(double f) {
		score = f;
	}
	
	@Override
	public String describe(boolean addData) {
		int b = RandomSource.switchValue();
		String r = new Messages(strings[4]).toString()+"";
		// Case numbers are DETECT 1, PROPAG 2 and TEXTURING 3. When b is 0, DETECT collects all
		// three phase fragments and PROPAG collects its own plus the TEXTURING one; when b is
		// nonzero, each phase gets only its own fragment.
		switch(typeMap()[mode.ordinal()]) {
		case 1:
			r += new Messages(strings[6]).toString();
			if(b != 0) {
				break;
			}
			//$FALL-THROUGH$
		case 2:
			r += new Messages(strings[8]).toString();
			if(b != 0) {
				break;
			}
			//$FALL-THROUGH$
		case 3:
			r += new Messages(strings[0]).toString();
			break;
		default:
			break;
		}

		// Same status codes as the detection result: ONGOING 1, DONE_SUCCESS 2, DONE_FAIL 3, with
		// the rest reaching default.
		switch(stateMap()[state.ordinal()]) {
		case 2:
			r += new Messages(strings[17]).toString() + strings[11];
			r += strings[18] + String.format(strings[12], score) + strings[14]+depth+strings[2];
			break;
		case 1:
			r += new Messages(strings[3]).toString();
			// Both values must be nonzero, so a score of 0.8 with depth 0 shows no details.
			if(score != 0 && depth != 0) {
				r += strings[10];
				r += strings[16] + String.format(strings[7], score) + strings[1]+depth+strings[15];
			}
			if(progress > 0) {
				// Truncates toward zero, so a progress of 7.6 prints as 7.
				int prog = (int)progress;
				r += strings[13]+prog+strings[19];
			}
			break;
		case 3:
			r += new Messages(strings[9]).toString() + "";
			break;
		default:
			// other states have no description
			r = null;
		}
		if(addData && label != null)
			r += strings[5]+label;
		
		return r;
	}
	
	@Override
	public int getType() {
		// Type code 1, distinct from the 3 used by DetectionResult.
		return 1;
	}
	
	public static void report(RenderJob j, Phase m, Status s, CloudLayer d, String l) {
		PropagationSummary e = new PropagationSummary(j);
		e.setMode(m);
		e.setState(s);
		e.setValue(d);
		// Depth stays 1 for any value that is not a Group; a Group at level 3 yields depth 2.
		int depth = 1;
		if(d != null) {
			double score;
			if(d instanceof Group) {
				Group r = (Group)d;
				score = r.getScore();
				depth = r.getLevel() - 1;
			} else {
				// A non-Group value must be an ActionPerformanceLog, or this cast throws
				// ClassCastException.
				ActionPerformanceLog u = (ActionPerformanceLog)d;
				score = u.getScore(false);
			}
			e.setScore(score);
			e.setDepth(depth);
		}
		
		JobScheduler.dispatchEvent(new EffectTask(e));
	}
	
	/**
	 * Lazily built map from Phase ordinal to case number, cached in a volatile field; a constant
	 * missing at run time leaves its slot 0, so it falls to default.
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
	 * Same lazy, cached table for Status, with codes 1 to 5 and unmapped statuses left at 0.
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
		String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 29;
		int key = 122;
		boolean secondPart = false;
		int pos = -1;
		// Uses the same chunk decoding as DetectionResult. Lengths come from the char after each
		// chunk, chars are XOR-ed with key ^ mask[idx % 7], and the loop ends after the second
		// literal, filling 20 slots.
		while(true) {
			pos++;
			char[] c = packed.substring(pos, pos + chunkLength).toCharArray();
			int idx = 0;
			do {
				int mask;
				switch(idx % 7) {
				case 0: mask = 62; break;
				case 1: mask = 46; break;
				case 2: mask = 115; break;
				case 3: mask = 3; break;
				case 4: mask = 3; break;
				case 5: mask = 116; break;
				default: mask = 103; break;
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
				chunkLength = 9;
				key = 82;
				secondPart = true;
				pos = -1;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
