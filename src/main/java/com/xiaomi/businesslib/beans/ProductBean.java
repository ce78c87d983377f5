/*
 * JSON model of one product attached to a media item, holding ids, display text, status codes and
 * images with no logic. MediaBean.getPCode joins the name field of its products.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

public class ProductBean implements DataProtocol {
    public int id;
    public int cpid;
    public String channel_id;
    public String channel_title;
    /**
     * 代码
     */
    public String name;
    /**
     * 名称
     */
    public String display_name;
    /**
     * bssid 数据商id
     */
    public int bssid;
    /**
     * 是否可续订
     */
    public int renewable;
    public int login;
    /**
     * 商品类型
     */
    public int type;
    /**
     * 商品状态
     */
    public int status;
    /**
     * 海报
     */
    public IconBean bg_image;
    /**
     * 角标 icon
     */
    public IconBean[] poster;
}
