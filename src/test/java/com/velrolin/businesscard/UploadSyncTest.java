/*
 * Runs uploads and syncs against the real card service process. Cards are added as FALSE and
 * pushed by Main_Screen's start. The tests then check the service's copies and photo bytes, check
 * that a TRUE card is not re-sent, restore deleted local cards through the sync menu without
 * duplicates, and check the offline toast.
 */
package com.velrolin.businesscard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.Contact;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UploadSyncTest extends AppTest {

	private static JSONArray cardsAtService(String mobileno) throws Exception {
		return new JSONObject(service("requestData.php", "mobileno=" + mobileno)).getJSONArray("Cards");
	}

	private static byte[] photo(String image) throws Exception {
		return Files.readAllBytes(Add_Update_User.photoFile(image).toPath());
	}

	/** Uploads two new cards through Main_Screen's start and waits until both are marked sent. */
	private static Contact[] uploadTwo() throws Exception {
		startCardService();
		// Both rows start FALSE, so the list screen's start uploads both.
		Contact[] cards = {card("Anna", "FALSE"), card("Bob", "FALSE")};
		start(Main_Screen.class, new Intent());
		waitFor(() -> count("SELECT * FROM contacts WHERE status='TRUE'") == 2);
		return cards;
	}

	@Test
	public void startUploadsNewCardsWithTheirPhotosOnce() throws Exception {
		signup("5555001");
		Contact[] cards = uploadTwo();
		// The service returns the cards in the order they were sent, which the indexed checks
		// below depend on.
		JSONArray held = cardsAtService("5555001");
		assertEquals(2, held.length());
		for (int i = 0; i < 2; i++) {
			JSONObject card = held.getJSONObject(i);
			assertEquals(cards[i].getUcode(), card.getString("ucode"));
			assertEquals(cards[i].getName(), card.getString("name"));
			// The decoded photo must match the local JPEG byte for byte.
			assertArrayEquals(photo(cards[i].getImage()), Base64.decode(card.getString("photo"), Base64.DEFAULT));
		}

		// A card already TRUE is not sent again: a local change stays on the device.
		db().Update_Contact(new Contact(cards[0].getID(), "Changed", "1", "", "", "", cards[0].getImage(), "add", "TRUE", cards[0].getUcode()));
		start(Main_Screen.class, new Intent());
		// No state change marks that the upload was skipped, so the test waits a fixed second
		// before it asks the service.
		Thread.sleep(1000);
		assertEquals("Anna", cardsAtService("5555001").getJSONObject(0).getString("name"));
	}

	@Test
	public void syncStoresTheServiceCardsTheDeviceLacksOnce() throws Exception {
		signup("5555002");
		Contact[] cards = uploadTwo();
		byte[] annaPhoto = photo(cards[0].getImage());
		// Removing both rows and their photos leaves the device lacking both codes.
		for (Contact card : cards) {
			db().Delete_Contact(card.getID());
			Add_Update_User.photoFile(card.getImage()).delete();
		}

		Main_Screen a = start(Main_Screen.class, new Intent());
		// Sync re-creates the two rows with their service codes and status TRUE, and writes back
		// their photos.
		a.onOptionsItemSelected(menuItem(a, R.id.action_sync));
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, db().Get_Total_contact_details());
		// Anna's stored u_code is "Anna_code", the one card() gave her before the upload.
		assertEquals(1, count("SELECT * FROM contacts WHERE name='Anna' AND status='TRUE' AND u_code='Anna_code'"));
		assertArrayEquals(annaPhoto, photo(cards[0].getImage()));
		assertTrue(Add_Update_User.photoFile(cards[1].getImage()).exists());

		ListAdapter shown = list.getAdapter();
		a.onOptionsItemSelected(menuItem(a, R.id.action_sync));
		// The list is rebuilt after every sync, so a new adapter shows the second sync has
		// finished. The count of 2 shows that no duplicates were added.
		waitFor(() -> list.getAdapter() != shown);
		assertEquals(2, db().Get_Total_contact_details());
	}

	@Test
	public void syncOfflineSaysSo() {
		signup("5555003");
		Main_Screen a = start(Main_Screen.class, new Intent());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, sync shows the toast instead of starting.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.onOptionsItemSelected(menuItem(a, R.id.action_sync));
		assertEquals("No internet Connection", ShadowToast.getTextOfLatestToast());
	}
}
