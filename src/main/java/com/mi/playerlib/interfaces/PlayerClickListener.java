/*
 * Subtype of View.OnClickListener that adds no methods of its own.
 */
package com.mi.playerlib.interfaces;

import android.view.View;

public interface PlayerClickListener extends View.OnClickListener{

}
