/*
 * Robolectric tests for the ChangeSim, ChangeRecovery and ChangePassword screens, driven as a user
 * would drive them. Each test types into fields, presses the update button, reads the toast it
 * shows, and then checks the rows DatabaseHandler holds. Each test starts from the seeded
 * database, so empty stored numbers and an empty password are the starting state. The SIM comes
 * from the telephony shadow, and the contact picker is answered by a small content provider
 * registered under the contacts authority.
 */
package com.belnolio.lostmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Uses the same database name and context as the screens, so it reads and writes the rows they
	 * use.
	 */
	private final DatabaseHandler db = new DatabaseHandler(app);

	/** Stands in for the contacts app's provider: every picked contact is Ann, 5557654321. */
	public static class Contacts extends ContentProvider
	{
		public boolean onCreate()
		{
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// The cursor takes the caller's projection as its columns, and addRow needs exactly
			// that many values, so a query must ask for three columns; the values fill them in
			// order.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "5557654321", "Ann", 2 });
			return cursor;
		}

		public String getType(Uri uri)
		{
			return null;
		}

		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the values into the fields, presses the button and returns the toast it shows. */
	private static String submit(Activity activity, int button, int[] fields, String... values)
	{
		// values must hold at least fields.length entries, and extra ones are ignored; an empty
		// fields array submits whatever the screen prefilled.
		for (int i = 0; i < fields.length; i++)
		{
			((TextView) activity.findViewById(fields[i])).setText(values[i]);
		}
		activity.findViewById(button).performClick();
		// Returns the most recent toast overall, so a click that shows no toast yields an earlier
		// one.
		return ShadowToast.getTextOfLatestToast();
	}

	private ShadowTelephonyManager sim(int state, String line1Number, String serial)
	{
		ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		sim.setSimState(state);
		sim.setLine1Number(line1Number);
		sim.setSimSerialNumber(serial);
		return sim;
	}

	@Test
	public void changeSimStoresTheLineNumberWithTheSerial()
	{
		sim(TelephonyManager.SIM_STATE_READY, "5551234567", "8901");
		ChangeSim activity = Robolectric.setupActivity(ChangeSim.class);
		// The field is prefilled from the SIM's line number when the SIM provides one.
		assertEquals("5551234567", text(activity, R.id.edit_serial_number));
		assertEquals(app.getString(R.string.ownnumsetted), submit(activity, R.id.Update_serial, new int[0]));
		// The contacts row keeps the line number as number and the SIM serial in the name column.
		Contact stored = db.getAllContacts().get(0);
		assertEquals("5551234567", stored.getNumber());
		assertEquals("8901", stored.getName());
		// A successful update closes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changeSimPrefillsStoredNumberAndRejectsEmptyShortOrNoSim()
	{
		db.updateContact(new Contact(1, "5550000", "8900"));
		// An empty line number makes the screen fall back to the stored number 5550000.
		sim(TelephonyManager.SIM_STATE_READY, "", "8901");
		ChangeSim activity = Robolectric.setupActivity(ChangeSim.class);
		assertEquals("5550000", text(activity, R.id.edit_serial_number));
		int[] field = { R.id.edit_serial_number };
		assertEquals(app.getString(R.string.EnterNumber), submit(activity, R.id.Update_serial, field, ""));
		// A 5-digit number is rejected as not valid.
		assertEquals(app.getString(R.string.NumberNotValid), submit(activity, R.id.Update_serial, field, "12345"));

		sim(TelephonyManager.SIM_STATE_ABSENT, "", "");
		ChangeSim noSim = Robolectric.setupActivity(ChangeSim.class);
		// With the SIM absent, even a plausible number is refused, and the stored serial stays
		// 8900.
		assertEquals(app.getString(R.string.insertsim), submit(noSim, R.id.Update_serial, field, "5551234567"));
		assertEquals("8900", db.getAllContacts().get(0).getName());
	}

	@Test
	public void changeRecoveryFillsPickedContactAndStoresBoth()
	{
		db.updateRecContact(new Contact(1, "5550001", "Recovery num"));
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		ChangeRecovery activity = Robolectric.setupActivity(ChangeRecovery.class);
		assertEquals("5550001", text(activity, R.id.recovery_first));

		activity.findViewById(R.id.getsecond_recovery).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Returns a pick result as if a contact was chosen; the provider answers every query the
		// same way, whatever the data id.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
		// Picking into the second field leaves the first unchanged.
		assertEquals("5550001", text(activity, R.id.recovery_first));
		assertEquals("5557654321", text(activity, R.id.recovery_second));

		assertEquals(app.getString(R.string.updatedecovery), submit(activity, R.id.Update_recovery, new int[0]));
		List<Contact> stored = db.getAllRecContacts();
		assertEquals("5550001", stored.get(0).getNumber());
		// Rows come back in id order, so index 0 is recovery row 1.
		assertEquals("5557654321", stored.get(1).getNumber());
	}

	@Test
	public void changeRecoveryRejectsEmptyOrWrongLengthNumbers()
	{
		ChangeRecovery activity = Robolectric.setupActivity(ChangeRecovery.class);
		int[] fields = { R.id.recovery_first, R.id.recovery_second };
		// Each case holds the first number, the second number and the name of the expected string
		// resource. The cases are: first empty, second empty, 5 digits in the first, and 14 digits
		// in the second. The 7-digit 5550001 is accepted in the test above.
		String[][] cases = { { "", "5550002", "Numberempty" }, { "5550001", "", "Numberemptytwo" },
				{ "12345", "5550002", "NumberNotValid" }, { "5550001", "12345678901234", "NumberNotValidSecond" } };
		for (String[] c : cases)
		{
			// Looks up the resource name at run time, so the table can hold names instead of ids.
			String message = app.getString(app.getResources().getIdentifier(c[2], "string", app.getPackageName()));
			assertEquals(message, submit(activity, R.id.Update_recovery, fields, c[0], c[1]));
		}
		// None of the rejected submissions reached the database; row 1 still has its seeded empty
		// number.
		assertEquals("", db.getAllRecContacts().get(0).getNumber());
	}

	@Test
	public void changePasswordFromNewInstallStoresTheNewOne()
	{
		ChangePassword activity = Robolectric.setupActivity(ChangePassword.class);
		int[] fields = { R.id.old_password, R.id.password_new, R.id.confirmpassword_new };
		// A new install's stored password is empty, so an empty old password matches and "secret"
		// is stored.
		assertEquals(app.getString(R.string.passupdated), submit(activity, R.id.Update_password, fields, "", "secret", "secret"));
		assertEquals("secret", db.getAllUpload().get(0).getPassword());
	}

	@Test
	public void changePasswordRejectsWrongOldPasswordAndMismatch()
	{
		db.updateUpload(new Upload(1, "secret"));
		ChangePassword activity = Robolectric.setupActivity(ChangePassword.class);
		int[] fields = { R.id.old_password, R.id.password_new, R.id.confirmpassword_new };
		assertEquals(app.getString(R.string.Oldpasswordnotcorrect), submit(activity, R.id.Update_password, fields, "", "new", "new"));
		// The old password is correct here, so only the mismatch between the new password and its
		// confirmation is reported.
		assertEquals(app.getString(R.string.passwordnotmatched), submit(activity, R.id.Update_password, fields, "secret", "new", "other"));
		assertEquals("secret", db.getAllUpload().get(0).getPassword());
	}
}
