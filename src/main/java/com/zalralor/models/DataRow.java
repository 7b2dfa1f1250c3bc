package com.zalralor.models;

import com.zalralor.helpers.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One item of a feed: its JSON fields as strings.
 */
public class DataRow {

    private final Map<String, String> values = new HashMap<String, String>();

    public DataRow(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, json.optString(key));
        }
    }

    public static List<DataRow> fromJson(String jsonArray) throws JSONException {
        JSONArray array = new JSONArray(jsonArray);
        List<DataRow> rows = new ArrayList<DataRow>();
        for (int i = 0; i < array.length(); i++) {
            rows.add(new DataRow(array.getJSONObject(i)));
        }
        return rows;
    }

    /**
     * The value under the key that the string resource holds, or null.
     */
    public String getValue(int keyResourceId) {
        return values.get(App.get().getString(keyResourceId));
    }
}
