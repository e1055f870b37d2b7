/*
 * Listens to an ImageIO reader. Main-image progress is scaled and forwarded to the owning job's
 * reportProgress for the target worker, and the read can optionally be stopped at the first
 * report. Sequence, thumbnail and abort events are only logged. Log texts come from a static table
 * that the class initializer fills once, and each callback uses fixed slots of that table.
 */
package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

class ImageProgressLogger implements IIOReadProgressListener {
   final ExportJob2 owner;
   private final float scale;
   private final BaseWorker target;
   private final boolean abortOnProgress;
   private final ImageReader reader;
   /**
    * Holds eleven entries, filled in order by the two unpack calls and indexed directly by the
    * callbacks.
    */
   private static final String[] messages;

   static {
      String[] decoded = new String[11];
      // unpack returns the next free slot, so the second chain continues exactly where the first
      // one stopped.
      int count = unpack("", 4, 31, decoded, 0);
      unpack("", 2, 119, decoded, count);
      messages = decoded;
   }

   // The packed text is a chain of segments; each later segment is preceded by a char holding its length.
   private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
      int length = packed.length();
      int segmentLength = firstLength;
      // Starting at -1 lets the increment at the top of the loop land on 0 for the first segment
      // and step over each length char after that. With firstLength 4, chars 0-3 form segment one,
      // char 4 holds the next length n, and chars 5 to 4+n form segment two.
      int pos = -1;
      while (true) {
         pos++;
         out[count++] = unmask(packed.substring(pos, pos + segmentLength), key);
         pos += segmentLength;
         if (pos >= length) {
            return count;
         }
         segmentLength = packed.charAt(pos);
      }
   }

   // Reverses the rotating XOR mask applied to each segment.
   private static String unmask(String segment, int key) {
      char[] chars = segment.toCharArray();
      int index = 0;
      do {
         int mask;
         // The mask repeats every seven chars and is combined with the per-call key. For example,
         // index 8 uses slot 1, so that char is XORed with key ^ 108. XOR undoes itself, so this
         // same step restores the text.
         switch (index % 7) {
            case 0:
               mask = 125;
               break;
            case 1:
               mask = 108;
               break;
            case 2:
               mask = 67;
               break;
            case 3:
               mask = 79;
               break;
            case 4:
               mask = 83;
               break;
            case 5:
               mask = 68;
               break;
            default:
               mask = 94;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   ImageProgressLogger(ExportJob2 owner, float scale, BaseWorker target, boolean abortOnProgress, ImageReader reader) {
      this.owner = owner;
      this.scale = scale;
      this.target = target;
      this.abortOnProgress = abortOnProgress;
      this.reader = reader;
   }

   @Override
   public void imageComplete(ImageReader source) {
   }

   @Override
   public void imageProgress(ImageReader source, float percentageDone) {
      // ImageIO reports percentageDone from 0 to 100, so a scale of 0.5 turns 50 into 25.
      // progressState is read from the owner on every call.
      this.owner.reportProgress(this.target, true, this.owner.progressState, percentageDone * this.scale, messages[10]);
      // abort only sets a request that the reader checks while it reads, so the read ends early
      // once the first progress report has gone out.
      if (this.abortOnProgress) {
         this.reader.abort();
      }

   }

   @Override
   public void imageStarted(ImageReader source, int imageIndex) {
   }

   @Override
   public void readAborted(ImageReader source) {
      Log.logger.info(messages[5] + source);
   }

   @Override
   public void sequenceComplete(ImageReader source) {
      Log.logger.info(messages[3] + source);
   }

   @Override
   public void sequenceStarted(ImageReader source, int minIndex) {
      Log.logger.info(messages[8] + source + messages[9] + minIndex);
   }

   @Override
   public void thumbnailComplete(ImageReader source) {
      Log.logger.info(messages[4] + source);
   }

   @Override
   public void thumbnailProgress(ImageReader source, float percentageDone) {
      Log.logger.info(messages[6] + source + messages[7] + percentageDone + "");
   }

   @Override
   public void thumbnailStarted(ImageReader source, final int imageIndex, final int thumbnailIndex) {
      // The message is assembled as: prefix, source, thumbnail index, then image index.
      Log.logger.info(new StringBuilder().append(messages[1]).append(source).append(messages[2]).append(thumbnailIndex).append(messages[0]).append(imageIndex).toString());
   }
}
