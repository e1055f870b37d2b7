/*
 * Holds one saved tile image together with the job, the offset stage it belongs to and the runner
 * that produced it. The constructor accepts only valid stages, baseName builds the tile's file
 * base name from the stage, and toString combines the job name, stage and base name for log
 * messages.
 */
package unnamed;

import java.awt.image.BufferedImage;

class StageOutput {
    final Item3 job;
    final Candidate stage;
    final BufferedImage image;
    final StageRunner owner;

    private static final String descriptionFormat = decode("", 30);

    /**
     * Each character is XORed with the key XORed with a position mask, and the result is interned.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        }
        return new String(chars).intern();
    }

    /**
     * The mask repeats every seven positions, so index 9 uses case 2 and returns 70.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 62;
            case 1:
                return 70;
            case 2:
                return 70;
            case 3:
                return 109;
            case 4:
                return 63;
            case 5:
                return 65;
            default:
                return 52;
        }
    }

    /**
     * An invalid stage throws IllegalArgumentException before the job, stage and image fields are
     * set.
     */
    public StageOutput(StageRunner owner, Item3 job, Candidate stage, BufferedImage image) {
        this.owner = owner;
        if (!stage.isValid()) {
            throw new IllegalArgumentException();
        }
        this.job = job;
        this.stage = stage;
        this.image = image;
    }

    /**
     * The suffix comes from a candidate rebuilt from the stage's primary and secondary values and
     * is appended to the trimmed label.
     */
    public String baseName() {
        Candidate derived = Candidate.of(stage.primary(), stage.secondary());
        return Labels.label(stage, "", false).trim() + derived.suffix();
    }

    @Override
    public String toString() {
        return String.format(descriptionFormat, job.getName(), stage, baseName());
    }
}
