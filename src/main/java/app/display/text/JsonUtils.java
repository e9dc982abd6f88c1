/*
 * Thin wrappers over Gson that turn objects into JSON and back. Input to the parsers may be a JSON
 * string or any object, such as a Map, which is first converted to a JSON tree and then bound to
 * the target type. Each call builds a new Gson; failures are printed and give an empty string or
 * null.
 */
package app.display.text;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Json解析类
 */
public class JsonUtils {


    /**
     * 对象转JSON
     */
    public static String toJson(Object object) {
        // A serialization failure returns the empty string, not null.
        String json = "";
        try {
            json = new Gson().toJson(object);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * JSON转Object,支持集合类对象解析
     *
     * @param json JSON字符串或对象
     * @param type 集合类型
     * @return 解析完成的对象
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonList(Object json, Type type) {
        List<T> list = null;
        try {

            Gson gson = new Gson();
            if (json instanceof  String) {
                // The type should be a full generic Type for the list, such as one from TypeToken,
                // because the result is an unchecked cast to List<T>.
                list = gson.fromJson((String) json, type);

            } else {
                // Non-string input goes through toJsonTree first, so a Map or another bean can be
                // re-bound to the requested type.
                JsonElement je = gson.toJsonTree(json);
                list = gson.fromJson(je, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * JSON转指定类型
     *
     * @param json JSON字符串或对象
     * @return 解析完成的对象
     */
    public static <T> T fromJson(Object json, Class<T> clazz) {
        T object = null;
        try {
            Gson gson = new Gson();
            if (json instanceof  String) {
                object = gson.fromJson((String) json, clazz);
            } else {
                JsonElement je = gson.toJsonTree(json);
                object = gson.fromJson(je, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
