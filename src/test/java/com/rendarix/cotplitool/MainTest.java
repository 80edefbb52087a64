/*
 * Runs the tool against a UDP socket on a free loopback port. One test drives Main through a piped
 * stdin, checks the first three CoT events, types quit and expects traffic to stop. The other
 * starts CoTSendingThread with Model set by hand and counts packets over two seconds to check the
 * send rate.
 */
package com.rendarix.cotplitool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendarix.cotplitool.threads.CoTSendingThread;

import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class MainTest {

	/**
	 * The leading space keeps a name from matching the tail of a longer attribute name; the first
	 * match wins, and the test fails if there is none.
	 */
	private static String attribute(String cot, String name) {
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(cot);
		assertTrue(name + " missing in " + cot, m.find());
		return m.group(1);
	}

	private static String receive(DatagramSocket socket) throws Exception {
		// A datagram longer than 4096 bytes would be cut to this size.
		DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
		socket.receive(packet);
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
	}

	@Test(timeout = 20000)
	public void sendsEntitiesInTurnUntilQuit() throws Exception {
		InputStream systemIn = System.in;
		PipedOutputStream keyboard = new PipedOutputStream();
		// Reset because the counter is static, so the uids start at 1 whatever earlier tests sent.
		CoTSendingThread.currentCallsign = 1;
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			socket.setSoTimeout(5000);
			System.setIn(new PipedInputStream(keyboard));
			// Two entities at 20 per second, so the uids should alternate 1, 2, 1.
			String[] args = { "-performanceTest", "127.0.0.1", String.valueOf(socket.getLocalPort()), "2", "20" };
			// Main runs on its own thread so this one can read packets and later type quit into
			// the pipe.
			Thread main = new Thread(() -> Main.main(args));
			main.start();

			String[] expectedUIDs = { "PERFORMANCE-TEST-1", "PERFORMANCE-TEST-2", "PERFORMANCE-TEST-1" };
			for (String expectedUID : expectedUIDs) {
				String cot = receive(socket);
				assertTrue(cot, cot.contains("<event "));
				assertEquals(expectedUID, attribute(cot, "uid"));
				assertEquals(expectedUID, attribute(cot, "callsign"));
				assertEquals("a-f-G-U-C-I", attribute(cot, "type"));
				Duration staleAfter = Duration.between(Instant.parse(attribute(cot, "time")), Instant.parse(attribute(cot, "stale")));
				// Stale must fall 120 s after time, with 1 s of slack.
				assertTrue(cot, Math.abs(staleAfter.toMillis() - 120000) <= 1000);
				double lat = Double.parseDouble(attribute(cot, "lat"));
				double lon = Double.parseDouble(attribute(cot, "lon"));
				assertTrue(cot, lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180);
			}

			keyboard.write("quit\n".getBytes(StandardCharsets.UTF_8));
			keyboard.flush();
			main.join(10000);
			assertFalse(main.isAlive());

			// Packets sent before quit may still wait in the socket; after them, none may come.
			socket.setSoTimeout(500);
			boolean stopped = false;
			// Drains at most 100 leftover packets; a 500 ms silence shows that sending has
			// stopped.
			for (int i = 0; i < 100 && !stopped; i++) {
				try {
					receive(socket);
				} catch (SocketTimeoutException e) {
					stopped = true;
				}
			}
			assertTrue(stopped);
		} finally {
			System.setIn(systemIn);
		}
	}

	@Test(timeout = 20000)
	public void holdsRateThatDoesNotDivideASecond() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			socket.setSoTimeout(5000);
			Model.cotDestinationIP = "127.0.0.1";
			Model.cotDestinationPort = socket.getLocalPort();
			Model.cotNumberUniqueEntities = 3;
			// 1500 per second gives a 2/3 ms interval, which is not a whole number of
			// milliseconds.
			Model.cotNumberPLIPerSec = 1500;
			CoTSendingThread sending = new CoTSendingThread();
			sending.start();
			// The first packet only shows that sending has begun; counting starts after it.
			receive(socket);
			long start = System.nanoTime();
			int received = 0;
			while (System.nanoTime() - start < 2000000000L) {
				receive(socket);
				received++;
			}
			sending.exit();
			sending.join(2500);
			// 1500 a second for 2 s; whole-ms sleeps gave 0 ms here and sent unthrottled
			assertTrue("received " + received, received >= 2400 && received <= 3600);
		}
	}

}
