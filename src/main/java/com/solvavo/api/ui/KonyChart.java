/*
 * Turns Lua tables into JSON text for a chart widget and stores the result in its property table.
 * The constructor converts the data table into a masterdata array, setTable rewrites xaxis and
 * yaxis tables into JSON strings, and getTable("meta") joins both axes into one JSON string.
 * convertMapToJsonObject is the shared converter, and it encodes nested tables as JSON strings
 * rather than as nested objects.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KonyChart extends KonyServerWidget {

    static Logger logger = LogFactory.getLogger(KonyChart.class);

    private static final String XAXIS = "xaxis";

    private static final String YAXIS = "yaxis";

    private static final String MASTERDATA = "masterdata";

    public KonyChart() {
        super(0, 10);
    }

    /**
     * Reads args as id, skin, focus skin, data table, visibility, weight and an optional table of
     * extra properties.
     */
    public KonyChart(Object[] args) {
        super(0, 10);
        this.setTable("id", args[0]);
        this.setTable("skin", args[1]);
        this.setTable("onfocusskin", args[2]);

        if (args[3] != LuaNil.nil) {
            LuaTable data = (LuaTable) args[3];
            // A JSON error is logged, and the chart is left without a data property instead of
            // failing construction.
            try {
                JSONObject json = convertDataToJSONObject(data);
                this.setTable("data", json);
            } catch (org.json.JSONException ex) {
                logger.error("Error while setting Chart data", ex);
            }
        }

        this.setTable(constants.ISVISIBLE, args[4]);
        this.setTable(constants.CONTAINER_WEIGHT, args[5]);
        this.setTable("wType", getWidgetType());

        if (args.length > 6 && args[6] != LuaNil.nil) {
            if (KonyLogger.debug) {
                logger.debug("Adding the platform specific properties");
            }
            LuaTable platformSpecificProperties = (LuaTable) args[6];
            // These entries go straight into the map and bypass setTable, so an xaxis or yaxis
            // given here stays a Lua table rather than JSON text.
            this.map.putAll(platformSpecificProperties.map);
        }
    }

    /**
     * Only LuaTable entries in the list part become masterdata items, and other values are
     * dropped; a list of two tables gives {"masterdata":[{...},{...}]}.
     */
    private JSONObject convertDataToJSONObject(LuaTable data) throws org.json.JSONException {
        JSONObject jsdata = new JSONObject();

        // masterdata
        JSONArray jsArr = new JSONArray();

        for (Object obj : data.list) {
            if (obj instanceof LuaTable) {
                LuaTable innerData = (LuaTable) obj;
                JSONObject json = convertMapToJsonObject(innerData.map);
                jsArr.put(json);
            }
        }
        jsdata.put(MASTERDATA, jsArr);
        return jsdata;
    }

    private JSONObject convertMapToJsonObject(Hashtable map) throws org.json.JSONException {
        Set<Map.Entry> entrySet = map.entrySet();
        JSONObject json = new JSONObject();
        String key = null;
        for (Map.Entry entry : entrySet) {
            key = (String) entry.getKey();
            // A nested table with hash entries becomes an object string, and one with only list
            // entries becomes an array string whose table elements are objects or arrays by the
            // same test. A table with neither is left out of the result.
            if (entry.getValue() instanceof LuaTable) {
                LuaTable val = (LuaTable) entry.getValue();
                if (val.map.size() > 0) {
                    JSONObject obj = new JSONObject(val.map);
                    // The stored value is the serialized text, so a nested table {min=0} is kept
                    // as the string {"min":0} and not as a nested object.
                    json.put(key, obj.toString());
                } else if (val.list.size() > 0) {
                    JSONArray arr = new JSONArray();
                    for (Object coordinates : val.list) {
                        if (coordinates instanceof LuaTable) {
                            LuaTable xycoordinates = (LuaTable) coordinates;
                            arr.put(xycoordinates.map.size() > 0 ? new JSONObject(xycoordinates.map) : new JSONArray(xycoordinates.list));
                        } else {
                            arr.put(coordinates);
                        }
                    }
                    json.put(key, arr.toString());
                }
            } else {
                json.put(key, entry.getValue());
            }
        }
        return json;
    }

    public void setValue(Object arg) {
        // Calls the parent directly, so the value is stored as given with no masterdata
        // conversion.
        super.setTable("data", arg);
    }

    public void setTable(Object key, Object value) {
        if (XAXIS.equals(key) || YAXIS.equals(key)) {
            // A non-table axis value is ignored, leaving any earlier axis in place.
            if (value instanceof LuaTable) {
                LuaTable axis = (LuaTable) value;
                try {
                    JSONObject json = convertMapToJsonObject(axis.map);
                    super.setTable(key, json.toString());
                } catch (JSONException ex) {
                    logger.error("Error while setting XAxis/YAxis", ex);
                }
            }
        } else {
            super.setTable(key,value);
        }
    }

    public Object getTable(Object key) {
        if ("meta".equals(key)) {
            JSONObject json = new JSONObject();
            try {
                // These read the stored JSON strings; an axis that was never set is null, and
                // org.json's put drops that key.
                json.put(XAXIS, this.getTable(XAXIS));
                json.put(YAXIS, this.getTable(YAXIS));
                return json.toString();
            } catch (JSONException ex) {
                // On error the lookup falls through to the ordinary "meta" property.
                logger.error("Error while getting XAxis/YAxis", ex);
            }
        }
        return super.getTable(key);
    }

    public String getWidgetType() {
        return "Chart";
    }

}
