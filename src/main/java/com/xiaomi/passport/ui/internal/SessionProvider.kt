/*
 * A base for providers that build sessions keyed by sid: subclasses supply creation and attaching,
 * and openSession creates a session and sets its account name.
 */
package com.xiaomi.passport.ui.internal

internal abstract class SessionProvider internal constructor(name: String) : AuthProvider(name) {

    /**
     * Defaults to PassportRepoImpl; because it is a var, callers can substitute another
     * AccountService.
     */
    var repository: AccountService = PassportRepoImpl()

    abstract fun createSession(sid: String): Session

    abstract fun attachSession(sid: String, session: Session)

    fun openSession(sid: String, accountName: String?): Session {
        val session = createSession(sid = sid)
        // accountName may be null and is passed through unchanged.
        session.setAccountName(accountName)

        return session
    }
}
