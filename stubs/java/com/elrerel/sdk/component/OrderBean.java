package com.elrerel.sdk.component;

/**
 * Stand-in for the payment SDK's order description (the SDK is a billing service, not rebuilt):
 * the order string the app's server made and the channel it is paid through; the other switches
 * are kept as given.
 */
public class OrderBean {
    private final String order;
    private final String channel;

    OrderBean(String order, String channel) {
        this.order = order;
        this.channel = channel;
    }

    public String getOrder() {
        return order;
    }

    public String getChannel() {
        return channel;
    }

    public static class OrderBeanBuilder {
        private String order;
        private String channel;

        public OrderBeanBuilder setOrder(String order) {
            this.order = order;
            return this;
        }

        public OrderBeanBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public OrderBeanBuilder useGiftcard(boolean use) {
            return this;
        }

        public OrderBeanBuilder usePartnerGiftcard(boolean use) {
            return this;
        }

        public OrderBeanBuilder setNoAccount(boolean noAccount) {
            return this;
        }

        public OrderBeanBuilder useUi(boolean useUi) {
            return this;
        }

        public OrderBeanBuilder setQueryIntervalConfig(String config) {
            return this;
        }

        public OrderBean build() {
            return new OrderBean(order, channel);
        }
    }
}
