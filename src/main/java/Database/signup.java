/*
 * Holds one sign-up record, with its id, name, phone number, email and code, as it is read from or
 * written to the signup_data table. The five-argument constructor matches a row read back together
 * with its id. The four-argument constructor leaves the id at 0, because Add_Signup does not write
 * the id and SQLite assigns it on insert.
 */
package Database;

public class signup 
{	 
	int _sid;
	String _sname,_sphone_number,_semail,_code;
	  public signup(){   
	   }  
	  public signup(int sid, String name, String _phone_number,String _email,String code)
	  {  
	   this._sid = sid;
	   this._sname = name;    
	   this._sphone_number = _phone_number;
	   this._semail = _email;
	   this._code=code;
	  }
	public signup(String name, String _phone_number,String _email,String Code)
	  {    
	   this._sname = name;
	   this._sphone_number = _phone_number;
	   this._semail = _email;
	   this._code = Code;
	  }
	  public int getSID()
	  {  
	   return this._sid;  
	  }  
	  public void setSID(int sid)
	  {  
	   this._sid = sid;  
	  }  
	  public String getSName()
	  {  
	   return this._sname;  
	  }  
	  public void setSName(String name)
	  {  
	   this._sname = name;  
	  }  
	  public String getSPhoneNumber()
	  {  
	  return this._sphone_number;
	  }  
	  public void setSPhoneNumber(String phone_number)
	  {  
	   this._sphone_number = phone_number;  
	  } 
	  public String getSEmail()
	  {  
	  return this._semail;
	  }  
	  public void setSEmail(String email)
	  {  
	   this._semail = email;  
	  } 
	  public String GetCode()
	  {  
	  return this._code;
	  }  
	  public void setCode(String Code)
	  {  
	   this._code = Code;  
	  } 
}
