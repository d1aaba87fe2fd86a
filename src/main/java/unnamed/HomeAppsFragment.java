/*
 * Shows a scrolling list of promoted apps for the home category: a banner at the top, then rows of
 * three apps under category headings. onCreateView uses the shared ExitActivity.homeApps list if
 * it already holds entries. Otherwise loadFromDatabase reads the Home_App table, and only when
 * that table is empty does loadRemoteApps POST the category to a server and build the list from
 * its JSON reply. The list is kept in the static field, so later views of the fragment reuse it
 * without loading again. Tapping an app opens its store page and posts a click report.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.foto.city.nightphotoeditor.R;
import com.foto.city.nightphotoeditor.ad.ExitActivity;
import com.foto.city.nightphotoeditor.ad.StartActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAppsFragment extends Fragment {
    /**
     * The fragment keeps only the RecyclerView; the loaded list lives in ExitActivity.homeApps.
     */
    private RecyclerView recyclerView;
    /**
     * Builds a JSON body naming the home category, decodes the endpoint URL through CryptoHelper
     * and queues a POST. The reply is handled in Volley's callback after onCreateView has already
     * returned, so the list stays empty until it arrives. It is called only from loadFromDatabase,
     * when the table has no rows.
     */
    private void loadRemoteApps() {
        JSONObject params = new JSONObject();
        try {
            // The category text comes from R.string.home; if the put throws, the error is only
            // logged and the request is still sent.
            params.put("Category",getResources().getString(R.string.home));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When decoding fails, CryptoHelper returns an empty string and the request is built with
        // that as its URL.
        String url = CryptoHelper.decrypt("370093FA6B60AC960417EF84907D6550E1ABB2F1C8D5BE713D09D0D70D914606FB23D98B5EF001EC3492C9DDF3785AB7");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responsed) {

                // A missing key throws JSONException. Because homeApps is replaced only after the
                // loop, a failure partway keeps the old list and sets no adapter.
                // Unlike the other fragments, no "status" field is checked here.
                try {
                    JSONArray jsonArray = responsed.getJSONArray("result");
                    ArrayList<AppInfo> apps = new ArrayList<>();
                    // Each array element becomes one AppInfo with seven string fields, including
                    // the category name, which the media and new-apps lists do not read.
                    for (int i=0 ; i<jsonArray.length() ; i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        AppInfo app = new AppInfo();
                        app.setAppName(object.getString("app_name"));
                        app.setPackageName(object.getString("package_name"));
                        app.setAppIcon(object.getString("app_icon"));
                        app.setAppBanner(object.getString("app_banner"));
                        app.setAppRate(object.getString("app_rate"));
                        app.setAppDownload(object.getString("app_download"));
                        app.setCategoryName(object.getString("cat_name"));
                        apps.add(app);
                    }
                    // Storing the list in the static field before the adapter is set lets the next
                    // onCreateView show it without another load.
                    ExitActivity.homeApps = apps;
                    // The reply can come after the fragment has left its activity, and the adapter
                    // needs that activity as its context, so it is attached only while getActivity
                    // is non-null.
                    if (getActivity() != null) {
                        recyclerView.setAdapter(new HomeAppAdapter(ExitActivity.homeApps,getActivity()));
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
        // Each call builds its own request queue from the application context.
        Volley.newRequestQueue(getActivity().getApplicationContext()).add(request);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up a vertical list, then fills it from the first source that has data: the list in
        // memory, the database, or the server.
        View view = inflater.inflate(R.layout.fragment_recyclerview_exit, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A non-empty shared list skips both the database and the network; an empty one falls
        // through to loadFromDatabase.
        if (ExitActivity.homeApps.size()> 0) {
            recyclerView.setAdapter(new HomeAppAdapter(ExitActivity.homeApps, getActivity()));
        }else {
            loadFromDatabase();
        }
        return view;
    }
    /**
     * Reads every row of Home_App by column position. Column 0 is skipped, and columns 1 to 7 fill
     * appName, packageName, appIcon, appBanner, appRate, appDownload and categoryName, so the
     * table's column order must match. If there are rows, they replace homeApps and the adapter is
     * set at once; if there are none, control passes to loadRemoteApps.
     */
    public void loadFromDatabase(){
        String selectQuery = "SELECT * FROM Home_App";
        // StartActivity.database must already be open; the cursor is closed at the end in both
        // branches.
        Cursor c = StartActivity.database.rawQuery(selectQuery, null);
        if(c.getCount() > 0) {
            ExitActivity.homeApps = new ArrayList<>();
            while (c.moveToNext()) {
                AppInfo app = new AppInfo();
                // collapse runs of single quotes into one
                app.setAppName(c.getString(1).replaceAll("'+'", "'"));
                // Example: the pattern matches two or more quotes in a row, so "it''s" becomes
                // "it's" and "a'''b" becomes "a'b", while a single quote stays as it is.
                app.setPackageName(c.getString(2).replaceAll("'+'", "'"));
                app.setAppIcon(c.getString(3).replaceAll("'+'", "'"));
                app.setAppBanner(c.getString(4).replaceAll("'+'", "'"));
                app.setAppRate(c.getString(5).replaceAll("'+'", "'"));
                app.setAppDownload(c.getString(6).replaceAll("'+'", "'"));
                app.setCategoryName(c.getString(7).replaceAll("'+'", "'"));
                ExitActivity.homeApps.add(app);
            }
            // The adapter is set only in this branch, because the remote path sets its own when
            // the reply arrives.
            recyclerView.setAdapter(new HomeAppAdapter(ExitActivity.homeApps,getActivity()));
        }else {
            loadRemoteApps();
        }
        c.close();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Lays out the list by position. Position 0 is a banner for apps[0]. Positions 1, 4, 7 and so
     * on each show apps[p], apps[p+1] and apps[p+2] under the heading categories[(p-1)/3]. The
     * positions in between keep a slot but are hidden, because those apps are already drawn by the
     * row before them.
     */
    public class HomeAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<AppInfo> apps;
        /**
         * Six headings, one for each row of three. Row p uses entry (p - 1) / 3, so at most six
         * rows are shown, at positions 1 to 16.
         */
        String[] categories = {"Must have Apps", "Daily 3 Apps", "New Apps", "Top Apps", "Popular Apps", "Apps for Fun"};
        Context context;

        /**
         * Holder for the top banner item; it shows one app's banner image and name.
         */
        public class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView bannerIcon, downloadButton;
            TextView appTitle;
            RelativeLayout downloadLayout;
            int position;

            public BannerViewHolder(View itemView) {
                super(itemView);

                downloadLayout = (RelativeLayout) itemView.findViewById(R.id.down_lay);
                bannerIcon = (ImageView) itemView.findViewById(R.id.icon1);
                appTitle = (TextView) itemView.findViewById(R.id.title1);
                downloadButton = (ImageView) itemView.findViewById(R.id.download1);
            }

            /**
             * Only index 0 reaches this holder, because onCreateViewHolder builds a banner holder
             * only for view type 0.
             */
            public void bind(final int index) {
                position = index;

                // Picasso shows the default banner while the image loads and if the load fails.
                Picasso.with(context).load(apps.get(index).getAppBanner()).placeholder(R.drawable.deafult_banner).error(R.drawable.deafult_banner).into(bannerIcon);

                // The typeface is read from assets on every bind, and the file name must match an
                // asset in the app.
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue Light.ttf");
                appTitle.setTypeface(myTypeface);
                // Appending "" turns a null name into the text "null" instead of passing null to
                // setText.
                appTitle.setText(apps.get(index).getAppName() + "");

                // Both the surrounding layout and the button get a listener that opens the same
                // app.
                downloadButton.setFocusable(false);
                downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(index);
                    }
                });
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(index);
                    }
                });
            }
        }

        /**
         * Holder for one row of three apps with its heading. Its fields numbered 2 to 4 show the
         * apps at index, index + 1 and index + 2.
         */
        public class AppRowViewHolder extends RecyclerView.ViewHolder {

            LinearLayout app1Layout, app2Layout, app3Layout;
            ImageView appIcon2, appIcon3, appIcon4;
            ImageView appDownload2, appDownload3, appDownload4;
            TextView categoryName, appTitle2, appTitle3, appTitle4;
            int position;

            public AppRowViewHolder(View itemView) {
                super(itemView);

                app1Layout = (LinearLayout) itemView.findViewById(R.id.rel_app1);
                app2Layout = (LinearLayout) itemView.findViewById(R.id.rel_app2);
                app3Layout = (LinearLayout) itemView.findViewById(R.id.rel_app3);
                appIcon2 = (ImageView) itemView.findViewById(R.id.icon2);
                appIcon3 = (ImageView) itemView.findViewById(R.id.icon3);
                appIcon4 = (ImageView) itemView.findViewById(R.id.icon4);
                categoryName = (TextView) itemView.findViewById(R.id.category_name);
                appTitle2 = (TextView) itemView.findViewById(R.id.title2);
                appTitle3 = (TextView) itemView.findViewById(R.id.title3);
                appTitle4 = (TextView) itemView.findViewById(R.id.title4);
                appDownload2 = (ImageView) itemView.findViewById(R.id.download2);
                appDownload3 = (ImageView) itemView.findViewById(R.id.download3);
                appDownload4 = (ImageView) itemView.findViewById(R.id.download4);
            }

            public void bind(final int index) {
                position = index;

                // index + 2 must be inside the list; onBindViewHolder calls bind only when
                // position + 2 is below the list size.
                Picasso.with(getActivity()).load(apps.get(index).getAppIcon()).placeholder(R.drawable.deafult_icon).error(R.drawable.deafult_icon).into(appIcon2);
                Picasso.with(getActivity()).load(apps.get(index + 1).getAppIcon()).placeholder(R.drawable.deafult_icon).error(R.drawable.deafult_icon).into(appIcon3);
                Picasso.with(getActivity()).load(apps.get(index + 2).getAppIcon()).placeholder(R.drawable.deafult_icon).error(R.drawable.deafult_icon).into(appIcon4);

                Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeue Light.ttf");
                categoryName.setTypeface(myTypeface);
                // Example: position 7 gives (7 - 1) / 3 = 2, which is the third heading.
                categoryName.setText(categories[(index - 1) / 3]);
                appTitle2.setTypeface(myTypeface);
                appTitle3.setTypeface(myTypeface);
                appTitle4.setTypeface(myTypeface);
                appTitle2.setText(apps.get(index).getAppName() + "");
                appTitle3.setText(apps.get(index + 1).getAppName() + "");
                appTitle4.setText(apps.get(index + 2).getAppName() + "");

                // Each app's layout and its download icon open the same app, at index plus 0, 1 or
                // 2.
                app1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(index);
                    }
                });
                app2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(index + 1);
                    }
                });
                app3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(index + 2);
                    }
                });
                appDownload2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(index);
                    }
                });
                appDownload3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(index + 1);
                    }
                });
                appDownload4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(index + 2);
                    }
                });
            }

            /**
             * Hides a position that has no row of its own: the view becomes invisible and its
             * layout height is set to 1 pixel, so it takes almost no space.
             */
            public void hideView(int index) {
                itemView.setVisibility(View.INVISIBLE);

                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = 1;
            }
        }

        /**
         * Returns the position itself as the view type. onCreateViewHolder therefore sees 0 only
         * for the first item and builds a banner holder there, and every other position gets a row
         * holder.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == 0) {
                vh = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item, parent, false));
            } else {
                vh = new AppRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_list_item, parent, false));
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                ((BannerViewHolder) holder).bind(position);
            } else {
                // every third position after the banner shows a row of three apps; the others are collapsed
                final int index = (position - 1) % 3;
                // Example with 10 apps: positions 1, 4 and 7 bind apps 1 to 3, 4 to 6 and 7 to 9.
                // Position 10 is hidden because 10 + 2 >= 10, and positions 2, 3, 5, 6, 8 and 9
                // are hidden because their remainder is not 0.
                if (index != 0 || (position + 2) >= apps.size() || ((position - 1) / 3) >= categories.length) {
                    ((AppRowViewHolder) holder).hideView(position);
                } else {
                    ((AppRowViewHolder) holder).bind(position);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One position for each app, so an empty list shows nothing, and a list with one app
            // shows only the banner.
            return apps.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Keeps the list object passed in, and the activity, which is used to load images and
         * start intents.
         */
        public HomeAppAdapter(ArrayList<AppInfo> _apps, Activity activity) {
            context = activity;
            apps = _apps;
        }

        /**
         * Starts a view intent for the app's store details page, built from its package name, and
         * then reports the click to the server.
         */
        public void openApp(int index) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=" + apps.get(index).getPackageName())));
            context.startActivity(i);
            reportClick(apps.get(index).getPackageName(), context);
        }

        /**
         * Posts the clicked package, this app's own package name and the status "click" to a
         * second URL decoded through CryptoHelper. Success and failure are only logged, and the
         * click does not wait for the reply.
         */
        private void reportClick(String package_name, final Context context) {
            JSONObject params = new JSONObject();
            try {
                params.put("PackageName",package_name);
                params.put("AppPackageName",context.getPackageName());
                params.put("Status","click");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = CryptoHelper.decrypt("370093FA6B60AC960417EF84907D65502EECA8B4D79623B3359343A9B602763C3526AAB502554E5A0040178B478EE2E5");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject responsed) {

                    Log.i("res==>","send successfully...");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("e==>"," --error-- ");
                }
            });
            // Same policy as the list request: 500 seconds timeout and one retry.
            request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // A new queue is built from the given context for this single request.
            Volley.newRequestQueue(context).add(request);
        }
    }
}
