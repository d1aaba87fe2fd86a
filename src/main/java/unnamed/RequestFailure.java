package unnamed;

/**
 * Why a JsonApiRequest failed.
 */
public class RequestFailure extends Exception {
    public RequestFailure(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
