package clients.topazdev.utils;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import clients.topazdev.networkAPI.RequestApiManager;
import okhttp3.HttpUrl;

/**
 * Simple SNTP client (RFC 4330): asks a time server for the current time over UDP. When the
 * RequestApiManager.SERVER_ADDRESS setting is set, the query goes to that host and port instead.
 */
public class SntpClient {

    private static final String TAG = "SntpClient";

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    /**
     * First byte of a request: leap indicator 0, version 3, mode 3 (client).
     */
    private static final byte NTP_CLIENT_REQUEST = 0x1B;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    /**
     * Seconds from 1900-01-01 (NTP era 0) to 1970-01-01: 70 years, 17 of them leap years.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private long ntpTime;

    /**
     * Sends one request and waits up to timeout milliseconds for the answer.
     *
     * @return true when an answer came and getNtpTime holds the server's time
     */
    public boolean requestTime(String host, int timeout) {
        int port = NTP_PORT;
        HttpUrl server = RequestApiManager.getServerUrl();
        if (server != null) {
            host = server.host();
            port = server.port();
        }
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            buffer[0] = NTP_CLIENT_REQUEST;

            long requestTime = System.currentTimeMillis();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();

            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // Clock offset = ((receive - request) + (transmit - response)) / 2; the network delay
            // is assumed the same both ways.
            long clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
        } catch (Exception e) {
            Log.e(TAG, "request time from " + host + ":" + port + " failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return true;
    }

    /**
     * The server's time in milliseconds since 1970, as of the moment the answer arrived.
     */
    public long getNtpTime() {
        return ntpTime;
    }

    /**
     * Reads an unsigned 32-bit big-endian number.
     */
    private long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    /**
     * Reads an NTP time stamp (seconds since 1900 and a 32-bit fraction) as milliseconds since 1970.
     */
    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        return (seconds - OFFSET_1900_TO_1970) * 1000L + (fraction * 1000L) / 0x100000000L;
    }

    /**
     * Writes milliseconds since 1970 as an NTP time stamp.
     */
    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        long fraction = (time % 1000L) * 0x100000000L / 1000L;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) fraction;
            fraction >>= 8;
        }
    }
}
