/*
 * Starts fetching the user's cards from the card service as soon as it is constructed, working on
 * a background thread. It posts the user's number, compares each returned card's u_code against
 * the codes already stored, and writes only the new cards' photos and rows. On the main thread it
 * always finishes by making Main_Screen rebuild its list, even when nothing was fetched.
 */
package upload_sync_operations;

import Database.Contact;
import Database.DatabaseHandler;

import android.os.AsyncTask;
import android.util.Base64;

import com.velrolin.businesscard.Add_Update_User;
import com.velrolin.businesscard.Main_Screen;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the card service for the user's cards in the background as soon as it is made, stores those
 * whose unique code the device lacks, with their photos, and then rebuilds Main_Screen's list.
 */
public class Sync_server extends AsyncTask<String, Void, Void>{

	private final Main_Screen context;
	private final String UniqueNo;
	private final String serverurl;

	public Sync_server(Main_Screen context, String UniqueNo, String serverurl){
		this.context = context;
		this.UniqueNo = UniqueNo;
		this.serverurl = serverurl;
		// Constructing the object also starts it, so it must be created on the main thread, and
		// each instance runs once.
		execute();
	}

	@Override
	protected Void doInBackground(String... params) {
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobileno", UniqueNo));
			String res = UploadTask.post(serverurl, nameValuePairs);
			// A non-200 answer stores nothing. onPostExecute still runs and refreshes the list.
			if(res == null)
				return null;
			DatabaseHandler db = new DatabaseHandler(context);
			// The set starts with every local u_code. add returns false for a code the device
			// already has, and also for a code repeated later in the same answer, so each code is
			// stored at most once.
			Set<String> codes = new HashSet<String>();
			for(Contact contact : db.Get_Contact("SELECT * FROM contacts"))
				codes.add(contact.getUcode());
			JSONArray jArray = new JSONObject(res).getJSONArray("Cards");
			for(int i=0; i<jArray.length(); i++){
				JSONObject card = jArray.getJSONObject(i);
				String ucode = card.getString("ucode");
				if(!codes.add(ucode))
					continue;
				String image = card.getString("image");
				// The photo file is written before its row, so a stored synced row has its JPEG
				// present. An existing file of the same name is overwritten.
				FileOutputStream out = new FileOutputStream(Add_Update_User.photoFile(image));
				out.write(Base64.decode(card.getString("photo"), Base64.DEFAULT));
				out.close();
				// The service has it already, so it is stored as uploaded.
				db.Add_Contact(new Contact(0, card.getString("name"), card.getString("phone"), card.getString("address"), card.getString("email"), card.getString("website"), image, "add", "TRUE", ucode));
			}
		}catch(IOException e){
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the main thread after every attempt, whether or not anything was stored.
		context.Set_Referash_Data();
	}
}
