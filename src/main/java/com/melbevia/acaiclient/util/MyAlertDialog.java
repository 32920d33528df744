/*
 * Shows a one-button notice built from the alertdialog_singl_bt layout, with a fixed title and the
 * given message; the button cancels the dialog, and the second overload can also finish the
 * activity.
 */
package com.melbevia.acaiclient.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melbevia.acaiclient.R;

public class MyAlertDialog {
	  public static void createDialogShow(Activity ac,String msg){
		  // With a null activity nothing is shown.
		  if(ac!=null)
		  {
			  final AlertDialog dialog = new AlertDialog.Builder(ac).create();
		      // Back closes the dialog, but a touch outside it does not.
		      dialog.setCancelable(true);
		      dialog.setCanceledOnTouchOutside(false);
		      // The dialog is shown before its window content is replaced, because AlertDialog
		      // builds its own content when first shown and would overwrite a layout set earlier.
		      dialog.show();
		      Window window = dialog.getWindow();
		      window.setContentView(R.layout.alertdialog_singl_bt);
		      TextView alertDialogSinBt_title=(TextView) window.findViewById(R.id.alertDialogSinBt_title);
		      TextView alertDialogSinBt_msg=(TextView) window.findViewById(R.id.alertDialogSinBt_msg);
		      alertDialogSinBt_title.setText("温馨提示");
		      alertDialogSinBt_msg.setText(msg);
		      TextView alertDialogSinBt_sumbit=(TextView) window.findViewById(R.id.alertDialogSinBt_sumbit);
		      alertDialogSinBt_sumbit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
		     
		  }
	   }
	  
		  public static void createDialogShow(final Activity ac,String msg,final boolean flag){
			  if(ac!=null)
			  {
				  final AlertDialog dialog = new AlertDialog.Builder(ac).create();
			      // Not cancelable, so the button is the only way to close it, and Back cannot
			      // skip the finish step below.
			      dialog.setCancelable(false);
			      dialog.show();
			      Window window = dialog.getWindow();
			      window.setContentView(R.layout.alertdialog_singl_bt);
			      TextView alertDialogSinBt_title=(TextView) window.findViewById(R.id.alertDialogSinBt_title);
			      TextView alertDialogSinBt_msg=(TextView) window.findViewById(R.id.alertDialogSinBt_msg);
			      alertDialogSinBt_title.setText("温馨提示");
			      alertDialogSinBt_msg.setText(msg);
			      TextView alertDialogSinBt_sumbit=(TextView) window.findViewById(R.id.alertDialogSinBt_sumbit);
			      alertDialogSinBt_sumbit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
						// With flag true the calling activity is closed right after the dialog.
						if(flag){
							ac.finish();
						}
						
					}
				});
			     
			  }
		   }

}
