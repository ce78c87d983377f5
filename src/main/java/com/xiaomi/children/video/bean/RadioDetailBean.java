/*
 * Holds one radio item's media data together with its chapter information, as a response bean that
 * implements DataProtocol.
 */
package com.xiaomi.children.video.bean;

import com.xiaomi.businesslib.beans.ChapterInfoBean;
import com.xiaomi.businesslib.beans.RadioMediaBean;
import com.xiaomi.commonlib.http.DataProtocol;

public class RadioDetailBean implements DataProtocol {
    public RadioMediaBean media;
    public ChapterInfoBean chapters_info;
}
