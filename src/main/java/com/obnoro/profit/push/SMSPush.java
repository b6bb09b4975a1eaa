/*
 * Receives incoming SMS broadcasts and, while the "sms" switch in UserData is on, relays sender
 * and text in one broadcast limited to this app. getSMSName turns the sender number into a contact
 * name where it can. When the broadcast has no extras, a broadcast is still sent, with sms_context
 * false and no text.
 */
package com.obnoro.profit.push;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import com.obnoro.profit.ProfitApp;
import com.obnoro.profit.data.UserData;

public class SMSPush extends BroadcastReceiver {

    public static final String TAG = SMSPush.class.getSimpleName();
    public static final boolean DEBUG = true;

    public SMSPush() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (DEBUG) Log.i(TAG, "onReceive() - " + action);

        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {

            if (!UserData.getInstance().getBool("sms", false)) return;

            Intent smsNotify = new Intent("com.profit.sms");
            smsNotify.setPackage(context.getPackageName());

            String name = "";
            String message = "";

            SmsMessage[] msgs = null;
            Bundle bundle = intent.getExtras();

            if (bundle == null) {
                smsNotify.putExtra("sms_context", false);
                if (DEBUG) Log.i(TAG, "bundle == null");
            } else {
                // sms_context tells receivers whether push_sms_context is present.
                smsNotify.putExtra("sms_context", true);
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdusObj.length];

                if (DEBUG) Log.i(TAG, "pdus.length = " + pdusObj.length);

                // A long SMS arrives as several PDUs. Each part's text is appended, so the whole
                // text is sent: parts "Hi " and "there" from Bob give "Bob: Hi there".
                for (int i = 0; i < pdusObj.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    message += msgs[i].getMessageBody();
                    // The name and the extra are rewritten for every part. The value left after
                    // the loop uses the last part's sender and the joined text of all parts.
                    name = getSMSName(msgs[i].getOriginatingAddress());
                    smsNotify.putExtra("push_sms_context", name + ": " + message);
                }
            }
            context.sendBroadcast(smsNotify);
        }
    }

    /**
     * Looks up the contact display name for a phone number. It returns the number unchanged when
     * READ_CONTACTS is not granted, when no contact matches, or when the lookup throws.
     */
    public static String getSMSName(String number) {
        String contactName = number;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));

        Cursor cursor = null;
        try {
            if (ProfitApp.app.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return contactName;
            }

            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
            cursor = ProfitApp.app.getContentResolver().query(uri, projection, null, null, null);

            // Only the first matching row's name is used.
            if (cursor != null && cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally closes the cursor on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactName;
    }

}
