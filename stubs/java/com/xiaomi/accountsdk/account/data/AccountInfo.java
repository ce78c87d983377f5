package com.xiaomi.accountsdk.account.data;

/**
 * Stand-in for the Xiaomi account SDK's sign-in record (the sign-in service is not rebuilt): what
 * a finished sign-in hands to the device's account store.
 */
public class AccountInfo {
    public final String userId;
    public final String serviceId;
    public final String passToken;
    public final String security;
    public final String psecurity;

    private AccountInfo(Builder builder) {
        this.userId = builder.userId;
        this.serviceId = builder.serviceId;
        this.passToken = builder.passToken;
        this.security = builder.security;
        this.psecurity = builder.psecurity;
    }

    public static class Builder {
        private String userId;
        private String serviceId;
        private String passToken;
        private String security;
        private String psecurity;

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder passToken(String passToken) {
            this.passToken = passToken;
            return this;
        }

        public Builder security(String security) {
            this.security = security;
            return this;
        }

        public Builder psecurity(String psecurity) {
            this.psecurity = psecurity;
            return this;
        }

        public AccountInfo build() {
            return new AccountInfo(this);
        }
    }
}
