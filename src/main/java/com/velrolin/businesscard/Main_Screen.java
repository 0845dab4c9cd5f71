/*
 * Lists the stored contacts, filtered by a name search, and lets the user open, add, delete, sync
 * and share them. On creation it reads the stored phone number and creates an UploadTask for each
 * contact whose status is 'FALSE'. It then wires the views and fills the list, and onResume fills
 * it again. A change in the search box or the action-bar SearchView writes inputString and calls
 * Set_Referash_Data, which re-queries and builds a new adapter over contact_array_from_db.
 * onItemClick indexes that same list, so the list and the adapter are always replaced together.
 * The delete menu item switches the list into checkbox mode through Set_Referash_Data1.
 */
package com.velrolin.businesscard;

import Database.Contact;
import Database.DatabaseHandler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import registration.Signup_screen;

import upload_sync_operations.Sync_server;
import upload_sync_operations.UploadTask;

public class Main_Screen extends ActionBarActivity implements View.OnClickListener{

	/* The key of Add book */
	private String Addbizkey="YOUR_ADDBIZ_KEY";
	public static final String IMAGE_DIRECTORY_NAME = "zumi";
	/**
	 * Request code for a speech result. No method shown here starts an activity for a result with
	 * it.
	 */
	protected static final int RESULT_SPEECH = 1;
	
	 ListView Contact_listview;
	 LinearLayout ll;
	 private CheckBox selectall;
	 DatabaseHandler db;
	 Contact contact;
	 MenuItem searchitem;
	TextView nodata;
	ImageView image1;
	String UniqueNo;
	String UNIQUE_CODE;
	/**
	 * Holds the rows behind the current adapter. Auto_upload and both refresh methods replace it,
	 * and onItemClick reads it by list position.
	 */
	ArrayList<Contact> contact_array_from_db = new ArrayList<Contact>();
	 Context context;
	 ImageView Imageview2_deselect;
	 ImageView delet_checked_item;
	 private int currentapiVersion;
	 /**
	  * cAdapter is whichever adapter the latest refresh built, so onClick and selectall_checkbox
	  * act on the rows on screen.
	  */
	 Contact_Adapter cAdapter,cAdapter1;
	 String Toast_msg;
	 int db_count;
	 ImageView home,no_data;
	 private EditText searchbox;
	 /**
	  * Current search text, empty at start. An empty string builds the pattern '%%', which matches
	  * every non-null name.
	  */
	 String inputString ="";
	
	 ImageView add_btn;
	/**
	 * Mirrors the select-all checkbox; both its checked-change listener and selectall_checkbox
	 * write it.
	 */
	Boolean selectflag=false;
	private ActionBar actionbar;
	String serverurl="https://sync.example/businesscard/requestData.php";
	/**
	 * Picks the contacts not yet uploaded; Auto_upload runs it.
	 */
	String sql="SELECT * FROM contacts WHERE status ='FALSE'";
	Signup_screen sign=new Signup_screen();

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
 	setContentView(R.layout.main);
		 
	 	// The order matters: UniqueNo must be read from the database before Auto_upload passes it
	 	// on, and layoutproperties_Setting_Id must find the views before the count check and the
	 	// listener below use them.
	 	Dialog = new ProgressDialog(this);
	 	db=new DatabaseHandler(this);
	 	UniqueNo=db.get_phonenumber();
	 	currentapiVersion = Build.VERSION.SDK_INT;
	 	Auto_upload();
	 	Menu_overflow();
	 	layoutproperties_Setting_Id(); 
	 	
	 	
	 	int count =db.Get_Total_contact_details();
	 	// With no rows the list is hidden and the empty message shown. Set_Referash_Data, which
	 	// onResume runs next, changes neither view's visibility, so this state holds until the
	 	// activity is created again.
	 	if(count<=0){
	 		
	 		Contact_listview.setVisibility(View.GONE);
	 		nodata.setVisibility(View.VISIBLE);
	 		
	 	}
	 	else {
	 		Set_Referash_Data();
	 	}
	 		
	 	// Runs on top of the click listener set in layoutproperties_Setting_Id and keeps
	 	// selectflag equal to the box's state whether the user or code changes it.
	 	selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
					selectflag=isChecked;
					
				}
			});	
	}
	
	
	public void help_screen(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout =(LinearLayout)findViewById(R.id.help);
		// The inflated help layout is the dialog's only content view.
		LinearLayout ll =(LinearLayout) inflater.inflate(R.layout.help, null);
		alert.setTitle("Help");
		alert.setMessage("Application Help");
		alert.setView(ll);

		// The empty handler adds an Ok button; pressing it closes the dialog through the builder's
		// default dismissal.
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		alert.show();
		
	}
	
	 private ProgressDialog Dialog;
	
	
	/** Check Network Connection */
	 private boolean isConnected() {

			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so that case yields
			// false.
			return networkInfo != null && networkInfo.isConnected();
		}

		/**
		 * Views are matched by identity against the fields set in layoutproperties_Setting_Id.
		 * Both checks run, but a view can match only one.
		 */
		public void onClick(View v) {

			if (v == selectall) {
				selectall_checkbox();

			}
			
			if (v == delet_checked_item) {

				cAdapter.deletefunction();

			}

		}
		private void selectall_checkbox() {
			if (selectall.isChecked()) {

				selectflag=true;
				// When checked, the selectall field is replaced by the adapter's checkBoxAll, so
				// later clicks and visibility calls go to that object.
				selectall = cAdapter.checkBoxAll;

			} else {

				// When unchecked, only the checkbox in the adapter's current holder is cleared,
				// and unselectAll is reset.
				cAdapter.holder.cb.setChecked(false);
				cAdapter.unselectAll = false;

			}
		}
		
		
		/** Forces the overflow menu to show even on devices with a hardware menu key */
		private void Menu_overflow(){
			System.out.println("OVER FLOW");
			
			try {
		        ViewConfiguration config = ViewConfiguration.get(this);
		        // Reflection on a private static field of ViewConfiguration. Setting it false
		        // makes the action bar show the overflow menu. If the field does not exist,
		        // getDeclaredField throws, the catch below prints it, and the menu behaves as
		        // before.
		        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
		        if(menuKeyField != null) {
		            menuKeyField.setAccessible(true);
		            menuKeyField.setBoolean(config, false);
		            System.out.println("OVER FLOW");
		            
		        }
		    } catch (Exception ex) {
		    	ex.printStackTrace();
		    }
		}
		
		/** Uploads every contact that has not been uploaded yet */
		public  void Auto_upload(){
			
			// Each unsent row becomes one UploadTask. It carries the row's fields, its ID and
			// Ucode, and the device's stored number. An empty result creates none.
			contact_array_from_db=db.Get_Contact(sql);
			for (int i = 0; i < contact_array_from_db.size(); i++) {
				
				String Name = contact_array_from_db.get(i).getName();
				String Address = contact_array_from_db.get(i).getAddress();
				String PhoneNumber = contact_array_from_db.get(i).getPhoneNumber();
				String Email = contact_array_from_db.get(i).getEmail();
				String Website = contact_array_from_db.get(i).getWebsite();
				String Image = contact_array_from_db.get(i).getImage();
				String Ucode = contact_array_from_db.get(i).getUcode();
				int USER_ID = contact_array_from_db.get(i).getID();
				 new UploadTask(this, Name, Address, PhoneNumber, Email, Website, Image, USER_ID, UniqueNo,Ucode);
				 
         }
			
		}
		
		
		public void layoutproperties_Setting_Id() {
			
			 selectall = (CheckBox) findViewById(R.id.chk_selectall);
			 selectall.setOnClickListener(this);
			 //listview
			 Contact_listview = (ListView)findViewById(R.id.list);
			
			 delet_checked_item =(ImageView)findViewById(R.id.delete_chekeditem);
			 delet_checked_item.setOnClickListener(this);
			 
			 image1 =(ImageView)findViewById(R.id.imageView1);
			 
			 nodata =(TextView)findViewById(R.id.nodata);
			
			 searchbox =(EditText)findViewById(R.id.searchbox);
				
				
			  // Every keystroke runs a fresh database query and rebuilds the adapter.
			  searchbox.addTextChangedListener(new TextWatcher() {

						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							
							inputString = s.toString();
							Set_Referash_Data();
						}

						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}

						public void afterTextChanged(Editable s) {
							
						}
					});
			
		
		}
		
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			System.out.println("version:: yes");
			getMenuInflater().inflate(R.menu.main, menu);
			
		
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	        final MenuItem mitem =  menu.findItem(R.id.action_search);
	        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(mitem);
	        // searchView is checked for null only around the searchable-info call.
	        if (null != searchView) {
	            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	        }
	        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
	            // Does the same as the search box's watcher, so both inputs share inputString.
	            public boolean onQueryTextChange(String newText) {
	            	 inputString = newText;
	            	 Set_Referash_Data();
	                return true;
	            }
	            public boolean onQueryTextSubmit(String query) {
	                // Returns true, so submitting does nothing beyond the filtering already done
	                // on each change.
	                return true;
	            }
	        };
	        searchView.setOnQueryTextListener(queryTextListener);
	        
			
			return super.onCreateOptionsMenu(menu);
		}
		private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	 
		

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			switch (item.getItemId()) {
			case R.id.action_sync:
				
				// Sync_server is created only when a network is active. Otherwise a toast is shown
				// and the item still counts as handled.
				if (isConnected()) {
				new Sync_server(this,UniqueNo,serverurl);
				
				} else {

					Show_Toast("No internet Connection");

				}
				return true;
			case R.id.action_addcontact:
				addcontact_Screen();
				return true;
				
			case R.id.action_delete:
				
				// Delete does not remove rows here; it only switches the list to checkbox mode.
				Set_Referash_Data1();

							return true;
			case R.id.action_share:
				
				Share();
				
				return true;
				
			case R.id.action_help:
				
				help_screen();
				return true;
				
			default:
				return super.onOptionsItemSelected(item);
			}
		}
		
	
	private void addcontact_Screen() {
		
		Intent i = new Intent(getApplicationContext(), Add_Update_User.class);
		// The "called" extra tells Add_Update_User to open in add mode.
		i.putExtra("called", "add");
		// With CLEAR_TOP and NEW_TASK set and this activity finished, Main_Screen is not left on
		// the back stack behind the add screen.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		
	}
	
	
	
	/** Shows the contacts matching the search text in the list view */
		public void Set_Referash_Data() {
		       
			  // Single quotes are doubled for SQL. For example, O'Neil gives name LIKE
			  // '%O''Neil%', a substring match on the name.
			  String sql_search="SELECT * FROM contacts WHERE name LIKE '%" + inputString.replace("'", "''") + "%'";
		 					
				// The normal list mode hides the select-all and delete controls that
				// Set_Referash_Data1 shows.
				selectall.setVisibility(View.GONE);
				 delet_checked_item.setVisibility(View.GONE);
				 
				 // A new handler is opened for each query and closed straight after, so the field
				 // never holds an open handle after a refresh.
				 db = new DatabaseHandler(this);
				 
					contact_array_from_db = db.Get_Contact(sql_search);
					db.close();
					// The false flag goes with the hidden controls above; Set_Referash_Data1
					// passes true when it shows them.
					cAdapter = new Contact_Adapter(Main_Screen.this, R.layout.listview_row,
							contact_array_from_db, false,selectall);
					Contact_listview.setAdapter(cAdapter);
					cAdapter.notifyDataSetChanged();
					
		
		}
		
/** Shows the matching contacts with checkboxes for deleting */
public void Set_Referash_Data1() {
	
			String sql_search="SELECT * FROM contacts WHERE name LIKE '%" + inputString.replace("'", "''") + "%'";
		
		// The count comes from the adapter still on screen, before the re-query below.
		int count = Contact_listview.getCount();
		if(count>=1){
			
			 selectall.setVisibility(View.VISIBLE);
			 delet_checked_item.setVisibility(View.VISIBLE);
		}
		else {
			
			Show_Toast("No Data Found");
			
			// After the toast and a normal refresh, execution carries on: the code below still
			// replaces that adapter with a checkbox-mode one over the same query.
			Set_Referash_Data();
		}
	
		 db = new DatabaseHandler(this);
			contact_array_from_db = db.Get_Contact(sql_search);
			db.close();
			cAdapter = new Contact_Adapter(Main_Screen.this, R.layout.listview_row,
					contact_array_from_db, true,selectall);
			Contact_listview.setAdapter(cAdapter);
			cAdapter.notifyDataSetChanged();
   
		
}

/** Show Toast Message in screen */
public void Show_Toast(String msg) {

	 // Uses the application context and the long duration.
	 Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
}
	@Override
	public void onResume() {
		// Reload the list when the activity is resumed
		super.onResume();
		
		// Re-runs the query with the kept inputString, so the list keeps its filter when the user
		// returns.
		Set_Referash_Data();
	}
	
	
	
	public  void onItemClick(int mPosition) {

		Intent intentCarddetails = new Intent(Main_Screen.this,Viewcard.class);
		// Pass the contact's details to the card view
		intentCarddetails.putExtra("ID",contact_array_from_db.get(mPosition).getID());
		intentCarddetails.putExtra("Name",contact_array_from_db.get(mPosition).getName());
		intentCarddetails.putExtra("Mobilenumber",contact_array_from_db.get(mPosition).getPhoneNumber()); 
		intentCarddetails.putExtra("Address",contact_array_from_db.get(mPosition).getAddress());
		intentCarddetails.putExtra("Email",contact_array_from_db.get(mPosition).getEmail());
		intentCarddetails.putExtra("Website",contact_array_from_db.get(mPosition).getWebsite());
		intentCarddetails.putExtra("Image",contact_array_from_db.get(mPosition).getImage());
		startActivity(intentCarddetails);
		// This activity finishes, so Viewcard's back handler starts a new Main_Screen rather than
		// returning to this one.
		finish();

	}


	@Override
	public void onBackPressed() {
		
		
	  // Finishing closes the screen outright instead of using the default back behaviour.
	  finish();
	}
	
 public void Share(){
	 
	 Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
	 intent.setType("text/plain");
	 // Shares a fixed plain-text message through the system chooser.
	 intent.putExtra(android.content.Intent.EXTRA_TEXT, "The status update text");
	 startActivity(Intent.createChooser(intent, "Dialog title text"));
	 
}
}
