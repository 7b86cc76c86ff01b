/*
 * Fetches promotion text and a show flag from remote text files, then shows a promotion dialog
 * built from them. pillaurls must run first: it stores the first line of the Spanish and English
 * sources in static fields that alertaaa later puts into the dialog, chosen by device language.
 * The dialog's accept button reads a target address on a background thread and opens it with
 * ACTION_VIEW. When chapar is true, either button can end the host activity.
 */
package com.open.wifi.finder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import open.free.wifi.finder.com.R;

public class PromotionCross extends ListFragment {
	
	/**
	 * These static fields are shared by both methods. line holds the last target address read.
	 */
	static String line;
	static String line2;
	static String line3;
	static String mostrar;
	

	// Reads the Spanish and English promo texts and whether the promo should be shown ("si")
	public static boolean pillaurls(String spanish, String english, String mostrar){

		// permitAll lets the blocking reads below run on the calling thread, which may be the main
		// thread, without StrictMode stopping them.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 

		try { 
			// Each source is read separately. A failure only prints its stack trace and leaves
			// that field at its earlier value, which is null on first use.
			URL url = new URL(spanish);
			BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream())); 

			line3 = r.readLine();
			r.close();

		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}

		try { 
			URL url = new URL(english);
			BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream())); 

			line2 = r.readLine();
			r.close();

		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try { 
			URL url = new URL(mostrar);
			BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream())); 

			// This assigns the parameter, which hides the static field of the same name. If the
			// read fails, the parameter still holds the address passed in, so the method returns
			// false.
			mostrar = r.readLine();
			r.close();

		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if("si".equals(mostrar)){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**
	 * Requires ca to be an Activity whenever chapar is true, because both handlers cast it in
	 * order to finish it.
	 */
	public static void alertaaa(final Context ca,String imagen,final String urltxt,final Boolean chapar){

		AlertDialog.Builder alertadd = new AlertDialog.Builder(ca);
		View view = LayoutInflater.from(ca).inflate(R.layout.alertdialog, null);

		ImageView image = view.findViewById(R.id.imageView);
		// Picasso loads the image asynchronously, so the dialog can appear before the image does.
		Picasso.with(ca)
		.load(imagen)
		.into(image);

		
		String idioma = Locale.getDefault().getLanguage();
		String no;
		String si;
		
		final TextView text = view.findViewById(R.id.textView);
		if(idioma.equals("es")){
			text.setText(line3);
			si = "Si ";
		    no = "No";
		}else{
			text.setText(line2);
			si = "Yes";
		    no ="No";
		}
			

		alertadd.setView(view);
		alertadd.setCancelable(false);
		// The button labeled No is registered as the positive button, and the yes label goes on
		// the negative one.
		alertadd.setPositiveButton(no, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dlg, int sumthin) {
				if(chapar){
					((Activity) ca).finish();}
			}

		});

		alertadd.setNegativeButton(si ,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg , int sumthin) {

						// The read runs on a new thread because it blocks. startActivity and
						// finish are then called from that thread, and only after the address has
						// been read.
						new Thread(new Runnable() {
				public void run() {
					try { 
						URL url = new URL(urltxt);
						BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream())); 

							line = r.readLine();
							r.close();
						
						// parsear como string y cargar en el url
						
						ca.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(line) ));
						if(chapar){
							((Activity) ca).finish();}

					} 
					catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}).start();
	}


		});

alertadd.show();

}



}
