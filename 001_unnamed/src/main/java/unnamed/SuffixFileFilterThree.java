/*
 * Supplies a FileFilter that passes all directories and any file whose lowercased name ends with a
 * suffix rebuilt once in the static initializer; accept shares that one constant across instances
 * and keeps no other state.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories and files with a fixed suffix.
 * @see FileFilter
 */
class SuffixFileFilterThree implements FileFilter {
    private final static String suffix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // Masks repeat with period seven, so for example index 12 uses case 5 because 12 % 7
            // is 5.
            switch (index % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (95 ^ mask));
            index++;
        } while (index < chars.length);
        suffix = new String(chars).intern();
    }
    
    @Override
    public boolean accept(File file) {
        // A directory is accepted regardless of name; for files the comparison runs on the
        // lowercased name, so mixed-case names still match a lower-case suffix.
        if (file.isDirectory() || file.getName().toLowerCase().endsWith(suffix)) {
            return true;
        }
        return false;
    }

}
