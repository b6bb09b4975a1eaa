package com.priterio.lm.sdk.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class UpdateImageTest {
    private final UpdateImage image = new UpdateImage();
    private final List<byte[]> writes = new ArrayList<>();
    private final List<Boolean> ends = new ArrayList<>();
    private final byte[] file = new byte[300];

    /** A link that keeps what is written, and a file of 300 bytes counting up. */
    @Before
    public void link() {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:02"));
        BluetoothGattService service = new BluetoothGattService(ProfitUUIDs.MAXSCEND_OTA_SERVICE, 0);
        BluetoothGattCharacteristic cmd = new BluetoothGattCharacteristic(ProfitUUIDs.MAXSCEND_OTA_CMD, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(ProfitUUIDs.MAXSCEND_OTA_DATA, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        service.addCharacteristic(cmd);
        service.addCharacteristic(data);
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                writes.add(c.getValue().clone());
            }
        });
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) i;
        }
        send();
        image.setUUID(gatt, cmd, data);
        idle(4);
    }

    @Test
    public void handshakeThenPacketsSizedByTheWatchsRepliesAndTheMtu() {
        // speed, read speed, MTU, read MTU, then the request: type 3, size, checksum, address
        assertEquals("[F01020, F1, F296, F3, F603F0F0000010" + "0000012C" + "8332" + "40000000" + "00]", written(false));

        image.parseData(bytes(0xF3, 0x40)); // below 0x80: 20-byte packets
        image.parseData(bytes(0xF6, 1, 0, 0, 0, 0, 0, 50));
        next(3);
        image.parseData(bytes(0xF3, 0x96));
        image.parseData(bytes(0xF6, 1, 0, 0, 0, 50, 0, 206));
        next(2);
        image.parseData(bytes(0xF6, 1, 0, 0, 1, 0, 1, 0));
        next(1);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] w : writes.subList(0, writes.size() - 1)) {
            sent.write(w, 0, w.length);
        }
        assertEquals(hex(file), hex(sent.toByteArray()));
        // each window filled and none passed, the last packet up to the file's end, then F7
        assertEquals("[20, 20, 10, 128, 78, 44, F7]", written(true));
        assertEquals("[true]", ends.toString());
    }

    @Test
    public void aRefusalAZeroWindowOrNoReplyEndTheSendAsFailed() {
        written(false);
        image.parseData(bytes(0xF6, 0, 0, 0, 0, 0, 1, 0));
        assertEquals("[F7]", written(false));
        send();
        image.parseData(bytes(0xF6, 1, 0, 0, 0, 0, 0, 0));
        assertEquals("[false, false]", ends.toString());

        // no reply within 7 s; the timers of earlier sends do not end a later one
        send();
        idle(3);
        send();
        idle(5);
        assertEquals(2, ends.size());
        idle(3);
        assertEquals("[false, false, false]", ends.toString());
        // a zero window after the timer ended the send
        image.parseData(bytes(0xF6, 1, 0, 0, 0, 0, 0, 0));
        assertEquals(3, ends.size());
    }

    /**
     * A file from a uri is read whole though its stream comes in parts; an unreadable one keeps
     * nothing of the last.
     */
    @Test
    public void aFileFromAUriIsReadWholeAndAnUnreadableOneKeepsNothingOfTheLast() {
        written(false);
        Uri uri = Uri.parse("content://faces/face.bin");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new SequenceInputStream(new ByteArrayInputStream(file, 0, 100), new ByteArrayInputStream(file, 100, 200)));
        image.setContext(RuntimeEnvironment.getApplication());
        image.setFileType((byte) 3, uri);
        image.writeRequestImageUpdate();
        assertEquals("[F603F0F0000010" + "0000012C" + "8332" + "40000000" + "00]", written(false));

        image.setFileType((byte) 3, Uri.fromFile(new File("missing.bin")));
        image.writeRequestImageUpdate();
        assertEquals("[F603F0F0000010" + "00000000" + "0000" + "40000000" + "00]", written(false));
    }

    /** A new send, as the dial screens start one. */
    private void send() {
        image.setBinData(file.clone(), (byte) 3);
        image.setCallback(new UpdateCallback() {
            public void percent(float f) {
            }

            public void updateEnd(boolean ok) {
                ends.add(ok);
            }
        });
    }

    /** The link answers count data writes, as BLEManager does: each asks for the next packet. */
    private void next(int count) {
        for (int i = 0; i < count; i++) {
            image.writeNext();
        }
    }

    /** What was written since the last call, packets by their sizes if sizes. */
    private String written(boolean sizes) {
        List<String> out = new ArrayList<>();
        for (byte[] w : writes) {
            out.add(sizes && w.length > 1 ? "" + w.length : hex(w));
        }
        writes.clear();
        return out.toString();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }
}
