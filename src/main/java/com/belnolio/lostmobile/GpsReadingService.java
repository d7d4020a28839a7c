/*
 * Runs once per start. When the intent carries "phone" = "Track", it listens for GPS fixes; on the
 * first fix it texts the coordinates to every non-empty recovery number and stops itself. Any
 * other start stops it immediately.
 */
package com.belnolio.lostmobile;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.telephony.SmsManager;

/**
 * Started by BootCompletedIntentReceiver with "phone" = "Track": waits for the first GPS fix and
 * texts it to each stored recovery number, then stops.
 */
public class GpsReadingService extends Service implements LocationListener
{
	LocationManager locationManager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if ("Track".equals(intent.getStringExtra("phone")))
		{
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// A minimum time and distance of zero let the first available fix be delivered without
			// delay.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		}
		else
		{
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Unregistered before anything else, so later fixes cannot send a second round of texts.
		locationManager.removeUpdates(this);
		String message = getString(R.string.location, location.getLatitude(), location.getLongitude());
		for (Contact recovery : new DatabaseHandler(this).getAllRecContacts())
		{
			if (!recovery.getNumber().equals(""))
			{
				SmsManager.getDefault().sendTextMessage(recovery.getNumber(), null, message, null, null);
			}
		}
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
