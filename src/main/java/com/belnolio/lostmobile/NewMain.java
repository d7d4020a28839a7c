/*
 * Displays the cached GPS position once, when the screen is created, without requesting a new fix.
 */
package com.belnolio.lostmobile;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the phone's last known GPS location.
 */
public class NewMain extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_main);

		TextView locationtxt = (TextView) findViewById(R.id.location);
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// getLastKnownLocation returns null when the GPS provider has no stored fix, and then the
		// fallback text is shown.
		if (location != null)
		{
			locationtxt.setText(getString(R.string.location, location.getLatitude(), location.getLongitude()));
		}
		else
		{
			locationtxt.setText(R.string.no_location);
		}
	}
}
