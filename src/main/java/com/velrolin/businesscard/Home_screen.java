/*
 * Acts as a launch router: it counts the rows in the signup table and goes to Main_Screen when a
 * sign-up exists, or to Signup_screen when none does.
 */
package com.velrolin.businesscard;

import Database.DatabaseHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import registration.Signup_screen;

public class Home_screen extends Activity 
{
	int db_count;
	DatabaseHandler db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homscree);
		db = new DatabaseHandler(this);
		db_count = db.Get_Total_Signup();
		if(db_count >=1){
			
					// finish removes this screen, so pressing Back on the next screen does not
					// return here.
					Intent i = new Intent(getApplicationContext(), Main_Screen.class);
					startActivity(i);
					finish();
		}
		else{
				Intent i = new Intent(getApplicationContext(), Signup_screen.class);
				startActivity(i);
				finish();		
		}
		
		
	}
}
