// Stand-in for com.google.firebase.auth.PhoneAuthOptions (firebase-auth is not served here).
// The stand-in sends no SMS, so the timeout, activity and resend token are taken and not used.
package com.google.firebase.auth

import android.app.Activity
import java.util.concurrent.TimeUnit

class PhoneAuthOptions private constructor(
    internal val phoneNumber: String,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
) {

    class Builder internal constructor() {
        private var phoneNumber: String? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String): Builder {
            this.phoneNumber = phoneNumber
            return this
        }

        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = this

        fun setActivity(activity: Activity): Builder = this

        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder {
            this.callbacks = callbacks
            return this
        }

        fun setForceResendingToken(token: PhoneAuthProvider.ForceResendingToken): Builder = this

        fun build(): PhoneAuthOptions = PhoneAuthOptions(
            phoneNumber ?: throw IllegalArgumentException("No phone number"),
            callbacks ?: throw IllegalArgumentException("No callbacks"),
        )
    }

    companion object {
        /**
         * The auth argument is dropped here, unlike Firebase, where the options built keep the
         * FirebaseAuth passed to newBuilder.
         */
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder()
    }
}
