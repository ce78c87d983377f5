/*
 * Groups the image slots a block or card may carry: background, icon, focus icon and two poster
 * forms.
 */
package com.xiaomi.businesslib.beans;

import java.io.Serializable;

public class ImagesBean implements Serializable {

    public IconBean background;
    public IconBean icon;
    public IconBean focus_icon;
    public IconBean landscape_poster;
    public IconBean poster;
}
