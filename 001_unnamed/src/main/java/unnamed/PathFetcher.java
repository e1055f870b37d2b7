/*
 * Reads files from the local file system, keyed by Path. It reports itself as not cacheable, so
 * createLoader wraps it in a DirectDataLoader. fetch opens the file at once and returns an already
 * completed future rather than doing the work asynchronously.
 */
package unnamed;

import annotations.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public class PathFetcher implements DataFetcher<Path> {

   @Override
   public boolean isCacheable() {
      return false;
   }

   @Override
   public Class<Path> getKeyType() {
      return Path.class;
   }

   @Override
   public boolean exists2(@NonNull Path key) {
      // toFile only works for paths of the default file system; other paths throw
      // UnsupportedOperationException.
      return key.toFile().exists();
   }

   @Override
   public String describe(@NonNull Path key) {
      return texts[1].concat(key.toString());
   }

   @Override
   public CompletableFuture<InputStream> fetch(@NonNull Path key) throws FetchException {
      // A missing file is reported by throwing FetchException directly, while an error opening an
      // existing file, such as one removed after this check, comes back as a failed future;
      // callers must handle both.
      if (!exists2(key))
         throw new FetchException(texts[0], this, key);
      else
         try {
            return CompletableFuture.completedFuture(Files.newInputStream(key));
         } catch (IOException exception) {
            return CompletableFuture.failedFuture(exception);
         }
   }


   /**
    * texts[0] is the missing-file message and texts[1] the prefix joined to the path in describe.
    */
   private static final String[] texts = new String[2];

   static {
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char chunkLength = '\f';
      int offset = -1;
      while (true) {
         offset += 1;
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int position = 0;
         // the first character is decoded before the length is checked
         do {
            chars[position] = (char) (chars[position] ^ (106 ^ switch (position % 7) {
               case 0 -> 117;
               case 1 -> 108;
               case 2 -> 28;
               case 3 -> 13;
               case 4 -> 40;
               case 5 -> 23;
               default -> 105;
            }));
            position++;
         } while (position < chars.length);
         texts[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset >= length) break;
         chunkLength = encoded.charAt(offset);
      }
   }
}
