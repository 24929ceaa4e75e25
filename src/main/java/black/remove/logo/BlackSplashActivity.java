/*
 * Shows a splash layout for six seconds while an interstitial ad loads, then opens MainActivity,
 * finishes itself and shows the ad only if it has loaded by then. The keep-screen-on flag set in
 * onCreate is cleared again in both onStop and onDestroy.
 */
package black.remove.logo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BlackSplashActivity extends Activity {
	
	private InterstitialAd iad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.black_splash_screen);
				
		iad = new InterstitialAd(this);		
        iad.setAdUnitId(getString(R.string.blackinterestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent i = new Intent(BlackSplashActivity.this, MainActivity.class);
				startActivity(i);
				finish();
				// An ad still loading after the 6000 ms delay is not shown, and MainActivity
				// appears without it.
				if(iad.isLoaded()){
	                 iad.show();
	            }
			}
		}, 6000);
		
	}
	
	@Override
	protected void onStop() {
		
		 this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		 
		 super.onStop();
	}

	@Override
	public void onBackPressed() {
		finish();		
		// Ending the process here also drops the pending delayed runnable, so MainActivity never
		// opens.
		System.exit(0);
	}
	
	@Override
	protected void onDestroy() {
	           System.gc();
	           
	           this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    
		       
	           super.onDestroy();
	           
	    }
}
