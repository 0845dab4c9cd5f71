package registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velrolin.businesscard.AppTest;
import com.velrolin.businesscard.Main_Screen;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupScreenTest extends AppTest {

	private static Signup_screen signupScreen() {
		return start(Signup_screen.class, new Intent());
	}

	private static void fill(Signup_screen a, String name, String mobile, String email) {
		a.Name.setText(name);
		a.MobileNumber.setText(mobile);
		a.Email.setText(email);
	}

	private static boolean startedMainScreen(Signup_screen a) {
		Intent next = shadowOf(a).peekNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(Main_Screen.class.getName());
	}

	private static EditText input(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = input(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Types the answer into the open dialog and taps Ok. */
	private static void answer(AlertDialog dialog, String text) {
		input(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static AlertDialog codeDialog(AlertDialog not) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != not && "Enter Verification Code"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The last code that the card service mailed to the address. */
	private static String mailedCode(String email) throws Exception {
		Matcher mail = Pattern.compile("To: " + Pattern.quote(email) + "\\s+Subject: [^\\n]*\\s+Your verification code is (\\d+)")
				.matcher(new String(Files.readAllBytes(SERVICE_LOG.toPath())));
		String code = null;
		while (mail.find())
			code = mail.group(1);
		return code;
	}

	@Test
	public void signUpRegistersAtTheServiceAndOpensMainScreen() throws Exception {
		startCardService();
		Signup_screen a = signupScreen();
		fill(a, "Sam", "5554001", "sam@example.com");
		a.Signup.performClick();
		waitFor(() -> startedMainScreen(a));
		assertEquals(1, db().getAll_signup_Reports().size());
		assertEquals("5554001", db().get_phonenumber());
		assertTrue(service("reconfirm1.php", "mobileno=5554001").contains("\"name\":\"Sam\""));
	}

	@Test
	public void anEmptyFieldSendsNothingAndABadEmailIsMarked() throws Exception {
		Signup_screen a = signupScreen();
		fill(a, "", "5554003", "sam2@example.com");
		a.Signup.performClick();
		assertEquals("Enter details & Check Connection", ShadowToast.getTextOfLatestToast());
		assertTrue(service("reconfirm1.php", "mobileno=5554003").contains("not registered"));
		assertEquals(0, db().Get_Total_Signup());

		a.Email.setText("not-an-email");
		assertEquals("Invalid Email Address", a.Email.getError().toString());
	}

	@Test
	public void signInAsksForTheMailedCodeUntilItIsRight() throws Exception {
		service("register.php", "name=Rita&mobileno=5554002&email=rita%40example.com");
		Signup_screen a = signupScreen();
		a.Signin.performClick();
		answer(ShadowAlertDialog.getLatestAlertDialog(), "5554002");
		AlertDialog first = codeDialog(null);
		assertEquals("Rita", db().getAll_signup_Reports().get(0).getSName());

		answer(first, "wrong");
		assertEquals("Wrong Verification code", ShadowToast.getTextOfLatestToast());
		AlertDialog again = codeDialog(first);
		answer(again, mailedCode("rita@example.com"));
		assertTrue(startedMainScreen(a));
	}

	@Test
	public void anUnknownNumberAsksForNoCode() throws Exception {
		startCardService();
		Signup_screen a = signupScreen();
		a.Signin.performClick();
		AlertDialog number = ShadowAlertDialog.getLatestAlertDialog();
		answer(number, "5554999");
		waitFor(() -> a.ServerSyncThDone);
		Thread.sleep(1000);
		idle();
		assertTrue(a.isDataFound);
		assertEquals(0, db().Get_Total_Signup());
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(latest == number || !"Enter Verification Code".equals(String.valueOf(shadowOf(latest).getMessage())));
	}

	@Test
	public void aSignUpThatFailsSaysSoAndStays() throws Exception {
		stopCardService();
		try {
			Signup_screen a = signupScreen();
			fill(a, "Sam", "5554006", "sam6@example.com");
			a.Signup.performClick();
			waitFor(() -> "Not Sent check Your internet connection".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(startedMainScreen(a));
			assertEquals(0, db().Get_Total_Signup());
		} finally {
			startCardService();
		}
	}

	@Test
	public void aSignInAnswerThatIsNotJsonIsShownOnTheScreen() throws Exception {
		HttpServer busy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		busy.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("busy".getBytes());
			exchange.close();
		});
		busy.start();
		Signup_screen a = signupScreen();
		Throwable[] thrown = {null};
		Thread signIn = new Thread(() -> a.webSyncServer("http://localhost:" + busy.getAddress().getPort() + "/"));
		signIn.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
		signIn.start();
		signIn.join();
		busy.stop(0);
		assertNull(thrown[0]);
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Errororg.json.JSONException"));
	}
}
