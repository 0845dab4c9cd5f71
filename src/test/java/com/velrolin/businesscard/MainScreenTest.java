/*
 * Drives the list screen through its rows, its search box and search view, the share and help
 * menus, and the two delete paths. Cards come from card(), so names, phones and photos follow its
 * rules. Delete actions restart Main_Screen, and assertStartedMainScreenOnce checks that restart.
 */
package com.velrolin.businesscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.DatabaseHandler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

	@Before
	public void signedUp() {
		signup("5551000");
	}

	private static Main_Screen main() {
		return start(Main_Screen.class, new Intent());
	}

	private static ListView list(Main_Screen a) {
		return (ListView) a.findViewById(R.id.list);
	}

	/**
	 * The adapter's count bounds the loop, and the names come from the activity's current array,
	 * which search narrows.
	 */
	private static List<String> names(Main_Screen a) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list(a).getAdapter().getCount(); i++)
			names.add(a.contact_array_from_db.get(i).getName());
		return names;
	}

	/**
	 * The second call must find no further started intent, so exactly one restart happened.
	 */
	private static void assertStartedMainScreenOnce(Main_Screen a) {
		assertEquals(Main_Screen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void listsEveryStoredCardAndTheNoDataTextWithNone() throws Exception {
		Main_Screen empty = main();
		// With no rows, the no-data text shows and the list is hidden. Adding rows reverses both.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.nodata).getVisibility());
		assertEquals(View.GONE, list(empty).getVisibility());

		card("Anna", "TRUE");
		card("Bob", "TRUE");
		Main_Screen a = main();
		assertEquals(View.GONE, a.findViewById(R.id.nodata).getVisibility());
		assertEquals(2, list(a).getChildCount());
		View row = list(a).getChildAt(1);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.user_name_txt)).getText().toString());
		// "Bob" has three letters, so card() stored the phone "5553".
		assertEquals("5553", ((TextView) row.findViewById(R.id.user_mob_txt)).getText().toString());
		assertEquals("Bob street", ((TextView) row.findViewById(R.id.user_address_txt)).getText().toString());
		assertEquals("Bob@example.com", ((TextView) row.findViewById(R.id.user_email_txt)).getText().toString());
		assertEquals("www.Bob.example", ((TextView) row.findViewById(R.id.user_website_txt)).getText().toString());
		assertNotNull(((android.widget.ImageView) row.findViewById(R.id.image_poto)).getDrawable());
	}

	@Test
	public void theAdapterPreviewsTheBoundCardAndHasNoFilter() throws Exception {
		card("Anna", "TRUE");
		Contact_Adapter adapter = (Contact_Adapter) list(main()).getAdapter();
		adapter.previewCapturedImage1();
		assertNull(adapter.getFilter());
	}

	@Test
	public void anUpgradeMakesBothTablesAgain() throws Exception {
		card("Anna", "TRUE");
		DatabaseHandler handler = db();
		// Going from version 1 to 2 drops and re-creates both tables, so the signup and the card
		// are both gone.
		handler.onUpgrade(handler.getWritableDatabase(), 1, 2);
		assertEquals(0, handler.Get_Total_Signup());
		assertEquals(0, count("SELECT * FROM contacts"));
	}

	@Test
	public void searchListsTheNamesHoldingTheTypedText() throws Exception {
		card("Anna", "TRUE");
		card("Andrew", "TRUE");
		card("O'Neal", "TRUE");
		Main_Screen a = main();
		EditText searchbox = (EditText) a.findViewById(R.id.searchbox);
		// Each append filters again. After "An", the names that contain it are listed in stored
		// order, and "O'Neal" is dropped.
		searchbox.append("A");
		searchbox.append("n");
		assertEquals(List.of("Anna", "Andrew"), names(a));
		// A query with an apostrophe must still match, so the quote does not break the lookup.
		searchbox.setText("O'N");
		assertEquals(List.of("O'Neal"), names(a));

		searchbox.setText("");
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem(a, R.id.action_search));
		// The toolbar search view filters too, and "ndr" matches inside a name, not only at its
		// start.
		searchView.setQuery("ndr", false);
		assertEquals(List.of("Andrew"), names(a));
		searchView.setQuery("'", false);
		assertEquals(List.of("O'Neal"), names(a));
	}

	@Test
	public void shareOpensATextChooserAndHelpShowsTheHelpLayout() {
		Main_Screen a = main();
		// Share opens a chooser that wraps a text/plain intent.
		a.onOptionsItemSelected(menuItem(a, R.id.action_share));
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		a.onOptionsItemSelected(menuItem(a, R.id.action_help));
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Help", shadowOf(help).getTitle().toString());
		assertNotNull(help.findViewById(R.id.help));
	}

	@Test
	public void rowDeleteAsksThenOkDeletesAndCancelKeeps() throws Exception {
		card("Anna", "TRUE");
		card("Bob", "TRUE");
		Main_Screen a = main();
		list(a).getChildAt(0).findViewById(R.id.btn_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete?", shadowOf(dialog).getTitle().toString());
		// Cancel keeps both rows.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, db().Get_Total_contact_details());

		// Row 0 is "Anna", so OK deletes her and leaves one row, and then the screen restarts
		// itself once.
		list(a).getChildAt(0).findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, count("SELECT * FROM contacts WHERE name='Anna'"));
		assertEquals(1, db().Get_Total_contact_details());
		assertStartedMainScreenOnce(a);
	}

	@Test
	public void menuDeleteDeletesTheTickedCardsOrAllWithSelectAll() throws Exception {
		card("Anna", "TRUE");
		card("Bob", "TRUE");
		card("Carl", "TRUE");
		Main_Screen a = main();
		a.onOptionsItemSelected(menuItem(a, R.id.action_delete));
		idle();
		// The delete menu shows the select-all box and a checkbox on each row.
		assertEquals(View.VISIBLE, a.findViewById(R.id.chk_selectall).getVisibility());
		assertEquals(View.VISIBLE, list(a).getChildAt(0).findViewById(R.id.checkBox1).getVisibility());
		list(a).getChildAt(0).findViewById(R.id.checkBox1).performClick();
		list(a).getChildAt(1).findViewById(R.id.checkBox1).performClick();
		a.findViewById(R.id.delete_chekeditem).performClick();
		// Rows 0 and 1 were ticked, so only the third card remains.
		assertEquals(List.of("Carl"), names(main()));
		assertStartedMainScreenOnce(a);

		card("Dora", "TRUE");
		card("Emil", "TRUE");
		Main_Screen b = main();
		b.onOptionsItemSelected(menuItem(b, R.id.action_delete));
		idle();
		// Select-all ticks every row, so deleting empties the table.
		b.findViewById(R.id.chk_selectall).performClick();
		b.findViewById(R.id.delete_chekeditem).performClick();
		assertEquals(0, db().Get_Total_contact_details());
		assertStartedMainScreenOnce(b);

		Main_Screen empty = main();
		// With no rows, delete mode only shows a toast, and the select-all box stays hidden.
		empty.onOptionsItemSelected(menuItem(empty, R.id.action_delete));
		assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.findViewById(R.id.chk_selectall).getVisibility() != View.VISIBLE);
	}
}
