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

public final class ProfileRegistry implements ProfileSource {
   private static final String[] strings;

   static {
      // Decodes the packed string table: two packed parts, each made of length-prefixed chunks
      // XOR-ed with a per-part key and a 7-entry mask.
      String[] decoded = new String[51];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0005';
      int position = -1;
      int key = 102;
      boolean secondPart = false;
      while (true) {
         position++;
         String chunk = packed.substring(position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 26;
                  break;
               case 1:
                  mask = 93;
                  break;
               case 2:
                  mask = 39;
                  break;
               case 3:
                  mask = 127;
                  break;
               case 4:
                  mask = 29;
                  break;
               case 5:
                  mask = 4;
                  break;
               default:
                  mask = 107;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();

         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (secondPart) {
            break;
         }
         secondPart = true;
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0007';
         position = -1;
         key = 112;
      }
      strings = decoded;
   }

   private static final Comparator<BookInfo> sortOrder = Comparator.comparing(BookInfo::getDate).reversed();
   private Map<String, BookInfo> entries;  // keyed by the entry's upper-cased qualified name
   private boolean modified = false;
   private UUID uuid = null;
   private String baseName = "";
   private String title = "";
   private String description = "";
   private String category = "";
   private String owner = "";
   private String notes = "";
   private boolean enabled = false;
   private LicenseType kind;
   private boolean readOnly;
   private boolean locked;

   public static final Codec fileFilter = new FileNameResolver(strings[33]);

   private static ProfileRegistry[] createDefaults() {
      return new ProfileRegistry[]{
             new ProfileRegistry(strings[48], strings[41], strings[3], "", "", false, LicenseType.EDFSTANDARD),
             new ProfileRegistry(strings[49], strings[44], strings[37], "", "", false, LicenseType.EDFSTANDARD),
             new ProfileRegistry(strings[38], strings[5], strings[9], "", "", true, LicenseType.EDFAVANCEE),
             new ProfileRegistry(strings[24], strings[30], strings[13], "", "", false, LicenseType.EDFAVANCEE),
             new ProfileRegistry(strings[14], strings[16], strings[31], "", "", false, LicenseType.EDFSTANDARD),
             new ProfileRegistry(strings[28], strings[2], strings[0], "", "", false, LicenseType.EDFSTANDARD),
             new ProfileRegistry(strings[10], strings[17], strings[42], "", "", false, LicenseType.EDFSTANDARD),
             new ProfileRegistry(strings[6], strings[8], strings[18], "", "", true, LicenseType.EDFAVANCEE),
             new ProfileRegistry(strings[32], strings[25], strings[50], "", "", false, LicenseType.EDFAVANCEE),
             new ProfileRegistry(strings[22], strings[20], strings[45], "", "", false, LicenseType.EDFSTANDARD),
             new ProfileRegistry(strings[28], strings[2], strings[0], "", "", false, LicenseType.EDFSTANDARD),
             new ProfileRegistry(strings[10], strings[17], strings[42], "", "", false, LicenseType.EDFSTANDARD),
             new ProfileRegistry(strings[6], strings[8], strings[18], "", "", true, LicenseType.EDFAVANCEE),
             new ProfileRegistry(strings[32], strings[25], strings[50], "", "", false, LicenseType.EDFAVANCEE),
             new ProfileRegistry(strings[22], strings[20], strings[45], "", "", false, LicenseType.EDFSTANDARD),};
   }

   public ProfileRegistry(String baseName, String title) {
      this(baseName, title, title, "", "", "", false, LicenseType.UNDEFINED);
   }

   private ProfileRegistry(String name, String description,
                           String category, String owner, String notes, boolean enabled, LicenseType kind) {
      this(name, name, description, category, owner, notes, enabled, kind);
   }

   private ProfileRegistry(String baseName, String title, String description, String category, String owner,
                           String notes, boolean enabled, LicenseType kind) {
      this.setTitle(title);
      this.setBaseName(baseName);
      this.setDescription(description);
      this.setCategory(category);
      this.setOwner(owner);
      this.setNotes(notes);
      this.setEnabled(enabled);
      this.setKind(kind);
      this.uuid = UUID.randomUUID();
      this.entries = new HashMap<>();
   }

   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   public boolean isReadOnly() {
      return this.readOnly;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   public boolean isLocked() {
      return this.locked;
   }

   public String getBaseName() {
      return this.baseName;
   }

   public void setBaseName(String baseName) {
      this.baseName = baseName;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String title) {
      this.title = AppConfig.sanitizeName(title);
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getCategory() {
      return this.category;
   }

   public void setCategory(String category) {
      this.category = category;
   }

   public String getOwner() {
      return this.owner;
   }

   public void setOwner(String owner) {
      this.owner = owner;
   }

   public String getNotes() {
      return this.notes;
   }

   public void setNotes(String notes) {
      this.notes = notes;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public LicenseType getKind() {
      return this.kind;
   }

   public void setKind(LicenseType kind) {
      this.kind = kind;
   }

   public boolean isModified() {
      return this.modified;
   }

   public void setModified(boolean modified) {
      this.modified = modified;
   }

   public UUID getUuid() {
      return this.uuid;
   }

   public void setUuid(UUID uuid) {
      this.uuid = uuid;
   }

   public String getFileName(Location h) {
      return buildFileName(this.baseName, h);
   }

   public static String buildFileName(String s, Location h) {
      s = AppConfig.sanitizeName(s);

      if (h != null) {
         return s + "" + h.getKey(true) + strings[35];
      }

      return s + strings[21];
   }

   public static boolean fileExists(Path registriesPath, String baseName, Location h) {
      Path resolve = registriesPath.resolve(ProfileRegistry.buildFileName(baseName, h));
      return resolve.toFile().exists();
   }

   public BookInfo findEntry(String name, ReportOptions ol1) {
      if (ol1 != null) {
         return findEntryByKey(name, ol1.getKey(true));
      }
      return findEntryByKey(name, "");
   }

   public BookInfo findEntryByKey(String name, String qualifierKey) {
      String key = name.toUpperCase();
      if (!CollectionUtil.isBlank(qualifierKey)) {
         key = (name + "" + qualifierKey).toUpperCase();
      }
      BookInfo bn = entries.get(name.toUpperCase());
      return entries.getOrDefault(key, bn);
   }

   public BookInfo getOrCreateEntry(AppConfig config, ReportOptions ol1) {
      BookInfo bn = findEntry(config.getName(), ol1);
      if (bn == null) {
         String configName = config.getName();
         bn = new BookInfo(configName, ol1);
         bn.setFilePath(config.getFilePath(ol1, true));
         bn.setCategory(config.getCategory(ol1));
         bn.setName(configName);
         bn.setFolderPath(config.getFolderPath(ol1));
         putEntry(bn);
      }
      return bn;
   }

   public BookInfo putEntry(BookInfo bn) {
      BookInfo prev = entries.put(bn.getQualifiedName().toUpperCase(), bn);
      prev = bn;
      return prev;
   }

   public void loadFrom(AppConfig cfg) {
      Path commitedPath = cfg.getCommittedPath();
      loadDirectory(commitedPath, false);
   }

   public void loadDirectory(Path dir, boolean deep) {
      if (CollectionUtil.isMissing(dir)) {
         return;
      }

      List<File> files = PathUtils.listFiles(dir.toFile(), fileFilter, deep);

      if (CollectionUtil.isNullOrEmpty(files)) {
         Log2.logger.info(strings[43], fileFilter, dir);
         return;
      }

      for (File file : files) {
         this.loadFile(file);
      }
   }

   public void loadFile(File file) {
      loadFileWith(file, null);
   }

   public void loadFileWith(File file, ReportOptions ol1) {
      List<BookInfo> loads = null;
      try {
         loads = BookInfo.loadFromXml(file, null);
      } catch (SAXException | IOException | ParserConfigurationException e) {
         Log2.logger.debug(Log2.formatException(e));
      }

      if (!CollectionUtil.isNullOrEmpty(loads)) {
         this.setTitle(loads.get(0).getLabel());
         for (BookInfo bn : loads) {
            bn.setProject(ol1);
            this.putEntry(bn);
         }
      }
   }

   public List<BookInfo> getSortedEntries() {
      List<BookInfo> list = new ArrayList<>(entries.values());
      list.sort(sortOrder);
      return list;
   }

   public void saveXml(ReportOptions ol1, boolean deep, String qualifiedName, Path registriesPath) {
      try {
         DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
         DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
         Document doc = dBuilder.newDocument();

         Element rootElement = doc.createElement(strings[39]);
         doc.appendChild(rootElement);
         rootElement.setAttribute(strings[23], BuildInfo.getDescription());
         rootElement.setAttribute(strings[34], BuildInfo.getBuildDate());

         if (deep) {
            for (BookInfo bn : getSortedEntries()) {
               appendEntryElement(doc, rootElement, bn, "");
            }
         } else {
            BookInfo bn = this.findEntry(qualifiedName, ol1);
            if (bn != null) {
               this.appendEntryElement(doc, rootElement, bn, "");

            } else if (ol1 != null) {
               Log2.logInfo(strings[4], ol1.getKey(true));
            }
         }

         TransformerFactory transformerFactory = TransformerFactory.newInstance();
         Transformer transformer = transformerFactory.newTransformer();
         transformer.setOutputProperty(strings[46], strings[15]);
         transformer.setOutputProperty(strings[19], "");
         DOMSource source = new DOMSource(doc);

         File xmlFile = AppInfo2.resolveFile(registriesPath, this.getFileName(ol1));
         StreamResult result = new StreamResult(xmlFile);
         transformer.transform(source, result);

      } catch (ParserConfigurationException e) {
         Log2.logger.debug(Log2.formatException(e));
      } catch (TransformerException e) {
         Log2.logger.debug(Log2.formatException(e));
      }
   }

   private void appendTextElement(Document doc, Element element, String tagName, String textValue) {
      Element child = doc.createElement(tagName);
      child.appendChild(doc.createTextNode(textValue));
      element.appendChild(child);
   }

   protected void appendEntryElement(Document doc, Element rootElement, BookInfo bn, String userName) {
      Element entryElement = doc.createElement(strings[26]);
      rootElement.appendChild(entryElement);
      entryElement.setAttribute(strings[11], bn.getName());
      entryElement.setAttribute(strings[7], bn.getFolder());
      appendTextElement(doc, entryElement, strings[1], getTitle());
      appendTextElement(doc, entryElement, strings[47], bn.getCategory());
      appendTextElement(doc, entryElement, strings[36], bn.getFilePath().toString());
      appendTextElement(doc, entryElement, strings[27], String.valueOf(bn.isEnabled()));
      appendTextElement(doc, entryElement, strings[40], bn.getFolderPath().toString());
      appendTextElement(doc, entryElement, strings[29], bn.getFormattedDate());
      if (userName == null || userName.equals("")) {
         userName = AppConfig.getInstance().getUserName();
      }
      appendTextElement(doc, entryElement, strings[12], userName);
   }
}
