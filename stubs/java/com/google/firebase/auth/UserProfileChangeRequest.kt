// Stand-in for com.google.firebase.auth.UserProfileChangeRequest (firebase-auth is not served here).
package com.google.firebase.auth

class UserProfileChangeRequest private constructor(val displayName: String?) {

    class Builder {
        private var displayName: String? = null

        fun setDisplayName(displayName: String?): Builder {
            this.displayName = displayName
            return this
        }

        /**
         * An unset name and one set to null both give null here, unlike Firebase, where a name
         * never set leaves the user's name unchanged.
         */
        fun build(): UserProfileChangeRequest = UserProfileChangeRequest(displayName)
    }
}
