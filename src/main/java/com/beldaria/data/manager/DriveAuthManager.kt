package com.beldaria.data.manager

import com.beldaria.domain.manager.DriveAuthState
import com.beldaria.stubs.DriveSignInService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The Google Drive sign-in state, as the sign-in service reports it. */
class DriveAuthManager(service: DriveSignInService) {
    val authState: Flow<DriveAuthState> = service.signedInAccount.map { account ->
        if (account != null) DriveAuthState.SignedIn(account) else DriveAuthState.SignedOut
    }
}
