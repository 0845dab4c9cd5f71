/*
 * Drives the add and edit form through Robolectric. Each test starts from a signed-up user, so new
 * cards get that user's number as the prefix of their u_code. The tests cover the menu path into
 * add mode, a simulated camera result, saving and the return to the list, the row button path into
 * update mode, and the checks that refuse to save without a name or photo.
 */
package com.velrolin.businesscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.Contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddUpdateUserTest extends AppTest {

	@Before
	public void signedUp() {
		// Add mode reads this number through get_phonenumber, and the u_code assertion expects it
		// as its prefix.
		signup("5553000");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each call takes the next queued started intent, so the assertions consume them in order.
	 */
	private static Intent startedBy(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void menuAddStoresANewCardWithItsPhoto() throws Exception {
		// The new card is uploaded when the list starts, so the service must be reachable before
		// the last wait.
		startCardService();
		Main_Screen main = start(Main_Screen.class, new Intent());
		main.onOptionsItemSelected(menuItem(main, R.id.action_addcontact));
		Intent add = startedBy(main);
		assertEquals("add", add.getStringExtra("called"));
		Add_Update_User a = start(Add_Update_User.class, add);
		type(a, R.id.add_name, "Nina");
		type(a, R.id.add_phone, "5557");
		type(a, R.id.add_address, "1 Road");
		type(a, R.id.add_email, "nina@example.com");
		type(a, R.id.add_website, "www.nina.example");
		a.findViewById(R.id.add_photo).performClick();
		Intent camera = startedBy(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The result carries a 60x40 bitmap under the "data" extra, the same key that
		// onActivityResult reads.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
		a.findViewById(R.id.add_save).performClick();

		// The table held no rows before this test, so row 0 is the card just saved.
		Contact stored = db().Get_Contact("SELECT * FROM contacts").get(0);
		assertEquals("Nina", stored.getName());
		assertEquals("5557", stored.getPhoneNumber());
		assertEquals("nina@example.com", stored.getEmail());
		assertEquals("FALSE", stored.getStatus());
		// Only the prefix is fixed; the part after the underscore comes from the clock.
		assertTrue(stored.getUcode().startsWith("5553000_"));
		assertTrue(Add_Update_User.photoFile(stored.getImage()).length() > 0);
		// Saving leaves through onBackPressed, which queues a new Main_Screen and finishes the
		// form.
		assertEquals(Main_Screen.class.getName(), startedBy(a).getComponent().getClassName());
		assertTrue(a.isFinishing());

		// A fresh list screen re-reads the database and starts the upload of the FALSE row.
		Main_Screen list = start(Main_Screen.class, new Intent());
		assertEquals("Nina", list.contact_array_from_db.get(0).getName());
		assertEquals(1, ((ListView) list.findViewById(R.id.list)).getChildCount());
		// Main_Screen's start uploads the new card.
		waitFor(() -> count("SELECT * FROM contacts WHERE status='TRUE'") == 1);
	}

	@Test
	public void editFromARowChangesTheStoredCard() throws Exception {
		// card() gives "Anna" the phone "5554", because the name is four letters long. The field
		// assertions below depend on that.
		Contact before = card("Anna", "TRUE");
		Main_Screen main = start(Main_Screen.class, new Intent());
		((ListView) main.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.btn_update).performClick();
		Intent edit = startedBy(main);
		assertEquals("update", edit.getStringExtra("called"));
		Add_Update_User a = start(Add_Update_User.class, edit);
		assertEquals("Anna", text(a, R.id.add_name));
		assertEquals("5554", text(a, R.id.add_phone));
		assertEquals("Anna street", text(a, R.id.add_address));
		assertEquals("Anna@example.com", text(a, R.id.add_email));
		assertEquals("www.Anna.example", text(a, R.id.add_website));
		type(a, R.id.add_phone, "5559999");
		a.findViewById(R.id.add_save).performClick();

		// Looking up the card by its old id shows the row was updated in place, not added again.
		// The count check below confirms that.
		Contact after = db().Get_Contact(before.getID());
		assertEquals("5559999", after.getPhoneNumber());
		assertEquals("Anna", after.getName());
		// The u_code and image must survive the edit, since update mode copies them from the
		// stored row.
		assertEquals(before.getUcode(), after.getUcode());
		assertEquals(before.getImage(), after.getImage());
		assertEquals(1, db().Get_Total_contact_details());
		assertEquals(Main_Screen.class.getName(), startedBy(a).getComponent().getClassName());
	}

	@Test
	public void saveWithoutANameOrPhotoStoresNothing() {
		// The "called" extra is set directly, so this test bypasses the list screen.
		Add_Update_User a = start(Add_Update_User.class, new Intent().putExtra("called", "add"));
		a.findViewById(R.id.add_save).performClick();
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		type(a, R.id.add_name, "Nina");
		a.findViewById(R.id.add_save).performClick();
		assertEquals("Take the card photo", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db().Get_Total_contact_details());
		// No Main_Screen was started, which shows that save returned before onBackPressed.
		assertNull(startedBy(a));
	}
}
