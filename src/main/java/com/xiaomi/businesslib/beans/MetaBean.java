/*
 * Serializable holder for a single string field, more, parsed from JSON.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;

public class MetaBean implements DataProtocol, Serializable {
    public String more;
}
