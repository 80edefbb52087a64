/*
 * Checks ArgsProcessor.processArgs by swapping System.out for an in-memory buffer around each
 * test, so rejected argument lists can be checked for the usage banner, and an accepted one can be
 * checked for silence and for the values it stores in Model's static fields.
 */
package com.rendarix.cotplitool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ArgsProcessorTest {

	/**
	 * Kept so restoreOutput can put the real stream back; otherwise later tests would print into
	 * this buffer.
	 */
	private final PrintStream systemOut = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void captureOutput() {
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOutput() {
		System.setOut(systemOut);
	}

	private void assertRejectedWithUsage(String... args) {
		// Cleared per call because one buffer serves every check within a test.
		out.reset();
		assertFalse(ArgsProcessor.processArgs(args));
		String printed = out.toString();
		assertTrue(printed, printed.contains("======== CoT PLI Tool v.1.0 ========"));
		assertTrue(printed, printed.contains("CoTPLITool.jar -performanceTest <CoT PLI Destination IP Address>"));
	}

	@Test
	public void badArgumentsPrintUsage() {
		// No arguments, a non-numeric port, a missing fifth argument and an unknown option must
		// each be refused.
		assertRejectedWithUsage();
		assertRejectedWithUsage("-performanceTest", "127.0.0.1", "port", "3", "10");
		assertRejectedWithUsage("-performanceTest", "127.0.0.1", "4242", "3");
		assertRejectedWithUsage("-otherTest", "127.0.0.1", "4242", "3", "10");
	}

	@Test
	public void optionMatchesInAnyCase() {
		assertTrue(ArgsProcessor.processArgs(new String[] { "-PERFORMANCETEST", "127.0.0.1", "4242", "3", "10" }));
		assertEquals("", out.toString());
		assertEquals(Model.OperationMode.SEND_COT_PERFORMANCE_TEST, Model.operationMode);
		assertEquals("127.0.0.1", Model.cotDestinationIP);
		assertEquals(4242, Model.cotDestinationPort);
		assertEquals(3, Model.cotNumberUniqueEntities);
		assertEquals(10, Model.cotNumberPLIPerSec);
	}

}
