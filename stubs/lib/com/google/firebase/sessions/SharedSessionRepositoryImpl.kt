// Stand-in for Firebase Sessions' shared session repository (Firebase is not a dependency): it keeps the session
// data of this process and tells its subscribers each new session id.
package com.google.firebase.sessions

data class SessionDetails(val sessionId: String)

data class SessionData(val sessionDetails: SessionDetails)

class SharedSessionRepositoryImpl(
    var localSessionData: SessionData,
    private val subscribers: List<suspend (String, NotificationType) -> Unit>,
) {
    enum class NotificationType { GENERAL }

    suspend fun notifySubscribers(sessionId: String, type: NotificationType) {
        subscribers.forEach { it(sessionId, type) }
    }
}
