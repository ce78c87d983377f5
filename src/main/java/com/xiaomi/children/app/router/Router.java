package com.xiaomi.children.app.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.xrouter.android.XRouter;
import com.lanmera.xrouter.android.core.RouteRequest;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Router {
    private static Router instance;
    public static final String scheme = "mitu";
    public static final String host = "mitu.com";
    public static final String baseUri = scheme + "://" + host;
    public static final String tvLeanPath = "/tv/lean/v";
    public static final String radioPath = "/api/fm/radio";
    public static final String aiDetailsAction = "mitv.intent.action.MITV_AI_DETAILS";
    public static final String httpScheme = "http";

    /**
     * Every String constant here is picked up by collectKnownPaths, so adding one makes it a known
     * path that the builder appends directly.
     */
    public interface RoutePaths {
        String mainPagePath = "/mainpage";
        String detailPath = "/vdetail";
        String aiPlayerPath = "/aiplayer";
        String cmsFeedPath = "/cmsfeed";
        String searchPath = "/search";
        String filterPath = "/filter";
        String guardianPath = "/guardian";
        String guardianMorePath = "/guardian_more";
        String vipPath = "/vip";
        String redeemCodePath = "/redeem_code";
        String filterVideosPath = "/filter_videos";
        String guidePath = "/guide";
        String couponPath = "/coupon";
        String minePath = "/mine";
        String accountPath = "/miaccount";
    }

    /**
     * Filled once in the constructor and only read afterwards, by RouterBuilder.
     */
    private List<String> knownPaths = new ArrayList<>();
    /**
     * Paths that go() gives the interceptNoSignIn flag unless the caller set one; holds only
     * /coupon.
     */
    private List<String> loginRequiredPaths = new ArrayList<>();

    /**
     * Passed to XRouter.init; nothing in this class adds entries.
     */
    private static final Map<String, String> routerParams = new HashMap<String, String>() {};

    private Router() {
        collectKnownPaths();
        loginRequiredPaths.add(RoutePaths.couponPath);
    }

    private void collectKnownPaths() {

        Class<RoutePaths> clazz = RoutePaths.class;

        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Interface constants are static, so the object passed to get is ignored. Each
                // value is stored through string concatenation, e.g. "/vdetail".
                Object path = field.get(clazz);
                knownPaths.add(path + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static final String targetUrlKey = "target_url";

    public static Router getInstance() {

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both constructing it.
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * @param field path or a uri
     */
    public RouterBuilder newBuilder(String field) {
        return new RouterBuilder(field);
    }

    /**
     * Same as newBuilder.
     */
    public RouterBuilder build(String field) {
        return newBuilder(field);
    }

    public RouterBuilder builder(String field) {
        return newBuilder(field);
    }

    public void init(Context context) {
        XRouter.init(context, scheme, host, routerParams);

        // Added in this order: login, lock view, media check, then BlackListInterceptor, which
        // reads the flags the first two store.
        XRouter.addInterceptor(new LoginInterceptor());

        XRouter.addInterceptor(new ShowLockViewInterceptor());

        XRouter.addInterceptor(new MediaCheckInterceptor());

        XRouter.addInterceptor(new BlackListInterceptor());

    }

    /**
     * Query-parameter keys read by the interceptors; trueValue and falseValue are the strings
     * "true" and "false".
     */
    public interface RouteFlags {
        String interceptNoSignInKey = "interceptNoSignIn";
        String checkMediaBlackListKey = "checkMediaInBlackList";
        String checkAudioBlackListKey = "checkAudioInBlackList";
        String showLockViewKey = "showLockView";
        String checkCopyRightKey = "checkCopyRight";
        String trueValue = String.valueOf(true);
        String falseValue = String.valueOf(false);
    }

    /**
     * An inner, non-static class, so each builder reads the owning Router's knownPaths and
     * loginRequiredPaths.
     */
    public class RouterBuilder {
        private final String tag = "routerBuilder";
        private Uri.Builder uriBuilder;
        private Context context;
        private int requestCode;
        private RouteResultCallback callback;
        /**
         * Set for an empty input or a legacy link that matches no rule; go() then returns without
         * navigating.
         */
        private boolean invalid;
        private boolean noAnimation;
        private Observer<RouterResult> resultObserver;
        public static final String ORIENTATION_KEY = "orientation";
        public static final int orientationPortrait = 1;
        public static final int orientationLandscape = 6;

        /**
         * An empty field marks the builder invalid, and go() then does nothing. A full http(s) or
         * mitu URL is used as given and skips path mapping, except the old video and radio links.
         */
        public RouterBuilder(String field) {
            if (TextUtils.isEmpty(field)) {
                Logger2.error(tag, " path is null");
                invalid = true;
                return;
            }
            Uri link = Uri.parse(field);
            if (field.startsWith(scheme) && (tvLeanPath.equals(link.getPath()) || radioPath.equals(link.getPath()))) {
                // the cms' old links in full (mitu://mitu.com/tv/lean/v?id=...) map as their path does
                field = link.getEncodedPath() + (link.getEncodedQuery() == null ? "" : "?" + link.getEncodedQuery());
            }
            // A plain prefix test, so https matches http and any text starting with mitu matches
            // too.
            if (field.startsWith(httpScheme) || field.startsWith(scheme)) {
                uriBuilder = Uri.parse(field).buildUpon();
                return;
            }
            uriBuilder = new Uri.Builder();
            uriBuilder.scheme(scheme).authority(host);

            // Keeps the raw input for the api parameter, because field is replaced by the resolved
            // path.
            String legacyPath = field;

            if (!isKnownPath(field)) {
                // legacy url: map it to a known page and keep the original as the "api" parameter
                String resolvedPath = resolveLegacyPath(field);

                // An empty or null result adds no api parameter; a null result has also marked the
                // builder invalid.
                if (!TextUtils.isEmpty(resolvedPath)) {
                    // The raw link is first encoded with Uri.encode and then encoded again by the
                    // builder as a query value.
                    uriBuilder.appendQueryParameter("api", Uri.encode(legacyPath));
                    field = resolvedPath;
                }
            } else {
                // Among known paths, only /vdetail gets a flag here.
                applyDetailPageFlags(field);
            }

            // replace removes every slash, not only the first, so a known path comes out as one
            // segment: /guardian_more becomes guardian_more.
            if (field.startsWith("/")) {
                field = field.replace("/", "");
            }
            if (!TextUtils.isEmpty(field)) {
                uriBuilder.appendPath(field);
            }
        }

        /**
         * Maps a legacy link to a known page and appends its media parameters straight onto the
         * builder. It returns the page path, "" for an intent link it cannot use, or null after
         * marking the builder invalid when no rule matches.
         */
        private String resolveLegacyPath(String field) {
            Uri uri = Uri.parse(field);
            String path = uri.getPath();
            if(tvLeanPath.equals(path)){
                // Digits are taken from the whole link, query included, and joined together:
                // /tv/lean/v?id=12 gives "12".
                String id = extractDigits(field);
                appendString("mediaId", id).checkMediaBlackList().appendInt("mediaType", 0);
                field = RoutePaths.detailPath;
            } else if(radioPath.equals(path)){
                String id = extractDigits(field);
                appendString("mediaId", id).checkAudioBlackList().appendInt("mediaType", 3);
                field = RoutePaths.detailPath;
            } else if(field.startsWith("/")){
                field = RoutePaths.cmsFeedPath;
            } else if(field.startsWith("intent")){
                Intent intent;
                try {
                    // Only an intent whose action equals aiDetailsAction maps to the detail page,
                    // with its id extra as mediaId and mediaType $I4. A parse failure or any other
                    // action gives "".
                    intent = Intent.parseUri(field, Intent.URI_ANDROID_APP_SCHEME);
                    if(intent != null){
                        String action = intent.getAction();
                        String id = intent.getStringExtra("id");
                        if(aiDetailsAction.equals(action)){
                            appendString("mediaId", id).checkAudioBlackList().appendInt("mediaType", 4);
                            field = RoutePaths.detailPath;
                        }else {
                            field = "";
                        }
                    }else {
                        field = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    field = "";
                }
            }else {
                invalid = true;
                field = null;
            }
            return field;
        }

        private void applyDetailPageFlags(String field) {
            if (RoutePaths.detailPath.equals(field)) {
                checkMediaBlackList();
            }
        }

        /**
         * Exact string match, so a path carrying a query or a trailing slash is not known.
         */
        private boolean isKnownPath(String field) {
            for (String knownPath : knownPaths) {
                if (knownPath.equals(field)) {
                    return true;
                }
            }
            return false;
        }

        private String extractDigits(String s) {
            if(TextUtils.isEmpty(s)){
                return "";
            }
            // Removes every run of non-digits: "a1b22" gives "122".
            return s.replaceAll("[^\\d]+", "");
        }

        /**
         * Registers only when a callback is set. The first RouterResult posted afterwards, from
         * any navigation, answers the callback, and the observer then removes itself; until then
         * observeForever keeps it registered.
         */
        private void observeRouterResult() {
            if (callback != null) {
                resultObserver = new Observer<RouterResult>() {
                    @Override
                    public void onChanged(RouterResult result) {
                        if (result.success) {
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                        LiveEventBus.get(RouterResult.class).removeObserver(resultObserver);
                    }
                };
                LiveEventBus.get(RouterResult.class).observeForever(resultObserver);
            }
        }

        public Uri buildUri() {
            return uriBuilder.build();
        }

        public RouterBuilder setCopyRightCheck(boolean check) {
            uriBuilder.appendQueryParameter(RouteFlags.checkCopyRightKey, String.valueOf(check));
            return this;
        }

        public RouterBuilder checkAudioBlackList() {
            uriBuilder.appendQueryParameter(RouteFlags.checkAudioBlackListKey, RouteFlags.trueValue);
            return this;
        }

        public RouterBuilder checkMediaBlackList() {
            uriBuilder.appendQueryParameter(RouteFlags.checkMediaBlackListKey, RouteFlags.trueValue);
            return this;
        }

        public RouterBuilder interceptWhenNotSignedIn() {
            uriBuilder.appendQueryParameter(RouteFlags.interceptNoSignInKey, RouteFlags.trueValue);
            return this;
        }

        public void go() {
            if (invalid) {
                return;
            }
            Uri uri = uriBuilder.build();
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                Logger2.error(tag, " uri is null");
                return;
            }

            //登录
            String path = uri.getPath();
            // Any path containing /miaccount opens account settings instead of navigating, and no
            // result observer is registered.
            if (path.contains(RoutePaths.accountPath)) {
                Account.INSTANCE.openAccountSettings();
                return;
            }


            //判断是不是需要登录
            if (loginRequiredPaths.contains(path)) {
                // Exact path match, e.g. /coupon. The flag is added only when the caller did not
                // set one, so an explicit value is kept.
                String flag = uri.getQueryParameter(RouteFlags.interceptNoSignInKey);
                if (TextUtils.isEmpty(flag)) {
                    uri = uri.buildUpon().appendQueryParameter(RouteFlags.interceptNoSignInKey, RouteFlags.trueValue).build();
                }
            }

            // Registered before the request opens, so the observer is in place when an interceptor
            // posts the result.
            observeRouterResult();

            RouteRequest request = new RouteRequest(uri.toString());

            // Zero means no request code is passed to XRouter.
            if (requestCode != 0) {
                request.putExtra("com.lanmera.xrouter.activity.request_code", requestCode);
            }
            if (noAnimation) {
                request.putExtra("com.lanmera.xrouter.activity.no_animation", true);
            }

            if (context != null) {
                XRouter.openRequestIn(context, request);
            } else {
                XRouter.openRequest(request);
            }

        }

        public RouterBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public RouterBuilder setLandscape(boolean landscape) {
            // Writes orientation=6 for landscape and orientation=1 for portrait.
            uriBuilder.appendQueryParameter(ORIENTATION_KEY, landscape ? String.valueOf(orientationLandscape) : String.valueOf(orientationPortrait));
            return this;
        }

        public RouterBuilder setCallback(RouteResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public RouterBuilder showLockView() {
            uriBuilder.appendQueryParameter(RouteFlags.showLockViewKey, RouteFlags.trueValue);
            return this;
        }

        public RouterBuilder appendFloat(String paramName, float value) {
            uriBuilder.appendQueryParameter(paramName, "$F" + value);
            return this;
        }

        public RouterBuilder appendInt(String paramName, int value) {
            uriBuilder.appendQueryParameter(paramName, "$I" + value);
            return this;
        }

        public RouterBuilder appendLong(String paramName, long value) {
            uriBuilder.appendQueryParameter(paramName, "$L" + value);
            return this;
        }

        public RouterBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Plain strings are appended with no type prefix.
         */
        public RouterBuilder appendString(String paramName, String value) {
            uriBuilder.appendQueryParameter(paramName, value);
            return this;
        }

        /*
         * The same builder under the names of the other call style:
         * build(path).withString(...).withInt(...).navigate().
         */
        public RouterBuilder withString(String paramName, String value) {
            return appendString(paramName, value);
        }

        public RouterBuilder withParam(String paramName, String value) {
            return appendString(paramName, value);
        }

        public RouterBuilder withInt(String paramName, int value) {
            return appendInt(paramName, value);
        }

        public RouterBuilder withLong(String paramName, long value) {
            return appendLong(paramName, value);
        }

        public RouterBuilder withCallback(RouteResultCallback callback) {
            return setCallback(callback);
        }

        public RouterBuilder requestCode(int requestCode) {
            return setRequestCode(requestCode);
        }

        public RouterBuilder setCopyright(boolean check) {
            return setCopyRightCheck(check);
        }

        /**
         * true: the page needs a signed-in account.
         */
        public RouterBuilder setNeedLogin(boolean needLogin) {
            // false appends nothing, so it cannot clear an interceptNoSignIn flag already on the
            // builder.
            return needLogin ? interceptWhenNotSignedIn() : this;
        }

        /**
         * true: the media is checked against the audio black list.
         */
        public RouterBuilder setFlag(boolean checkAudioBlackList) {
            // false appends nothing, so an audio check already appended stays in place.
            return checkAudioBlackList ? checkAudioBlackList() : this;
        }

        /**
         * Returns the same builder, for chains that call build() before navigate().
         */
        public RouterBuilder build() {
            return this;
        }

        /**
         * The page opens without a transition animation.
         */
        public RouterBuilder noAnimation() {
            noAnimation = true;
            return this;
        }

        /**
         * navigate and navigation both simply run go().
         */
        public void navigate() {
            go();
        }

        public void navigation() {
            go();
        }
    }

    /**
     * Receives the success value of the first RouterResult that arrives after go() registers its
     * observer.
     */
    public interface RouteResultCallback {
        void onResult(boolean success);
    }
}
