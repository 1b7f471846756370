// Stand-in for firebase-messaging-ktx, which the registry does not serve: `Firebase.messaging` hands on
// to the real FirebaseMessaging of firebase-messaging.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
