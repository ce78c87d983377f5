/*
 * Rating label and value; MediaBean.getScore prefers value when it is non-empty.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

public class RatingInfoBean implements DataProtocol {
    public String display_name;

    public String value;
}
