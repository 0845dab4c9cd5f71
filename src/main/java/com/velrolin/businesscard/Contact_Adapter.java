/*
 * Feeds a list of Contact objects to a list in Main_Screen, one inflated row per card, and reuses
 * rows through a UserHolder kept in each row's tag. Each bind fills the text fields, decodes the
 * card's image from the zumi subfolder of the public Pictures folder at reduced size, and sets up
 * the edit, delete and row clicks. Edit opens Add_Update_User with the contact id, while delete
 * asks for confirmation, removes the row through DatabaseHandler and restarts Main_Screen.
 * Selection is kept in each Contact's selected flag, which onCheckedChanged keeps in step with a
 * header checkbox and deletefunction reads to remove the chosen cards.
 */
package com.velrolin.businesscard;

import Database.Contact;
import Database.DatabaseHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class Contact_Adapter extends BaseAdapter implements View.OnClickListener, 
CompoundButton.OnCheckedChangeListener
{
	 
	 String Toast_msg;
	Bitmap bitmap = null;
	LayoutInflater inflater;
	EditText inputsearch;
	public static final String IMAGE_DIRECTORY_NAME ="zumi";
	LinearLayout[] viewArray;
	private Activity activity;
	/**
	 * Each getView call overwrites holder and user, so after a bind they refer to the row just
	 * drawn.
	 */
	UserHolder holder = null;
	int layoutResourceId;
	public Boolean Chekbx = false;

	ArrayList<Contact> data = new ArrayList<Contact>();
	Context context;
	Contact user ;
	int user_id;
	boolean selectAll = false;
	boolean unselectAll = false;
	CheckBox checkBoxAll,cb;
	
/**
 * c decides whether row checkboxes are shown, and cb is the header box that selects or clears
 * every row.
 */
public Contact_Adapter(Main_Screen act, int layoutResourceId, ArrayList<Contact> data,boolean c,CheckBox cb) 
{  
	this.layoutResourceId = layoutResourceId;
	 this.activity = act;
	 context=act;
	 this.data = data;
	  this.Chekbx = c;
	  checkBoxAll = cb;
	 notifyDataSetChanged();  
} 

@Override  
public View getView(int position, View convertView, ViewGroup parent) 
{	
	 View row = convertView;
	 if (row == null) 
	 {  
	    LayoutInflater inflater = LayoutInflater.from(activity); 
	    row = inflater.inflate(layoutResourceId, parent, false);
	    holder = new UserHolder();  
	    holder.name = (TextView) row.findViewById(R.id.user_name_txt);            
	    holder.number = (TextView) row.findViewById(R.id.user_mob_txt);      
	    holder.address = (TextView) row.findViewById(R.id.user_address_txt);      
	    holder.email = (TextView) row.findViewById(R.id.user_email_txt);    
	    holder.website = (TextView) row.findViewById(R.id.user_website_txt);    
	    holder.image = (ImageView) row.findViewById(R.id.image_poto);    
	    holder.edit = (Button) row.findViewById(R.id.btn_update); 	    
	    holder.delete = (Button) row.findViewById(R.id.btn_delete); 
	    holder.cb = (CheckBox) row.findViewById(R.id.checkBox1);
	    row.setTag(holder);
	    // Visibility is set only when a row is first inflated, so a recycled row keeps the
	    // visibility it was given then.
	    if(Chekbx==true)
	    {
	    	holder.cb.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	holder.cb.setVisibility(View.GONE);
	    }
	 }
	 else 
	 {
	    holder = (UserHolder) row.getTag();  
	 }  
	 user = data.get(position); 
	 // The edit and delete buttons carry the contact's database id, while the checkbox carries the
	 // list position that onCheckedChanged uses to index data.
	 holder.edit.setTag(user.getID());
	 holder.delete.setTag(user.getID());
	 holder.cb.setTag(position);
	 holder.name.setText(user.getName());         
	 holder.number.setText(user.getPhoneNumber());          
	 holder.address.setText(user.getAddress());          
	 holder.email.setText(user.getEmail());  
	 holder.website.setText(user.getWebsite());
	 
	 // The position tag is set before setChecked runs, so any change callback fired here acts on
	 // the row now being bound.
	 holder.cb.setChecked(data.get(position).isSelected());
	 holder.cb.setOnCheckedChangeListener(this);
	 // The header box is given this adapter as its listener on every bind, which routes its
	 // changes to onCheckedChanged.
	 checkBoxAll.setOnCheckedChangeListener(this);
     File mediaStorageDir;
     String imageFileName;
     File mediaFile1;
     Uri fileUri1;
     mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
               Environment.DIRECTORY_PICTURES),IMAGE_DIRECTORY_NAME); 
     String fname="";
     // A null image name leaves the path pointing at the zumi folder itself, which decodeFile
     // cannot read, so it returns null and the row shows no picture. A file name that is not on
     // disk has the same result.
     if(user.getImage()==null)
     {fname="";}
     else
     {fname=user.getImage();}
     imageFileName = mediaStorageDir.getPath() + File.separator+ fname;
     mediaFile1 = new File(imageFileName);
     fileUri1 = Uri.fromFile(mediaFile1); 
     BitmapFactory.Options options = new BitmapFactory.Options();
     // An inSampleSize of 2 halves each dimension, so a 1200 by 800 photo is decoded as 600 by
     // 400, a quarter of the pixels.
     options.inSampleSize=2;
    bitmap = BitmapFactory.decodeFile(fileUri1.getPath(), options);
    holder.image.setImageBitmap(bitmap);
	   holder.edit.setOnClickListener(new View.OnClickListener()
     {
    	 @Override
         public void onClick(View v2) 
    	 {
    		Intent update_user = new Intent(activity, Add_Update_User.class);  
    		update_user.putExtra("called","update");
    		// The id tag is passed as text under USER_ID, together with called set to update.
    		update_user.putExtra("USER_ID", v2.getTag().toString());
            activity.startActivity(update_user);
      }   
     });
	 holder.delete.setOnClickListener(new View.OnClickListener()
     {
    	 @Override
         public void onClick(View v1)
    	 {
  	    	AlertDialog.Builder adb=new AlertDialog.Builder(activity);
	    	adb.setTitle("Delete?");
	    	adb.setMessage("Are you sure you want to delete ");
	    	// The id is read when the button is tapped and captured by the OK listener, so it
	    	// stays this row's id even if the holder is rebound later.
	    	int user_id = Integer.parseInt(v1.getTag().toString());
	    	adb.setNegativeButton("Cancel", null);
	    	adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
	    	{
	    		@Override
				public void onClick(DialogInterface dialog,int which)
	    		{
			    	DatabaseHandler dBHandler = new DatabaseHandler(activity.getApplicationContext());
					dBHandler.Delete_Contact(user_id);
					// After the delete, Main_Screen is started again and this activity is
					// finished, so the list is rebuilt from the database rather than edited in
					// place.
					Intent redirect = new Intent(activity, Main_Screen.class);
			    	activity.startActivity(redirect); 
			    	activity.finish();
				}});
	    	adb.show();
      }   
     });
    // The position is fixed when the listener is created. The cast to Main_Screen inside it holds
    // because the constructor only accepts a Main_Screen.
    row.setOnClickListener(new OnItemClickListener(position));  
     
	 return row;
	}

public void deletefunction() 
{
	// Each selected contact is deleted through a new DatabaseHandler, and every call opens and
	// closes the database. The screen is then restarted in the same way as after a single delete.
	for (int i = 0; i < data.size(); i++) 
	{
		if(data.get(i).getSelected()==true)
		{
		    	DatabaseHandler dBHandler = new DatabaseHandler(activity.getApplicationContext());
				dBHandler.Delete_Contact(data.get(i).getID());
		}
	}
	Intent redirect = new Intent(activity, Main_Screen.class);
	activity.startActivity(redirect);
	System.out.println("EXIT adapter");
	activity.finish();
	
	
}
	


	@Override
	public void onCheckedChanged(CompoundButton cb, boolean ischecked) 
	{
		System.out.println("onchked state");
		//when Header Contact is checked or unchecked
		if(cb==checkBoxAll)
		{
			
	 		// In the header branch every contact's flag follows the header, and
	 		// notifyDataSetChanged redraws the visible rows so their boxes match.
	 		checkBoxAll.setChecked(ischecked);
			for(int i=0;i<data.size();i++)
				data.get(i).setSelected(ischecked);
			notifyDataSetChanged();
			return;
		}
		//when list Contact is checked or Unchecked
		int position=(Integer)cb.getTag();

		// For a row box, the tag holds the list position that getView set.
		if(!ischecked)
		{   data.get(position).setSelected(false);
				// Unchecking the header at once fires this method's header branch, which clears
				// every flag, and the loop then sets all flags back to true except this row's.
				// Example: three selected cards and row 1 unchecked. The header turns off, all
				// flags clear, then rows 0 and 2 are selected again and row 1 is not.
				if(checkBoxAll.isChecked())
				{
					checkBoxAll.setChecked(false);
					for(int i=0;i<data.size();i++)
					{
						data.get(i).setSelected(true);
						data.get(position).setSelected(false);
					}
				}
		}
		else
		{
			data.get(position).setSelected(true);
		}
	}    
     

	public void previewCapturedImage1() 
	{
		// Decodes into the bitmap field the image of the contact last bound by getView, adding a
		// FILE_ prefix to the file name that getView does not add.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	                  Environment.DIRECTORY_PICTURES),IMAGE_DIRECTORY_NAME); 
	    File mediaFile1 = new File(mediaStorageDir.getPath() + File.separator
	       + "FILE_"+user.getImage());
	    Uri fileUri1 = Uri.fromFile(mediaFile1); 
	    BitmapFactory.Options options = new BitmapFactory.Options();
	     options.inSampleSize=2;
	    bitmap = BitmapFactory.decodeFile(fileUri1.getPath(), options);
	}

	 @Override  
	 public int getCount() 
	 {  
	  return data.size();
	     }  
	
	@Override
	public Object getItem(int position) 
	{ 
	// getItem and getItemId both return the position, not the Contact or its database id.
	return position;
	     }  
	
	@Override
	public long getItemId(int position) 
	{      
		return position;
	} 

	private class OnItemClickListener implements View.OnClickListener
	{
		private int mPosition;

		OnItemClickListener(int position)
		{
			mPosition = position;
		}

		@Override
		public void onClick(View arg0) 
		{ 
			Main_Screen sct = (Main_Screen) activity;
			sct.onItemClick(mPosition);       
		}   
	}

	/**
	 * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
	 */
	class UserHolder 
	{  
	 TextView name;
	 CheckBox cb;
	 TextView number;
	 TextView email;
	 ImageView image;
	 Button edit;
	 Button delete;
	 TextView website;
	 TextView address;
	}

	@Override
	public void onClick(View v) {
		// no-op
	}

	public Object getFilter() {
		// No filter: Main_Screen searches the cards through SQL.
		return null;
	}

}
