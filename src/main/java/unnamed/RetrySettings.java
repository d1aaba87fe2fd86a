package unnamed;

import com.android.volley.DefaultRetryPolicy;

/**
 * A request's timeout in milliseconds, how many times it is retried, and the backoff multiplier.
 */
public class RetrySettings extends DefaultRetryPolicy {
    public RetrySettings(int timeoutMs, int retries, float backoff) {
        super(timeoutMs, retries, backoff);
    }
}
