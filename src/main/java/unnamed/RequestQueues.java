package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue.
 */
public class RequestQueues {
    private static RequestQueues instance;
    private final RequestQueue queue;

    private RequestQueues(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static synchronized RequestQueues forContext(Context context) {
        if (instance == null) {
            instance = new RequestQueues(context.getApplicationContext());
        }
        return instance;
    }

    public void enqueue(Request<?> request) {
        queue.add(request);
    }
}
