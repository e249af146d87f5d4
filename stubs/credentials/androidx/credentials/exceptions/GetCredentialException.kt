// Stand-in for androidx.credentials.exceptions (Credential Manager), which cannot be had here.
package androidx.credentials.exceptions

/**
 * Unlike the library, keeps no errorMessage property; only Exception.message.
 */
abstract class GetCredentialException(val type: String, message: CharSequence?) : Exception(message?.toString())

class GetCredentialCancellationException(message: CharSequence? = null) :
    GetCredentialException("android.credentials.GetCredentialException.TYPE_USER_CANCELED", message)

class NoCredentialException(message: CharSequence? = null) :
    GetCredentialException("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", message)
