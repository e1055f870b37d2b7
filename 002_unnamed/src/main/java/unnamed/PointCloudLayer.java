/*
 * Models a point-cloud layer, passing DataType.E57RGBBW, -1 and an empty string to the Layer
 * constructor. It opens a Numbers reader on the file once at construction, and getInfo asks that
 * reader for the FileInfo stored under this layer's name on each call. buildName joins optional
 * pieces with underscores: base name, the info prefix and suffix, and a zero-padded index. It can
 * then trim the result around a given prefix.
 */
package unnamed;

import java.io.File;

public class PointCloudLayer extends unnamed.Layer {

	private String name;
	private File file;
	private unnamed.Numbers reader;
	
	public PointCloudLayer(
			final unnamed.LayerTableManager layerTableManager,
            final File file,
			final String name,
			final String baseName,
			final int rowIndex,
			final boolean fullFileName) {
		super(layerTableManager, file, unnamed.DataType.E57RGBBW, baseName, rowIndex, -1, "");
		this.name = name;
		this.file = file;
		this.reader = unnamed.Numbers.open(this.file, fullFileName);
	}
	
	public unnamed.FileInfo getInfo() {
		return reader.lookup(name);
	}

	/**
	 * Each piece starts as "_" and gets content appended only when its flag is set. Pieces left as
	 * a bare "_" are blanked before joining, and one leading "_" is dropped. Example: fixedDigits
	 * false and reallyBuildName true with info prefix "P" gives "" + "_P", so the result is "P".
	 * Info pieces are used only when getFormat equals Utils.formatterW.
	 */
	public String buildName(int maxBaseSize,
							boolean fixedDigits,
							boolean reallyBuildName,
							boolean includeLayerName,
							boolean includeRetailerNumber,
							int prefixPrefPreventFilenameUnavailabilityCases,
							String prefix) {
		String objectFileName = "", dotTxtStrippedOriginalName = "";
		final int flag = unnamed.Layer.getFlag();
		String suffix = "_";
		String layerNumberAppended = "_";
		String numberFileName = "_";
		if (unnamed.Utils.formatterW.equals(getFormat())) {
			unnamed.FileInfo info = getInfo();
			if (reallyBuildName) {
				numberFileName = numberFileName + info.getPrefix();
			}
			if (includeLayerName) {
				layerNumberAppended = layerNumberAppended + info.getSuffix();
			}
		}
		if (fixedDigits) {
			objectFileName = getBaseName();
		}
		if (includeRetailerNumber) {
			suffix = suffix + formatIndex(maxBaseSize);
		}
		if (objectFileName.equals("_")) {
			objectFileName = "";
		}
		if (numberFileName.equals("_")) {
			numberFileName = "";
		}
		if (layerNumberAppended.equals("_")) {
			layerNumberAppended = "";
		}
		if (suffix.equals("_")) {
			suffix = "";
		}
		dotTxtStrippedOriginalName = objectFileName + numberFileName + layerNumberAppended + suffix;
		// remove initial '_'
		if (dotTxtStrippedOriginalName.startsWith("_")) {
			dotTxtStrippedOriginalName = dotTxtStrippedOriginalName.substring(
					1);
		}
		// Nonzero mode trims around the first occurrence of prefix. Negative keeps the text after
		// it and returns right away when Layer.getFlag() is nonzero. Positive keeps the text
		// before it minus the one char just ahead of it. Example: "scan_P_001" with prefix "P"
		// gives indexOf 5 and "scan".
		if (prefixPrefPreventFilenameUnavailabilityCases != 0) {
			int indexOf = dotTxtStrippedOriginalName.indexOf(prefix);
			if (indexOf > -1) {
				if (prefixPrefPreventFilenameUnavailabilityCases < 0) {
					objectFileName = dotTxtStrippedOriginalName.substring(
							indexOf + prefix.length());
					dotTxtStrippedOriginalName = objectFileName;
					if (flag != 0) {
						return dotTxtStrippedOriginalName;
					}
				}
				objectFileName = dotTxtStrippedOriginalName.substring(0,
						indexOf - 1);
				dotTxtStrippedOriginalName = objectFileName;
			}
		}
		return dotTxtStrippedOriginalName;
	}

	/**
	 * Pads the decimal digits to at least three with leading zeros, then puts numberPrefix in
	 * front. Example: 7 gives "007" and 1234 stays "1234", since Math.max keeps the pad count from
	 * going negative.
	 */
	public String formatIndex(int index) {
		String digits = String.valueOf(index);
		// A new char array is filled with '\0', which is replaced by '0' to form the padding.
		String prefix = new String(new char[Math.max(0, 3 - digits.length())]).replace('\0', '0');
		return numberPrefix + prefix + digits;
	}
	
	private static final String numberPrefix;

	// decodes the constant put in front of formatted indices
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 122;
					break;
				case 4:
					mask = 103;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 3;
					break;
			}
			// Each char is XORed with 112 ^ mask, the mask cycling through seven values by
			// position.
			chars[index] = (char) (chars[index] ^ (112 ^ mask));
			index++;
		} while (chars.length > index);
		numberPrefix = new String(chars).intern();
	}
}
