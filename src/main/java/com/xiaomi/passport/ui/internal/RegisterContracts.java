/*
 * Pairs the registration presenter actions with the view callbacks that report their outcome.
 * RegisterPresenterCallbacks verifies and sends phone tickets, logs in an existing account, and
 * creates or registers an account from RegisterParams plus RegisterUserInfo. RegisterViewListener
 * receives error codes, phone status, account info, login status, registration results and
 * success, and is told when to show a retry or hide loading.
 */
package com.xiaomi.passport.ui.internal;

import com.xiaomi.accountsdk.account.data.RegisterUserInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RegisterContracts {
    public interface RegisterViewListener extends BaseViewCallback {
        /**
         * Takes a numeric error code rather than a message string, unlike the other listeners'
         * error callbacks.
         */
        void showErrorCode(int code);

        void onPhoneResult(@NotNull PhoneStatus status, @NotNull PhoneWrapper phoneWrapper);

        void showAccountInfo(@NotNull AccountQuery accountQuery);

        /**
         * status is a plain int here, not a PhoneStatus.
         */
        void onLoginResult(@NotNull AccountQuery query, int status);

        void onRegisterSuccess();

        void onRegisterResult(@NotNull RegisterParams params, @NotNull RegisterUserInfo args);

        void showRetry();

        void hideLoading();
    }

    public interface RegisterPresenterCallbacks {
        void verifyTicket(@NotNull PhoneWrapper phoneWrapper, @NotNull String code);

        void sendTicket(@NotNull PhoneWrapper phoneWrapper, @Nullable PhoneTicket phoneTicket);

        void loginAccount(@NotNull AccountQuery query);

        void createAccount(@NotNull RegisterParams params, @NotNull RegisterUserInfo userInfo);

        void registerAccount(@NotNull RegisterParams params, @NotNull RegisterUserInfo userInfo);

        public static final class DefaultImpls {
            /**
             * When bit 2 of i is set, phoneTicket is replaced by null before delegating, so i = 2
             * sends no ticket. A non-null object throws UnsupportedOperationException.
             */
            public static void sendTicket(RegisterPresenterCallbacks $receiver, PhoneWrapper phoneWrapper, PhoneTicket phoneTicket, int i, Object object) {
                if (object != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendTicket");
                } else {
                    if ((i & 2) != 0) {
                        phoneTicket = (PhoneTicket) null;
                    }

                    $receiver.sendTicket(phoneWrapper, phoneTicket);
                }
            }
        }
    }
}
