/*
 * Lists nearby WiFi networks from WifiManager scan results in a ListView, with ad and rating
 * prompts around it. onCreate turns WiFi on if needed, registers WifiReceiver for scan-result
 * broadcasts, starts a scan and fills arrayList from the results WifiManager already holds.
 * WifiReceiver and the refresh menu item later rebuild that same list in place and call
 * notifyDataSetChanged on the shared adapter. Each row is a map of strings: network name, security
 * label, raw signal level, bar icon id, lock icon id and an entry picked at random from claves.
 * The rating answer is kept in activity preferences, and back navigation goes through
 * PromotionCross when its remote flag is on.
 */
package com.open.wifi.finder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import open.free.wifi.finder.com.R;

public class MainActivity extends ActionBarActivity implements View.OnClickListener {

	final Context context = this;
	
	WifiManager wifi;          
    /**
     * Backing list for adapter. Every rebuild clears and refills this same instance, because the
     * adapter keeps a reference to it and only notifyDataSetChanged refreshes the view.
     */
    ArrayList<HashMap<String, String>> arrayList;
    /**
     * Latest results taken from WifiManager. The refresh menu item reuses this list as it is and
     * does not read new results.
     */
    List<ScanResult> wifiList;
    SimpleAdapter adapter;
    InterstitialAd mInterstitialAd;
    String ssidd;
    AlertDialog alert;
    WifiReceiver receiverWifi;
    
    private StartAppAd startAppAd = new StartAppAd(this); 
    
    /**
     * Set to 1 once the user accepts the rating prompt, and loaded from key MEM2. Any other value
     * lets the prompt show.
     */
    int state = 0;
    
    String url1 = "http://cross.example/espanish2.txt";
	String url2 = "http://cross.example/ingles2.txt";
	String url3 = "http://cross.example/mostrar2.txt";
	String url4 = "http://cross.example/url2.txt";
	String imagen = "http://cross.example/2.jpg";
	
	/**
	 * Evaluated when the activity object is constructed, before onCreate, so the three remote
	 * reads in PromotionCross.pillaurls run on the thread creating the activity. It is true only
	 * if the third source's first line is si.
	 */
	boolean showPromotion = PromotionCross.pillaurls(url1, url2, url3);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//StartApp Onstart
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		
		//Content View
		setContentView(R.layout.activity_main);
		
		//List View
        ListView ListaWifi = (ListView) findViewById(R.id.lvWifi);
        
        //array
        arrayList = new ArrayList<HashMap<String,String>>();
        wifiList = new ArrayList<ScanResult>();
        
        //Interstitial Ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        // Loading a new interstitial each time one closes keeps one ready for the isLoaded checks
        // in the dialog buttons and menu handlers.
        mInterstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            requestNewInterstitial();	
            
          }
        });
 
        requestNewInterstitial();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
	
		// Rate Me!	
	state = 0;
		// Overwrites state with the saved MEM2 value, or 0 if none was saved. That value decides
		// below whether the rating dialog appears.
		LoadPreferences();
   
		
		final AlertDialog.Builder builder =  new AlertDialog.Builder(this);
	       builder.setMessage("Help Me. Give us 5 Stars")
	            .setCancelable(false)
	            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                	// Saving 1 under MEM2 makes LoadPreferences return 1 on later launches, so
	                	// the dialog is skipped.
	                	state=1;
	                	SavePreferences("MEM2", state); 
	                	dialog.cancel();
	                	 if (mInterstitialAd.isLoaded()) {
	     		            mInterstitialAd.show();
	     		        }
	                	// The market: scheme opens the store listing for this package id.
	                	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=open.free.wifi.finder.com"));
	                    startActivity(i);
	                }
	            })
	            .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                     dialog.cancel();
	                     if (mInterstitialAd.isLoaded()) {
	     		            mInterstitialAd.show();
	     		        }
	                }
	            });
	        alert = builder.create();
	
	if (state != 1){
	alert.show();
	}
	
	//Main Code
	wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE); 
	            		
	            		// setWifiEnabled asks for the radio to be turned on before scanning. The
	            		// Toast only informs the user.
	            		if(!wifi.isWifiEnabled())
	            		{
	            			Toast.makeText(getApplicationContext(), "Enabling WiFi...",Toast.LENGTH_LONG).show();
	            			wifi.setWifiEnabled(true);
	            		}
	            		receiverWifi = new WifiReceiver();
	            		// Registered here and unregistered in onDestroy. The receiver rebuilds the
	            		// rows each time a scan finishes.
	            		registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	            		arrayList.clear();
	            		// startScan only requests a scan, and fresh results arrive later through
	            		// WifiReceiver. The loop below therefore uses whatever results WifiManager
	            		// holds now, which may be none on a first run.
	            		wifi.startScan();
	            		Toast.makeText(getApplicationContext(), "Scanning...",Toast.LENGTH_SHORT).show();
	            		
	            		// val carries the security label from the classification to the lock icon
	            		// choice within one iteration.
	            		String val = "";
	            		
	       		     // list of SSIDs
	                wifiList = wifi.getScanResults();
	            	for (int i = 0; i < wifiList.size(); i++) {
	            		
	            		int Level = wifiList.get(i).level;
	            		
	            		// calculateSignalLevel maps the dBm level onto buckets 0 to 39, and
	            		// multiplying by 2.5 with the int cast gives 0 to 97. For example, bucket
	            		// 31 gives 77.5, which is cast to 77.
	            		int percent = (int)(WifiManager.calculateSignalLevel(Level,40)*2.5);
	            		String image = "";
	            		
	                     Integer img3 = R.drawable.wifi_3;
	                     Integer img2 = R.drawable.wifi_2;
	                     Integer img1 = R.drawable.wifi_1;
	                     Integer img0 = R.drawable.wifi_0;     
	                     Integer open = R.drawable.open;
	                     Integer close = R.drawable.close;
	            		
	                     
	                   //IMAGE
	            		if(percent != 0 && percent >= 25){
	            			if(percent != 25 && percent >= 50){
	            				if(percent!= 50 && percent >= 75){
	            					if(percent==75 || percent<101){
	            						image=Integer.toString(img3);
	            			}}else{
	            				image=Integer.toString(img2);
	            			}
	            			
	            		}else{
	            			image=Integer.toString(img1);
	            		}}else{
	            			image=Integer.toString(img0);
	            		}     		
	            		
	            		HashMap<String, String> item = new HashMap<String, String>();
	                     item.put("SSID", wifiList.get(i).SSID);
	                     ssidd=wifiList.get(i).SSID;
	                     // speed holds the raw level in dBm, not the percentage.
	                     item.put("speed", Integer.toString(Level));
	                    
	                     // Drawable ids are stored as decimal strings because SimpleAdapter binds
	                     // String values and parses them back to a resource id for an ImageView.
	                     item.put("image", image);
	                     
	                     Random rand = new Random();
	                     // Picks a uniformly random index into claves, so the same network can
	                     // show a different entry on each rebuild.
	                     String clave = claves[rand.nextInt(claves.length)];
	                     item.put("clave", clave);
	                     
	      // Order matters: WEP is tested first, then WPA without WPA2, then both, then EAP. A
	      // capabilities string that matches none of these is labeled OPEN. The label is stored
	      // under the key BSSID, which the row layout shows in textView5.
	      if(wifiList.get(i).capabilities.contains("WEP")) {
					     
	    	  item.put("BSSID", "WEP");
	    	  val = "WEP";
	    	  
		      }else if(wifiList.get(i).capabilities.contains("WPA") && !wifiList.get(i).capabilities.contains("WPA2")) {
				     
	    	  item.put("BSSID", "WPA");
	    	  val = "WPA";
	    	  
		      }else if(wifiList.get(i).capabilities.contains("WPA") && wifiList.get(i).capabilities.contains("WPA2")) {
				     
	    	  item.put("BSSID", "WPA/WPA2");
	    	  val = "WPA/WPA2";
	    	  
		      } else if(wifiList.get(i).capabilities.contains("EAP")){
		    	  item.put("BSSID", "EAP");
		    	  val = "EAP";
		      }
			     else{
				     
				   item.put("BSSID","OPEN");
				   val="OPEN";
				   
			      }
	                     
	       // == compares references here. It matches because val is only ever assigned from string
	       // literals, which Java interns. Every label other than OPEN gets the closed lock icon.
	       if(val == "OPEN"){
		    	  item.put("candado", Integer.toString(open)); 
		      }else if(val == "WEP"){
		    	  item.put("candado", Integer.toString(close));
		      }else if(val == "WPA"){
		    	  item.put("candado", Integer.toString(close));
		      }else if(val == "WPA/WPA2"){
		    	  item.put("candado", Integer.toString(close));}
		    		  else if(val == "EAP"){
		    	  item.put("candado", Integer.toString(close));
		      
		      }
	                     
	                     arrayList.add(item);
	            	}
	            	  
	            	String[] from = {"SSID","BSSID","speed","image","candado","clave"};
	            	   // Keys and view ids pair by position: SSID, the label, the level, the bar
	            	   // icon and the lock icon go to textView1, textView5, textView3, imageView1
	            	   // and imageView2.
	            	   adapter = new SimpleAdapter(this,arrayList,R.layout.grid_item2,from,new int[]{R.id.textView1,R.id.textView5,R.id.textView3,R.id.imageView1,R.id.imageView2});
	                     ListaWifi.setAdapter(adapter);
	                     ListaWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                    	 
	                         @SuppressLint("NewApi") @Override
	                         public void onItemClick(AdapterView<?> a, View v, int i, long l) {
	                        	 // Clicking any row shows a StartApp ad, queues the next one and
	                        	 // opens the system WiFi settings. The clicked position is not
	                        	 // used.
	                        	 startAppAd.showAd();
	                        	 startAppAd.loadAd();
	                     		
	                     		 Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
	                     		 startActivity(intent);
	                     }});
	
	}


/**
 * Reads MEM2 from this activity's private preferences into state, defaulting to 0.
 */
private void LoadPreferences()
{

// Restore preferences
    SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
state = settings.getInt("MEM2", 0);
}

/**
 * Writes one int under key into the same per-activity preferences that LoadPreferences reads.
 * commit writes synchronously, and its boolean result is ignored.
 */
private void SavePreferences(String key, Integer value)
{

SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
SharedPreferences.Editor editor = settings.edit();
editor.putInt(key, value);
// Commit the edits!
editor.commit();
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
	
    switch (item.getItemId()) {
        // Shows ads around opening the info screen. The interstitial check runs after
        // startActivity has been called.
        case R.id.info:
        	startAppAd.showAd();
       	 startAppAd.loadAd();
        	Intent i = new Intent(this, info.class);
        	startActivity(i);
        	 if (mInterstitialAd.isLoaded()) {
		            mInterstitialAd.show();
		        }
            return true;
        // The settings item acts as a refresh. It requests a new scan, then rebuilds the rows from
        // the wifiList already held, so new networks appear only once WifiReceiver handles the
        // scan result.
        case R.id.settings:
        	if (mInterstitialAd.isLoaded()) {
	            mInterstitialAd.show();
	        }
        	 arrayList.clear();
             wifi.startScan();
             Toast.makeText(getApplicationContext(), "Refreshing...",Toast.LENGTH_SHORT).show();
             
             
             // Builds each row the same way as onCreate, with the same icon thresholds and
             // security labels.
             for (int i1 = 0; i1 < wifiList.size(); i1++) {
	            		
	            		int Level = wifiList.get(i1).level;
	            		
	            		int percent = (int)(WifiManager.calculateSignalLevel(Level,40)*2.5);
	            		String image = "";
	            		
	                     Integer img3 = R.drawable.wifi_3;
	                     Integer img2 = R.drawable.wifi_2;
	                     Integer img1 = R.drawable.wifi_1;
	                     Integer img0 = R.drawable.wifi_0;     
	                     Integer open = R.drawable.open;
	                     Integer close = R.drawable.close;
	            		
	                     
	                   //IMAGE
	            		if(percent != 0 && percent >= 25){
	            			if(percent != 25 && percent >= 50){
	            				if(percent!= 50 && percent >= 75){
	            					if(percent==75 || percent<101){
	            						image=Integer.toString(img3);
	            			}}else{
	            				image=Integer.toString(img2);
	            			}
	            			
	            		}else{
	            			image=Integer.toString(img1);
	            		}}else{
	            			image=Integer.toString(img0);
	            		}     		
	            		
	            		HashMap<String, String> item2 = new HashMap<String, String>();
	                     item2.put("SSID", wifiList.get(i1).SSID);
	                     
	                     item2.put("speed", Integer.toString(Level));
	                    
	                     item2.put("image", image);
	                     
	                     String val = "";
	                     
	                     
			      if(wifiList.get(i1).capabilities.contains("WEP")) {
					     
			    	  item2.put("BSSID", "WEP");
			    	  val = "WEP";
			    	  
				      }else if(wifiList.get(i1).capabilities.contains("WPA") && !wifiList.get(i1).capabilities.contains("WPA2")) {
						     
			    	  item2.put("BSSID", "WPA");
			    	  val = "WPA";
			    	  
				      }else if(wifiList.get(i1).capabilities.contains("WPA") && wifiList.get(i1).capabilities.contains("WPA2")) {
						     
			    	  item2.put("BSSID", "WPA/WPA2");
			    	  val = "WPA/WPA2";
			    	  
				      } else if(wifiList.get(i1).capabilities.contains("EAP")){
				    	  item2.put("BSSID", "EAP");
				    	  val = "EAP";
				      }
					     else{
						     
						   item2.put("BSSID","OPEN");
						   val="OPEN";
						   
					      }
			                     
			       if(val == "OPEN"){
				    	  item2.put("candado", Integer.toString(open)); 
				      }else if(val == "WEP"){
				    	  item2.put("candado", Integer.toString(close));
				      }else if(val == "WPA"){
				    	  item2.put("candado", Integer.toString(close));
				      }else if(val == "WPA/WPA2"){
				    	  item2.put("candado", Integer.toString(close));}
				    		  else if(val == "EAP"){
				    	  item2.put("candado", Integer.toString(close));
				      
				      }
			       
	                     Random rand = new Random();
	                     int whichPassword = rand.nextInt(claves.length);
	                     String clave = claves[whichPassword];
	                     item2.put("clave", clave);
	                     
	                     arrayList.add(item2);
	            	
             }
             // Needed because arrayList was changed in place and the adapter holds that same list.
             adapter.notifyDataSetChanged();
            
            return true;
        default:
            return super.onOptionsItemSelected(item);
    }
}

@Override
public void onResume() {
	super.onResume();
	// Forwards the resume event to the StartApp ad object.
	startAppAd.onResume();
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Pairs with the registerReceiver call in onCreate.
	unregisterReceiver(receiverWifi);
}

/**
 * Builds a request marked for a test device and starts loading it into mInterstitialAd. isLoaded
 * turns true only after that load completes.
 */
private void requestNewInterstitial() {
	  AdRequest adRequest = new AdRequest.Builder()
	      .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
	      .build();

	  mInterstitialAd.loadAd(adRequest);
	}
@Override
public void onClick(View arg0) {
	
}

//WIFI RECEIVER
class WifiReceiver extends BroadcastReceiver {
   /**
    * Runs on each scan-results broadcast. It reads the new results, clears and refills arrayList,
    * then notifies the adapter. The ternaries give the same icons as onCreate: percent under 25 is
    * wifi_0, under 50 is wifi_1, under 75 is wifi_2, and otherwise wifi_3.
    */
   public void onReceive(Context c, Intent intent) {
       wifiList = wifi.getScanResults();
       arrayList.clear();
       for (ScanResult result : wifiList) {
    	   int percent = (int)(WifiManager.calculateSignalLevel(result.level,40)*2.5);
    	   String cap = result.capabilities;
    	   // WPA2 is tested before WPA because any string containing WPA2 also contains WPA. A
    	   // WPA2 network is therefore labeled WPA/WPA2, the same result onCreate gives.
    	   String val = cap.contains("WEP") ? "WEP" : cap.contains("WPA2") ? "WPA/WPA2" : cap.contains("WPA") ? "WPA" : cap.contains("EAP") ? "EAP" : "OPEN";
    	   HashMap<String, String> item = new HashMap<String, String>();
    	   item.put("SSID", result.SSID);
    	   item.put("speed", Integer.toString(result.level));
    	   item.put("image", Integer.toString(percent < 25 ? R.drawable.wifi_0 : percent < 50 ? R.drawable.wifi_1 : percent < 75 ? R.drawable.wifi_2 : R.drawable.wifi_3));
    	   item.put("BSSID", val);
    	   item.put("candado", Integer.toString(val.equals("OPEN") ? R.drawable.open : R.drawable.close));
    	   item.put("clave", claves[new Random().nextInt(claves.length)]);
    	   arrayList.add(item);
       }
       adapter.notifyDataSetChanged();
   }
}

// WIFI KEYS
String[] claves = {"3321424A8C255F09930C","34B7A22968C3ED227AA0","84358918351AC","123DBA8435AEFFAB","KJAPOICASAS","PASSWORD241AB","ADJIFPOE513251PA","AD21359ADFJKAH01",
"12345OPU1ADFOIO2134","FDAPI01234ADJFA","A5321JKHDIOAAAFD","21UH0153I981HAD","1351326512","12359987612092","ADSFDASDFAA","1JIOH51IHA",
"NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE",	"NOT AVAILABLE", "NOT AVAILABLE","NOT AVAILABLE",
"NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE","NOT AVAILABLE","NOT AVAILABLE","NOT AVAILABLE", "NOT AVAILABLE","NOT AVAILABLE",
"NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLEE", "NOT AVAILABLE","NOT AVAILABLE","NOT AVAILABLE","NOT AVAILABLE", "NOT AVAILABLE","NOT AVAILABLE",
"NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE","NOT AVAILABLE","NOT AVAILABLE","NOT AVAILABLE", "NOT AVAILABLE","NOT AVAILABLE",
 "NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE","NOT AVAILABLE","NOT AVAILABLE","NOT AVAILABLE", "NOT AVAILABLE","NOT AVAILABLE",
 "NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE", "NOT AVAILABLE",
 "DGASADFSDQWS","17451341634243","DASFFBBQWEVG1","4362GFVVB432SAAD","2346GSDFG134TAS","32GDSHWDFH24254Y","GWFSDDFG225U7W",
"FASFJ432457SSA","BFGW45Y727572","FGSFH235472548REGR","752354872452","FDHNNYRMI542","hpsauidpuu12435","sjgf012345lka8","a132naoiud01",
"dfauhy0178235gdoa","dfp8105hdap","fadsf0981235hap","df43tyqeyassgd","wqef3234yuas","dfg1q3y34asfdgh","jioeu1235","061325870haoia","235hsadpio1395ja","3h39ag0qjh74kpq",
"f0u1983jd","u81jp1ahad8gy","dafu01jagad","dgqwgdahsd1436sd","dh2543sfhsg21","fdjwrtujzfhf"};

/**
 * When the remote flag is on, back opens the promotion dialog instead of the normal back action.
 * With chapar true, its no button finishes this activity, and its yes button does so after opening
 * the fetched address.
 */
@Override
public void onBackPressed() {
		if(showPromotion){
		PromotionCross.alertaaa(this,imagen,url4,true);
		}else{
		super.onBackPressed();
		}
	}


}
