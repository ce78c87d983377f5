package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;
import java.util.List;

/**
 * The home page of the CMS (/tv/mbmitu/aio/home): one block per home tab. Home keeps it on disk
 * as its tab cache.
 */
public class HomeBean implements DataProtocol, Serializable {
    public List<BlockBean> blocks;
}
