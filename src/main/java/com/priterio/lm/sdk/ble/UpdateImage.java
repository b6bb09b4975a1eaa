/*
 * Pushes a block of bytes to a BLE device over GATT: a command handshake, then a windowed chunked
 * transfer. writeRequestImageUpdate calls setParam, which sends one speed or MTU command per 500
 * ms tick, then writes an 18-byte 0xF6 header. Each 0xF6 reply handled by parseData grants an
 * offset and window. writeNext sends one chunk per call until the window or the data runs out, and
 * the run ends with a 0xF7 write. bit16data, checksum, offset and the handshake flags are shared
 * state that setBinData resets for each new run.
 */
package com.priterio.lm.sdk.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

public class UpdateImage {
    private static final String TAG = UpdateImage.class.getSimpleName();
    /**
     * Holds the most recently constructed instance; each constructor call replaces it.
     */
    public static UpdateImage updateImage;


    public UpdateImage() {
        updateImage = this;
    }

    private final int WIDTH = 240;
    private final int HEIGHT = 240;

    /**
     * Absolute index in bit16data of the next byte to send.
     */
    private int offset;
    /**
     * Window size in bytes granted by the last 0xF6 reply.
     */
    private int buffersize;
    /**
     * Bytes already sent inside the current window.
     */
    private int packageoffset;
    private Bitmap src_bmp;
    /**
     * Data being sent. Its length fills the header size field and drives progress and the end
     * check in writeNext.
     */
    private byte[] bit16data = new byte[0x1C200];

    /**
     * True from setUUID or setBinData until writeFinish, a refusal in parseData or disconnected.
     */
    private boolean isUpdate;
    private BluetoothGattCharacteristic cmdCharacteristic;
    private BluetoothGattCharacteristic dataCharacteristic;
    private BluetoothGatt gatt;

    //图片校验
    private int checksum = 0;

    private Context context;

    private boolean isLock = false;

    /**
     * Cleared after every end report, so updateEnd fires at most once per callback set.
     */
    UpdateCallback callback;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    private byte file_type = 0;

    public Bitmap setBitmap(Bitmap bitmap, Context context, byte index) {
        this.context = context;
        isSetParam = false;
        file_type = 0;
        page = index;
        // 240 x 240
        src_bmp = scaleImage(bitmap);

        checksum = 0;
        for (int i = 0; i < 12800; i++) {

            int x = i % WIDTH;
            int y = i / WIDTH;
        }

        for (int i = 0; i < bit16data.length; i++){
            checksum += (bit16data[i] & 0xFF);
        }
        return null;
    }

    private byte page = 0;
    private static final byte CMD_GET_MTU = (byte) 0xF3;
    private static final byte CMD_SET_MTU = (byte) 0xF2;
    private static final byte CMD_GET_SPEED = (byte) 0xF1;
    private static final byte CMD_SET_SPEED = (byte) 0xF0;
    /**
     * Chunk size in bytes used by writePackeg.
     */
    private int mtu = 128;
    private byte maxspeed = (byte) 0xFF;
    private byte minspeed = (byte) 0xFF;

    private Bitmap scaleImage(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, WIDTH, HEIGHT, true);
    }

    /**
     * Builds the 0xF6 request sent when file_type is 1. The layout matches writeBinhead, except
     * offset and buffersize keep only their low byte. Bytes 7 to 10 are fixed at 00 01 C2 00, the
     * big-endian form of 0x1C200.
     */
    public byte[] getParamData(int offset, int buffersize, int address) {
        byte[] data = new byte[18];
        data[0] = (byte) 0xF6;
        data[1] = file_type;
        data[2] = CMD_SET_SPEED;
        data[3] = CMD_SET_SPEED;
        data[4] = (byte) (offset & 0xff);
        data[5] = (byte) (buffersize & 0xff);
        data[6] = 0x10;

        data[7] = 0x00;
        data[8] = 0x01;
        data[9] = (byte) 0xC2;
        data[10] = 0x00;

        // Only the low 16 bits of the checksum go out, high byte first: a checksum of 0x12345 is
        // sent as 23 45.
        data[11] = (byte) ((checksum >> (1 * 8))& 0xFF);
        data[12] = (byte) ((checksum)& 0xFF);

        // Address is sent big-endian: the default 0x40000000 gives 40 00 00 00.
        data[13] = (byte) ((address >> (3 * 8)) & 0xFF);
        data[14] = (byte) ((address >> (2 * 8)) & 0xFF);
        data[15] = (byte) ((address >> (1 * 8))& 0xFF);
        data[16] = (byte) ((address)& 0xFF);

        data[17] = page;
        return data;
    }

    /**
     * Uses the command characteristic for control writes and does not start the handshake, so
     * writeRequestImageUpdate must be called afterwards. A missing service leaves all state
     * unchanged.
     */
    public void setUUID(BluetoothGatt gatt, UUID serviceuuid, UUID cmduuid, UUID datauuid) {
        BluetoothGattService service = gatt.getService(serviceuuid);
        if (service == null) return;
        isUpdate = true;
        cmdCharacteristic = service.getCharacteristic(cmduuid);
        dataCharacteristic = service.getCharacteristic(datauuid);
        controlCharacteristic = cmdCharacteristic;
        this.gatt = gatt;
    }

    /**
     * Sends control writes on the data characteristic too. It starts the handshake one second
     * later on the calling thread's Looper, so it must be called from a thread that has one.
     */
    public void setUUID(BluetoothGatt gatt, BluetoothGattCharacteristic cmdCharacteristic, BluetoothGattCharacteristic dataCharacteristic){
        this.gatt = gatt;
        this.cmdCharacteristic = cmdCharacteristic;
        this.dataCharacteristic = dataCharacteristic;
        controlCharacteristic = dataCharacteristic;
        isUpdate = true;

        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(() -> writeRequestImageUpdate(), 1000);
    }

    /**
     * Handles a reply from the device, with the first byte selecting the type. A 0xF6 grant must
     * be at least 8 bytes long.
     */
    public void parseData(byte[] data) {
        if (data[0] == CMD_GET_MTU) {
            // A reported value below 0x80 selects 20-byte chunks, anything else 128; 0x96 gives
            // 128.
            mtu = ((data[1] & 0xFF) < 0x80) ? 20 : 128;
            Log.d(TAG, "MTU: " + (data[1] & 0xFF));
            return;
        }
        if (data[0] == CMD_GET_SPEED) {
            Log.d(TAG, String.format("speed: %02X %02X", data[1], data[2]));
            return;
        }
        if (data[0] != (byte) 0xF6 && data[0] != (byte) 0xF7) {
            Log.e(TAG, "parse data error");
            return;
        }

        // 0xF7 carries the device's final result: a nonzero second byte means success.
        if (data[0] == (byte) 0xF7) {
            Log.d(TAG, "upate image " + ((data[1] == 0) ? "falied" : "success"));
            if(callback != null) callback.updateEnd((data[1] != 0));
            callback = null;
            return;
        }

        // A zero status in a 0xF6 reply means the device refused. writeFinish(false) still writes
        // 0xF7 and reports failure.
        if (data[1] == 0){
            Log.e(TAG, "Can't not update image");
            writeFinish(false);
            isUpdate = false;
            return;
        }

        // Offset is big-endian in bytes 2 to 5, and buffersize in bytes 6 and 7. Bytes 00 00 01 00
        // and 02 00 give offset 256 and a 512-byte window. The masks keep the sign extension of
        // negative bytes out of the lower bits.
        offset = data[2] << 24;
        offset = offset + ((data[3] << 16) & 0xFF0000);
        offset = offset + ((data[4] << 8) & 0xFF00);
        offset = offset + (data[5] & 0xFF);

        buffersize = (data[6] << 8) & 0xFF00;
        buffersize = buffersize | (data[7] & 0xFF);
        buffersize = (buffersize & 0xFFFF);
        packageoffset = 0;

        Log.d(TAG, String.format("buffer size: %d %02X%02X", buffersize, data[6], data[7]));

        // Marks that the device answered, so the 7-second check posted by setBinData does nothing.
        timeout = false;
        // A zero window counts as failure and the link is dropped.
        if(buffersize == 0){
            if(callback != null) callback.updateEnd(false);
            gatt.disconnect();
            callback = null;
            return;
        }

        writeData();
    }

    /**
     * Until the handshake is done this only advances setParam. After that, file_type 1 sends
     * getParamData and any other type sends writeBinhead.
     */
    public void writeRequestImageUpdate() {
        if(!isSetParam) {
            setParam();
            return;
        }
        byte[] req;
        if(file_type == 1) req = getParamData(0, 0, address);
        else req = writeBinhead();

        Log.d(TAG, "writeRequestImageUpdate");
        if (cmdCharacteristic != null) {
            controlCharacteristic.setValue(req);
            gatt.writeCharacteristic(controlCharacteristic);
        } else {
            Log.e(TAG, "writeRequestImageUpdate");
        }
    }

    /**
     * Layout: 0xF6, file_type, two 0xF0 bytes, two zero bytes, 0x10, data size in 4 big-endian
     * bytes, checksum low 16 bits, address, page. For 1000 bytes, bytes 7 to 10 are 00 00 03 E8.
     */
    private byte[] writeBinhead(){
        Log.d(TAG, "writeBinhead()");
        int size = bit16data.length;
        byte[] data = new byte[18];
        data[0] = (byte) 0xF6;
        data[1] = file_type;
        data[2] = CMD_SET_SPEED;
        data[3] = CMD_SET_SPEED;
        data[4] = 0;
        data[5] = 0;
        data[6] = 0x10;

        data[7] = (byte) ((size >> (3 * 8))& 0xFF);
        data[8] = (byte) ((size >> (2 * 8))& 0xFF);
        data[9] = (byte) ((size >> (1 * 8))& 0xFF);
        data[10] = (byte) ((size)& 0xFF);

        data[11] = (byte) ((checksum >> (1 * 8))& 0xFF);
        data[12] = (byte) ((checksum)& 0xFF);
        data[13] = (byte) ((address >> (3 * 8)) & 0xFF);
        data[14] = (byte) ((address >> (2 * 8)) & 0xFF);
        data[15] = (byte) ((address >> (1 * 8))& 0xFF);
        data[16] = (byte) ((address)& 0xFF);
        data[17] = page;
        return data;
    }

    public void writeData() {
        writeNext();
    }

    /**
     * Sends at most one chunk per call. If the window is used up but data remains, nothing happens
     * until the next 0xF6 grant; once all data is sent the run finishes with success.
     */
    public void writeNext() {
        if (offset < bit16data.length && packageoffset < buffersize ){
            writePackeg();
        } else if (offset >= bit16data.length){
            writeFinish(true);
        }
    }

    /**
     * Writes one 0xF7 byte and reports the result. It also clears callback and context, so
     * setFileType needs setContext again before the next run.
     */
    private void writeFinish(boolean isSuccessful){
        Log.d(TAG, "write data finish");
        byte[] finish = new byte[1];
        finish[0] = (byte) 0xF7;
        controlCharacteristic.setValue(finish);
        gatt.writeCharacteristic(controlCharacteristic);
        isUpdate = false;
        if(callback != null) callback.updateEnd(isSuccessful);
        callback = null;
        context = null;
    }

    /**
     * Chunk size is the rest of the data when that fits in mtu and in the window; else the rest of
     * the window when within one mtu; else mtu. Take 1000 bytes, mtu 128 and a 512-byte window.
     * Offset 896 with 384 window bytes sent gives 104. Offset 448 with packageoffset 448 gives 64.
     * Otherwise the chunk is 128.
     */
    private void writePackeg() {
        byte[] data;
        if (offset + mtu >= bit16data.length && bit16data.length - offset <= buffersize - packageoffset) data = new byte[bit16data.length - offset];
        else if(packageoffset + mtu >= buffersize) data = new byte[buffersize - packageoffset];
        else data = new byte[mtu];

        Log.d(TAG, "write data offset: " + offset + " size: " + data.length);
        System.arraycopy(bit16data, offset, data, 0, data.length);
        dataCharacteristic.setValue(data);
        gatt.writeCharacteristic(dataCharacteristic);

        offset += data.length;
        packageoffset += data.length;

        // Fraction of all data sent: 500 of 1000 bytes reports 0.5.
        if(callback != null) callback.percent((float) offset / (float) bit16data.length);
    }

    public boolean getIsUpdate(){
        return isUpdate;
    }

    /**
     * On link loss, reports failure once and marks the update stopped.
     */
    public void disconnected(){
        isUpdate = false;
        if(callback != null) callback.updateEnd(false);
        callback = null;
    }

    /**
     * Reads the whole stream; one that cannot be read leaves no file. It needs a context set
     * beforehand.
     */
    public void setFileType(byte type, Uri uri){
        // Only isSetParam is cleared. If a handshake already ran, setParam skips straight to the
        // header step.
        isSetParam = false;
        file_type = type;
        try (InputStream picInpuStream = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream fileStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int read;
            while ((read = picInpuStream.read(buf)) > 0) fileStream.write(buf, 0, read);
            bit16data = fileStream.toByteArray();

            checksum = 0;
            // Sum of unsigned byte values: bytes FF and 02 give 0x101.
            for (int i = 0; i< bit16data.length; i++) checksum += (bit16data[i] & 0xFF);
        }catch (Exception e){
            e.printStackTrace();
            bit16data = new byte[0];
            checksum = 0;
        }
        Log.d(TAG, "bin file size: " + bit16data.length);
    }

    /**
     * Starts a new run. All five handshake flags are reset so setParam repeats every step, and
     * sending restarts at offset 0.
     */
    public void setBinData(byte[] data, byte type){
        Log.d(TAG,"setBinData()");
        file_type = type;
        isSetParam = false;
        isUpdate = true;

        isMTU = false;
        isSpeed = false;
        isReadMTU = false;
        isReadSpeed = false;


        bit16data = data;
        checksum = 0;
        offset = 0;
        for (int i = 0; i< bit16data.length; i++) checksum += (bit16data[i] & 0xFF);
        Log.d(TAG, "bin file size: " + bit16data.length);
        Log.d(TAG, "checksum:" + checksum);
        // If no 0xF6 grant arrives within 7 seconds, failure is reported. The reference check on
        // bit16data makes a timer from an earlier call do nothing once newer data has replaced it.
        timeout = true;
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(()->{
            if(!timeout || bit16data != data) return;
            if(callback != null) {
                callback.updateEnd(false);
                callback = null;
            }
           }, 7000);
    }

    private boolean timeout = false;

    private boolean isSetParam = false;
    private boolean isMTU = false;
    private boolean isSpeed = false;
    private boolean isReadMTU = false;
    private boolean isReadSpeed = false;
    /**
     * Target of commands, headers and the 0xF7 end byte; which characteristic it is depends on the
     * setUUID overload used.
     */
    private BluetoothGattCharacteristic controlCharacteristic;


    private int address = 0x40000000;
    public void setAddress(int address){
        this.address = address;
    }

    private void readSpeed(){
        // Set before the write, so this read is tried only once per run even if the write is
        // rejected.
        isReadSpeed = true;
        Log.d(TAG, "readSpeed()");
        byte[] cmd = new byte[1];
        cmd[0] = CMD_GET_SPEED;
        controlCharacteristic.setValue(cmd);
        gatt.writeCharacteristic(controlCharacteristic);
    }

    private void setSpeed(){
        Log.d(TAG, "setSpeed()");
        byte[] cmd = new byte[3];
        cmd[0] = CMD_SET_SPEED;
        cmd[1] = 0x10;
        cmd[2] = 0x20;
        controlCharacteristic.setValue(cmd);
        // The flag follows the write result, so a rejected write is retried on the next setParam
        // tick.
        isSpeed = gatt.writeCharacteristic(controlCharacteristic);
    }

    private void readMTU(){
        isReadMTU = true;
        Log.d(TAG, "readMTU()");
        byte[] cmd = new byte[1];
        cmd[0] = CMD_GET_MTU;
        controlCharacteristic.setValue(cmd);
        gatt.writeCharacteristic(controlCharacteristic);
    }

    private void setMTU(){
        Log.d(TAG, "setMTU()");
        byte[] cmd = new byte[2];
        cmd[0] = CMD_SET_MTU;
        cmd[1] = (byte)0x96;
        controlCharacteristic.setValue(cmd);
        isMTU = gatt.writeCharacteristic(controlCharacteristic);
    }

    /**
     * Main-thread handler that reruns setParam every 500 ms until isSetParam is true.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setParam();
        }
    };

    /**
     * Advances one step per call in fixed order: set speed, read speed, set MTU, read MTU, then
     * the header.
     */
    private void setParam() {
        Log.d(TAG, "setParam()");
        if (!isSpeed) setSpeed();
        else if(!isReadSpeed) readSpeed();
        else if(!isMTU) setMTU();
        else if(!isReadMTU) readMTU();
        else if(!isSetParam){
            isSetParam = true;
            writeRequestImageUpdate();
        }
        // Once the header step has run, isSetParam is true here and the repeat stops.
        if(!isSetParam) handler.postDelayed(runnable, 500);
    }

    public void setIsLock(boolean isLock){
        this.isLock = isLock;
    }
    
    public boolean getIsLock(){
        return this.isLock;
    }
}
