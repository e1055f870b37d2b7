package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import lombok.Getter;

public class JobReport implements JsonSerializable {

    private static final String[] strings;

    private static final String countKey;
    private static final String itemsKey;

    static {
        String[] decoded = new String[4];
        int next = decodeBlock("", '\u0007', 52, decoded, 0);
        decodeBlock("", '\u0007', 117, decoded, next);
        strings = decoded;
        itemsKey = strings[3];
        countKey = strings[0];
    }

    // Each part of a block is preceded by its length character; the first length is passed in.
    private static int decodeBlock(String block, int firstLength, int key, String[] dest, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            dest[index++] = decode(block.substring(position, position + length), key);
            position += length;
            if (position >= block.length()) {
                return index;
            }
            length = block.charAt(position++);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 86;
            case 1:
                return 100;
            case 2:
                return 7;
            case 3:
                return 5;
            case 4:
                return 54;
            case 5:
                return 121;
            default:
                return 84;
        }
    }

    @Getter
    @NonNull
    private int count;

    @Getter
    @NonNull
    private List<Item2> items;

    public JobReport() {
        count = -1;
        items = new ArrayList<>();
    }

    public JobReport(int count, List<Item2> items) {
        this.count = count;
        this.items = items;
    }

    @Override
    public boolean writeJson(JsonObjectBuilder dest) {
        Item2.flags();
        dest.add(countKey, count);

        JsonArrayBuilder itemsBuilder = Json.createArrayBuilder();
        for (Item2 item : items) {
            JsonObjectBuilder itemBuilder = Json.createObjectBuilder();
            item.writeJson(itemBuilder);
            itemsBuilder.add(itemBuilder);
        }
        JsonArray itemsArray = itemsBuilder.build();
        dest.add(itemsKey, itemsArray);

        return true;
    }

    @Override
    public boolean readJson(JsonObject src) {
        count = src.getInt(strings[2]);

        Item2.flags();
        JsonArray jsonArray = src.getJsonArray(strings[1]);
        items = new ArrayList<>(jsonArray.size());
        for (JsonObject jsonObject : jsonArray.getValuesAs(JsonObject.class)) {
            Item2 item = new Item2();
            item.readJson(jsonObject);
            items.add(item);
        }

        return false;
    }

}
