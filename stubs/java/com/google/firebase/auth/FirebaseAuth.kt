// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth is not served here).
// No sign-in service: it signs in, in-process, the number of a PhoneAuthProvider verification when the code has
// 6 digits (any 6-digit code is accepted). The uid is derived from the number, so the same number is the same user.
// The signed-in user stays signed in for the life of the process, until signOut().
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

class FirebaseAuth private constructor() {

    private val users = HashMap<String, FirebaseUser>()

    var currentUser: FirebaseUser? = null
        private set

    /**
     * Gives an already finished Task, unlike the real sign-in, which completes later.
     */
    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        if (!credential.smsCode.matches(Regex("\\d{6}"))) {
            return Tasks.forException(FirebaseException("The sms verification code is invalid."))
        }
        val uid = "uid" + credential.phoneNumber.filter { it.isDigit() }
        val user = users.getOrPut(uid) { FirebaseUser(uid, credential.phoneNumber) }
        currentUser = user
        return Tasks.forResult(AuthResult())
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
