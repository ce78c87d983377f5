/*
 * Holds a list of audio chapters together with their count and a more value.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

public class ChapterInfoBean implements DataProtocol {

	public int chapter_count;
	public List<AudioBean> chapters;
	public String more;

}
