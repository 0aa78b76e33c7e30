/*
 * Starts LocationReportService whenever a broadcast reaches this receiver, after logging a fixed
 * marker; nothing is read from the intent.
 */
package com.norlafen.tdwt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlafen.tdwt.ui.common.service.LocationReportService;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("AlarmReceiver:", "1111");
        // The service is started again on every delivery, so repeated broadcasts go to the same
        // running service rather than creating copies.
        context.startService(new Intent(context, LocationReportService.class));

    }
}
