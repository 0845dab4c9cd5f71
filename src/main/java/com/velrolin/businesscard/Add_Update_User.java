/*
 * Shows one form used both to create a card and to edit one. The "called" extra picks the mode,
 * and in update mode the stored row fills the fields. A camera result is written as a JPEG, and
 * its file name is kept in image. Save then checks the form and writes the row through
 * DatabaseHandler. Every exit goes back through onBackPressed, which opens a fresh Main_Screen and
 * finishes this screen, so the list is rebuilt from the database.
 */
package com.velrolin.businesscard;

import Database.Contact;
import Database.DatabaseHandler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Adds a card ("called"="add") or edits the stored card with id "USER_ID" ("called"="update"). The
 * card photo is taken with the camera and saved as a JPEG in Pictures/zumi.
 */
public class Add_Update_User extends Activity implements View.OnClickListener{

	/**
	 * This only has to be distinct within this activity. onActivityResult ignores any result that
	 * carries another code.
	 */
	private static final int CAMERA_REQUEST = 100;
	private EditText Name,PhoneNumber,Address,Email,Website;
	private ImageView Photo;
	private Button TakePhoto,Save;
	private String called;
	private String image;
	private Contact contact;
	private DatabaseHandler db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_update_user);
		db=new DatabaseHandler(this);
		layoutproperties();
		// A null or unknown value leaves the form in add mode, because only the exact string
		// "update" is tested both here and in save.
		called=getIntent().getStringExtra("called");
		if("update".equals(called)){
			// The stored card fills the form; Save keeps its id, u_code and action.
			contact=db.Get_Contact(Integer.parseInt(getIntent().getStringExtra("USER_ID")));
			Name.setText(contact.getName());
			PhoneNumber.setText(contact.getPhoneNumber());
			Address.setText(contact.getAddress());
			Email.setText(contact.getEmail());
			Website.setText(contact.getWebsite());
			image=contact.getImage();
			// Reads the stored JPEG from the shared photo folder. If the file is gone, decodeFile
			// yields null and the view shows no image.
			Photo.setImageBitmap(BitmapFactory.decodeFile(photoFile(image).getPath()));
		}
	}

	private void layoutproperties(){
		Name=(EditText) findViewById(R.id.add_name);
		PhoneNumber=(EditText) findViewById(R.id.add_phone);
		Address=(EditText) findViewById(R.id.add_address);
		Email=(EditText) findViewById(R.id.add_email);
		Website=(EditText) findViewById(R.id.add_website);
		Photo=(ImageView) findViewById(R.id.add_photo);
		TakePhoto=(Button) findViewById(R.id.add_take_photo);
		Save=(Button) findViewById(R.id.add_save);
		Photo.setOnClickListener(this);
		TakePhoto.setOnClickListener(this);
		Save.setOnClickListener(this);
	}

	/** A card photo's file in Pictures/zumi, where Contact_Adapter and Viewcard read them. */
	public static File photoFile(String name){
		// Every caller resolves names here, so the folder is created on demand before any read or
		// write.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Main_Screen.IMAGE_DIRECTORY_NAME);
		mediaStorageDir.mkdirs();
		return new File(mediaStorageDir, name);
	}

	@Override
	public void onClick(View v) {
		// Tapping the photo and tapping the button both start the same camera capture.
		if(v==Photo || v==TakePhoto){
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
		}
		if(v==Save){
			save();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or an empty result changes nothing, so the earlier photo and file
		// name stay in place.
		if(requestCode!=CAMERA_REQUEST || resultCode!=RESULT_OK || data==null)
			return;
		// The camera returns only the thumbnail bitmap in the "data" extra, not a full-size file.
		Bitmap bitmap=(Bitmap) data.getExtras().get("data");
		// Millisecond time keeps the names distinct, for example IMG_1234.jpg and then
		// IMG_1240.jpg for two captures.
		String name="IMG_"+System.currentTimeMillis()+".jpg";
		try{
			FileOutputStream out=new FileOutputStream(photoFile(name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// image changes only after the file has been written and closed. A failed write keeps
			// the previous name, and save still refuses when no photo was ever taken.
			image=name;
			Photo.setImageBitmap(bitmap);
		}catch(IOException e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Photo not saved", Toast.LENGTH_LONG).show();
		}
	}

	private void save(){
		String name=Name.getText().toString().trim();
		// The name is checked before the photo, so a form with neither shows only "Enter a name".
		// Other fields may be empty.
		if(name.equals("")){
			Toast.makeText(getApplicationContext(), "Enter a name", Toast.LENGTH_LONG).show();
			return;
		}
		if(image==null){
			Toast.makeText(getApplicationContext(), "Take the card photo", Toast.LENGTH_LONG).show();
			return;
		}
		String phone=PhoneNumber.getText().toString().trim();
		String address=Address.getText().toString().trim();
		String email=Email.getText().toString().trim();
		String website=Website.getText().toString().trim();
		if("update".equals(called)){
			// Update keeps the stored action, status and u_code. A card already marked TRUE stays
			// TRUE, so the upload at start does not send it again.
			db.Update_Contact(new Contact(contact.getID(), name, phone, address, email, website, image, contact.getAction(), contact.getStatus(), contact.getUcode()));
		}else{
			// The user's number and the time make a code that no other card of the user shares.
			String ucode=db.get_phonenumber()+"_"+System.currentTimeMillis();
			// New rows get id 0, action "add" and status FALSE, which marks them for the next
			// upload. For user number 5553000 and time 1234, the code is "5553000_1234".
			db.Add_Contact(new Contact(0, name, phone, address, email, website, image, "add", "FALSE", ucode));
		}
		// Save leaves the same way as the back key: it opens a new Main_Screen and finishes this
		// screen.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// A new Main_Screen is started instead of returning to the old one, so its list is re-read
		// after an add or an edit.
		Intent i = new Intent(getApplicationContext(), Main_Screen.class);
		startActivity(i);
		finish();
	}
}
