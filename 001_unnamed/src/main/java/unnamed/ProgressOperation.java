package unnamed;

public class ProgressOperation extends Operation {

   private double ratio;

   public void setRatio(double ratio) {
      this.ratio = ratio;
   }

   @Override
   public String describe (boolean withValue) {
      int cond = RandomSource.getFlag();

      StringBuilder sb = new StringBuilder(new Messages(texts[10]).toString() + texts[6]);

      switch (mode) {
         case DETECT:
            sb.append(new Messages(texts[15]).toString() + " ");
            if (cond != 0)
               break;
         case PROPAG:
            sb.append(new Messages(texts[16]).toString() + " ");
            if (cond != 0)
               break;
         case TEXTURING:
            sb.append(new Messages(texts[4]).toString() + " ");
      }

      String s = null;
      switch (state) {
         case DONE_SUCCESS:
            s = sb + " " + new Messages(texts[12]).toString();
            if (mode != Phase.TEXTURING) {
               String limit = String.format(texts[1], ratio);
               s += texts[14] + limit + texts[13];
            }
            break;

         case ONGOING:
            s = sb + " " + new Messages(texts[3]).toString();
            if (mode != Phase.TEXTURING) {
               String limit = String.format(texts[9], ratio);
               s += texts[8] + limit + texts[5];
            }
            if (progress > 0) {
                  int percent = (int)(progress);
                  s += texts[2] + percent + texts[0];
            }
            break;

         case DONE_FAIL:
            s = sb + " " + new Messages(texts[7]).toString() + "";
             break;
      }

      if (withValue && label != null)
         s += texts[11] + label;

      return s;
   }

   @Override
   public int getType() {
      return 2;
   }

   public ProgressOperation(RenderJob job) {
      super(job);
   }

   private static final String[] texts;

   // decodes the packed string table
   static
   {
      String[] decoded = new String[17];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0002';
      int pos = -1;
      int key = 127;
      boolean lastPart = false;
      while (true) {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int i = 0;
         do {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 69;
                  break;
               case 1:
                  mask = 118;
                  break;
               case 2:
                  mask = 82;
                  break;
               case 3:
                  mask = 95;
                  break;
               case 4:
                  mask = 6;
                  break;
               case 5:
                  mask = 66;
                  break;
               default:
                  mask = 28;
                  break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
         } while (i < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         if (lastPart)
            break;
         packed = "";
         packedLength = packed.length();
         chunkLength = '\u001a';
         pos = -1;
         key = 93;
         lastPart = true;
      }
      texts = decoded;
   }

}
