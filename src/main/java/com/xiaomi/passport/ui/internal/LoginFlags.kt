/*
 * A process-wide flag that stays false until enable() sets it; nothing here resets it.
 */
package com.xiaomi.passport.ui.internal

internal class LoginFlags {

    companion object {

        var isEnabled: Boolean = false

        fun enable() {
            isEnabled = true
        }
    }
}
