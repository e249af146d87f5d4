// Stand-in for the Google ID provider of Credential Manager
// (com.google.android.libraries.identity.googleid), which cannot be had here; the credential is
// made by the androidx.credentials stand-in beside it.
package com.google.android.libraries.identity.googleid

import android.net.Uri
import android.os.Bundle
import androidx.credentials.CredentialOption

class GetGoogleIdOption private constructor(
    val filterByAuthorizedAccounts: Boolean,
    val serverClientId: String,
    val autoSelectEnabled: Boolean
) : CredentialOption() {
    class Builder {
        private var filter = true
        private var clientId = ""
        private var autoSelect = false
        fun setFilterByAuthorizedAccounts(filter: Boolean) = apply { this.filter = filter }
        fun setServerClientId(id: String) = apply { clientId = id }
        fun setAutoSelectEnabled(enabled: Boolean) = apply { autoSelect = enabled }
        /**
         * This build() accepts an empty server client id, while the library requires one to be
         * set.
         */
        fun build() = GetGoogleIdOption(filter, clientId, autoSelect)
    }
}

class GoogleIdTokenCredential private constructor(
    val id: String,
    val idToken: String,
    val displayName: String?,
    val profilePictureUri: Uri?
) {
    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        internal const val KEY_ID = "id"
        internal const val KEY_ID_TOKEN = "id_token"
        internal const val KEY_DISPLAY_NAME = "display_name"
        internal const val KEY_PICTURE = "picture"

        /**
         * Missing id or token keys become empty strings here, where the library throws
         * GoogleIdTokenParsingException.
         */
        @JvmStatic fun createFrom(data: Bundle) = GoogleIdTokenCredential(
            data.getString(KEY_ID) ?: "",
            data.getString(KEY_ID_TOKEN) ?: "",
            data.getString(KEY_DISPLAY_NAME),
            data.getString(KEY_PICTURE)?.let(Uri::parse)
        )
    }
}
