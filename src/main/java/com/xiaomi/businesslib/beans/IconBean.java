/*
 * Describes one image resource by type, URL and MD5 checksum, for JSON conversion and
 * serialization.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;

public class IconBean implements DataProtocol, Serializable {

    public int type;
    public String url;
    public String md5;
}
