/*
 * Shows a list of promoted apps for the media-editing category. It fills the list from the first
 * source that has data: the shared ExitActivity.mediaApps list, the Media_App table, or a POST to
 * a server. A remote reply is used only when its status is success, and the new list is stored in
 * the static field so later views reuse it. AppListAdapter draws the rows.
 */
package unnamed;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.foto.city.nightphotoeditor.R;
import com.foto.city.nightphotoeditor.ad.ExitActivity;
import com.foto.city.nightphotoeditor.ad.StartActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaAppsFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Sends the category from R.string.media_edit as the JSON body to a URL decoded through
     * CryptoHelper. It is called only from loadFromDatabase, when the table has no rows. The reply
     * arrives after onCreateView has returned, so the list stays empty until then.
     */
    private void loadRemoteApps() {
        JSONObject params = new JSONObject();
        try {
            params.put("Category",getResources().getString(R.string.media_edit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = CryptoHelper.decrypt("370093FA6B60AC960417EF84907D6550F51F724CC2593A3319E842DB74B1501C1278DAE66488DB9EFDB4C4F9FD979FFA");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responsed) {

                try {
                    // Only a "success" status, compared ignoring case, with every field of every
                    // app replaces mediaApps. Any other status keeps the old list and shows a toast
                    // while the fragment is attached. A missing key throws and is only logged.
                    if (responsed.getString("status").equalsIgnoreCase("success")){
                        JSONArray jsonArray = responsed.getJSONArray("result");
                        ArrayList<AppInfo> apps = new ArrayList<>();
                        // Each element gives six string fields; unlike the home list, no category
                        // name is read.
                        for (int i=0 ; i<jsonArray.length() ; i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            AppInfo app = new AppInfo();
                            app.setAppName(object.getString("app_name"));
                            app.setPackageName(object.getString("package_name"));
                            app.setAppIcon(object.getString("app_icon"));
                            app.setAppBanner(object.getString("app_banner"));
                            app.setAppRate(object.getString("app_rate"));
                            app.setAppDownload(object.getString("app_download"));
                            apps.add(app);
                        }
                        ExitActivity.mediaApps = apps;
                        // The adapter needs an attached activity, which may be gone by the time
                        // the reply arrives.
                        if (getActivity() != null) {
                            recyclerView.setAdapter(new AppListAdapter(ExitActivity.mediaApps,getActivity()));
                        }
                    }else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Threre is no records...", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, and the list stays as it was.
                Log.i("e==>"," --error-- "+error.getMessage());
            }
        });
        // Timeout of 500000 ms (500 seconds), one retry, and Volley's default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getActivity().getApplicationContext()).add(request);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_exit, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A non-empty shared list skips both the database and the network; an empty one falls
        // through to loadFromDatabase.
        if (ExitActivity.mediaApps.size()> 0) {
            recyclerView.setAdapter(new AppListAdapter(ExitActivity.mediaApps, getActivity()));
        }else {
            loadFromDatabase();
        }
        return view;
    }
    /**
     * Reads Media_App by column position. Column 0 is skipped, and columns 1 to 6 become name,
     * package, icon, banner, rate and download, so the table's column order must match. If there
     * are rows, they replace mediaApps and the adapter is set at once; an empty table passes
     * control to loadRemoteApps. StartActivity.database must already be open.
     */
    public void loadFromDatabase(){
        String selectQuery = "SELECT * FROM Media_App";
        Cursor c = StartActivity.database.rawQuery(selectQuery, null);
        if(c.getCount() > 0) {
            ExitActivity.mediaApps = new ArrayList<>();
            while (c.moveToNext()) {
                AppInfo app = new AppInfo();
                // collapse runs of single quotes into one
                app.setAppName(c.getString(1).replaceAll("'+'", "'"));
                // For example, "it''s" becomes "it's", while a single quote stays as it is.
                app.setPackageName(c.getString(2).replaceAll("'+'", "'"));
                app.setAppIcon(c.getString(3).replaceAll("'+'", "'"));
                app.setAppBanner(c.getString(4).replaceAll("'+'", "'"));
                app.setAppRate(c.getString(5).replaceAll("'+'", "'"));
                app.setAppDownload(c.getString(6).replaceAll("'+'", "'"));
                ExitActivity.mediaApps.add(app);
            }
            // The adapter is set only here; the remote path sets its own when the reply arrives.
            recyclerView.setAdapter(new AppListAdapter(ExitActivity.mediaApps,getActivity()));
        }else {
            loadRemoteApps();
        }
        // The cursor is closed in both branches; on the remote path the request has only been
        // queued by this point.
        c.close();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
