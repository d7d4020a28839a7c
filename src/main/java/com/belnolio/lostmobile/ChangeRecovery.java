/*
 * Screen for editing two recovery phone numbers. onCreate loads stored recovery contacts into the
 * two fields and sets up ads. It also wires two picker buttons, which record the target field in
 * checkcontact before opening a phone-number picker. onActivityResult reads the picked number, and
 * showSelectedNumber routes it to the field that checkcontact names. The update button requires
 * both fields to be non-empty and 6 to 13 characters long, then writes them as recovery contacts
 * with ids 1 and 2.
 */
package com.belnolio.lostmobile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mobfox.adapter.MobFoxExtras;

import java.util.List;

public class ChangeRecovery extends Activity
{
	DatabaseHandler db;
	EditText recoveryfirst;
	EditText recoverysecond;
	ImageButton btncontacts;
	ImageButton btncontactstwo;
	AdView adView;
	/**
	 * Selects the field that receives the next picked number: 1 for the first, any other value for
	 * the second. Each button sets it just before launching the picker.
	 */
	int checkcontact=0;
	
	  private InterstitialAd interstitial;

	Button update;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_recovery);
		
		db = new DatabaseHandler(this);
    	 Typeface myFont=Typeface.createFromAsset(getAssets(),"eras.ttf");
    	 
		recoveryfirst = (EditText) findViewById(R.id.recovery_first);
		recoverysecond = (EditText) findViewById(R.id.recovery_second);
		
		recoveryfirst.setTypeface(myFont);
		recoverysecond.setTypeface(myFont);
		
		
		update = (Button) findViewById(R.id.Update_recovery);
		btncontacts = (ImageButton) findViewById(R.id.getfirst_recovery);
		btncontactstwo=(ImageButton) findViewById(R.id.getsecond_recovery);

		update.setTypeface(myFont);
		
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

		
		String recovery ="";
		String recoverytwo="";
		
		List<Contact> recoveries = db.getAllRecContacts();
		if (recoveries.size() != 0)
		{


			// l counts rows from 1. Row 1 fills recovery, and every later row overwrites
			// recoverytwo, so with three rows the third number lands in the second field.
			int l=1;
			for (Contact em : recoveries)
			{

				int id = em.getCNID(); 
				Log.d("id is",id+"");
				if(l==1)
				{
				recovery = em.getNumber();
				}
			    else
			    {
			    	recoverytwo= em.getNumber();
			    }
				
				l=l+1;

				Log.d("number",recovery);

			}
		}
		// The cursor is placed after the loaded text in each field.
		recoveryfirst.setText(recovery);
		int position = recoveryfirst.length();
		Selection.setSelection(recoveryfirst.getText(), position);
		recoverysecond.setText(recoverytwo);
		int position2 = recoverysecond.length();
		Selection.setSelection(recoverysecond.getText(), position2);

		btncontacts.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				checkcontact=1;
			
				// Requests a phone-number data item, so the returned URI can be queried with the
				// Phone columns in onActivityResult.
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				// Both buttons use request code 1. onActivityResult ignores the code and relies on
				// checkcontact to pick the field.
				startActivityForResult(intent, 1);
			}
		});
		btncontactstwo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				checkcontact=2;
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				startActivityForResult(intent, 1);
			}
		});

		update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String recovery_updated = recoveryfirst.getText().toString();
				String recovery_updatedtwo = recoverysecond.getText().toString();
				
				// Emptiness is checked before length, and the first failing field decides the
				// toast. For example, if both fields are empty, Numberempty is shown for the
				// first.
				if (!recovery_updated.equals("") && !recovery_updatedtwo.equals(""))
				{

					if (isValidMobile(recovery_updated) && isValidMobile(recovery_updatedtwo))
					{

						List<Contact> recoveries = db.getAllRecContacts();
						if (recoveries.size() != 0)
						{
							int id=0;

							for (Contact em : recoveries)
							{
								id = em.getCNID();
							}
						}

					// Updates go to the fixed ids 1 and 2 with the same label, whatever ids the
					// stored recovery rows carry.
					db.updateRecContact(new Contact(1,recovery_updated,"Recovery num"));
					db.updateRecContact(new Contact(2,recovery_updatedtwo,"Recovery num"));

						Toast.makeText(getApplicationContext(),getResources().getString(R.string.updatedecovery), Toast.LENGTH_SHORT).show();
						finish();
					} 
					else if(!isValidMobile(recovery_updated))
					{
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.NumberNotValid), Toast.LENGTH_SHORT).show();

					}
					else
					{
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.NumberNotValidSecond), Toast.LENGTH_SHORT).show();
					}
				} else if (recovery_updated.equals(""))
				{

					Toast.makeText(getApplicationContext(),getResources().getString(R.string.Numberempty), Toast.LENGTH_SHORT).show();

				}
				else
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.Numberemptytwo), Toast.LENGTH_SHORT).show();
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
	 * Accepts any string of 6 to 13 characters, counting every character. For example "123-45"
	 * passes and a 14-digit string fails. Digits are not checked.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{

		// Null data or a null URI leaves both fields untouched. Neither resultCode nor requestCode
		// is read.
		if (data != null)
		{
			Uri uri = data.getData();

			if (uri != null)
			{

				Cursor c = null;

				try
				{
					c = getContentResolver()
							.query(uri,
									new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER ,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.TYPE },
									null, null, null);

					// Column 0 is NUMBER and column 1 is DISPLAY_NAME, following the projection
					// order. Only the first row is used.
					if (c != null && c.moveToFirst())
					{

						String number = c.getString(0);
						String name = c.getString(1);
						showSelectedNumber(name,number);
					}
				}

				finally

				{
					// The finally block closes the cursor even if reading a column throws.
					if (c != null)
					{
						c.close();

					}
				}

			}
		}
	}

	/**
	 * The first argument receives the display name; only number is used, and any checkcontact other
	 * than 1 fills the second field.
	 */
	public void showSelectedNumber(String name, String number)
	{
		if(checkcontact==1)
		{
		recoveryfirst.setText(number);
		}
		else
		{
		recoverysecond.setText(number);	
		}

	}
}
