/*
 * Abstract BeanListItem base with no members, extended by the media content beans.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.businesslib.ui.BeanListItem;

public abstract class BaseMediaBean implements BeanListItem {
}
