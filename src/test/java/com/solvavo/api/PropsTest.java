/*
 * Writes a temporary properties file holding one key and passes its path to the app as the
 * `properties` setting. When the home form is built, the label's text is made from
 * props.getproperty for that key and for a key the file lacks, which reads "nil".
 */
package com.solvavo.api;

import static org.junit.Assert.assertEquals;

import com.solvavo.AppServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J18: props.getproperty reads the app's properties file named by the `properties` setting */
public class PropsTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		File file = File.createTempFile("app", ".properties");
		file.deleteOnExit();
		// The file is written as ISO-8859-1 and holds the single entry greeting=hello.
		Files.write(file.toPath(), "greeting=hello\n".getBytes("ISO-8859-1"));
		server = new AppServer(AppServer.HOME + "function addHome()\n"
			+ "  lbl = window.Label({id = 'lbl', text = props.getproperty('app', 'greeting') .. ' '\n"
			+ "    .. tostring(props.getproperty('app', 'missing'))}, {}, {})\n"
			+ "  form.add(frmHome, lbl)\n"
			+ "end\n", "startup").setting("properties", file.getPath()).start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void propertyComesFromTheFile() throws Exception {
		// The first post of a new session builds frmHome, so the label already holds "hello nil".
		assertEquals("hello nil", server.session().post().getJSONObject("form").getJSONObject("lbl").getString("text"));
	}
}
