/* Stand-in: the Gigya SDK's GSObject (the SDK is not on Maven Central), for 006_b2b. */
package com.gigya.socialize;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A JSON object: request parameters going out, response data coming back. */
public class GSObject {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public GSObject() {
    }

    /** Parses a JSON object; nested objects become GSObjects. */
    public GSObject(String json) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, Object> parsed = MAPPER.readValue(json, Map.class);
        for (Map.Entry<String, Object> e : parsed.entrySet()) {
            map.put(e.getKey(), wrap(e.getValue()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object wrap(Object value) {
        if (value instanceof Map) {
            GSObject o = new GSObject();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                o.map.put(e.getKey(), wrap(e.getValue()));
            }
            return o;
        }
        if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                list.set(i, wrap(list.get(i)));
            }
        }
        return value;
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    public void put(String key, boolean value) {
        map.put(key, value);
    }

    public void put(String key, GSObject value) {
        map.put(key, value);
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) throws GSKeyNotFoundException {
        if (!map.containsKey(key)) {
            throw new GSKeyNotFoundException("GSObject does not contain a value for key " + key);
        }
        return map.get(key);
    }

    public GSObject getObject(String key) throws GSKeyNotFoundException {
        Object value = get(key);
        if (!(value instanceof GSObject)) {
            throw new GSKeyNotFoundException("GSObject does not contain an object for key " + key);
        }
        return (GSObject) value;
    }

    /** The keys and values, nested GSObjects as maps (what the JSON writer and the request use). */
    Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), plain(e.getValue()));
        }
        return out;
    }

    private static Object plain(Object value) {
        if (value instanceof GSObject) {
            return ((GSObject) value).toMap();
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                out.add(plain(item));
            }
            return out;
        }
        return value;
    }

    public String toJsonString() {
        try {
            return MAPPER.writeValueAsString(toMap());
        } catch (IOException e) {
            return "{}";
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
