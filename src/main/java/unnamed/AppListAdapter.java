/*
 * Binds a list of apps to rows of icon, name, rate and downloads, and loads the icons with
 * Picasso. The constructor builds a second adapter over the same ArrayList to handle taps. Because
 * both adapters hold one list, a row position indexes the same app in each.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foto.city.nightphotoeditor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One row an app: icon, name, rate and download count. A tap opens the app through the home
 * adapter's openApp, so every tab opens and reports an app the same way.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /**
     * The list is kept by reference, so it is the very list the opener indexes.
     */
    ArrayList<AppInfo> apps;
    Activity activity;
    HomeAppsFragment.HomeAppAdapter opener;

    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName, appRate, appDownload;

        public AppViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            appName = (TextView) itemView.findViewById(R.id.app_name);
            appRate = (TextView) itemView.findViewById(R.id.app_rate);
            appDownload = (TextView) itemView.findViewById(R.id.app_download);
        }
    }

    public AppListAdapter(ArrayList<AppInfo> _apps, Activity activity) {
        apps = _apps;
        this.activity = activity;
        // An inner class needs an outer instance, so a HomeAppsFragment is created only to build
        // the opener. That fragment is not added to any fragment manager here.
        opener = new HomeAppsFragment().new HomeAppAdapter(_apps, activity);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        AppInfo app = apps.get(position);
        // The placeholder covers the load time, and error covers icon URLs that fail or cannot be
        // reached, such as the .invalid hosts the tests insert. Either way the default icon shows.
        Picasso.with(activity).load(app.getAppIcon()).placeholder(R.drawable.deafult_icon).error(R.drawable.deafult_icon).into(holder.appIcon);
        holder.appName.setText(app.getAppName());
        holder.appRate.setText(app.getAppRate());
        holder.appDownload.setText(app.getAppDownload());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so tapping row 1 calls openApp(1) on the
                // shared list. The list must keep its order between bind and tap.
                opener.openApp(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
