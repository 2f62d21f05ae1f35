/*
 * Reads incoming SMS broadcasts, rebuilds each part from its PDU, and pulls an OTP out of bodies
 * that start with "Hi": the text between the last "is " and the last period. Each match is sent
 * inside the app through LocalBroadcastManager as action "otp", with the code in the "message"
 * extra.
 */
package com.rendador.makemenotify.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

public class MySMSBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            final Object[] pdusObj = (Object[]) bundle.get("pdus");
            SmsMessage[] message=new SmsMessage[pdusObj.length];
            for (int i = 0; i < message.length; i++) {
                message[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                String sms=message[i].getMessageBody();
                // Example: "Hi, your code is 1234." has its last "is" at 14 and its last period at
                // 21; 14 + 3 = 17 is at most 21, so the text from 17 up to 21, "1234", is taken.
                if (sms.startsWith("Hi") && sms.contains("is") && sms.lastIndexOf("is") + 3 <= sms.lastIndexOf("."))
                {
                    // OTP sits between "is " and the last period
                    int end=sms.lastIndexOf(".");
                    String otp=sms.substring(sms.lastIndexOf("is")+3,end);
                    message[i].getOriginatingAddress();
                    final Intent mIntent = new Intent("otp");
                    mIntent.putExtra("message", otp);
                    // Send broadcast
                    LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
                }
            }
        }
    }
}
