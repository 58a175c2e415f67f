/*
 * Serializable holder pairing a Lua function with its argument array and an optional name; the
 * two-argument constructor leaves functionName null.
 */
package com.solvavo.api;

import com.solvavo.vm.Function;

import java.io.Serializable;

public class KonyWidgetEvent implements Serializable {

    public String functionName;

    public Function function;

    public Object[] params;

    public KonyWidgetEvent(Function function, Object[] params) {
        this.function = function;
        this.params = params;
    }

    public KonyWidgetEvent(Function function, Object[] params, String functionName) {
        this.function = function;
        this.params = params;
        this.functionName = functionName;
    }
}
