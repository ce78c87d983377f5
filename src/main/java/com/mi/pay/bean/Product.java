/*
 * Describes one product line item of an order; CreateOrderParams carries a list of these. Gson
 * maps the underscore-named JSON keys onto the camel-case fields through @SerializedName, while id
 * and quantity keep their own names. The static create factory fills every field through the
 * setters in one call, and the getters and setters otherwise read and write the fields with no
 * checks.
 */
package com.mi.pay.bean;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.commonlib.http.DataProtocol;

public class Product implements DataProtocol {

    private long id;
    private int quantity;
    @SerializedName("content_id")
    private String contentId;
    @SerializedName("cp_content_id")
    private String cpContentId;
    @SerializedName("content_name")
    private String contentName;
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("cp_data")
    private String cpData;

    /**
     * Passes each argument straight to its setter; nothing is validated, so null strings and a
     * zero or negative quantity are stored exactly as given.
     */
    public static Product create(long id, int quantity, String contentId, String cpContentId, String contentName, String channelId, String cpData) {
        Product product = new Product();
        product.setId(id);
        product.setQuantity(quantity);
        product.setContentId(contentId);
        product.setCpContentId(cpContentId);
        product.setContentName(contentName);
        product.setChannelId(channelId);
        product.setCpData(cpData);
        return product;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getCpContentId() {
        return cpContentId;
    }

    public String getCpData() {
        return cpData;
    }

    public long getId() {
        return id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setCpContentId(String cpContentId) {
        this.cpContentId = cpContentId;
    }

    public void setCpData(String cpData) {
        this.cpData = cpData;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
