package com.solvavo;

import com.solvavo.api.AppServlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The servlet in an embedded Jetty on 127.0.0.1, running a Lua app compiled in the test.
 */
public class AppServer {

	public final Server server = new Server();
	public final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
	private final ServletHolder holder = new ServletHolder(AppServlet.class);
	/**
	 * Counts instances in this JVM so each server gets its own appid: app1, app2 and so on.
	 */
	private static int apps;

	/* The usual startup: shows frmHome, which the app's addHome fills */
	public static final String HOME = "function startup()\n"
		+ "  frmHome = window.Form({id = 'frmHome', addwidgets = addHome}, {}, {})\n"
		+ "  form.show(frmHome)\n"
		+ "end\n";

	/* startup is the app's global function that a new session runs */
	public AppServer(String source, String startup) throws Exception {
		File bytecode = File.createTempFile("app", ".luac");
		// The file is removed when the JVM exits, not on stop.
		bytecode.deleteOnExit();
		OutputStream out = new FileOutputStream(bytecode);
		out.write(LuaApps.compile(source));
		out.close();
		/* the shipped web.xml's settings, as mvn jetty:run has them */
		NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"))
				.getElementsByTagName("init-param");
		// Each init-param gives its first param-name and param-value. These are set before the
		// three parameters below, so appid, bytecode and startup replace any web.xml value of the
		// same name.
		for (int i = 0; i < params.getLength(); i++)
			setting(((Element) params.item(i)).getElementsByTagName("param-name").item(0).getTextContent(),
					((Element) params.item(i)).getElementsByTagName("param-value").item(0).getTextContent());
		holder.setInitParameter("appid", "app" + (++apps));
		holder.setInitParameter("bytecode", bytecode.getPath());
		holder.setInitParameter("startup", startup);
		// Every path goes to the one servlet.
		context.addServlet(holder, "/*");
		server.setHandler(context);
		// No port is set, so Jetty binds a free one at start, and post reads it back.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
	}

	/**
	 * Returns this so the call can be chained with the constructor and start.
	 */
	public AppServer setting(String name, String value) {
		holder.setInitParameter(name, value);
		return this;
	}

	public AppServer start() throws Exception {
		server.start();
		return this;
	}

	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * Each call gives a new cookie jar and so a fresh server session.
	 */
	public Session session() {
		return new Session();
	}

	/** A browser: its own cookies, so its own server session */
	public class Session {
		public final CookieManager cookies = new CookieManager();
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();
		/**
		 * Set by every post before its body is parsed, so callers can check status and headers
		 * even when post throws.
		 */
		public HttpResponse<String> response;

		/* Posts name, value pairs and answers the JSON */
		public JSONObject post(String... params) throws Exception {
			// params alternate name and value, so an odd count throws on the last name. With no
			// params the body is empty, which is how tests open a session. For example,
			// post("formid", "frmHome", "btn", "") sends formid=frmHome&btn=.
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < params.length; i += 2)
				body.append(i > 0 ? "&" : "").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			// The first connector is the one the constructor added.
			URI uri = URI.create("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
			response = client.send(HttpRequest.newBuilder(uri).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
			// A body that is not JSON makes this throw JSONException.
			return new JSONObject(response.body());
		}
	}
}
