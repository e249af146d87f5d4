// Stand-in for androidx.credentials (Credential Manager) with the Google ID provider, which cannot
// be had here. It works as the device's account picker: the accounts are the framework
// AccountManager's "com.google" accounts (a test or run adds them, e.g. with Robolectric's
// ShadowAccountManager). A request filtered by authorized accounts sees only accounts that signed
// in to this app before; an unfiltered one yields the first account. No account -> NoCredentialException.
// The name is the account user data "name", else made from the address ("asha.verma@x" -> "Asha Verma").
// The credential carries a Google ID token: an unsigned JWT-like string
// base64url(header).base64url({"sub","email","name","given_name","family_name","picture"}).sig,
// as the backend stand-in expects. Optional account user data "name" and "picture" fill those claims.
package androidx.credentials

import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import android.util.Base64
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject

abstract class CredentialOption

abstract class Credential(val type: String, val data: Bundle)

class CustomCredential(type: String, data: Bundle) : Credential(type, data)

class GetCredentialResponse(val credential: Credential)

class GetCredentialRequest private constructor(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = mutableListOf<CredentialOption>()
        fun addCredentialOption(option: CredentialOption) = apply { options += option }
        fun build() = GetCredentialRequest(options.toList())
    }
}

class CredentialManager private constructor(private val context: Context) {

    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
            ?: throw NoCredentialException("No supported credential option")
        val manager = AccountManager.get(context)
        val account = manager.getAccountsByType("com.google")
            .firstOrNull { !option.filterByAuthorizedAccounts || it.name in authorized }
            ?: throw NoCredentialException("No credentials available")
        authorized += account.name
        val email = account.name
        val name = manager.getUserData(account, "name")
            ?: email.substringBefore('@').split('.', '_').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }
        val picture = manager.getUserData(account, "picture")
        val claims = JSONObject().put("sub", "google-${email.lowercase().hashCode().toUInt()}")
            .put("email", email).put("name", name)
            .put("given_name", name.substringBefore(' ')).put("family_name", name.substringAfter(' ', ""))
        if (picture != null) claims.put("picture", picture)
        val enc = { s: String -> Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) }
        val token = enc("""{"alg":"none","typ":"JWT"}""") + "." + enc(claims.toString()) + ".sig"
        val data = Bundle().apply {
            putString(GoogleIdTokenCredential.KEY_ID_TOKEN, token)
            putString(GoogleIdTokenCredential.KEY_ID, email)
            putString(GoogleIdTokenCredential.KEY_DISPLAY_NAME, name)
            putString(GoogleIdTokenCredential.KEY_PICTURE, picture)
        }
        return GetCredentialResponse(CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data))
    }

    companion object {
        /** Accounts that signed in to this app before (what "authorized accounts" filters on). */
        private val authorized = mutableSetOf<String>()

        @JvmStatic fun create(context: Context) = CredentialManager(context)
    }
}
