// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid is not served here): holds the push token.
package com.google.firebase.iid

class InstanceIdResult internal constructor(val token: String)
