/*
 * Stand-in for the Android support library's RecyclerView, which no registry serves. It does only
 * what this app calls: a scrolling column that, when an adapter is set, creates, binds and shows a
 * holder for every position.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    private final LinearLayout column;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        column.setOrientation(layoutManager.orientation);
    }

    public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
        column.removeAllViews();
        // Unlike the library, which binds only visible rows and reuses holders, this makes and
        // binds one holder per position at once.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            VH holder = adapter.onCreateViewHolder(column, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            column.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return View.NO_ID;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
