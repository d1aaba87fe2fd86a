/*
 * Stand-in for the Android support library's LinearLayoutManager, which no registry serves: it
 * only carries the orientation of a RecyclerView's column.
 */
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;
    int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Any value is kept here, unlike the support library, which throws on one that is neither
     * HORIZONTAL nor VERTICAL.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
