/*
 * Starts GpsReadingService with a "Track" extra, but only when three things hold: a ready SIM, a
 * serial that differs from the stored one, and a stored main flag equal to "1". Values come from
 * the telephony service and DatabaseHandler into instance fields, and the comparison reads them
 * from there. simcheck controls both the SIM reads and the comparison.
 */
package com.belnolio.lostmobile;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class BootCompletedIntentReceiver extends BroadcastReceiver
{
	String phonenumber;
	ProgressDialog dialog;
	TelephonyManager telephonyManager;
	DatabaseHandler db;
	String Registered_Serial = "";
	String Rec_Num = "";
	int messegcount = 0;
	boolean check = false;

	String messeg_sended = "";
	String messegetosend;
	boolean simcheck = false;
	String simserial;
	String sender;
	MediaPlayer m;

	@Override
	public void onReceive(Context context, Intent intent)
	{

		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY sets simcheck. In any other state no number or serial is read and
		// nothing is started.
		int simState = telephonyManager.getSimState();
		switch (simState)
		{
		case TelephonyManager.SIM_STATE_READY:
			simcheck = true;
			break;
		}

		db = new DatabaseHandler(context);
		if (simcheck)
		{
			phonenumber = telephonyManager.getLine1Number();
			simserial = telephonyManager.getSimSerialNumber();

		}

		List<Contact> contacts = db.getAllContacts();
		if (contacts.size() != 0)
		{

			// Each pass overwrites Registered_Serial, so the last contact's name wins. With no
			// contacts it stays the empty string.
			for (Contact em : contacts)
			{

				Registered_Serial = em.getName();

			}
		}
		String mainvalue = "";
		if (simcheck)
		{
			if (!Registered_Serial.equals(simserial))
			{

				List<Upload> main = db.getAllMain();
				if (main.size() != 0)
				{
					// As with the contacts, only the last row's password becomes the flag. With no
					// rows mainvalue stays empty and tracking does not start.
					for (Upload em : main)
					{
						mainvalue = em.getPassword();
						Log.d("Main value is ", mainvalue);

					}
				}

				if (mainvalue.equals("1"))
				{

					Intent i = new Intent(context, GpsReadingService.class);
					i.putExtra("phone", "Track");

					context.startService(i);

				}

			}

		}

	}

}
