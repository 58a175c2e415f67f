/*
 * Manual harness for the parser: main reads the first line of a fixed file and parses it with
 * parseJSONString. It then prints the size of tokenStack, which is 0 after a complete object or
 * array, and dumps the resulting table. Any exception, whether from opening the file or from
 * parsing, is printed and not rethrown.
 */
package com.solvavo.api;

import com.solvavo.vm.LuaTable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JSONTest {

    public static void main (String[] args) {
        try {

            JSONLib lib = new JSONLib();
            DataInputStream dis = new DataInputStream(new FileInputStream(new File("c:\\test2.data")));
            // readLine returns null for an empty file, which then fails inside the JSONString
            // constructor and lands in the catch.
            String str = dis.readLine();
            JSONString jsonString = new JSONString(str);
            LuaTable table =lib.parseJSONString(jsonString);
            System.out.println("Size of stack " + lib.tokenStack.size());
            printTable("", table);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nested map values print their key and recurse one tab deeper; nested list entries recurse
     * with a space and a tab, and the list heading shows how many entries follow.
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
            System.out.println(indent+"Printing List part of Table :" + lst.size() );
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

}
