/*
 * Shows one contact's card from the extras Main_Screen.onItemClick passes. It loads the contact's
 * photo from the public Pictures/zumi folder as a small thumbnail, which a tap enlarges. Icon
 * buttons hand the number, website and email to the dialer, SMS, browser and mail apps. A banner
 * image cycles through two drawables every ten seconds. Back starts a new Main_Screen, since that
 * screen finished itself when opening this one.
 */
package com.velrolin.businesscard;

import Database.DatabaseHandler;
import Database.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class Viewcard extends Activity implements  View.OnClickListener{

	 	 private TextView NameView;
		 private TextView Mobilenumber;
		 private TextView Address;
		 private TextView Email;
		 private TextView Website;
		 private TextView label_NameView;
		 private TextView label_Mobilenumber;
		 private TextView label_Address;
		 private TextView label_Email;
		 private TextView label_Website;
		 String Uniqe_phone_number ;
		 private String Number;
		 private String address;
		 private String email;
		 private String web;
		 private String name;
		 private static final String IMAGE_DIRECTORY_NAME = "zumi";
		 private String picturePath ;
		 private Bitmap bitmap;
		 Bitmap resized;
		 int Id;
		 int width,height;
		 /**
		  * Loaded in onCreate before layoutproperties, which applies font_bold to the labels.
		  */
		 private Typeface font_light,font_bold;
		 private int imageheight;  
		   ImageView Websiteview,Message,Call,Emailview,CardImage,fullview,add_image;
		  private DatabaseHandler db;
		  signup signup;
		  File mediaFile1;
		  Uri fileUri1;
		  String unique;
		  private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
		
	
	
	/** Called when the Activity is created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fonts must be loaded before layoutproperties, and layoutproperties must run before
		// Show_Company_add and the text setters, because those use the views it finds.
		super.onCreate(savedInstanceState);
		
		width= getResources().getDisplayMetrics().widthPixels;
		height= getResources().getDisplayMetrics().heightPixels;
		System.out.println("screen width=="+width);
		System.out.println("screen heitht=="+height);
		
		// The image width is a fifth of the screen width, e.g. 1080 px gives 216 px, and the width
		// field now holds it.
		width=width/5;
		
		db=new DatabaseHandler(Viewcard.this);
		setContentView(R.layout.listviewresult);
		  font_light=Typeface.createFromAsset(this.getAssets(),"ttf/android_light.ttf");
		  font_bold=Typeface.createFromAsset(this.getAssets(),"ttf/android_bold.ttf");
		layoutproperties();
		Show_Company_add();
		unique=db.get_phonenumber();
		  // Requires the extras Main_Screen.onItemClick puts. "ID" is read as an int and the rest
		  // as strings.
		  Id=getIntent().getExtras().getInt("ID");
		 name=getIntent().getExtras().getString("Name");
		 NameView.setTypeface(font_light);
		NameView.setText(name);
		Number=getIntent().getExtras().getString("Mobilenumber");
		Mobilenumber.setText(Number);
		Mobilenumber.setTypeface(font_light);
		address=getIntent().getExtras().getString("Address");
		Address.setText(address);
		Address.setTypeface(font_light);
		email=getIntent().getExtras().getString("Email");
		Email.setText(email);
		Email.setTypeface(font_light);
		web =getIntent().getExtras().getString("Website");
		Website.setText(web);
		Website.setTypeface(font_light);
		picturePath=getIntent().getExtras().getString("Image");
		 // The image extra is treated as a file name inside Pictures/zumi on shared storage.
		 File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME );
		 mediaFile1 = new File(mediaStorageDir.getPath() + File.separator+ picturePath);
		 fileUri1= Uri.fromFile(mediaFile1);
		
		 BitmapFactory.Options options=new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, so a 1200x800 photo decodes to 600x400, a
			// quarter of the pixels. The full view shows this decoded bitmap.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(fileUri1.getPath(),options);
			
			// The height is fixed at 70 px whatever the image's aspect ratio. A missing or
			// unreadable photo decodes to null and leaves the image empty.
			if(bitmap!=null){
			// The scaled copy fills the thumbnail, while the bitmap field keeps the decoded image
			// for the full view.
			CardImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width,70,true));
			}
		 CardImage.setOnClickListener(this);
		 Call.setOnClickListener(this);
		 Websiteview.setOnClickListener(this);
		 // Gives focus to the SMS icon when the screen opens.
		 Message.requestFocus();
		 Message.setOnClickListener(this);
		 Emailview.setOnClickListener(this);
	
	}
	
	private boolean isConnected() {

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
	
	 /**
	  * Static, so the banner position is shared by every Viewcard and carries over when the screen
	  * is opened again.
	  */
	 private static int i = 0;
	 
	 int [] image_array ={R.drawable.kids_alphabets,R.drawable.kids_maths};
	 
	 
	 private Runnable r;
	 public void Show_Company_add(){
		 
		  // Each run shows image_array[i], advances i, schedules itself again in 10000 ms, and
		  // wraps i to 0 at the array length. With two images the order is 0, 1, 0, 1.
		  r = new Runnable() {
	            public void run() {
	                // change image here
	            	add_image.setImageResource(image_array[i]);
	            	
	                System.gc();
	                i++;
	                // run again after 10 seconds
	                add_image.postDelayed(r, 10000);
	               
	                // if reach at the end of images revert back to
	                // beginning
	                if ( i >= image_array.length) {
	                	 Log.i("log_tag", ""+i);
	                	 i=0;
	                   
	                }
	            }
	        };
	        // start rotating the images
	        add_image.postDelayed(r, 10000);
	 }
	

	 
	private void layoutproperties(){
		
		  NameView=(TextView) findViewById(R.id.ViewName);
		  Mobilenumber=(TextView) findViewById(R.id.ViewPhnumber);
		  Address=(TextView) findViewById(R.id.ViewAddress);
		  Email=(TextView) findViewById(R.id.ViewEmail);
		  Website=(TextView) findViewById(R.id.ViewWebsite);
		  CardImage=(ImageView) findViewById(R.id.Viewimage);
		  // Read before the view has been measured, so it holds 0 here.
		  imageheight=CardImage.getMeasuredHeight();
		  System.out.println("CARD Size::"+ imageheight);
		  fullview=(ImageView) findViewById(R.id.fulview);
		  Websiteview=(ImageView) findViewById(R.id.website);
		  Message=(ImageView) findViewById(R.id.Sms);
		  Call=(ImageView) findViewById(R.id.call);
		  Emailview=(ImageView) findViewById(R.id.email);
		  add_image=(ImageView) findViewById(R.id.imageView1);
		  label_NameView=(TextView) findViewById(R.id.label_name);
		  label_NameView.setTypeface(font_bold);
		  label_Address=(TextView) findViewById(R.id.label_address);
		  label_Address.setTypeface(font_bold);
		 label_Mobilenumber=(TextView) findViewById(R.id.label_phonenumber);
		 label_Mobilenumber.setTypeface(font_bold);
		 
		 label_Address=(TextView) findViewById(R.id.label_address);
		 label_Address.setTypeface(font_bold);
		 
		 label_Website=(TextView) findViewById(R.id.label_website);
		 label_Website.setTypeface(font_bold);
		 
		 label_Email=(TextView) findViewById(R.id.label_email);
		 label_Email.setTypeface(font_bold);
	}
	/** If these layout button and component  is click this method is invoke  */
	@Override
	public void onClick(View v) {
		
		// The checks are independent ifs matched by view identity; each tap matches at most one
		// view.
		if(v==CardImage){
			
			fullview_click();
		}
		 if(v==Call)
			{
			 call_cilck();
			}
		if(v==Websiteview){
			website_Click();
		}
		if(v==Message){
		
			message_button();
		}
		 if(v==Emailview){
			 
			 Emailonclicks(); 
		 }
		
	}
	

	    private void message_button(){
			Intent i=new Intent(android.content.Intent.ACTION_VIEW);
            // Asks an SMS app to open a message to the contact's number, with "Hello" as the body.
            i.setType("vnd.android-dir/mms-sms");
            i.putExtra("address",Number);
            i.putExtra("sms_body","Hello");
            startActivity(i);

			
		}
	    private void website_Click(){
	        Intent i=new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://" +web));
	        startActivity(i);
				
			}
		private  void call_cilck(){
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call,
			// so no call permission is needed.
			Intent i = new Intent(Intent.ACTION_DIAL);
			i.setData(Uri.parse("tel:" + Number));
			startActivity(i);

		}
		private void fullview_click(){
			// Swaps the thumbnail for the larger decoded bitmap. A tap on the full view swaps
			// back, and each open sets the listener again.
			fullview.setVisibility(View.VISIBLE);
			CardImage.setVisibility(View.GONE);
			fullview.setImageBitmap(bitmap);
			fullview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fullview.setVisibility(View.GONE);
					CardImage.setVisibility(View.VISIBLE);
					
				}
			});
			
		
		}
		public void Emailonclicks() {
			
			
			// A single recipient, the contact's email, with a fixed subject and body.
			String [] to = {email};
			sendEmail(to,"Hello","Hello Friends");
			
		}
		
		
		/** If Email Is Click This Function Invoke */
		private void sendEmail(String [] emailAddresses,String subject,String message){
			
			Intent emailintent = new Intent(Intent.ACTION_SEND);
			emailintent.setData(Uri.parse("mailto:"));
			
			emailintent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
			emailintent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailintent.putExtra(Intent.EXTRA_TEXT, message);
			// The message/rfc822 type limits the chooser to apps that handle email.
			emailintent.setType("message/rfc822");
			startActivity(Intent.createChooser(emailintent, "Email"));
		}
		@Override
		public void onBackPressed() {
			 // Starts a new Main_Screen instead of returning to a previous one, because
			 // Main_Screen finished itself when it opened this screen.
			 Intent i = new Intent(getApplicationContext(), Main_Screen.class);
			 startActivity(i);
			 finish();
		}
}
