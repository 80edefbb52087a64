/*
 * Parses the arguments, starts a background sending thread in performance-test mode, then reads
 * console lines until one is exactly quit. At that point it asks the thread to stop and waits
 * briefly for it.
 */
package com.rendarix.cotplitool;

import com.rendarix.cotplitool.threads.CoTSendingThread;

import java.util.Scanner;

public class Main {

	/**
	 * Holds the running sender so the quit branch can stop it; only startCoTSending assigns it.
	 */
	private static CoTSendingThread cotSendingThread;

	public static void main(String[] args) {

		// Process settings from args array
		boolean startupSuccess = ArgsProcessor.processArgs(args);

		if (startupSuccess) {

			// Start operation based on operation mode
			if (Model.operationMode == Model.OperationMode.SEND_COT_PERFORMANCE_TEST) {
				startCoTSending();
			}

			Scanner keyboard = new Scanner(System.in);
			boolean exit = false;
			while (!exit) {
				System.out.println("Running... Type quit to exit:");
				final String input = keyboard.nextLine();
				// The match is exact and case-sensitive, so Quit or trailing spaces keep the loop
				// running.
				if (input != null && "quit".equals(input)) {
					System.out.println("Exiting...");
					try {
						cotSendingThread.exit();
						// Waits at most 2.5 seconds; after that, main carries on even if the
						// thread has not finished.
						cotSendingThread.join(2500);
						cotSendingThread = null;
					} catch (final Exception e) {
					}
					exit = true;
				}
			}
			keyboard.close();
		}// done processing args

	}// end main

	private static void startCoTSending() {
		cotSendingThread = new CoTSendingThread();
		cotSendingThread.start();
	}

}
