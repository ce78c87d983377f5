/*
 * Error value passed to SpeechListener.onError, holding a numeric code and a message; ClientError
 * also carries engine error codes converted by SpeechManagerImpl.EventHandler.
 */
package speech;

public class SpeechError {


    public int code;
    public String message;

    public static UnknownError newUnknownError(int code, String msg) {
        return new UnknownError(code, msg);
    }

    public static ClientError newClientError(int code, String msg) {
        return new ClientError(code, msg);
    }

    public static class UnknownError extends SpeechError {

        public static int CODE_UNKNOWN = -1002;

        public UnknownError(int code, String msg) {
            this.code = code;
            this.message = msg;
        }
    }

    public static class ClientError extends SpeechError {

        /**
         * CODE_INIT_FAILED is raised when the engine fails to start, and CODE_POST_FAILED when a
         * recognize event cannot be posted.
         */
        public static int CODE_INIT_FAILED = -1000;
        public static int CODE_POST_FAILED = -1001;

        public ClientError(int code, String msg) {
            this.code = code;
            this.message = msg;
        }
    }
}
