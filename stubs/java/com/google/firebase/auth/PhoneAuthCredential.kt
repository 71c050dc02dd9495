// Stand-in for com.google.firebase.auth.PhoneAuthCredential (firebase-auth is not served here):
// the number of a verification and the code typed for it.
package com.google.firebase.auth

class PhoneAuthCredential internal constructor(internal val phoneNumber: String, internal val smsCode: String)
