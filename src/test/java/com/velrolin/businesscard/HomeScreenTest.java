/*
 * Checks that the launcher screen routes by whether a signup row exists, and that get_Signup
 * returns each stored signup column.
 */
package com.velrolin.businesscard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Database.signup;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import registration.Signup_screen;

public class HomeScreenTest extends AppTest {

	private Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velrolin.businesscard");
	}

	@Test
	public void launchOpensSignupWithoutSignupRowAndMainScreenWithOne() {
		// With no signup row, the launcher opens Signup_screen and finishes itself.
		Home_screen first = start(Home_screen.class, launcher());
		assertEquals(Signup_screen.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, first.isFinishing());

		signup("5550001");
		Home_screen second = start(Home_screen.class, launcher());
		assertEquals(Main_Screen.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, second.isFinishing());
	}

	@Test
	public void getSignupReadsTheStoredColumns() {
		db().Add_Signup(new signup("Ann", "5550002", "ann@example.com", "4711"));
		// The first signup row in an empty table gets id 1.
		signup row = db().get_Signup(1);
		assertEquals(1, row.getSID());
		assertEquals("Ann", row.getSName());
		assertEquals("5550002", row.getSPhoneNumber());
		assertEquals("ann@example.com", row.getSEmail());
		assertEquals("4711", row.GetCode());
	}
}
