/*
 * Network helpers: one downloads a URL's text as UTF-8, and the other checks for a connected
 * network and warns the user with a toast when there is none.
 */
package com.fenvonex.spainnewspapers.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.fenvonex.spainnewspapers.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class NetworkUtil {
	
	public static String getUrlContent(String strUrlName) throws IOException {
        
        StringBuffer strHtmlContent = new StringBuffer();
        try {
            URL oUrl = new URL(strUrlName);
            URLConnection oUrlConnection = oUrl.openConnection();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(oUrlConnection.getInputStream(), "UTF-8"));
            
            String inputLine;
            try {
                // readLine drops line endings, so the lines are joined with no newlines between
                // them.
                while ((inputLine = in.readLine()) != null) {
                    strHtmlContent.append(inputLine);
                }
            } finally {
                // Closes the stream even when a read fails, before the IOException reaches the
                // caller.
                in.close();
            }
            
        } catch (MalformedURLException e) {
            // A malformed URL fails before any reading, so the method returns an empty string
            // instead of throwing.
            e.printStackTrace();
        }
        return strHtmlContent.toString();
    }
	
	public static boolean isNetworkAvaliable(Context context) {
	    boolean isAvailable = true;
	    ConnectivityManager connMgr = (ConnectivityManager)
	    context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    // No active network gives null, and both that case and an unconnected network count as
	    // unavailable.
	    if (networkInfo == null || !networkInfo.isConnected()) {
	        isAvailable = false;
	        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
	    }
	    return isAvailable;
	}
}
