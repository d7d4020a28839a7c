/*
 * Plain holder of a number, a name and a Long date, filled by the three-argument constructor or
 * the setters and read back through matching getters.
 */
package com.belnolio.lostmobile;

public class CLogItem
{
	String _number;
	String _name;
    /**
     * Boxed Long, so it stays null after the empty constructor until setDATE is called.
     */
    Long _date;
	
    // Empty constructor
    public CLogItem()
	{
    	
    }
    
    public CLogItem(String number, String name,Long date)
    {
         this._number = number;
         this._name = name;
         this._date = date;
    }
    
    public String getNO()
    { 
        return this._number;
    }
    
    public void setNO(String number)
    {
        this._number = number;
    }
    
    public String getNAME()
    { 
        return this._name;
    }
    
    public void setNAME(String name)
    {
        this._name = name;
    }
    
    public Long getDATE()
    {
        return this._date;
    }
    
    public void setDATE(Long date)
    {
        this._date = date;
    }

}
