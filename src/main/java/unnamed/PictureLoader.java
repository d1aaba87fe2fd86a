package unnamed;

import android.app.Activity;
import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Loads pictures from their addresses into image views, through Picasso.
 */
public class PictureLoader {
    public static Picasso withContext(Context context) {
        return Picasso.with(context);
    }

    public static Picasso withActivity(Activity activity) {
        return Picasso.with(activity);
    }
}
