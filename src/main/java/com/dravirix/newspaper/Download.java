/*
 * Saves a film as an MP4 through the system DownloadManager, toasts when a download finishes and
 * shows a plain OK dialog. The receiver is one static instance shared by every caller, so
 * regReceiver and unregReceiver must be paired on the same context; unregistering a receiver that
 * is not registered makes Context.unregisterReceiver throw IllegalArgumentException.
 */
package com.dravirix.newspaper;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

public class Download {

    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "Загрузка завершена", Toast.LENGTH_SHORT).show();
        }
    };

    public static void downFilm(Context context, String url, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The title is also the file name, so a film named "Летний дождь" is saved as
        // Download/Летний дождь.mp4.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".mp4");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is not kept, so completion is noticed only through the
        // receiver.
        manager.enqueue(request);
    }

    public static void regReceiver(Context context) {
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static void unregReceiver(Context context) {
        context.unregisterReceiver(receiver);
    }

    public static void showDialog(String title, String message, Context context) {
        // A null listener on the OK button just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
