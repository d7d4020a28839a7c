/*
 * Robolectric tests for the front screen. They cover its tracker, GPS, network-provider and
 * internet status rows, the device-admin prompt, the tracker switch and its persistence in the
 * main table, and the buttons and menu items that start system settings or other screens. They
 * also cover the admin-disable callback and the siren. Status rows are checked after setup and
 * again after a pause-resume cycle, so the screen must re-read them on resume. Started activities
 * are taken from the shadow one at a time, so tests that expect a specific intent first drain the
 * admin prompt that setup produced.
 */
package com.belnolio.lostmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrontTest
{
	private static String text(front activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startsOffAndRereadsStatusRowsOnResume()
	{
		ActivityController<front> controller = Robolectric.buildActivity(front.class).setup();
		front activity = controller.get();
		// Under Robolectric's default services, GPS, network provider and internet all read ON,
		// while the seeded tracker flag "0" shows OFF.
		assertEquals("OFF", text(activity, R.id.trackerstatus));
		assertEquals("ON", text(activity, R.id.gpsstatus));
		assertEquals("ON", text(activity, R.id.netprostatus));
		assertEquals("ON", text(activity, R.id.internetstatus));
		// With no active admin, the first launch asks to add a device administrator.
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(activity).getNextStartedActivity().getAction());

		// Turns every source off: the GPS provider is disabled, there is no active network, and
		// both mobile and Wi-Fi report disconnected, so no fallback can still show ON.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
		{
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		// Pausing and resuming without recreating the activity shows that the rows are refreshed
		// on resume.
		controller.pause().resume();
		assertEquals("OFF", text(activity, R.id.gpsstatus));
		assertEquals("OFF", text(activity, R.id.netprostatus));
		assertEquals("OFF", text(activity, R.id.internetstatus));
	}

	@Test
	public void deviceWithoutMobileRadioShowsWifiInternet()
	{
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network info at all, as on a Wi-Fi-only device; the internet row must cope
		// with the null and still report ON from Wi-Fi.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ActivityController<front> controller = Robolectric.buildActivity(front.class).setup();
		assertEquals("ON", text(controller.get(), R.id.internetstatus));
		controller.pause().resume();
		assertEquals("ON", text(controller.get(), R.id.internetstatus));
	}

	@Test
	public void noAdminPromptWhileAdminIsActive()
	{
		Application app = RuntimeEnvironment.getApplication();
		DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Marking front.MyAdmin active before launch means no admin prompt is started.
		shadowOf(policy).setActiveAdmin(new ComponentName(app, front.MyAdmin.class));
		Robolectric.setupActivity(front.class);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void trackerSwitchTogglesAndSurvivesRestart()
	{
		front activity = Robolectric.setupActivity(front.class);
		// The same button toggles both ways; the first click sets ON and writes "1" to main row 1.
		activity.findViewById(R.id.buttontrackeron).performClick();
		assertEquals("ON", text(activity, R.id.trackerstatus));
		assertEquals("1", new DatabaseHandler(activity).getAllMain().get(0).getPassword());

		// A new activity instance reads the stored flag rather than starting at OFF.
		front restarted = Robolectric.setupActivity(front.class);
		assertEquals("ON", text(restarted, R.id.trackerstatus));
		restarted.findViewById(R.id.buttontrackeron).performClick();
		assertEquals("OFF", text(restarted, R.id.trackerstatus));
		// The second click turns the flag back off and stores "0".
		assertEquals("0", new DatabaseHandler(activity).getAllMain().get(0).getPassword());
	}

	@Test
	public void statusButtonsOpenSystemSettings()
	{
		front activity = Robolectric.setupActivity(front.class);
		// Discards the admin prompt started during setup, so each next started intent comes from a
		// click.
		shadowOf(activity).getNextStartedActivity();
		int[] buttons = { R.id.buttongps, R.id.buttonnetpro, R.id.buttoninternet };
		String[] actions = { Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_SETTINGS };
		for (int i = 0; i < buttons.length; i++)
		{
			activity.findViewById(buttons[i]).performClick();
			assertEquals(actions[i], shadowOf(activity).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void menuOpensScreensAndUninstallLetsOneAdminRequestThrough()
	{
		front activity = Robolectric.setupActivity(front.class);
		shadowOf(activity).getNextStartedActivity();
		RoboMenu menu = new RoboMenu(activity);
		// Fills a RoboMenu through the panel callback, the same path the options menu takes.
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		int[] items = { R.id.Location, R.id.Change_Registered_Sim, R.id.Change_Recovery, R.id.Change_Password };
		Class<?>[] screens = { NewMain.class, ChangeSim.class, ChangeRecovery.class, ChangePassword.class };
		for (int i = 0; i < items.length; i++)
		{
			assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(items[i])));
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		assertEquals("Uninstall app", menu.findItem(R.id.Uninstall_app).getTitle());
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.Uninstall_app)));
		Intent delete = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		// Uninstall opens the system delete screen for this app's own package URI.
		assertEquals("package:com.belnolio.lostmobile", delete.getDataString());

		front.MyAdmin admin = new front.MyAdmin();
		// Two successive disable requests are checked: the first returns the literal "Deactivate!"
		// and the second the deactivate string. A home-category intent must also have been started
		// on the application.
		assertEquals("Deactivate!", admin.onDisableRequested(activity, new Intent()));
		assertEquals(activity.getString(R.string.deactivate), admin.onDisableRequested(activity, new Intent()));
		assertTrue(shadowOf(activity.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void handleMyEventPlaysTheSiren()
	{
		front activity = Robolectric.setupActivity(front.class);
		// Registers the siren's resource URI as a 2000 ms clip with no preparation delay; the
		// shadow media player needs media info for a data source before it can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.belnolio.lostmobile/" + R.raw.sirensandalarms), new ShadowMediaPlayer.MediaInfo(2000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer created from here on; the first one is expected to be the
		// siren.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		activity.handleMyEvent();
		assertTrue(players.get(0).isPlaying());
	}
}
