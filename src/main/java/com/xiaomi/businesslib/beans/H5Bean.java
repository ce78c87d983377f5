/*
 * Holds a web page's url and its title.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * @Description: h5实体类
 */
public class H5Bean implements DataProtocol {

	public String url;
	public String title;
}
