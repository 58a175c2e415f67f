package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

/**
 * Browser widget exposed to Lua.
 *
 */
public class KonyBrowser extends KonyServerWidget
{
    private static Logger logger = LogFactory.getLogger(KonyBrowser.class);
    
    public Object callback = null;
    
    /**
    * Constructs an empty <code>KonyBrowser</code>.
    */
    public KonyBrowser()
    {
        super(0, 7);
    }

    /**
    * Constructs a <code>KonyBrowser</code> with the specified parameters.
    * @param params array of parameters.
    */
    public KonyBrowser(Object[] params)
    {
        super(0, 7);
        LuaTable basicConfigs;
        LuaTable pspConfigs;
        LuaTable layoutConfigs;
        
        basicConfigs = (LuaTable) params[0];
        if (KonyLogger.debug)
            logger.debug("Adding the basicConfig properties");
        // The configs are merged in order basic, layout, then platform-specific, so on a shared
        // key the later table wins. Because they are merged into map directly, setTable is
        // bypassed and an HTML string given here is not trimmed.
        map.putAll(basicConfigs.map);
        
        layoutConfigs = (LuaTable) params[1];
        if (KonyLogger.debug)
            logger.debug("Adding the layoutConfig properties");
        map.putAll(layoutConfigs.map);

        pspConfigs = (LuaTable) params[2];
        if (KonyLogger.debug)
            logger.debug("Adding the pspConfig properties");
        map.putAll(pspConfigs.map);
        
        // wType is set after the merge, so a config entry cannot override it.
        setTable("wType", getWidgetType());
		moveDeprecated(this);
    }

    @Override
    public void setValue(Object value)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setTable(Object key, Object value)
    {
        // Every HTML string stored through setTable is first cut down to its body content.
        if (key.equals(constants.HTML_STRING))
            value = parseHTMLString(value);
        super.setTable(key, value);
    }

   /**
    * 
    * Receives the key as parameter and retrieves its value.
    * @param key Key.
    * @return Value.
    */
    @Override
    public Object getTable(Object key)
    {
        // Reading URL has a side effect: a non-empty, non-nil value becomes the context's current
        // display as a URL.
        Object obj = null;
        if ((key != null) && (constants.URL.equals(key)))
        {
            ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
            obj = map.get(constants.URL);
            if ((obj != null) && (!LuaNil.nil.equals(obj)) && (!"".equals(obj)))
            {
                //user has set a URL to this browser widget
                context.setCurrentDisplay(obj, ExecutionContext.DisplayType.URL);
                if (KonyLogger.debug)
                    logger.debug("Browser url : "+obj);
            }

        }
        else
            obj = super.getTable(key);
        return obj;
    }
    
   /**
    * 
    * Parses the HTML String. Not called from Lua.
    * @param html object (usually a string) containing the HTML.
    * @return trimmed HTML string.
    */

    private String parseHTMLString(Object html)
    {
        /**
         * Keeps only the content inside the body:
         * 1. Removes everything up to and including the <body> tag
         * 2. Removes everything from </body> and </html> onwards
         * NOTE: Forms are not supported.
         *
         */
        StringBuffer htmlBuffer = new StringBuffer();
        // A null or nil input yields an empty string.
        if ((html != null) && (!LuaNil.nil.equals(html)))
        {
            htmlBuffer.append(html);
            // Only the exact spellings "<form>" and "<FORM>" are rejected. The check throws before
            // any trimming.
            if ((htmlBuffer.indexOf("<form>") != -1) || (htmlBuffer.indexOf("<FORM>") != -1))
            {
                if (KonyLogger.debug)
                    logger.debug("HTML with form element is not supported in Web widget.");
                    throw new UnsupportedOperationException("HTML with form element is not supported in Web widget.");
            }
            // <body> is searched only after </head>. When </head> is absent, indexOf gives -1,
            // which searches from the start.
            int index = htmlBuffer.indexOf("<body>", htmlBuffer.indexOf("</head>"));
            if (index != -1)
                htmlBuffer.delete(0, index + 6); // deletes everything up to and including <body>
            index = htmlBuffer.indexOf("</body>");
            if (index != -1)
                htmlBuffer.delete(index, htmlBuffer.length());	// deletes the content from </body> on
            // A separate cut at </html> covers markup that has no </body>.
            index = htmlBuffer.indexOf("</html>");
            if (index != -1)
                htmlBuffer.delete(index, htmlBuffer.length());
        }
        return htmlBuffer.toString();
    }

    @Override
    public String getWidgetType() {
        return ("Browser");
    }
}
