package com.belnolio.lostmobile;

/**
 * A stored phone number with a name: the registered SIM (number and SIM serial) or a recovery
 * number.
 */
public class Contact
{
	int _id;
	String _number;
	String _name;

	public Contact(int id, String number, String name)
	{
		this._id = id;
		this._number = number;
		this._name = name;
	}

	public int getCNID()
	{
		return this._id;
	}

	public String getNumber()
	{
		return this._number;
	}

	public String getName()
	{
		return this._name;
	}
}
