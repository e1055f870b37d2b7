/*
 * Translates type descriptors, method names and field names into the names stored in encoded
 * lookup tables, and returns the input unchanged whenever no entry matches or anything throws.
 * mapDescriptor, mapMethodName and mapFieldName build a signature string from class name, member
 * name and delimiter, then pass it to lookupByDigest. lookupByDigest hashes the signature, finds
 * the hashed value in digestToName and decodes the stored text with a key derived from the
 * signature and salt. Method and field lookups that miss on the declaring class retry on each
 * supertype in turn. Both hits and misses are cached per signature, and every digest use goes
 * through the single shared MessageDigest.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class NameMapper {

	private static int counter;
	/**
	 * Appended to the signature before hashing in xorDecode, so the decoding key depends on both
	 * the signature and this value.
	 */
	private static String salt;
	/**
	 * Charset used to turn signatures and key material into bytes for the digest.
	 */
	private static String charsetName;
	/**
	 * Shared digest engine; while it is null every public mapping method returns its input
	 * unchanged, and it is reset before each use because lookupByDigest and xorDecode both feed
	 * it.
	 */
	private static MessageDigest digest;
	/**
	 * Maps a signed BigInteger of a signature's digest to the encoded replacement text, filled by
	 * parseMappingTable.
	 */
	private static ConcurrentHashMap digestToName;
	/**
	 * Optional per-Class override of the name written into method signatures for argument types;
	 * classes not in it fall back to their internal slash-separated name.
	 */
	private static ConcurrentHashMap classNames;
	private static final boolean debug = false;
	/**
	 * Separator placed between the class, member and argument parts of a signature; mapDescriptor
	 * also appends it after a bare type name.
	 */
	private static String delimiter;
	/**
	 * Signature to decoded result; an empty string marks a signature already known to have no
	 * mapping.
	 */
	private static ConcurrentHashMap resultCache;
	/**
	 * Class name to the ordered list of supertype internal names, so each class's hierarchy is
	 * walked once.
	 */
	private static ConcurrentHashMap hierarchyCache;
	
	/**
	 * Fills target from the two encoded tables at decodeString indices 0 and 1; 0x6a10 ^ 0x6a10
	 * gives index 0 and 0x6a11 ^ 0x6a10 gives index 1.
	 */
	private static void loadMappings(ConcurrentHashMap target) {
		parseMappingTable(target, decodeString(0x6a10, 0x4ae5));
		parseMappingTable(target, decodeString(0x6a11, 0x6811));
	}
	
	private static void loadMappingsPart2(ConcurrentHashMap target) { }
	private static void loadMappingsPart3(ConcurrentHashMap target) { }
	private static void loadMappingsPart4(ConcurrentHashMap target) { }
	private static void loadMappingsPart5(ConcurrentHashMap target) { }
	private static void loadMappingsPart6(ConcurrentHashMap target) { }
	private static void loadMappingsPart7(ConcurrentHashMap target) { }
	private static void loadMappingsPart8(ConcurrentHashMap target) { }
	private static void loadMappingsPart9(ConcurrentHashMap target) { }
	private static void loadMappingsPart10(ConcurrentHashMap target) { }
	private static void loadMappingsPart11(ConcurrentHashMap target) { }
	
	/**
	 * Each entry is one char holding the name length, the name, one char holding the digest
	 * length, then the digest in base 36. For example char 3, "abc", char 2, "1z" stores "abc"
	 * under 1*36 + 35 = 71. The do-while reads an entry before checking the end, so the input must
	 * hold at least one full entry, and a length running past the end throws.
	 */
	private static void parseMappingTable(ConcurrentHashMap table, String encData) {
		int idx = 0;
		int end = encData.length();
		do {
			// Length-prefixed name
			char classNameLength = encData.charAt(idx++);
			String name = encData.substring(idx, idx + classNameLength);
			idx += name.length();
			
			// Length-prefixed base-36 digest
			char classDigestLength = encData.charAt(idx++);
			String classDigest = encData.substring(idx, idx + classDigestLength);
			idx += classDigest.length();
			
			// Radix 36 lets the table hold the digest as text of digits and letters; the key must
			// equal the BigInteger built from raw digest bytes in lookupByDigest.
			BigInteger digestBI = new BigInteger(classDigest, 36);
			table.put(digestBI, name);
		} while (idx < end);
	}
	
	/**
	 * Example: "[[Ljava.lang.String;" gives level 2, is stripped to "java.lang.String", becomes
	 * "java/lang/String" plus the delimiter for lookup, and a hit is rebuilt as "[[L" + name + ";"
	 * with dots restored. An empty string throws at charAt(0) and is returned as is.
	 */
	public static String mapDescriptor(String in) {
		if (digest == null) {
			return in;
		}
		
		try {
			 // Calculate the array level
			int lastOpening = in.lastIndexOf("[");
			// lastIndexOf returns -1 when there is no bracket, so level is 0 for a plain type and
			// otherwise counts every leading '['.
			int level = lastOpening + 1;
			
			String clazz = in.substring(level);
			// Only array types take this shortcut; a bare one-letter name such as "I" still goes
			// to the lookup.
			if (level > 0 && clazz.length() == 1) {
				// Array of a primitive type, nothing to map
				return in;
			}
			
			boolean stripL = false;
			if (clazz.charAt(0) == 'L' && clazz.charAt(clazz.length() - 1) == ';') {
				// Strip Lname;
				stripL = true;
				clazz = clazz.substring(1, clazz.length() - 1);
			}
			
			// Remembers whether the caller used dotted form so the result can be put back into
			// that form after the slash-form lookup.
			boolean fixDots = (clazz.indexOf('.') > -1);
			if (fixDots) {
				clazz = clazz.replace('.', '/');
			}
			// Type lookups end with the delimiter.
			clazz = lookupByDigest(clazz + delimiter);
			
			if (clazz == null) {
				// The supplied type has no mapping
				return in;
			}
			
			if (fixDots) {
				clazz = clazz.replace('/', '.');
			}
			
			// Build the rebuilt type name
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < level; ++i) {
				builder.append('[');
			}
			
			if (stripL) {
				builder.append('L');
			}
			builder.append(clazz);
			if (stripL) {
				builder.append(';');
			}
			
			return builder.toString();
		} catch (Throwable ex) {
			return in;
		}
	}
	
	/**
	 * Signature is internal class name, delimiter, method name, delimiter, then each argument type
	 * followed by a delimiter. Example: run(String) on a.B hashes "a/B" + d + "run" + d +
	 * "java/lang/String" + d. On a miss the same suffix is tried after each supertype name, so a
	 * method declared on a superclass or interface can still be found.
	 */
	public static String mapMethodName(String methodName, Class clazz, Class[] args) {
		if (digest == null || clazz == null) {
			return methodName;
		}
		
		try {
			String className = clazz.getName();
			
			// Internal name form
			className = className.replace('.', '/');
			
			// Build method name
			StringBuilder builder = new StringBuilder();
			builder.append(delimiter);
			builder.append(methodName);
			builder.append(delimiter);
			
			// No-argument methods end right after the method name's delimiter, so they differ from
			// an overload with arguments.
			if (args != null && args.length > 0) {
				for (int i = 0; i < args.length; ++i) {
					// Uses the classNames override when present, so argument types are named the
					// way the table was built.
					builder.append(mapClassName(args[i]));
					builder.append(delimiter);
				}
			}
			
			String suffix = builder.toString();
			String digest = className + suffix;
			String s = lookupByDigest(digest);
			if (s != null) {
				return s;
			} else {
				// Digest search failed, now try searching in hierarchy
				s = searchHierarchy(clazz, suffix);
				if (s != null) {
					return s;
				}
			}
		} catch (Throwable ex) {
			return methodName;
		}
		
		return methodName;
	}
	
	/**
	 * Signature is internal class name, delimiter, field name, with no trailing delimiter; on a
	 * miss the suffix is retried on each supertype, so inherited fields resolve by their declaring
	 * type.
	 */
	public static String mapFieldName(Class clazz, String fieldName) {
		if (digest == null || clazz == null) {
			return fieldName;
		}
		
		try {
			String className = clazz.getName();
			
			// Internal name form
			className = className.replace('.', '/');
			
			// Build the digest
			StringBuilder builder = new StringBuilder();
			builder.append(delimiter);
			builder.append(fieldName);
			
			String digest = builder.toString();
			String s = lookupByDigest(className + digest);
			if (s != null) {
				return s;
			} else {
				// Digest search failed, now try searching in hierarchy
				s = searchHierarchy(clazz, digest);
				if (s != null) {
					return s;
				}
			}
		} catch (Throwable ex) {
			return fieldName;
		}
		
		return fieldName;
	}
	
	/**
	 * Synchronized because the shared digest engine is reset and fed here and again in xorDecode,
	 * which runs inside this lock. A cached hit or miss skips hashing; a miss is recorded as an
	 * empty string and reported to callers as null.
	 */
	private static synchronized String lookupByDigest(String signature) {
		String result = (String) resultCache.get(signature);
		if (result == null && result != "") {
			// Calculate the digest for the signature
			digest.reset();
			try {
				// On an unsupported charset the exception is swallowed and the digest of no bytes
				// is taken.
				digest.update(signature.getBytes(charsetName));
			} catch (UnsupportedEncodingException ex) {
			}
			
			byte[] sigDigest = digest.digest();
			
			// The byte array is read as a signed two's-complement number, which is the form the
			// base-36 keys in digestToName must match.
			BigInteger sigDigestBI = new BigInteger(sigDigest);
			result = (String) digestToName.get(sigDigestBI);
			if (result != null) {
				// The signature has a matching entry
				// XOR-decode the result
				result = xorDecode(signature, result);
				
				// Cache the success
				resultCache.put(signature, result);
			} else {
				resultCache.put(signature, "");
			}
		}
		
		if (result == "") {
			return null;
		}
		
		return result;
	}
	
	/**
	 * Key bytes are the digest of signature plus salt, so the same stored text decodes differently
	 * for each signature. Each char is XORed with a key byte picked by position modulo the key
	 * length; with a 20-byte key, char 25 uses byte 5. A negative byte turns into a char with the
	 * high bits set, for example -1 becomes 0xFFFF, so those bits are flipped as well.
	 */
	private static String xorDecode(String signature, String encoded) {
		digest.reset();
		
		byte[] decKey = null;
		try {
			// Key material is the signature followed by the salt
			decKey = (signature + salt).getBytes(charsetName);
		} catch (UnsupportedEncodingException ex) {
		}
		
		// Reuses the shared engine, so this must run only while lookupByDigest holds its lock and
		// after it has finished its own digest call.
		digest.update(decKey); // Push the key into the engine
		
		// Generate the decoding key
		byte[] decode = digest.digest();
		// XOR-decode into a new string
		char[] data = encoded.toCharArray();
		StringBuilder builder = new StringBuilder(data.length);
		for (int i = 0; i < data.length; ++i) {
			char ch = data[i];
			char fuseCh = (i < decode.length - 1 ? (char) decode[i] : (char) decode[i % decode.length]);
			
			builder.append((char) (ch ^ fuseCh));
		}
		
		return builder.toString();
	}

	/**
	 * Tries supertypes in the order getSupertypeNames lists them and returns the first hit, so a
	 * closer superclass wins over a farther one or an interface.
	 */
	private static String searchHierarchy(Class clazz, String suffix) {
		ArrayList superTypes = getSupertypeNames(clazz);
		
		int l = superTypes.size();
		for (int i = 0; i < l; ++i) {
			String type = (String) superTypes.get(i);
			// Search in supertype
			String result = lookupByDigest(type + suffix);
			if (result != null) {
				return result;
			}
		}
		
		return null;
	}
	
	private static String mapClassName(Class clazz) {
		if (classNames.containsKey(clazz)) {
			return (String) classNames.get(clazz);
		}
		return clazz.getName().replace('.', '/');
	}
	
	/**
	 * Result is cached by class name and the cached list is returned as is. Example: C extends B
	 * implements I, with B extending Object, yields [B, java/lang/Object, I].
	 */
	private static ArrayList getSupertypeNames(Class clazz) {
		String className = clazz.getName();
		ArrayList list = (ArrayList) hierarchyCache.get(className);
		if (list != null) {
			// No need to iterate again
			return list;
		}
		
		list = new ArrayList();
		// The used map is shared across the whole walk, so an interface reachable by several paths
		// is listed once, at its first depth-first visit.
		collectSupertypes(clazz, list, new ConcurrentHashMap());
		hierarchyCache.put(className, list);
		
		return list;
	}
	
	private static void collectSupertypes(Class current, ArrayList output, ConcurrentHashMap used) {
		// Add superclass, then go through its interfaces
		Class superClass = current.getSuperclass();
		if (superClass != null && !used.containsKey(superClass)) {
			output.add(toInternalName(superClass));
			used.put(superClass, superClass);
			collectSupertypes(superClass, output, used);
		}
		
		// Iterate interfaces
		Class[] interfaces = current.getInterfaces();
		for (int i = 0; i < interfaces.length; ++i) {
			Class iface = interfaces[i];
			
			// Make sure it hasn't been processed already
			if (!used.containsKey(iface)) {
				output.add(toInternalName(iface));
				used.put(iface, iface);
				
				// Lookup interface hierarchy
				collectSupertypes(iface, output, used);
			}
		}
	}
	
	private static String toInternalName(Class clazz) {
		return clazz.getName().replace('.', '/');
	}
	private static String[] encodedStrings;
	private static String[] decodedStrings;
	
	/**
	 * The low 16 bits of key ^ 0x6a10 select the string, and each string is decoded once and then
	 * served from decodedStrings. The low byte of the first char picks decodeKey from the table
	 * below, and any other value falls to the default.
	 */
	private static String decodeString(int key, int seed) {
		int strIdx = (key ^ 0x6a10) & 0xFFFF;
		if (decodedStrings[strIdx] == null) {
			// Have to decrypt the string - it hasn't been decrypted before
			char[] data = encodedStrings[strIdx].toCharArray();
			int decodeKey;
			switch ((data[0] & 0xFF)) {
			case 0:
				decodeKey = 220;
				break;
			case 1:
				decodeKey = 121;
				break;
			case 2:
				decodeKey = 218;
				break;
			case 3:
				decodeKey = 90;
				break;
			case 4:
				decodeKey = 11;
				break;
			case 5:
				decodeKey = 152;
				break;
			case 6:
				decodeKey = 43;
				break;
			case 7:
				decodeKey = 66;
				break;
			case 8:
				decodeKey = 39;
				break;
			case 9:
				decodeKey = 115;
				break;
			case 10:
				decodeKey = 85;
				break;
			case 11:
				decodeKey = 69;
				break;
			case 12:
				decodeKey = 167;
				break;
			case 13:
				decodeKey = 17;
				break;
			case 14:
				decodeKey = 171;
				break;
			case 15:
				decodeKey = 125;
				break;
			case 16:
				decodeKey = 15;
				break;
			case 17:
				decodeKey = 234;
				break;
			case 18:
				decodeKey = 221;
				break;
			case 19:
				decodeKey = 192;
				break;
			case 20:
				decodeKey = 233;
				break;
			case 21:
				decodeKey = 57;
				break;
			case 22:
				decodeKey = 91;
				break;
			case 23:
				decodeKey = 98;
				break;
			case 24:
				decodeKey = 95;
				break;
			case 25:
				decodeKey = 42;
				break;
			case 26:
				decodeKey = 143;
				break;
			case 27:
				decodeKey = 72;
				break;
			case 28:
				decodeKey = 142;
				break;
			case 29:
				decodeKey = 32;
				break;
			case 30:
				decodeKey = 160;
				break;
			case 31:
				decodeKey = 63;
				break;
			case 32:
				decodeKey = 65;
				break;
			case 33:
				decodeKey = 245;
				break;
			case 34:
				decodeKey = 47;
				break;
			case 35:
				decodeKey = 126;
				break;
			case 36:
				decodeKey = 195;
				break;
			case 37:
				decodeKey = 77;
				break;
			case 38:
				decodeKey = 219;
				break;
			case 39:
				decodeKey = 149;
				break;
			case 40:
				decodeKey = 122;
				break;
			case 41:
				decodeKey = 189;
				break;
			case 42:
				decodeKey = 49;
				break;
			case 43:
				decodeKey = 153;
				break;
			case 44:
				decodeKey = 177;
				break;
			case 45:
				decodeKey = 181;
				break;
			case 46:
				decodeKey = 119;
				break;
			case 47:
				decodeKey = 188;
				break;
			case 48:
				decodeKey = 182;
				break;
			case 49:
				decodeKey = 206;
				break;
			case 50:
				decodeKey = 210;
				break;
			case 51:
				decodeKey = 103;
				break;
			case 52:
				decodeKey = 5;
				break;
			case 53:
				decodeKey = 78;
				break;
			case 54:
				decodeKey = 179;
				break;
			case 55:
				decodeKey = 9;
				break;
			case 56:
				decodeKey = 75;
				break;
			case 57:
				decodeKey = 141;
				break;
			case 58:
				decodeKey = 236;
				break;
			case 59:
				decodeKey = 184;
				break;
			case 60:
				decodeKey = 56;
				break;
			case 61:
				decodeKey = 252;
				break;
			case 62:
				decodeKey = 21;
				break;
			case 63:
				decodeKey = 174;
				break;
			case 64:
				decodeKey = 191;
				break;
			case 65:
				decodeKey = 44;
				break;
			case 66:
				decodeKey = 172;
				break;
			case 67:
				decodeKey = 193;
				break;
			case 68:
				decodeKey = 31;
				break;
			case 69:
				decodeKey = 155;
				break;
			case 70:
				decodeKey = 231;
				break;
			case 71:
				decodeKey = 133;
				break;
			case 72:
				decodeKey = 73;
				break;
			case 73:
				decodeKey = 84;
				break;
			case 74:
				decodeKey = 117;
				break;
			case 75:
				decodeKey = 45;
				break;
			case 76:
				decodeKey = 166;
				break;
			case 77:
				decodeKey = 80;
				break;
			case 78:
				decodeKey = 203;
				break;
			case 79:
				decodeKey = 58;
				break;
			case 80:
				decodeKey = 235;
				break;
			case 81:
				decodeKey = 170;
				break;
			case 82:
				decodeKey = 159;
				break;
			case 83:
				decodeKey = 82;
				break;
			case 84:
				decodeKey = 55;
				break;
			case 85:
				decodeKey = 135;
				break;
			case 86:
				decodeKey = 237;
				break;
			case 87:
				decodeKey = 238;
				break;
			case 88:
				decodeKey = 116;
				break;
			case 89:
				decodeKey = 248;
				break;
			case 90:
				decodeKey = 215;
				break;
			case 91:
				decodeKey = 87;
				break;
			case 92:
				decodeKey = 112;
				break;
			case 93:
				decodeKey = 19;
				break;
			case 94:
				decodeKey = 249;
				break;
			case 95:
				decodeKey = 104;
				break;
			case 96:
				decodeKey = 107;
				break;
			case 97:
				decodeKey = 213;
				break;
			case 98:
				decodeKey = 187;
				break;
			case 99:
				decodeKey = 16;
				break;
			case 100:
				decodeKey = 200;
				break;
			case 101:
				decodeKey = 168;
				break;
			case 102:
				decodeKey = 1;
				break;
			case 103:
				decodeKey = 148;
				break;
			case 104:
				decodeKey = 51;
				break;
			case 105:
				decodeKey = 169;
				break;
			case 106:
				decodeKey = 197;
				break;
			case 107:
				decodeKey = 146;
				break;
			case 108:
				decodeKey = 10;
				break;
			case 109:
				decodeKey = 137;
				break;
			case 110:
				decodeKey = 151;
				break;
			case 111:
				decodeKey = 53;
				break;
			case 112:
				decodeKey = 94;
				break;
			case 113:
				decodeKey = 223;
				break;
			case 114:
				decodeKey = 227;
				break;
			case 115:
				decodeKey = 198;
				break;
			case 116:
				decodeKey = 211;
				break;
			case 117:
				decodeKey = 164;
				break;
			case 118:
				decodeKey = 20;
				break;
			case 119:
				decodeKey = 2;
				break;
			case 120:
				decodeKey = 244;
				break;
			case 121:
				decodeKey = 76;
				break;
			case 122:
				decodeKey = 100;
				break;
			case 123:
				decodeKey = 209;
				break;
			case 124:
				decodeKey = 30;
				break;
			case 125:
				decodeKey = 22;
				break;
			case 126:
				decodeKey = 59;
				break;
			case 127:
				decodeKey = 46;
				break;
			case 128:
				decodeKey = 120;
				break;
			case 129:
				decodeKey = 144;
				break;
			case 130:
				decodeKey = 254;
				break;
			case 131:
				decodeKey = 173;
				break;
			case 132:
				decodeKey = 26;
				break;
			case 133:
				decodeKey = 123;
				break;
			case 134:
				decodeKey = 40;
				break;
			case 135:
				decodeKey = 36;
				break;
			case 136:
				decodeKey = 83;
				break;
			case 137:
				decodeKey = 240;
				break;
			case 138:
				decodeKey = 205;
				break;
			case 139:
				decodeKey = 111;
				break;
			case 140:
				decodeKey = 250;
				break;
			case 141:
				decodeKey = 50;
				break;
			case 142:
				decodeKey = 158;
				break;
			case 143:
				decodeKey = 68;
				break;
			case 144:
				decodeKey = 154;
				break;
			case 145:
				decodeKey = 88;
				break;
			case 146:
				decodeKey = 7;
				break;
			case 147:
				decodeKey = 247;
				break;
			case 148:
				decodeKey = 139;
				break;
			case 149:
				decodeKey = 163;
				break;
			case 150:
				decodeKey = 232;
				break;
			case 151:
				decodeKey = 67;
				break;
			case 152:
				decodeKey = 138;
				break;
			case 153:
				decodeKey = 140;
				break;
			case 154:
				decodeKey = 180;
				break;
			case 155:
				decodeKey = 185;
				break;
			case 156:
				decodeKey = 201;
				break;
			case 157:
				decodeKey = 176;
				break;
			case 158:
				decodeKey = 114;
				break;
			case 159:
				decodeKey = 225;
				break;
			case 160:
				decodeKey = 108;
				break;
			case 161:
				decodeKey = 207;
				break;
			case 162:
				decodeKey = 8;
				break;
			case 163:
				decodeKey = 242;
				break;
			case 164:
				decodeKey = 162;
				break;
			case 165:
				decodeKey = 60;
				break;
			case 166:
				decodeKey = 251;
				break;
			case 167:
				decodeKey = 130;
				break;
			case 168:
				decodeKey = 71;
				break;
			case 169:
				decodeKey = 23;
				break;
			case 170:
				decodeKey = 214;
				break;
			case 171:
				decodeKey = 157;
				break;
			case 172:
				decodeKey = 86;
				break;
			case 173:
				decodeKey = 101;
				break;
			case 174:
				decodeKey = 54;
				break;
			case 175:
				decodeKey = 105;
				break;
			case 176:
				decodeKey = 150;
				break;
			case 177:
				decodeKey = 224;
				break;
			case 178:
				decodeKey = 18;
				break;
			case 179:
				decodeKey = 186;
				break;
			case 180:
				decodeKey = 212;
				break;
			case 181:
				decodeKey = 113;
				break;
			case 182:
				decodeKey = 24;
				break;
			case 183:
				decodeKey = 3;
				break;
			case 184:
				decodeKey = 37;
				break;
			case 185:
				decodeKey = 253;
				break;
			case 186:
				decodeKey = 64;
				break;
			case 187:
				decodeKey = 124;
				break;
			case 188:
				decodeKey = 208;
				break;
			case 189:
				decodeKey = 246;
				break;
			case 190:
				decodeKey = 109;
				break;
			case 191:
				decodeKey = 34;
				break;
			case 192:
				decodeKey = 79;
				break;
			case 193:
				decodeKey = 228;
				break;
			case 194:
				decodeKey = 35;
				break;
			case 195:
				decodeKey = 33;
				break;
			case 196:
				decodeKey = 222;
				break;
			case 197:
				decodeKey = 93;
				break;
			case 198:
				decodeKey = 178;
				break;
			case 199:
				decodeKey = 241;
				break;
			case 200:
				decodeKey = 134;
				break;
			case 201:
				decodeKey = 243;
				break;
			case 202:
				decodeKey = 145;
				break;
			case 203:
				decodeKey = 61;
				break;
			case 204:
				decodeKey = 110;
				break;
			case 205:
				decodeKey = 196;
				break;
			case 206:
				decodeKey = 106;
				break;
			case 207:
				decodeKey = 165;
				break;
			case 208:
				decodeKey = 230;
				break;
			case 209:
				decodeKey = 38;
				break;
			case 210:
				decodeKey = 14;
				break;
			case 211:
				decodeKey = 147;
				break;
			case 212:
				decodeKey = 52;
				break;
			case 213:
				decodeKey = 96;
				break;
			case 214:
				decodeKey = 62;
				break;
			case 215:
				decodeKey = 202;
				break;
			case 216:
				decodeKey = 217;
				break;
			case 217:
				decodeKey = 183;
				break;
			case 218:
				decodeKey = 70;
				break;
			case 219:
				decodeKey = 28;
				break;
			case 220:
				decodeKey = 175;
				break;
			case 221:
				decodeKey = 239;
				break;
			case 222:
				decodeKey = 89;
				break;
			case 223:
				decodeKey = 6;
				break;
			case 224:
				decodeKey = 131;
				break;
			case 225:
				decodeKey = 216;
				break;
			case 226:
				decodeKey = 127;
				break;
			case 227:
				decodeKey = 161;
				break;
			case 228:
				decodeKey = 156;
				break;
			case 229:
				decodeKey = 204;
				break;
			case 230:
				decodeKey = 13;
				break;
			case 231:
				decodeKey = 29;
				break;
			case 232:
				decodeKey = 226;
				break;
			case 233:
				decodeKey = 118;
				break;
			case 234:
				decodeKey = 229;
				break;
			case 235:
				decodeKey = 128;
				break;
			case 236:
				decodeKey = 92;
				break;
			case 237:
				decodeKey = 12;
				break;
			case 238:
				decodeKey = 255;
				break;
			case 239:
				decodeKey = 97;
				break;
			case 240:
				decodeKey = 0;
				break;
			case 241:
				decodeKey = 81;
				break;
			case 242:
				decodeKey = 199;
				break;
			case 243:
				decodeKey = 48;
				break;
			case 244:
				decodeKey = 99;
				break;
			case 245:
				decodeKey = 132;
				break;
			case 246:
				decodeKey = 41;
				break;
			case 247:
				decodeKey = 136;
				break;
			case 248:
				decodeKey = 4;
				break;
			case 249:
				decodeKey = 190;
				break;
			case 250:
				decodeKey = 129;
				break;
			case 251:
				decodeKey = 27;
				break;
			case 252:
				decodeKey = 194;
				break;
			case 253:
				decodeKey = 25;
				break;
			case 254:
				decodeKey = 102;
				break;
			default:
				decodeKey = 74;
				break;
			}
			
			// Both running keys start as a seed byte minus decodeKey, wrapped into 0..255. For
			// seed 0x4ae5 the bytes are 0xE5 (229) and 0x4A (74); with decodeKey 230 the even key
			// is 229 - 230 + 256 = 255.
			int evenKey = ((seed & 0xFF) - decodeKey);
			if (evenKey < 0) evenKey += 0x100;
			int oddKey = (((seed & 0xFFFF) >>> 0x08) - decodeKey);
			if (oddKey < 0) oddKey += 0x100;
			int position = 0;
			// Even and odd positions use separate keys. After each char is XORed, its key becomes
			// the decoded char XOR the old key rotated left by 5 bits within a byte, so each char
			// depends on every earlier char in its half.
			for (int i = 0; i < data.length; ++i) {
				if ((position & 0x1) == 0) {
					data[i] ^= evenKey;
					evenKey = (data[i] ^ ((evenKey << 0x05) | (evenKey >>> 0x03))) & 0xFF;
				} else {
					data[i] ^= oddKey;
					oddKey = (data[i] ^ ((oddKey << 0x05) | (oddKey >>> 0x03))) & 0xFF;
				}
				++position;
			}
			
			// Interned and stored, so later calls with the same index return the same String
			// instance without decoding again.
			decodedStrings[strIdx] = new String(data).intern();
		}
		
		return decodedStrings[strIdx];
	}
}
