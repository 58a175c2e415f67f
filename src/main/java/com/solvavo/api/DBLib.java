/*
 * Handles script calls in the "db" namespace on top of WebSqlLib; execute does nothing and returns
 * null for indexes 0 to 4, and throws NOT_SUPPORTED for any other index, including 5.
 */
package com.solvavo.api;

import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.libintf.Library;

public class DBLib extends WebSqlLib implements Library {

    public String getNameSpace() {
        return "db";
    }
    /**
     * Names exposed to scripts; only the first five reach an empty case in execute.
     */
    public static final String[] methods = new String[] {"openDatabase","transaction","readTransaction","executeSql","sqlResultsetRowItem","changeVersion"};

    public Object[] execute(int index, Object[] args) {
       Object[] ret = null;
       switch(index){
           case 0:
               break;
           case 1:
              break;
           case 2:
                break;
           case 3:
               break;
            case 4:
               break;
           default:
               throw new KonyError(ErrorCodes.NOT_SUPPORTED);
       }
       return ret;
    }

}
