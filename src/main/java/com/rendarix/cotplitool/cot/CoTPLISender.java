/*
 * Fills an XML CoT event template with an entity's id, callsign, times and position, then sends it
 * as one UDP datagram to a fixed address and port. The constructor opens the socket once, sendPLI
 * can be called repeatedly, and close releases the socket. Errors while building or sending are
 * printed and swallowed, so callers get no sign that a send failed.
 */
package com.rendarix.cotplitool.cot;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class CoTPLISender extends Thread{
	
	/**
	 * TIME appears twice (time and start) and CALLSIGN twice (contact and uid), so each single
	 * value fills both places.
	 */
	private String cotTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><event version=\"2.0\" uid=\"<---UID--->\" type=\"a-f-G-U-C-I\" time=\"<---TIME--->\" start=\"<---TIME--->\" stale=\"<---STALE_TIME--->\" how=\"h-e\"><point lat=\"<---LAT--->\" lon=\"<---LON--->\" hae=\"9999999\" ce=\"9999999\" le=\"9999999\"/><detail><contact callsign=\"<---CALLSIGN--->\" endpoint=\"*:-1:stcp\"/><uid Droid=\"<---CALLSIGN--->\"/><__group name=\"Cyan\" role=\"Team Member\"/><status battery=\"64\"/><track course=\"0.00000000\" speed=\"0.00000000\"/></detail></event>";

	private String getCot(String UID,String callsign, String time, String stale_time, String lat, String lon) {
		// replaceAll reads the replacement as a regex replacement string, so a dollar sign or
		// backslash in a value is interpreted, not copied literally.
		return cotTemplate.replaceAll("<---UID--->", UID).replaceAll("<---TIME--->", time).replaceAll("<---STALE_TIME--->", stale_time).replaceAll("<---LAT--->", lat).replaceAll("<---LON--->", lon).replaceAll("<---CALLSIGN--->", callsign);
	}
	
	private MulticastSocket mSocket;
	private String mIPAddr;
	private int mPort;
	
	public CoTPLISender(String destinationIP, int port) throws IOException {
		mIPAddr = destinationIP;
		mPort = port;
		mSocket = new MulticastSocket();
		// TTL 64 lets multicast datagrams cross up to 64 router hops.
		mSocket.setTimeToLive(64);
	}
	
    public void sendPLI(String UID, String callsign, String time, String stale_time, String lat, String lon) {
        byte[] msgBytes = null;
        try {
        	String cot = getCot(UID,callsign,time, stale_time, lat, lon);
            // getBytes uses the platform default charset.
            msgBytes = cot.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendPacket(mIPAddr, mPort, msgBytes);
    }
	
	private void sendPacket(String group, int port, byte[] msg) {
		try {
			// The destination name is resolved again on every send.
			DatagramPacket pack = new DatagramPacket(msg, msg.length, InetAddress.getByName(group), port);
			mSocket.send(pack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void close() {
		try { mSocket.close(); } catch(Exception e) {}
	}
	
}
