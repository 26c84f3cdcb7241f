/*
 * Splash screen that, when a network is active, loads the locally saved levels and coin count,
 * reads the app version and a device account name shaped like an email address, and starts the
 * login task; in every case it opens MenuActivity after two seconds and finishes. The progress
 * record lives in a text file under external storage, read by openToflie and written by
 * saveTofile, and Coin converts older three-field records to the four-field form. The login task
 * posts to the login endpoint through setCoin, then to the check_payment endpoint through
 * checkCoin, which adds 500 coins per counted payment and saves the new total. These methods share
 * the instance fields for levels, coins, account and version.
 */
package th.nw.emojiword;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class TitleActivity extends Activity{
	/**
	 * Sent as the app form field by both setCoin and checkCoin.
	 */
	public static String APP_NAME = "Emoji";
	/**
	 * Static, so HttpActivity builds its login URL from the same base.
	 */
	public static String SERVER = "http://cloud.api.example";
	private final String URL = SERVER + "/emoji/backend/accounts/login.xml";
	private final String URL_CHECK = SERVER + "/emoji/backend/accounts/check_payment.xml";

	/**
	 * File name inside the Emojiword directory of external storage; Coin, openToflie and
	 * saveTofile each rebuild that same path.
	 */
	public String FILE_NAME = "EmojiS1";
	private String levelS1;
	private String levelS2;
	private String levelS3;

	/**
	 * Coin count kept as a decimal string; checkCoin parses it with Integer.valueOf, so a
	 * non-numeric value makes that step throw.
	 */
	private String Coinstart;
	private String CoinstartWeb;
	private String Account;
	private String app_vertion;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);

		// Offline, neither the file nor the login work runs, but the menu still opens after the
		// delay.
		if(isNetworkConnect()){
			Coin();
			Log.i("net", Coinstart);
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				app_vertion = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			AccountManager accountManager = AccountManager.get(this);
			Account[] accounts = accountManager.getAccounts();

			// If several accounts match, the last match wins; if none match, Account stays null.
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					Account = account.name;
				}
			}
			login GetData = new login();
			// The task is not awaited: the two-second timer below runs independently, so the menu
			// can open before the login and payment check finish.
			GetData.execute("");
		}


		final Intent intent = new Intent(this, MenuActivity.class);
		Handler handler = new Handler();
		// Runs on the main thread after 2000 ms; finish keeps the splash out of the back stack.
		handler.postDelayed( new Runnable(){
			public void run(){
				startActivity(intent);
				finish();
			}
		}, 2000L);
	}

	private boolean isNetworkConnect(){
		ConnectivityManager cm = 
				(ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();

		// Requires an active network that is both available and connected.
		if(ni != null && cm.getActiveNetworkInfo().isAvailable() && 
				cm.getActiveNetworkInfo().isConnected()){
			return true;
		}else
			return false;
	}

	public void Coin(){
		String SD_PATH = Environment.getExternalStorageDirectory() + "/Emojiword";
		File EmojiwordDirectoty = new File(SD_PATH);
		File file = new File(EmojiwordDirectoty, FILE_NAME);

		// First run writes a default record of 0 for each level and 400 coins, which is read back
		// below.
		if (!file.exists()){
			Coinstart = "400";
			levelS1 = "0";
			levelS2 = "0";
			levelS3 = "0";
			saveTofile();
		}
		String inOpen = openToflie();
		// current format is level1:level2:level3:coins, older files hold level1:level2:coins
		String[] SplittedText = inOpen.split(":");
		Log.v("net",""+SplittedText.length);
		if(SplittedText.length < 3){
			// an empty or unreadable file counts as a first start
			SplittedText = new String[]{"0", "0", "0", "400"};
		}
		// Example: "3:5:120" splits into three parts, giving levelS1=3, levelS2=5, levelS3=0 and
		// 120 coins, and is rewritten as "3:5:0:120"; "3:5:2:120" takes the else branch, and
		// fields past the fourth are ignored.
		if(SplittedText.length < 4){
			Coinstart = SplittedText[2];
			levelS1 = SplittedText[0];
			levelS2 = SplittedText[1];
			levelS3 = "0";
			saveTofile();
		}else{
			levelS1 = SplittedText[0];
			levelS2 = SplittedText[1];
			levelS3 = SplittedText[2];
			Coinstart = SplittedText[3];
		}

	}
	/**
	 * Returns the file's lines joined without line breaks, or an empty string if opening or
	 * reading fails.
	 */
	public String openToflie(){
		String ret="";

		try{
			Log.v("xxxxx","xxxxxx6");
			String SD_PATH = Environment.getExternalStorageDirectory() + "/Emojiword";
			File EmojiwordDirectoty = new File(SD_PATH);
			File myFile = new File(EmojiwordDirectoty, FILE_NAME);


			FileInputStream fis = new FileInputStream(myFile);

			Log.v("xxxxx","xxxxxx7");
			if(fis != null){
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader bufferedReader = new BufferedReader(isr);

				Log.v("xxxxx","xxxxxx8");
				StringBuilder stringBuilder = new StringBuilder();		
				String receiveString = ""; 
				while ( (receiveString = bufferedReader.readLine()) != null) {
					Log.i("xxxxx","res");
					stringBuilder.append(receiveString);
					
				}

				bufferedReader.close();
				Log.v("xxxxx","xxxxxx9");
				ret = stringBuilder.toString();
				Log.w("xxxxx", ret);
			}
		}catch (FileNotFoundException e) {
			Log.i("Emoji", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.i("Emoji", "Can not read file: " + e.toString());
		}
		
		return ret;
	}

	public void saveTofile(){
		// Always writes the four-field form on one line with no newline, matching how openToflie
		// joins lines back together.
		String edText = levelS1+":"+levelS2+":"+levelS3+":"+Coinstart;
		try{
			String SD_PATH = Environment.getExternalStorageDirectory() + "/Emojiword";

			File EmojiwordDirectoty = new File(SD_PATH);

			// mkdirs creates the Emojiword directory when it is missing; if the file still cannot
			// be created or opened, the IOException is logged and nothing is saved.
			EmojiwordDirectoty.mkdirs();

			File myFile = new File(EmojiwordDirectoty, FILE_NAME);
			myFile.createNewFile();
			// Opening the stream truncates the file, so each save replaces the whole record.
			FileOutputStream fos = new FileOutputStream(myFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos);

			osw.write(edText);
			osw.close();
		}
		catch(IOException e){
			Log.e("Emoji", "File write failed: " + e.toString());
		}
	}

	/**
	 * setCoin finishes before checkCoin starts, since both run in order on the same worker thread.
	 */
	public class login extends AsyncTask<String, Integer, String>{
		protected String doInBackground(String... args){

			setCoin();
			checkCoin();

			return null;
		}
	}
	/**
	 * Posts the account, device model, app version and app name to the check_payment endpoint and
	 * reads status and count from the reply. Returns true once both were read, even if no coins
	 * were added, and false when the reply is missing, lacks either element or count is not a
	 * number.
	 */
	public boolean checkCoin(){

		String UA = Build.MODEL;
		boolean regSaveOK=false;

		Log.w("net",Coinstart);

		Log.d("net", "email:" + Account);

		List<NameValuePair> nv = new ArrayList<NameValuePair>();

		nv.add(new BasicNameValuePair("email",Account));
		nv.add(new BasicNameValuePair("ua",UA));
		nv.add(new BasicNameValuePair("app_version", app_vertion));
		nv.add(new BasicNameValuePair("app", APP_NAME));

		String xml =  PostData(URL_CHECK, UA, nv);

		Log.e("net", "xml:" + xml);

		String KEY_STATUS = "status";
		String KEY_COUNT = "count";

		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xml);

		try{
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			NodeList nt = doc.getElementsByTagName(KEY_COUNT);
			Log.d("net", "xxxxxxx");
			String statuspay = nl.item(0).getFirstChild().getNodeValue();
			String countpay = nt.item(0).getFirstChild().getNodeValue();


			Log.d("net", "statuspay:" + statuspay);
			Log.d("net", "countpay:" + countpay);

			// Example: status "1" with count "2" gives 2*500 = 1000 coins; with 400 saved coins
			// the new total is 1400, which is written to the file. Any other status leaves
			// Coinstart unchanged.
			if(statuspay.equals("1")){
				Integer mulcoinweb = Integer.valueOf(countpay);
				String Coinweb = String.valueOf(mulcoinweb*500);

				Integer sumcoinstart = Integer.valueOf(Coinweb)+Integer.valueOf(Coinstart);
				Coinstart = Integer.toString(sumcoinstart);
				saveTofile();
			}


			Log.d("net", "coinstartsum:" + Coinstart );
			
			regSaveOK = true;
		}
		catch (Exception e){
			regSaveOK = false;
		}

		return regSaveOK;
	}
	/**
	 * Posts a login with coin and open_app both fixed at 1 and returns true only if the reply has
	 * a coin element with text; that value is logged but never stored.
	 */
	public boolean setCoin(){
		boolean regSaveOK=false;

		String UA = Build.MODEL;
		Log.d("net", "email:" + Account);

		List<NameValuePair> nv = new ArrayList<NameValuePair>();

		nv.add(new BasicNameValuePair("email",Account));
		nv.add(new BasicNameValuePair("ua",UA));
		nv.add(new BasicNameValuePair("app_version", app_vertion));
		nv.add(new BasicNameValuePair("coin",1+""));
		nv.add(new BasicNameValuePair("open_app",1+""));
		nv.add(new BasicNameValuePair("app", APP_NAME));
		String xml =  PostData(URL, UA, nv);

		Log.e("net", "xmlsetCoin:" + xml);

		String KEY_COIN = "coin";

		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xml);

		try{
			NodeList nl = doc.getElementsByTagName(KEY_COIN);
			Log.d("net", "coin set: " + nl.item(0).getFirstChild().getNodeValue());

			regSaveOK =true;
		}
		catch (Exception e){
			regSaveOK = false;
		}

		return regSaveOK;
	}

	/**
	 * Unlike HttpActivity.PostData, the form uses the entity's default charset and the reply is
	 * read with the platform default charset, each line followed by a newline; returns null when a
	 * caught exception occurs.
	 */
	public static String PostData(String url, String ua, List<NameValuePair> nameValuePairs) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			// add header
			httpPost.setHeader("User-Agent", ua);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();

			// response
			try{
				InputStream in = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder str = new StringBuilder();
				String line = null;
				while((line = reader.readLine()) != null){
					str.append(line + "\n");
				}
				in.close();
				// return the extracted string
				return str.toString();
			}catch(IllegalStateException exc){
				exc.printStackTrace();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
