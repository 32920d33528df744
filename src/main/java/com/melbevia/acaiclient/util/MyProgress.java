/*
 * Builds, without showing, a spinner progress dialog with a fixed title and icon and the given
 * message; the caller shows and dismisses it, and Back cancels it but an outside touch does not.
 */
package com.melbevia.acaiclient.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.melbevia.acaiclient.R;

public class MyProgress {
	public static ProgressDialog getProgress(Context context,String message){
		ProgressDialog m_pDialog=new ProgressDialog(context);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setTitle("提示");
        m_pDialog.setMessage(message);
        m_pDialog.setIcon(R.drawable.icon1h);
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(true);
        m_pDialog.setCanceledOnTouchOutside(false);
        return m_pDialog;
	}
}
