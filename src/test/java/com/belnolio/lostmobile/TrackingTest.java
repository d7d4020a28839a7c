/*
 * Robolectric tests for the boot-to-SMS path. A BOOT_COMPLETED broadcast starts GpsReadingService
 * with "phone" = "Track" only when the tracker flag is on and the SIM serial differs from the
 * registered one. The service then texts the first GPS fix to the recovery numbers. The tests also
 * check the last-known-location text of NewMain. All of them use the fix 48.85, 2.35 and the
 * registered serial 8900.
 */
package com.belnolio.lostmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest
{
	private final Context app = RuntimeEnvironment.getApplication();
	private final DatabaseHandler db = new DatabaseHandler(app);
	private final ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

	private static Location fix()
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(48.85);
		location.setLongitude(2.35);
		return location;
	}

	/** Boots with the tracker flag and a SIM, and returns the service that the boot started, if any. */
	private Intent boot(String tracker, int simState, String serial)
	{
		// Sets the tracker flag and registers SIM 5551234567 with serial 8900, so passing serial
		// 8901 simulates a swapped SIM.
		db.updateMain(new Upload(1, tracker));
		db.updateContact(new Contact(1, "5551234567", "8900"));
		ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		sim.setSimState(simState);
		sim.setSimSerialNumber(serial);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the queued broadcast delivery, so the receiver has acted before the started service
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the boot started no service.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/** Runs the service on the intent, gives it a GPS fix and returns the last text sent. */
	private ShadowSmsManager.TextSmsParams track(Intent service)
	{
		// Start flags 0 and start id 1; onStartCommand registers the GPS listener when the extra
		// is "Track".
		Robolectric.buildService(GpsReadingService.class, service).create().startCommand(0, 1);
		// Delivers the fix to the registered listener, which is the service's onLocationChanged.
		gps.simulateLocation(fix());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void bootOnAnotherSimWithTrackerOnTextsTheLocation()
	{
		db.updateRecContact(new Contact(1, "5550001", "Recovery num"));
		db.updateRecContact(new Contact(2, "5550002", "Recovery num"));
		Intent service = boot("1", TelephonyManager.SIM_STATE_READY, "8901");
		assertEquals(GpsReadingService.class.getName(), service.getComponent().getClassName());
		assertEquals("Track", service.getStringExtra("phone"));

		ShadowSmsManager.TextSmsParams sms = track(service);
		// Recovery rows are read in id order, so the last text goes to row 2's 5550002.
		assertEquals("5550002", sms.getDestinationAddress());
		assertEquals(app.getString(R.string.location, 48.85, 2.35), sms.getText());
	}

	@Test
	public void trackingSkipsAnEmptyRecoveryNumber()
	{
		db.updateRecContact(new Contact(1, "5550001", "Recovery num"));
		// Row 2 keeps its seeded empty number and is skipped, so the last text goes to row 1.
		assertEquals("5550001", track(new Intent(app, GpsReadingService.class).putExtra("phone", "Track")).getDestinationAddress());
	}

	@Test
	public void bootStartsNothingWithoutSimOnTheSameSimOrWithTrackerOff()
	{
		// Robolectric keeps one receiver for all broadcasts, and a ready SIM stays set in it, so no SIM goes first.
		assertNull(boot("1", TelephonyManager.SIM_STATE_ABSENT, "8901"));
		// Same serial as registered, so the SIM counts as unchanged and nothing starts.
		assertNull(boot("1", TelephonyManager.SIM_STATE_READY, "8900"));
		// Tracker flag "0": nothing starts, even with a different serial.
		assertNull(boot("0", TelephonyManager.SIM_STATE_READY, "8901"));
	}

	@Test
	public void newMainShowsTheLastKnownLocationOrItsMessage()
	{
		// No last known location is set yet, so the screen shows the no_location text.
		TextView none = (TextView) Robolectric.setupActivity(NewMain.class).findViewById(R.id.location);
		assertEquals(app.getString(R.string.no_location), none.getText().toString());

		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
		TextView known = (TextView) Robolectric.setupActivity(NewMain.class).findViewById(R.id.location);
		assertEquals(app.getString(R.string.location, 48.85, 2.35), known.getText().toString());
	}
}
