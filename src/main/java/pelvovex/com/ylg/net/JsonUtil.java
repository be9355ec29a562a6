/*
 * Converts JSON text to objects through one shared Gson instance. The Type overloads serve generic
 * targets, and jsonCastToObject only delegates to toBean.
 */
package pelvovex.com.ylg.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T toBean(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T jsonCastToObject(String json, Type type) {
        return toBean(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
