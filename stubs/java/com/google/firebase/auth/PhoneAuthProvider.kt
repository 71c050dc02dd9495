// Stand-in for com.google.firebase.auth.PhoneAuthProvider (firebase-auth is not served here).
// No SMS is sent: verifyPhoneNumber answers on the main looper through onCodeSent with a new verification id,
// and getCredential gives a credential for the number of any verification id it issued (code checked at sign-in).
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseException

class PhoneAuthProvider private constructor() {

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)

        abstract fun onVerificationFailed(e: FirebaseException)

        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    class ForceResendingToken internal constructor()

    companion object {
        private val numbers = HashMap<String, String>()

        @JvmStatic
        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val callbacks = options.callbacks
            val handler = Handler(Looper.getMainLooper())
            if (options.phoneNumber.none { it.isDigit() }) {
                val e = FirebaseException("The format of the phone number provided is incorrect.")
                handler.post { callbacks.onVerificationFailed(e) }
                return
            }
            val verificationId = synchronized(numbers) {
                val id = "verification" + (numbers.size + 1)
                numbers[id] = options.phoneNumber
                id
            }
            // Only onCodeSent ever fires; onVerificationCompleted is never called.
            handler.post { callbacks.onCodeSent(verificationId, ForceResendingToken()) }
        }

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential {
            // Throws for ids it did not issue; the real getCredential does not check them.
            val number = synchronized(numbers) { numbers[verificationId] }
                ?: throw IllegalArgumentException("Unknown verification id")
            return PhoneAuthCredential(number, smsCode)
        }
    }
}
