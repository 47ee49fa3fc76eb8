/*
 * Queries an SNTP server over UDP and keeps the estimated local clock offset in milliseconds.
 * queryOffset writes the local send time into a 48-byte request and reads the server's timestamps
 * from the reply. It combines them with a response time measured on the monotonic clock.
 * readTimestamp and writeTimestamp convert between Unix milliseconds and NTP's 1900-based seconds
 * with a 32-bit fraction.
 */
package analytics.time;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpClient {
    public long offset;

    public long getOffset() {
        return this.offset;
    }

    // Reads an unsigned big-endian 32-bit value.
    public final long readInt32(byte[] buffer, int i) {
        int b0 = buffer[i];
        int b1 = buffer[i + 1];
        int b2 = buffer[i + 2];
        int b3 = buffer[i + 3];
        // Java bytes are signed, so a set top bit is mapped back to 128-255: byte 0xFF reads as -1
        // and becomes (-1 & 127) + 128 = 255.
        if ((b0 & 128) == 128) {
            b0 = (b0 & Byte.MAX_VALUE) + 128;
        }
        long result = ((long) b0) << 24;
        if ((b1 & 128) == 128) {
            b1 = (b1 & Byte.MAX_VALUE) + 128;
        }
        result = result + (((long) b1) << 16);
        if ((b2 & 128) == 128) {
            b2 = (b2 & Byte.MAX_VALUE) + 128;
        }
        result = result + (((long) b2) << 8);
        if ((b3 & 128) == 128) {
            b3 = (b3 & Byte.MAX_VALUE) + 128;
        }
        return result + ((long) b3);
    }

    // Writes an NTP timestamp (seconds since 1900 and fraction); the lowest byte is random.
    public final void writeTimestamp(byte[] buffer, int i, long time) {
        long seconds = time / 1000;
        long ntpSeconds = seconds + 2208988800L;
        buffer[i] = (byte) (ntpSeconds >> 24);
        buffer[i + 1] = (byte) (ntpSeconds >> 16);
        buffer[i + 2] = (byte) (ntpSeconds >> 8);
        buffer[i + 3] = (byte) (ntpSeconds >> 0);
        // The millisecond remainder is scaled to 2^32 parts per second: 500 ms gives 2147483648,
        // written as bytes 0x80, 0, 0.
        long fraction = ((time - (seconds * 1000)) * 4294967296L) / 1000;
        buffer[i + 4] = (byte) (fraction >> 24);
        buffer[i + 5] = (byte) (fraction >> 16);
        buffer[i + 6] = (byte) (fraction >> 8);
        buffer[i + 7] = (byte) (Math.random() * 255.0d);
    }

    // Sends an SNTP request and stores the clock offset; returns false on failure.
    public boolean queryOffset(String host, int timeout) {
        DatagramSocket datagramSocket = null;
        try {
            datagramSocket = new DatagramSocket();
            datagramSocket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[48];
            DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length, address, 123);
            // 27 sets leap indicator 0, version 3 and mode 3 (client) in the first byte.
            buffer[0] = 27;
            long currentTimeMillis = System.currentTimeMillis();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, currentTimeMillis);
            datagramSocket.send(datagramPacket);
            datagramSocket.receive(new DatagramPacket(buffer, buffer.length));
            // Receive time is the send wall time plus the elapsed monotonic interval, so a clock
            // change during the wait does not skew it.
            long responseTime = currentTimeMillis + (SystemClock.elapsedRealtime() - elapsedRealtime);
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            // Standard SNTP offset ((T2 - T1) + (T3 - T4)) / 2. With T1 = 1000, T2 = 1600, T3 =
            // 1610 and T4 = 1020, the offset is 595 ms.
            this.offset = ((receiveTime - originateTime) + (readTimestamp(buffer, 40) - responseTime)) / 2;
        } catch (Exception e) {
            if (datagramSocket != null) {
                datagramSocket.close();
            }
            return false;
        } catch (Throwable th) {
            if (datagramSocket != null) {
                datagramSocket.close();
            }
            throw th;
        }
        datagramSocket.close();
        return true;
    }

    public final long readTimestamp(byte[] buffer, int i) {
        return ((readInt32(buffer, i) - 2208988800L) * 1000) + ((readInt32(buffer, i + 4) * 1000) / 4294967296L);
    }
}
