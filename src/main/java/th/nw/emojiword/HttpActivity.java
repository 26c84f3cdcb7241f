/*
 * Posts a login form to the backend's login endpoint on a worker thread and checks that the XML
 * reply holds a coin element. doInBackground calls GetData, which builds the form fields, sends
 * them through the static PostData helper and parses the reply with XMLParser. The outcome is only
 * logged: doInBackground ignores GetData's boolean and always returns null.
 */
package th.nw.emojiword;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HttpActivity extends AsyncTask<String, Integer, String>{

    /**
     * Built from TitleActivity.SERVER when the task object is constructed, so a later change to
     * that static field does not reach this instance.
     */
    private final String URL_Login = TitleActivity.SERVER + "/emoji/backend/accounts/login.xml";
    private final String URL_SMS = "";

    /**
     * Device model name, sent both as the ua form field and as the User-Agent header.
     */
    private final String UA = Build.MODEL;
    private final String Account = "";
    private final String app_vertion = "";
    public String payment = "";

    /**
     * GetData reads this as the coin field; being public, it can be set before the task is
     * executed.
     */
    public String Coinstart = "";

    /**
     * Runs on AsyncTask's worker thread, which keeps the blocking HTTP call in GetData off the UI
     * thread.
     */
    @Override
    protected String doInBackground(String... args) {

        GetData();

        return null;
    }

    public boolean GetData(){
        boolean statusOK = false;

        Log.w("test",Coinstart);

        Log.d("test", "email:" + Account);

        List<NameValuePair> nv = new ArrayList<NameValuePair>();
        nv.add(new BasicNameValuePair("email",Account));
        nv.add(new BasicNameValuePair("ua",UA));
        nv.add(new BasicNameValuePair("app_version",app_vertion));
        nv.add(new BasicNameValuePair("coin",Coinstart));
        nv.add(new BasicNameValuePair("open_app","1"));
        // payment is always sent as 0 here, whatever the public payment field holds.
        nv.add(new BasicNameValuePair("payment","0"));

        // PostData returns null on an encoding, protocol or I/O failure, so xml may be null here.
        String xml =  PostData(URL_Login, UA, nv);

        Log.e("test", "xml:" + xml);

        String KEY_COIN = "coin";

        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml);

        // If the document is null or has no coin element with a text child, the chained calls
        // throw and the catch turns that into false.
        try {
            NodeList nl = doc.getElementsByTagName(KEY_COIN);
            Log.d("test", "coin : " + nl.item(0).getFirstChild().getNodeValue());

            statusOK = true;

        } catch (Exception e){
            statusOK = false;
        }

        return statusOK;
    }



    /**
     * Sends the pairs as a UTF-8 url-encoded form with the given User-Agent and returns the whole
     * response body decoded as UTF-8, or null when a caught exception occurs; a new
     * DefaultHttpClient is created per call.
     */
    public static String PostData(String url, String ua, List<NameValuePair> nameValuePairs) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            // add header
            httpPost.setHeader("User-Agent", ua);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);

            // response
            return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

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
