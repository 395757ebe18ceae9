package com.dralalia.xldutils.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads members of a Gson JsonObject with defaults: a null object, a missing member, a JSON null
 * or a value of another type gives the default.
 */
public class JsonUtils {

    private final JsonObject object;

    public JsonUtils(JsonObject object) {
        this.object = object;
    }

    private JsonElement get(String key) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    /** The member as text, "" when missing. */
    public String optString(String key) {
        JsonElement element = get(key);
        if (element == null) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int def) {
        try {
            JsonElement element = get(key);
            return element == null ? def : element.getAsInt();
        } catch (RuntimeException e) {
            return def;
        }
    }

    public long optLong(String key, long def) {
        try {
            JsonElement element = get(key);
            return element == null ? def : element.getAsLong();
        } catch (RuntimeException e) {
            return def;
        }
    }

    public double optDouble(String key, double def) {
        try {
            JsonElement element = get(key);
            return element == null ? def : element.getAsDouble();
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The member when it is an object, else null. */
    public JsonObject optJsonObject(String key) {
        JsonElement element = get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
