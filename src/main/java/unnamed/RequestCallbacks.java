package unnamed;

/**
 * What a JsonApiRequest hands its answer or its failure to, on the main thread.
 */
public class RequestCallbacks {
    public interface SuccessListener<T> {
        void onSuccess(T response);
    }

    public interface FailureListener {
        void onFailure(RequestFailure error);
    }
}
