/*
 * Holds a map widget's properties in its inherited table and turns them into a static map image
 * URL plus JSON data for the client. setTable parses location data or an address into MapStructure
 * entries and a marker string, then rebuilds the URL through reloadMapURL or
 * reloadMapURLForAddress. setValue receives client events: it either queues selection and
 * pin-click handlers through the ExecutionContext, or pans and zooms and then rebuilds the URL.
 * getTable answers widget-specific keys from fields and falls back to the current URL. The base
 * URL is static and reset by each constructor, so the key given to the latest constructor applies
 * to every instance's later rebuilds.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.MapLib;
import com.solvavo.api.ui.structures.MapStructure;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KonyMap extends KonyServerWidget 
{

	/**
	 * mapCategory takes one of these two values and selects whether getMapInitialData and
	 * getMapNativeData emit coordinates or an address.
	 */
	private static final int TYPE_LATLON_MAP = 0;
	private static final int TYPE_ADDRESS_MAP = 1;
	public enum Direction
	{
		;
	}

	/**
	 * Command codes that setValue receives as a numeric string; for example "4" zooms in one
	 * level.
	 */
	private static int PAN_UP = 0;
	private static int PAN_DOWN = 1;
	private static int PAN_RIGHT = 2;
	private static int PAN_LEFT = 3;
	private static int ZOOM_IN = 4;
	private static int ZOOM_OUT = 5;
	 /**
	  * Indexed by a numeric "mode" value when building the maptype parameter, so mode 2 yields
	  * satellite and indices 0, 4 and 6 give an empty maptype.
	  */
	 public static final String[] mapview={"","normal","satellite","hybrid","","polygon","","terrain"};

	static Logger logger = LogFactory.getLogger(KonyMap.class);

	/**
	 * Map centre used in the URL; set from the first location entry and moved 0.002 degrees per
	 * pan command.
	 */
	private double currentLatitude;
	private double currentLongitude;
	private boolean dropPin = true;
	/**
	 * Records whether the latest click came through the selection path (true) or the pin path
	 * (false); read back through the FROM_ONSELECTION key.
	 */
	private boolean fromOnSelection = false;
	private int locationIndex = 0;
	/**
	 * Entry count of the last location data assigned, including an empty list, which gives 0.
	 */
	private int sizeOfMapData = 0;
	private boolean apiShowCallOut;

	/**
	 * Shared prefix holding host, path, sensor flag and key; it is empty until a constructor runs,
	 * and every URL rebuild starts from it.
	 */
	private static String GOOGLE_URL = "";

	/**
	 * One entry per parsed location, or a single address entry; null until location data or an
	 * address is set.
	 */
	public ArrayList<MapStructure> mapStructures = null;
	private int currentZoom = 15;
	/**
	 * Marker query fragment with one "&markers=" section per location, appended to the coordinate
	 * URL only while dropPin is true.
	 */
	private String currentMarkers = null;
	private String currentSize = "400x400";

	private String url = GOOGLE_URL;
	private int mapCategory = TYPE_LATLON_MAP;

	
	/**
	 * params holds three Lua tables (basic, layout and platform-specific) merged into the widget
	 * table in that order, so a key in a later table overrides the same key in an earlier one.
	 */
	public KonyMap(Object[] params) 
	{
		super(0, 0);
		
		 // GOOGLE_URL is static and shared by every map, so each constructor resets it and appends
		 // the key before the first URL is built.
		 GOOGLE_URL = "maps.google.com/maps/api/staticmap?sensor=false&";
		if(((LuaTable) params[0]).getTable("mapkey")!=LuaNil.nil)
		{
			GOOGLE_URL  = GOOGLE_URL+"key="+((LuaTable) params[0]).getTable("mapkey")+"&";
		}
		else {
			
			GOOGLE_URL = GOOGLE_URL+"key=" + "YOUR_GOOGLE_MAPS_API_KEY&"; 
		}
		 url = GOOGLE_URL;

		if (KonyLogger.debug)
			logger.debug("Adding the basic properties");
		LuaTable basicProperties = (LuaTable) params[0];
		map.putAll(basicProperties.map);
		// Location data is applied before the layout and platform properties are merged, so
		// parsing sees only keys such as DEFAULT_PIN_IMG and mode if they came in the basic table.
		if (map.get(constants.LOCATION_DATA) != null
				&& map.get(constants.LOCATION_DATA) != LuaNil.nil) {
			this.setTable(constants.LOCATION_DATA,
					map.get(constants.LOCATION_DATA));
		}

		if (KonyLogger.debug)
			logger.debug("Adding the layout properties");
		LuaTable layoutProperties = (LuaTable) params[1];
		map.putAll(layoutProperties.map);

		if (KonyLogger.debug)
			logger.debug("Adding the platform specific properties");
		LuaTable platformSpecificProperties = (LuaTable) params[2];
		map.putAll(platformSpecificProperties.map);
		super.setTable("wType", getWidgetType());
		
		moveDeprecated(this);
	}

	/**
	 * Handles client events encoded in the value string. Text containing "temp" plus an index is a
	 * selection, text containing the ON_PIN token plus an index is a pin click, and anything else
	 * must parse as a PAN_* or ZOOM_* code. Only pan and zoom rebuild the URL. For example "temp2"
	 * passes entry 2 of the location data to the click handler.
	 */
	@Override
	public void setValue(Object value) 
	{
		
		boolean move = false;
		if (KonyLogger.debug)
			logger.debug("Setvalue called  :" + value);
		
		if(value.toString().indexOf("temp") != -1)
		{
			Object onclick = map.get(constants.ONCLICK);
			// Removes every "temp" occurrence and parses the rest, so "temp 3" gives index 3; a
			// non-numeric remainder throws NumberFormatException.
			int pointnode = Integer.parseInt(value.toString().replace("temp","").trim());
			
			// The ONCLICK handler takes precedence and ONSELECTION is the fallback.
			if (onclick == null)
			{
				onclick = map.get(constants.ONSELECTION);			
			}
			if(onclick!=null && super.getTable(constants.ON_PIN_CLICK) !=null)
			{
				setFromOnSelection(true);
			}
			if (onclick != null) {
				LuaTable atr = new LuaTable();
				LuaTable locdata = (LuaTable)super.getTable(constants.LOCATION_DATA);
				// An index past the end of the location data, for example index 5 with 3 entries,
				// sends the table stored under "apiData" instead.
				if(locdata.list.size() > pointnode)
				{
					atr = (LuaTable) locdata.list.get(pointnode);
				}
				else
				{
					atr = (LuaTable)super.getTable("apiData");
				}

				ExecutionContext context = ExecutionContext
						.getCurrentExecutionContext();
				try {

					// A string handler is a name looked up in the global UI state, while a
					// Function is queued directly; either way it receives this widget and the
					// chosen entry.
					if (onclick instanceof String) {
						Function onclickHandle = (Function) context
								.getGlobalUIStateAttribute(onclick);
						context.addEvent(onclickHandle, new Object[] { this,
								atr }, (String) onclick);
					} else
					{
						context.addEvent((Function) onclick, new Object[] {
								this, atr });
					}
				} catch (Exception e) {
					// Lookup or cast failures are logged and not rethrown, so the event is
					// dropped.
					logger.error("Error  : ", e);
				}
			}
			
		}
		
		else if (value.toString().indexOf(constants.ON_PIN) != -1) 
		{
			// Pin clicks go to ON_PIN_CLICK; the selection handler is looked up only to decide the
			// fromOnSelection flag.
			Object onclick = super.getTable(constants.ON_PIN_CLICK);
			int pointnode = Integer.parseInt(value.toString().replace(constants.ON_PIN, "").trim());
			
			Object onselection = map.get(constants.ONCLICK);
			if (onselection == null)
			{
				onselection = map.get(constants.ONSELECTION);			
			}
			if(onselection!=null && onclick !=null)
			{
				setFromOnSelection(false);
			}
			if (onclick != null) {
				LuaTable atr = new LuaTable();
				LuaTable locdata = (LuaTable)super.getTable(constants.LOCATION_DATA);
				if(locdata.list.size() > pointnode)
				{
					atr = (LuaTable) locdata.list.get(pointnode);
				}
				else
				{
					atr = (LuaTable)super.getTable("apiData");
				}

				ExecutionContext context = ExecutionContext
						.getCurrentExecutionContext();
				try {

					if (onclick instanceof String) {
						Function onclickHandle = (Function) context
								.getGlobalUIStateAttribute(onclick);
						context.addEvent(onclickHandle, new Object[] { this,
								atr }, (String) onclick);
					} else
					{
						context.addEvent((Function) onclick, new Object[] {
								this, atr });
					}
				} catch (Exception e) {
					logger.error("Error  : ", e);
				}
			}
		}

		else if (value.toString().indexOf(constants.ON_PIN) != -1) 
		{
			Object onclick = super.getTable(constants.ON_PIN_CLICK);
			int pointnode = Integer.parseInt(value.toString().replace(constants.ON_PIN, "").trim());
			if (onclick != null) {
				LuaTable locationlatlon = new LuaTable();
				locationlatlon.list.add(mapStructures.get(pointnode).latitude);
				locationlatlon.list.add(mapStructures.get(pointnode).longitude);
				
				LuaTable locdata = (LuaTable)super.getTable("onj");
				LuaTable atr = (LuaTable) locdata.list.get(pointnode);

				ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
				try 
				{
					if (onclick instanceof String) {
						Function onclickHandle = (Function) context.getGlobalUIStateAttribute(onclick);
						context.addEvent(onclickHandle, new Object[] { this,atr }, (String) onclick);
					} 
					else
					{
						context.addEvent((Function) onclick, new Object[] {this, locationlatlon });
					}
				} catch (Exception e) {
					logger.error("Error  : ", e);
				}
			}

		} 


		else {
			// Numeric navigation command: see the PAN_* and ZOOM_* constants
			int val = Integer.parseInt((String) value);

			// Zoom moves one level per command with no range limit applied here, so 15 becomes 16
			// on ZOOM_IN.
			if (val == ZOOM_IN) {
				move = true;
				if (KonyLogger.debug)
					logger.debug("Zooming in : " + currentZoom);
				currentZoom++;
			} else if (val == ZOOM_OUT) {
				move = true;
				if (KonyLogger.debug)
					logger.debug("Zooming out : " + currentZoom);

				currentZoom--;

			} else if (val == PAN_LEFT) {
				move = true;
				if (KonyLogger.debug)
					logger.debug("Panning left");
				// Pans shift the centre by a fixed 0.002 degrees whatever the zoom; for example
				// PAN_LEFT takes longitude 77.600 to 77.598.
				currentLongitude -= .002;

			} else if (val == PAN_RIGHT) {
				move = true;
				if (KonyLogger.debug)
					logger.debug("Panning right");
				currentLongitude += .002;

			} else if (val == PAN_DOWN) {
				move = true;
				if (KonyLogger.debug)
					logger.debug("Panning down");
				currentLatitude -= .002;
			} else if (val == PAN_UP) {
				move = true;
				if (KonyLogger.debug)
					logger.debug("Panning Up");
				currentLatitude += .002;
			}

		}

		if (KonyLogger.debug)
			logger.debug("Reloading the map");

		// Only pan and zoom set move, so event-only calls leave the URL unchanged.
		if (move)
			reloadMapURL();
	}

	/**
	 * Widget-specific keys are answered from fields or computed data, a fixed list of keys is read
	 * from the stored table, and any other key returns the current URL string.
	 */
	@Override
	public Object getTable(Object key) 
	{
		if (KonyLogger.debug)
			logger.debug("getable called for key " + key
					+ " returning the url : " + url);

		if (key.equals("widgetdata")) 
		{
			return getMapInitialData();
		} 
		else if (key.equals("mapnativedata")) 
		{
			return getMapNativeData();
		}

		else if (key.equals("addressmap")) 
		{
			// Returns false when the map was built from an address and true for the coordinate
			// form.
			if(mapCategory ==TYPE_ADDRESS_MAP)
				return false;
			else
				return true;
		}

		else if (key.equals(constants.ISVISIBLE)) 
		{
			// Returns true only when the stored value is Boolean true; a missing or non-Boolean
			// value gives false.
			Object obj = super.getTable(constants.ISVISIBLE);
			if (obj != null && obj instanceof Boolean) {
				Boolean isVisible = (Boolean) obj;
				boolean mapvisible = isVisible.booleanValue();
				if (mapvisible)
					return true;
				else
					return false;
			} else
				return false;
		} 
		else if ( key.equals("mode"))
	       {
	    	   return super.getTable(key);
	       }
		else if(key.equals(constants.MAP_CLIENT_ID)) 
		{
			return super.getTable(constants.MAP_CLIENT_ID);
		}
		else if (key.equals("index")) 
		{
			return locationIndex;
		} 
		else if (key.equals(constants.DROP_PIN)) 
		{
			return dropPin;
		}
		else if(key.equals(constants.FROM_ONSELECTION))
		{
			return fromOnSelection;
		} 
		else if(key.equals(constants.API_SHOWCALLOUT))
		{
			return apiShowCallOut;
		}
		
		else if (key.equals(constants.CONTAINER_WEIGHT)  || key.equals(constants.LOCATION_DATA)	|| key.equals(constants.ZOOM_LEVEL) 
				|| key.equals("address") || key.equals(constants.PRE_ONCLCICK_JS) || key.equals(constants.POST_ONCLCICK_JS) || key.equals("id")
				|| key.equals("margin") || key.equals("padding") || key.equals(constants.DEFAULT_PIN_IMG) || key.equals(constants.NAV_CONTROL_IMG_CONFIG) || key.equals(constants.ONSELECTION) || key.equals(constants.ONPINCLICK) || key.equals(constants.MAP_SRC) || key.equals("provider")  || key.equals("info")) {
			return super.getTable(key);
		}

		else {

			// Unlisted keys return the URL produced by the last reload.
			return url;
		}

	}

	/**
	 * Routes each key to parsing or URL rebuilding. LOCATION_DATA is first stored and counted by a
	 * separate if, and a non-empty list then also reaches the parsing branch of the else-if chain
	 * below.
	 */
	@Override
	public void setTable(Object key, Object value) 
	{
		if (KonyLogger.debug)
			logger.debug("Setting the key : " + key + " value :" + value);
		if (key.equals(constants.LOCATION_DATA)) 
		{
			LuaTable locationData = (LuaTable) value;
			this.sizeOfMapData = locationData.list.size();
			super.setTable(constants.LOCATION_DATA, value);
		}
		// A string "location" field switches the map to address mode with a single structure;
		// without that field only the raw table is stored.
		if (key.equals("address")) 
		{
			super.setTable(key, value);
			LuaTable addresses = (LuaTable) value;

			// An address with a location replaces any existing structures.
			if (mapStructures == null)
			{
				mapStructures = new ArrayList<MapStructure>();
			}
			
			String addressLoc = (String) addresses.map.get("location");
			if(addressLoc != null)
			{
				mapCategory = TYPE_ADDRESS_MAP;
				MapStructure ms = new MapStructure();
				ms.address = addressLoc;
				mapStructures.clear();
				mapStructures.add(ms);
				Object metaKey;
				LuaTable params;
				StringBuffer buffer = new StringBuffer();
				// Meta entries become key:value| pairs in Hashtable enumeration order, which is
				// not fixed. For example meta {color:"red"} with location "Main St" ends the URL
				// with &markers=color:red|Main St.
				buffer.append("&markers=");
				if(addresses.map.get("meta")!=null)
				{
					params = (LuaTable) addresses.map.get("meta");
					Enumeration e = params.map.keys();
					metaKey = null;

					while(e.hasMoreElements())
					{
						metaKey = e.nextElement();
						if (KonyLogger.debug)
							logger.debug("Appending the key : " + metaKey + " value : " + params.map.get(metaKey));
						buffer.append(String.valueOf(metaKey)).append(":").append(params.map.get(metaKey).toString()).append("|");
					}
				}
				
				currentMarkers = buffer.toString();
				reloadMapURLForAddress(addressLoc);
			} 
		}

		else if (key.equals(constants.LOCATION_DATA)
				&& value instanceof LuaTable
				&& ((LuaTable) value).list.size() > 0)
		{
			
			// Entries come in two forms: a table with named fields and an empty list part, or a
			// positional list [lat, lon, name, desc, image, meta or callout flag]. Entries that
			// are not tables are skipped.
			mapCategory = TYPE_LATLON_MAP;
			Vector locations = ((LuaTable) value).list;
			Vector location = null;
			int count = locations.size();
			int size =0;
			boolean currentLocationSet = false;
			mapStructures = new ArrayList<MapStructure>();
			Object metaKey;
			LuaTable params;
			int i = 0;
			StringBuffer buffer = new StringBuffer();
			for ( i = 0; i < count; i++) 
			{
				if (locations.elementAt(i) instanceof LuaTable) 
				{
					if (((LuaTable)locations.elementAt(i)).list.size() == 0)
					{
						Hashtable currData = ((LuaTable)locations.elementAt(i)).map;
						
						// The first usable entry sets the centre; in the named form lat and lon
						// must be stored as strings for this cast.
						if (!currentLocationSet)
						{
							 currentLatitude = Double.parseDouble((String)currData.get("lat"));
							 currentLongitude = Double.parseDouble((String)currData.get("lon"));

							if (KonyLogger.debug)
								logger.debug("currentLatitude:  "+ currentLatitude + " currentLongitude : "+ currentLongitude);
							currentLocationSet = true;
						}
						
						// Here size counts named fields, so the coordinates are appended whenever
						// at least two fields exist.
						size = currData.size();
						buffer.append("&markers=");
						if (currData.get("meta") != null)
						{
							params = (LuaTable) currData.get("meta");
							Enumeration e = params.map.keys();
							metaKey = null;
							while (e.hasMoreElements()) 
							{
								metaKey = e.nextElement();
								if (KonyLogger.debug)
									logger.debug("Appending the key : " + metaKey + " value : " + params.map.get(metaKey));
								buffer.append(String.valueOf(metaKey)).append(":").append(params.map.get(metaKey).toString()).append("|");
							}
						}
						// An entry with lat "1.5", lon "2.5" and no meta adds &markers=1.5,2.5.
						if (size >= 2)
						{
							buffer.append(currData.get("lat").toString()).append(",");
							buffer.append(currData.get("lon").toString());
						}
						MapStructure mapStructure = new MapStructure();
						mapStructure.latitude = Double.parseDouble(currData.get("lat").toString());
						mapStructure.longitude = Double.parseDouble(currData.get("lon").toString());
						
						if(currData.get("name") != null)
							mapStructure.headerDescription = currData.get("name").toString();
						if(currData.get("desc") != null)
							mapStructure.description = currData.get("desc").toString();
						if(currData.get("image") != null)
							mapStructure.marker = currData.get("image").toString();
						else 
						{
							// Entries without their own image take the widget's DEFAULT_PIN_IMG,
							// which must be present in the table at that point.
							mapStructure.marker = map.get(constants.DEFAULT_PIN_IMG).toString();
						}

						if(currData.get("meta") != null)
							mapStructure.meta = (LuaTable) currData.get("meta"); 
						else
							mapStructure.meta = new LuaTable();

						// showcallout defaults to true when the field is absent.
						if(currData.get("showcallout") != null)
							mapStructure.showCallOut = Boolean.parseBoolean(currData.get("showcallout").toString());
						else
							mapStructure.showCallOut = true;
						
						mapStructures.add(mapStructure);

					} 
					else
					{
						// Positional form: elements 0 to 4 are required, since each is read below.
						location = ((LuaTable)locations.elementAt(i)).list;
						if (!currentLocationSet)
						{
							 currentLatitude = Double.parseDouble(location.elementAt(0).toString());
							 currentLongitude = Double.parseDouble(location.elementAt(1).toString());

							if (KonyLogger.debug)
								logger.debug("currentLatitude:  " + currentLatitude + " currentLongitude : " + currentLongitude);
							currentLocationSet = true;
						}
						size = location.size();
						MapStructure mapStructure = new MapStructure();
						buffer.append("&markers=");
						// Element 5 is read as meta when it is a table and as the callout flag
						// when it is a Boolean; a table there leaves showCallOut true.
						if (size >= 6 && location.elementAt(5) instanceof LuaTable) 
						{
							params = (LuaTable) location.elementAt(5);
							mapStructure.meta = params;
							Enumeration e = params.map.keys();
							metaKey = null;
							while (e.hasMoreElements()) {
								metaKey = e.nextElement();
								if (KonyLogger.debug)
									logger.debug("Appending the key : " + metaKey + " value : " + params.map.get(metaKey));
								buffer.append(String.valueOf(metaKey)).append(":").append(params.map.get(metaKey).toString()).append("|");
							}
						}
						if (size >= 2)
						{
							buffer.append(location.elementAt(0).toString()).append(",");
							buffer.append(location.elementAt(1).toString());
						}
						mapStructure.latitude = Double.parseDouble(location.elementAt(0).toString());
						mapStructure.longitude = Double.parseDouble(location.elementAt(1).toString());
						mapStructure.headerDescription = location.elementAt(2).toString();
						mapStructure.description = location.elementAt(3).toString();
						mapStructure.marker = location.elementAt(4).toString();
						if(location.size() >5)
						{
							Object obj =  location.elementAt(5);
							if(obj instanceof Boolean)
								mapStructure.showCallOut = Boolean.parseBoolean(location.elementAt(5).toString());
							else
								mapStructure.showCallOut=true;
						}
						else
							mapStructure.showCallOut = true;

						mapStructures.add(mapStructure);
					}
				}
	
			}
			if (KonyLogger.debug)
				logger.debug("Current Marker String : " + buffer.toString());
			currentMarkers = buffer.toString();
			reloadMapURL();
		}
		else if(key.equals("zoom") || key.equals(constants.ZOOM_LEVEL))
		{
			// The value must be a Double and its fraction is dropped, so 12.7 becomes zoom 12.
			currentZoom=((Double)value).intValue();
			reloadMapURL();
			super.setTable(key, value);
		}
		else if ( key.equals("mode"))
		{
			// Only Double or Integer modes are stored; any other type is not saved, but the URL is
			// still rebuilt.
			if(value instanceof Double)
				super.setTable("mode", value);
			else if(value instanceof Integer)
				 super.setTable("mode", value);	
			reloadMapURL();
		}
		else if (key.equals(constants.DEFAULT_PIN_IMG))
		{
			super.setTable(key, value);
			// Re-applies the location data, when there is some, so entries without their own
			// image pick up the new default pin.
			if (this.getTable(constants.LOCATION_DATA) instanceof LuaTable)
				this.setTable(constants.LOCATION_DATA, this.getTable(constants.LOCATION_DATA));
		}
		else 
		{
			super.setTable(key, value);
		}

	}

	/**
	 * Rebuilds the coordinate-form URL in a fixed order: base with key, size, format, maptype,
	 * optional client id, mobile flag, centre, zoom and, when pins are on, markers. It then stores
	 * the result under the URL key. For centre 12.5, 77.6 at zoom 15 the tail reads
	 * &center=12.5,77.6&zoom=15 followed by the marker fragment.
	 */
	public void reloadMapURL() 
	{
		url = GOOGLE_URL;
		url = url + "size=" + currentSize;
		url = url + "&format=png32";
		
		try
		{
			// A Double mode indexes mapview. When that cast fails, a String mode is used as the
			// maptype text and an Integer mode is also an index.
			Double maptype =(Double) super.getTable("mode");
			url = url + "&maptype="+ mapview[maptype.intValue()];
		}
		catch(ClassCastException cce)
		{
		    if(super.getTable("mode") instanceof String) {
		    	String maptype =super.getTable("mode").toString();
		    	url = url + "&maptype="+ maptype;
		    }
		    else if(super.getTable("mode") instanceof Integer)
			{
				Integer maptype =(Integer) super.getTable("mode");
				url = url + "&maptype="+ mapview[maptype.intValue()];
			}
		}

		if(map.get(constants.MAP_CLIENT_ID) != null)
		{
			String mapclientid =  super.getTable(constants.MAP_CLIENT_ID).toString();
			url = url + "&clientid="+ mapclientid;
		}
		
		url = url + "&mobile=true";

		url = url + "&center=" + currentLatitude + "," + currentLongitude;
		url = url + "&zoom=" + currentZoom;
		if (dropPin)
			url = url + currentMarkers;
		map.put(constants.URL, url);
		if (KonyLogger.debug)
			logger.debug("Setting the new URL : " + url);

	}

	/**
	 * Same prefix as reloadMapURL but with no centre: the marker fragment is followed directly by
	 * the address, so the address becomes the marker location.
	 */
	private void reloadMapURLForAddress(String address)
	{
		url = GOOGLE_URL;
		url = url + "size=" + currentSize;
		url = url + "&format=png32";
		
		try
		{
			Double maptype =(Double) super.getTable("mode");
			url = url + "&maptype="+ mapview[maptype.intValue()];
		}
		catch(ClassCastException cce)
		{
			// A non-Double mode is used as text unless it is an Integer, which indexes mapview.
			String maptype =super.getTable("mode").toString();
			if(super.getTable("mode") instanceof Integer)
				maptype = mapview[((Integer) super.getTable("mode")).intValue()];
			url = url + "&maptype="+ maptype;
		}
			
		if(map.get(constants.MAP_CLIENT_ID) != null)
		{
			String mapclientid =  super.getTable(constants.MAP_CLIENT_ID).toString();
			url = url + "&clientid="+ mapclientid;
		}
		
		url = url + "&mobile=true";
		url = url + "&zoom=" + currentZoom;

		url = url + currentMarkers + address;
		map.put(constants.URL, url);
		if (KonyLogger.debug)
			logger.debug(" Setting the new URL for address" + url);

	}

	public void setCurrentLatitude(double latitude) {
		this.currentLatitude = latitude;
	}

	public void setCurrentLongitude(double longitude) 
	{
		this.currentLongitude = longitude;
	}

	/**
	 * The setting takes effect at the next reloadMapURL; the address URL includes markers
	 * regardless of it.
	 */
	public void setDropPin(boolean droppin) 
	{
		this.dropPin = droppin;
	}
	
	public void setFromOnSelection(boolean fromOnSelection) 
	{
		this.fromOnSelection = fromOnSelection;
	}

	/**
	 * The text is appended verbatim after the zoom parameter in the next coordinate-form rebuild.
	 */
	public void setCurrentMarker(String marker) 
	{
		this.currentMarkers = marker;
	}

	public void setLocationIndex(int index) 
	{
		this.locationIndex = index;
	}
	
	public void setAPIShowCallOut(boolean apishowcallout) 
	{
		this.apiShowCallOut = apishowcallout;
	}
	public int getLocationDataSize() 
	{

		return this.sizeOfMapData;
	}

	/**
	 * Serializes each structure as a JSON object, each carrying the current zoom. The coordinate
	 * form holds position, marker, description, header text and callout flag, all as strings; the
	 * address form holds just the address. Returns "[]" when nothing was parsed and Boolean false
	 * if a JSONException occurs.
	 */
	public Object getMapInitialData() 
	{
		JSONArray jArray = new JSONArray();

		if (mapStructures != null) {
			for (int i = 0; i < mapStructures.size(); ++i) {
				JSONObject jsonObject = new JSONObject();
				try {

					if (mapCategory == TYPE_LATLON_MAP) {
						jsonObject.put("lat",
								mapStructures.get(i).latitude + "");
						jsonObject.put("lon",
								mapStructures.get(i).longitude + "");
						jsonObject.put("marker",
								mapStructures.get(i).marker + "");
						jsonObject.put("description",
								mapStructures.get(i).description + "");
						jsonObject.put("hdrdscp",
								mapStructures.get(i).headerDescription + "");
						jsonObject.put("showcallout",
								mapStructures.get(i).showCallOut + "");
					} else if (mapCategory == TYPE_ADDRESS_MAP) {
						jsonObject.put("location",
								mapStructures.get(i).address);
					}

					jsonObject.put("zoom", currentZoom);
					jArray.put(jsonObject);
				} catch (JSONException e) {
					logger.error("Error while getting the data for the widget "
							+ super.getTable("id"), e);
					return false;
				}
			}

		}

		return jArray.toString();
	}
	
	/**
	 * Builds a query from the first structure only, using either lat,lon or the address; returns
	 * an empty string while mapStructures is null.
	 */
	public Object getMapNativeData()
	{
		String str ="";
		if (mapStructures != null) {
			if (mapCategory == TYPE_LATLON_MAP)
			{
			 str = "maps.google.com/maps?q=" + mapStructures.get(0).latitude + ","
						+ mapStructures.get(0).longitude;
			} 
			else if (mapCategory == TYPE_ADDRESS_MAP)
			{
				 str = "maps.google.com/maps?q="+ mapStructures.get(0).address;
			}
		}
		return str;
	}
	public void dismissCallout(Object[] objs)
	{
	}
	/**
	 * Each call creates a new MapLib and passes the parameters through unchanged.
	 */
	public void navigateTo(Object[] params)
	{
		MapLib mapLib = new MapLib();
		mapLib.navigateTo(params);	
	}
	public void navigateToLocation(Object[] params)
	{
		MapLib mapLib = new MapLib();
		mapLib.navigateToLocation(params);
	}

	/**
	 * The constructor stores this name under "wType".
	 */
	@Override
	public String getWidgetType() {
		return "Map";
	}

}
