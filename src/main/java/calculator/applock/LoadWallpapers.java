/*
 * Fetches a list of background image entries from a web service and hands them to an onListLoaded
 * callback. Everything starts in the constructor: when no network is connected, no request is sent
 * and the listener never hears back. Otherwise one Volley POST carries the category as a form
 * field. The reply string is parsed into a JSONObject and passed to ResponseListener, which builds
 * BgImageModel items. A network error, bad JSON, a success value other than 1, a bad entry or an
 * empty array all end in loadFailed.
 */
package calculator.applock;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daltenia.AppLock.BgImageModel;
import com.daltenia.AppLock.onListLoaded;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadWallpapers {

    private static String url_all_wallpapers = "http://wallpapers.example/app/assets/android/service.php";


    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    /**
     * Key of the JSON array holding the wallpaper entries.
     */
    private static String TAG_APPS = "applock";

    private static final String TAG_THUMBS = "thumburl";
    private static final String TAG_IMAGEURL = "imageurl";

    protected static final String TAG = "main";

    String category = "";
    Context context;
    /**
     * Filled by ResponseListener; each instance sends only one request, so the list holds that
     * single reply.
     */
    ArrayList<BgImageModel> list = new ArrayList<>();

    JSONArray wallpapers = null;
    onListLoaded listener;

    public LoadWallpapers(Context context, String category, onListLoaded listener) {
        this.context = context;
        this.category = category;
        this.listener = listener;
        // The service URL can be pointed elsewhere with the system property wallpapers.url.
        if (isNetworkAvailable()) {
            // A new request queue is created for each instance, and the request is queued at once.
            Volley.newRequestQueue(context).add(new StringRequest(Request.Method.POST,
                    System.getProperty("wallpapers.url", url_all_wallpapers), s -> {
                        try {
                            new ResponseListener().onResponse(new JSONObject(s));
                        } catch (JSONException e) {
                            listener.loadFailed();
                        }
                    }, new ErrorListener() {}) {
                @Override
                protected Map<String, String> getParams() {
                    // Supplies the POST body, which is the single "category" field.
                    return LoadWallpapers.this.getParams();
                }
            });
        }
    }

    abstract class ErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse (VolleyError error){
            listener.loadFailed();
        }
    }

    class ResponseListener implements Response.Listener<JSONObject>{
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            if (response!=null) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    // Any success value other than 1 reports loadFailed.
                    if (success == 1) {
                        // wallpapers found
                        // Getting Array of Wallpapers
                        JSONArray wallpapers = response.getJSONArray(TAG_APPS);
                        // looping through All Wallpapers
                        for (int i = 0; i < wallpapers.length(); i++) {
                            // Each entry needs both imageurl and thumburl. A missing key throws
                            // JSONException, and loadFailed fires instead of a partial list.
                            JSONObject c = wallpapers.getJSONObject(i);
                            // Storing each json item in variable
                            String imageurl = c.getString(TAG_IMAGEURL);
                            String thumburl = c.getString(TAG_THUMBS);
                            list.add(new BgImageModel(imageurl, thumburl));
                        }
                        // A reply such as {"success":1,"applock":[]} leaves the list empty and
                        // still reports loadFailed.
                        if (null != list&&!list.isEmpty()){
                            listener.gotList(list);
                        }else {
                            listener.loadFailed();
                        }
                    } else {
                        listener.loadFailed();
                    }
                }
                catch (JSONException e) {
                    listener.loadFailed();
                }
                catch (Exception e) {
                    listener.loadFailed();
                }

            }
        }
    }

    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        return params;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports itself connected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

}
