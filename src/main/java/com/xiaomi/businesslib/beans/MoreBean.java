/*
 * Serializable JSON model of one item: an id, an ns string, a jump target, stats, a UI type with
 * an x, y, w, h position, and an ad flag. Every nested type shown here is Serializable too, so the
 * whole object can travel through Java serialization.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;

public class MoreBean implements DataProtocol, Serializable {
    public String id;
    public String ns;
    public TargetBean target;
    public StatBean stat;
    public UiTypeBean ui_type;
    public AdBean ad;


    public static class UiTypeBean implements DataProtocol, Serializable {
        public String name;
        public PosBean pos;

        public static class PosBean implements DataProtocol, Serializable {
            public int x;
            public int y;
            public int w;
            public int h;
        }
    }

    public static class StatBean implements DataProtocol, Serializable {
        public int id;
        public String tp;
        public int position;
        public int style;
    }

    public static class AdBean implements DataProtocol, Serializable {
        public boolean enable;
    }
}
