/*
 * Implements a script library named "map" with two functions that move a map widget either to one
 * of its stored locations or to a location the caller supplies. execute dispatches by index in the
 * same order as the methods array. Both functions check that the first argument is a KonyMap, then
 * update the widget's current coordinates, location index and callout flag. They call reloadMapURL
 * last so the new state is applied. Any Exception raised in the main body is printed and rethrown
 * as a LuaError with code 403.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.KonyMap;
import com.solvavo.api.ui.structures.MapStructure;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Enumeration;

public class MapLib implements Library {

  static Logger logger = LogFactory.getLogger(MapLib.class);

  public static final String navigateto = "navigateto";
  public static final String navigatetolocation = "navigatetolocation";

  public static final LuaTable table = new LuaTable(0, 1);
  /**
   * The position of each name here must match the case number in execute, since callers resolve a
   * name to its index.
   */
  public static final String[] methods = {navigateto, navigatetolocation};
  /* (non-Javadoc)
   * @see com.solvavo.libintf.Library#execute(int, Object[])
   */
  @Override
  public Object[] execute(int index, Object[] params) {
    // Neither function produces results, so null is returned for every supported index.
    Object[] ret = null;
    switch (index) {
      case 0:
        navigateTo(params);
        break;

      case 1:
        navigateToLocation(params);
        break;

      default:
        // Any index other than 0 or 1 has no function behind it.
        throw new KonyError(ErrorCodes.NOT_SUPPORTED);
    }

    return ret;
  }

  /* (non-Javadoc)
   * @see com.solvavo.libintf.Library#getNameSpace()
   */
  @Override
  public String getNameSpace() {
    // This matches the "map." prefix used in the LuaError messages below.
    return "map";
  }

  /* (non-Javadoc)
   * @see com.solvavo.libintf.Library#getMethods()
   */
  @Override
  public String[] getMethods() {
    return methods;
  }

  /**
   * Expects the widget, a 1-based location index and a callout flag. It moves to the stored
   * location at that index.
   */
  public void navigateTo(Object[] params) {
    // Checked before params[0] is read, so an empty call gives an argument-count error instead of
    // an array index exception.
    if (params.length == 0) {
      throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
    }

    if ((params[0] == null) || (params[0] == LuaNil.nil) || !(params[0] instanceof KonyMap)) {
      throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
    }

    if (KonyLogger.debug) logger.debug("Executing navigateto " + params[0]);

    try {
      // Only exactly three arguments are accepted; other counts are rejected here, inside the try
      // block.
      if (params.length == 3) {
        KonyMap mapWidget = (KonyMap)params[0];
        // Parsing through Double accepts both "2" and 2.0, and the cast truncates, so 2.7 becomes
        // index 2.
        int index = (int) Double.parseDouble(params[1].toString());
        // parseBoolean yields true only for the text "true", ignoring case; any other value, such
        // as "yes", gives false.
        boolean showcallout = Boolean.parseBoolean(params[2].toString());

        // An out-of-range index returns quietly without reloading. For example, with 3 stored
        // locations an index of 4 or 0 does nothing.
        if(index < 1 || index > mapWidget.mapStructures.size()){
          return;
        }

        // A null slot skips the state update, but the map is still reloaded below.
        if (mapWidget.mapStructures.get(index-1) != null) {
          double centrallat = mapWidget.mapStructures.get(index-1).latitude;
          double centrallon = mapWidget.mapStructures.get(index-1).longitude;
          mapWidget.setCurrentLatitude(centrallat);
          mapWidget.setCurrentLongitude(centrallon);
          mapWidget.setLocationIndex(index-1);
          mapWidget.setAPIShowCallOut(showcallout);
        }

        mapWidget.reloadMapURL();
      }
      else {
        throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
      }

    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new LuaError("map.navigateto", 403);
    }
  }

  /**
   * Expects the widget, a location table, a callout flag and a drop-pin flag. The table is either
   * a list (lat, lon, name, desc, image, then an optional boolean or meta table) or a map keyed
   * lat, lon, name, desc, image, showcallout and meta.
   */
  public void navigateToLocation(Object[] params) {
    if (params.length == 0) {
      throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
    }

    if ((params[0] == null) || (params[0] == LuaNil.nil) || !(params[0] instanceof KonyMap)) {
      throw new KonyError(ErrorCodes.INVALID_TYPE_PARAM);
    }

    if (KonyLogger.debug) logger.debug("Executing navigatetolocation " + params[0]);

    try {
      // Exactly four arguments are required; other counts are rejected inside the try block.
      if (params.length == 4) {
        KonyMap mapWidget = (KonyMap)params[0];
        int index = -1;
        boolean presentInMapLocationData = false;
        boolean showcallout = Boolean.parseBoolean(params[2].toString());
        boolean droppin = Boolean.parseBoolean(params[3].toString());
          // A second argument that is not a LuaTable fails this cast and surfaces through the
          // catch below.
          LuaTable locationData = (LuaTable)params[1];
          Double centrallat, centrallon;

        // Linear scan of the stored locations; the first one whose coordinates match is reused.
        for (int i = 0; i < mapWidget.getLocationDataSize(); i++) {
           centrallat = mapWidget.mapStructures.get(i).latitude;
           centrallon = mapWidget.mapStructures.get(i).longitude;

            // Coordinates match only when the entry's string form equals the Double.toString form of
            // the stored value, so 17.5 matches "17.5" or a numeric 17.5 but not "17.50"; a miss
            // appends a new location instead of reusing one.
            if ( (locationData.list.size() > 0 && locationData.list.get(0).toString().equals(centrallat.toString()) &&
             locationData.list.get(1).toString().equals(centrallon.toString()) ) || 
            (locationData.map.size() > 0 && locationData.map.get("lat").toString().equals(centrallat.toString()) &&
             locationData.map.get("lon").toString().equals(centrallon.toString()))) {
              index = i;
              mapWidget.setCurrentLatitude(centrallat);
              mapWidget.setCurrentLongitude(centrallon);
              // Reusing an existing location always turns the drop pin on, whatever droppin was
              // passed.
              mapWidget.setDropPin(true);
              mapWidget.setLocationIndex(index);
              mapWidget.setAPIShowCallOut(showcallout);
              break;
          }
        }

        // No stored location matched, so the table is recorded under "apiData" and a new
        // MapStructure is appended.
        if (index < 0) {
            mapWidget.setTable("apiData", locationData);
            MapStructure mapStructure = new MapStructure();
            // The list form takes priority when the table has both list and map entries. It must
            // hold at least five entries, or the reads below throw.
            if(locationData.list.size() > 0) {
            /** sets latitude **/
            mapStructure.latitude = Double.parseDouble(locationData.list.get(0).toString());

            /** sets longitude **/
            mapStructure.longitude = Double.parseDouble(locationData.list.get(1).toString());

            /** sets headerDescription **/
            mapStructure.headerDescription = locationData.list.get(2).toString();

            /** sets description **/
            mapStructure.description = locationData.list.get(3).toString();

            /** sets marker **/
            mapStructure.marker = locationData.list.get(4).toString();

            /** sets showCallOut **/
            if(locationData.list.size() > 5) {
                // A boolean sixth entry sets the callout; any other sixth value, such as a meta
                // table, leaves it true.
                Object obj = locationData.list.get(5);
                if (obj instanceof Boolean)
                    mapStructure.showCallOut = Boolean.parseBoolean(locationData.list.get(5).toString());
                else
                    mapStructure.showCallOut = true;
            } else
                mapStructure.showCallOut = true;

             mapWidget.mapStructures.add(mapStructure);

            // The new entry is last, so its index is size minus one.
            index = mapWidget.mapStructures.size() - 1;
            mapWidget.setCurrentLatitude(Double.parseDouble(locationData.list.get(0).toString()));
            mapWidget.setCurrentLongitude(Double.parseDouble(locationData.list.get(1).toString()));
            mapWidget.setDropPin(droppin);
            // Builds the marker text as "&markers=" followed by key:value| pairs from a meta
            // table, then "lat,lon". For example, meta {color=red} at 17.5, 78.4 gives
            // "&markers=color:red|17.5,78.4".
            StringBuffer buffer = new StringBuffer();
            buffer.append("&markers=");
            if(locationData.list.size() >= 6 && locationData.list.get(5) instanceof LuaTable) {
               LuaTable metaparams = (LuaTable) locationData.list.get(5);
               // Meta pairs come out in the map's enumeration order, not insertion order.
               Enumeration e = metaparams.map.keys();
               Object  ekey =  null;

               while (e.hasMoreElements()) {
                    ekey = e.nextElement();
                    if (KonyLogger.debug)
                        logger.debug("Appending the key : " + ekey + " value : " +
                        metaparams.map.get(ekey));
                      buffer.append(ekey.toString()).append(":").append(
                          metaparams.map.get(ekey).toString()).append("|");
                }
              }
               if(locationData.list.size() >= 2){
                  buffer.append(locationData.list.get(0).toString()).append(",");
                  buffer.append(locationData.list.get(1).toString());
                }
              mapWidget.setCurrentMarker(buffer.toString());
              mapWidget.setAPIShowCallOut(showcallout);
            } else if(locationData.map.size() > 0) {

            /** sets latitude **/
            mapStructure.latitude = Double.parseDouble(locationData.map.get("lat").toString());

            /** sets longitude **/
            mapStructure.longitude = Double.parseDouble(locationData.map.get("lon").toString());

            /** sets headerDescription **/
            mapStructure.headerDescription = locationData.map.get("name").toString();

            /** sets description **/
            mapStructure.description = locationData.map.get("desc").toString();

            /** sets marker **/
            mapStructure.marker = locationData.map.get("image").toString();

            /** sets showCallOut **/
            if(locationData.map.get("showcallout") == null || presentInMapLocationData)
                mapStructure.showCallOut = true;
            else
                mapStructure.showCallOut = Boolean.parseBoolean(locationData.map.get("showcallout").toString());
              // A missing showcallout key gives true; otherwise its text is parsed the same way as
              // the flags above.
              mapWidget.mapStructures.add(mapStructure);
              index = mapWidget.mapStructures.size() - 1;
              mapWidget.setCurrentLatitude(Double.parseDouble(locationData.map.get("lat").toString()));
              mapWidget.setCurrentLongitude(Double.parseDouble(locationData.map.get("lon").toString()));
              mapWidget.setDropPin(droppin);
              StringBuffer buffer = new StringBuffer();
              buffer.append("&markers=");
              // The meta value must be a LuaTable, or the cast throws and surfaces as the
              // LuaError.
              if(locationData.map.get("meta") != null) {
                   LuaTable metaparams = (LuaTable) locationData.map.get("meta");
                   Enumeration e = metaparams.map.keys();
                   Object  ekey =  null;

                   while (e.hasMoreElements()) {
                        ekey = e.nextElement();

                        if (KonyLogger.debug)
                            logger.debug("Appending the key : " + ekey + " value : " +
                            metaparams.map.get(ekey));
                        buffer.append(ekey.toString()).append(":").append(
                          metaparams.map.get(ekey).toString()).append("|");
                    }
               }
               if(locationData.map.size() >= 2){
                  buffer.append(locationData.map.get("lat").toString()).append(",");
                  buffer.append(locationData.map.get("lon").toString());
                }
                mapWidget.setCurrentMarker(buffer.toString());
                mapWidget.setAPIShowCallOut(showcallout);
          }
        }
        // If the table had neither list nor map entries, nothing was appended and -1 is passed
        // here.
        mapWidget.setLocationIndex(index);
        // The reload comes after all setters so that it picks up the new position, pin and marker.
        mapWidget.reloadMapURL();
      }
      else {
        throw new KonyError(ErrorCodes.INVALID_NUMBEROF_ARGS);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // The original exception is printed first, since this LuaError carries only the function
      // name and code 403.
      throw new LuaError("map.navigatetolocation", 403);
    }
  }
}
