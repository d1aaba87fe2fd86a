package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Sends a JSONObject as the body of a request (method 1 is POST) and hands the JSON answer on.
 */
public class JsonApiRequest extends JsonObjectRequest {
    public JsonApiRequest(int method, String url, JSONObject body, final RequestCallbacks.SuccessListener<JSONObject> success, final RequestCallbacks.FailureListener failure) {
        super(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                success.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failure.onFailure(new RequestFailure(error));
            }
        });
    }

    public void applyRetryPolicy(RetrySettings settings) {
        setRetryPolicy(settings);
    }
}
