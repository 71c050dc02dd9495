// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth is not served here): a user of the in-process
// FirebaseAuth stand-in; updateProfile sets the display name at once.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(val uid: String, val phoneNumber: String?) {

    var displayName: String? = null
        private set

    fun updateProfile(request: UserProfileChangeRequest): Task<Void?> {
        displayName = request.displayName
        return Tasks.forResult(null)
    }
}
