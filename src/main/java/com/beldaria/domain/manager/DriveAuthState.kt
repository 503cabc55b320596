/*
 * Google Drive sign-in states: signed out, signed in with an account email, or failed with a
 * message.
 */
package com.beldaria.domain.manager

sealed class DriveAuthState {
    data object SignedOut : DriveAuthState()
    data class SignedIn(val accountEmail: String) : DriveAuthState()
    data class Error(val message: String) : DriveAuthState()
}
