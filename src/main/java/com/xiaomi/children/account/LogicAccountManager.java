/*
 * Keeps the app's backend sign-in in step with the account SDK through LiveEventBus events.
 * initialize registers observers that turn SDK service-token and user-info events into a backend
 * logicSignIn call, whose outcome is posted back as a SignIn event. A successful SignIn registers
 * push and tracks the login; a successful SignOut clears the auth token and other per-user state.
 * The API token from a successful sign-in is installed in the business HeaderTransformer so later
 * requests carry it. One instance is shared through a holder class.
 */
package com.xiaomi.children.account;

import android.accounts.Account;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.request.transform.HeaderTransformer;
import com.xiaomi.businesslib.utils.AccountIdMapper;
import com.xiaomi.children.account.api.AccountApi;
import com.xiaomi.children.account.bean.LogicUserInfo;
import com.xiaomi.children.analytics.ElementStat;
import com.xiaomi.children.track.InventoryTracker;
import com.xiaomi.children.video.model.VideoUploadModel;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.ServiceToken;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.mitupush.PushManager;
import com.xiaomi.netmanager.http.AliasRegistry;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LogicAccountManager {
    private static final String TAG = "LogicAccountManager";
    /**
     * Number of consecutive token-expired replies after which signInWithToken posts a failure
     * instead of a retry status.
     */
    private static final int MAX_RETRY = 2;

    /**
     * An android.accounts.Account kept only for getAccount and setAccount; the sign-in flow here
     * never reads it.
     */
    private Account account;
    /**
     * Counts consecutive token-expired replies in signInWithToken. It is reset to 0 on every other
     * outcome and when the limit is reached, and it is changed only in callbacks that observe on
     * the main thread.
     */
    private int retryCount;


    public static LogicAccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fire-and-forget: it runs on the io scheduler and only logs the result code or the error, so
     * sign-out does not wait for it.
     */
    private void notifyBackendSignOut(){
        RetrofitManager.getInstance().createService(AccountApi.class).logicSignOut()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> {
                            Logger2.debug(TAG, "notifyBackEndSignOut: %d", response.getCode());
                        }, e -> {
                            Logger2.error(TAG, "notifyBackEndSignOut: ", e);
                        });
    }

    private void observeAccountEvents() {
        // The observers below are registered forever and never removed. Each call of initialize
        // adds another set, and each set reacts to every event.
        com.xiaomi.feature.account.Account.INSTANCE.init();
        LiveEventBus.get(AccountEvent.ServiceToken.class).observeForever(token -> {
            if (token == null) {
                return;
            }
            // Service-token status 1 is forwarded as a failed sign-in, which the SignIn observer
            // below tracks as a login failure.
            if (token.getStatus() == 1) {
                LiveEventBus.get(AccountEvent.SignIn.class).postOrderly(new AccountEvent.SignIn(1));
            }
        });
        LiveEventBus.get(AccountEvent.UserInfo.class).observeForever(userInfoReply -> {
            if (userInfoReply == null) {
                return;
            }
            // Status 0 signs in with noUserInfo true, so the backend's profile is not saved over
            // the SDK's. Status 1 saves it, and 401 takes the re-sign-in path. Other statuses are
            // ignored, including the 402 that reSignInByToken posts.
            if (userInfoReply.getStatus() == 0) {
                // Sign in after fetch user info.
                signInWithToken(true);
            } else if (userInfoReply.getStatus() == 1) {
                signInWithToken(false);
            } else if (userInfoReply.getStatus() == 401) {
                reSignInByToken();
            }
        });
        LiveEventBus.get(AccountEvent.SignIn.class).observeForever(signInReply -> {
            if (signInReply == null) {
                return;
            }

            if (signInReply.getStatus() == 0) {
                registerPush();
                // The raw login type goes to TrackController, while the tracked event gets the
                // code mapped by AccountIdMapper.
                int loginType = com.xiaomi.feature.account.Account.INSTANCE.getLoginType();
                UserInfo userInfo = com.xiaomi.feature.account.Account.INSTANCE.getUserInfo();
                if (userInfo != null) {
                    TrackController.INSTANCE.setUserId(userInfo.getUserId(), loginType);
                }
                loginType = AccountIdMapper.INSTANCE.getAccountCode(loginType);
                new TrackEventBuilder().setTip(ElementStat.buildPageIdAlt("2", "0", "1", "2935"))
                        .setState("success").putNumber("login_type", loginType)
                        .trackEvent("login");
            }
            // Other statuses, such as the 2 posted on a token-expired retry, are not tracked.
            if(signInReply.getStatus()==1){
                int loginType = com.xiaomi.feature.account.Account.INSTANCE.getLoginType();
                loginType = AccountIdMapper.INSTANCE.getAccountCode(loginType);
                new TrackEventBuilder().setTip(ElementStat.buildPageIdAlt("2", "0", "1", "2935"))
                        .setState("fail").putNumber("login_type", loginType)
                        .trackEvent("login");
            }
        });

        LiveEventBus.get(AccountEvent.SignOut.class).observeForever(signOutReply -> {
            if (signOutReply == null) {
                return;
            }
            if (signOutReply.getStatus() == 0) {
                // The push user binding is dropped only when the event carries user info; the rest
                // of the cleanup runs either way.
                if (signOutReply.getUserInfo() != null) {
                    PushManager.getInstance().unsetUserId(signOutReply.getUserInfo().getUserId());
                }
                // Null clears the API token on the business header transformer. Pending analytics
                // are then flushed before the backend is told.
                setAuthToken(null);
                TrackController.INSTANCE.flush();
                notifyBackendSignOut();
                VideoUploadModel.setMaxTimeOut(false);
                VideoUploadModel.setMinTimeOut(false);
                AppConfig.setVersionCode(-1);
                AppConfig.setBuildType(-1);
            }
        });
    }

    /**
     * Copies a backend reply into the SDK account. The API token is always set, and the login
     * method whenever the reply has user info. Unless noUserInfo is true, it also saves a new
     * UserInfo with the nickname in two fields, five empty strings and a gender derived from the
     * sex code. logicUserInfo must be non-null; both callers check getData() first.
     */
    private void applyLogicUserInfo(LogicUserInfo logicUserInfo, boolean noUserInfo) {
        com.xiaomi.feature.account.Account tinyAccount = com.xiaomi.feature.account.Account.INSTANCE;
        tinyAccount.setApiToken(logicUserInfo.apiToken);
        if (logicUserInfo.userInfo != null) {
            tinyAccount.setLoginMethod(logicUserInfo.userInfo.loginMethodCode);
        }
        if (!noUserInfo) {
            if (logicUserInfo.userInfo != null) {
                String userId = logicUserInfo.userInfo.userId;
                String nickName = logicUserInfo.userInfo.nickName;
                String avatar = logicUserInfo.userInfo.avatar;
                int sex = logicUserInfo.userInfo.sex;
                String gender = LogicUserInfo.getGender(sex);
                tinyAccount.saveUserInfo(
                        new UserInfo(userId, nickName, nickName, avatar, "", "", "", "", "", gender));
            } else {
                Logger2.info(TAG, "logic user info is null");
            }
        }
    }

    private void setAuthToken(String token) {
        // The BUSINESS service's response handler is cast to HeaderTransformer, so any other
        // handler type makes this throw ClassCastException.
        HeaderTransformer businessInterceptor =
                (HeaderTransformer) AliasRegistry.getServiceByAlias(AliasRegistry.BUSINESS).getResponseHandler();
        businessInterceptor.setToken(token);
    }

    /** 对接后台服务，进行上下行接口请求通道接口鉴权 */
    private void reSignInByToken() {
        // Does nothing when already logged in or without a service token. Unlike signInWithToken,
        // it keeps no retry count and silently ignores a reply without a token. It never calls
        // onLogicSignIn or posts SignIn(0). It reports success as UserInfo(402), which the
        // UserInfo observer ignores, so it cannot loop back here.
        com.xiaomi.feature.account.Account tinyAccount = com.xiaomi.feature.account.Account.INSTANCE;
        if (tinyAccount.isLogin()) {
            return;
        }
        ServiceToken serviceToken = tinyAccount.getServiceToken();
        if (serviceToken != null) {
            RetrofitManager.getInstance().createService(AccountApi.class)
                    .logicSignIn(AccountApi.LOGIN_TYPE_TWO, serviceToken.getToken(), serviceToken.getCUserId(), 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            response -> {
                                if (LogicUserInfo.ERROR_CODE_TOKEN_EXPIRE == response.getCode()) {
                                    LiveEventBus.get(AccountEvent.SignIn.class)
                                            .postOrderly(new AccountEvent.SignIn(2));
                                    return;
                                }
                                if (!response.success()
                                        || response.getData() == null
                                        || response.getData().apiToken == null) {
                                    return;
                                }
                                applyLogicUserInfo(response.getData(), false);
                                setAuthToken(response.getData().apiToken);
                                LiveEventBus.get(AccountEvent.UserInfo.class).postOrderly(new AccountEvent.UserInfo(402));
                            },
                            ex -> {
                                Logger2.error(TAG, "reSignIn: ", ex);
                                LiveEventBus.get(AccountEvent.SignIn.class).postOrderly(new AccountEvent.SignIn(1));
                            });
        }
    }

    private void signInWithToken(boolean noUserInfo) {
        com.xiaomi.feature.account.Account tinyAccount = com.xiaomi.feature.account.Account.INSTANCE;
        // An existing login ends the call, so a further user-info event does not start a second
        // backend sign-in.
        if (tinyAccount.isLogin()) {
            return;
        }
        ServiceToken serviceToken = tinyAccount.getServiceToken();
        if (serviceToken != null) {
            RetrofitManager.getInstance().createService(AccountApi.class)
                    .logicSignIn(AccountApi.LOGIN_TYPE_TWO, serviceToken.getToken(), serviceToken.getCUserId(), 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            response -> {
                                // accessToken 过期
                                if (LogicUserInfo.ERROR_CODE_TOKEN_EXPIRE == response.getCode()) {
                                    // With MAX_RETRY 2, a first expired reply makes retryCount 1
                                    // and posts SignIn(2). A second one makes it 2, resets it to 0
                                    // and posts SignIn(1), a failure.
                                    retryCount++;
                                    if (retryCount >= MAX_RETRY) {
                                        retryCount = 0;
                                        LiveEventBus.get(AccountEvent.SignIn.class).postOrderly(new AccountEvent.SignIn(1));
                                        Logger2.info(TAG, "signIn: fail by token expire");
                                    } else {
                                        LiveEventBus.get(AccountEvent.SignIn.class).postOrderly(new AccountEvent.SignIn(2));
                                    }
                                    return;
                                }
                                if (!response.success()
                                        || response.getData() == null
                                        || response.getData().apiToken == null) {
                                    Logger2.info(TAG, "api login: sign in failure");
                                    LiveEventBus.get(AccountEvent.SignIn.class)
                                            .postOrderly(new AccountEvent.SignIn(1));
                                    retryCount = 0;
                                    return;
                                }
                                // The token is stored in the SDK account and on the request
                                // headers before onLogicSignIn and the SignIn(0) event that
                                // triggers push registration and login tracking.
                                applyLogicUserInfo(response.getData(), noUserInfo);
                                setAuthToken(response.getData().apiToken);

                                tinyAccount.onLogicSignIn();
                                InventoryTracker.getInstance().reportTrack("login");
                                Logger2.info(TAG, "api login: sign in success");
                                LiveEventBus.get(AccountEvent.SignIn.class).postOrderly(new AccountEvent.SignIn(0));
                                retryCount = 0;
                            },
                            ex -> {
                                Logger2.error(TAG, "signIn: ", ex);
                                LiveEventBus.get(AccountEvent.SignIn.class).postOrderly(new AccountEvent.SignIn(1));
                                retryCount = 0;
                            });
        }
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Observers are registered first. Then an SDK account that is already logged in gets its
     * stored API token restored to the request headers without a new sign-in.
     */
    public void initialize() {
        observeAccountEvents();
        if (com.xiaomi.feature.account.Account.INSTANCE.isLogin()) {
            setAuthToken(com.xiaomi.feature.account.Account.INSTANCE.getApiToken());
        }
    }

    /**
     * Registers the device for push and, when logged in with user info, binds the user id to it.
     * The SignIn success observer calls it.
     */
    public void registerPush() {
        Logger2.info(TAG, "registerPush:");
        PushManager.getInstance().registerPush();
        if (com.xiaomi.feature.account.Account.INSTANCE.isLogin()) {
            if (com.xiaomi.feature.account.Account.INSTANCE.getUserInfo() != null) {
                String userId = com.xiaomi.feature.account.Account.INSTANCE.getUserInfo().getUserId();
                PushManager.getInstance().setUserId(userId);
            }
        }

    }

    public void setAccount(Account account) {
        Logger2.info(TAG, "setLogicAccount: " + account);
        this.account = account;
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, which the JVM
     * does once.
     */
    private static class SingletonHolder {
        static LogicAccountManager INSTANCE = new LogicAccountManager();
    }

    private LogicAccountManager() {}
}
