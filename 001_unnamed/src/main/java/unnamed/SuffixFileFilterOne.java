/*
 * Supplies a FileFilter that accepts every directory and any file whose lowercased name ends with
 * a suffix built once at class load; accept only reads that shared constant, so instances hold no
 * state.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories and files with a fixed suffix.
 * @see FileFilter
 */
class SuffixFileFilterOne implements FileFilter {
    private final static String suffix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask choice cycles every seven characters, so index 9 takes case 2 because 9 % 7
            // is 2.
            switch (index % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (106 ^ mask));
            index++;
        } while (index < chars.length);
        suffix = new String(chars).intern();
    }
    
    @Override
    public boolean accept(File file) {
        // Any directory passes whatever its name; lowercasing the file name lets upper-case names
        // match a lower-case suffix.
        if (file.isDirectory() || file.getName().toLowerCase().endsWith(suffix)) {
            return true;
        }
        return false;
    }

}
