/*
 * Obtains a Google ID token through Android Credential Manager and wraps the outcome in
 * GoogleTokenResult as Success, Error or Cancelled. signIn first asks only for previously
 * authorized accounts with auto-select, then makes an unrestricted request if that fails. It reads
 * email, name and picture from the token's JWT payload via parseJwtClaims and falls back to the
 * credential's own fields. createDevGoogleToken builds a three-part token locally from the given
 * email and name and marks the Success with isSimulated true. The class holds no state, and each
 * signIn call creates its own CredentialManager.
 */
package com.zaltero.data.auth

import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class GoogleAuthManager {

    /**
     * Launches Credential Manager to prompt authentication.
     * Accepts an Activity context (or controller) to show the system bottom sheet.
     */
    suspend fun signIn(activityOrController: Any?): GoogleTokenResult = withContext(Dispatchers.IO) {
        // The argument must be a non-null Context; a failed cast throws here, before the try, so
        // the caller gets an exception instead of a GoogleTokenResult.Error.
        val context = activityOrController as Context
        val credentialManager = CredentialManager.create(context)

        // Resolve Google Web Client ID from resources or fallback to placeholder
        val id = context.resources.getIdentifier("google_web_client_id", "string", context.packageName)
        val webClientId = if (id != 0) {
            context.getString(id)
        } else {
            "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
        }

        try {
            // First attempt: try matching with active/authorized account filtering enabled
            val googleIdOption = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(true) // Try active/auto account first!
                .setServerClientId(webClientId)
                .setAutoSelectEnabled(true)
                .build()

            val request = GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build()

            // Any GetCredentialException from the first request, including a cancellation, is
            // caught here and triggers the second request; only exceptions from that retry reach
            // the outer catch blocks.
            val result = try {
                credentialManager.getCredential(context, request)
            } catch (e: GetCredentialException) {
                // If the filtered attempt fails, retry with setFilterByAuthorizedAccounts(false)
                // to show the full "Choose an Account" list.
                Log.d("GoogleAuthManager", "No authorized credentials found, falling back to all accounts")

                val retryOption = GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(false) // Show all accounts on device
                    .setServerClientId(webClientId)
                    .setAutoSelectEnabled(false) // Require click
                    .build()

                val retryRequest = GetCredentialRequest.Builder()
                    .addCredentialOption(retryOption)
                    .build()

                credentialManager.getCredential(context, retryRequest)
            }
            val credential = result.credential

            // Only a CustomCredential of the Google ID token type is accepted; any other
            // credential returns an Error naming its type.
            if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                val tokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                // Parse JWT claims
                val (email, name, pictureUrl) = parseJwtClaims(tokenCredential.idToken)
                // Each claim that came back blank or null from the payload is replaced by the
                // credential's own field: an empty email claim yields tokenCredential.id, and a
                // missing name with a null displayName yields Google User.
                val finalEmail = email.ifBlank { tokenCredential.id }
                val finalName = name.ifBlank { tokenCredential.displayName ?: "Google User" }
                val finalPicture = pictureUrl ?: tokenCredential.profilePictureUri?.toString()

                Log.i("GoogleAuthManager", "Real Google Account Authenticated: email=$finalEmail, name=$finalName")
                return@withContext GoogleTokenResult.Success(
                    idToken = tokenCredential.idToken,
                    email = finalEmail,
                    displayName = finalName,
                    profilePictureUri = finalPicture,
                    isSimulated = false
                )
            } else {
                return@withContext GoogleTokenResult.Error("Unexpected credential type: ${credential.type}")
            }
        } catch (e: GetCredentialCancellationException) {
            // Cancellation must be caught before the general GetCredentialException clause,
            // because it is a subclass and would otherwise be reported as an Error.
            Log.d("GoogleAuthManager", "Sign-in cancelled by user")
            return@withContext GoogleTokenResult.Cancelled
        } catch (e: GetCredentialException) {
            Log.e("GoogleAuthManager", "CredentialManager failed: ${e.message}", e)
            return@withContext GoogleTokenResult.Error(e.localizedMessage ?: "Google Sign-In failed on device")
        } catch (e: Exception) {
            // Any other exception, such as a failure inside createFrom, also becomes an Error
            // carrying its message or a default text.
            Log.e("GoogleAuthManager", "General authentication error", e)
            return@withContext GoogleTokenResult.Error(e.localizedMessage ?: "Authentication error")
        }
    }

    /**
     * Creates a properly formatted but simulated Google ID token (JWT) with a placeholder signature.
     */
    fun createDevGoogleToken(email: String, name: String): GoogleTokenResult.Success {
        // For Ada Lovelace this gives given_name Ada and family_name Lovelace; a single-word name
        // leaves family_name empty because index 1 does not exist.
        val firstName = name.split(" ").getOrNull(0) ?: "User"
        val lastName = name.split(" ").getOrNull(1) ?: ""
        // The subject is derived from the email's hash, so the same email always yields the same
        // sub value.
        val subId = "google_sub_${email.hashCode().let { Math.abs(it) }}"

        // Construct mock header and payload
        val header = """{"alg":"RS256","typ":"JWT"}"""
        // URL_SAFE with NO_WRAP produces base64url segments without line breaks; padding
        // characters are kept.
        val headerEnc = Base64.encodeToString(header.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP)

        val payload = """{"sub":"$subId","email":"$email","email_verified":true,"given_name":"$firstName","family_name":"$lastName","name":"$name"}"""
        val payloadEnc = Base64.encodeToString(payload.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP)

        // The token has three dot-separated parts, so parseJwtClaims would read its payload from
        // index 1.
        val dummyToken = "$headerEnc.$payloadEnc.signature_for_testing"

        return GoogleTokenResult.Success(
            idToken = dummyToken,
            email = email,
            displayName = name,
            profilePictureUri = null,
            isSimulated = true
        )
    }

    /**
     * Decodes the middle segment of the token as base64url JSON and returns email, name and
     * picture. A parse failure, or a token with fewer than two parts, yields two empty strings and
     * null, which signIn then replaces with the credential's fields.
     */
    private fun parseJwtClaims(idToken: String): Triple<String, String, String?> {
        try {
            val parts = idToken.split(".")
            if (parts.size >= 2) {
                val payloadStr = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
                val payloadJson = JSONObject(payloadStr)
                val email = payloadJson.optString("email", "")
                // The name claim is preferred, then given_name, then an empty string.
                val displayName = payloadJson.optString("name", payloadJson.optString("given_name", ""))
                // The picture stays null when the claim is absent, so the credential's
                // profilePictureUri can be used instead.
                val picture = if (payloadJson.has("picture")) payloadJson.getString("picture") else null
                return Triple(email, displayName, picture)
            }
        } catch (e: Exception) {
            Log.e("GoogleAuthManager", "Error parsing ID token JWT payload: ${e.message}")
        }
        return Triple("", "", null)
    }

    suspend fun signOut() {
    }
}
