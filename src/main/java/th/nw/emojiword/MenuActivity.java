/*
 * Menu screen that lets the player pick one of three games, passes that choice to MainActivity as
 * the myChoice extra and then closes itself. On creation it requests a banner ad (attached to the
 * layout only when a network is active), starts the Exchanger library and loads an interstitial
 * that is shown as soon as it finishes loading. Each onStart asks SplashBanner to start, and the
 * back key opens Exchanger's finish screen when online or closes the activity otherwise. The
 * ExchangerListener callbacks share one ProgressDialog field: onStartWaiting shows a spinner and
 * onShow or onShowNotPossible dismiss it.
 */
package th.nw.emojiword;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chud.datahandler.BaseActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.metaps.Exchanger;
import com.metaps.ExchangerListener;
import com.torsavia.splashbanner2.SplashBanner;

public class MenuActivity extends BaseActivity  implements View.OnClickListener,  ExchangerListener{

	public Button Game1,Game2,Game3;

	public String myChoice;
	/**
	 * Layout container that receives the banner AdView.
	 */
	private LinearLayout AdView_menu;
	private AdView adview;

	public String AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	private InterstitialAd interstitial;

	private ProgressDialog progressDialog = null;
	private final String APP_ID = "33";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menu);
		AdView_menu = (LinearLayout)findViewById(R.id.AdView);

		adview = new AdView(this);
		adview.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adview.setAdSize(AdSize.BANNER);
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Requests from the emulator are marked as test-device requests.
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		adview.loadAd(adRequestBuilder.build());
		// The banner request above is sent even offline; only attaching the view depends on
		// connectivity.
		if(isNetworkConnect())
			AdView_menu.addView(adview);

		Exchanger.start(this, "YOUR_METAPS_APP_ID", 2, false);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AD_UNIT_ID);
		// Showing from onAdLoaded puts the interstitial on screen right after the load started by
		// loadInterstitial completes.
		interstitial.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				showInterstitial();
			}
		});
		loadInterstitial();


		Game1 = (Button) findViewById(R.id.game_1);
		Game2 = (Button) findViewById(R.id.game_2);
		Game3 = (Button) findViewById(R.id.game_3);

		Game1.setOnClickListener(this);
		Game2.setOnClickListener(this);
		Game3.setOnClickListener(this);

	}

	public void loadInterstitial(){
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE") 
		.build();


		interstitial.loadAd(adRequest);
	}

	public void showInterstitial(){
		// isLoaded guards against calling show before the load has finished.
		if(interstitial.isLoaded()){
			interstitial.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner follows the activity lifecycle: resumed after super.onResume, paused before
		// super.onPause and destroyed before super.onDestroy.
		adview.resume();
	}

	@Override
	protected void onPause() {
		adview.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adview.destroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so setSplashBanner is called each time,
		// not only on first launch.
		setSplashBanner(false);
	}
	
	@Override
	public void onClick(View v) {
		// Each button stores its game number as a string before nextPage reads it; for example
		// game_2 sets myChoice to "2".
		switch(v.getId()){
		case R.id.game_1:
			myChoice="1";
			nextPage();
			break;
		case R.id.game_2:
			myChoice="2";
			nextPage();
			break;
		case R.id.game_3:
			myChoice="3";
			nextPage();
			break;
		}
	}

	public void nextPage(){
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("myChoice", myChoice);
		startActivity(intent);
		// finish removes the menu so it is not left in the back stack under MainActivity.
		finish();
	}


	/**
	 * Only a false argument starts the banner; any exception from getInstance or start is printed
	 * and swallowed so the menu keeps working.
	 */
	public void setSplashBanner(boolean isStartApp) {
		if (!isStartApp) {
			try {
				SplashBanner splashBanner = SplashBanner.getInstance(APP_ID, "1", false);
				splashBanner.start(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed by returning true; every other key returns false without calling
		// super.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			if(isNetworkConnect()){
				// Online, Exchanger's finish screen handles the exit; offline the activity simply
				// closes.
				Exchanger.showFinishScreen(this, this, false);
			}else{finish();}
			result = true;
		}

		return result;
	}


	private boolean isNetworkConnect() {
		ConnectivityManager cm = 
				(ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Any active network counts as connected here, unlike TitleActivity's check, which also
		// requires isAvailable and isConnected.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null){
			return true;
		}else
			return false;
	}

	@Override
	public void onDismiss(Activity activity, int type) {
	}

	@Override
	public void onShow(Activity activity) {
		// Dismisses the spinner that onStartWaiting put up once the Exchanger screen appears.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onShowNotPossible(Activity activity, int type) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		return false;
	}

	@Override
	public void onStartWaiting(Activity activity) {
		// A new dialog is made only when none is showing, so repeated waits do not stack spinners;
		// it cannot be cancelled, so it closes only through onShow or onShowNotPossible.
		if(progressDialog == null || !progressDialog.isShowing()){
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

}
