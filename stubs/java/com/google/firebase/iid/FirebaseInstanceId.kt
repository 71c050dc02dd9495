// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid is not served here):
// the push token is made once per process from a random UUID; no push service is reached.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {

    private val token = UUID.randomUUID().toString()

    fun getInstanceId(): Task<InstanceIdResult> = Tasks.forResult(InstanceIdResult(token))

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
