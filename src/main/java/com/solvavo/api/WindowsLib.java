/*
 * Exposes a "window" namespace of widget constructors and a few actions to the script runtime:
 * execute receives an index into methods and builds the matching object from the script arguments.
 * A built object comes back wrapped in a one-element array, and null means nothing was built.
 * Several widget classes receive a copy of the arguments with one trailing type-name string, so
 * one class can serve several kinds; KonyButton, for example, serves both Button and Link. Indices
 * that build nothing, such as 10, 13, the URL actions and 47, return null.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ui.KonyAdvertisementWidget;
import com.solvavo.api.ui.KonyAlert;
import com.solvavo.api.ui.KonyBrowser;
import com.solvavo.api.ui.KonyButton;
import com.solvavo.api.ui.KonyCalendar;
import com.solvavo.api.ui.KonyCardWidgetContainer;
import com.solvavo.api.ui.KonyChart;
import com.solvavo.api.ui.KonyChoiceGroup;
import com.solvavo.api.ui.KonyContainer;
import com.solvavo.api.ui.KonyDataGrid;
import com.solvavo.api.ui.KonyDummyTabWidget;
import com.solvavo.api.ui.KonyDummyWidget;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.KonyForm2;
import com.solvavo.api.ui.KonyImage;
import com.solvavo.api.ui.KonyLabel;
import com.solvavo.api.ui.KonyList;
import com.solvavo.api.ui.KonyMap;
import com.solvavo.api.ui.KonyPopup;
import com.solvavo.api.ui.KonyRichText;
import com.solvavo.api.ui.KonySeatMap;
import com.solvavo.api.ui.KonySkin;
import com.solvavo.api.ui.KonySwitch;
import com.solvavo.api.ui.KonyTextField;
import com.solvavo.api.ui.KonyURL;
import com.solvavo.api.ui.KonyVideo;
import com.solvavo.api.ui.segui.KonyImageGallery;
import com.solvavo.api.ui.segui.KonySegmentUI;
import com.solvavo.api.ui.segui.KonySegmentUI2;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class WindowsLib implements Library{

	static Logger logger = LogFactory.getLogger(WindowsLib.class);
	
	  /**
	   * The string values, not the field names, are what scripts see; for example createList holds
	   * "ListBox" and createScrollableBoxlua holds "ScrollableBox".
	   */
	  public static final String  createForm = "Form";
	  public static final String  createForm2 = "Form2";
	  public static final String  createSkin = "Skin";
	  public static final String  createButton = "Button";
	  public static final String  createRadioBoxGroup = "RadioButtonGroup";
	  public static final String  createCheckBoxGroup = "CheckBoxGroup";
	  public static final String  createBox = "Box";
	  public static final String  createLabel = "Label";
	  public static final String  createRichText = "RichText";
	  public static final String  createTextField = "TextField";
	  public static final String  createTextBox2 = "TextBox2";
	  public static final String  createAlert = "Alert";
	  public static final String  createList = "ListBox";
	  public static final String  createChart = "Chart";
	  public static final String  createImage = "Image";
	  public static final String  createImage2 = "Image2";
	  public static final String  createDataGrid = "DataGrid";
	  public static final String  createSeatMap = "SeatMap";
	  public static final String  createbrowser = "Browser";
	  public static final String  createMenuItem = "MenuItem";
	  public static final String  cardList = "CardGroup";
	  public static final String  advertisement = "Advertisement";
	  public static final String  tabwidget = "TabPane";
	  public static final String  camerawidget = "Camera";
	  public static final String  calendar = "Calendar";
	  public static final String  line = "Line";
	  public static final String  comboBox = "ComboBox";
	  public static final String  textarea = "TextArea";
	  public static final String  textarea2 = "TextArea2";
	  public static final String  imagestrip = "HorizontalImageStrip";
	  public static final String  imagestrip2 = "HorizontalImageStrip2";
	  public static final String  gallery = "Gallery";
	  public static final String  gallery2 = "ImageGallery2";
	  public static final String  segmentedui = "SegmentedUI";
	  public static final String  link = "Link";
	  public static final String  openurl = "openurl";
	  public static final String  openmediaurl = "openmediaurl";
	  public static final String  openmaps = "openmaps";
	  public static final String  map = "Map";
	  public static final String  Popup = "Popup";
	  public static final String  Switch = "Switch";
	  public static final String  chart = "Chart";
	  public static final String  showloadingscreen = "showloadingscreen";
	  public static final String  dismissloadingscreen = "dismissloadingscreen";
	  public static final String  video = "Video";
	  public static final String  createScrollableBox = "ScrollBox";
	  public static final String  createScrollableBoxlua = "ScrollableBox";
	  public static final String  segmentedui2 = "SegmentedUI2";
	  public static final String  slider = "Slider";
	  public static final String  objectselector3D = "ObjectSelector3D";
	  public static final String  pickerView = "PickerView";
	  public static final String  setapplicationbehaviors = "setapplicationbehaviors";
      public static final String  customwidget = "CustomWidget";
	  
	  public static final LuaTable table = new LuaTable(0, 18);
	  /**
	   * Array position is the dispatch index in execute, so entries must not be reordered or
	   * inserted without renumbering the switch. "Chart" appears twice, at 10 (createChart) and 35
	   * (chart); index 10 builds nothing and index 35 builds a KonyChart. Indices 39 and 51 both
	   * build a KonyContainer.
	   */
	  public static final String[] methods = { createForm, createSkin, createButton, createRadioBoxGroup,createCheckBoxGroup,createBox, 
		  							createLabel, createTextField,createAlert,createList,createChart, createImage, 
		  							createDataGrid, createMenuItem,cardList,advertisement,tabwidget,camerawidget,
		  							calendar,line,comboBox,textarea,imagestrip,gallery,segmentedui,link,openurl ,
		  							openmediaurl,openmaps,map,createRichText,createbrowser,createSeatMap,Popup,
		  							Switch,chart,showloadingscreen,dismissloadingscreen,video,createScrollableBox,
		  							createForm2,createTextBox2,textarea2,createImage2,segmentedui2,imagestrip2,gallery2,
		  							setapplicationbehaviors,slider,objectselector3D,pickerView,createScrollableBoxlua,customwidget};

	
	/**
	 * Returns an array holding the created object, or null when no branch assigned one.
	 */
	public Object[] execute(int index, Object[] params) {

		Object table = null;
		// copy of params with one extra trailing slot for the widget type name
		Object temp[] = new Object[params.length+1];
		for(int i=0; i< params.length; i++){
		  temp[i] = params[i];
		}
		// Constructors handed params directly see only the script arguments; those handed temp
		// also see the trailing type name as their last element. There is no default branch, so
		// index 13 (MenuItem) or any unknown index leaves table null and returns null.
		switch(index){
			  
			case 0: if(logger.isDebugEnabled())
					logger.debug("Calling Create Form for : " + (params[0]));
					table = new KonyForm(params);
					break;
								
			case 1: if(logger.isDebugEnabled())
					logger.debug("Calling Create KonySkin");
					table = new KonySkin(params);
					break;  

			case 2: if(logger.isDebugEnabled())
					logger.debug("Calling Create Button");
					temp[params.length] = "Button";
					table = new KonyButton(temp);
					break; 

					
			case 3: if(logger.isDebugEnabled())
					logger.debug("Calling Create RadioButtonGroup");
					temp[params.length] = "RadioButtonGroup";
					// FALSE selects the radio variant and TRUE (index 4) the checkbox variant of
					// the same class. setType is applied after construction and overrides whatever
					// type the constructor chose.
					table = new KonyChoiceGroup(Boolean.FALSE,temp);
					((KonyChoiceGroup)table).setType("RadioButtonGroup");
					break; 

			case 4: if(logger.isDebugEnabled())
					logger.debug("Calling Create CheckBoxGroup");
					temp[params.length] = "CheckBoxGroup";
					table = new KonyChoiceGroup(Boolean.TRUE,temp);
					((KonyChoiceGroup)table).setType("CheckBoxGroup");
					break; 

			case 5: if(logger.isDebugEnabled())
					logger.debug("Calling Create createBox");
					// Box, ScrollBox (39) and ScrollableBox (51) all produce a plain KonyContainer
					// from the unmodified arguments.
					table =  new KonyContainer(params);
					break;
					
			case 6: if(logger.isDebugEnabled())
					logger.debug("Calling Create createLabel");
					temp[params.length] = "Label";
					table = new KonyLabel(temp);
					break; 
					
			   
			case 7: if(logger.isDebugEnabled())
					logger.debug("Calling Create createTextField");
					temp[params.length] = "TextField";
					// KonyTextField serves TextField, TextArea, TextBox2 and TextArea2; the
					// trailing name and the later setType call together choose the kind.
					table = new KonyTextField(temp);
					((KonyTextField)table).setType("TextField");
					break; 
	 
		   
			case 8: if(logger.isDebugEnabled())
				    logger.debug("Calling Create createAlert");
					table = KonyAlert.createInstance(params);
					break;	

			case 9 :if(logger.isDebugEnabled())
					logger.debug("Calling Create createList");
					table = new KonyList(params);
					break;
					
			case 10 :if(logger.isDebugEnabled())
					logger.debug("Calling Create createChart");
					// Nothing is constructed for this "Chart" entry, so the caller gets null; the
					// working chart constructor is index 35.
					break;			
					
			case 11 :if(logger.isDebugEnabled())
					logger.debug("Calling Create create Image");
					temp[params.length] = "Image";
					table = new KonyImage(temp);
					break;

			case 12 :if(logger.isDebugEnabled())
					logger.debug("Calling Create create DataGrid");
					table = new KonyDataGrid(params);
					break;
					
			case 14 :if(logger.isDebugEnabled())
					logger.debug("Calling Create create CardGroup");
					table = new KonyCardWidgetContainer(params);
					break;
					
			case 15 :if(logger.isDebugEnabled())
					logger.debug("Calling Create create Advertisement");
					table = new KonyAdvertisementWidget(params);
					break;					

			case 16 :if(logger.isDebugEnabled())
					logger.debug("Calling Create TabWidget");
					table = new KonyDummyTabWidget(params);
					break;
					
			case 17 :if(logger.isDebugEnabled())
					logger.debug("Calling Create Camera ");
					// Camera uses the no-argument KonyDummyWidget constructor and ignores the
					// script arguments, unlike Slider, ObjectSelector3D, PickerView and
					// CustomWidget, which pass params.
					table = new KonyDummyWidget();
					break;	
					
			case 18 :if(logger.isDebugEnabled())
					logger.debug ("Creating the calendar widget");
					table = KonyCalendar.createCalendar(params);
					break;
					
			case 19 :logger.debug ("Creating the line widget widget");
					temp[params.length] = "Line";
					// Line reuses KonyLabel with an extra true flag and the "Line" name appended.
					table = new KonyLabel(temp,true);
					break;
				
			case 20 : if(logger.isDebugEnabled())
					logger.debug("Creating the Combobox widget");
					temp[params.length] = "ComboBox";
					// The trailing name is "ComboBox", but the type set afterwards is spelled
					// "Combobox".
					table = KonyChoiceGroup.createComboxInstance(temp);
					((KonyChoiceGroup)table).setType("Combobox");
					break;
					
			case 21 : if(logger.isDebugEnabled())
					logger.debug("Creating the TextArea widget");
					temp[params.length] = "TextArea";
					table = new KonyTextField(temp);
					((KonyTextField)table).setType("TextArea");
					break;
					
			case 22 : if(logger.isDebugEnabled())
					logger.debug("Creating the imagestrip widget");
					// The trailing name ("HStrip") and the type string set below ("Hz Image
					// Strip") differ; imagestrip2 at 45 follows the same pattern with "HStrip2"
					// and "Hz Image Strip2".
					temp[params.length] = "HStrip";
	
					table = KonyImageGallery.createImageStripInstance(temp);
					((KonyImageGallery)table).setType("Hz Image Strip");
					break;
					
			case 23 : if(logger.isDebugEnabled())
					logger.debug("Creating the gallery widget");
					temp[params.length] = "IGallery";

					table = KonyImageGallery.createImageGalleryInstance(temp);
					((KonyImageGallery)table).setType("Image Gallery");
					break;
		
			case 24 : if(logger.isDebugEnabled())
					logger.debug("Creating the segmented ui widget");
					table = new KonySegmentUI(params);
					break;
					
			case 25 : if(logger.isDebugEnabled())
					logger.debug("Creating the Link widget");
					temp[params.length] = "Link";
					table = new KonyButton(temp);
					break;
			
			// openurl, openmediaurl and openmaps fall through to the same call with identical
			// arguments. table stays null, so the script receives no return value.
			case 26 :
			case 27 : 
			case 28 : if(logger.isDebugEnabled())
					logger.debug("Opening the URL : " + params[0]);
					KonyURL.openURL(params);
					break; 
			case 29 : if(logger.isDebugEnabled())
					logger.debug("Creating Map Widget");
					table = new KonyMap(params);
					break;
			case 30 :if(logger.isDebugEnabled())
					logger.debug("Creating Rich Text Widget");
					table = new KonyRichText(params);
					break;
			case 31 :if(logger.isDebugEnabled())
					logger.debug("Creating Browser widget");
					table = new KonyBrowser(params);
					break;
					
			case 32 :
					    if(logger.isDebugEnabled())
							logger.debug("Calling Create Form for : " + (params[0]));
							table = new KonySeatMap(params);
					    
						break;
						
			case 33 :
				if(logger.isDebugEnabled())
					logger.debug("Calling Create Form for : " + (params[0]));
					table = new KonyPopup(params);
				
				break;
			 		
			case 34:
			 	if(logger.isDebugEnabled())
			 		logger.debug("Calling Create Switch");
			 	table = new KonySwitch(params);
			 	break;
			 	
			case 35 :
			 	if(logger.isDebugEnabled())
			 		logger.debug("Calling create chart for " + params[0]);
			 	 table = new KonyChart(params);
			 	 break;
			 	 
			case 36 :
			 	if(logger.isDebugEnabled())
			 		logger.debug("Calling create chart for ");
			 	 // The loading-screen entries assign LuaNil.nil, which is not Java null, so the
			 	 // caller gets a one-element array containing nil rather than null;
			 	 // dismissloadingscreen at 37 does the same.
			 	 table = LuaNil.nil;
			 	 break;	
			 	 
			case 37 :
			 	if(logger.isDebugEnabled())
			 		logger.debug("Calling create chart for ");
			 	 table = LuaNil.nil;
			 	 break;		 	 
			 	
			case 38 :
			 	if(logger.isDebugEnabled())
			 		logger.debug("Calling create  video ");
			 	 table = new KonyVideo(params);
			 	 break;		 	 
			 	 
			// ScrollableBox (51) is stacked on ScrollBox (39) so both names create the same
			// container.
			case 51 :
			case 39 :
			 	if(logger.isDebugEnabled())
			 		logger.debug("Calling create  ScrollBox ");
			 	 table = new KonyContainer(params);
			 	 break;
			 	 
			case 40:
			    if(logger.isDebugEnabled())
			        logger.debug("Calling Create Form for : " + (params[0]));
			        table = new KonyForm2(params);
			        break;      
			 	 
			case 41:
			    if(logger.isDebugEnabled())
			        logger.debug("Calling Create Text Field2 for : " + (params[0]));                        
                    // TextBox2 appends "TextField2" but sets the same "TextField" type as index 7.
                    temp[params.length] = "TextField2";
                    table = new KonyTextField(temp);            
                    ((KonyTextField)table).setType("TextField");                      
                    break;	
                    
			case 42 : if(logger.isDebugEnabled())
					logger.debug("Creating the TextArea2 widget");
					// TextArea2 passes "TextArea2" as its trailing name but sets the type
					// "TextArea".
					temp[params.length] = "TextArea2";
					table = new KonyTextField(temp);
					((KonyTextField)table).setType("TextArea");
					break;
			case 43:
			    if(logger.isDebugEnabled())
			        logger.debug("Creating the Image2 widget");
			    temp[params.length] = "Image2";
                // Image2 differs from Image (11) only in the trailing name, "Image2" instead of
                // "Image".
                table = new KonyImage(temp);                        
                break;
			case 44 :if(logger.isDebugEnabled())
	                logger.debug("Calling Create segment UI2 for : " + (params[0]));
	                table = new KonySegmentUI2(params);
	                break;       
	        case 45 :if(logger.isDebugEnabled())
	                logger.debug("Creating the imagestrip2 widget");
	                temp[params.length] = "HStrip2";
	
	                table = KonyImageGallery.createImageStripInstance(temp);
	                ((KonyImageGallery)table).setType("Hz Image Strip2");
	                break;
	        case 46 :if(logger.isDebugEnabled())
	                logger.debug("Creating the gallery2 widget");
	                temp[params.length] = "IGallery2";

	                table = KonyImageGallery.createImageGalleryInstance(temp);
	                ((KonyImageGallery)table).setType("Image Gallery2");
	                break;
	        case 47: if(logger.isDebugEnabled())
	                    logger.debug("Called setapplicationbehaviors");
	                 break;
	        case 48: if(logger.isDebugEnabled())
                        logger.debug("Called the Slider widget");
	                 table = new KonyDummyWidget(params);
                     break;
	        
            case 49: if(logger.isDebugEnabled())
                        logger.debug("Called the ObjectSelector3D widget");
                     table = new KonyDummyWidget(params);
                     break;
                     
            case 50: if(logger.isDebugEnabled())
                        logger.debug("Called the PickerView widget");
                     table = new KonyDummyWidget(params);
                     break;   
            
    		case 52: if(logger.isDebugEnabled())
                         logger.debug("Called the Custom widget");
                     table = new KonyDummyWidget(params);
                     break;
	        
	}	  
		// The null check keeps the no-result cases as null instead of an array holding one null.
		if (table == null) return null;
		return new Object[]{table};
	}


	public String getNameSpace() {
		// Scripts reach the methods array through this namespace, "window".
		return "window";
	}

	public String[] getMethods() {
		return methods;
	}

	
}
