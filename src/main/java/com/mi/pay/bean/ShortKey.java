/*
 * Plain holder for a reply with a status number, a data string and a message.
 */
package com.mi.pay.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class ShortKey implements DataProtocol {
    public int status;
    public String data;
    public String msg;
}
