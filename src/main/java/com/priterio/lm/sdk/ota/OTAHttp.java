/*
 * Finds and fetches a newer firmware image for the connected device and hands its bytes to a
 * BaseOTA. getOTAFiles downloads an encrypted listing on a worker thread and decrypts it line by
 * line into entries with version, filename and checksum. It then adds two images bundled in app
 * assets and calls chkOTA. chkOTA picks a newer image matching the device and stores its name and
 * checksum, which downloadOTA uses to read the image from assets or the server and verify it.
 * Results go to the callbacks, which must be set before either network method runs.
 */
package com.priterio.lm.sdk.ota;

import android.content.Context;
import android.util.Log;

import com.priterio.lm.sdk.ble.BLEManager;
import com.priterio.lm.sdk.interfaces.AliyunCallbacks;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class OTAHttp {

    private BaseOTA ota;

    private Context context;

    private String otaFile;

    private String otaVersionURL = "http://ota.example:8000/ota/ota.html";

    private String otaBinURL = "http://ota.example:8000/ota/otabin/";

    AliyunCallbacks callbacks;

    /**
     * Each entry maps "version", "filename" and "checksum"; entries are appended on every
     * getOTAFiles call.
     */
    ArrayList<HashMap<String, String>> otaList = new ArrayList<>();

    /**
     * Expected byte sum for the chosen image, set by chkOTA and consumed by downloadOTA; 0 means
     * no sum check, only a minimum length.
     */
    private long checksum = 0;
    private static final String key = "YOUR_AES_KEY_16B";

    public OTAHttp(Context context, BaseOTA ota){
        this.ota = ota;
        this.context =  context;
    }

    /**
     * Opens a GET request with a 100 s connect timeout, a 600 s read timeout and no caching; the
     * caller closes the returned stream.
     */
    private InputStream requestURL(String otaStr) throws IOException {
        URL url = new URL(otaStr);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(false);
        urlConnection.setConnectTimeout(100000);
        urlConnection.setReadTimeout(600000);
        urlConnection.setUseCaches(false);
        urlConnection.connect();
        return urlConnection.getInputStream();
    }

    public void setOTAURL(String otaVersionURL, String otaBinURL){
        this.otaVersionURL = otaVersionURL;
        this.otaBinURL = otaBinURL;
    }

    public void setCallback(AliyunCallbacks callbacks){
        this.callbacks = callbacks;
    }

    public void getOTAFiles(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    final InputStream inputStream = requestURL(otaVersionURL);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    StringBuffer stringBuffer = new StringBuffer();
                    while ((line = bufferedReader.readLine())!=null){
                        stringBuffer.append(line+"\n");
                    }
                    // trim removes the final newline appended in the loop, so the split yields no
                    // empty last line.
                    String[] contents = stringBuffer.toString().trim().split("\n");
                    for (int i = 0; i < contents.length; i++) {
                        String content = AES.Decrypt(contents[i],key);
                        // Lines whose decryption returns null are skipped. The version is the 11
                        // characters before ".bin". For example, "5120_AB.12.00.01.bin" gives
                        // version "AB.12.00.01", checksum "5120" and filename "AB.12.00.01.bin".
                        // Without an underscore, indexOf gives -1, so the whole line becomes the
                        // filename and the checksum is "0".
                        if (content != null && content.length() > 14 && content.endsWith(".bin")) {
                            String version = content.substring(content.length() - 15, content.length() - 4);
                            HashMap<String, String> item = new HashMap<>();
                            int index = content.indexOf("_");
                            if(index!=-1)
                                item.put("checksum", content.substring(0, index));
                            else
                                item.put("checksum", "0");
                            item.put("version",version);
                            item.put("filename",content.substring(index+1));
                            otaList.add(item);
                        }
                    }

                    // Bundled entries carry checksum "0", so downloadOTA accepts them on length
                    // alone, and their names send the read to the assets folder.
                    HashMap<String, String> bundled = new HashMap<>();
                    bundled.put("version","74.7A.00.EF");
                    bundled.put("filename","747A00EF.bin");
                    bundled.put("checksum","0");
                    otaList.add(bundled);

                    bundled = new HashMap<>();
                    bundled.put("version","74.7A.00.EE");
                    bundled.put("filename","747A00EE.bin");
                    bundled.put("checksum","0");
                    otaList.add(bundled);

                    // chkOTA reports through the callback itself; any exception thrown here,
                    // including from chkOTA, reports false instead.
                    chkOTA();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    callbacks.doOTAChecked(false);
                }
            }
        };
        thread.start();

    }

    public void downloadOTA(){
        Thread thread = new Thread() {
            @Override
            public void run() {
                InputStream inputStream = null;
                if(otaFile==null){
                    callbacks.doOTADownloaded(false);
                }
                else{
                    try {
                        // These names must match the two bundled entries exactly.
                        if(otaFile.equals("747A00EF.bin") || otaFile.equals("747A00EE.bin")){
                            inputStream = context.getAssets().open("ota/"+otaFile);
                        }
                        else{
                            // The server file name joins the decimal checksum and the filename
                            // with an underscore, mirroring the listing line.
                            inputStream = requestURL(otaBinURL+checksum+"_"+otaFile);
                        }
                        // Cleared before reading, so a later download without a new chkOTA runs
                        // without a sum check.
                        long expectedChecksum = checksum;
                        checksum = 0;
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        int read = 0;
                        byte buf[] = new byte[1024];

                        while ((read = inputStream.read(buf, 0, 1024)) > 0) {
                            byteArrayOutputStream.write(buf, 0, read);
                        }
                        byte[] bytes = byteArrayOutputStream.toByteArray();
                        // Sums unsigned byte values; for example, bytes 01 FF add up to 256. The
                        // image reaches ota only when the sum matches.
                        if(expectedChecksum!=0){
                            Long bytesChecksum = 0L;
                            for(int i=0;i<bytes.length;i++){
                                bytesChecksum = bytesChecksum + (bytes[i] & 0xff);
                            }
                            if(bytesChecksum != expectedChecksum){
                                Log.e("OTA","checksum error");
                                callbacks.doOTADownloaded(false);
                            }
                            else{
                                ota.setFile(bytes);
                                callbacks.doOTADownloaded(true);
                            }
                        }
                        else if(bytes.length>10){
                            ota.setFile(bytes);
                            callbacks.doOTADownloaded(true);
                        }
                        else{
                            callbacks.doOTADownloaded(false);
                        }
                        inputStream.close();
                    } catch (Exception e) {
                        callbacks.doOTADownloaded(false);
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * BLEManager.mVersion must have four dot-separated fields. Fields 0 and 3 must match an
     * entry's case-insensitively, and field 1, parsed as hex, must be strictly lower than the
     * entry's. The first match in list order wins, so server entries come before bundled ones. For
     * example, device "AB.10.00.01" takes entry "AB.12.00.01" because 0x10 < 0x12.
     */
    public boolean chkOTA(){
        String[] verions = BLEManager.mVersion.split("\\.");
        if(verions.length!=4){
            callbacks.doOTAChecked(false);
            return false;
        }
        String type = verions[0];
        String pcb = verions[3];
        int version = Integer.parseInt(verions[1],16);
        if(otaList!=null){
            if(otaList.size()!=0){
                for(int i=0;i<otaList.size();i++){
                    String[] otaVer = otaList.get(i).get("version").split("\\.");
                    if(otaVer.length!=4){
                        continue;
                    }
                    String otaType = otaVer[0];
                    String otaPCB = otaVer[3];
                    int otaVersion = Integer.parseInt(otaVer[1],16);
                    if(type.equalsIgnoreCase(otaType) && pcb.equalsIgnoreCase(otaPCB)){
                        if(version<otaVersion){
                            otaFile = otaList.get(i).get("filename");
                            // Parsed as a decimal int; a non-numeric value throws out of chkOTA.
                            checksum = Integer.parseInt(otaList.get(i).get("checksum"));
                            callbacks.doOTAChecked(true);
                            return true;
                        }
                    }
                }
                // No entry qualified, so it reports false and falls through to return false.
                callbacks.doOTAChecked(false);
            }
            else{
                callbacks.doOTAChecked(false);
                return false;
            }
        }
        else{
            callbacks.doOTAChecked(false);
            return false;
        }
        return false;
    }
}
