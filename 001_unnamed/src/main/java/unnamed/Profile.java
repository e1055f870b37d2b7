package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class Profile implements ProfileSource {
	private static final String[] strings;
	private static final Comparator<ModInfo> sortOrder;

	static {
		// Decodes the string table: two packed segments of length-prefixed
		// chunks, each XOR-masked with its segment key and a 7-step pattern
		String[] decoded = new String[51];
		int count = 0;
		String packed = "";
		int packedLength = ""
			.length();
		char chunkLength = '\u0006';
		int index = -1;
		int key = 45;
		boolean lastSegment = false;
		
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 27;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 112;
						break;
					case 5:
						mask = 69;
						break;
					default:
						mask = 57;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			
			if (lastSegment)
				break;
			
			packed = "";
			packedLength = "".length();
			chunkLength = '\b';
			index = -1;
			key = 22;
			lastSegment = true;
		}
		
		strings = decoded;
	}

	static {
		sortOrder = Comparator.<ModInfo, Long>comparing(ModInfo::getLastModified).reversed();
	}
	
	public List<ModInfo> getSortedEntries() {
		List<ModInfo> list = new ArrayList<>(entries.values());
		list.sort(sortOrder);
		
		return list;
	}

	static {
		fileFilter = new ExtensionFilter(strings[0]);
	}

	private boolean modified = false;
	private UUID uuid = null;
	private String title = "";
	private String normalizedName = "";
	private String path = "";
	private String folder = "";
	private String extension = "";
	private String comment = "";
	private boolean enabled = false;
	private Edition type;
	private boolean primary, hidden;
	private Map<String, ModInfo> entries;
	
	public static final Filter fileFilter;
	
	private static Profile[] createDefaults() {
		Profile[] def = new Profile[15];
		def[0] = new Profile(strings[29], 
				strings[33], strings[47], "", "", 
				false, Edition.EDFSTANDARD)
			;
		def[1] = new Profile(strings[1], 
				strings[10], strings[36], "", "", 
				false, Edition.EDFSTANDARD)
			;
		def[2] = new Profile(strings[16], 
				strings[38], strings[26], "", "", 
				true, Edition.EDFAVANCEE)
			;
		def[3] = new Profile(strings[50], 
				strings[34], strings[41], "", "", 
				false, Edition.EDFAVANCEE)
			;
		def[4] = new Profile(strings[5], 
				strings[35], strings[20], "", "", 
				false, Edition.EDFSTANDARD)
			;
		def[5] = new Profile(strings[6], 
				strings[18], strings[7], "", "", 
				false, Edition.EDFSTANDARD)
			;
		def[6] = new Profile(strings[9], 
				strings[42], strings[28], "", "", 
				false, Edition.EDFSTANDARD)
			;
		def[7] = new Profile(strings[44], 
				strings[25], strings[22], "", "", 
				true, Edition.EDFAVANCEE)
			;
		def[8] = new Profile(strings[15], 
				strings[32], strings[37], "", "", 
				false, Edition.EDFAVANCEE)
			;
		def[9] = new Profile(strings[24], 
				strings[39], strings[27], "", "", 
				false, Edition.EDFSTANDARD)
			;
		def[10] = new Profile(strings[6], 
				strings[18], strings[7], "", "", 
				false, Edition.EDFSTANDARD)
			;
		def[11] = new Profile(strings[9], 
				strings[42], strings[28], "", "", 
				false, Edition.EDFSTANDARD)
			;
		def[12] = new Profile(strings[44], 
				strings[25], strings[22], "", "", 
				true, Edition.EDFAVANCEE)
			;
		def[13] = new Profile(strings[15], 
				strings[32], strings[37], "", "", 
				false, Edition.EDFAVANCEE)
			;
		def[14] = new Profile(strings[24], 
				strings[39], strings[27], "", "", 
				false, Edition.EDFSTANDARD)
			;
		
		return def;
	}

	public Profile(String plainName,  String gameName) {
		this(plainName, gameName, gameName,
			"", "", "",
			false, Edition.UNDEFINED
		);
	}

	private Profile(String plainName, String foldername, 
			String niceTitle, String directory, String comment,
			boolean autoLoad, Edition type )
	{
		this(plainName, plainName, foldername, niceTitle, directory, comment,
				autoLoad, type);
	}

	private Profile(String plainName, String gameName, String niceTitle, String directory, String extension, 
				String comment, boolean autoLoad, Edition type)
	{
		setNormalizedName(gameName);
		setTitle(plainName);
		setPath(niceTitle);
		setFolder(directory);
		setExtension(extension);
		setComment(comment);
		setEnabled(autoLoad);
		setType(type);
		
		uuid = UUID.randomUUID();
		entries = new HashMap<>();
	}
	
	public void setPrimary(boolean val) {
		primary = val;
	}
	
	public boolean getPrimary() {
		return primary;
	}
	
	public void setHidden(boolean val) {
		hidden = val;
	}
	
	public boolean getHidden() {
		return hidden;
	}
	
	public String getTitle() { return title; }
	public void setTitle(String plainName)
	{
		this.title = plainName;
	}

	public String getNormalizedName() { return normalizedName; }
	public void setNormalizedName(String normalizedName) {
		this.normalizedName = AppServices.normalize(normalizedName);
	}
	
	public String getPath() { return path; }
	public void setPath(String niceTitle)
	{
		this.path = niceTitle;
	}

	public String getFolder() { return folder; }
	public void setFolder(String directory)
	{
		this.folder = directory;
	}

	public String getExtension() { return extension; }
	public void setExtension(String comment)
	{
		this.extension = comment;
	}

	public String getComment() { return comment; }
	public void setComment(String comment)
	{
		this.comment = comment;
	}
	
	public boolean getEnabled() { return enabled; }
	public void setEnabled(boolean b) {
		enabled = b;
	}

	public Edition getType() { return type; }
	public void setType(Edition type) {
		this.type = type;
	}

	public boolean getModified() { return modified; }
	public void setModified(boolean val) {
		modified = val;
	}

	public UUID getUuid() { return uuid; }
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public String buildFileName(Variant disambigA) {
		return buildFileName(title, disambigA);
	}

	public static String buildFileName(String s, Variant disambigA) {
		String b = AppServices.normalize(s);
		if(disambigA != null)
			return b + "" + disambigA.getSuffix(true) + strings[46];
		
		return b + strings[21];
	}
	
	/** Whether the project is one of the projects listed, or lies in the root folder of the projects. */
	public static boolean isRegistered(List<Path> projects, Path root, Edition2 project) {
		Path path = project.getPath();
		if (path == null) {
			return false;
		}
		Path file = path.toAbsolutePath();
		for (Path p : projects) {
			Path listed = p.toAbsolutePath();
			if (listed.equals(file) || listed.equals(file.getParent())) {
				return true;
			}
		}
		return root != null && file.startsWith(root.toAbsolutePath());
	}

	public static boolean fileExists(Path directory, String fileName, Variant disambigA) {
		return directory.resolve(
				buildFileName(fileName, disambigA)
			).toFile()
			.exists()
		;
	}

	public ModInfo findEntry(String k, EditionVariant disambigB) 
	{
		if( disambigB != null )
			return findEntry(k, disambigB.getSuffix(true));
	
		return findEntry(k, "");
	}
	
	public ModInfo findEntry(String key, String schema)
	{
		ModInfo skyp = null;
		
		String qualifiedKey = key.toUpperCase();
		
		if( !Checks.isBlank(schema) )
			qualifiedKey = (key + "" + schema).toUpperCase();
		
		skyp = entries.get(key.toUpperCase());
		return entries.getOrDefault(qualifiedKey, skyp);
	}

	public ModInfo getOrCreateEntry(AppServices Referral, EditionVariant disambigB) 
	{
		ModInfo skyentry = findEntry(Referral.getKey(), disambigB);
		if( skyentry == null )
		{
			String key = Referral.getKey();
			skyentry = new ModInfo(key, disambigB);
			skyentry.setTag( Referral.getTag(disambigB, true) );
			skyentry.setTag( Referral.getKind(disambigB) );
			skyentry.setName( key );
			skyentry.setName( Referral.getDisplayName(disambigB) );
			
			putEntry(skyentry);
		}
		
		return skyentry;
	}

	public ModInfo putEntry(ModInfo entry)
	{
		ModInfo dst = entries.put(entry.getFullName().toUpperCase(), entry);
		
		return entry;
	}
	
	public void loadDefaultDirectory(AppServices Referral)
	{
		loadDirectory(Referral.getProfileDirectory(), false);
	}

	public void loadDirectory(Path path, boolean recursive)
	{
		if( Checks.isMissing(path) )
			return;
		
		List<File> files = FileOps.listFiles(path.toFile(), fileFilter, recursive);
		if( Checks.isEmpty(files) )
		{
			Log.LOGGER.info(strings[12], fileFilter, path);
			return;
		}
		
		for(File f : files)
			loadFile(f);
	}

	public void loadFile(File f) {
		loadFile(f, null);
	}

	public void loadFile(File f, EditionVariant disambigB)
	{
		List<ModInfo> loaded = null;
		try {
			loaded = ModInfo.loadAll(f , null );
			if( !Checks.isEmpty(loaded) ) 
				setNormalizedName( loaded.get(0).getFolderName() );
		} catch (SAXException | IOException | ParserConfigurationException e) {
			Log.LOGGER.debug(Log.stackTrace(e));
		}
		
		if( loaded == null )
			return;
		
		for(ModInfo entry : loaded ) {
			entry.setProfile(disambigB);
			this.putEntry(entry);
		}
	}
	
	public void saveProfile(EditionVariant disambigB, 
			boolean saveAll, String modName, Path saveDir)
	{
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			
			Element skyprofile = doc.createElement(strings[49]);
			doc.appendChild(skyprofile);
			
			skyprofile.setAttribute(strings[2], BuildInfo.getSummary());
			skyprofile.setAttribute(strings[11], BuildInfo.getBuildDate());
			
			if( saveAll ) {
				for(ModInfo entry : getSortedEntries()) 
				{
					appendEntry(doc, skyprofile, entry, "");
				}
			}else {
				ModInfo skyentry = findEntry(modName, disambigB);
				
				if( skyentry != null ) {					
					appendEntry(doc, skyprofile, skyentry, "");
				}else if( disambigB != null )
					Log.info(strings[40], disambigB.getSuffix(true));
			}
			
			Transformer tf = TransformerFactory.newInstance()
				.newTransformer()
			;
			tf.setOutputProperty(strings[43], strings[14]);
			tf.setOutputProperty(strings[3], "");
			
			DOMSource domSource = new DOMSource(doc);
			File destFile  = ConfigLoader.resolveFile(saveDir, buildFileName(disambigB));
			
			StreamResult sr = new StreamResult(destFile);
			tf.transform(domSource, sr);
		} catch (ParserConfigurationException e) {
			Log.LOGGER.debug(Log.stackTrace(e));
		} catch (TransformerException e) {
			Log.LOGGER.debug(Log.stackTrace(e));
		}
	}
	
	private void appendTextElement(Document doc, Element eParent,
			String tagName, String content) {
		Element cur = doc.createElement(tagName);
		cur.appendChild(doc.createTextNode(content));
		eParent.appendChild(cur);
	}
	
	protected void appendEntry(Document doc, Element skyprofile, 
		ModInfo entry, String fmt)
	{
		Element eModFile = doc.createElement(strings[4]);
		skyprofile.appendChild(eModFile);
		
		eModFile.setAttribute(strings[30], entry.getName());
		eModFile.setAttribute(strings[8], entry.getLabel());
	
		appendTextElement(doc, eModFile, strings[17], getNormalizedName()); 
		appendTextElement(doc, eModFile, strings[23], entry.getTag());
		appendTextElement(doc, eModFile, strings[31], entry.getDirectory().toString());
		appendTextElement(doc, eModFile, strings[19], String.valueOf(entry.isEnabled()));
		appendTextElement(doc, eModFile, strings[48], entry.getRootPath().toString());
		appendTextElement(doc, eModFile, strings[45], entry.getFormattedDate());
		
		if( fmt == null || fmt.equals("") )
			fmt = AppServices.getCurrent().getDisplayLabel();
		
		appendTextElement(doc, eModFile, strings[13], fmt);
	}

	public String getName() {
		return getTitle();
	}

	public void setName(String name) {
		setTitle(name);
	}

	public String getVersion() {
		String version = Profile.class.getPackage().getImplementationVersion();
		return version == null ? "" : version;
	}

	public boolean isCustom() {
		return !getPrimary();
	}

	public String getConfigName(Edition2 edition) {
		return edition == null ? getNormalizedName() : getNormalizedName() + "_" + AppServices.normalize(edition.getName());
	}

	public void bindSettings(AppServices services) {
		loadDefaultDirectory(services);
	}

	public ModInfo findEntry(String key, Edition2 edition) {
		return findEntry(key, edition == null ? "" : edition.getTypeName());
	}

	public ModInfo findModInfo(String variant, Edition2 edition) {
		return edition == null ? null : findEntry(edition.getName(), variant);
	}

	public ModInfo getEntry(AppServices services, Edition2 edition) {
		return getOrCreateEntry(services, new EditionVariant(edition == null ? "" : edition.getTypeName()));
	}

	public Path prepareOutput(Edition2 edition, boolean clean, String variant, Path outputRoot) {
		Path directory = outputRoot.resolve(getConfigName(edition) + (variant == null || variant.isEmpty() ? "" : "_" + variant));
		try {
			if (clean) {
				FileOps.deleteRecursively(directory);
			}
			java.nio.file.Files.createDirectories(directory);
		} catch (IOException e) {
			Log.LOGGER.error(Log.stackTrace(e));
		}
		return directory;
	}
}
