/*
 * Stores the app's business cards and its sign-up record in a local SQLite database named
 * Businesscard, using Android's SQLiteOpenHelper. onCreate builds a contacts table of ten columns
 * and a signup_data table of five, and onUpgrade drops both tables and rebuilds them. Each public
 * method gets its own readable or writable handle and runs one insert, query, update, delete or
 * count, and most of them close the handle before returning. Rows become Contact and signup
 * objects by reading columns by position, so the readers depend on the column order set in
 * onCreate.
 */
package Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
	// Database Name
    private static final String DATABASE_NAME = "Businesscard";
    // Table names
    private static final String TABLE_SIGNUP = "signup_data";
    private static final String TABLE_CONTACTS = "contacts";
    private final ArrayList<signup> signup_list = new ArrayList<signup>();
    private final ArrayList<Contact> contact_list = new ArrayList<Contact>();
 
    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";
    private static final String KEY_ADDRESS = "address";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_WEBSITE = "website";
	private static final String KEY_IMAGE="image";
	private static final String KEY_ACTION="action";
	private static final String KEY_STATUS="status";
	private static final String KEY_UNIQUE_CODE="u_code";
	
    /**
     * KEY_SID has the same text, id, as KEY_ID, but the two columns are in different tables, so
     * they never clash.
     */
    private static final String KEY_SID = "id";
    private static final String KEY_SNAME = "sname";
    private static final String KEY_SPH_NO = "sphonenumber";
    private static final String KEY_SEMAIL = "semail";
	private static final String KEY_SCODE = "scode";
	int columnIndex[];
   
    /**
     * Constructing the helper does not open the file; that happens, together with onCreate or
     * onUpgrade, on the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
       
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// The order of columns here sets the positions 0 to 9 that contactAt reads: id, name,
    	// phone_number, address, email, website, image, action, status, u_code. Because id is
    	// INTEGER PRIMARY KEY, SQLite fills it in when an insert leaves it out.
    	String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PH_NO + " TEXT," + KEY_ADDRESS + " TEXT," +KEY_EMAIL + " TEXT,"+KEY_WEBSITE + " TEXT,"+KEY_IMAGE + " TEXT,"+KEY_ACTION + " TEXT,"+KEY_STATUS + " TEXT,"+KEY_UNIQUE_CODE + " TEXT"+")";      
        db.execSQL(CREATE_CONTACTS_TABLE);
        System.out.println("sql db 1");      
        // The positions 0 to 4 of this table (id, sname, sphonenumber, semail, scode) are the ones
        // getAll_signup_Reports reads after SELECT *.
        String CREATE_SIGNUP_TABLE = "CREATE TABLE " + TABLE_SIGNUP + "("
                + KEY_SID + " INTEGER PRIMARY KEY," + KEY_SNAME + " TEXT,"
                + KEY_SPH_NO + " TEXT," + KEY_SEMAIL + " TEXT," +KEY_SCODE + " TEXT"+")";      
        db.execSQL(CREATE_SIGNUP_TABLE);       
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older tables if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        // Once both tables are dropped, every stored card and the sign-up row are lost when
        // DATABASE_VERSION is raised, and onCreate then rebuilds both tables empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SIGNUP);
        // Create tables again
        onCreate(db);
    }
 
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
   
    // Adding new Contact
    public void Add_Contact(Contact contact) {
        // No id is put, so SQLite assigns the next rowid. The status is stored as the Contact
        // holds it, and afterwards only Update_status sets it, to TRUE.
        SQLiteDatabase db = this.getWritableDatabase();
         ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName()); // Contact Name
        values.put(KEY_PH_NO, contact.getPhoneNumber()); // Contact Phone Number
        values.put(KEY_ADDRESS, contact.getAddress()); // Contact address
        values.put(KEY_EMAIL, contact.getEmail()); // Contact email
        values.put(KEY_WEBSITE, contact.getWebsite());
        values.put(KEY_IMAGE, contact.getImage());
        values.put(KEY_ACTION, contact.getAction());
        values.put(KEY_STATUS, contact.getStatus());
        values.put(KEY_UNIQUE_CODE, contact.getUcode());
       
        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }
 // Adding new signup
    public void Add_Signup(signup signup) {
        // The id column is left out here too, so a signup built with the four-argument constructor
        // gets its id from SQLite on insert.
        SQLiteDatabase db = this.getWritableDatabase();
         ContentValues values = new ContentValues();
        values.put(KEY_SNAME, signup.getSName()); // signup Name
        values.put(KEY_SPH_NO, signup.getSPhoneNumber()); // signup Phone Number
        values.put(KEY_SEMAIL, signup.getSEmail()); // signup email
        values.put(KEY_SCODE, signup.GetCode()); // unique_code
        // Inserting Row
        db.insert(TABLE_SIGNUP, null, values);
        System.out.println("");
        db.close(); // Closing database connection
    }
    // Getting Contacts
    public ArrayList<Contact> Get_Contact(String Query) 
    {
    	// The query text runs as given, with no bound arguments, and contactAt builds each row.
    	// The query must therefore return the contacts columns in table order, as SELECT * FROM
    	// contacts does. Rows are appended to the contact_list field, and that field is what is
    	// returned.
    	SQLiteDatabase db = this.getReadableDatabase();  
    	if (Query!="")
    	{
    		System.out.println("CONTACT:"+Query);
    		Cursor cursor  = db.rawQuery(Query, null);
    		if (cursor != null) 
    		{
    			// For an empty result moveToFirst is false, so no Contact is built and the list
    			// comes back with no new rows.
    			if (cursor.moveToFirst()) 
    			{
    				do 
    				{
    					contact_list.add(contactAt(cursor));
    				}
    				while (cursor.moveToNext());      
	    			}
	    			cursor.close();
	    			db.close();
	    			return contact_list;
	    			}  
	    			else
    					return null;
    			}
    			else
    				return null;  
    	}
    // The contact at the cursor's row, read by position in contacts order
    private static Contact contactAt(Cursor cursor)
    {
    	// Column 0 is read as text and parsed to int, and columns 1 to 9 are passed in the order
    	// onCreate declares them. For example, a row with id 7 gives getString(0) of 7, which
    	// becomes the int 7.
    	return new Contact(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9));
    }
   // Getting sign up
    public signup get_Signup(int id)
    {
    	SQLiteDatabase db = this.getReadableDatabase();  
    	// The five columns are requested in an explicit order and the id is bound as a selection
    	// argument, so positions 0 to 4 below follow this list.
    	Cursor cursor = db.query(TABLE_SIGNUP, new String[] { KEY_SID,KEY_SNAME,KEY_SPH_NO,KEY_SEMAIL,KEY_SCODE}, KEY_SID + "=?", new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		signup signup = new signup(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4));
		cursor.close();
		db.close();
		return signup;        
	}

    // Getting one contact by id, or null when none has it
    public Contact Get_Contact(int id)
    {
    	SQLiteDatabase db = this.getReadableDatabase();
    	// The id is bound through the ? placeholder rather than joined into the SQL text.
    	Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CONTACTS + " WHERE " + KEY_ID + "=?", new String[] { String.valueOf(id) });
    	Contact contact = null;
    	// If no row has this id, moveToFirst is false and null is returned instead of a Contact.
    	if (cursor.moveToFirst())
    		contact = contactAt(cursor);
    	cursor.close();
    	db.close();
    	return contact;
    }
    
 // Updating Contact status
    public int Update_status(int id) {
        // Only the status column is written, and always with the text TRUE. Because id is the
        // primary key, the returned count of changed rows is 1 for an existing id and 0 otherwise.
        SQLiteDatabase db = this.getWritableDatabase();   
        ContentValues values = new ContentValues();
		values.put(KEY_STATUS, "TRUE");
        // updating row
		return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",new String[] { String.valueOf(id) }); 
    }
    
    public String get_phonenumber() 
    {
        SQLiteDatabase db = this.getReadableDatabase();  
        // Select All Query
        String selectQuery = "SELECT " + KEY_SPH_NO + " FROM " + TABLE_SIGNUP;
        // Reads column 0 of the first row the query yields. No ORDER BY is given, and Add_Signup
        // can insert more than one row.
        Cursor cursor  = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        String number = cursor.getString(0);
        System.out.println("mobilenumber==:"+number);
		cursor.close();
		db.close();
		return number;
    }
    public String get_jsoncode() 
    {
        SQLiteDatabase db = this.getReadableDatabase();  
        // Select All Query
        String selectQuery = "SELECT " + KEY_SCODE + " FROM " + TABLE_SIGNUP;
        // Follows the same pattern as get_phonenumber but returns the scode of the first signup
        // row.
        Cursor cursor  = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        String code = cursor.getString(0);
        System.out.println("mobilenumber==:"+code);
		cursor.close();
		db.close();
		return code;
    }

    public List<signup> getAll_signup_Reports() {
    	
		List<signup> reportlist = new ArrayList<signup>();  
		// LIMIT 1 means the returned list holds at most one signup, and an empty table gives an
		// empty list, not null.
		String selectQuery = "SELECT  * FROM " + TABLE_SIGNUP +" LIMIT 1" ;  
		System.out.println("SQL ="+selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		int reccount = cursor.getCount();
		if (reccount > 0)
		{
			// looping through all rows and adding to list  
		if (cursor.moveToFirst())
		{   
			do 
			{
                    	System.out.println("Db chek 2");
						// Builds the signup with the no-argument constructor and setters, reading
						// the same positions 0 to 4 as get_Signup.
						signup report = new signup();  
						report.setSID(Integer.parseInt(cursor.getString(0)));
						report.setSName(cursor.getString(1));                 
						report.setSPhoneNumber(cursor.getString(2));
						report.setSEmail(cursor.getString(3));
						report.setCode(cursor.getString(4));
						reportlist.add(report);          
					}  
					while (cursor.moveToNext());   
				}   
			}
		else
		{
			System.out.println("No Record Found");
		}
				// return signup list  
				cursor.close();
				db.close();
				return reportlist;   
			}
		
    // Updating Contact
    public int Update_Contact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();   
        ContentValues values = new ContentValues();
		// Every column except id and status is overwritten, so the stored status is kept. The row
		// is chosen by contact.getID(), and the result is 0 when no row has that id.
		values.put(KEY_NAME, contact.getName());
		values.put(KEY_PH_NO, contact.getPhoneNumber());
		values.put(KEY_ADDRESS, contact.getAddress());
		values.put(KEY_EMAIL, contact.getEmail());
		values.put(KEY_WEBSITE, contact.getWebsite());
		values.put(KEY_IMAGE, contact.getImage());
		values.put(KEY_ACTION, contact.getAction());
		values.put(KEY_UNIQUE_CODE, contact.getUcode());

        // updating row
		return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",new String[] { String.valueOf(contact.getID()) }); 
    }
    // Deleting single contact
    public void Delete_Contact(int idlocal) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting an id that has no row changes nothing.
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?",new String[] { String.valueOf(idlocal) });
        db.close();
    }
  
    
    // Getting row count of the given query
    public int Get_Total_Contacts(String s) 
    {
    	System.out.println("Query String::-1");
    	SQLiteDatabase db = this.getReadableDatabase();
    	System.out.println("Query String::"+s);
    	// Any SQL passed in runs as is. getCount makes the cursor step through the whole result,
    	// so the value is the number of rows that query returns.
    	Cursor cursor = db.rawQuery(s, null);
        int recount = cursor.getCount();
        System.out.println("Record couut::"+recount);
        cursor.close();
		db.close();
        return recount;
    }

    // Getting signup Count
    public int Get_Total_Signup() 
    {    	
        // The count is taken by fetching every signup row and counting them. Home_screen treats a
        // count of one or more as a finished sign-up.
        String countQuery = "SELECT  * FROM " + TABLE_SIGNUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int recount = cursor.getCount();        
        cursor.close();
		db.close();
        return recount;
    }
  
  
    public int Get_Total_contact_details() {
        // Counts every row of the contacts table in the same way.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int recount = cursor.getCount();        
        cursor.close();
		db.close();
        return recount;
    }
  
}
