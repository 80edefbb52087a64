package com.rendarix.cotplitool.threads;

import com.rendarix.cotplitool.Model;
import com.rendarix.cotplitool.cot.CoTPLISender;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CoTSendingThread extends Thread {

	private volatile boolean exit = false;

	public void run() {
		send();
	}

	public void exit() {
		this.exit = true;
	}

	/**
	 * Static, so the rotation position carries over across thread instances.
	 */
	public static int currentCallsign = 1;

	private void send() {

		CoTPLISender sender = null;

		try {

			sender = new CoTPLISender(Model.cotDestinationIP, Model.cotDestinationPort);

			// Tool is designed to send multiple PLIs for each second

			long amountPerMessage = 1000000000L / Model.cotNumberPLIPerSec;
			/**
			 * 50 messages a second = 1000/50 = 20 ms
			 * 
			 * amountPerMessage = 20ms (in ns, so rates that don't divide 1000 or pass 1000 hold)
			 * 
			 * startTime = 100ms (when this message is due)
			 * send messages
			 * timeAfterSend = 105ms
			 * 
			 * 105-100 = 5ms
			 * 
			 * so then we delay 20ms - 5 = 15ms, until the next message is due at 120ms
			 * 
			 * Delay ensure that we don't send too many packets at once
			 */

			long startTime = System.nanoTime();

			while (!exit) {

				// Rotates through UIDs 1..N. With N of 0 or less, every message uses 1.
				if (CoTSendingThread.currentCallsign > Model.cotNumberUniqueEntities) {
					CoTSendingThread.currentCallsign = 1;
				}
				String cotUID = "PERFORMANCE-TEST-" + String.valueOf(CoTSendingThread.currentCallsign);

				// Fields are read in UTC. For example, 457 ms becomes ".45" below because
				// milliseconds are cut to hundredths.
				Calendar timenow = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
				timenow.setTime(Calendar.getInstance().getTime());
				StringBuffer create = new StringBuffer();
				create.append(timenow.get(Calendar.YEAR));
				create.append("-");
				create.append(twoDigit(timenow.get(Calendar.MONTH) + 1));
				create.append("-");
				create.append(twoDigit(timenow.get(Calendar.DAY_OF_MONTH)));
				create.append("T");
				create.append(twoDigit(timenow.get(Calendar.HOUR_OF_DAY)));
				create.append(":");
				create.append(twoDigit(timenow.get(Calendar.MINUTE)));
				create.append(":");
				create.append(twoDigit(timenow.get(Calendar.SECOND)));
				create.append(".");
				create.append(twoDigit(timenow.get(Calendar.MILLISECOND) / 10));
				create.append("Z");
				String cotCreated = create.toString();

				Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
				// The stale time is two minutes after now.
				cal.setTimeInMillis(Calendar.getInstance().getTimeInMillis() + (2 * 60 * 1000));
				StringBuffer stale = new StringBuffer();
				stale.append(cal.get(Calendar.YEAR));
				stale.append("-");
				stale.append(twoDigit(cal.get(Calendar.MONTH) + 1));
				stale.append("-");
				stale.append(twoDigit(cal.get(Calendar.DAY_OF_MONTH)));
				stale.append("T");
				stale.append(twoDigit(cal.get(Calendar.HOUR_OF_DAY)));
				stale.append(":");
				stale.append(twoDigit(cal.get(Calendar.MINUTE)));
				stale.append(":");
				stale.append(twoDigit(cal.get(Calendar.SECOND)));
				stale.append(".");
				stale.append(twoDigit(cal.get(Calendar.MILLISECOND) / 10));
				stale.append("Z");
				String cotStale = stale.toString();

				sender.sendPLI(cotUID, cotUID, cotCreated, cotStale,
						String.valueOf(Math.random() * (90 - (-90)) + (-90)), String.valueOf(Math.random() * (180 - (-180)) + (-180)));

				long endTime = System.nanoTime();
				// Each deadline advances from the first start time, so send time never adds drift
				// to the schedule.
				startTime += amountPerMessage;

				try {
					// When behind schedule the difference is negative and sleep throws. The
					// exception is ignored, so the next message goes out at once to catch up.
					Thread.sleep((startTime - endTime) / 1000000, (int) ((startTime - endTime) % 1000000));
				} catch (Exception e) {
				}

				CoTSendingThread.currentCallsign++;

			}// done looping, exit command given
		} catch (Exception e) {
		} finally {
			try {
				// sender is null if construction failed. The resulting exception is ignored.
				sender.close();
			} catch (Exception e) {
			}
		}

	}

	private static String twoDigit(int i) {
		return (i >= 0 && i < 10) ? "0" + String.valueOf(i) : String.valueOf(i);
	}

}
