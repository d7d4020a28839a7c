/*
 * Main screen of a tracking app. It shows whether tracking is on, which is stored as "1" or "0" in
 * the password column of the last row that DatabaseHandler.getAllMain returns, and a button flips
 * that row. It also shows GPS, data and mobile/Wi-Fi connection states as ON/OFF labels, refreshed
 * in onCreate, onResume and onPause (onPause skips the connection label), and has buttons that
 * open the matching system settings. On creation it loads a banner and an interstitial ad, and
 * asks the user to activate the nested MyAdmin device admin if it is not active. MyAdmin reads the
 * static uninstallRequested flag, which the Uninstall menu item sets and onBackPressed clears, to
 * decide how to answer a request to deactivate the admin.
 */
package com.belnolio.lostmobile;

import android.app.Dialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mobfox.adapter.MobFoxExtras;

import java.util.List;

public class front extends SherlockActivity {

	static Context ctx;
	Context context = this;
	String mainvalue;
	/**
	 * Static so MyAdmin can read it. It is set by the Uninstall menu item and cleared by
	 * onBackPressed and by MyAdmin once used.
	 */
	static boolean uninstallRequested = false;
	DevicePolicyManager mDPM;
	Dialog dialog;

	/**
	 * Request code passed with the device-admin activation screen started in onCreate.
	 */
	public static final int REQUEST_ENABLE = 1;
	ComponentName mAdminName;

	TextView trackerstatustxt, gpsstatus, netprostatus,
			internetstatus, gpstxt, netprotxt, internettxt;
	Button trackeron, gpsbtn, netproviderbtn, internetbtn;
	String passwordfromdialog, passfromdatabase;
	DatabaseHandler db;
	ActionBar actionbar;

	private AdView adView;
	private InterstitialAd interstitial;

	/**
	 * Each call creates its own player, and the completion listener releases that player when the
	 * sound ends, so overlapping calls each free their own instance.
	 */
	public void handleMyEvent() {
		// Plays the siren sound.
		MediaPlayer mPlayer = MediaPlayer.create(front.this, R.raw.sirensandalarms);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mPlayer.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_view);
		
		MobFoxExtras mobFox = new MobFoxExtras();

		adView = (AdView) this.findViewById(R.id.adView);
		// Requests from the emulator and the listed test devices receive test ads instead of live
		// ones.
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtras(mobFox).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID_1").addTestDevice("TEST_DEVICE_ID_2").addTestDevice("TEST_DEVICE_ID_3").build();
		adView.loadAd(adRequest);

		actionbar = getSupportActionBar();

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		AdRequest interstitialRequest = new AdRequest.Builder().addNetworkExtras(mobFox).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID_1").addTestDevice("TEST_DEVICE_ID_2").addTestDevice("TEST_DEVICE_ID_3").build();
		interstitial.loadAd(interstitialRequest);

		// The ad shows as soon as it finishes loading, through displayInterstitial, with no user
		// action.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}
		});

		mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		mAdminName = new ComponentName(this, MyAdmin.class);
		// Only when MyAdmin is not yet active does this open the system screen asking the user to
		// activate it. The explanation extra is empty.
		if (!mDPM.isAdminActive(mAdminName)) {
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminName);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "");
			startActivityForResult(intent, REQUEST_ENABLE);
		}

		db = new DatabaseHandler(this);

		trackeron = (Button) findViewById(R.id.buttontrackeron);
		gpsbtn = (Button) findViewById(R.id.buttongps);
		netproviderbtn = (Button) findViewById(R.id.buttonnetpro);
		internetbtn = (Button) findViewById(R.id.buttoninternet);
		trackerstatustxt = (TextView) findViewById(R.id.trackerstatus);
		gpsstatus = (TextView) findViewById(R.id.gpsstatus);
		netprostatus = (TextView) findViewById(R.id.netprostatus);
		internetstatus = (TextView) findViewById(R.id.internetstatus);
		gpstxt = (TextView) findViewById(R.id.Gps);
		netprotxt = (TextView) findViewById(R.id.netprovider);
		internettxt = (TextView) findViewById(R.id.internet);

		// To get Data
		List<Upload> main = db.getAllMain();
		// The loop leaves mainvalue at the password of the last row, so with several rows only the
		// last one decides the shown state.
		if (main.size() != 0) {
			for (Upload em : main) {
				mainvalue = em.getPassword();
				Log.d("Main value is ", mainvalue);
			}
		}

		// Only the exact string "1" counts as ON. Any other stored value shows OFF.
		if (mainvalue.equals("1")) {
			trackerstatustxt.setText("ON");
			trackeron.setBackgroundResource(R.drawable.on_btn);
		} else {
			trackerstatustxt.setText("OFF");
			trackeron.setBackgroundResource(R.drawable.off_btn);
		}

		trackeron.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// To get Data
				int ID = 0;
				// Re-reads the table at click time instead of relying on mainvalue from onCreate.
				// ID comes from the same last row, so updateMain rewrites that row.
				List<Upload> main = db.getAllMain();
				if (main.size() != 0) {
					for (Upload em : main) {
						mainvalue = em.getPassword();
						ID = em.getPSID();
					}
				}
				// Example: stored "1" writes "0" and shows OFF, while stored "0" writes "1" and
				// shows ON.
				if (mainvalue.equals("1")) {
					db.updateMain(new Upload(ID, "0"));
					trackerstatustxt.setText("OFF");
					trackeron.setBackgroundResource(R.drawable.off_btn);
				} else {
					trackerstatustxt.setText("ON");
					db.updateMain(new Upload(ID, "1"));
					trackeron.setBackgroundResource(R.drawable.on_btn);
				}
			}
		});

		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean statusOfGPS = service
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (statusOfGPS) {
			gpsstatus.setText("ON");
		} else {
			gpsstatus.setText("OFF");
		}
		// This "network provider" row reflects active data connectivity from isNetAvailable, not the
		// location network provider.
		boolean statusOfNET = isNetAvailable();
		if (statusOfNET) {
			netprostatus.setText("ON");
		} else {
			netprostatus.setText("OFF");
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Because && binds tighter than ||, this reads as (mobile present and connected) or Wi-Fi
		// connected.
		if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState() == NetworkInfo.State.CONNECTED) {
			internetstatus.setText("ON");
		} else {
			internetstatus.setText("OFF");
		}

		// These buttons only open settings screens. The labels change when onResume runs after the
		// user comes back.
		gpsbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		});

		netproviderbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
			}
		});

		internetbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});
	}

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known item returns true after starting its screen, and unknown ids go to the
		// superclass.
		switch (item.getItemId()) {
		case R.id.Location:
			startActivity(new Intent(this, NewMain.class));
			return true;
		case R.id.Change_Registered_Sim:
			startActivity(new Intent(this, ChangeSim.class));
			return true;
		case R.id.Change_Recovery:
			startActivity(new Intent(this, ChangeRecovery.class));
			return true;
		case R.id.Change_Password:
			startActivity(new Intent(this, ChangePassword.class));
			return true;
		case R.id.Uninstall_app:
			// Set before the uninstall screen starts, so a deactivation request that follows gets
			// the short message in MyAdmin instead of the delayed warning.
			uninstallRequested = true;
			// Intent to delete your own package
			Intent intent = new Intent(Intent.ACTION_DELETE);
			// The package: URI names this app, so ACTION_DELETE asks the user to remove it.
			intent.setData(Uri.parse("package:" + this.getPackageName()));
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		// Repeats the checks from onCreate so the labels show changes made in the settings screens
		// the buttons opened.
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean statusOfGPS = service
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (statusOfGPS) {
			gpsstatus.setText("ON");
		} else {
			gpsstatus.setText("OFF");
		}

		boolean statusOfNET = isNetAvailable();
		if (statusOfNET) {
			netprostatus.setText("ON");
		} else {
			netprostatus.setText("OFF");
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState() == NetworkInfo.State.CONNECTED) {
			internetstatus.setText("ON");
		} else {
			internetstatus.setText("OFF");
		}

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Leaving by Back cancels a pending uninstall request, so a later deactivation goes
		// through the else branch in MyAdmin.
		uninstallRequested = false;
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Refreshes only the GPS and data labels; the mobile/Wi-Fi label is left as it was.
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean statusOfGPS = service
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (statusOfGPS) {
			gpsstatus.setText("ON");
		} else {
			gpsstatus.setText("OFF");
		}

		boolean statusOfNET = isNetAvailable();
		if (statusOfNET) {
			netprostatus.setText("ON");
		} else {
			netprostatus.setText("OFF");
		}
		super.onPause();
	}

	/**
	 * The result comes from the second lookup, which checks for null. If the first lookup throws
	 * because there is no active network, the catch returns false, so having no network gives
	 * false on either path.
	 */
	private boolean isNetAvailable() {
		boolean netAvailable = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			netAvailable = cm.getActiveNetworkInfo()
					.isConnectedOrConnecting();
			Log.d("", "Net avail:" + netAvailable);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if ((netInfo != null) && netInfo.isConnectedOrConnecting())
				netAvailable = true;
			else
				netAvailable = false;
		} catch (Exception e) {

			netAvailable = false;
		}
		return netAvailable;
	}

	/**
	 * Device-admin receiver for this app. onEnabled and onDisabled only call super, and
	 * onDisableRequested is the one that changes behaviour.
	 */
	public static class MyAdmin extends DeviceAdminReceiver {
		@Override
		public void onEnabled(Context context, Intent intent) {
			super.onEnabled(context, intent);

		}

		@Override
		public void onDisabled(Context context, Intent intent) {
			super.onDisabled(context, intent);
		}

		@Override
		public CharSequence onDisableRequested(Context context, Intent intent) {
			// The returned text is shown to the user as a warning before the admin is deactivated.
			super.onDisableRequested(context, intent);

			CharSequence str;

			// uninstallRequested is static because this receiver has no reference to the activity. Only the
			// Uninstall menu item sets it, so one menu tap lets exactly one disable request
			// through with the short message, and the flag is cleared here.
			if (uninstallRequested) {
				str = "Deactivate!";
				uninstallRequested = false;
			} else {
				// Not started from the uninstall menu: send the user to the home screen and wait before warning
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				// NEW_TASK is needed because the receiver's context is not an activity.
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startMain);
				try {
					// Blocks the thread running the receiver for six seconds before the warning
					// text is returned, so the message appears only after the home screen has been
					// shown.
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Warning text taken from the deactivate string resource.
				str = context.getResources().getString(R.string.deactivate);
			}
			return str;
		}
	}
}
