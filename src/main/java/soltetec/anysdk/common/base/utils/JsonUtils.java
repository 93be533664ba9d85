package soltetec.anysdk.common.base.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Turns JSON object text into a map whose values are all text, as the bridge and the channel
     * read them: 600 and "600" both give "600", a nested object or array its JSON text, and null
     * stays null. Text that is not a JSON object gives an empty map.
     */
    public static HashMap<String, Object> jsonStrToMap(String jsonStr) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(jsonStr);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? null : String.valueOf(value));
            }
        } catch (JSONException e) {
            LogUtils.e("jsonStrToMap: " + e.getMessage());
        }
        return map;
    }
}
