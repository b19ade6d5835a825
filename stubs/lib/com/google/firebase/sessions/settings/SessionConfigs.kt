// Stand-in for Firebase Sessions' settings (Firebase is not a dependency): the configs a settings update stores.
package com.google.firebase.sessions.settings

data class SessionConfigs(val sessionsEnabled: Boolean?, val sessionTimeoutSeconds: Int?)
