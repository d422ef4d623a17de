package com.sysalio.mobile.device.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * AirKiss: a speaker that is on no network yet learns the SSID and password from the lengths of
 * the UDP packets the phone broadcasts. UdpSendTask sends one packet per value of
 * getEncodedData(), each value being the packet's length (0 to 0x1FF).
 * <p>
 * One round is: the guide code 1, 2, 3, 4 (repeated), the magic code (tags 0x00-0x30: length of
 * the data and CRC-8 of the SSID, as nibbles), the prefix code (tags 0x40-0x70: password length
 * and its CRC-8) and the sequences. The data is password + one random byte + SSID (UTF-8); each
 * sequence carries 4 bytes of it: 0x80 | (CRC-8 of index and bytes) & 0x7F, 0x80 | index, then
 * 0x100 | byte for each byte. The speaker answers with the random byte once it is on the network.
 */
public class AirKissEncoder {

    private static final int GUIDE_REPEAT = 20;
    private static final int CODE_REPEAT = 5;
    private static final int SEQUENCE_REPEAT = 2;

    private static AirKissEncoder sInstance = null;

    private final Random mRandom = new Random();
    private int[] mEncodedData = new int[0];

    private AirKissEncoder() {
    }

    public static AirKissEncoder getInstance() {
        if (sInstance == null) {
            synchronized (AirKissEncoder.class) {
                if (sInstance == null) {
                    sInstance = new AirKissEncoder();
                }
            }
        }
        return sInstance;
    }

    /**
     * Encodes a new round for this network. A null password counts as none.
     */
    public synchronized void setData(String ssid, String password) {
        byte[] ssidBytes = bytes(ssid);
        byte[] pwdBytes = bytes(password);
        byte[] data = new byte[pwdBytes.length + 1 + ssidBytes.length];
        System.arraycopy(pwdBytes, 0, data, 0, pwdBytes.length);
        data[pwdBytes.length] = (byte) mRandom.nextInt(127);
        System.arraycopy(ssidBytes, 0, data, pwdBytes.length + 1, ssidBytes.length);

        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < GUIDE_REPEAT; i++) {
            for (int g = 1; g <= 4; g++) {
                out.add(g);
            }
        }
        int ssidCrc = crc8(ssidBytes, 0, ssidBytes.length);
        int pwdCrc = crc8(new byte[]{(byte) pwdBytes.length}, 0, 1);
        for (int i = 0; i < CODE_REPEAT; i++) {
            addNibbles(out, 0x00, data.length, 0x20, ssidCrc);
        }
        for (int i = 0; i < CODE_REPEAT; i++) {
            addNibbles(out, 0x40, pwdBytes.length, 0x60, pwdCrc);
        }
        for (int r = 0; r < SEQUENCE_REPEAT; r++) {
            for (int index = 0; index * 4 < data.length; index++) {
                int start = index * 4;
                int end = Math.min(start + 4, data.length);
                byte[] block = new byte[end - start + 1];
                block[0] = (byte) index;
                System.arraycopy(data, start, block, 1, end - start);
                out.add(0x80 | (crc8(block, 0, block.length) & 0x7F));
                out.add(0x80 | index);
                for (int k = start; k < end; k++) {
                    out.add(0x100 | (data[k] & 0xFF));
                }
            }
        }
        mEncodedData = new int[out.size()];
        for (int i = 0; i < mEncodedData.length; i++) {
            mEncodedData[i] = out.get(i);
        }
    }

    public synchronized int[] getEncodedData() {
        return mEncodedData;
    }

    private static void addNibbles(List<Integer> out, int tag1, int value1, int tag2, int value2) {
        out.add(tag1 | ((value1 >> 4) & 0xF));
        out.add(tag1 + 0x10 | (value1 & 0xF));
        out.add(tag2 | ((value2 >> 4) & 0xF));
        out.add(tag2 + 0x10 | (value2 & 0xF));
    }

    private static byte[] bytes(String s) {
        if (s == null) {
            return new byte[0];
        }
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    /** CRC-8/MAXIM (reflected polynomial 0x8C). */
    private static int crc8(byte[] data, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }
}
