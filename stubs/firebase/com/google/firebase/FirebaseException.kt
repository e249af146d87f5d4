// Stand-in for com.google.firebase.FirebaseException (Firebase SDK), which cannot be had here.
package com.google.firebase

open class FirebaseException(message: String) : Exception(message)
