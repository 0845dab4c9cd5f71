/*
 * Starts sending one card to the card service as soon as it is constructed, working on a
 * background thread. The text fields become form pairs at construction. The photo is read from the
 * shared folder, Base64-encoded, and added just before the post. Only an answer whose JSON
 * "result" is "stored" marks the row sent. Sync_server reuses the static post helper for its own
 * request.
 */
package upload_sync_operations;

import Database.DatabaseHandler;

import android.os.AsyncTask;
import android.util.Base64;

import com.velrolin.businesscard.Add_Update_User;
import com.velrolin.businesscard.Main_Screen;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one card, with its photo from Pictures/zumi, to the card service in the background as soon
 * as it is made. When the service answers that it stored the card, the row's status becomes TRUE;
 * a failed send leaves it FALSE for the next start.
 */
public class UploadTask extends AsyncTask<String, Void, Boolean>{

	static final String uploadurl = "https://sync.example/businesscard/uploadData.php";
	private final Main_Screen context;
	private final int USER_ID;
	/**
	 * Pairs are added in the order mobileno, ucode, text fields, image, then photo last. Because
	 * each task runs once, photo is appended only once.
	 */
	private final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	private final String Image;

	public UploadTask(Main_Screen context, String Name, String Address, String PhoneNumber, String Email, String Website, String Image, int USER_ID, String UniqueNo, String Ucode){
		this.context = context;
		this.USER_ID = USER_ID;
		this.Image = Image;
		nameValuePairs.add(new BasicNameValuePair("mobileno", UniqueNo));
		nameValuePairs.add(new BasicNameValuePair("ucode", Ucode));
		nameValuePairs.add(new BasicNameValuePair("name", Name));
		nameValuePairs.add(new BasicNameValuePair("address", Address));
		nameValuePairs.add(new BasicNameValuePair("phone", PhoneNumber));
		nameValuePairs.add(new BasicNameValuePair("email", Email));
		nameValuePairs.add(new BasicNameValuePair("website", Website));
		nameValuePairs.add(new BasicNameValuePair("image", Image));
		// Constructing the task starts it, so it is created on the main thread, one instance per
		// card.
		execute();
	}

	/** Posts the pairs as a form; the answer's body, or null when the service did not answer 200. */
	static String post(String url, List<NameValuePair> nameValuePairs) throws IOException{
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		HttpResponse response = httpClient.execute(httpPost);
		// The body is read before the status is checked, so the response is consumed either way. A
		// non-200 answer gives null, and callers treat null as a failure.
		String body = EntityUtils.toString(response.getEntity());
		return response.getStatusLine().getStatusCode() == 200 ? body : null;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try{
			File photo = Add_Update_User.photoFile(Image);
			// The whole file is read into memory at its reported length. A missing file throws and
			// ends the task with false.
			byte[] bytes = new byte[(int) photo.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(photo));
			in.readFully(bytes);
			in.close();
			// NO_WRAP keeps the Base64 text on one line inside the form value.
			nameValuePairs.add(new BasicNameValuePair("photo", Base64.encodeToString(bytes, Base64.NO_WRAP)));
			String res = post(uploadurl, nameValuePairs);
			// optString gives "" when "result" is missing, so any other answer, including
			// malformed JSON that throws, leaves the status FALSE.
			if(res != null && "stored".equals(new JSONObject(res).optString("result"))){
				// Update_status changes only this row's id, and the change is made from the
				// background thread.
				new DatabaseHandler(context).Update_status(USER_ID);
				return true;
			}
		}catch(IOException e){
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
		}
		// Reached on any failure. The row stays FALSE, so a later start sends it again.
		return false;
	}
}
