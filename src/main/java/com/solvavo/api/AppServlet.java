/*
 * Runs a compiled Lua app behind one servlet. init builds the app's VM from a bytecode file with a
 * fixed set of libraries. Each request runs app code against the session's table of globals and
 * answers a JSON description of what to display. service binds a per-request execution context to
 * the thread and attaches the session's globals to the VM. It then does one of three things: runs
 * the startup function for a new session, queues the idle callback after a timeout, or posts
 * request parameters to widgets through postValues. Queued events run next, answer picks the
 * display, and cookies the app queued in the session are sent before the JSON body.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.lbs.KonyLocation;
import com.solvavo.api.ui.KonyAppMenu;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.KonyPopup;
import com.solvavo.api.ui.KonyServerWidget;
import com.solvavo.api.ui.constants.Constants;
import com.solvavo.api.ui.constants.JSConstants;
import com.solvavo.api.ui.constants.KonyConstantsFactory;
import com.solvavo.api.ui.segui.KonyImageGallery;
import com.solvavo.api.ui.segui.KonySegmentUI;
import com.solvavo.api.ui.structures.DataStoreStructure;
import com.solvavo.api.util.JSONUtil;
import com.solvavo.api.util.WEBUtil;
import com.solvavo.libintf.Display;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaVM;
import com.solvavo.vm.Util;
import com.solvavo.vm.VMPool;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

/**
 * Loads the app and answers its requests: posted values go to the widgets of the requesting
 * form, the queued events run, and the display the app chose is answered as JSON.
 */
public class AppServlet extends HttpServlet implements Display {
	static Logger logger = LogFactory.getLogger(AppServlet.class);

	/**
	 * Session key for the Hashtable of Lua globals; its absence is what marks a session as new.
	 */
	private static final String GLOBAL_STATE = "globalstate";
	/**
	 * Session key for the form shown before the current one, updated in answer when the current
	 * form id changes.
	 */
	private static final String PRECEDING_FORM = "precedingform";
	/**
	 * Session key for a form id to show once the startup function has run; it is set on the fresh
	 * session made after invalidation.
	 */
	private static final String START_FORM = "startform";
	/**
	 * Both the request parameter carrying "latitude,longitude" and the global under which the
	 * parsed location is stored.
	 */
	private static final String MY_LOCATION = "kffi_mylocation";
	/**
	 * A parameter name holding this marker is split on dots: the name becomes the text before the
	 * first dot, and the value becomes the text between the first and second dots.
	 */
	private static final String RICHTEXT_EVENT = ".event_.";

	/**
	 * Keys the VM in the pool and prefixes the servlet context attribute that holds the properties
	 * table.
	 */
	private String appid;
	/**
	 * Name of the Lua function run once, when a session has no global state yet.
	 */
	private String startup;
	/**
	 * When set, it is copied into the session on every request.
	 */
	private String preferredml;

	/* An init parameter, which a system property of the same name overrides */
	private String setting(String name) {
		// Null when neither the system property nor the init parameter is set.
		return System.getProperty(name, getInitParameter(name));
	}

	public void init() throws ServletException {
		appid = setting("appid");
		startup = setting("startup");
		preferredml = setting("preferredml");
		// "js" picks the JS constants; any other value, or none, picks the default constants.
		KonyConstantsFactory.setPlatformConstants("js".equals(setting("constants")) ? new JSConstants() : new Constants());
		try {
			// The properties file is optional; when given, it is loaded and closed before its
			// table is stored in the servlet context.
			if (setting("properties") != null) {
				Properties properties = new Properties();
				InputStream in = new FileInputStream(setting("properties"));
				try {
					properties.load(in);
				} finally {
					in.close();
				}
				getServletContext().setAttribute(appid + "THINCLIENT.PROERTIES", properties);
			}
			// The libraries, and this servlet as display, are registered with the pool before the
			// VM is built from the bytecode file.
			VMPool.setLibraries(new Library[] { new StandardLib(), new ApplicationLib(), new WindowsLib(), new FormLib(),
					new PopupLib(), new WidgetLib(), new OSLib(), new I18nLib(), new JSONLib(), new NetworkLib(),
					new TimerLib(), new DataSourceLib(), new PropsLib(), new ThemeLib(), new HybridLib(), new ConstantsLib(),
					new LocalStorageLib(), new StoreLib(), new WebSqlLib(), new DBLib(), new AccelerometerLib(),
					new AlertLib(), new BrowserLib(), new CameraLib(), new CardLib(), new ChartLib(), new ContactsLib(),
					new ContactsNewLib(), new GeoLocationLib(), new MapLib(), new PhoneLib(), new PushLib(), new SeatMapLib(),
					new StreamingLib(), new TabWidgetLib(), new WebWidgetLib(), new DataGridLib(),
					KonySegmentUI.createSegmentedUILibraryInstance(), KonyImageGallery.createImageStripLibraryInstance(),
					KonyImageGallery.createImageGalleryLibraryInstance() });
			VMPool.setDisplay(this);
			// The stream is closed in finally even when VM creation fails, and any IOException in
			// init stops the servlet from starting.
			DataInputStream dis = new DataInputStream(new FileInputStream(setting("bytecode")));
			try {
				VMPool.createVMInstanceForThisApp(appid, dis);
			} finally {
				dis.close();
			}
		} catch (IOException e) {
			throw new ServletException(e);
		}
	}

	/**
	 * Only logs; nothing is written to the response from here.
	 */
	public void displayError(int errorCode, String errorMessage, Throwable e) {
		logger.error("Error " + errorCode + " : " + errorMessage, e);
	}

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		HttpSession session = req.getSession(true);
		// The context is bound statically and unbound in the finally block below, so code run for
		// this request can reach it without being passed it.
		ExecutionContext ctx = new ExecutionContext(req);
		ExecutionContext.setExecutionContext(ctx);
		ctx.setAppID(appid);
		LuaVM vm = VMPool.getVMInstanceForThisApp(appid);
		ctx.setVmInstance(vm);
		// A session without stored globals is new: it gets a fresh table, and the app forms from
		// this first context are kept in the session, which every later request reads back into
		// its context.
		Hashtable gs = (Hashtable) session.getAttribute(GLOBAL_STATE);
		boolean isNew = gs == null;
		if (isNew) {
			gs = new Hashtable();
			session.setAttribute(KonyForm.APPFORMS, ctx.getAttribute(KonyForm.APPFORMS));
		}
		ctx.setAttribute(KonyForm.APPFORMS, session.getAttribute(KonyForm.APPFORMS));
		if (preferredml != null)
			session.setAttribute("preferredml", preferredml);
		// The session's globals stay attached to the VM only until the finally block, which
		// detaches them even when app code fails.
		vm.addInitialGlobalState(gs);
		ctx.setGlobalState(gs);
		JSONObject answer;
		try {
			String formid = req.getParameter("formid");
			ctx.setRequestingFormName(formid);
			ctx.setPrecedingForm((String) session.getAttribute(PRECEDING_FORM));
			String location = req.getParameter(MY_LOCATION);
			// For "12.5,77.6" the location gets latitude 12.5, longitude 77.6 and the current
			// time. A value with no comma is ignored, and a part that is not a number throws and
			// ends in the error answer below.
			if (location != null && location.indexOf(',') != -1) {
				KonyLocation konyLocation = new KonyLocation();
				konyLocation.latitude = Double.parseDouble(location.split(",")[0]);
				konyLocation.longitude = Double.parseDouble(location.split(",")[1]);
				konyLocation.timestamp = System.currentTimeMillis();
				gs.put(MY_LOCATION, konyLocation);
			}
			// Only one branch runs. A new session runs startup and then shows the form named by
			// START_FORM, if the globals hold one. Otherwise an expired idle timeout queues only
			// the idle callback, so that request's posted values are not applied.
			if (isNew) {
				vm.executeFunction(startup, null, null, gs);
				Object startForm = session.getAttribute(START_FORM);
				if (startForm != null && gs.get(startForm) instanceof KonyForm)
					((KonyForm) gs.get(startForm)).show();
			} else if (Boolean.TRUE.equals(gs.get("registryfortimeout")) && gs.get("idletimeout") instanceof Double
					&& System.currentTimeMillis() - session.getLastAccessedTime() > ((Double) gs.get("idletimeout")) * 60000) {
				// Reached when the registered flag is true, idletimeout is a Double in minutes,
				// and more time than that has passed since the session's last access; for example,
				// 5.0 allows 300000 ms. A null callback is skipped by the loop below.
				ctx.addEvent((Function) gs.get("idlecallback"), null);
			} else {
				postValues(req, ctx, gs, formid);
			}
			// The size is read on every step, so events added to this list while earlier ones run
			// are also run; entries with no function are skipped.
			List<KonyWidgetEvent> events = ctx.getAllEvents();
			for (int i = 0; i < events.size(); i++) {
				if (events.get(i).function != null)
					ctx.executeNow(events.get(i).function, events.get(i).params);
			}
			answer = answer(ctx, gs, session);
		} catch (Throwable e) {
			LuaError error = Util.getLuaError(e);
			logger.error("Error answering the request : " + error.getMessage(), e);
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			answer = new JSONObject().put("error", String.valueOf(error.getMessage())).put("code", error.errorCode);
		} finally {
			vm.removeInitialGlobalState(gs);
			ExecutionContext.removeFromExecutionMap();
		}
		// Cookies queued by app code wait in the session until here and are removed so each is
		// sent once; they are added before the body is written because a response's headers
		// precede its body.
		HashMap<String, DataStoreStructure> cookies = (HashMap<String, DataStoreStructure>) session.getAttribute("cookieMap");
		ArrayList<String> deleted = (ArrayList<String>) session.getAttribute("cookieDeleteMap");
		session.removeAttribute("cookieMap");
		session.removeAttribute("cookieDeleteMap");
		for (DataStoreStructure cookie : cookies == null ? new ArrayList<DataStoreStructure>() : cookies.values()) {
			Cookie c = new Cookie(cookie.getKey(), cookie.getValue());
			// The default max age of -1 keeps the cookie only until the browser closes; a null
			// domain leaves the cookie's domain unset.
			c.setMaxAge(cookie.getMaxage());
			if (cookie.getDomain() != null)
				c.setDomain(cookie.getDomain());
			c.setSecure(cookie.isSecure());
			c.setHttpOnly(cookie.isHttponly());
			resp.addCookie(c);
		}
		for (String name : deleted == null ? new ArrayList<String>() : deleted) {
			// Max age 0 tells the browser to delete the cookie of that name.
			Cookie c = new Cookie(name, "");
			c.setMaxAge(0);
			resp.addCookie(c);
		}
		if (ctx.isResponseFormNoCache())
			resp.setHeader("Cache-Control", "no-cache, no-store");
		// After invalidation a fresh session is made only when the app named a form; having no
		// globals, its next request runs startup and then shows that form. Otherwise the globals
		// are stored back so the next request sees this request's changes.
		if (ctx.shouldSessionBeInvalidated()) {
			session.invalidate();
			Object formId = ctx.getAttribute(TimeoutLib.INVALIDATE_SESSION_FORMID);
			if (formId != null) {
				session = req.getSession(true);
				session.setAttribute(START_FORM, formId);
			}
		} else {
			session.setAttribute(GLOBAL_STATE, gs);
		}
		resp.setContentType("application/json");
		resp.setCharacterEncoding("UTF-8");
		resp.getWriter().write(answer.toString());
	}

	/* Each posted value goes to its widget; the name of the requesting form goes to its menu, appmenuele (an index from 1) to the app menu */
	private void postValues(HttpServletRequest req, ExecutionContext ctx, Hashtable gs, String formid) {
		// Each name is looked up as the requesting form itself, then as the form's property of
		// that name, then as a global. Only server widgets get the value, and the container sets
		// the order of the setValue calls. An appmenuele value that is not a number throws and
		// ends in the error answer.
		Object form = formid == null ? null : gs.get(formid);
		for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			String value = req.getParameter(name);
			if (name.equals("formid") || name.equals(MY_LOCATION) || name.startsWith("hidden_"))
				continue;
			if (name.contains(RICHTEXT_EVENT)) {
				String[] parts = name.split("\\.");
				name = parts[0];
				value = parts[1];
			}
			if (name.equals(KonyServerWidget.APP_MENU_ELEMENT))
				KonyAppMenu.setAppMenuFocusIndex(new Object[] { Double.valueOf(value) });
			Object widget = name.equals(formid) ? form : null;
			if (widget == null && form instanceof KonyServerWidget)
				widget = ((KonyServerWidget) form).getProperty(name);
			if (widget == null)
				widget = gs.get(name);
			if (widget instanceof KonyServerWidget) {
				if(KonyLogger.debug) logger.debug("Posting " + value + " to " + name);
				((KonyServerWidget) widget).setValue(value);
			}
		}
	}

	/**
	 * Builds the JSON for the chosen display: an alert's properties, a URL, a popup with the
	 * current form, or a form. For a form, the id is the shown form, else the requesting form,
	 * else "cfi". When the id differs from "cfi", the old id becomes the preceding form; for
	 * example, cfi "frmA" with "frmB" shown gives preceding "frmA" and cfi "frmB". A POPUP with no
	 * popup name falls through and reports FORM.
	 */
	private JSONObject answer(ExecutionContext ctx, Hashtable gs, HttpSession session) {
		JSONObject answer = new JSONObject();
		ExecutionContext.DisplayType type = ctx.getCurrentDisplayType();
		/* nothing shown from an open popup: it stays open over the form */
		if (type == ExecutionContext.DisplayType.FORM && ctx.getResponseFormName() == null && ctx.getRequestingFormName() != null
				&& gs.get(ctx.getRequestingFormName()) instanceof KonyPopup)
			ctx.setCurrentDisplay(ctx.getRequestingFormName(), type = ExecutionContext.DisplayType.POPUP);
		if (type == ExecutionContext.DisplayType.ALERT) {
			answer.put("alert", JSONUtil.getJSONObject(ctx.getResponseAlert().getProperties()));
		} else if (type == ExecutionContext.DisplayType.URL || type == ExecutionContext.DisplayType.NEW_URL) {
			answer.put("url", ctx.getResponseURL());
		} else if (type == ExecutionContext.DisplayType.POPUP && ctx.getResponsePopupName() != null) {
			answer.put("id", ctx.getResponsePopupName());
			answer.put("popup", properties(gs.get(ctx.getResponsePopupName())));
			answer.put("form", properties(gs.get(gs.get("cfi"))));
		} else {
			String id = type == ExecutionContext.DisplayType.FORM && ctx.getResponseFormName() != null ? ctx.getResponseFormName()
					: (type == ExecutionContext.DisplayType.FORM ? ctx.getRequestingFormName() : (String) gs.get("cfi"));
			type = ExecutionContext.DisplayType.FORM;
			if (id != null) {
				if (!id.equals(gs.get("cfi")) && gs.get("cfi") != null)
					session.setAttribute(PRECEDING_FORM, gs.get("cfi"));
				gs.put("cfi", id);
			}
			answer.put("id", id);
			answer.put("form", properties(gs.get(id)));
		}
		answer.put("display", type.name());
		if (ctx.getHiddenFields() != null)
			answer.put("hiddenfields", ctx.getHiddenFields());
		if (session.getAttribute(KonyServerWidget.META_TAGS) != null)
			answer.put("metatags", ((Map) session.getAttribute(KonyServerWidget.META_TAGS)).values());
		answer.put("theme", WEBUtil.getTheme());
		// Secure when the shown form asks for it or when the session's secure transaction flag is
		// the string "true".
		answer.put("secure", ctx.isResponseFormSecure() || "true".equals(session.getAttribute(OSLib.SECURE_TRANSACTION)));
		if (ctx.getIsHybrid()) {
			answer.put("hybrid", new JSONObject().put("function", ctx.getHybridFunction()).put("params", ctx.getHybridParams())
					.put("formtype", ctx.getHybridFormType()).put("formid", ctx.getHybridFormID()).put("platform", ctx.getHybridPlatform()));
		}
		return answer;
	}

	/**
	 * A missing id, or any global that is not a server widget, gives JSON null rather than
	 * failing.
	 */
	private static Object properties(Object widget) {
		return widget instanceof KonyServerWidget ? JSONUtil.getJSONObject(((KonyServerWidget) widget).getProperties()) : JSONObject.NULL;
	}
}
