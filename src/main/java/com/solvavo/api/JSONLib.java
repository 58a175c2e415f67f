/*
 * Implements the Lua-facing json namespace: parse turns JSON text into nested LuaTable values, and
 * stringify hands a table to JSONUtil. Parsing is a hand-written recursive descent over a
 * JSONString cursor, which has already stripped the whitespace outside quotes. parseJSONString
 * picks parseForHash or parseForArray from the first character, and each of them recurses into the
 * other for nested containers. Objects fill a table's map part through setTable, and arrays fill
 * its list vector in order. Each opened container pushes onto the shared tokenStack and its close
 * pops it. The end checks swallow one trailing comma, so callers resume at the next key or
 * element.
 */
package com.solvavo.api;

import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.util.JSONUtil;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONLib implements Library {


    public String[] getMethods () {
        return methods;
    }
    public String getNameSpace () {
        return "json";
    }
    /**
     * Position in this array is the index execute dispatches on, so parse must stay at 0 and
     * stringify at 1.
     */
    public static final String[] methods ={"parse", "stringify"};
    public final Object[] execute (int index, Object[] params) {
        Object[] ret = null;
        switch (index) {
            case 0:ret = parse(params);break;
            case 1:ret = stringify(params);break;
            // Any other index leaves ret null, so the caller gets null rather than an error.
            default:break;
        }
        return ret;
    }
    /**
     * Shared by every parse on this instance and never reset: '{' or '[' pushes and the matching
     * close pops, so a complete, well-formed input leaves the size where it started.
     */
    public Stack tokenStack = new Stack();

    public Object[] stringify(Object[] params) {
        String ret = "";
        // Anything but exactly one LuaTable argument yields an empty string rather than an error.
        if(params!= null && params.length == 1 && params[0] instanceof LuaTable) {
            ret = JSONUtil.convertLuaTableToJSON((LuaTable)params[0]);
        }
        return new Object[] {ret};
    }
    /*
    * @params params[0] : JSONString
    */
    public Object[] parse(Object[] params){
        // A non-String first argument throws ClassCastException, and a null or empty params array
        // throws before parsing starts.
        String source = (String)params[0];
        // The constructor compacts whitespace outside quotes, so the parsers below never see
        // blanks between tokens.
        JSONString jsonString = new JSONString(source);
        LuaTable table = parseJSONString(jsonString);
        return new Object[]{table};
    }

    public LuaTable parseJSONString (JSONString jsonString) {
        LuaTable table = new LuaTable();
        // Only the first character is inspected and then pushed back, so the chosen parser
        // re-reads its own opening bracket; empty input reads char 0 and lands in the error
        // branch.
        char c = jsonString.next();
        switch (c) {
        case '{':
            jsonString.back();
            table = parseForHash(jsonString);
            break;
        case '[':
            jsonString.back();
            table = parseForArray(jsonString);
            break;
        default:
            throw new KonyError(ErrorCodes.INVALID_INPUT);
        }
        return table;
    }

    private LuaTable parseForHash(JSONString jsonString){
        LuaTable table = new LuaTable();
        tokenStack.push("{");
        char c = jsonString.next();
        String key;
        if (c != '{') {
            throw new KonyError(ErrorCodes.INVALID_INPUT);
        }
        // '{}' returns at once, and a comma right after it is consumed; in '[{},1]' the enclosing
        // array's end check then reads '1' and backs over it.
        c = jsonString.next();
        if(c == '}'){
            if (jsonString.more()) {
                c = jsonString.next();
                if (c != ',') {
                    jsonString.back();
                }
            }
            tokenStack.pop();
            return table;
        }
        // Un-reads the first key character so nextTo sees the whole quoted key.
        jsonString.back();
        do {
            // The key is everything up to the first ':' outside quotes. Surrounding quotes are
            // stripped and escapes decoded. An empty key makes removeQuotes throw.
            key =jsonString.nextTo(":");
            key = removeQuotes(key);
            // Consumes the ':' that nextTo stopped in front of.
            jsonString.next();
            c = jsonString.next();
            // Input that ends after a key or its ':' returns the table built so far without
            // popping tokenStack.
            if (c == 0) {
                return table;
            }else if(c == '{'){
                jsonString.back();
                table.setTable(key, parseForHash(jsonString));
                // The nested parse already ate its own '}' and one following comma, so this reads
                // either this object's '}' or the first character of the next key; in
                // '{"a":{"b":1},"c":2}' it reads the quote of "c".
                if(checkForHashEnd(jsonString)){
                    return table;
                }
                // Puts back the key character that checkForHashEnd just read.
                jsonString.back();
            }else if (c == '[') {
                jsonString.back();
                table.setTable(key, parseForArray(jsonString));
                if (checkForHashEnd(jsonString)) {
                    return table;
                }
                jsonString.back();
            } else {
                jsonString.back();
                // A scalar value runs to the first ',' or '}' outside quotes, so '1,"c":2}' yields
                // "1" with the cursor on ','.
                String value = jsonString.nextTo(",}");
                Object obj = getLuaObject(value);
                if (obj != null) {
                    table.setTable(key,obj);
                }else{
                    /*In case of  "error":} ; the parser wont add the key and so is handled here*/
                    table.setTable(key,"");
                }
                // Here a ',' read by the check is meant to be consumed, so no back() follows and
                // the loop starts on the next key.
                if(checkForHashEnd(jsonString)){
                    return table;
                }
            }
        } while (true);
    }

    /**
     * Mirrors parseForHash, but it has no keys and appends each value to table.list in source
     * order.
     */
    private LuaTable parseForArray(JSONString jsonString){
        LuaTable table = new LuaTable();
        tokenStack.push("[");
        char c = jsonString.next();
        if (c != '[') {
            throw new KonyError(ErrorCodes.INVALID_INPUT);
        }
        c = jsonString.next();
        if(c == ']'){
            if (jsonString.more()) {
                c = jsonString.next();
                if (c != ',') {
                    jsonString.back();
                }
            }
            tokenStack.pop();
            return table;
        }
        jsonString.back();
        do {
            c = jsonString.next();
            if (c == 0) {
                return table;
            }else if(c == '{'){
                jsonString.back();
                table.list.addElement(parseForHash(jsonString));
                if(checkForArrayEnd(jsonString)){
                    return table;
                }
                // As in parseForHash, the nested parse consumed its close and one comma, so the
                // character just read belongs to the next element.
                jsonString.back();
            }else if (c == '[') {
                jsonString.back();
                table.list.addElement(parseForArray(jsonString));
                if (checkForArrayEnd(jsonString)) {
                    return table;
                }
            jsonString.back();
            } else {
                jsonString.back();
                String value = jsonString.nextTo(",]");
                Object obj = getLuaObject(value);
                // Empty slots are dropped rather than stored, so '[1,,2]' gives the list 1.0, 2.0.
                if (obj != null) {
                    table.list.addElement(obj);
                }
                if(checkForArrayEnd(jsonString)){
                    return table;
                }
            }
        } while (true);
    }

    /**
     * Always consumes one character. On '}' it pops tokenStack, eats at most one following comma
     * and returns true. Otherwise it returns false with that character already read, and the
     * caller decides whether to back() over it.
     */
    private boolean checkForHashEnd (JSONString jsonString) {
        char c = jsonString.next();
        if (c == '}') {
            tokenStack.pop();
            /* Skip a trailing ',' */
            if (jsonString.more()) {
                c = jsonString.next();
                if (c != ',') {
                    jsonString.back();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same contract as checkForHashEnd, with ']' as the closing character.
     */
    private boolean checkForArrayEnd (JSONString jsonString) {
        char c = jsonString.next();
        if (c == ']') {
            tokenStack.pop();
            /* Skip a trailing ',' */
            if (jsonString.more()) {
                c = jsonString.next();
                if (c != ',') {
                    jsonString.back();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Turns a scalar token into a Lua value. An empty token gives null so callers can skip it, and
     * true/false become Boolean. The bare word nil becomes LuaNil.nil, numeric text becomes a
     * Double (3 becomes 3.0), and anything else goes through removeQuotes.
     */
    private Object getLuaObject(String token) {
        token = token.trim();
        if (token.equals("")) {
            return null;
        }
        if (token.equals("true")) {
            return Boolean.TRUE;
        }else if(token.equals("false")){
            return Boolean.FALSE;
        }
        if (token.equals("nil")) {
            return LuaNil.nil;
        }
        // parseDouble also accepts forms such as 1e3, Infinity and NaN, which therefore become
        // numbers. A quoted token like "12" makes it throw, so it comes back from the catch as the
        // string 12. The word null is not special-cased and is returned as that four-letter
        // string.
        try{
            /* Check if it is number*/
            double d = Double.parseDouble(token);
            /*Check if this is String which is numeric*/
            if(token.charAt(0) == '"' && token.charAt(token.length()-1) == '\"') {
                return removeQuotes(token);
            }
            return new Double(d);
        }catch(NumberFormatException ex){
            return removeQuotes(token);
        }
    }
    /**
     * Strips the quotes and decodes the escapes only when both the first and last char are '"'.
     * str must be non-empty or charAt throws.
     */
    private String removeQuotes(String str){
        // For example, with "a\tb" the leading quote is dropped and nextString reads to the
        // closing quote, turning the escape into a real tab; a malformed escape becomes an
        // invalid-input error.
        if(str.charAt(0) == '"' && str.charAt(str.length()-1) == '\"') {
            try {
                return new JSONTokener(str.substring(1)).nextString('"');
            } catch (JSONException e) {
                throw new KonyError(ErrorCodes.INVALID_INPUT);
            }
        }
        // Unquoted text such as abc is returned unchanged.
        return str;
    }

    /**
     * Dumps a table to standard output, recursing into nested tables with a deeper indent; map
     * entries come out in Hashtable enumeration order, which need not match insertion order.
     */
    private static void printTable (String indent, LuaTable table) {
        System.out.println(indent+"Printing Table :");
        Hashtable htbl = table.map;
        if (htbl != null && !htbl.isEmpty()) {
            Enumeration enu = htbl.keys();
            System.out.println(indent+"Printing Map part of Table :");
            while (enu.hasMoreElements()) {
                Object obj = enu.nextElement();
                Object value = htbl.get(obj);
                if (value instanceof LuaTable) {
                    System.out.println(indent+" Key : " + obj);
                    printTable(indent+"\t",(LuaTable)value);
                    continue;
                }
                System.out.println(indent+" Key : " + obj + " Value : "+value);
            }
        }
        Vector lst = table.list;
        if (lst != null && lst.size() != 0) {
            System.out.println(indent+"Printing List part of Table :");
            for (int i=0;i<lst.size();i++) {
                Object obj = lst.elementAt(i);
                if (obj instanceof LuaTable) {
                    printTable(indent+" \t", (LuaTable)obj);
                } else {
                    System.out.println(indent+" Value : " + obj);
                }
            }
        }
    }

    /**
     * Copies only the map part of a table into a JSONObject and returns its text. The list part is
     * ignored, and every key and value is cast to String, so a number, boolean or nested table in
     * the map throws ClassCastException.
     */
    public Object[] parseLUAToJSON(Object[] params) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        LuaTable table = (LuaTable)params[0];

        String key = null;
        String val = null;
        Enumeration enu = table.map.keys();
        while (enu.hasMoreElements()) {
            key = (String)enu.nextElement();
            val = (String)table.map.get(key);
            jsonObject.put(key, val);
            }
        return new Object[]{jsonObject.toString()};
        }

    /**
     * Parses one JSON object with org.json and puts each top-level key into the map part with the
     * string getString returns for its value; nested objects and arrays are not turned into
     * tables, and text that is not an object throws JSONException.
     */
    public Object[] parseJSONtoLUA(Object[] params) throws JSONException {
        JSONObject jsonObjectTemp = new JSONObject((String)params[0]);
        String key = null;
        String val = null;
        LuaTable table = new LuaTable();
        Iterator jIterator = jsonObjectTemp.keys();
        while (jIterator.hasNext()) {
            key = (String) jIterator.next();
            val = jsonObjectTemp.getString(key);
            table.map.put(key,val);
        }
        return new Object[]{table};
    }
}
