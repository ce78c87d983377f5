/*
 * Control click listener with one further action callback added.
 */
package com.mi.playerlib.callbacks;

public interface ExtendedControlListener extends ControlClickListener {
    void onExtraAction();
}
