/*
 * Declares the account operations the passport UI relies on: looking up a phone's auth method,
 * logging in by password, ticket or meta data, querying phones, sending phone tickets, fetching
 * captchas and activator phones, registering and logging out. Eight of the calls return their
 * result wrapped in a Source. getAccountInfo, getCachedAccountInfo and registerUser return their
 * values directly, and logoutAccount returns nothing. DefaultImpls lets callers invoke
 * sendPhoneTicket with the ticket left out.
 */
package com.xiaomi.passport.ui.internal;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Bitmap;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AccountService {
    @NotNull
    Source<PhoneAuthMethod> getAuthMethod(@NotNull PhoneWrapper phoneWrapper);

    /**
     * May return null, so callers must check the account before using it.
     */
    @Nullable
    Account getAccount(@NotNull Context context);

    @NotNull
    AccountInfo getAccountInfo(@NotNull AccountQuery query);

    @NotNull
    AccountInfo getCachedAccountInfo(@NotNull AccountQuery query);

    @NotNull
    Source<Bitmap> getCaptcha(@Nullable String captchaUrl);

    @NotNull
    Source<List<ActivatorPhoneInfo>> getActivatorPhones(@NotNull Context context, boolean includeExpiredPhones);

    void logoutAccount(@NotNull Context context, int flag);

    @NotNull
    Source<String> sendPhoneTicket(@NotNull PhoneWrapper phoneWrapper, @Nullable PhoneTicket phoneTicket);

    @NotNull
    Source<PhoneStatus> queryPhone(@NotNull String phoneNumber);

    @NotNull
    Source<AccountInfo> loginByTicket(@NotNull TicketLoginRequest ticketRequest);

    @NotNull
    Source<AccountInfo> loginAccount(@NotNull LoginRequest loginRequest);

    @NotNull
    Source<AccountInfo> loginByMeta(@NotNull MetaLoginRequest metaRequest);

    @NotNull
    RegisterUserInfo registerUser(@NotNull RegisterParams registerParams);

    public static final class DefaultImpls {
        @NotNull
        public static Source sendPhoneTicket(AccountService accountService, PhoneWrapper phoneWrapper, PhoneTicket phoneTicket, int i, Object object) {
            if (object != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendPhoneTicket");
            } else {
                if ((i & 2) != 0) {
                    phoneTicket = (PhoneTicket) null;
                }

                return accountService.sendPhoneTicket(phoneWrapper, phoneTicket);
            }
        }
    }
}
