/*
 * Broadcasts an encoded Wi-Fi name and password as a repeating stream of UDP packets whose lengths
 * carry the data. sendData loads the encoder, then starts a new sender thread and records it in
 * mSendThread. The loop in startSendPacket ends when stop sets stopSend, or when a later sendData
 * has recorded a newer thread; an older thread then returns after its current packet.
 */
package com.sysalio.mobile.device.task;

import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.util.AirKissEncoder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpSendTask {

	private DatagramPacket mDatagramPacket;
	private DatagramSocket mSocket;

	private volatile boolean stopSend = false;
	private volatile Thread mSendThread;
	private AirKissEncoder mAirKissEncoder;

	private static final int PORT = 17125;

	private static UdpSendTask singleton = null;

	private UdpSendTask() {
		try {
			// DUMMY_DATA is an instance field, so it is initialized before this constructor body
			// runs even though it is declared at the end of the class. Every packet uses it as
			// payload and goes to port 17125 at the host that DomainUrl.deviceHost returns for the
			// broadcast address.
			mDatagramPacket = new DatagramPacket(DUMMY_DATA, DUMMY_DATA.length, InetAddress.getByName(DomainUrl.deviceHost("255.255.255.255")),
					PORT);
			mSocket = new DatagramSocket();
			mSocket.setBroadcast(true);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public static UdpSendTask getInstance() {
		if (singleton == null) {
			synchronized (UdpSendTask.class) {
				if (singleton == null) {
					singleton = new UdpSendTask();
				}
			}
		}
		return singleton;
	}

	/**
	 * 
	 * @param ssid
	 *            wifiName
	 * @param password
	 */
	public void sendData(String ssid, String password) {

		final String TAG = "jing";

		Logger.d(TAG, "start send UDP Packet");

		stopSend = false;
		mAirKissEncoder = AirKissEncoder.getInstance();
		mAirKissEncoder.setData(ssid, password);

		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				startSendPacket();
			}
		});
		mSendThread = mThread;
		mThread.start();
	}

	private void startSendPacket() {
		final String TAG = "jing";
		int[] encoded_data = mAirKissEncoder.getEncodedData();
		Logger.d(TAG, "encoded_data length=" + encoded_data.length);
		do {
			for (int i : encoded_data) {

				sendPacketAndSleep(i);

				// Checked after every packet, so stop or a newer sendData takes effect within
				// about one packet (5 ms) instead of after a full pass.
				if (stopSend || mSendThread != Thread.currentThread())
					return;
			}
			Logger.d(TAG, "sendding..........");
			try {
				// Adds a 200 ms pause between complete passes over the encoded values.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (!stopSend && mSendThread == Thread.currentThread());
	}

	private void sendPacketAndSleep(int length) {
		try {
			// Each encoded value becomes the datagram length; for example, 72 sends the first 72
			// bytes of DUMMY_DATA. A value above 1500 makes setLength throw, and the catch prints
			// the error and skips that value.
			mDatagramPacket.setLength(length);
			mSocket.send(mDatagramPacket);
			Thread.sleep(5);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stop() {
		final String TAG = "jing";
		Logger.d(TAG, "stop send UDP Packet");
		// Only sets the flag. The sender thread finishes its current packet and then returns.
		stopSend = true;
	}

	private final byte[] DUMMY_DATA = new byte[1500];

}
