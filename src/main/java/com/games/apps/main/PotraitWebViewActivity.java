/*
 * Shows ad HTML from the launching intent as a full-screen, portrait-only interstitial. onCreate
 * reads the "url" and "data" extras, loads the HTML into the WebView and attaches two touch
 * listeners: a touch on the page opens url (or defaultAd_ClickUrl) in an external viewer and
 * finishes, and a touch on the close button finishes. The static activity and ctx fields hold the
 * last created instance, so DismissListener and getInstance can reach it from static code.
 */
package com.games.apps.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.games.unitygames.R;

public class PotraitWebViewActivity extends Activity {
    public static Context ctx;
    public static Activity activity;
    private String url = null, data = null;
    /**
     * Click target used by touch_Listener when the intent carried no "url" extra.
     */
    public  String defaultAd_ClickUrl = "http://www.adclick.example";

     @Override
    protected void onCreate(Bundle savedInstanceState) {
    	activity = this;
        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing, so the window flags are set before any content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
         super.onCreate(savedInstanceState);
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         setContentView(R.layout.vertical_layout);
         ctx=this;
         try{
         Bundle extras = getIntent().getExtras();
         if (extras!=null){
             url = extras.getString("url");
             data = extras.getString("data");
           
             WebView web_View = (WebView)findViewById(R.id.webView_intertital);
             web_View.loadDataWithBaseURL(null,data, "text/html", "UTF-8", null);
              configure_interstitalWebViews(web_View);	      
              web_View.setOnTouchListener(touch_Listener);
	         Button close=(Button)findViewById(R.id.closebutton);
	         close.setOnTouchListener(closeListener);
         }
         else{
        	 // With no extras, the ad view and the close button are both hidden, leaving an empty
        	 // screen that only back or DismissListener closes.
        	 WebView web_View = (WebView)findViewById(R.id.webView_intertital);
        	 Button close=(Button)findViewById(R.id.closebutton);
        	 close.setVisibility(View.GONE);
             web_View.setVisibility(View.GONE);
         }
         }
         catch(Exception ex){
         // Any failure during setup, such as a missing view, closes the activity instead of
         // showing a half-built ad.
         this.finish();
         }
    }
    
    public static PotraitWebViewActivity getInstance() {
        return (PotraitWebViewActivity)ctx;
    }
    
    public View.OnTouchListener closeListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
        	
            // Finishes on the first event the button sees, normally ACTION_DOWN, then still lets
            // the button process that event.
            PotraitWebViewActivity.this.finish();
            return v.onTouchEvent(event);
        }
    };
    
    public View.OnTouchListener touch_Listener = new View.OnTouchListener() {
    public boolean onTouch(View view, MotionEvent evnt){

      // Only ACTION_DOWN opens the link, so one tap opens it once; returning true for every action
      // consumes all touches, so the WebView itself never scrolls or handles taps.
      if(evnt.getAction() == MotionEvent.ACTION_DOWN){
        try{
        String _url = url;
        if(_url == null){
        	_url = defaultAd_ClickUrl;
        }
        // If the launch fails, for example because no app handles the URL, the exception is only
        // logged and the ad stays open.
        Intent inten = new Intent("android.intent.action.VIEW", Uri.parse(_url));
        startActivity(inten);
        PotraitWebViewActivity.this.finish();
        }catch (Exception e){
          e.printStackTrace();
        }
      }
      return true;
    }
  };
    
    private void configure_interstitalWebViews(WebView wViews) {
		
		WebSettings web_Settings = wViews.getSettings();
		web_Settings.setSupportZoom(false);

		web_Settings.setJavaScriptEnabled(true);
		web_Settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// The custom client is installed only above API 19, so older devices keep the WebView's
		// default link handling.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			wViews.setWebViewClient(new webViewClient());
		}
		wViews.setBackgroundColor(Color.TRANSPARENT);

		if (Build.VERSION.SDK_INT >= 11) {
			// turn off hardware acceleration
			wViews.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Finishes the last created instance from static code; a null field makes it a no-op and
     * exceptions are ignored.
     */
    public static void DismissListener() {
        try {
            if (activity != null) {
                activity.finish();
            }
        } catch (Exception localException) {
            ;
        }
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    
    
    private class webViewClient extends WebViewClient {

		// Opens every clicked link in an external viewer
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true below keeps the WebView from loading the link itself, whether or not
			// an external app opened it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        try {
	        	startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        	// no app opens this link; the ad stays as it is
	        	e.printStackTrace();
	        }
	        return true;
			
		}

	}

}
