/*
 * Handles the system's download-finished broadcast. If the broadcast's download id matches the id
 * saved under "downloadid" in the "xieyi" preferences, it records the download-complete state and
 * opens the file with a package-installer view intent. If starting that activity throws, it shows
 * an error toast, removes the download and resets the saved version code, id and state.
 */
package com.velberia.email.statistics;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.velberia.email.R;

public class DownloadCompleteReceiver extends BroadcastReceiver {  
	
    @Override
    public void onReceive(Context context, Intent intent) {  
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);  
        // -1 is the default given to getLongExtra, so a broadcast with no download id is ignored.
        if (id != -1) {  
        	SharedPreferences settings = context.getSharedPreferences("xieyi", Context.MODE_PRIVATE);
           long myDwonloadID = settings.getLong("downloadid", 0);  
              if(myDwonloadID != -1 && myDwonloadID == id) {
        	   Intent install = new Intent(Intent.ACTION_VIEW);
    	       DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    	       Uri downloadFileUri = dm.getUriForDownloadedFile(id);
    	       install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
    	       install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	       try {
    	    	   // The state is committed before the activity starts, so when startActivity
    	    	   // throws, the catch block overwrites it with INITIAL.
    	    	   settings.edit().putInt("state", KingsoftUpgrade.State.DOWNLOADCOMPLETE.getValue()).commit();
    	           context.startActivity(install); 
    	       } catch(Exception e) {
    	    	   Toast.makeText(context, R.string.error_apk_file, Toast.LENGTH_LONG).show();
    	      		// Zeroing the saved id means a later broadcast for this same download no
    	      		// longer passes the id check.
    	      		dm.remove(myDwonloadID);
    	      		SharedPreferences.Editor editor = settings.edit();
    	    		editor.putInt("versionCode", 0); 
    	    		editor.putLong("downloadid", 0); 
    	    		editor.putInt("state", KingsoftUpgrade.State.INITIAL.getValue());
    	    	    editor.commit();
    	       }
              }
        } 
    }  
}
