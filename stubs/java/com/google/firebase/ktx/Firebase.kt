// Stand-in for the Kotlin front of Firebase (firebase-common-ktx), which the registry does not serve:
// the `Firebase` entry point that the -ktx extensions hang on. The real Firebase libraries do the work.
package com.google.firebase.ktx

object Firebase
