/*
 * Implements a rich-text widget that rewrites the anchors in its HTML text so that link clicks
 * come back as events. Setting text or onclick runs processOnclick, which, when an onclick handler
 * exists, parses the text as XML inside a wrapper element, points each href that is not a tel:
 * link at an event URL (or "#" when disabled), stores the result as MODIFIED_TEXT and records each
 * such link's href, text and index in an idHrefTable. setValue later looks up the clicked link by
 * its key in that table and queues the onclick handler with the widget, the link text and the link
 * table. Without an onclick handler the text is stored as MODIFIED_TEXT unchanged.
 */
package com.solvavo.api.ui;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ExecutionContext;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class KonyRichText extends KonyServerWidget {

	static Logger logger = LogFactory.getLogger(KonyRichText.class);

	static Pattern spacePattern = Pattern.compile("\\s\\s?");

	static String ID_HREF_TABLE = "idHrefTable";

	private static String ANCHOR_TEXT = "text";

	private static String ANCHOR_INDEX = "linkIndex";

	private static String ANCHOR_REF = "href";

	// Only %d is filled here, with the zero-based anchor position; the upper-case tokens are left
	// as they are.
	static String REPLACE_TEXT = "APPPATH?cacheid=CACHEID&formid=FRMID&WIDGETID.%d.event_.Krichtext_link=x";

	private static final String ANCHOR_REPLACE = "<a konywidgettype = \"Krichtext\" event=\"yes\" ";

	public KonyRichText() {
		super(0, 12);
	}

	// text goes through setTable so processOnclick runs during construction; at that point it sees
	// only an onclick from the defaults or the basic table, because the layout and platform tables
	// are merged afterwards.
	public KonyRichText(Object[] params) {
		super(0, 12);

		this.map.putAll(KonyServerWidget.dynamicwidgetprops);

		if (KonyLogger.debug)
			logger.debug("Adding the basic properties");

		LuaTable basicProperties = (LuaTable) params[0];
		this.map.putAll(basicProperties.map);

		setTable("text", basicProperties.map.get("text"));

		if (KonyLogger.debug)
			logger.debug("Adding the layout properties");

		LuaTable layoutProperties = (LuaTable) params[1];
		this.map.putAll(layoutProperties.map);

		if (KonyLogger.debug)
			logger.debug("Adding the platform specific properties");

		LuaTable platformSpecificProperties = (LuaTable) params[2];
		this.map.putAll(platformSpecificProperties.map);

		super.setTable("wType", this.getWidgetType());

		moveDeprecated(this);
	}

	// value is a link key from idHrefTable, a link LuaTable, or anything else, in which case the
	// handler gets the widget and its plain text. Example: a click on the first rewritten anchor
	// sends "0", which maps to the table holding that link's href, text and linkIndex 1.
	public void setValue(Object value) {
		if (KonyLogger.debug) {
			logger.debug("Setting text " + value + " to the rich text widget " + getTable("id"));
			logger.debug(" Adding event to the execution context for execution");
		}
		Object onclick = this.map.get(constants.ONCLICK);
		if (onclick != null && onclick != LuaNil.nil) {
			ExecutionContext context = ExecutionContext.getCurrentExecutionContext();
			try {
				Object params[] = null;
				LuaTable idHrefTab = (LuaTable) this.map.get(ID_HREF_TABLE);
				// Once processOnclick has built the table this branch is always taken, so value is
				// cast to String; a key that is not in the table leaves params null.
				if (idHrefTab != null) {
					String krid = (String) value;
					LuaTable originalHref = (LuaTable) idHrefTab.map.get(krid);
					if (originalHref != null) {
						params = new Object[] { this, originalHref.map.get(ANCHOR_TEXT), originalHref };
					}
				} else if (value instanceof LuaTable) {
					LuaTable originalHref = (LuaTable) value;
					params = new Object[] { this, originalHref.map.get(ANCHOR_TEXT), originalHref };
				} else {
					params = new Object[] { this, getTable("text") };
				}
				if (onclick instanceof String) {
					Function onclickHandle = (Function) context.getGlobalUIStateAttribute(onclick);
					context.addEvent(onclickHandle, params, (String) onclick);
				} else {
					context.addEvent((Function) onclick, params);
				}

			} catch (Exception e) {
				// Any failure, including a failed cast, is logged and rethrown as a LuaError with
				// code 1011.
				logger.error("Error  : ", e);
				throw new LuaError(
						" Unable to parse the rich text for fetching the event information", 1011);
			}
		}
	}

	// Disabled is stored as the string "disabled" and enabled as an empty string; the text is then
	// reprocessed so every rewritten href switches between "#" and its event URL.
	public void setEnabled(boolean enabled) {
		if (enabled) {
			this.map.put("enabled", "");
		} else {
			this.map.put("enabled", "disabled");
		}
		try {
			processOnclick(map.get("text"));
		} catch (Exception e) {
			logger.error(" Error: ", e);
			throw new LuaError(
					" Unable to parse the rich text for fetching the event information while disabling", 1011);
		}
	}

	// text and onclick changes both go through processOnclick so MODIFIED_TEXT stays in step with
	// each; a null or nil text is ignored and the previous text is kept.
	public void setTable(Object key, Object value) {
		try {
			if (key.equals("text")) {
				if (value != null && value != LuaNil.nil) {
					this.map.put("text", (String) value);
					processOnclick(value);
				}
			} else if (key.equals(constants.ONCLICK)) {
				super.setTable(key, value);
				processOnclick(this.map.get("text"));
			} else {
				if (KonyLogger.debug)
					logger.debug("Setting the button keys  : " + key + " value : " + value);
				super.setTable(key, value);
			}
		} catch (Exception e) {
			logger.error(" Error: ", e);
			throw new LuaError(" Unable to parse the rich text for fetching the event information", 1011);
		}
	}

	// A fresh idHrefTable is built on every call and replaces the previous one through setTable;
	// since that key is neither text nor onclick, the call goes straight to the parent setTable
	// without recursing.
	protected void processOnclick(Object value) throws Exception {
		Object onclick = this.map.get(constants.ONCLICK);
		if (onclick != null && onclick != LuaNil.nil) {
			Hashtable idHrefMap = new Hashtable();
			boolean disabled = "disabled".equals(this.map.get("enabled"));
			String modifiedRichText = processRichTextForEvents((String)value, idHrefMap, disabled);
			super.setTable("MODIFIED_TEXT", modifiedRichText);
			LuaTable idHrefTable = new LuaTable();
			idHrefTable.addAll(idHrefMap);
			setTable(ID_HREF_TABLE, idHrefTable);
		} else {
			super.setTable("MODIFIED_TEXT", value);
		}
	}

	// text reads back only as a String and otherwise as nil; skin is mapped to an id through
	// getSkinID.
	public Object getTable(Object key) {
		if (KonyLogger.debug)
			logger.debug("Returning he key  : " + key);
		if (key.equals("text")) {
			Object obj = super.getTable(key);
			if (obj != null && obj instanceof String) {
				return obj;
			}
			return LuaNil.nil;
		}
		if (key.equals("skin")) {
			Object obj = super.getTable(key);
			String skinID = getSkinID(obj);
			return skinID;
		}
		return super.getTable(key);
	}

	private String processRichTextForEvents(String richText, Hashtable idHrefMap, boolean disabled) throws Exception {
		if (KonyLogger.debug)
			logger.debug("Rich text before modifing links : " + richText);
		// Text without "<a" is never parsed; if parsing fails the warning is logged and the text
		// is returned unmodified, so MODIFIED_TEXT then holds the original links.
		if (richText != null && richText.indexOf("<a") != -1) {
			try {
				richText = convert(richText, idHrefMap, disabled);
			} catch (Exception e) {
				logger.warn("Unable to parse the richtext: " + richText, e);
			}
		}
		if (KonyLogger.debug)
			logger.debug("Rich text after modifing links : " + richText);
		return richText;
	}

	public String convert(String textToConvert, Hashtable<String, LuaTable> idHrefTable, boolean disabled)
			throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException,
			ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		StringBuilder builder = new StringBuilder();
		// The khtml wrapper gives the fragment a single root element so it parses as an XML
		// document.
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<khtml>")
				.append(textToConvert.replaceAll("<a", ANCHOR_REPLACE)).append("</khtml>");
		InputSource is = new InputSource(
				new StringReader(builder.toString().replaceAll("&([^;]+(?!(?:\\w|;)))", "&amp;$1")));
		Document doc = factory.newDocumentBuilder().parse(is);
		// Anchors come back in document order, so index i matches the order in which the links
		// appear in the text.
		NodeList list = doc.getElementsByTagName("a");
		modifyHrefs(list, idHrefTable, disabled);
		String xml = convertToXML(doc);
		// Strips the wrapper: +7 skips "<khtml>" and -8 drops the closing "</khtml>", which works
		// because convertToXML trims the output.
		String convertedtext = xml.substring(xml.indexOf("<khtml>") + 7, xml.length() - 8);
		return convertedtext;
	}

	// Anchors without an href and tel: links are left untouched and get no entry, but they still
	// use up an index, so keys can skip numbers. Example: with a tel: link first and a web link
	// second, the web link gets key "1", linkIndex 2 and an event URL containing .1.
	private void modifyHrefs(NodeList list, Hashtable idHrefMap, boolean disabled) throws DOMException {
		Node href = null;
		NamedNodeMap attributes = null;
		LuaTable anchorTable = null;
		String replaceText = null;
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			attributes = node.getAttributes();
			if (attributes != null) {
				href = attributes.getNamedItem(ANCHOR_REF);
				if (href != null && href.getNodeValue() != null
						&& !href.getNodeValue().trim().startsWith("tel:")) {
					anchorTable = new LuaTable();
					anchorTable.map.put(ANCHOR_REF, href.getNodeValue());
					anchorTable.map.put(ANCHOR_TEXT, node.getTextContent());
					// linkIndex is one-based, while the map key and the URL index are zero-based.
					anchorTable.map.put(ANCHOR_INDEX, i + 1);
					replaceText = String.format(REPLACE_TEXT, i);
					if (disabled) {
						// A disabled link keeps its table entry but points to "#".
						href.setNodeValue("#");
					} else {
						href.setNodeValue(replaceText);
					}
					idHrefMap.put(String.valueOf(i), anchorTable);
				}
			}

		}
	}

	private String convertToXML(Document doc)
			throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		Source src = new DOMSource(doc);
		StringWriter sw = new StringWriter();
		Result result = new StreamResult(sw);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The html output method writes no XML declaration, so the output starts with the khtml
		// wrapper that convert strips.
		transformer.setOutputProperty(OutputKeys.METHOD, "html");
		transformer.transform(src, result);
		String xml = sw.toString();
		if (KonyLogger.debug)
			logger.debug("Richtext converted xml: " + xml);
		return xml.trim();
	}

	public String getWidgetType() {
		return "RichText";
	}

}
