/*
 * Lets the user pick a wallpaper from a photo-album JSON feed shown as a thumbnail grid. onCreate
 * builds the feed URL from a preference template, queues an uncached Volley request, and sets up
 * the grid and its adapter over photosList. The response listener later fills photosList and swaps
 * the progress bar for the grid. Tapping a thumbnail opens FullScreenViewActivity with that
 * Wallpaper, and a RESULT_OK from it is passed on to this activity's own caller before it
 * finishes.
 */
package com.lanvolio.launcher.background;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvolio.launcher.FileExplorerApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class BackgroundSelection extends Activity {

    private static final String TAG = BackgroundSelection.class.getSimpleName();

    /**
     * JSON keys of the feed: feed.entry[] holds the photos, each with media$group.media$content[]
     * for the image and id.$t for its identifier.
     */
    private static final String TAG_FEED = "feed";
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_MEDIA_CONTENT = "media$content";
    private static final String TAG_IMG_URL = "url";
    private static final String TAG_IMG_WIDTH = "width";
    private static final String TAG_IMG_HEIGHT = "height";
    private static final String TAG_ID = "id";
    private static final String TAG_T = "$t";

    private Utils utils;
    private List<Wallpaper> photosList;
    private GridViewAdapter adapter;
    private GridView gridView;
    private int columnWidth;
    private ProgressBar pbLoader;
    private PrefManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_selection);
        photosList = new ArrayList<>();
        pref = new PrefManager(this);
        // The feed URL comes from the "album_feed_url" setting; in the default template the user
        // name comes from PrefManager and the album id is fixed.
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("album_feed_url", "https://picasaweb.google.com/data/feed/api/user/_PICASA_USER_/albumid/_ALBUM_ID_?alt=json");
        // Placeholders are replaced in whatever template is stored, so a custom "album_feed_url"
        // without them is used unchanged.
        url = url.replace("_PICASA_USER_", pref.getGoogleUserName());
        url = url.replace("_ALBUM_ID_", "6240834787867477201"); //wallpaper album

        // The grid stays hidden with the loader visible until a response has been parsed without
        // error.
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setVisibility(View.GONE);

        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);
        pbLoader.setVisibility(View.VISIBLE);

        utils = new Utils(this);
        // request the album feed as json
        JsonObjectRequest wallPapersReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers this on the main thread after onCreate has returned, so
                        // adapter is already set when it is notified below.
                        Log.d(TAG, "List of photos json reponse: " + response.toString());
                        try {
                            JSONObject feedObj = response.getJSONObject(TAG_FEED);
                            JSONArray entryArray = feedObj.getJSONArray(TAG_ENTRY);
                            for (int i = 0; i < entryArray.length(); i++) {
                                JSONObject photoObj = (JSONObject) entryArray.get(i);
                                JSONObject mediaGroupObj = photoObj.getJSONObject(TAG_MEDIA_GROUP);
                                JSONArray mediaContentArray = mediaGroupObj.getJSONArray(TAG_MEDIA_CONTENT);
                                String photoUrl;
                                int photoWidth;
                                int photoHeight;
                                // Entries whose media$content array is empty are skipped; for the
                                // rest, only the first media object supplies the URL, width and
                                // height.
                                if (mediaContentArray.length() > 0) {
                                    JSONObject mediaObj = (JSONObject) mediaContentArray.get(0);
                                    photoUrl = mediaObj.getString(TAG_IMG_URL);
                                    // The stored id is the entry's id.$t text with "&imgmax=d"
                                    // appended.
                                    String id = photoObj.getJSONObject(TAG_ID).getString(TAG_T) + "&imgmax=d";
                                    photoWidth = mediaObj.getInt(TAG_IMG_WIDTH);
                                    photoHeight = mediaObj.getInt(TAG_IMG_HEIGHT);
                                    photosList.add(new Wallpaper(id, photoUrl, photoWidth, photoHeight));//for thumbnails
                                    Log.d(TAG, "Photo: " + photoUrl
                                            + ", w: " + photoWidth
                                            + ", h: " + photoHeight);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            pbLoader.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(BackgroundSelection.this, getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only a toast appears; the grid stays hidden and the
                // loader visible.
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(BackgroundSelection.this, getString(R.string.msg_wall_fetch_error), Toast.LENGTH_SHORT).show();
            }
        });
        // disabling cache to fetch fresh data
        FileExplorerApp.getInstance().getRequestQueue().getCache().remove(url);
        // Both steps are needed: the remove call clears any response already cached under this
        // url, and this flag stops the new response from being stored.
        wallPapersReq.setShouldCache(false);
        // Adding request to request queue
        FileExplorerApp.getInstance().addToRequestQueue(wallPapersReq);
        // Column width has to be computed before the adapter is created, since it is passed to
        // GridViewAdapter.
        initializeGridLayout();

        adapter = new GridViewAdapter(this, photosList, columnWidth);
        gridView.setAdapter(adapter);

        // Grid item click listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // on selecting grid view image
                // launch full screen activity
                Intent i = new Intent(BackgroundSelection.this, FullScreenViewActivity.class);
                // Wallpaper travels as an Intent extra, so it has to be Serializable or Parcelable
                // for this putExtra call to compile.
                i.putExtra("selectedImage", photosList.get(position));
                // Request code 10 is the one onActivityResult checks.
                startActivityForResult(i, 10);
                BackgroundSelection.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the full-screen view closes this screen and passes RESULT_OK up;
        // backing out of the full-screen view leaves the grid open.
        if (resultCode == RESULT_OK && requestCode == 10) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Sets up the grid columns, width, padding and spacing
     */
    private void initializeGridLayout() {
        // Padding is 4dp converted to pixels, used for the outer padding and both spacings.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f,
                getResources().getDisplayMetrics());
        // The width left after n+1 gaps is split among n columns: a 1080 px screen, 3 columns and
        // 8 px padding give (1080 - 4*8) / 3 = 349 px after truncation.
        columnWidth = (int) ((utils.getScreenWidth() - ((pref.getNoOfGridColumns() + 1) * padding)) / pref.getNoOfGridColumns());
        gridView.setNumColumns(pref.getNoOfGridColumns());
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps the columns at exactly the computed width, so thumbnails match the size
        // the adapter was given.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the back animation replaces the default one as the activity finishes.
        this.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
