package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Part of the backend stand-in ({@link StandInServer}): its data, held in memory as JSON and
 * seeded from the data files in {@code stubs/data/} (each holds some of the top-level names). The
 * server's methods read and change it one at a time.
 */
public class Store {

    private final JsonObject data = new JsonObject();

    Store(File dir) throws IOException {
        for (File file : dir.listFiles()) {
            if (!file.getName().endsWith(".json")) continue;
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (String name : part.keySet()) {
                data.add(name, part.get(name));
            }
        }
    }

    /** The top-level value of this name. */
    public JsonElement get(String name) {
        return data.get(name);
    }

    /** The list of this name (created empty when missing). */
    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first entry of the list whose {@code key} is this value, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has(key) && !item.get(key).isJsonNull() && item.get(key).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
