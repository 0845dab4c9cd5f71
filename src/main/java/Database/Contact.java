/*
 * Holds one card row's stored columns, filled once by the constructor, plus a checkbox flag that
 * is kept only in memory. The adapter's delete mode reads and sets that flag, and the flag stays
 * false until setSelected is called.
 */
package Database;

/**
 * One row of contacts. The fields follow the table's column order; selected is the list's
 * checkbox state and is not stored.
 */
public class Contact 
{	 
	/**
	 * The add paths pass 0 here before the row is stored. Rows read back from the database carry
	 * the id that update and delete use.
	 */
	int _id;
	String _name,_phone_number,_address,_email,_website,_image,_action,_status,_u_code;
	/**
	 * isSelected and getSelected both read this same flag.
	 */
	boolean _selected;
	  public Contact(int id, String name, String _phone_number,String _address,String _email,String _website,String _image,String _action,String _status,String _u_code)
	  {  
	   this._id = id;
	   this._name = name;    
	   this._phone_number = _phone_number;
	   this._address = _address;
	   this._email = _email;
	   this._website = _website;
	   this._image = _image;
	   this._action = _action;
	   this._status = _status;
	   this._u_code = _u_code;
	  }
	  public int getID()
	  {  
	   return this._id;  
	  }  
	  public String getName()
	  {  
	   return this._name;  
	  }  
	  public String getPhoneNumber()
	  {  
	  return this._phone_number;
	  }  
	  public String getAddress()
	  {  
	  return this._address;
	  }  
	  public String getEmail()
	  {  
	  return this._email;
	  }  
	  public String getWebsite()
	  {  
	  return this._website;
	  }  
	  public String getImage()
	  {  
	  return this._image;
	  }  
	  public String getAction()
	  {  
	  return this._action;
	  }  
	  public String getStatus()
	  {  
	  return this._status;
	  }  
	  public String getUcode()
	  {  
	  return this._u_code;
	  }  
	  public boolean isSelected()
	  {  
	  return this._selected;
	  }  
	  public boolean getSelected()
	  {  
	  return this._selected;
	  }  
	  public void setSelected(boolean selected)
	  {  
	   this._selected = selected;  
	  } 
}
