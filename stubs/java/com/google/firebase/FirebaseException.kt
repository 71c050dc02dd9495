// Stand-in for com.google.firebase.FirebaseException (Firebase is not served here): an Exception with a message.
package com.google.firebase

open class FirebaseException(message: String) : Exception(message)
