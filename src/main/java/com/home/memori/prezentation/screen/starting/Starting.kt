/*
 * Shows a full-screen background with a spinner while it decides where to go, based on
 * connectivity and the server's answer. With no network it goes to INFO. Otherwise it asks the
 * view model for a link once and then either returns to the previous screen or opens WEB. The link
 * is kept in the view model, which is where WEB reads it.
 */
package com.home.memori.prezentation.screen.starting

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController
import com.home.memori.R
import com.home.memori.prezentation.navigation.NavConst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun Starting(navController: NavHostController, viewModel: StartingViewModel) {
    // Compose re-reads this on every change, so losing the network while waiting switches to the
    // offline branch.
    val networkState by viewModel.networkMonitor.networkState.collectAsState()

    // Offline it goes to the info screen, as Web does; back from there it starts over
    if (!networkState) LaunchedEffect(Unit) { navController.navigate(NavConst.INFO) }
    // The answer comes on the HTTP client's thread: navigation goes back to the main one
    else LaunchedEffect(Unit) {
        withContext(Dispatchers.Main) {
            // Empty is the failure value; for example, a 500 answer gives "" and navigateUp
            // returns to OPEN.
            if (viewModel.getLink().isEmpty()) {
                navController.navigateUp()
            } else {
                // Removing START as well means back from WEB lands on OPEN rather than on this
                // screen, which would fetch again.
                navController.navigate(NavConst.WEB) { popUpTo(NavConst.START) { inclusive = true } }
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(R.drawable.bg_magic_plink),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        CircularProgressIndicator()
    }
}
