/*
 * Backs a script-facing image strip, image gallery and segmented list with one server-side class.
 * It keeps rows in a Vector under "mdata" and, for the strip and gallery, a parallel Vector
 * "ilist" of image URLs read from each row by the key stored under "iurlkey". The static factories
 * build an instance from script config tables. The three Library objects route script calls
 * through execute to the mutators, which keep ilist and the paging record "ameta" in step with
 * mdata. setValue turns client input into either a page move or an item selection, and queues the
 * matching script handler on the current ExecutionContext.
 */
package com.solvavo.api.ui.segui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.ui.KonyRecordMetaInfo;
import com.solvavo.api.ui.KonyServerWidget;
import com.solvavo.api.ui.constants.Constants;
import com.solvavo.api.ui.constants.KonyConstantsFactory;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class KonyImageGallery extends KonyServerWidget {

	static Logger logger = LogFactory.getLogger(KonyImageGallery.class);
	
	/**
	 * Map key for rows per page. The strip and gallery factories default it to 3, and removeAt and
	 * setValue read it as a Double.
	 */
	private static final String REC_PER_PAGE = "recperpage";
	private String type = null;

	/**
	 * Default on-dot image name, written by createImageStripInstance only when the platform's
	 * on-dot key is unset, empty or nil.
	 */
	private static final String PAGE_ON_DOT_IMAGE = "whitedot.gif";

	private static final String PAGE_OFF_DOT_IMAGE = "blackdot.gif";
	 	         
    /**
     * Filled by setDataWithSection with one SectionInfo per input section, in input order; the
     * same list is also stored under the "sections" map key.
     */
    public List sections;  
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public KonyImageGallery() {
		super(0, 1);
		// Every instance starts with an empty mdata Vector, so the mutators and setValue can read
		// its size without a null check; the strip and gallery factories replace it again
		// alongside ilist.
		super.setTable("mdata", new Vector());
	}

	/**
	 * An optional third argument sets the image key before the rows are appended, so the rebuilt
	 * ilist uses the new key.
	 */
	public void addAll(Object[] params) {
		if(params.length == 3) {
			String imageUrlKey = params[2].toString();
			((KonyImageGallery)params[0]).setTable("iurlkey", imageUrlKey);
		}
		((KonyImageGallery)params[0]).addAll(((LuaTable)params[1]).list,false);
	}

	/**
	 * These Object[] wrappers take params[0] as the target widget and add 1 to the script index
	 * before the 1-based helpers subtract it, so they accept 0-based positions. addDataAt with 0.0
	 * calls addat with 1, which decrements back to 0 and inserts at the front; execute passes its
	 * index unchanged, so there 1 means the front.
	 */
	public void addDataAt(Object[] params) {

		((KonyImageGallery)params[0]).addat((LuaTable)params[1],((Double)params[2]).intValue() + 1);
	}
	
	
	/**
	 * Same 0-based shift as addDataAt: 0.0 removes the first row.
	 */
	public void removeAt (Object[] params) {
		((KonyImageGallery)params[0]).removeAt(((Double)params[1]).intValue() + 1);
	}
	
	public void setData(Object[] params) {
		if(params.length == 3) {
			if(KonyLogger.debug) logger.debug("Setting the image url key to : "+params[2]);
			String imageUrlKey = params[2].toString();
			((KonyImageGallery)params[0]).setTable("iurlkey", imageUrlKey);
		}
		// A nil data argument clears rows, images and page instead of replacing them.
		if(params[1] != LuaNil.nil)
			((KonyImageGallery)params[0]).addAll(((LuaTable)params[1]).list,true);
		else
			((KonyImageGallery)params[0]).removeAll();
	}
	
	/**
	 * Also 0-based here, shifted to the 1-based position setdataat expects.
	 */
	public void setDataAt(Object[] params) {
		((KonyImageGallery)params[0]).setdataat((LuaTable)params[1],((Double)params[2]).intValue() + 1);
	}
	
	/**
	 * The three library factories differ only in namespace and method list; each forwards to
	 * execute on the widget passed as params[0].
	 */
	public static Library createImageStripLibraryInstance(){
		Library library = new Library() {
			public Object[] execute(int index, Object[] params){
				return ((KonyImageGallery)params[0]).execute(index,params);
			}
			public String[] getMethods(){
		     	// This list has no "addat", so "adddataat" sits at position 5; execute's case 5
		     	// falls through to case 6, so both positions insert.
		     	String[] methods={"addall","removeall","removeat","setdata",	"setdataat", "adddataat"};	
				return  methods;
			}
			public String getNameSpace(){
				return "imagestrip";
			}
		};
		 return library;
	}
	
	
	public static Library createImageGalleryLibraryInstance(){
		Library library = new Library() {
			public Object[] execute(int index, Object[] params) {
				return ((KonyImageGallery)params[0]).execute(index,params);
			}
			public String[] getMethods(){
		     	String[] methods={"addall","removeall","removeat","setdata","setdataat","addat", "adddataat"};	
				return  methods;
			}
			public String getNameSpace(){
				return "gallery";
			}
		};
		 return library;
	}
	
	public static Library createSegmentedUILibraryInstance(){
		Library library = new Library() {
			public Object[] execute(int index, Object[] params) {
				return ((KonyImageGallery)params[0]).execute(index,params);
			}
			public String[] getMethods(){
		     	// Only the segui list has a position 7, setdatawithsections.
		     	String[] methods={"addall","removeall","removeat","setdata","setdataat","addat", "adddataat", "setdatawithsections"};	
				return  methods;
			}
			public String getNameSpace(){
				return "segui";
			}
		};
		 return library;
	}
	
	/**
	 * Dispatches a script call by method index, with cases in the order of the gallery and segui
	 * method arrays. Indexes reach the 1-based helpers unchanged, an index outside 0 to 7 does
	 * nothing, and the method always returns null.
	 */
	public Object[] execute(int index,Object[] params) {
		switch(index) {
			case 0 	:		
						if(KonyLogger.debug) logger.debug("Calling add method with params : "+params[1]);
						// The image key is replaced before rows are appended, since addAll reads
						// iurlkey while rebuilding ilist.
						if(params.length == 3) {
							if(KonyLogger.debug) logger.debug("Setting the image url key to : "+params[2]);
							String imageUrlKey = params[2].toString();
							((KonyImageGallery)params[0]).setTable("iurlkey", imageUrlKey);
						}
						((KonyImageGallery)params[0]).addAll(((LuaTable)params[1]).list,false);
						break;
			             
			case 1  :  //removeall
						((KonyImageGallery)params[0]).removeAll();
						break;
						
			case 2 	:   if(KonyLogger.debug) logger.debug("Callign removeAt method with index : "+params[1]);
			            ((KonyImageGallery)params[0]).removeAt(((Double)params[1]).intValue());
                        break;
						 
			case 3 	:   
						if(KonyLogger.debug) logger.debug("Calling setdata method with params : "+params[1]);
						if(params.length == 3) {
							if(KonyLogger.debug) logger.debug("Setting the image url key to : "+params[2]);
							String imageUrlKey = params[2].toString();
							((KonyImageGallery)params[0]).setTable("iurlkey", imageUrlKey);
						}						
						// With nil, setdata clears everything; otherwise the given rows replace
						// the current data.
						if(params[1] != LuaNil.nil)
							((KonyImageGallery)params[0]).addAll(((LuaTable)params[1]).list,true);
						else
							((KonyImageGallery)params[0]).removeAll();
						
						break;
			
			case 4	:	if(KonyLogger.debug) logger.debug("Calling setdataat method with params : "+params[0]);
						if(KonyLogger.debug) logger.debug("Data : "+params[1]+" index  : "+params[2]);
						((KonyImageGallery)params[0]).setdataat((LuaTable)params[1],((Double)params[2]).intValue());
						break;
			               
			case 5: //addat
			case 6:	//adddataat
						if(KonyLogger.debug) logger.debug("Calling addat method with params : "+params[0]);
						if(KonyLogger.debug) logger.debug("Data : "+params[1]+" index  : "+params[2]);
						((KonyImageGallery)params[0]).addat((LuaTable)params[1],((Double)params[2]).intValue());
						break;
			// Sections are flattened into mdata, but ilist and ameta are not rebuilt on this path.
			case 7: // set data for segmented gallery
				        if(KonyLogger.debug) logger.debug("Calling setdata method with params : "+params[1]);
						if(params.length == 3) {
							if(KonyLogger.debug) logger.debug("Setting the image url key to : "+params[2]);
							String imageUrlKey = params[2].toString();
							((KonyImageGallery)params[0]).setTable("iurlkey", imageUrlKey);
						}
						((KonyImageGallery)params[0]).setDataWithSection((LuaTable)params[1]);
						
		}
		return null;
	}

	/**
	 * Builds an image strip from config tables params[0] to params[2], taking the widget type from
	 * the last parameter. Later putAll calls overwrite earlier keys, so layout and platform
	 * settings win over basic ones. ilist must exist before the data is set so that addAll fills
	 * it.
	 */
	public static KonyImageGallery createImageStripInstance(Object[] params) {
		KonyImageGallery instance = new KonyImageGallery();

		instance.setTable("wType", params[params.length - 1]);
		instance.setTable("ilist", new Vector());
		instance.setTable("mdata", new Vector());
		instance.setTable("pagenumber", 0);
		if(KonyLogger.debug) logger.debug("Adding the basic properties");
		instance.map.putAll(dynamicwidgetprops);

		LuaTable basicConfigs = ((LuaTable) params[0]);
		instance.map.putAll(basicConfigs.map);

		// The "data" entry is a list holding the rows table and the image key; setDataProperty
		// ignores any other shape.
		if (basicConfigs.map.get("data") != null) {
			LuaTable metadata = (LuaTable) basicConfigs.map.get("data");

			setDataProperty(instance, metadata);

		}
		
		// arrowconfig is taken out of the map, and its entries are handed to the inherited
		// single-argument addAll rather than kept as a nested table.
		LuaTable arrowconfig = (LuaTable)instance.map.remove("arrowconfig");
		if(arrowconfig != null) {
			instance.addAll(arrowconfig.map);
		}

		if(KonyLogger.debug) logger.debug("Adding the layout properties");
		LuaTable layoutProperties = ((LuaTable) params[1]);
		instance.map.putAll(layoutProperties.map);

		if(KonyLogger.debug) logger.debug("Adding the platform specific properties");
		LuaTable platformSpecificProperties = ((LuaTable) params[2]);
		instance.map.putAll(platformSpecificProperties.map);

		// Default of three records per page, applied only after all three config tables had a
		// chance to set it.
		if (instance.map.get(REC_PER_PAGE) == null) {
			instance.map.put(REC_PER_PAGE, new Double(3));
		}

		Constants constants = KonyConstantsFactory.getPlatformConstants();
		
		// Empty string, nil and absent all count as unset here, so the widget always ends up with
		// an on-dot image name.
		if(instance.map.get(constants.PAGE_ON_DOT_IMAGE) == null || "".equals(instance.map.get(constants.PAGE_ON_DOT_IMAGE)) || instance.map.get(constants.PAGE_ON_DOT_IMAGE) == LuaNil.nil) {
			instance.map.put(constants.PAGE_ON_DOT_IMAGE,PAGE_ON_DOT_IMAGE);
		}

		if(instance.map.get(constants.PAGE_OFF_DOT_IMAGE) == null || "".equals(instance.map.get(constants.PAGE_OFF_DOT_IMAGE)) || instance.map.get(constants.PAGE_OFF_DOT_IMAGE) == LuaNil.nil) {
			instance.map.put(constants.PAGE_OFF_DOT_IMAGE,PAGE_OFF_DOT_IMAGE);
		}


		moveDeprecated(instance);

		return instance;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void setDataProperty(KonyImageGallery instance,
			LuaTable metadata) {
		// Needs at least two list entries, the second a String. For example {rows, "img"} sets
		// iurlkey to "img" before replacing the rows, so ilist is built with that key.
		if (metadata.list.size() > 1
				&& metadata.list.get(1) instanceof String) {
			LuaTable data = (LuaTable) metadata.list.get(0);
			instance.setTable("iurlkey", metadata.list.get(1));
			instance.addAll(data.list,true);
		} else {
			if(KonyLogger.debug) logger.debug("Image strip data either not set thru master data, or corrupted : "+metadata);
		}
	}

	/**
	 * Same flow as the strip factory, but no pagenumber is stored and no arrow or dot defaults are
	 * applied. With no Integer page, setValue falls back to the meta-only paging check.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static KonyImageGallery createImageGalleryInstance(Object[] params) {

		KonyImageGallery instance = new KonyImageGallery();

		instance.setTable("wType", params[params.length - 1]);
		instance.setTable("ilist", new Vector());
		instance.setTable("mdata", new Vector());

		LuaTable basicConfigs = ((LuaTable) params[0]);

		 {
			if(KonyLogger.debug) logger.debug("Adding the basicConfig properties for image gallery");
			instance.map.putAll(dynamicwidgetprops);
			instance.map.putAll(basicConfigs.map);

			if (basicConfigs.map.get("data") != null) {

				LuaTable metadata = (LuaTable) basicConfigs.map.get("data");

				if (metadata.list.size() > 1
						&& metadata.list.get(1) instanceof String) {
					LuaTable data = (LuaTable) metadata.list.get(0);
					instance.setTable("iurlkey", metadata.list.get(1));
					instance.addAll(data.list,true);
				} else {
					if(KonyLogger.debug) logger.debug("Image gallery data either not set thru master data, or corrupted : "+metadata);
				}
			}
		}

		{
			LuaTable layoutConfigs = ((LuaTable) params[1]);
			if(KonyLogger.debug) logger.debug("Adding the layoutConfig properties for image gallery");
			instance.map.putAll(layoutConfigs.map);

		}

		{
			LuaTable pspConfigs = ((LuaTable) params[2]);
			if(KonyLogger.debug) logger.debug("Adding the pspConfig properties for image gallery");
			instance.map.putAll(pspConfigs.map);

			if (instance.map.get(REC_PER_PAGE) == null) {
				instance.map.put(REC_PER_PAGE, new Double(3));

			}

		}

		moveDeprecated(instance);

		return instance;
	}
	
	
	/**
	 * Maps positional arguments to keys through setTable; no rows list besides the constructor's,
	 * no ilist and no paging keys are created here.
	 */
	public static KonyImageGallery createSegmentedUIInstance(Object[] params) {

		KonyImageGallery instance = new KonyImageGallery();

		instance.setTable("id", params[0]);
		instance.setTable("skin", params[1]);
		instance.setTable("onfocusskin", params[2]);
		instance.setTable("ns", params[3]);
		instance.setTable("ss", params[5]);
		instance.setTable(constants.ONCLICK, params[6]);
		instance.setTable("menu", params[7]);
		instance.setTable(constants.ISVISIBLE, params[8]);

		return instance;
	}
	
	/**
	 * Intercepts keys whose stored form differs from what scripts pass; every other key goes
	 * straight to the superclass.
	 */
	public void setTable(Object key, Object value) {

		if (key.toString().equalsIgnoreCase("meta")) {

			// meta arrives as a list of start, end and total record numbers, e.g. {1, 3, 10}. It
			// is kept as a KonyRecordMetaInfo under "ameta", which the mutators update in place.
			Vector meta = ((LuaTable) value).list;

			KonyRecordMetaInfo metaInfo = new KonyRecordMetaInfo();

			metaInfo.startRecord = ((Double) meta.elementAt(0)).intValue();
			metaInfo.endRecord = ((Double) meta.elementAt(1)).intValue();
			metaInfo.totalRecords = ((Double) meta.elementAt(2)).intValue();
			
			super.setTable("ameta", metaInfo);

		} else if (key.toString().equals(constants.WIDGETIDMAP)) {
			if(KonyLogger.debug) logger.debug("Setting the widgetidmap to  : "+value);
			// Only the map part of the widget id table is stored.
			super.setTable(constants.WIDGETIDMAP, ((LuaTable) value).map);	
		} else if (key.toString().equals("data")) {
			if(KonyLogger.debug) logger.debug("Setting the data  to  : "+value);
			LuaTable metadata = (LuaTable) value;
			// Writing "data" replaces the rows through setDataProperty instead of storing the
			// table itself.
			setDataProperty(this, metadata);

		} else if (key.toString().equals(constants.FOCUSED_INDEX)
				|| key.toString().equals(constants.SELECTED_INDEX)) {
			if(KonyLogger.debug) logger.debug("Setting the selected item or focused item  : "+value);
			// Focused and selected index are always written together, so reading either gives the
			// same value.
			super.setTable(constants.FOCUSED_INDEX, value);
			super.setTable(constants.SELECTED_INDEX, value);
		} else {
			super.setTable(key, value);
		}
	}
	
	public Object getTable(Object key) {

		if(KonyLogger.debug) {
			logger.debug("returning the key :"+key);
		}

		// Rebuilds a script table {start, end, total} from ameta; returns null when no meta was
		// set.
		if (key.toString().equalsIgnoreCase("meta")) {
			KonyRecordMetaInfo meta = (KonyRecordMetaInfo) map.get("ameta");
			if(KonyLogger.debug) {
				logger.debug("returning the meta info :"+meta);
			}
			if (meta != null) {
				LuaTable table = new LuaTable();
				table.insert(new Double(1), (double) meta.startRecord);
				table.insert(new Double(2), (double) meta.endRecord);
				table.insert(new Double(3), (double) meta.totalRecords);
				return table;
			}
			return null;

		} 
		else if (this.constants.FOCUSED_INDEX.equals(key)) {


			// For the focused index, only a missing mdata changes the result; otherwise the stored
			// value comes from the superclass.
			Vector data = (Vector) map.get("mdata");
			if(KonyLogger.debug) {
				logger.debug("Current dataset  : "+data);
			}
			if (data == null)
				return LuaNil.nil;			
		} 
		else if (this.constants.FOCUSED_ITEM.equals(key) 
				|| this.constants.SELECTED_ITEM.equals(key)
				|| this.constants.SELECTED_ITEMS.equals(key)) {


			Double focusedIndex = (Double) map.get(constants.FOCUSED_INDEX);
			if(KonyLogger.debug) {
				logger.debug("Currently focused item : "+focusedIndex);
			}
			if(focusedIndex != null) {
				
				// Turns the stored script index back into a Vector position by subtracting
				// INDEXJL, the inverse of the addition in setValue; an out-of-range position gives
				// nil.
				int index = focusedIndex.intValue() - (int)constants.INDEXJL;
				Vector data = (Vector) map.get("mdata");
				if(KonyLogger.debug) {
					logger.debug("Current dataset  : "+data);
				}
				if (data != null && index >= 0 && index < data.size()) {					
					if(KonyLogger.debug) {
						logger.debug("Returnign the element from dataset  : "+data.elementAt(index));
					}
					
					return data.elementAt(index);
				}
			}
			return LuaNil.nil;
		}
		else if(key.equals("skin") || key.equals("onfocusskin") || key.equals(constants.FOCUSSKIN))	{	
			// Skin keys return the id from getSkinID rather than the stored object.
			Object obj = super.getTable(key);
			String skinID = getSkinID(obj);
			return skinID;
		}
		else if(key.equals(constants.SPACE_BETWEEN_IMGS)) {
			Object obj = super.getTable(key);
			// A missing or non-number spacing reads as 0.
			if(obj instanceof Double) {
				return obj;
			} else {
				return new Double(0);
			}
		}
		return super.getTable(key);
	}
	
	/**
	 * "next" and "prev" move the page and may queue the datasethandler. Any other value is parsed
	 * as an item index, which is selected and triggers onselection or, failing that, onclick.
	 * Handlers are queued with addEvent, not run here.
	 */
	public void setValue(Object value) {

		if(KonyLogger.debug) {
			logger.debug("Setting the currently focussed item to : "+value);
		}
		ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
		
		if (value.equals("next") || value.equals("prev")) {

			boolean invokeHandler = true;

			// A page move clears the focused index; the selected index is left as stored.
			map.remove(constants.FOCUSED_INDEX);

			KonyRecordMetaInfo meta = (KonyRecordMetaInfo) map.get("ameta");

			Object obj = getTable("pagenumber");

			// Only widgets with an Integer page number, such as the image strip, page locally; the
			// handler then fires only when the new page needs records beyond those loaded.
			if (obj != null && obj instanceof Integer) {

				invokeHandler = false;

				int page = (((Integer) obj).intValue());

				int recPerPage = ((Double) map.get(REC_PER_PAGE)).intValue();

				Vector data = (Vector) map.get("mdata");

				int recs = 0;
				// With no meta, endRecord equals totalRecords, so "next" can never satisfy recs >
				// endRecord && recs <= totalRecords, and no handler fires from this branch.
				int startRecord = 1, endRecord = data.size(), totalRecords = data
						.size();

				if (meta != null) {

					startRecord = meta.startRecord;
					endRecord = meta.endRecord;
					totalRecords = meta.totalRecords;

				}

				if (value.equals("next")) {

					// recs is the first record of the next page: page 0 with 3 per page gives 4.
					// With meta {1, 3, 10} the page becomes 1, and since 4 exceeds endRecord 3,
					// the handler is queued to load more.
					recs = (page + 1) * recPerPage + 1;

					if (recs <= totalRecords) {
						setTable("pagenumber", page + 1);
					}

					if (recs > endRecord && recs <= totalRecords) {
						invokeHandler = true;
					}

				} else if (value.equals("prev")) {

					if (page > 0) {
						setTable("pagenumber", page - 1);
					}

					// recs uses the page before the move: from page 2 with 3 per page it is 4, so
					// the handler fires only if startRecord is above 4.
					recs = (page - 1) * recPerPage + 1;

					if (recs < startRecord && recs >= 0) {
						invokeHandler = true;
					}

				}

			} else {

				// Without local paging, the handler is queued unless meta shows the first record
				// loaded for "prev" or the last for "next"; with no meta it is always queued.
				if (meta != null) {

					if (value.equals("prev") && meta.startRecord == 1) {
						invokeHandler = false;
					} else if (value.equals("next")
							&& meta.endRecord >= meta.totalRecords) {
						invokeHandler = false;
					}
				}

			}

			Object datasethandler = getTable("datasethandler");
			if(KonyLogger.debug) {
				logger.debug("Setting the datasethandler to be executed "+datasethandler);
			}

			if (invokeHandler) {
				if (!(datasethandler == null || LuaNil.nil.equals(datasethandler))) {
					// A string handler is looked up by name in the global UI state; any other
					// value is cast to Function.
					if(datasethandler instanceof String) {
						Function dataHandlerHandle = (Function)context.getGlobalUIStateAttribute(datasethandler);
						context.addEvent(dataHandlerHandle, new Object[] { this,
								value }, (String)datasethandler);
					} else {
						context.addEvent((Function) datasethandler, new Object[] { this,
								value });
					}
				}
			}
		} else {

			// value must parse as an int, or parseInt throws. The stored index is the parsed value
			// plus INDEXJL, which getTable subtracts again.
			int clickedItemIndex = Integer.parseInt(value.toString()) + (int)constants.INDEXJL;
			setTable(this.constants.FOCUSED_INDEX, new Double(clickedItemIndex));
			setTable(this.constants.SELECTED_INDEX, new Double(clickedItemIndex));

			// onselection takes precedence; onclick is used only when onselection is null or nil.
			Object onclick = getTable(constants.ONSELECTION);
			if (onclick == null || onclick instanceof LuaNil) {
				onclick = getTable(this.constants.ONCLICK);
			}
			if(KonyLogger.debug) {
				logger.debug("Setting the onclick to be executed "+onclick);
			}
			if (onclick != null && !LuaNil.nil.equals(onclick)) {
				if(onclick instanceof String) {
					Function onclickHandle = (Function)context.getGlobalUIStateAttribute(onclick);
					context.addEvent(onclickHandle,
							new Object[] { this }, (String)onclick);
				} else {
					context.addEvent(((Function) (onclick)),
							new Object[] { this });
				}
			}
		}
	}

	/**
	 * Inserts a row at a 1-based position, where 1 is the front and size+1 the end; any other
	 * position changes nothing. The row's image goes after the images of the rows before it: rows
	 * a(img), b, c(img) with d(img) at 3 give mdata a, b, d, c and ilist a, d, c.
	 */
	public void addat(LuaTable item, int index) {
		Vector data = (Vector) getTable("mdata");
		if(KonyLogger.debug) {
			logger.debug("Original index : "+index);
		}
		index--;
		if(KonyLogger.debug) {
			logger.debug("Adding the data "+item + " at the index : "+index);
		}
		if(KonyLogger.debug) {
			logger.debug("Current Data Size : "+data.size());
		}
		if (index >= 0 && index <= data.size())
			data.insertElementAt(item, index);
		else
			return; // the image list takes the same bound as the data

		Vector imageList = (Vector) map.get("ilist");

		// A row without the key stays out of ilist, matching imageIndex, which counts only rows
		// that have the key.
		if (index >= 0 && imageList != null) {

			String key = (String) map.get("iurlkey");

			if (item.getTable(key) != LuaNil.nil)
				imageList.add(imageIndex(data, index), item.getTable(key));

		}

	}
	
	/**
	 * Replaces the row at a 1-based position. The rows before it are unchanged, so imageIndex
	 * gives the same ilist position for removing the old image and inserting the new one.
	 */
	public void setdataat(LuaTable item, int index) {
		Vector data = (Vector) getTable("mdata");
		if(KonyLogger.debug) {
			logger.debug("Original index : "+index);
		}
		index--;
		if(KonyLogger.debug) {
			logger.debug("Setting the data "+item + " at the index : "+index);
		}
		if(KonyLogger.debug) {
			logger.debug("Current Data Size : "+data.size());
		}
		// An out-of-range index leaves both lists unchanged. ilist drops the old row's image and
		// takes the new row's, each where the row sits among the rows that have one.
		LuaTable old = null;
		if (index >= 0 && index < data.size()) {
			old = (LuaTable) data.set(index, item);
		}
		Vector imageList = (Vector) map.get("ilist");

		if (imageList != null && old != null) {

			String key = (String) map.get("iurlkey");			
			if (old.getTable(key) != LuaNil.nil)
				imageList.remove(imageIndex(data, index));
			if (item.getTable(key) != LuaNil.nil)
				imageList.add(imageIndex(data, index), item.getTable(key));
		}

	}

	/**
	 * Replaces all rows with the rows of each section in order. Each input entry is a table whose
	 * list holds the section name at position 0 and a rows table at position 1. The previous
	 * sections list is discarded, and hassections is set to true.
	 */
	public void setDataWithSection(LuaTable sectionInput) {
		if(KonyLogger.debug){
			logger.debug("Calling setDataWithSection");
		}
		SectionInfo section;
		Vector sectionData;
		Vector data = (Vector) getTable("mdata");
		if(KonyLogger.debug){
			logger.debug("removing all the elements from the data key");
		}
		data.removeAllElements();
		map.put("hassections", Boolean.TRUE);
		Vector allSections = sectionInput.list;
		int count = allSections.size();
		sections = new ArrayList(count);
		section = null;
		sectionData = null;
		for (int i = 0; i < count; i++) {
			if(KonyLogger.debug){
				logger.debug("Adding the section at "+i);
			}
			sectionData = ((LuaTable)sectionInput.list.elementAt(i)).list;
			section = new SectionInfo();	
			if(KonyLogger.debug){
				logger.debug("Adding the section name "+sectionData.elementAt(0));
			}
			section.sectionName = sectionData.elementAt(0).toString();
			section.allSegments = ((LuaTable)sectionData.elementAt(1)).list;
			// mdata holds the sections back to back, so a row's position counts the rows of all
			// earlier sections.
			data.addAll(section.allSegments);
			sections.add(section);
		}
		map.put("sections", sections);
		if(KonyLogger.debug){
			logger.debug("Completed adding the section ");
		}
		
	}
	
	
	/**
	 * Appends rows, or replaces them when replace is true, then rebuilds ilist from every row
	 * rather than only the new ones.
	 */
	public void addAll(Vector items,boolean replace) {

		if(KonyLogger.debug) {
			logger.debug("Adding the data items : "+items +" boolean replace: "+replace);
		}
		Vector data = (Vector) getTable("mdata");

		Vector imageList = (Vector) map.get("ilist");

		if (replace) {
			data.removeAllElements();
			data.addAll(items);
		} else {
			data.addAll(items);
		}
		if (imageList != null) {

			imageList.removeAllElements();

			String key = (String) map.get("iurlkey");

			if(KonyLogger.debug) logger.debug("Populating the images with the key : "+key);
			int count = data.size();
			LuaTable row = null;
			for (int i = 0; i < count; i++) {
				row = (LuaTable) data.get(i);
				// Rows with no value under the key are skipped, so ilist can be shorter than
				// mdata.
				String imageUrl = (String) row.map.get(key);
				if (imageUrl != null) {
					if(KonyLogger.debug) logger.debug("Adding image URL  : "+imageUrl);
					imageList.add(imageUrl);
				}
			}

			// After a rebuild, the loaded range ends at the image count; startRecord is left as it
			// was.
			KonyRecordMetaInfo meta = (KonyRecordMetaInfo) map.get("ameta");
			if (meta != null) {
				meta.endRecord = imageList.size();
				meta.totalRecords = imageList.size();
			}

		}

	}

	/**
	 * Clears rows and images and resets the page to 0. Meta keeps its startRecord, while end and
	 * total drop to 0 when ilist exists.
	 */
	public void removeAll() {
		if(KonyLogger.debug) logger.debug("Removing all the data items");
		Vector data = (Vector) getTable("mdata");
		data.removeAllElements();

		Vector imageList = (Vector) map.get("ilist");
		if (imageList != null) {
			imageList.removeAllElements();

			KonyRecordMetaInfo meta = (KonyRecordMetaInfo) map.get("ameta");
			if (meta != null) {
				meta.endRecord = imageList.size();
				meta.totalRecords = imageList.size();
			}
		}
		setTable("pagenumber", 0);
	}

	/**
	 * Removes the row at a 1-based position; an out-of-range position changes nothing.
	 */
	public void removeAt(int index) {
		
		index--;
		if(KonyLogger.debug) logger.debug("Removing the data item at : "+index+" size : "+((Vector)getTable("mdata")).size());
		Vector data = (Vector) getTable("mdata");
		if (index >= 0 && index < data.size()) {
			LuaTable row = (LuaTable) data.remove(index);
		

		Vector imageList = (Vector) map.get("ilist");
		if (imageList != null) {
			
			// ilist holds only the rows that have an image: the row's image, if any, follows theirs.
			if (row.getTable(map.get("iurlkey")) != LuaNil.nil)
				imageList.remove(imageIndex(data, index));
			
			// endRecord shrinks only when the removed record was after startRecord and at or
			// before endRecord, e.g. removing record 3 from range 1 to 5 gives 1 to 4.
			// totalRecords is set to the image count.
			KonyRecordMetaInfo meta = (KonyRecordMetaInfo) map.get("ameta");
			if (meta != null) {
				if ((index + 1) <= meta.endRecord
						&& (index + 1) > meta.startRecord) {
					meta.endRecord--;
				}
				meta.totalRecords = imageList.size();	
			}
			// Once the remaining images fit on one page, the page goes back to 0: with 3 per page,
			// dropping from 4 images to 3 resets it.
			if(getTable("recperpage") != LuaNil.nil){
				double recperpage = (Double)getTable("recperpage");
				if(imageList.size() <= recperpage){
					setTable("pagenumber", 0);
				}
			}
		}
		}
	}

	/* The position in ilist of the row at index in mdata: ilist skips the rows without the url key */
	private int imageIndex(Vector data, int index) {
		// Rows a(img), b, c(img) with index 2 give 1, since only a has an image before position 2.
		int position = 0;
		for (int i = 0; i < index; i++)
			if (((LuaTable) data.get(i)).getTable(map.get("iurlkey")) != LuaNil.nil)
				position++;
		return position;
	}

	/**
	 * type is only set and read through these accessors; getWidgetType reads wType from the map
	 * instead.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * wType is the last factory parameter, stored by the strip and gallery factories; the
	 * segmented factory does not set it.
	 */
	public String getWidgetType() {
		return (String) getTable("wType");
	}
}
