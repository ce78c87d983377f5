/*
 * An abstract credential type that passes its name and sid straight to AuthCredential.
 */
package com.xiaomi.passport.ui.internal

abstract class NamedSidProvider internal constructor(name: String, sid: String) : AuthCredential(name, sid)
