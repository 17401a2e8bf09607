/*
 * Splash screen that stores the app's backend addresses and settings in default shared
 * preferences, then after about two seconds replaces itself with Main2Activity. A timer task fires
 * after 2000 ms and a background thread waits up to 2000 ms (or until a touch wakes it), then
 * proceeds only if neither Wi-Fi nor mobile data is connected. Both paths go through one
 * AtomicBoolean, so CallScreen runs at most once whichever path arrives first.
 */
package com.mivetor.saintdaily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class firstscreen extends Activity {
			
			private Thread mSplashThread;
			private String strDomainUrl="http://backend.example/api/AppMedia/";
			private String strCommonUrl="http://backend.example/api/Common/";
			private String strHost="http://backend.example/";
			AtomicBoolean bMode = new AtomicBoolean(false);
			private String strRemoveAds = "0";
			
			@Override
			public void onCreate(Bundle icicle) {
				super.onCreate(icicle);
				try
				{
				setContentView(R.layout.firstscreen);

				 SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(firstscreen.this.getBaseContext());
					// These values are written on every launch, overwriting earlier ones;
					// InterstitialAdCounter is reset to 0 each time.
					SharedPreferences.Editor e = prefs.edit();
					e.putString("DomainUrl", strDomainUrl);
					e.putString("CommonUrl", strCommonUrl);
					e.putString("Host", strHost);
					e.putString("CheckUpdate", "1");
					e.putString("SecureToken", "YOUR_SECURE_TOKEN");
					e.putInt("CompanyId", 2);
					e.putInt("ProductId", 3);
					e.putInt("InterstitialAdCounter", 0);
					e.commit();
					
					strRemoveAds = prefs.getString("InAppRemovedAds", "0");
					final Timer timer = new Timer();
				     timer.schedule(new TimerTask() {
				      @Override
				      public void run() {
				       runOnUiThread(new Runnable(){
				        @Override
				        public void run() {
				        	  // Only the first caller flips bMode from false to true and opens the
				        	  // next screen; the later path sees true and does nothing.
				        	  if(bMode.compareAndSet(false, true))
				        	  {
				            CallScreen();
				        	  }
				        	timer.cancel();
				        }
				       });
				      }
				     }, 2000);
					
				
		          mSplashThread = new Thread() {
		              @Override
		              public void run() {
		                  try {
		                      // Waits on the thread object itself, the same monitor onTouchEvent
		                      // notifies, so a tap ends the wait early.
		                      synchronized(this){
		                          wait(2000);
		                      }
		                  }
		                  catch(InterruptedException ex){                    
		                  }

		                  // With a connection this thread does nothing further and the timer task
		                  // alone moves on.
		                  if(haveNetworkConnection()==false)
		                  {
		                	  if(bMode.compareAndSet(false, true))
		                	  {
		                		   CallScreen();
		                	  }
		               
		                  }
		              }
		          };
		          mSplashThread.start();
				}
				catch(Exception ex)
				{
					 Toast.makeText(getBaseContext(),"Error Launching Screen.", Toast.LENGTH_SHORT).show(); 
				}
				
			}

			public void CallScreen()
			{
				// Finishes the splash first so that going back from Main2Activity does not return
				// here.
				firstscreen.this.finish();
                Intent intent = new Intent();
                intent.setClass(firstscreen.this, Main2Activity.class);
                startActivity(intent);
			}
			private boolean haveNetworkConnection() {
			    boolean haveConnectedWifi = false;
			    boolean haveConnectedMobile = false;

			    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			    // Returns true when any network whose type name is WIFI or MOBILE (case ignored)
			    // reports connected; other types are ignored.
			    for (NetworkInfo ni : netInfo) {
			        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
			            if (ni.isConnected())
			                haveConnectedWifi = true;
			        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
			            if (ni.isConnected())
			                haveConnectedMobile = true;
			    }
			    return haveConnectedWifi || haveConnectedMobile;
			}
			// A touch wakes the splash thread before its wait runs out
			public boolean onTouchEvent(MotionEvent evt) {
				if (evt.getAction() == MotionEvent.ACTION_DOWN) {
					synchronized (mSplashThread) {
						mSplashThread.notifyAll();
					}
				}
				return true;
			}
			
			
		}
