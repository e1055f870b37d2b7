/*
 * Stores nine numeric settings that are assigned by name and turns them into text through format
 * patterns. A static initializer builds an eleven-entry string table once, when the class loads.
 * setValue matches a name against entries 0 to 8 to pick the target field. toString and
 * formatValues use entries 9 and 10 as String.format patterns. When Numbers.getPreferencesRaw()
 * returns non-null, each matched setValue call changes exactly one field, so calls may come in any
 * order and the last value assigned to a field is the one kept.
 */
package unnamed;

class AdjustmentParams {
    double brightness;
    double contrast;
    double saturation;
    double hue;
    double left;
    double top;
    double right;
    int width;
    int height;
    /**
     * Filled only by the static initializer. Indices 0 to 8 are the names setValue compares
     * against, and 9 and 10 are the format patterns used by toString and formatValues.
     */
    private static final String[] keys;

    static {
        String[] decoded = new String[11];
        int count = 0;
        // Chunks are read in sequence: the char at the current position gives the next chunk's
        // length, and the first chunk's length is held in chunkLength instead.
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\t';
        int position = -1;
        outer: while (true) {
            // The first pass uses key 89. The second pass switches to key 40 further down.
            int key = 89;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int index = 0;
                int end = chars.length;
                int chunkKey = key;
                boolean checkEnd = chars.length > 1;
                while (true) {
                    if (checkEnd) {
                        if (end <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    // Stage 0 is the second pass. Once its data is used up, the
                                    // filled array is published to keys and the initializer leaves
                                    // the outer loop.
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    keys = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    // This is the first pass: step past the chunk, read the next
                                    // length char and restart the outer loop, until dataLength is
                                    // reached.
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    // first part done, continue with the second one
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0012';
                                    position = -1;
                                    break;
                            }
                            // Restarts chunk reading at the front of the second data string with
                            // key 40. Setting stage to 0 sends its results through the case 0
                            // branch.
                            key = 40;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    char[] target = chars;
                    int targetIndex = index;
                    int mixKey = chunkKey;
                    while (true) {
                        int mask;
                        // The mask cycles through seven values by character position, and each
                        // char is XORed with key ^ mask. For example, index 8 gives 8 % 7 = 1, so
                        // the mask is 31, and in the first pass the char is XORed with 89 ^ 31 =
                        // 70.
                        switch (index % 7) {
                            case 0:
                                mask = 122;
                                break;
                            case 1:
                                mask = 31;
                                break;
                            case 2:
                                mask = 83;
                                break;
                            case 3:
                                mask = 40;
                                break;
                            case 4:
                                mask = 105;
                                break;
                            case 5:
                                mask = 89;
                                break;
                            default:
                                mask = 125;
                                break;
                        }
                        target[targetIndex] = (char) (target[targetIndex] ^ (mixKey ^ mask));
                        index++;
                        // A non-zero key changes one char per step and then returns to the end
                        // check, so the chunk is walked left to right exactly once.
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        mixKey = chunkKey;
                        target = chars;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * Dispatches on name.hashCode() and then confirms with equals, so a name that only shares a
     * hash, or any unknown name, returns with no change. A null name throws from hashCode. Field
     * mapping: keys[8] sets brightness, 5 contrast, 4 saturation, 0 hue, 2 left, 1 top, 7 right, 6
     * width, 3 height.
     */
    public void setValue(String name, Number value) {
        Preferences[] guard = Numbers.getPreferencesRaw();
        // The labeled blocks close in reverse order. Breaking out of toSaturation lands on the
        // saturation assignment, toHue on hue, and so on down to toWidth on width. A plain break
        // from the switch lands on contrast.
        toWidth: {
            toRight: {
                toTop: {
                    toLeft: {
                        toHue: {
                            toSaturation: {
                                switch (name.hashCode()) {
                                    case -1815290480:
                                        if (!name.equals(keys[8])) {
                                            return;
                                        }
                                        this.brightness = value.doubleValue();
                                        // With a non-null preferences result this returns right
                                        // after brightness, like every later assignment in the
                                        // chain.
                                        if (guard == null) {
                                            break;
                                        }
                                        return;
                                    case -1815290479:
                                        if (!name.equals(keys[5])) {
                                            return;
                                        }
                                        break;
                                    case -1815290478:
                                        if (!name.equals(keys[4])) {
                                            return;
                                        }
                                        break toSaturation;
                                    case -855241956:
                                        if (!name.equals(keys[3])) {
                                            return;
                                        }
                                        // Height and width take intValue, which drops any
                                        // fraction. For example, 12.9 is stored as 12.
                                        this.height = value.intValue();
                                        return;
                                    case -628837842:
                                        if (!name.equals(keys[2])) {
                                            return;
                                        }
                                        break toLeft;
                                    case 23238424:
                                        if (!name.equals(keys[6])) {
                                            return;
                                        }
                                        break toWidth;
                                    case 499324979:
                                        if (!name.equals(keys[0])) {
                                            return;
                                        }
                                        break toHue;
                                    case 1267455328:
                                        if (!name.equals(keys[1])) {
                                            return;
                                        }
                                        break toTop;
                                    case 1980394077:
                                        if (!name.equals(keys[7])) {
                                            return;
                                        }
                                        break toRight;
                                    default:
                                        return;
                                }
                                // This is the target of a plain switch break, reached only by the
                                // keys[5] case when preferences are present.
                                this.contrast = value.doubleValue();
                                if (guard != null) {
                                    return;
                                }
                            }
                            this.saturation = value.doubleValue();
                            if (guard != null) {
                                return;
                            }
                        }
                        this.hue = value.doubleValue();
                        if (guard != null) {
                            return;
                        }
                    }
                    this.left = value.doubleValue();
                    if (guard != null) {
                        return;
                    }
                }
                this.top = value.doubleValue();
                if (guard != null) {
                    return;
                }
            }
            this.right = value.doubleValue();
            if (guard != null) {
                return;
            }
        }
        // Reached through break toWidth. intValue truncates here just as it does for height.
        this.width = value.intValue();
        if (guard != null) {
            return;
        }
        this.height = value.intValue();
    }

    @Override
    public String toString() {
        // The pattern in keys[9] receives height, width and hue, in that order, so its
        // placeholders must match two ints followed by a double.
        return String.format(AdjustmentParams.keys[9], this.height, this.width, this.hue);
    }

    public String formatValues() {
        // Left, top and right are cast to int, which truncates toward zero (for example, -3.7
        // prints as -3). Brightness, contrast, saturation and hue pass as doubles, so keys[10]
        // needs seven matching placeholders.
        return String.format(AdjustmentParams.keys[10], this.brightness, this.contrast, this.saturation, this.hue, (int) this.left, (int) this.top, (int) this.right).replace("", "");
    }
}
