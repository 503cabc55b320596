package com.beldaria.data.security

/** Stored provider credentials could not be decrypted. */
class CredentialDecryptionException(message: String, cause: Throwable? = null) : Exception(message, cause)
