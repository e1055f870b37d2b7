package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JLabel;

public class ImageCollection {
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] table = new String[6];
        int tableIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\b';
        int offset = -1;
        parts:
        while (true) {
            int key = 32;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int partKey = key;
                boolean checkEnd;
                if (charCount <= 1) {
                    checkEnd = false;
                } else {
                    checkEnd = true;
                }
                while (true) {
                    if (checkEnd) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    table[tableIndex++] = value;
                                    if ((offset += partLength) < encodedLength) {
                                        partLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = table;
                                    break parts;
                                default:
                                    table[tableIndex++] = value;
                                    if ((offset += partLength) < encodedLength) {
                                        partLength = encoded.charAt(offset);
                                        continue parts;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    partLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            key = 81;
                            offset++;
                            part = encoded.substring(offset, offset + partLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int charKey = partKey;
                    int charIndex = position;
                    while (true) {
                        char current = chars[charIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 8;
                                break;
                            case 1:
                                mask = 44;
                                break;
                            case 2:
                                mask = 14;
                                break;
                            case 3:
                                mask = 104;
                                break;
                            case 4:
                                mask = 46;
                                break;
                            case 5:
                                mask = 86;
                                break;
                            default:
                                mask = 99;
                                break;
                        }
                        chars[charIndex] = (char) (current ^ (charKey ^ mask));
                        position++;
                        if (partKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        charKey = partKey;
                        charIndex = partKey;
                    }
                }
            }
        }
    }
    
    public void setItems(List<Item3> items) {
        this.items = items;
    }
    public List<Item3> getItems() {
        return items;
    }
    
    List<Item3> items = null;
    private List<Item3> backupItems = new ArrayList();
    List<Item3> regularItems = new ArrayList();
    List<Item3> squareItems = new ArrayList();
    private List<Item3> hiddenItems = new ArrayList();
    List<Item3> visibleItems = new ArrayList();
    List<Item3> starredItems = new ArrayList();
    List<Item3> flaggedItems = new ArrayList();
    List<Item3> indexedItems = new ArrayList();
    List<Item3> savedItems = new ArrayList();
    public int processedCount = 0;
    private File rootDirectory = null;
    JLabel statusLabel = null;
    ProgressPanel infoPanel = null;

    public ImageCollection(OptionsPanel owner, File rootDirectory, 
        JLabel statusLabel, ProgressPanel infoPanel) {
        this.owner = owner;
        this.items = null;
        this.rootDirectory = rootDirectory;
        this.statusLabel = statusLabel;
        this.infoPanel = infoPanel;
        this.items = new ArrayList();
    }

    final List<Item3> collectFiles(File directory, List<Item3> list, 
        BiConsumer<Float, Integer> consumer) {
        int[] guard = Guard.flags();
        if(consumer == null){
            consumer = (progress, size) -> {
            };
        }

        if(list == null) {
            list = new ArrayList();
        }

        File[] files = directory.listFiles(FileCollector2.FILTER);
        int count = 0;
        int length = files != null ? files.length : 0;
        if (files != null) {
            int index = 0;
            boolean checkBounds = guard == null;
            while (true) {
                if (checkBounds) {
                    if (index >= files.length) {
                        return list;
                    }
                    checkBounds = false;
                } else {
                    File child = files[index];
                    count++;
                    entry: {
                        if (child.isDirectory()) {
                            if (child.getName().toLowerCase().contains(strings[0])) {
                                break entry;
                            }
                            this.collectFiles(child, list, consumer);
                            if (guard == null) {
                                break entry;
                            }
                        }
                        list.add(new Item3(child.toPath(), null));
                        System.out.println(strings[5] + list.size());
                        consumer.accept((float) count / length, list.size());
                    }
                    index++;
                    checkBounds = true;
                }
            }
        }

        return list;
    }

    public void loadFolder(File directory) {
        int[] guard = Guard.flags();
        this.statusLabel.setText(strings[2]);
        this.statusLabel.setFont(new Font(strings[1], 
            1, 12));
        this.statusLabel.setForeground(Color.ORANGE);
        if(directory != null && directory.isDirectory()) {
            new FolderLoadTask(this, this.items, directory).execute();
            if (guard == null) {
                return;
            }
        }
        this.statusLabel.setText(strings[3]);
        this.statusLabel.setFont(new Font(strings[4], 
            1, 12));
        this.statusLabel.setForeground(Color.RED);
    }

    public void categorizeItems() {
        int[] guard = Guard.flags();
        if(this.items == null)
            return;

        this.processedCount = 0;
        this.regularItems.clear();
        this.squareItems.clear();
        this.hiddenItems.clear();
        this.visibleItems.clear();
        this.starredItems.clear();
        this.flaggedItems.clear();
        this.indexedItems.clear();
        this.savedItems.clear();
        this.owner.sourceSize = 0L;
        this.owner.sourceCount = 0;
        Iterator iterator = this.items.iterator();
        boolean checkNext = guard == null;

        while(true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return;
                }
                checkNext = false;
                continue;
            }
            Item3 item = (Item3)iterator.next();
            if(-item.getPosition().getX() == item.getPosition().getZ()) {
                this.squareItems.add(item);
                if (guard != null) {
                    this.regularItems.add(item);
                }
            } else
                this.regularItems.add(item);

            if(item.isHidden()) {
                this.hiddenItems.add(item);
                if (guard != null) {
                    this.visibleItems.add(item);
                }
            } else
                this.visibleItems.add(item);

            if(item.matches(Candidate.STARRED)) {
                this.starredItems.add(item);
            }

            if(item.matches(Candidate.FLAGGED)) {
                this.flaggedItems.add(item);
            }

            this.owner.sourceSize += item.getSize(new Candidate[]{Candidate.SOURCE} );
            checkNext = true;
            String folder = item.getDirectory(null);
            String fileName = item.getFileName();
            if(folder == null || fileName == null) {
                continue;
            }

            File file = new File(folder + fileName);
            if(file.exists()) {
                this.savedItems.add(item);
                this.owner.sourceCount = (int)((long)this.owner.sourceCount + file.length());
            }
        }

    }

    final OptionsPanel owner;
	static OptionsPanel getOwner(ImageCollection imageCollection) {
		return imageCollection.owner;
	}
}
