/*
 * Builds a sign-up screen in code, posts a new user's name, mobile number and email to a
 * registration endpoint, and offers a sign-in path that looks up a registered number and then asks
 * for a verification code. For sign up, onClick captures the fields, MyAsyncTask runs postText,
 * and an HTTP 200 stores the user through DatabaseHandler and sets registered, which onPostExecute
 * reads before opening Main_Screen. For sign in, a worker thread calling webSyncServer, a timeout
 * thread and the changeloginOption poller share volatile flags. The code dialog appears only after
 * ServerSyncThDone turns true and only if isDataFound stayed false.
 */
package registration;

import Database.DatabaseHandler;
import Database.signup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrolin.businesscard.Main_Screen;
import com.velrolin.businesscard.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Signup_screen extends Activity implements OnClickListener{
	EditText Name,MobileNumber,Email;
	ProgressDialog pd;
	 TextView Registered,Character;
	 /**
	  * Written by the sign-in worker thread and read on the UI thread in
	  * changeloginOption.onPostExecute, so it is volatile; true means the server reported a
	  * non-empty "result" for the last entry it returned.
	  */
	 volatile boolean isDataFound = false;
	 Button Signup,Signin;
	 String NAME,PH,EMAIL;
	 String verifcation_code;
	 private ProgressBar pb;
	 String valid_email;
	 ScrollView sv;
	 /**
	  * Ends the timeout loop in startTimeOutTh; it is reset to false each time that thread starts.
	  */
	 volatile boolean timeOutDone = false;
	/**
	 * Set true by the sign-in worker when webSyncServer returns, or by the timeout thread after
	 * about three minutes; changeloginOption waits on it before closing the progress dialog.
	 */
	volatile boolean ServerSyncThDone = false;
	/**
	 * Set only by postText after an HTTP 200; MyAsyncTask.onPostExecute uses it to choose between
	 * the failure toast and switching screens.
	 */
	boolean registered = false;
	private String Addbizkey="YOUR_ADDBIZ_KEY";
	LinearLayout ll;
	String signin_phonenumber;
	String ServerMsg = "";
	ContentValues cn;
	String JSON_code;
	String code;
	String S_Name,S_email,S_phonenumber;
	int width, height;
	String imeiNumber = "";
	String urlName = "";
	ArrayList<signup> signup_details = new ArrayList<signup>();
	/**
	 * One shared signup record that webSyncServer fills from each server entry before saving it.
	 */
	signup  singup = new  signup();
	DatabaseHandler db ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DatabaseHandler(this);

        // The display size in pixels feeds layout_Propetries, which derives the top padding from
        // the height.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
		 layout_Propetries(size.x,size.y);
         // The ScrollView built by layout_Propetries is the whole content view, so
         // layout_Propetries must run first.
         setContentView(sv);
		if(isConnected())
		showtoast("internet connection enabled");
		else
		showtoast("No internet connection");
	}
	 /**
	  * Reports true only when an active network exists and is connected; a null NetworkInfo, such
	  * as in airplane mode, counts as offline.
	  */
	 private boolean isConnected(){
	        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	        if (networkInfo != null && networkInfo.isConnected())
	            return true;
	        else
	            return false;
	    }
	 public void showtoast(final String  msg){
		 // Sign up and sign in call this from background threads, so the toast is made on the UI thread.
		 runOnUiThread(new Runnable(){
			 public void run(){
				 Toast.makeText(getApplicationContext(), msg,2).show();
			 }
		 });
	 }
	    public void layout_Propetries(int width,int height){
	    	sv =  new ScrollView(this);
	    	// Top padding is 10% of the screen height, e.g. a height of 1920 px gives
	    	// (1920*10)/100 = 192 px.
	    	int Ytop = (height*10)/100;
	    	        ll = new LinearLayout(this);
	    			ll.setOrientation(LinearLayout.VERTICAL);
	    			ll.setPadding(5, Ytop, 5, 5);
	    			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		    layoutParams.setMargins(50,20,30,0); 
	    		    Name = new EditText(this);
	    		    Name.setHint("Name");
	    		    int max_name_length = 8; // Your desired maximum length
		             // The length filter stops typing past 8 characters, which matches the hint
		             // shown in the Character label below.
		             InputFilter[] filter_name = {new InputFilter.LengthFilter(max_name_length)};
		    		  Name.setInputType(InputType.TYPE_CLASS_TEXT);
	    		    Name.setFilters(filter_name);
	    		    Name.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	    		    ll.addView(Name,layoutParams);
	    		    Character= new TextView(this);
	    		    Character.setText("eight characters only");
	    		    Character.setTextSize(10);
	    		    ll.addView(Character,layoutParams);
	    		    MobileNumber = new EditText(this);
	    			MobileNumber.setHint("Mobile Number");
	    			MobileNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	    			MobileNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
	    			int max_length = 10; // Your desired maximum length
		             // With the number-only input type, this caps the mobile number at 10 digits.
		             InputFilter[] filter = {new InputFilter.LengthFilter(max_length)};
	    			MobileNumber.setFilters(filter);
	    			ll.addView(MobileNumber,layoutParams);
	    			Email = new EditText(this);
	    			Email.setHint("Email");
	    			Email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	    			ll.addView(Email,layoutParams);
	    			 pb=new ProgressBar(this,null,android.R.attr.progressBarStyle);  
	    		        pb.setIndeterminate(true);
	    		        pb.setVisibility(View.GONE);
	    		        ll.addView(pb,layoutParams);
	    			Signup = new Button(this);
	    			Signup.setTextColor(Color.parseColor("WHITE"));
	    			Signup.setBackgroundColor(Color.parseColor("#808080"));
	    			Signup.setText("Sign up");
	    			Signup.setOnClickListener(this);
	    			ll.addView(Signup,layoutParams);
	    			Registered = new TextView(this);
	    			Registered.setText("Already Registered ?");
	    			Registered.setTextSize(10);
	    			ll.addView(Registered,layoutParams);
	    			Signin = new Button(this);
	    			Signin.setText("Sign in");
	    			Signin.setTextSize(15);
	    			Signin.setBackgroundColor(Color.parseColor("#19DEC5"));
	    			Signin.setOnClickListener(this);
	    			ll.addView(Signin,layoutParams);
	    			sv.addView(ll);
	    			 // Re-checks the address after every edit, so the error marker appears while
	    			 // typing, not only on submit.
	    			 Email.addTextChangedListener(new TextWatcher()
	    				{
	    				
	    					@Override
	    					public void afterTextChanged(Editable s) {
	    							Is_Valid_Email(Email);
	    					}

	    					@Override
	    					public void beforeTextChanged(CharSequence s, int start, int count,
	    							int after) {
	    						
	    					}

	    					@Override
	    					public void onTextChanged(CharSequence s, int start, int before,
	    							int count) {
	    						
	    					}
	    				});
	     
	    }
	    /**
	     * Sets an error on the field and clears valid_email when the text does not match Android's
	     * email pattern; otherwise it stores the text as valid_email.
	     */
	    public void Is_Valid_Email(EditText edt) {
	        if (edt.getText().toString() == null) {
	        	edt.setError("Invalid Email Address");
	        	valid_email = null;
	        } else if (isEmailValid(edt.getText().toString()) == false) {
	        	edt.setError("Invalid Email Address");
	        	valid_email = null;
	        }else{
	        	valid_email = edt.getText().toString();
	      }

	    }

	    boolean isEmailValid(CharSequence email) {
	        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	    }

		@Override
		public void onClick(View v) {
			if(v == Signup){
				// validate needs a non-blank name and number and a pattern-matching email; both
				// checks must pass before the background post starts.
				if(isConnected() && validate()){
						pb.setVisibility(View.VISIBLE);
						// The values are copied into fields because postText reads NAME, PH and
						// EMAIL from the background thread, not from the views.
						NAME = Name.getText().toString();
						PH = MobileNumber.getText().toString();
						EMAIL = Email.getText().toString();
						// The inputs are disabled so the text cannot change while the request is
						// in flight.
						Name.setEnabled(false);
						MobileNumber.setEnabled(false);
						Email.setEnabled(false);
						Character.setEnabled(false);
								new MyAsyncTask().execute();
									System.out.println();
				}else
				showtoast("Enter details & Check Connection");
			}
			
			if(v ==  Signin ){
				if(isConnected()){
					signin_alert();
				}
				else{
					showtoast("Check your internet connection");
				}
			}
			
		}
		  /**
		   * Runs postText off the UI thread and reacts on the UI thread once it finishes; any
		   * exception is printed and leaves registered false.
		   */
		  private class MyAsyncTask extends AsyncTask<String, Integer,String>{

		        @Override
		        protected String doInBackground(String... params) {
		            try{
		            	postText();
		            }catch(NullPointerException e){
		                e.printStackTrace();
		            }catch(Exception e){
		                e.printStackTrace();
		            }
					return null;

		        }

		        @Override
		        protected void onPostExecute(String result) {
		        	pb.setVisibility(View.GONE);
		        	// registered is only true after postText saw a 200 response and stored the
		        	// record, so any other status or a network error ends here.
		        	if(!registered){
		        		showtoast("Not Sent check Your internet connection");
		        		return;
		        	}
		        	showtoast("Successfully Submitted");
		        	swithscreen();
		            
		        }

		        @Override
		        protected void onProgressUpdate(  Integer... progress) {
		        	pb.setProgress(progress[0]);
		        }
		    }
	     private void postText()  {
	            try{
	            	String postReceiverUrl = "https://www.cardservice.example/businesscard/register.php";
	    	    	System.out.println("url::"+postReceiverUrl);
	    	    	HttpClient httpClient =new DefaultHttpClient();
	    	    	HttpPost httpPost =new HttpPost(postReceiverUrl);
	    	    	List<NameValuePair> nameValuePairs =new ArrayList<NameValuePair>(2);
	    	    	nameValuePairs.add(new BasicNameValuePair("name", NAME));
	    	    	nameValuePairs.add(new BasicNameValuePair("mobileno", PH));
	    	    	nameValuePairs.add(new BasicNameValuePair("email", EMAIL));
	                 // The three pairs are sent as an application/x-www-form-urlencoded body with
	                 // field names name, mobileno and email.
	                 httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	                HttpResponse  response = httpClient.execute(httpPost);
	                HttpEntity resEntity = response.getEntity();
	                StatusLine status = response.getStatusLine();
	                // Only a 200 status counts as success; any other code, such as 500, shows the
	                // failure toast and leaves registered false.
	                if(status.getStatusCode() == 200){
	                	signup sign = new signup();
	                	System.out.println("CONTACT DETAAILS::"+sign);
		                sign.setSName(NAME);
		                System.out.println("PHONE NUBERR:::"+PH);
		                sign.setSPhoneNumber(PH);
		                sign.setSEmail(EMAIL);
		                // The record is stored locally before registered is set, so the flag never
		                // reports success for a record that was not handed to the database.
		                db.Add_Signup(sign);
		                registered = true;
	                	showtoast("Successfully submitted");
	                	
	                	}else{
	                		showtoast("Not Sent check Your internet connection");
	                	}

	               if (resEntity != null) {
	                    EntityUtils.toString(resEntity).trim();

	                }
	            }catch(ClientProtocolException e){
	                e.printStackTrace();
	            }catch(IOException e){
	                e.printStackTrace();
	            }
	        }
		  
		  /**
		   * Asks for the registered phone number in a dialog; Ok stores the text and starts
		   * Signin_Registration, and Cancel just closes it.
		   */
		  public  void signin_alert(){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setIcon(R.drawable.call);
				alert.setTitle("verificaton");
				alert.setMessage("Enter Registered Phone Number");


				// Set an EditText view to get user input 
				final EditText input = new EditText(this);
				alert.setView(input);

				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				  signin_phonenumber = input.getText().toString();
				 Signin_Registration();
				  }
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
				  }
				});

				alert.show();
			}
		  public void swithscreen(){
			  Intent i = new Intent(getApplicationContext(),Main_Screen.class);
			  startActivity(i);
			  // finish removes this screen from the back stack, so Back from Main_Screen does not
			  // return here.
			  finish();
		  }
		  private boolean validate() {
			    if (Name.getText().toString().trim().equals(""))
			       return false;
			    else if (MobileNumber.getText().toString().trim().equals(""))
			       return false;
			    else if (!isEmailValid(Email.getText().toString().trim()))
			      return false;
			    else
			       return true;
			 }
		  private void Signin_Registration(){
				// A modal, non-cancelable dialog stays up until changeloginOption or the worker
				// thread dismisses it.
				pd = ProgressDialog.show(Signup_screen.this, "Please Wait,..", "SignIn Progress", true, false);
				// The flag is reset before any thread starts, so the poller and the timeout thread
				// both begin in the waiting state.
				ServerSyncThDone=false;
				Thread th = new Thread(new Runnable(){			
					@Override
					public void run() {
						
						String url1 = "https://www.cardservice.example/businesscard/reconfirm1.php";
						System.out.println("URLL::="+url1);
						webSyncServer(url1);
						if(ServerSyncThDone==false){
							pd.dismiss();
						}
						// Setting the flag releases the changeloginOption poller and lets the
						// timeout thread stop on its next check.
						ServerSyncThDone=true;}
				});

				th.start();
				// The timeout thread and the poller start after the worker; all three run at once
				// and meet only through ServerSyncThDone.
				startTimeOutTh();

				new changeloginOption().execute("");


			}
		  /**
		   * Polls every 250 ms in the background until ServerSyncThDone is true, then dismisses
		   * the dialog on the UI thread and shows the code dialog when isDataFound is false.
		   */
		  private class changeloginOption extends AsyncTask<String, Void, String>{

		        @Override
		        protected String doInBackground(String... arg0) {
		        	while(ServerSyncThDone==false){
						try{Thread.sleep(250);
						}catch (InterruptedException e){e.printStackTrace();	}		}
					return null;

		        }

		        @Override
		        protected void onPostExecute(String result) {
		        	pd.dismiss();
		        	if(isDataFound == false){
		        	Verificataion();
		        	}
		          }
		      }
		  protected void onPreExecute() {
	        	
	        }
	    	protected void onProgressUpdate(Void... values) {
	    	}
		  private void startTimeOutTh(){
				Thread th = new Thread(new Runnable(){
					@Override
					public void run() {
						// Each pass sleeps 100 ms and increments cnt, so 1800 passes is about 1800
						// × 100 ms = 180 s.
						int cnt=0;
						timeOutDone = false;
						while(timeOutDone == false){
							try {Thread.sleep(100);
							} catch (InterruptedException e) {	}
							cnt++;

							if(ServerSyncThDone == true ){
								timeOutDone = true;
							}
							// When the limit is hit, it also sets ServerSyncThDone, which releases
							// the poller even if the server has not answered.
							if(cnt==1800){//3mins
								timeOutDone= true;
								ServerSyncThDone = true;
							}	
						}//while close
					}

				});
				th.start();		
			}
		  protected void webSyncServer(String urlStr){
				OutputStreamWriter wr = null;
				BufferedReader rd  = null;
				// The number is appended to the form body without URL encoding.
				String data = "mobileno="+signin_phonenumber;
				URL url = null;
				try{
					url = new URL(urlStr);
					// ServerMsg records how far the connection got; an IOException later replaces
					// it with the exception's message.
					ServerMsg = "Error in Connection";
					URLConnection conn = url.openConnection();
					// Enabling output turns the request into a POST that carries the form body.
					conn.setDoOutput(true);
					ServerMsg = "conn Success";
					wr = new OutputStreamWriter(conn.getOutputStream());
					wr.write(data);
					wr.flush();
					rd = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					String res = "";
					String line = "";
					// Lines are joined without separators, which is enough for parsing a JSON
					// response.
					while ((line = rd.readLine()) != null)
					{
						res = res + line;
					}
					try{
					JSONObject serverJsonResponseData1 = new JSONObject(res);
					
			        // Expects a top-level "UserInfo" array; each entry is handled in turn, so the
			        // last entry decides the final value of isDataFound.
			        JSONArray jArray = serverJsonResponseData1.optJSONArray("UserInfo");
			        for(int i=0; i<jArray.length();i++)
					{
			        	JSONObject json_data = jArray.getJSONObject(i);
			        	// A non-empty "result" marks the number as not found; otherwise the
			        	// entry's name, email and code are saved locally with the typed number,
			        	// which later gives Verificataion its expected code.
			        	if(json_data.optString("result").length() >=1){
			        		isDataFound = true;
			        	}else{
			        		isDataFound = false;
				String JSON_Name = json_data.optString("name");
				String JSON_email = json_data.optString("email");
				JSON_code = json_data.optString("code");
				singup.setSName(JSON_Name);
				singup.setSPhoneNumber(signin_phonenumber);
				singup.setSEmail(JSON_email);
				singup.setCode(JSON_code);
				db.Add_Signup(singup);
			        		}}
					
					}catch(JSONException e){
						showtoast("Error"+e.toString());
	                }
				}
				catch(IOException e){
					e.printStackTrace();
					ServerMsg =  e.getMessage();
					try{
						wr = null;
					}catch(Exception e1){}	
				}		
				finally{
					// Both streams are closed here; any exception from closing is ignored.
					try{
						rd.close();
						wr.close();
					}catch(Exception e){}	
				}
			}
		/**
		 * Compares the typed code with the one DatabaseHandler returns from get_jsoncode; a match
		 * opens Main_Screen, and a mismatch shows a toast and opens the dialog again, so it
		 * repeats until the right code or Cancel.
		 */
		public  void Verificataion(){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("verificaton code sent to email");
			alert.setMessage("Enter Verification Code");


			final EditText input = new EditText(this);
			alert.setView(input);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String db_jsoncode = db.get_jsoncode();
			 verifcation_code = input.getText().toString().trim();
			 if(verifcation_code.equals(db_jsoncode)){
				 showtoast("Succesfully logged in");
				 swithscreen();
			 }else{
				 showtoast("Wrong Verification code");
				 Verificataion();
			 }
			}
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			  }
			});

			alert.show();
		  }
		 /**
		  * Reads the whole stream as one string with line breaks dropped, then closes the stream.
		  */
		 private static String convertInputStreamToString(InputStream inputStream) throws IOException{
		        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		        String line = "";
		        String result = "";
		        while((line = bufferedReader.readLine()) != null)
		            result += line;

		        inputStream.close();
		        return result;

		    }
		 @Override
		public void onBackPressed() {
			// Back closes the activity directly.
			finish();
		}
		  
}
