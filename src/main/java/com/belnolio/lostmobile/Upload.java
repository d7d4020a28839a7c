package com.belnolio.lostmobile;

/**
 * A stored value by id: the app password, or the tracker flag "1" (ON) or "0" (OFF).
 */
public class Upload
{
	int _id;
	String _password;

	public Upload(int id, String password)
	{
		this._id = id;
		this._password = password;
	}

	public int getPSID()
	{
		return this._id;
	}

	public String getPassword()
	{
		return this._password;
	}
}
