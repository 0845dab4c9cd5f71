/*
 * Provides helpers that every app test shares. db() opens a handler on the Robolectric
 * application, and card() writes a real JPEG and a row. start() and waitFor() run the main looper,
 * and menuItem() reads toolbar items. Another group launches, probes and stops a separate card
 * service process on local port 443. Tests that use the network call startCardService before
 * anything tries to upload or sync.
 */
package com.velrolin.businesscard;

import static org.robolectric.Shadows.shadowOf;

import Database.Contact;
import Database.DatabaseHandler;
import Database.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Helpers shared by the app's tests: stored rows, card photos, waiting, menus and the card service. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

	/**
	 * Robolectric's runner, with the Apache HTTP client taken whole from its own jar: android-all
	 * holds a few older classes of it, which don't fit the client's HTTPS parts.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Excluding the org.apache.http package means those classes load unmodified from the
			// test classpath instead of through Robolectric's instrumented copies.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	/** The stand-in's output, where its "mails" are printed. */
	public static final File SERVICE_LOG = new File("target/cardservice.log");

	public static DatabaseHandler db() {
		// Each call opens a new handler on the same application database, so rows written through
		// one handler are read by the next.
		return new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	public static void signup(String phone) {
		db().Add_Signup(new signup("Owner", phone, "owner" + phone + "@example.com", "1234"));
	}

	/** Stores a card with a real JPEG photo in Pictures/zumi and returns it as stored. */
	public static Contact card(String name, String status) throws IOException {
		// Apostrophes are stripped from file names and email-like fields, but not from the stored
		// name or u_code. "O'Neal" becomes IMG_ONeal.jpg.
		String image = "IMG_" + name.replace("'", "") + ".jpg";
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(Add_Update_User.photoFile(image));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The phone is "555" followed by the name's length, so "Bob" gets "5553". The u_code is
		// the name plus "_code", for example "Anna_code".
		db().Add_Contact(new Contact(0, name, "555" + name.length(), name + " street", name.replace("'", "") + "@example.com",
				"www." + name.replace("'", "") + ".example", image, "add", status, name + "_code"));
		// The highest id is the row just added, so the caller gets the id the database assigned.
		return db().Get_Contact("SELECT * FROM contacts ORDER BY id DESC LIMIT 1").get(0);
	}

	public static int count(String sql) {
		return db().Get_Total_Contacts(sql);
	}

	public static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup() takes the activity through create, start and resume. The idle that follows runs
		// any tasks posted during those steps.
		T a = Robolectric.buildActivity(activity, intent).setup().get();
		idle();
		return a;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Background tasks run on their own threads, so each turn runs the main looper to deliver
		// their posted results before the check.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	public static MenuItem menuItem(Activity a, int id) {
		// Menu items are found through the support toolbar that serves as the action bar, so the
		// activity's menu must already be inflated.
		return ((Toolbar) a.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(id);
	}

	private static Process service;

	/** Starts the card service stand-in (stubs/CardService.java) on port 443 unless it answers already. */
	public static synchronized void startCardService() throws Exception {
		// A service that is already listening, from an earlier test or another run, is reused.
		if (serviceUp())
			return;
		String java = System.getProperty("java.home") + "/bin/java";
		// The same JVM runs the single source file directly, and its combined output goes to
		// SERVICE_LOG.
		service = new ProcessBuilder(java, "stubs/CardService.java").redirectErrorStream(true)
				.redirectOutput(SERVICE_LOG).start();
		// The process is destroyed when the test JVM exits, even though no test stops it.
		Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
		long deadline = System.currentTimeMillis() + 30000;
		while (!serviceUp()) {
			// A process that has exited fails at once instead of waiting the full 30 s.
			if (!service.isAlive() || System.currentTimeMillis() > deadline)
				throw new IllegalStateException("the card service did not start: see " + SERVICE_LOG);
			Thread.sleep(100);
		}
	}

	/** Stops the card service that the tests started, as a lost connection would. */
	public static synchronized void stopCardService() throws Exception {
		// This requires that startCardService launched the process in this JVM, since service is
		// set only there.
		service.destroy();
		service.waitFor();
	}

	private static boolean serviceUp() {
		// Reaching the port only through a successful connect counts as up, and any connection
		// error counts as down.
		try (Socket socket = new Socket("127.0.0.1", 443)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Posts a form to one of the card service's pages and returns its answer. */
	public static String service(String page, String form) throws Exception {
		startCardService();
		HttpURLConnection conn = (HttpURLConnection) new URL("https://sync.example/businesscard/" + page).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Codes of 400 and above are read from the error stream, so the caller gets the body in
		// every case.
		try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
