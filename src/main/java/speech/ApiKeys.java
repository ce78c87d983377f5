/*
 * Supplies the client id, API key and signing secret for engine authentication. It returns the
 * test set when RefStore.isTestEnvironment reports the application as a test environment, and the
 * normal set otherwise.
 */
package speech;

import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.library.thread.RefStore;

public class ApiKeys {

    private static final String CLIENT_ID_NORMAL = "YOUR_CLIENT_ID";
    private static final String API_KEY_NORMAL = "YOUR_API_KEY";
    private static final String SIGN_SECRET_NORMAL = "YOUR_SIGN_SECRET";

    private static final String CLIENT_ID_TEST =  "YOUR_TEST_CLIENT_ID";
    private static final String API_KEY_TEST = "YOUR_TEST_API_KEY";
    private static final String SIGN_SECRET_TEST = "YOUR_TEST_SIGN_SECRET";

    /**
     * Each getter repeats the environment check on every call, so the three values come from one
     * set only while that answer stays the same between calls.
     */
    public static String getApiKey() {
        if (RefStore.isTestEnvironment(AppConfig.getApplication())) {
            return API_KEY_TEST;
        } else {
            return API_KEY_NORMAL;
        }
    }

    public static String getClientId() {
        if (RefStore.isTestEnvironment(AppConfig.getApplication())) {
            return CLIENT_ID_TEST;
        } else {
            return CLIENT_ID_NORMAL;
        }
    }

    public static String getSignSecret() {
        if (RefStore.isTestEnvironment(AppConfig.getApplication())) {
            return SIGN_SECRET_TEST;
        } else {
            return SIGN_SECRET_NORMAL;
        }
    }
}
