package com.elrerel.sdk.network;

import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.exception.PaymentException;
import com.elrerel.sdk.payment.Payment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the payment SDK's connection to its billing server (a billing service, not
 * rebuilt; nothing is sent): the server refuses with "unpaid" (code 7) unless a test's own call
 * has set the billing stand-in to pay (Payment.answerPaidForTest); then it answers with a new
 * order that is paid.
 */
public class Connection {
    private final String url;
    private final SortedParameter parameter = new SortedParameter();
    private boolean useGet;

    Connection(String url) {
        this.url = url;
    }

    public SortedParameter getParameter() {
        return parameter;
    }

    public void setUseGet(boolean useGet) {
        this.useGet = useGet;
    }

    public JSONObject requestJSON() throws PaymentException {
        if (!Payment.answersPaid()) {
            throw new PaymentException(7, "unpaid: " + url, null);
        }
        String orderId = UUID.randomUUID().toString();
        try {
            return new JSONObject()
                    .put("errcode", 0)
                    .put("chargeOrderId", orderId)
                    .put("url", "http://billing.example/order/" + orderId)
                    .put("mode", "00")
                    .put("seType", "25")
                    .put("paid", true);
        } catch (JSONException e) {
            throw new PaymentException(e);
        }
    }

    public String requestString() throws PaymentException {
        return requestJSON().optString("chargeOrderId");
    }
}
