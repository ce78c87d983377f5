/*
 * Pairs the phone-verification presenter actions with the view callbacks that report their
 * results. PhonePresenterCallbacks sends a ticket for a phone, with the ticket optional, and
 * handles ticket errors. PhoneViewListener shows a countdown, a phone error or the verify step,
 * and receives the phone status or a cancellation.
 */
package com.xiaomi.passport.ui.internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhoneContracts {
    public interface PhoneViewListener extends BaseViewCallback {
        void showCountdown(int remaining);

        void showPhoneError(@NotNull String error);

        void showPhoneVerify(@NotNull PhoneWrapper phoneWrapper);

        void onPhoneResult(@NotNull PhoneStatus status, @NotNull PhoneWrapper phoneWrapper);

        void onCancel();
    }

    public interface PhonePresenterCallbacks {
        void sendTicket(@NotNull PhoneWrapper phoneWrapper, @Nullable PhoneTicket phoneTicket);

        void onTicketError(@Nullable PhoneWrapper phoneWrapper);

        public static final class DefaultImpls {
            /**
             * Bit 2 of i means phoneTicket was omitted, so null is sent in its place. For example,
             * i = 2 passes null. A non-null object throws UnsupportedOperationException.
             */
            public static void sendTicket(PhonePresenterCallbacks $receiver, PhoneWrapper phoneWrapper, PhoneTicket phoneTicket, int i, Object object) {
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
