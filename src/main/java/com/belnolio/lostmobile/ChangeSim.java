/*
 * Screen for setting the device's own number next to the current SIM serial. onCreate sets up ads.
 * When the SIM is ready, it prefills the field with the line number and keeps the serial; if the
 * field is still empty, it takes a number from the stored contacts. The update button saves only
 * when the SIM was ready: it checks the entry is 6 to 13 characters and writes it with the serial
 * as contact id 1. After any click, the stored contacts are logged.
 */
package com.belnolio.lostmobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mobfox.adapter.MobFoxExtras;

import java.util.List;

public class ChangeSim extends Activity
{

	EditText changedsimnumber;

	DatabaseHandler db;
	Button update;
	String simnumber="";
	String simserial="";
	/**
	 * False by default and set only in onCreate, so the click handler sees the SIM state from when
	 * the screen was created.
	 */
	boolean simcheck;
	
	  private InterstitialAd interstitial;
	   private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_sim_serial);
		
		  MobFoxExtras mobFox = new MobFoxExtras();
		   adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
			.addNetworkExtras(mobFox)
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("TEST_DEVICE_ID_1")
	        .addTestDevice("TEST_DEVICE_ID_2")
	        .addTestDevice("TEST_DEVICE_ID_3")
			  .build();
			adView.loadAd(adRequest);	
			
			
			   // Create the interstitial.
		    interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		    // Create ad request.
			AdRequest interstitialRequest = new AdRequest.Builder()
			.addNetworkExtras(mobFox)
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("TEST_DEVICE_ID_1")
	        .addTestDevice("TEST_DEVICE_ID_2")
	        .addTestDevice("TEST_DEVICE_ID_3")
			  .build();
		    // Begin loading your interstitial.
		    interstitial.loadAd(interstitialRequest);

		 interstitial.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded()
	            {
	            	displayInterstitial();
	            }
	        });
		 

		db = new DatabaseHandler(this);

    	 Typeface myFont=Typeface.createFromAsset(getAssets(),"eras.ttf");
    	 
		changedsimnumber = (EditText) findViewById(R.id.edit_serial_number);
		changedsimnumber.setTypeface(myFont);
		update = (Button) findViewById(R.id.Update_serial);
		update.setTypeface(myFont);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	  int simState = telephonyManager.getSimState();
	    switch (simState) {
	        case TelephonyManager.SIM_STATE_READY:
	        	simcheck=true;
	            break;
}
	  
	    if(simcheck)
	    {
				// An empty line number leaves the field empty, and the contact loop below then
				// fills it.
				simnumber=telephonyManager.getLine1Number();
		
				simserial=telephonyManager.getSimSerialNumber();
						telephonyManager.getSubscriberId();
		
						telephonyManager.getSimState();
		 changedsimnumber.setText(simnumber);
		 
			int position = changedsimnumber.length();
			Selection.setSelection(changedsimnumber.getText(), position);
	    }
	  
		List<Contact> contacts = db.getAllContacts();
		if (contacts.size()!=0)
		{
			for (Contact em : contacts)

			{

				
				// The field is reread on each pass, so the first contact with a non-empty number
				// fills an empty field and later contacts leave it alone.
				String text= changedsimnumber.getText().toString();
				String serial = em.getName();
				String number = em.getNumber();

				if(text.equals(""))
				{
					changedsimnumber.setText(number);
				}
				
				Log.d("Name and Number are", serial + "  " + number);
			}
		}

		// Places the cursor after whatever text the field ended up with.
		int position = changedsimnumber.length();
		Selection.setSelection(changedsimnumber.getText(), position);

		
		update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				String updatednum = changedsimnumber.getText().toString();

				// Without a SIM that was ready at creation, nothing is saved and the insertsim
				// toast shows, whatever was typed.
				if(simcheck)
				{
				
				if (!updatednum.equals(""))
				{

					if (isValidMobile(updatednum))
					{

						// Saved under fixed id 1 with the onCreate serial as the name.
						// BootCompletedIntentReceiver compares that name field with the current
						// SIM serial.
						db.updateContact(new Contact(1,updatednum,simserial));

						Toast.makeText(getApplicationContext(),getResources().getString(R.string.ownnumsetted), Toast.LENGTH_SHORT).show();
						finish();
					} else
					{

						Toast.makeText(getApplicationContext(),getResources().getString(R.string.NumberNotValid),
								Toast.LENGTH_SHORT).show();
					}
				} else
				{

					Toast.makeText(getApplicationContext(),getResources().getString(R.string.EnterNumber), Toast.LENGTH_SHORT).show();

				}
				}
								else
					{
						
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.insertsim), Toast.LENGTH_SHORT).show(); 
						
					}
				
				// Runs after every outcome above, including after finish(), since finish does not
				// end this handler.
				List<Contact> contacts = db.getAllContacts();
				if (contacts.size() != 0)
				{
					for (Contact em : contacts)
					{

						String serial = em.getName();
						String number = em.getNumber();

						Log.d(" new Name and Number are", serial + "  " + number);

					}
				}
			}
		});

	}

	 public void displayInterstitial()
	 {
	    if (interstitial.isLoaded())
	    {
	      interstitial.show();
	    }
	  }

	/**
	 * Same rule as in ChangeRecovery: a length of 6 to 13 inclusive, any characters. For example,
	 * a 5-character entry fails.
	 */
	private boolean isValidMobile(String phone)
	{
		boolean check = false;
		if (phone.length() >= 6 && phone.length() <= 13)
		{
			check = true;
		}
		return check;

	}

}
