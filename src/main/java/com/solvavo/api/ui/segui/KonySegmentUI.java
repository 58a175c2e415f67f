/*
 * Keeps the server-side state of a segmented list widget in its inherited map: a flat row vector
 * under "data", an optional list of SectionInfo entries under "sections", and keys for selection,
 * focus and paging. The config constructor merges three config tables and installs the row and
 * section-header templates, registering their child widgets on the segment and on its form. Script
 * calls reach an instance either through the library from createSegmentedUILibraryInstance, which
 * dispatches by method position to execute, or through the Object[] wrappers, and both lead to
 * mutators such as addat and removeat, which take indices one above the zero-based positions they
 * use. Client events arrive through setValue, which either moves a one-record page or records a
 * row click and queues the script handler. The getTable and setTable overrides translate selection
 * values between the stored zero-based form and the script-visible form offset by
 * constants.INDEXJL.
 */
package com.solvavo.api.ui.segui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.KonyContainer;
import com.solvavo.api.ui.KonyRecordMetaInfo;
import com.solvavo.api.ui.KonyServerWidget;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class KonySegmentUI extends KonyServerWidget {
    static Logger logger = LogFactory.getLogger(KonySegmentUI.class);
    /**
     * Map key whose value is compared with "multiselect" throughout; any other value, or no value
     * at all, selects the single-select paths.
     */
    protected static final String BEHAVIOR = "behavior";
    /**
     * Map key holding the zero-based section of the last click or selection; the constructor sets
     * it to 0.0, and the selection methods read it whenever an index arrives without its own
     * section part.
     */
    protected static final String FOCUSED_SECTION_INDEX = "focusedsectionindex";
    public static final String VIEW_TYPE_PAGE = "page";
    public static final String VIEW_TYPE_TABLE = "table";
    /**
     * Default images written by the constructor when the config leaves the page-dot keys null,
     * empty or nil.
     */
    private static final String PAGE_ON_DOT_IMAGE = "whitedot.gif";
    private static final String PAGE_OFF_DOT_IMAGE = "blackdot.gif";


    public KonySegmentUI() {
        super(0, 1);
    }

    /**
     * params must hold the basic, layout and platform-specific config tables at positions 0, 1 and
     * 2, and each is cast to LuaTable without a check.
     */
    public KonySegmentUI(Object[] params) {
        super(0, 13);
        
        LuaTable basicConfigs = (LuaTable)params[0];
        // Adding the properties
        if(KonyLogger.debug) logger.debug("Adding the basicConfig properties");
        // Merge order sets precedence: dynamicwidgetprops first, then basic, layout and
        // platform-specific configs, so a later table overrides any key repeated from an earlier
        // one.
        map.putAll(dynamicwidgetprops);
        map.putAll(basicConfigs.map);
        LuaTable layoutConfigs = (LuaTable)params[1];
        if(KonyLogger.debug) logger.debug("Adding the layoutConfig properties");
        map.putAll(layoutConfigs.map);
        // The owning form comes from the "cfm" context attribute, or else from the global-state
        // entry named after the requesting form, taken only when that entry is a KonyContainer; it
        // can stay null, and then template widgets are registered on the segment alone.
        ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
        KonyContainer currentForm = (KonyContainer) context.getAttribute("cfm");
        if (currentForm == null) {
            String formid = (String) context.getRequestingFormName();
            Hashtable globalState = context.getGlobalState();
            if(formid != null && globalState.get(formid) instanceof KonyContainer )
                currentForm = (KonyContainer)(globalState.get(formid));
        }

        LuaTable pspConfigs = (LuaTable) params[2];
        if(KonyLogger.debug) logger.debug("Adding the pspConfig properties");
        map.putAll(pspConfigs.map);
        // A selection indicator that is present and not nil is wrapped into a selection-behavior
        // table together with the selectImage and unselectImage values from the platform-specific
        // config.
        Object selectionIndicator = map.get("selectionIndicator");
        if(selectionIndicator!=null && selectionIndicator!=LuaNil.nil)
        {
            //create a LuaTable into selectionBehaviorConfig
            LuaTable behaviorConfigTable = new LuaTable();
            Hashtable configmap = new Hashtable();
            configmap.put(constants.IMAGE_IDENTIFIER, selectionIndicator);
            configmap.put(constants.SELECTED_STATE_IMAGE, pspConfigs.getTable("selectImage"));
            configmap.put(constants.UNSELECTED_STATE_IMAGE, pspConfigs.getTable("unselectImage"));
            
            behaviorConfigTable.addAll(configmap);
            
            map.put(constants.SELECTION_BEHAVIOR_CONFIG, behaviorConfigTable);
        }
        // children starts empty so that the row-template branch of setTable can make the template
        // its only child.
        super.setTable("children", new LuaTable());

        // The parent-form id is filled in only when the config did not already give one.
        if(map.get("pf")==null && currentForm != null)
            map.put("pf", currentForm.map.get("id"));
        
        //Copy the widgets from JSON into the Segment
        LuaTable rowTemplate = (LuaTable)basicConfigs.map.remove(constants.ROW_TEMPLATE);
        if(rowTemplate!= null) {
            // This goes through the ROW_TEMPLATE branch of the overridden setTable, which installs
            // the template as the only child and registers it on getParentForm(this); the lines
            // below then register it on the form resolved above and copy its widgets again with
            // that form.
            setTable(constants.ROW_TEMPLATE,rowTemplate);
            if(currentForm != null) {
                currentForm.map.put(rowTemplate.map.get("id"), rowTemplate);
                rowTemplate.map.put("pf", currentForm.map.get("id"));
            }
            rowTemplate.map.put("parent", map.get("id"));
            this.copyTemplateWidgetsToSegment(rowTemplate, currentForm);
        }

        // Header-template widgets are copied so they can be found by id in the segment and on the
        // form.
        LuaTable sectionHeaderTemplate = (LuaTable)map.get(constants.SECHDRTMPLT);
        if (sectionHeaderTemplate != null) {
            this.copyTemplateWidgetsToSegment(sectionHeaderTemplate, currentForm);
        }

        super.setTable("wType", getWidgetType());
        // Rows given in the config go through the same replace path as a later setData call; with
        // no config data an empty table is stored so that every later getTable("data") cast has a
        // table to read.
        LuaTable data = (LuaTable)map.get("data");
        if(data!=null)
        {
            // copy the items, since addAll with replace clears the data list first
            Vector segData = new Vector(data.list);
            addAll(segData, true);
            // A non-null NEEDSECTIONHEADERS value must be a Boolean, since it is cast before being
            // tested; either a true flag or a section-header template sends the data through
            // setDataWithSection.
            if(map.get(constants.NEEDSECTIONHEADERS)!=null && (Boolean) map.get(constants.NEEDSECTIONHEADERS))
                this.setDataWithSection(data);
            else if(map.get(constants.SECHDRTMPLT)!=null)
                setDataWithSection(data);
        }
        else
            super.setTable("data", new LuaTable());
        // Stored as a Double because index values from script arrive as Double and are later
        // parsed back with Double.parseDouble.
        map.put("focusedsectionindex", 0.0);

        // The id map is removed and set again so that setTable can store the inner map of the
        // table instead of the LuaTable itself.
        LuaTable metadata = (LuaTable)map.remove(constants.WIDGETIDMAP);
        if(metadata!= null)
            setTable(constants.WIDGETIDMAP,metadata);

        // The super call bypasses the override, whose FOCUSED_INDEX branch would treat nil as a
        // request to clear the selection keys.
        super.setTable(constants.FOCUSED_INDEX, LuaNil.nil);
        // pagenumber must stay an Integer, because removeat casts it to Integer and setValue reads
        // it only when it is an Integer.
        super.setTable("pagenumber", 0);
        super.setTable(constants.SEPERATOR_REQD, true);
        		//by default the page on and page off dot image is added for the segmentui.
        		if( map.get(constants.PAGE_ON_DOT_IMAGE)==null || "".equals(map.get(constants.PAGE_ON_DOT_IMAGE)) || (map.get(constants.PAGE_ON_DOT_IMAGE)==LuaNil.nil)){
        			// Defaults are applied only when the configured value is null, an empty string
        			// or nil, so any other configured image is kept.
        			map.put(constants.PAGE_ON_DOT_IMAGE, PAGE_ON_DOT_IMAGE);
        		}
        		if( map.get(constants.PAGE_OFF_DOT_IMAGE)==null || "".equals(map.get(constants.PAGE_OFF_DOT_IMAGE)) || map.get(constants.PAGE_OFF_DOT_IMAGE)==LuaNil.nil){
        			map.put(constants.PAGE_OFF_DOT_IMAGE, PAGE_OFF_DOT_IMAGE);
        		}
        moveDeprecated(this);
    }

    /**
     * Position in the getMethods array is the index passed to execute, so "addall" is case 0 and
     * "adddataat" is case 7; reordering the array changes which switch case each script name
     * reaches. execute delegates to the segment in params[0], so one Library object serves every
     * segment instance.
     */
    public static Library createSegmentedUILibraryInstance() {
        Library lib = new Library() {
            private static final long serialVersionUID = 1L;

            public Object[] execute(int index, Object[] params) {
                return ((KonySegmentUI)params[0]).execute(index, params);
            }

            public String[] getMethods() {
                return new String[] {"addall",
                                     "removeall",
                                     "removeat",
                                     "setdata",
                                     "setdataat",
                                     "addat",
                                     "setdatawithsections",
                                     "adddataat"};
            }

            public String getNameSpace() {
                return "segui";
            }
        };
        return lib;
    }

    /**
     * Appends rows to the data of the segment in params[0] without clearing them first.
     */
    public void addAll(Object[] params) {
        KonySegmentUI segui = (KonySegmentUI)params[0];
        segui.addAll(((LuaTable)params[1]).list, false);
    }

    /**
     * Replaces all data of the segment in params[0]; addAll copies the incoming list before
     * clearing, so passing the segment's own data list is handled.
     */
    public void setData(Object[] params) {
        KonySegmentUI segui = (KonySegmentUI)params[0];
        segui.addAll(((LuaTable)params[1]).list, true);
    }

    /**
     * Both script indices are raised by one before setdataat lowers them again, so a script row
     * 2.0 reaches setdataat as 3 and is used as position 2; a missing or nil section argument
     * becomes 1, which setdataat turns into section 0.
     */
    public void setDataAt(Object[] params) {
        if(params.length>3 && params[3]!=LuaNil.nil)
                ((KonySegmentUI)params[0]).setdataat((LuaTable)params[1],  ((Double)params[2]).intValue()+1, ((Double)params[3]).intValue()+1);
        else ((KonySegmentUI)params[0]).setdataat((LuaTable)params[1],  ((Double)params[2]).intValue()+1, 1);
    }

    /**
     * Same index handling as setDataAt: row and optional section are each raised by one, and an
     * absent or nil section becomes 1 so removeat works on section 0 or on the flat data.
     */
    public void removeAt(Object[] params) {
        if(params.length>2 && params[2]!=LuaNil.nil)
            ((KonySegmentUI)params[0]).removeat(((Double)params[1]).intValue()+1, ((Double)params[2]).intValue()+1);
        else ((KonySegmentUI)params[0]).removeat(((Double)params[1]).intValue()+1, 1);
    }

    /**
     * Raises row and optional section by one before addat lowers them, defaulting the section to 1
     * when it is absent or nil.
     */
    public void addDataAt(Object[] params) {
        if(params.length>3 && params[3]!=LuaNil.nil)
            ((KonySegmentUI)params[0]).addat((LuaTable)params[1],  ((Double)params[2]).intValue()+1, ((Double)params[3]).intValue()+1);
        else ((KonySegmentUI)params[0]).addat((LuaTable)params[1], ((Double)params[2]).intValue()+1, 1);
    }

    /**
     * The section position is raised by one and setsectionat lowers it again, so script position
     * 0.0 replaces the first section.
     */
    public void setSectionAt(Object[] params) {
         ((KonySegmentUI)params[0]).setsectionat((LuaTable)params[1], ((Double)params[2]).intValue()+1);
    }

    /**
     * Position handling matches setSectionAt; addsectionat appends when the lowered position is
     * outside 0 to the current section count.
     */
    public void addSectionAt(Object[] params) {
         ((KonySegmentUI)params[0]).addsectionat((LuaTable)params[1], ((Double)params[2]).intValue()+1);
    }

    /**
     * An absent sections list makes removesectionat return without a change; otherwise position
     * 0.0 from script removes the first section.
     */
    public void removeSectionAt(Object[] params) {
        ((KonySegmentUI)params[0]).removesectionat(((Double)params[1]).intValue()+1);
    }

    /**
     * Unlike the Object[] wrappers, the indexed cases pass row indices from script without raising
     * them by one, and they default a missing section to (int) constants.INDEXJL. The method
     * always returns null, so library calls yield no values.
     */
    public Object[] execute(int index, Object[] params){
    	LuaTable input;
        int dataIndex;
        switch(index) {
            case 0: if(KonyLogger.debug) logger.debug("Calling add method with params : " +
                params[1]);
                    ((KonySegmentUI)params[0]).addAll(((LuaTable)params[1]).list, false);
                    break;
            case 1: ((KonySegmentUI)params[0]).removeAll();
                    break;
            case 2: if(KonyLogger.debug) logger.debug("Callign removeAt method with index : " +
                params[1]);
            	//sectionIndex defaults to constants.INDEXJL
            	int sectionIndex= (int) constants.INDEXJL;
            	// When a third argument is present it must be a Double, as it is cast without a
            	// nil check.
            	if(params.length>2){
            		sectionIndex= ((Double)params[2]).intValue(); 
            	}
                    ((KonySegmentUI)params[0]).removeat(((Double)params[1]).intValue(),sectionIndex);
                    break;
            case 3: if(KonyLogger.debug) logger.debug("Calling setdata method with params : " +
                params[1]);
                    
                    ((KonySegmentUI)params[0]).addAll(((LuaTable)params[1]).list, true);
                    break;
            case 4: if(KonyLogger.debug) logger.debug("Calling setdataat method with params : " +
                params[0]);
                    if(KonyLogger.debug) logger.debug("Data : " +
                params[1] + " index  : " + params[2]);
                    input = (LuaTable)params[1];
                    dataIndex = ((Double)params[2]).intValue();
                	//sectionIndex defaults to constants.INDEXJL
                	sectionIndex= (int) constants.INDEXJL;
                	// Section defaults and casts follow the same rule as case 2: a fourth
                	// argument, when present, must be a number.
                	if(params.length>3){
                		sectionIndex= ((Double)params[3]).intValue(); 
                	}
                    ((KonySegmentUI)params[0]).setdataat(input,dataIndex,sectionIndex);
                    break;
            // The empty case falls through into case 7, so "addat" and "adddataat" both end in
            // addat.
            case 5: ;
            case 7: if(KonyLogger.debug) logger.debug("Calling addat method with params : " +
                params[0]);
                    if(KonyLogger.debug) logger.debug("Data : " +
                params[1] + " index  : " + params[2]);
                    input = (LuaTable)params[1];
                    dataIndex = ((Double)params[2]).intValue();
                	//sectionIndex defaults to constants.INDEXJL
                	sectionIndex= (int) constants.INDEXJL;
                	if(params.length>3){
                		sectionIndex= ((Double)params[3]).intValue(); 
                	}
                    ((KonySegmentUI)params[0]).addat(input,dataIndex,sectionIndex);
                    break;
            // Section data from script replaces the stored sections and rebuilds the flat data
            // list from their rows.
            case 6: if(KonyLogger.debug) logger.debug("Calling setdata method with params : " +
                params[1]);
                    ((KonySegmentUI)params[0]).setDataWithSection((LuaTable)params[1]);
                    break;
        }
        return null;
    }

    /**
     * Both indices arrive one above the zero-based positions used below. With sections present,
     * the section index picks the target section; without sections, rows go straight into the flat
     * data vector. An item shaped as a section entry is routed through
     * handleInsertionWithSections, which can merge it into a section or add a new one.
     */
    public void addat(LuaTable item , int index,int sectionindex) {
        Vector data = ((LuaTable)getTable("data")).list;
        if(KonyLogger.debug) logger.debug("Original index : " + index);
        index--;
        sectionindex--;
        if(KonyLogger.debug) logger.debug("Adding the data " + item + " at the index : " + index);
        if(KonyLogger.debug) logger.debug("Current Data Size : " + data.size());
        Object obj = getTable("sections");
        List sectionsList = new ArrayList();
        // Any value under "sections" that is not a List is treated as no sections at all.
        if(obj != null && obj instanceof List){    
         sectionsList = (List)obj;
        }        
        // Input is rejected with INVALID_INPUT when the segment has no sections but the lowered
        // section index is above constants.INDEXJL.
        if(sectionsList.size()==0 && sectionindex >constants.INDEXJL )
			// a section index is invalid when the segment has no sections
		throw new KonyError(ErrorCodes.INVALID_INPUT);
        SectionInfo section = null;
        Vector segmentList = null;
        // Targeted insertion: the section index falls inside the sections list, and only the
        // section at that position is searched.
        if(sectionindex>constants.INDEXJL-1 && sectionsList.size()>sectionindex){
        	if(index >= 0 && obj != null &&  obj instanceof List) {
                List sections = (List)obj;
                if(sections != null) {
                    int size = sections.size();
                    for(int i=0; i<size; i++) {
                    	if(i==sectionindex){
	                        section = (SectionInfo)sections.get(i);
	                        segmentList = section.allSegments;
	                        // A row index inside the section inserts at that position; one past
	                        // the end, or any larger value, appends to the end of that section.
	                        if(index < segmentList.size()) {
	                            handleInsertionWithSections(item, section, segmentList, index, sections);
	                            return;
	                        } else {
	                            handleInsertionWithSections(item, section, segmentList, segmentList.size(), sections);
	                        }
                    	}
                    }
                }
            }
        }else{
	        // Flat insertion runs only when there are no sections and the position already exists
	        // in data; a position past the end is appended further below.
	        if((index >= constants.INDEXJL - 1) && (index < data.size()) && (sectionsList.size()==0)) {
	            data.insertElementAt(item, index);
	        }
	        /* If sections are present, walk the sections to find the one holding the index
	           and insert there; an out-of-range section index appends to the first or last section.
	        */
	        if((sectionsList!=null) && sectionsList.size()>0) {
	            // Here the row index counts across all sections in order. With section sizes 3 and
	            // 2, index 4 skips the first section (4 - 3 = 1) and lands at position 1 of the
	            // second; an index beyond every section appends to the last one, which the loop
	            // leaves in section.
	            if(sectionindex<sectionsList.size() && sectionindex > -1) {
	                int size = sectionsList.size();
	                for(int i=0; i<size; i++) {
	                    section = (SectionInfo)sectionsList.get(i);
	                    segmentList = section.allSegments;
	                    if(index < segmentList.size()) {
	                        handleInsertionWithSections(item, section, segmentList, index, sectionsList);
	                        return;
	                    } else {
	                        index = index - segmentList.size();
	                    }
	                }
	                if(index >= 0) {
	                    handleInsertionWithSections(item, section, segmentList, segmentList.size(), sectionsList);
	                }
	                return;
	            }else if(sectionindex>-1){
	                section = (SectionInfo)sectionsList.get(sectionsList.size()-1);
	                segmentList = section.allSegments;
	                handleInsertionWithSections(item, section, segmentList, section.allSegments.size(), sectionsList);
	            }else {
	                section = (SectionInfo)sectionsList.get(0);
	                segmentList = section.allSegments;
	                handleInsertionWithSections(item, section, segmentList, section.allSegments.size(), sectionsList);
	            }
	        }else {
	            // With no sections, a position at or past the end appends; a negative position
	            // adds nothing.
	            if(index >= data.size()) {
	                data.insertElementAt(item, data.size());
	            }
	        }
        }
    }

    /**
     * An item whose list part is non-empty is read as one section entry, item.list[0] = {name,
     * {rows}}. When that name equals the target section's name, only its first row is inserted at
     * index; otherwise the whole entry becomes a new section at the end of the list and index is
     * not used. An item with an empty list part is a plain row and goes in at index. Only the
     * section's row vector and the sections list change here; the flat data vector is not touched.
     */
    protected void handleInsertionWithSections(LuaTable item, SectionInfo section, Vector segmentList, int index,List sections) {
        if(item.list.size()>0) {
            Vector sectionData = ((LuaTable)item.list.elementAt(0)).list;
            // An entry with an empty list part changes nothing.
            if(sectionData.size()>0) {
                SectionInfo newSection = new SectionInfo();
                if (logger.isDebugEnabled()) {
                    logger.debug("Adding the section name " + sectionData.elementAt(0));
                }
                newSection.sectionName = sectionData.elementAt(0).toString();
                // The new section keeps the row vector of the incoming table itself, so later
                // changes to that table show up in the section.
                newSection.allSegments = ((LuaTable)sectionData.elementAt(1)).list;
                if(newSection.allSegments.size()>1 && KonyLogger.debug) logger.debug("Adding only the first segment if section names match as addat makes sense only for section with single segment if names of section match");
                // Names are compared as strings, so the header at sectionData[0] is turned into
                // text with toString before the match.
                if(newSection.sectionName.equals(section.sectionName)) {
                    LuaTable sectionInfo = (LuaTable)item.list.elementAt(0);
                    LuaTable segmentInfo = (LuaTable)sectionInfo.list.elementAt(1);
                    segmentList.insertElementAt(segmentInfo.list.elementAt(0), index);
                } else {
                    sections.add(newSection);
                    // Putting the list back under "sections" keeps the key pointing at the list
                    // that was just grown, including when it was read from getTable.
                    map.put("sections", sections);
                }
            }
        } else {
            segmentList.insertElementAt(item, index);
        }
    }

    /**
     * Replaces a row in place; nothing is inserted or removed. Both indices arrive one above their
     * zero-based positions. With a valid section index only that section's row vector is changed,
     * so the flat data vector keeps its old row; without one, the flat data is changed only when
     * the lowered section index is 0.
     */
    public void setdataat(LuaTable item , int index,int sectionindex) {
        Vector data = ((LuaTable)getTable("data")).list;
        if(KonyLogger.debug) logger.debug("Original index : " + index);
        index--;
        sectionindex--;
        if(KonyLogger.debug) logger.debug("Setting the data " + item + " at the index : " + index);
        if(KonyLogger.debug) logger.debug("Current Data Size : " + data.size());
        Object obj = getTable("sections");
        List sectionsList = new ArrayList();
        if(obj != null && obj instanceof List){    
         sectionsList = (List)obj;
        }     
        // The section index must fall inside the sections list for the targeted branch; a section
        // index beyond it with sections present matches neither branch and nothing is replaced.
        if (sectionindex>constants.INDEXJL-1 && sectionsList.size()>sectionindex){
        	if(index >= 0 && obj != null &&  obj instanceof List) {
                List sections = (List)obj;
                if(sections != null) {
                    SectionInfo section = null;
                    Vector segmentList = null;
                    int size = sections.size();
                    for(int i=0; i<size; i++) {
                    	if (i==sectionindex){
	                        section = (SectionInfo)sections.get(i);
	                        segmentList = section.allSegments;
	                        // A row index past the end of the chosen section replaces nothing: the
	                        // index is reduced but no later section matches i == sectionindex.
	                        if(index < segmentList.size()) {
	                            segmentList.set(index, item);
	                            return;
	                        } else {
	                            index = index - segmentList.size();
	                            if(index==0 && i==size-1){
	                                return;
	                            }
	                        }
                    	}
                    }
                }
            }
        }
        else if ((index >= 0) && (index < data.size()) && sectionindex==0)
        {
            data.set(index, item);
        }
    }

    /**
     * Puts items into the flat data vector, then mirrors them into the sections list. With
     * replace, the incoming vector is copied before data is cleared, because callers such as the
     * constructor can pass a vector that the clear would empty. A first item with more than one
     * list element, such as {"Header", {rows}}, marks section data and starts a fresh sections
     * vector. Rows keep their fields in the map part, so their list part is empty; that is how the
     * loop below tells a plain row from a section entry.
     */
    public void addAll(Vector items, boolean replace) {
        if (KonyLogger.debug) {
            logger.debug("Adding the data items : " + items + " boolean replace: " + replace);
        }
        boolean withSections=false;
        Vector data = ((LuaTable)getTable("data")).list;

        if(replace) {
            Vector newItems = new Vector(items);
            data.removeAllElements();
            data.addAll(newItems);
            LuaTable firstItem = items.isEmpty() ? new LuaTable() : (LuaTable) items.get(0);
            if(firstItem.list.size()>1)
                withSections = true;
        }
        else
            data.addAll(items);

        // allSegments holds the same vector as items, and count is taken once before any section
        // is added.
        Vector allSections = items;
        int count = allSections.size();
        SectionInfo newSection = null;
        Vector sectionData = null;

        // The fresh vector is set before the read below, so section-shaped replacement data always
        // has a sections list to fill.
        if(withSections && replace)
            setTable("sections", new Vector());

        // With no sections list and no section-shaped replacement data, only the flat data vector
        // changes.
        Object obj = getTable("sections");
        if(obj != null && obj instanceof List ){
            Vector sections = (Vector)obj;
            if(replace)
                sections.removeAllElements();
            for(int i=0; i<count; i++) {
                if(logger.isDebugEnabled())
                    logger.debug("Adding the section at " + i);
                sectionData = ((LuaTable)(items.elementAt(i))).list;
                // A section entry becomes a SectionInfo whose name is the header's text; a header
                // that is a table is also kept as templateData for header rendering.
                if(sectionData.size()!=0){
                    newSection = new SectionInfo();
                    if(logger.isDebugEnabled())
                        logger.debug("Adding the section name " + sectionData.elementAt(0));
                    newSection.sectionName = sectionData.elementAt(0).toString();
                    if(sectionData.elementAt(0) instanceof  LuaTable)
                            newSection.templateData = (LuaTable) sectionData.elementAt(0);
                    newSection.allSegments = ((LuaTable)sectionData.elementAt(1)).list;
                    sections.add(newSection);
                    // The map entry is written on each pass, so "sections" points at this vector
                    // even when it was read through getTable.
                    map.put("sections", sections);
                    if(logger.isDebugEnabled())
                        logger.debug("Completed adding the section ");
                }
                else{
                    // The first plain row ends the loop: all items go to the end of the last
                    // section's rows and the method returns, so appending {r1, r2} to a sectioned
                    // segment adds both rows there. With no sections yet, nothing is added to any
                    // section.
                    int size = sections.size();
                    for(int j=0; j<size; j++) {
                        SectionInfo section = (SectionInfo)sections.get(j);
                        if(j==size-1){
                            Vector segmentList = section.allSegments;
                            segmentList.addAll(items);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Clears rows, sections and every selection key, and resets paging to page 0 as an Integer. A
     * sections value that is a List but not a Vector is left as it is.
     */
    public void removeAll() {
        if(KonyLogger.debug) logger.debug("Removing all the data items");
        Vector data = ((LuaTable)getTable("data")).list;
        data.removeAllElements();
        Object obj = getTable("sections");
        if(obj != null && obj instanceof Vector)
            ((Vector)obj).clear();
        map.remove(constants.SELECTEDINDEX);
        map.remove(constants.FOCUSED_INDEX);
        map.remove(constants.SELECTEDINDICES);
        setTable("pagenumber",0);
    }

    /**
     * Indices arrive one above their zero-based positions. Flat data shrinks only when there are
     * no sections, the position exists and the lowered section index is 0 or below; with sections,
     * only the named section loses a row. Any index outside these ranges removes nothing.
     */
    public void removeat(int index,int sectionindex) {
        index--;
        sectionindex --;
        if(KonyLogger.debug) logger.debug("Removing the data item at : " + index + " size : " + ((LuaTable)getTable("data")).list.size());
        Vector data = ((LuaTable)getTable("data")).list;
        List sections = new ArrayList();
        Object obj = getTable("sections");
        if(obj != null && obj instanceof List){    
            sections = (List)obj;
        } 
        // With an empty sections list the last test reduces to sectionindex <= 0, so the default
        // section argument of 1, lowered to 0, allows flat removal.
        if((index >= 0) && (index < data.size()) && (sections.size()==0) && sections.size()>=sectionindex)
            data.remove(index);        
        if(index>=0 && obj != null &&  obj instanceof List && sections!=null) {
            SectionInfo section = null;
            Vector segmentList = null;
        	// Only the section at position sectionindex is checked, and at most one row is
        	// removed.
        	for(int i=0; i<sections.size(); i++) {
        		if(sectionindex == i){
	                section = (SectionInfo)sections.get(i);
	                segmentList = section.allSegments;
	                if(index < segmentList.size()) {
	                    segmentList.remove(index);
	                    break;
	                }
        		}
        	}
        }
        // Paging falls back to page 0 when it no longer points below the flat row count; the cast
        // needs pagenumber to be an Integer, as the constructor and setValue store it.
        if(((Integer)getTable("pagenumber")).intValue()>= data.size())
            setTable("pagenumber",0);
    }

    
    
    /**
     * Replaces one section with {headerTable, {rows}} and keeps the new rows vector as given; the
     * header must be a LuaTable, and the section name is left null. Sections must already exist:
     * with no sections list the size test throws a NullPointerException.
     */
    public void setsectionat(LuaTable items, int index) {
        Object obj = getTable("sections");
        Vector sections = null;
        if(obj != null && obj instanceof List)
            sections = (Vector)obj;

        // The position arrives one above its zero-based value, so 1 replaces the first section;
        // out-of-range positions change nothing.
        index--;

        if(KonyLogger.debug) logger.debug("Adding the data " + items + " at the index : " + index);
        if(KonyLogger.debug) logger.debug("Current Data Size : " + sections.size());
        if((index >= 0) && (index < sections.size())) {
            SectionInfo newSection = new SectionInfo();
            newSection.sectionName = null;
            newSection.templateData = (LuaTable) items.list.elementAt(0);
            newSection.allSegments = ((LuaTable)items.list.elementAt(1)).list;
            sections.setElementAt(newSection, index);
        }
    }
	
    /**
     * Inserts every section entry in items at one position, creating and storing an empty sections
     * list first when none exists. Each entry is inserted at the same position, so with items {A,
     * B} at position 0 the list begins B, A.
     */
    public void addsectionat(LuaTable items, int index) {
        Object obj = getTable("sections");
        Vector sections = null;
        LuaTable sectionData = null;
        if(obj != null && obj instanceof List)
            sections = (Vector) obj;
        else {
            sections = new Vector();
            setTable("sections", sections);
        }

        // The position arrives one above its zero-based value; a position from 0 up to the current
        // count inserts there, any other value appends at the end.
        index--;

        if(KonyLogger.debug) logger.debug("Adding the data " + items + " at the index : " + index);
        if(KonyLogger.debug) logger.debug("Current Data Size : " + sections.size());
        for(int i=0; i<items.list.size(); i++) {
            sectionData = (LuaTable)items.list.get(i);
            SectionInfo newSection = new SectionInfo();
            // A table header becomes templateData; any other header must be a String, since it is
            // cast to String for the section name.
            if(sectionData.list.elementAt(0) instanceof  LuaTable)
                newSection.templateData = (LuaTable) sectionData.list.elementAt(0);
            else
                newSection.sectionName = (String) sectionData.list.elementAt(0);
            newSection.allSegments = ((LuaTable)sectionData.list.elementAt(1)).list;
            if((index >= 0) && (index <= sections.size())) {
                sections.insertElementAt(newSection,index);
            } else {
                sections.insertElementAt(newSection, sections.size());
            }
        }
    }

    /**
     * Removes one section by a position one above its zero-based value; a missing sections list or
     * an out-of-range position leaves everything unchanged. Only the sections list shrinks; the
     * flat data vector is not touched.
     */
    public void removesectionat(int index) {
        Object obj = getTable("sections");
        Vector sections = null;
        if(obj != null && obj instanceof List){
            sections = (Vector)obj;
        }
        else {
            return;
        }
        
        index--;

        if(KonyLogger.debug) logger.debug("Adding the data " + sections + " at the index : " + index);
        if(KonyLogger.debug) logger.debug("Current Data Size : " + sections.size());
        if((index >= 0) && (index < sections.size()))
            sections.remove(index);
    }

    /**
     * The constructor stores this value under "wType".
     */
    public String getWidgetType() {
        return "Segment";
    }

    /**
     * A value of "next" or "prev" is a paging event; any other value is a click string "row" or
     * "row,section" holding zero-based numbers. Paging moves one record per page and may queue the
     * datasethandler with {this, value}. A click updates the selection state and then queues the
     * onclick handler with a row number raised for script.
     */
    public void setValue(Object value) {
        if(KonyLogger.debug) logger.debug("Setting the currently focussed item to : " + value);
        ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
        if(value.equals("next") || value.equals("prev")) {
            // Pagination event called
            boolean invokeHandler = true;
            // invokeHandler stays true only when pagenumber is absent; otherwise it is cleared and
            // can only be set again by the range tests below.
            Object obj = getTable("pagenumber");
            if(obj != null) {
            	invokeHandler = false;

                int page = 1;
                if(obj instanceof Integer) {
                    page = ((Integer)obj).intValue();
                }
                // records per page is fixed to 1
                int recPerPage = 1;
                Vector data = ((LuaTable)map.get("data")).list;
                int recs = 0;
                int startRecord = 1;
                int endRecord = data.size();
                int totalRecords = data.size();
                if(value.equals("next")) {
                    // With one record per page, next from page 0 of 3 rows gives recs 1, which is
                    // within range, so the page becomes 1 and the focused index follows the page
                    // number.
                    recs = (page * recPerPage) + 1;
                    if(recs <= totalRecords) {
                        setTable("pagenumber",page + 1);
                        setTable(constants.FOCUSED_INDEX, getTable("pagenumber"));
                    }
                    if(recs > endRecord && recs < totalRecords) {
                        invokeHandler = true;
                    }
                }
                else if(value.equals("prev")) {
                    if(page > 0) {
                    	setTable("pagenumber",page - 1);
                        setTable(constants.FOCUSED_INDEX, getTable("pagenumber"));
                    }
                    // prev on page 0 keeps the page and gives recs 0, which passes the test below,
                    // so the datasethandler is queued; from page 2 the page drops to 1 and no
                    // handler is queued.
                    recs = ((page - 1) * recPerPage) + 1;
                    if(recs < startRecord && recs >= 0) {
                        invokeHandler = true;
                    }
                }
            }
            Object datasethandler = getTable("datasethandler");
            if(KonyLogger.debug) logger.debug("Setting the datasethandler to be executed " + datasethandler);
            // A handler given by name is resolved to a Function from the global UI state and
            // queued with its name; any other non-nil value must itself be a Function.
            if (invokeHandler && datasethandler != null && !LuaNil.nil.equals(datasethandler))
            {
                if(datasethandler instanceof String)
                {
                    Function dataHandlerHandle = (Function)context.getGlobalUIStateAttribute((String)datasethandler);
                    context.addEvent(dataHandlerHandle,new Object[]{this, value}, (String) datasethandler);
                }
                else
                {
                    context.addEvent((Function)datasethandler,new Object[]{this, value});
                }
            }
        }
        else {
            // The first part is the row and an optional second part is the section; both are
            // parsed as double, and a non-numeric part throws NumberFormatException.
            String[] focusedIndex = ((String)value).split(",");
            double clickedItemIndex = Double.parseDouble(focusedIndex[0]);
            boolean rowstate=false;
            if(focusedIndex.length>1){
              double sectionIndex = Double.parseDouble(focusedIndex[1]);
              map.put("focusedsectionindex",sectionIndex);
            }
            
            // Multi-select on a plain list toggles the row and reports whether it ended up
            // selected; multi-select with sections toggles through processSelectedInd and leaves
            // rowstate false.
            if("multiselect".equals(getTable(BEHAVIOR))) {
                if(map.get("sections")==null){             
                    rowstate = processSelectedItem(clickedItemIndex);
                }
                else {
                    LuaTable clickedindex = new LuaTable();
                    clickedindex.list.add(map.get("focusedsectionindex"));
                    clickedindex.list.add(clickedItemIndex);
                    processSelectedInd(clickedindex,true);                
                }
            }
            else {
                // Single-select always reports the clicked row as selected.
                rowstate=true;
                processSelectedItem(clickedItemIndex);
            }
            Object onclick = getTable(constants.ONCLICK);
            if(KonyLogger.debug) logger.debug("Setting the onclick to be executed " + onclick);
            if (onclick != null && !LuaNil.nil.equals(onclick))
            {
                Object[] params = null;
                // A KonySegmentUI2 handler gets the section id as stored (1 when none is stored)
                // and the row plus constants.INDEXJL; other segments get the row plus 1, so a
                // click on "2" calls onclick(this, 3.0), with the row state appended in
                // multi-select.
                if(this instanceof KonySegmentUI2)
                {
                    double sectionid=1 ;
                    if(map.get("focusedsectionindex")!=null){
                        sectionid = Double.parseDouble(map.get("focusedsectionindex").toString());
                    }                
                
                    if("multiselect".equals(map.get(BEHAVIOR))) {
                        params = new Object[]{this, sectionid,clickedItemIndex+constants.INDEXJL,rowstate};
                    }
                    else
                    {
                        params = new Object[]{this, sectionid,clickedItemIndex+constants.INDEXJL};
                    }
                }
                else if("multiselect".equals(map.get(BEHAVIOR))) {                    
                        params = new Object[]{this, clickedItemIndex+1,rowstate};
                }
                else
                {
                    params = new Object[]{this, clickedItemIndex+1};
                }
                // Name lookup and queuing follow the same rule as the datasethandler above.
                if(onclick instanceof String)
                {
                    Function onclickHandle = (Function)context.getGlobalUIStateAttribute((String)onclick);
                    context.addEvent(onclickHandle, params, (String) onclick);
                }
                else
                {
                    context.addEvent((Function)onclick, params);
                }
            }
        }
    }

    /**
     * Records a click on a plain list, storing SELECTEDINDICES as {section, {rows}},
     * SELECTED_INDEX as {section, row} and FOCUSED_INDEX as the row. Single-select replaces the
     * whole selection with the clicked row. Multi-select toggles the row and returns true only
     * when it was added; negative rows are ignored there.
     */
    protected boolean processSelectedItem(double focusedindex) {
        LuaTable selectedIndices = (LuaTable) map.get(constants.SELECTEDINDICES);
        Double item=null;
        // Without a stored selection, the start is {focusedsectionindex, {}}, so the toggle below
        // always finds a rows table at position 1.
        if(selectedIndices==null){
            selectedIndices = new LuaTable();            
            selectedIndices.list.add(0,map.get("focusedsectionindex"));
            selectedIndices.list.add(1,new LuaTable());
        }
        
        item=focusedindex;

        // The single-select branch rebuilds the selection from scratch and defaults the focused
        // section to 0.0 when none is stored.
        if(!"multiselect".equals(getTable(BEHAVIOR))) {
            selectedIndices.list.clear();
            LuaTable selind = new LuaTable();
            selind.list.add(item);
            if(map.get("focusedsectionindex")==null)
                map.put("focusedsectionindex",0.0);
            selectedIndices.list.add(0,map.get("focusedsectionindex"));
            selectedIndices.list.add(selind);
            LuaTable selectedIndex = new LuaTable();
            selectedIndex.list.add(0,map.get("focusedsectionindex"));
            selectedIndex.list.add(item);
            map.put(constants.SELECTEDINDICES, selectedIndices);
            map.put(constants.SELECTED_INDEX, selectedIndex);
            map.put(constants.FOCUSED_INDEX, selectedIndex.list.get(1));
            // The {section, row} pair takes the Double branch of processSelectedRowIndices, which
            // fills SELECTED_ROW_INDEX and SELECTED_ROW_INDICES.
            processSelectedRowIndices(selectedIndex);            
        }
        else {
            if(item >= 0) {
                if(!((LuaTable)selectedIndices.list.get(1)).list.contains(item)) {
                    ((LuaTable)selectedIndices.list.get(1)).list.add(item);
                    map.put(constants.SELECTEDINDICES, selectedIndices);
                    LuaTable selectedIndex = new LuaTable();
                    selectedIndex.list.add(0,map.get("focusedsectionindex"));
                    selectedIndex.list.add(item);
                    map.put(constants.SELECTED_INDEX, selectedIndex);
                    map.put(constants.FOCUSED_INDEX, selectedIndex.list.get(1));
                    processSelectedRowIndices(selectedIndices);
                    return true;
                }
                else {
                    ((LuaTable)selectedIndices.list.get(1)).list.remove(item);
                    map.remove(constants.SELECTED_INDEX);
                    map.remove(constants.FOCUSED_INDEX);
                    map.put(constants.SELECTEDINDICES, selectedIndices);
                    // After a deselect, focus moves to the last row still selected; with rows
                    // {1.0, 3.0} and a click on 3.0, the selection becomes {1.0} and
                    // SELECTED_INDEX becomes {section, 1.0}. With none left, the selected and
                    // focused keys stay removed.
                    LuaTable rowids = (LuaTable)selectedIndices.list.get(1);
                    if(rowids.size() > 0 ) {
                        LuaTable selectedIndex = new LuaTable();
                        selectedIndex.list.add(0,map.get("focusedsectionindex"));
                        selectedIndex.list.add(rowids.list.elementAt(rowids.size() - 1));
                        map.put(constants.SELECTED_INDEX, selectedIndex);
                        map.put(constants.FOCUSED_INDEX, rowids.list.elementAt(rowids.size() - 1));
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns a table whose list holds the row tables named by a stored SELECTEDINDICES value.
     * With sections it accepts either one {section, {rows}} pair, of which only the first row is
     * read, or a list of such pairs, of which every row is read. Without sections it reads
     * {section, {rows}} against the flat data. Positions are zero-based, and any out-of-range
     * position throws from Vector.get.
     */
    protected LuaTable getSelectedItems(LuaTable selectedIndex) {
        LuaTable selectedItemList = new LuaTable();;
                
        if(map.get("sections")!=null){
            int rowIndex=0;
            Object obj = getTable("sections");
            if(obj != null && obj instanceof List){
                List sections = (List)obj;
                if(sections != null) {
                    SectionInfo section = null;
                    // The two sectioned shapes are told apart by whether the first element is a
                    // number or a table.
                    if(!(selectedIndex.list.get(0) instanceof LuaTable)){
                        int sectionIndex= Double.valueOf(selectedIndex.list.get(0).toString()).intValue();
                        section = (SectionInfo)sections.get(sectionIndex);
                        if(KonyLogger.debug) logger.debug("Section at index: " + sectionIndex + " is: \n" + section);
                        Vector segmentList = section.allSegments;
                        if(segmentList.size()>0) {
                            rowIndex=Double.valueOf(((LuaTable)selectedIndex.list.get(1)).list.get(0).toString()).intValue();
                            selectedItemList.list.add((LuaTable) segmentList.get(rowIndex));
                        }                        
                    }
                    else {
                        selectedItemList = new LuaTable();
                        for(int m=0;m<selectedIndex.list.size();m++){
                            int sectionid= Double.valueOf(((LuaTable)selectedIndex.list.get(m)).list.get(0).toString()).intValue();
                            section = (SectionInfo)sections.get(sectionid);
                            if(KonyLogger.debug) logger.debug("Section at index: " + sectionid + " is: \n" + section);
                            Vector segmentList = section.allSegments;
                            if(segmentList.size()>0) {
                                Vector rowIndexList = ((LuaTable)((LuaTable)selectedIndex.list.get(m)).list.get(1)).list;
                                rowIndex=0;
                                for(int n=0;n<rowIndexList.size();n++) {
                                    rowIndex=Double.valueOf(rowIndexList.get(n).toString()).intValue();
                                    selectedItemList.list.add((LuaTable) segmentList.get(rowIndex));
                                }                                
                            }
                        }
                    }
                }
            }
        }
        else {            
            Vector<LuaTable> data = ((LuaTable)map.get("data")).list;
            Vector v = selectedIndex.list;
            v = ((LuaTable)v.get(1)).list;
            int index = 0;

            for(int i=0; i<v.size(); i++) {
                index = Double.valueOf(v.get(i).toString()).intValue();
                // A negative row position is clamped to the first row rather than rejected.
                if(index < 0 ) index = 0;
                selectedItemList.list.add(data.get(index));
            }
        }
        return selectedItemList;
    }

    /**
     * Resolves a stored SELECTED_INDEX {section, row} to the row table itself. With sections, the
     * row is read from that section's rows; a list of {section, {rows}} pairs instead yields a
     * table collecting every named row. Without sections, the row is read from the flat data by
     * position.
     */
    protected LuaTable getSelectedItem(LuaTable selectedIndex) {
        LuaTable selectedItemList = new LuaTable();
                
        if(map.get("sections")!=null){
            int rowIndex=0;
            int sectionIndex=0;
            Object obj = getTable("sections");
            if(obj != null && obj instanceof List){
                List sections = (List)obj;
                if(sections != null) {
                    SectionInfo section = null;
                    if(!(selectedIndex.list.get(0) instanceof LuaTable)){
                        sectionIndex= Double.valueOf(selectedIndex.list.get(0).toString()).intValue();
                        section = (SectionInfo)sections.get(sectionIndex);
                        if(KonyLogger.debug) logger.debug("Section at index: " + sectionIndex + " is: \n" + section);
                        Vector segmentList = section.allSegments;
                        if(segmentList.size()>0) {
                            rowIndex=Double.valueOf(selectedIndex.list.get(1).toString()).intValue();
                            selectedItemList = (LuaTable) segmentList.get(rowIndex);
                            if(KonyLogger.debug) logger.debug("Row at index: " + rowIndex + " is: \n" + selectedItemList);
                        }                        
                    }
                    else {
                        selectedItemList = new LuaTable();
                        for(int m=0;m<selectedIndex.list.size();m++){
                            int sectionid= Double.valueOf(((LuaTable)selectedIndex.list.get(m)).list.get(0).toString()).intValue();
                            section = (SectionInfo)sections.get(sectionid);
                            if(KonyLogger.debug) logger.debug("Section at index: " + sectionid + " is: \n" + section);
                            Vector segmentList = section.allSegments;
                            if(segmentList.size()>0) {
                                Vector rowIndexList = ((LuaTable)((LuaTable)selectedIndex.list.get(m)).list.get(1)).list;
                                rowIndex=0;
                                for(int n=0;n<rowIndexList.size();n++) {
                                    rowIndex=Double.valueOf(rowIndexList.get(n).toString()).intValue();
                                    if(KonyLogger.debug) logger.debug("Row at index: " + rowIndex + " is: \n" + (LuaTable) segmentList.get(rowIndex));
                                    selectedItemList.list.add((LuaTable) segmentList.get(rowIndex));
                                }                                
                            }
                        }
                    }
                }
                // This return is reached whenever the sections value is a List; a sections key
                // holding anything else falls through to the empty table below.
                return selectedItemList;
            }
        }
        else {            
            Vector<LuaTable> data = ((LuaTable)map.get("data")).list;
            Vector v = selectedIndex.list;
            int index = Double.valueOf(v.get(1).toString()).intValue();
            LuaTable item = data.get(index);
            if(KonyLogger.debug) logger.debug("Item at index: " + index + " is: " + item);

            return item;
        }
        return selectedItemList;
    }

    /**
     * Adds computed keys on top of the inherited lookup: record meta info, selection values
     * shifted by constants.INDEXJL for script, the selected or focused row tables, and skin ids.
     * Every other key, and SELECTEDINDICES when nothing is selected, is read straight from the
     * stored map.
     */
    public Object getTable(Object key) {
        if(KonyLogger.debug) logger.debug("returning the key :"+key);

        if(key.toString().equalsIgnoreCase("meta")){
        	// The meta info stored by setTable under "ameta" comes back as a table of start, end
        	// and total records at keys 1.0, 2.0 and 3.0; without it the result is null.
        	KonyRecordMetaInfo meta = (KonyRecordMetaInfo)map.get("ameta");
            if(KonyLogger.debug) logger.debug("returning the meta info :"+meta);
            if(meta!=null) {
                LuaTable table = new LuaTable();
                table.insert(new Double(1.0), (double)meta.startRecord);
                table.insert(new Double(2.0), (double)meta.endRecord);
                table.insert(new Double(3.0), (double)meta.totalRecords);
                return table;
            }
            //No Meta data to be returned
            return null;
        }
        
        // The selected index is built from FOCUSED_INDEX and the focused section, not from the
        // stored SELECTED_INDEX, and both parts are raised by constants.INDEXJL. Without sections
        // the section part is constants.INDEXJL itself; with nothing focused the result is an
        // empty string.
        if(constants.SELECTED_INDEX.equals(key)) {
        Vector data = ((LuaTable)map.get("data")).list;
        if(map.get(constants.FOCUSED_INDEX) != null  && map.get(constants.FOCUSED_INDEX)!= LuaNil.nil) {
            double  focusedIndex =  Double.parseDouble(map.get(constants.FOCUSED_INDEX).toString())+constants.INDEXJL;
            Object focIndexObj = focusedIndex;
            if((data != null) && (focIndexObj!=null) && (focIndexObj!=LuaNil.nil)) {
                LuaTable selectedIndex  = new LuaTable();
                double sectionIndex = constants.INDEXJL;
                if(map.get("sections")!=null)
                    sectionIndex = (Double.valueOf(map.get("focusedsectionindex").toString()) + constants.INDEXJL);
                
                selectedIndex.list.add(Double.valueOf(sectionIndex));
                selectedIndex.list.add(focIndexObj);                
                  return selectedIndex;
            }
            return "";
        }
        else
            return "";
        }
        
        
        // A stored focus of 2.0 comes back as 2.0 + constants.INDEXJL; a missing or nil focus is
        // returned unchanged.
        if(constants.FOCUSED_INDEX.equals(key)){
            Object focIndexObj = map.get(constants.FOCUSED_INDEX);
            if(focIndexObj != null && focIndexObj != LuaNil.nil) {
                double  focusedIndex =  Double.parseDouble(focIndexObj.toString())+constants.INDEXJL;
                return (focusedIndex);
            }
            else return focIndexObj;
        }
        // Both keys resolve through the stored SELECTED_INDEX with getSelectedItem; without a
        // table stored there the result is null.
        if(key.equals(constants.FOCUSED_ITEM) || constants.SELECTED_ITEM.equals(key)) {
            LuaTable focusItem=null;
            if(map.get(constants.SELECTED_INDEX) instanceof LuaTable){
                LuaTable selIndex = new LuaTable();
                selIndex.list.add(Double.parseDouble(((LuaTable)map.get(constants.SELECTED_INDEX)).list.elementAt(1).toString()));
                focusItem = getSelectedItem((LuaTable)map.get(constants.SELECTED_INDEX));
            }
            
            if(KonyLogger.debug) logger.debug("Currently focused item : " + focusItem);
            return focusItem;
        }
        else
            if(key.equals(constants.SELECTEDINDICES)){
                // The script view starts from {{section + INDEXJL, {focused}}}, where focused is
                // already shifted by the FOCUSED_INDEX branch, and processSelectedIndicesRead
                // fills in the rest of the selection.
                Object obj = map.get(constants.SELECTED_INDEX);
                if((obj!=null) && (obj!=LuaNil.nil)) {            
                    Object focusedIndex = getTable(constants.FOCUSED_INDEX);
                    LuaTable selectedIndex  = new LuaTable();
                    selectedIndex.list.add(focusedIndex);
                    LuaTable selectedIndices = new LuaTable();                    
                    LuaTable selection = new LuaTable();
                    selectedIndices.list.add(Double.valueOf(Double.parseDouble(map.get("focusedsectionindex").toString())+constants.INDEXJL));
                    selectedIndices.list.add(selectedIndex);
                    selection.list.add(selectedIndices);
                    Object scriptSelection = processSelectedIndicesRead(selection);
                    if(scriptSelection!=null && scriptSelection!=LuaNil.nil)
                        return scriptSelection;
                }
            } else if(key.equals(constants.SELECTEDITEMS)) {
                // Rows are resolved from the stored, zero-based SELECTEDINDICES; no selection
                // gives nil.
                Object obj = map.get(constants.SELECTEDINDICES);
                if(obj != null && obj != LuaNil.nil){
                    return getSelectedItems((LuaTable)obj);
                }
                return LuaNil.nil;
                
            }else if(key.equals("skin") || key.equals("onfocusskin") || key.equals("askin") || key.equals("secskin")){
                // Skin keys return the id that getSkinID derives from the stored value rather than
                // the stored value itself.
                Object obj = super.getTable(key);
                String skinID = getSkinID(obj);

                return skinID;
            }

        return super.getTable(key);
    }

    /**
     * Adds stored conversions on top of the inherited store: meta info, id map, row and
     * section-header templates, data, and selection keys, which arrive in script form and are
     * stored zero-based. Every other key goes straight to the inherited setTable.
     */
    public void setTable(Object key, Object value) {
        if(key.toString().equalsIgnoreCase("meta")){
            // The meta table must list start, end and total records as Doubles at positions 0 to
            // 2; they are stored as integers in a KonyRecordMetaInfo under "ameta".
            Vector meta = ((LuaTable)value).list;
            KonyRecordMetaInfo metaInfo = new KonyRecordMetaInfo();
            metaInfo.startRecord = ((Double)meta.elementAt(0)).intValue();
            metaInfo.endRecord = ((Double)meta.elementAt(1)).intValue();
            metaInfo.totalRecords  = ((Double)meta.elementAt(2)).intValue();
            super.setTable("ameta", metaInfo);
        }
        else if(key.toString().equals(constants.WIDGETIDMAP)){
            if(KonyLogger.debug) logger.debug("Setting the widgetidmap to  : "+ value);
            super.setTable(constants.WIDGETIDMAP, ((LuaTable)value).map);
        } else if(constants.ROW_TEMPLATE.equals(key)){
            // A new row template replaces every child: children is emptied first, so the template
            // is the only child. The template is stored under its own id, points back to the
            // segment as parent and, when a parent form is found, is registered on that form.
            LuaTable item = (LuaTable)value;
            LuaTable children = (LuaTable)getTable("children");
            children.removeAll();
            map.put(item.map.get("id"), item);
            children.list.add(item.map.get("id"));
            item.map.put("parent", map.get("id"));
            KonyContainer currentForm = getParentForm(this);
            if(currentForm!=null){
	            currentForm.map.put(item.map.get("id"), item);
	            item.map.put("pf", currentForm.map.get("id"));
            }
            this.copyTemplateWidgetsToSegment(item, currentForm);
        }else if ("data".equals(key)){
        	
        	// Assigned data replaces all rows and is split into sections under the same conditions
        	// as in the constructor.
        	LuaTable data = (LuaTable)value;
        	addAll(data.list, true);
        	
            if(map.get(constants.NEEDSECTIONHEADERS)!=null && (Boolean) map.get(constants.NEEDSECTIONHEADERS))
                this.setDataWithSection(data);
            else if(map.get(constants.SECHDRTMPLT)!=null)
                setDataWithSection(data);
        }else if (constants.SECHDRTMPLT.equals(key)) {
            map.put(key , value);
            this.copyTemplateWidgetsToSegment((LuaTable) value, getParentForm(this));
        }
        else if(constants.SELECTEDINDICES.equals(key)) {
            // Nil clears the focused section together with the selected and focused indices; any
            // other value is handed to processSelectedIndices without being shifted by
            // constants.INDEXJL.
            if(value==LuaNil.nil) {
                map.remove(FOCUSED_SECTION_INDEX);
                map.remove(constants.SELECTEDINDICES);
                map.remove(constants.SELECTED_INDEX);
                map.remove(constants.FOCUSED_INDEX);
            }
        else
            processSelectedIndices(value);
        }
        else if(constants.SELECTED_INDEX.equals(key) || constants.FOCUSED_INDEX.equals(key)) {
            if(KonyLogger.debug) logger.debug("Setting the selected index and focusedindex to  : "+ value);
            if(value==LuaNil.nil){
                map.remove(FOCUSED_SECTION_INDEX);
                map.remove(constants.SELECTEDINDICES);
                map.remove(constants.SELECTED_INDEX);
                map.remove(constants.FOCUSED_INDEX);
            }
            else {
                  // Values from script are lowered by constants.INDEXJL, and anything below it
                  // becomes 0; a table {section, row} is converted part by part, so each part at
                  // or above INDEXJL becomes part - INDEXJL.
                  Object valueNew = 0;
                  if(value instanceof LuaTable) {
                     Object rowidNew=0;
                     Object secidNew=0;
                     if(Double.valueOf(((LuaTable)value).list.get(1).toString()) >= constants.INDEXJL) {
                         rowidNew = Double.valueOf(((LuaTable)value).list.get(1).toString()) - constants.INDEXJL;
                     }
                     if(Double.valueOf(((LuaTable)value).list.get(0).toString()) >= constants.INDEXJL) {
                         secidNew = Double.valueOf(((LuaTable)value).list.get(0).toString()) - constants.INDEXJL;
                     }                  
                     LuaTable valueNewtb = new LuaTable();
                     valueNewtb.list.add(secidNew);
                     valueNewtb.list.add(rowidNew);
                     valueNew = valueNewtb;
                 }
                else if(Double.valueOf(value.toString()) >= constants.INDEXJL) {
                     valueNew = Double.valueOf(value.toString()) - constants.INDEXJL;
                }
                else 
                    valueNew = 0;
                // A numeric value has no section part, so processSelectedInd pairs it with the
                // focused section, which is defaulted to 0.0 here.
                if(map.get(FOCUSED_SECTION_INDEX)==null)
                    map.put(FOCUSED_SECTION_INDEX,0.0);           
                // updateRowIndex is false, so assigning these keys from script leaves the
                // row-index keys as they were.
                processSelectedInd(valueNew, false);            
            }
        }
        else if(constants.SELECTED_ROW_INDEX.equals(key)  || constants.SELECTED_ROW_INDICES.equals(key)) {
            if(KonyLogger.debug) logger.debug("Setting the selected ROW index to  : "+ value);
            if(value==LuaNil.nil) {
                // Nil clears all six selection keys, including the row-index keys that the other
                // nil branches keep.
                this.resetSelectedIndices();
            } else {
                processSelectedRowIndices(value);
            }
        }else{
            super.setTable(key, value);
        }
    }

    /**
     * Accepts either a list of {section, {rows}} entries or a flat {section, row} pair and stores
     * SELECTEDINDICES, SELECTED_INDEX and FOCUSED_INDEX from it without shifting values.
     * Single-select rejects more than one row in the first entry with INVALID_INPUT. The section
     * id is read only when sections exist and is otherwise 0.0; it always ends up as the focused
     * section.
     */
    public ArrayList processSelectedIndices(Object index) {
        LuaTable indices =(LuaTable)index;

        LuaTable selectedIndex = new LuaTable();
        ArrayList sectionlist = (ArrayList)map.get("sectionList");
        if(sectionlist==null) {
            sectionlist = new ArrayList();
        }
        //logic when the selection behavior is singleselect
        if(!"multiselect".equals(getTable(BEHAVIOR)) && (indices.list.get(0) instanceof LuaTable)
                    && ((LuaTable)((LuaTable)indices.list.get(0)).list.get(1)).list.size()>1) {
            throw new KonyError(ErrorCodes.INVALID_INPUT);
        }
        
        int rowCount = 0;
        Double sectionid = 0.0;
        if(map.get("sections") != null) {
            sectionid = Double.valueOf((indices.list.get(0) instanceof LuaTable ? ((LuaTable)indices.list.get(0)).list.get(0) : indices.list.get(0)).toString());
        }        
        if("multiselect".equals(getTable(BEHAVIOR))) {
            //set selectedindex here
            if(map.get("sections") != null) {
                // rowsinsections maps each section id to its selected rows and persists between
                // calls, so each entry in indices toggles against the earlier selection instead of
                // replacing it.
                HashMap<Double, LuaTable> rowsinsections = (HashMap<Double, LuaTable>)map.get("rowsinsections");
                for(int k=0;k<indices.list.size();k++){
                    if(indices.list.get(0) instanceof LuaTable){
                        rowCount=((LuaTable)((LuaTable)indices.list.get(k)).list.get(1)).list.size();
                    }
                    sectionid = Double.valueOf(((LuaTable)indices.list.get(k)).list.get(0).toString());
                    sectionlist.add(Double.valueOf(((LuaTable)indices.list.get(k)).list.get(0).toString()));                    
                    if(rowsinsections==null){
                        rowsinsections = new HashMap<Double, LuaTable>();
                    }
                    // Rows already selected in a section are toggled off and new rows are added;
                    // with stored {0: {1, 2}} and input {{0, {2, 4}}}, row 2 is dropped and row 4
                    // added, giving {0: {1, 4}}, and a section left with no rows is removed.
                    if(rowsinsections.containsKey(sectionid)){
                        LuaTable rowids = rowsinsections.get(sectionid);
                        Vector newrowids = ((LuaTable)((LuaTable)indices.list.get(k)).list.get(1)).list;
                        for(int j=0;j<newrowids.size();j++){
                            if(rowids.list.contains(newrowids.elementAt(j))) {
                                rowids.list.remove(newrowids.elementAt(j));
                                // newrowids is the caller's own vector, so toggled rows are also
                                // removed from the input table; j steps back to revisit the
                                // element that shifted into the freed position.
                                newrowids.remove(newrowids.elementAt(j));
                                j--;
                            }
                        }
                        rowids.list.addAll(newrowids);
                        if(rowids.size()>0)
                            rowsinsections.put(sectionid, rowids);
                        else
                            rowsinsections.remove(sectionid);
                    }
                    else {
                        rowsinsections.put(sectionid,(LuaTable)((LuaTable)indices.list.get(k)).list.get(1));
                    }
                }              
                // SELECTEDINDICES is rebuilt from the HashMap, so its section order follows hash
                // iteration rather than the input order.
                LuaTable selection = new LuaTable();
                for(Map.Entry<Double,LuaTable> entry : rowsinsections.entrySet()) {
                    LuaTable sectionRows=new LuaTable();
                    sectionRows.list.add(entry.getKey());
                    sectionRows.list.add(entry.getValue());
                    selection.list.add(sectionRows);
                }                    
                map.put("rowsinsections",rowsinsections);
                map.put(constants.SELECTEDINDICES,selection);
                // Selected and focused indices go to the last row of the last section processed;
                // when that section lost all its rows, the earlier values are kept.
                LuaTable rowids = rowsinsections.get(sectionid);                 
                if(rowids!=null && rowids.size() > 0 ) {
                        selectedIndex.list.add(sectionid);
                        selectedIndex.list.add(rowids.list.elementAt(rowids.size() - 1));
                        map.put(constants.SELECTED_INDEX, selectedIndex);
                        map.put(constants.FOCUSED_INDEX, rowids.list.elementAt(rowids.size() - 1));
                }
            }
            else{                
                // Multi-select without sections needs the first element to be a {section, {rows}}
                // table; a flat pair leaves rowCount at 0 and the get at position -1 throws.
                if(indices.list.get(0) instanceof LuaTable){
                    rowCount=((LuaTable)((LuaTable)indices.list.get(0)).list.get(1)).list.size();
                }
                selectedIndex.list.add(sectionid);
                selectedIndex.list.add(((LuaTable)((LuaTable)indices.list.get(0)).list.get(1)).list.get(rowCount - 1));
                super.setTable(constants.SELECTEDINDICES, indices.list.elementAt(0));                
                super.setTable(constants.SELECTED_INDEX, selectedIndex);
                super.setTable(constants.FOCUSED_INDEX, ((LuaTable)((LuaTable)indices.list.get(0)).list.get(1)).list.get(rowCount - 1));            
            }            
        }
        else {
            // Single-select stores the selection as {section, {row}} and focuses the first row of
            // the entry, or the row of a flat pair.
            if(indices.list.elementAt(0) instanceof LuaTable){
                    super.setTable(constants.SELECTEDINDICES, indices.list.elementAt(0));
            }
            else{
                LuaTable selind = new LuaTable();
                selind.list.add(indices.list.elementAt(0));
                LuaTable rowind = new LuaTable();
                rowind.list.add(indices.list.elementAt(1));
                selind.list.add(rowind);
                super.setTable(constants.SELECTEDINDICES, selind);
            }
            selectedIndex.list.add(sectionid);
            selectedIndex.list.add(indices.list.get(0) instanceof LuaTable ? ((LuaTable)((LuaTable)indices.list.get(0)).list.get(1)).list.get(0) : indices.list.get(1));
            if(indices.list.get(0) instanceof LuaTable){
                super.setTable(constants.SELECTED_INDEX, selectedIndex);
                super.setTable(constants.FOCUSED_INDEX, ((LuaTable)((LuaTable)indices.list.get(0)).list.get(1)).list.get(0));
            }
            else{
                super.setTable(constants.SELECTED_INDEX, selectedIndex);
                super.setTable(constants.FOCUSED_INDEX, indices.list.get(1));
            }
        
        }
       
        map.put("focusedsectionindex",sectionid);
        return null;
    }

    /**
     * Applies one row toggle or selection from a click or a script assignment. A bare row is
     * paired with the focused section; a table is read as {section, row}. Multi-select toggles the
     * row in its section's stored rows, or in the single stored rows list when there are no
     * sections, while single-select replaces the selection. updateRowIndex decides whether the
     * row-index keys are updated too.
     */
    public ArrayList processSelectedInd(Object index, boolean updateRowIndex)
    {      
        LuaTable indices;
        if(index instanceof LuaTable){
            indices = (LuaTable) index;
        }
        else{
            LuaTable sectionAndRow = new LuaTable();
            sectionAndRow.list.add(map.get("focusedsectionindex"));
            sectionAndRow.list.add(index);
            indices = sectionAndRow;
        }
        LuaTable selectedIndex = new LuaTable();
        ArrayList sectionlist = (ArrayList)map.get("sectionList");
        if(sectionlist == null) {
            sectionlist = new ArrayList();
        }
        // logic when the selection behavior is singleselect
        if (!"multiselect".equals(getTable(BEHAVIOR)) && (indices.list.get(0) instanceof LuaTable)
                && ((LuaTable) ((LuaTable) indices.list.get(0)).list.get(1)).list.size() > 1)
            throw new KonyError(ErrorCodes.INVALID_INPUT);
        Double  sectionid = 0.0;
        // The section id comes from the first element, which for a bare row is the focused section
        // copied in above.
        if (map.get("sections") != null) {
            sectionid = Double.valueOf(indices.list.get(0).toString());
        }
        if ("multiselect".equals(getTable(BEHAVIOR))) {
            // set selectedindex here
            if (map.get("sections") != null) {
                Vector data = ((LuaTable) map.get("data")).list;
                // A section id above the row count plus constants.INDEXJL leaves the whole
                // selection unchanged and returns early.
                if((sectionid > data.size() + constants.INDEXJL))
                    return null;
                sectionlist.add(sectionid);
                HashMap<Double, LuaTable> rowsinsections = (HashMap<Double, LuaTable>) map.get("rowsinsections");
                if (rowsinsections == null) {
                    rowsinsections = new HashMap<Double, LuaTable>();                    
                }
                // The row is toggled within its section, and a section that ends with no rows is
                // removed from rowsinsections.
                if (rowsinsections.containsKey(sectionid)) {
                    LuaTable rowids = rowsinsections.get(sectionid);
                    Double newrowid = Double.valueOf(indices.list.get(1).toString());
                    if (rowids.list.contains(newrowid)) {
                        //if item is present in the list remove it from the list
                        rowids.list.remove(newrowid);
                    }
                    else
                        rowids.list.add(newrowid);                    
                    if (rowids.size() > 0)
                        rowsinsections.put(sectionid, rowids);
                    else
                        rowsinsections.remove(sectionid);
                }
                else {
                    LuaTable v = new LuaTable();
                    v.list.add(Double.valueOf(indices.list.get(1).toString()));
                    rowsinsections.put(sectionid, v);
                }
                LuaTable selection = new LuaTable();
                for (Map.Entry<Double, LuaTable> entry : rowsinsections.entrySet()) {
                    LuaTable sectionRows = new LuaTable();
                    sectionRows.list.add(entry.getKey());
                    sectionRows.list.add(entry.getValue());
                    selection.list.add(sectionRows);
                }
                map.put("rowsinsections", rowsinsections);
                map.put(constants.SELECTEDINDICES, selection);
                LuaTable rowids = rowsinsections.get(sectionid);
                if (rowids != null && rowids.size() > 0) {
                    selectedIndex.list.add(sectionid);
                    selectedIndex.list.add(rowids.list.elementAt(rowids.size() - 1));
                    map.put(constants.SELECTED_INDEX, selectedIndex);
                    map.put(constants.FOCUSED_INDEX, rowids.list.elementAt(rowids.size() - 1));
                }
            } else {
                LuaTable selindices = null;
                // A nil stored selection counts as no selection, so the first toggle creates
                // {section, {row}} instead of reading position 1 of nil.
                if(map.get(constants.SELECTEDINDICES)!=LuaNil.nil) {
                    selindices =  (LuaTable) map.get(constants.SELECTEDINDICES);
                }
                if(selindices!= null && (LuaTable)selindices.list.get(1)!=null) {
                    Double d =Double.valueOf(indices.list.get(1).toString());
                    if(!((LuaTable)selindices.list.get(1)).list.contains(d))
                        ((LuaTable)selindices.list.get(1)).list.add(d);
                    else {
                        ((LuaTable)selindices.list.get(1)).list.remove(d);
                    }
                    super.setTable(constants.SELECTEDINDICES, selindices);
                }
                else {
                // the first selection takes the {section, {rows}} shape that the toggle above reads
                LuaTable rowids = new LuaTable();
                rowids.list.add(Double.valueOf(indices.list.get(1).toString()));
                selindices = new LuaTable();
                selindices.list.add(sectionid);
                selindices.list.add(rowids);
                super.setTable(constants.SELECTEDINDICES, selindices);
                }
                // Selected and focused indices always follow the toggled row, including when the
                // toggle removed it.
                selectedIndex.list.add(sectionid);
                selectedIndex.list.add(indices.list.get(1));
                super.setTable(constants.SELECTED_INDEX, selectedIndex);
                super.setTable(constants.FOCUSED_INDEX, indices.list.get(1));
            }
            if(updateRowIndex)    
                processSelectedRowIndices(selectedIndex);
        } else {
            // Single-select stores {section, {row}} as the selection and the input pair itself as
            // SELECTED_INDEX.
            LuaTable selind = new LuaTable();
            selind.list.add(indices.list.elementAt(0));
            LuaTable rowind = new LuaTable();
            rowind.list.add(indices.list.elementAt(1));
            selind.list.add(rowind);
            super.setTable(constants.SELECTEDINDICES, selind);
            super.setTable(constants.SELECTED_INDEX, indices);
            super.setTable(constants.FOCUSED_INDEX, indices.list.get(1));
            if(updateRowIndex)    
            processSelectedRowIndices(indices);
        }

        map.put("focusedsectionindex", sectionid);
        return null;
    }

    /**
     * Converts the stored zero-based selection into the script form requested through
     * getTable(SELECTEDINDICES), whose input already carries the focused row shifted by
     * constants.INDEXJL. Multi-select with sections returns every stored {section, {rows}} pair
     * with each number raised by constants.INDEXJL, and needs a stored SELECTEDINDICES value.
     * Single-select returns the first input entry, or wraps a flat pair as {section, {row}}.
     */
    public LuaTable processSelectedIndicesRead(Object index){
        LuaTable indices =(LuaTable)index;
        LuaTable selectedindices = (LuaTable)map.get(constants.SELECTEDINDICES);
        ArrayList sectionlist = (ArrayList)map.get("sectionList");
        if(sectionlist==null) {
            sectionlist = new ArrayList();
        }
//        logic when the selection behavior is singleselect
        if(!"multiselect".equals(getTable(BEHAVIOR)) && (indices.list.get(0) instanceof LuaTable)
                    && ((LuaTable)((LuaTable)indices.list.get(0)).list.get(1)).list.size()>1) {
            throw new KonyError(ErrorCodes.INVALID_INPUT);
        }  

            if("multiselect".equals(getTable(BEHAVIOR))) {            
                if(map.get("sections") != null) {
                    int size = selectedindices.list.size();
                    LuaTable selection = new LuaTable();
                    for(int s=0;s<size ;s++){
                        LuaTable sectionRows = new LuaTable();
                        sectionRows.addAll(((LuaTable)selectedindices.list.get(s)).list);
                        Double sectionId = Double.valueOf(sectionRows.list.get(0).toString());
                        sectionRows.list.set(0,sectionId + constants.INDEXJL);
                        LuaTable rowids = (LuaTable)sectionRows.list.get(1);
                        LuaTable newrowids = new LuaTable();                        
                        for(int p=0;p<rowids.size();p++){
                            double newrowidval = Double.valueOf(rowids.list.get(p).toString()) + constants.INDEXJL;
                            newrowids.list.add(p,Double.valueOf(newrowidval));
                        }
                        sectionRows.list.set(1,newrowids);
                        selection.list.add(sectionRows);
                    }
                    return selection;
                }
                else {
                LuaTable selindices = null;
                if(map.get(constants.SELECTEDINDICES)!=LuaNil.nil) {
                    selindices =  (LuaTable) map.get(constants.SELECTEDINDICES);
                }
                // Multi-select without sections returns the input with the focused row first,
                // followed by every other stored row shifted for script; with stored rows {1, 4}
                // and focus 4, the rows become {4 + INDEXJL, 1 + INDEXJL}.
                if(selindices!=null && (LuaTable)selindices.list.get(1)!=null) {
                    Object rowEntry = ((LuaTable)indices.list.get(0)).list.get(1);
                    Object rowIdValue = ((LuaTable)rowEntry).list.get(0);
                    Double d =Double.valueOf(rowIdValue.toString());
                    int size = ((LuaTable)selindices.list.get(1)).list.size();
                    for(int i=0;i<size;i++){
                        double rowId = Double.valueOf(((LuaTable)selindices.list.get(1)).list.get(i).toString());
                        // The stored row is compared with the script value lowered by
                        // constants.INDEXJL, so the focused row is not added a second time.
                        if(rowId!= d - constants.INDEXJL){
                            Vector v = ((LuaTable)((LuaTable)indices.list.get(0)).list.get(1)).list;
                            v.add(Double.valueOf(rowId + constants.INDEXJL));
                        }
                    }
                    
                }
                }
                return indices;
            }else{
                if(indices.list.elementAt(0) instanceof LuaTable){
                        return (LuaTable)indices.list.elementAt(0);
                }
                else{
                    LuaTable selind = new LuaTable();
                    selind.list.add(indices.list.elementAt(0));
                    LuaTable rowind = new LuaTable();
                    rowind.list.add(indices.list.elementAt(1));
                    selind.list.add(rowind);
                    return selind;
                }
            }
    }
    /**
     * Mirrors a selection into SELECTED_ROW_INDEX and SELECTED_ROW_INDICES. A {section, row} pair
     * becomes the row index, and in single-select also {section, {row}} as the row indices. A list
     * of {section, {rows}} entries becomes the row indices as given in multi-select, or only its
     * first section and first row in single-select. Values that are not tables, empty tables and a
     * nil first element change nothing.
     */
    private void processSelectedRowIndices(Object index)    {
      if (index instanceof LuaTable) {
        LuaTable indices = (LuaTable) index;

        if (indices.size() == 0) {
          return;
        }
        Object fIndex = indices.list.get(0);

        if (fIndex != LuaNil.nil) {
          try {
            if (fIndex instanceof Double) {
              map.put(constants.SELECTED_ROW_INDEX, indices);
              if ("multiselect".equals(getTable(BEHAVIOR))) {
                map.put(constants.SELECTED_ROW_INDICES, null);
              } else {
                LuaTable selectedRowIndices = new LuaTable();
                map.put(constants.SELECTED_ROW_INDICES, selectedRowIndices);

                // Both parts are cast to Double, so a pair holding another number type ends in the
                // catch below.
                Double secId = (Double) indices.list.get(0);
                Double rowId = (Double) indices.list.get(1);

                LuaTable rowList = new LuaTable();
                rowList.list.add(rowId);

                selectedRowIndices.list.add(secId);
                selectedRowIndices.list.add(rowList);
              }
            } else if (fIndex instanceof LuaTable) {
              if ("multiselect".equals(getTable(BEHAVIOR))) {
                map.put(constants.SELECTED_ROW_INDICES, indices);
                map.put(constants.SELECTED_ROW_INDEX, null);
              } else {
                LuaTable selectedRowIndices = new LuaTable();
                map.put(constants.SELECTED_ROW_INDICES, selectedRowIndices);
                LuaTable secRec = (LuaTable) indices.list.get(0);

                selectedRowIndices.list.add(secRec.list.get(0));

                LuaTable rowList = new LuaTable();
                rowList.list.add(((LuaTable) secRec.list.get(1)).list.get(0));
                selectedRowIndices.list.add(rowList);
              }
            }
          } catch (Exception e) {
            logger.debug("Invalid data for selectedRowIndex" + indices);
          }
        }
      }
    }

    /**
     * Clears all six selection keys, including the row-index keys.
     */
    private void resetSelectedIndices() {             
      map.remove(FOCUSED_SECTION_INDEX);
      map.remove(constants.SELECTEDINDICES);
      map.remove(constants.SELECTED_INDEX);
      map.remove(constants.FOCUSED_INDEX);
      map.remove(constants.SELECTED_ROW_INDEX);
      map.remove(constants.SELECTED_ROW_INDICES);
    } 

    /**
     * Registers the template under its own id in this segment, then walks its map values: nested
     * containers are handled only by recursion, which registers them under their own id, and other
     * server widgets are stored under their key here and, when a form is given, on that form with
     * their "pf" set to the form's id. Values of any other type are skipped. A widget reachable by
     * more than one path is simply stored again under the same key.
     */
    protected void copyTemplateWidgetsToSegment( LuaTable template ,LuaTable form){
        map.put(template.map.get("id") , template );
        Set<String> keySet = template.map.keySet();
        Object value = null;
        for( String key : keySet ){
            value = template.map.get(key);
            if(value instanceof KonyContainer)
            {
                this.copyTemplateWidgetsToSegment((LuaTable)value, form);
                continue;
            }
            if(value instanceof KonyServerWidget )
            {
                map.put(key , value );
                if(form!=null){
                    ((KonyServerWidget)value).map.put("pf", form.map.get("id"));
                    form.map.put(key , value );
                }
            }
        }
    }
    
    /**
     * Rebuilds the sections from entries shaped {header, {rows}} and appends their rows, in
     * section order, to the flat data vector. With {{"A", {r1, r2}}, {"B", {r3}}} the data becomes
     * r1, r2, r3 and the sections become A holding r1 and r2 and B holding r3. A string header
     * becomes the section name; a table header is kept as templateData, and its "template" entry
     * becomes the section's header template, whose widgets are registered. The existing "data"
     * table must already be stored, since it is read and filled here.
     */
    public void setDataWithSection(LuaTable sectionInput) {
        if(KonyLogger.debug) logger.debug("Calling setDataWithSection");
        LuaTable data = ((LuaTable)map.get("data"));
        if(KonyLogger.debug)  logger.debug("removing all the elements from the data key");
        // The data vector is cleared only when the input is a different table; the constructor and
        // the data branch of setTable pass the stored data table itself, and in that case the rows
        // are appended after the entries already in it.
        if(sectionInput != data)
            data.list.removeAllElements();
        map.put("hassections", Boolean.TRUE);
        Vector allSections = sectionInput.list;
        int count = allSections.size();
        List sections = new Vector(count);
        SectionInfo section = null;
        Vector sectionData = null;
        Object sectionHeader = null;
        for(int i=0; i<count; i++) {
            if(KonyLogger.debug)  logger.debug("Adding the section at " + i);
            sectionData = ((LuaTable)sectionInput.list.elementAt(i)).list;
            section = new SectionInfo();
            if(KonyLogger.debug)  logger.debug("Adding the section name " + sectionData.elementAt(0));
            sectionHeader = sectionData.elementAt(0);
            if(sectionHeader instanceof String)
                section.sectionName = sectionData.elementAt(0).toString();
            else {
                LuaTable sectionHeaderTemplate = (LuaTable) sectionHeader;
                LuaTable headerTemplate = (LuaTable) sectionHeaderTemplate.map.get("template");
                if(headerTemplate != null){
                    section.headerTemplate = headerTemplate;
                    this.copyTemplateWidgetsToSegment(headerTemplate, getParentForm(this));
                }
                section.templateData = (LuaTable)sectionData.elementAt(0);
            }
            // Each section keeps the rows vector of its input entry, while the flat data receives
            // the same row tables added as elements; later inserts or removals in one vector do
            // not reach the other.
            section.allSegments = ((LuaTable)sectionData.elementAt(1)).list;
            data.list.addAll(section.allSegments);
            map.put("data", data);
            sections.add(section);
        }
        // A new sections vector replaces any earlier one, so selection maps keyed by section id
        // are not adjusted here.
        map.put("sections", sections);
        if(KonyLogger.debug)  logger.debug("Completed adding the section ");
    }
}
