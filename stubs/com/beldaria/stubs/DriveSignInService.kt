// Stand-in for the Google Drive sign-in service: no Google account or network is contacted. It
// keeps the account that signed in (signIn/signOut) for as long as the app runs, and the app
// reads its sign-in state from here.
package com.beldaria.stubs

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DriveSignInService {
    private val account = MutableStateFlow<String?>(null)

    /** The signed-in account's e-mail, or null when signed out. */
    val signedInAccount: StateFlow<String?> = account

    fun signIn(accountEmail: String) {
        account.value = accountEmail
    }

    fun signOut() {
        account.value = null
    }
}
