/*
 * Screen that replaces the stored password after checking the old one. onCreate sets fonts, banner
 * and interstitial ads, focus listeners that clear hints, and the update button. The click handler
 * takes the password from the last row of getAllUpload and compares it with the typed old
 * password. It then requires the new and confirm fields to match, writes the new password under
 * the last row's id, and closes. The interstitial shows itself from its own load callback.
 */
package com.belnolio.lostmobile;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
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

public class ChangePassword extends Activity
{
	EditText password;
	EditText oldpass;
	EditText confirmpass;
	DatabaseHandler db;
	Button update;
    private AdView adView;
	
	  private InterstitialAd interstitial;
	@Override

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_password);
		
		db = new DatabaseHandler(this);
		
    	 Typeface myFont=Typeface.createFromAsset(getAssets(),"eras.ttf");
    	 
		password = (EditText) findViewById(R.id.password_new);
		confirmpass = (EditText) findViewById(R.id.confirmpassword_new);
		oldpass = (EditText) findViewById(R.id.old_password);
		
		password.setTypeface(myFont);
		confirmpass.setTypeface(myFont);
		oldpass.setTypeface(myFont);
		
		// Places the cursor after any text already in the new-password field.
		int position = password.length();
		Editable etext = password.getText();
		Selection.setSelection(etext, position);
		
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

		 // Showing happens only through onAdLoaded, and displayInterstitial checks isLoaded again
		 // before showing.
		 interstitial.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded()
	            {
	            	 displayInterstitial();
	            }
	        });
				
		 password.setOnFocusChangeListener(new View.OnFocusChangeListener()
		    {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
		           // Runs on any focus change, gaining or losing, so the hint is gone once the
		           // field has been touched.
		           password.setHint("");
				
			}
		});
		 confirmpass.setOnFocusChangeListener(new View.OnFocusChangeListener()
		    {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
		           confirmpass.setHint("");
				
			}
		});
		 oldpass.setOnFocusChangeListener(new View.OnFocusChangeListener()
		    {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
		           oldpass.setHint("");
				
			}
		});
		
		update = (Button) findViewById(R.id.Update_password);
		update.setTypeface(myFont);
		update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The new and confirm values are trimmed but the old one is not, so " abc " typed
				// as the old password only matches a stored " abc ".
				String pass = password.getText().toString().trim();
				String confirmpassword = confirmpass.getText().toString().trim();
				String oldpassword=oldpass.getText().toString();
				String passfromdatabase="";
				
				// With several rows, only the last row's password counts. With none,
				// passfromdatabase stays empty, and an empty old-password field passes the check.
				List<Upload> upload = db.getAllUpload();
				if (upload.size() != 0)
				{

					for (Upload up : upload)
					{
						passfromdatabase = up.getPassword();
					}
				}
				if(oldpassword.equals(passfromdatabase))
				{
				if (pass.equals(confirmpassword))
				{

					// Stays 0 when getAllUpload returns no rows. Otherwise it becomes the last
					// row's PSID, the same position whose password was checked above.
					int id=0;
					List<Upload> upload1 = db.getAllUpload();
					if (upload1.size() != 0)
					{
						for (Upload up : upload1)
						{
							id = up.getPSID();
						}
					}
					// The confirmation toast and finish only follow the update call.
					db.updateUpload(new Upload(id,pass));
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.passupdated), Toast.LENGTH_SHORT).show();
					
				
					finish();
				} else
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.passwordnotmatched), Toast.LENGTH_SHORT).show();
				}
				}
				else
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.Oldpasswordnotcorrect), Toast.LENGTH_SHORT).show();
				}
				
				
			}});
	}

		
		 /**
		  * Shows the interstitial only once loading has finished; otherwise it does nothing.
		  */
		 public void displayInterstitial()
		 {
		    if (interstitial.isLoaded())
		    {
		      interstitial.show();
		    }
		  }

}
