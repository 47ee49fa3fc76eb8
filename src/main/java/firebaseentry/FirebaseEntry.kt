package firebaseentry

/** The app's Firebase entry (the default Firebase app) that the messaging topic client is made for. */
object FirebaseEntry {
    val instance: FirebaseEntry get() = this
}
