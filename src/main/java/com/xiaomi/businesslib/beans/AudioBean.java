/*
 * Holds one audio chapter's fields, as listed in ChapterInfoBean: identifiers, chapter name,
 * duration, state, provider and payment type.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

public class AudioBean implements DataProtocol {

    public String one_id;
    public long play_id;
    public String cp_radio_id;
    public String chapter_name;
    public String cp_radio_chapter_id;
    public long duration;
    public int state;
    public String ci;
    public int pay_type;
    public int cp_id;
    public String sub_cp;
	public static final String PAY_FREE = "Free";

}
