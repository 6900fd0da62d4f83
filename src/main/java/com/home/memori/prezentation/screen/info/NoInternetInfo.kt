/*
 * Shows a full-screen offline notice with a cropped background, two images and a retry button. It
 * returns to the previous destination once retry has been pressed and the network state is true.
 * That state comes from a NetworkMonitor supplied by Koin and is collected as Compose state, so
 * each change recomposes the screen. Pressing the button only sets a remembered flag, and
 * navigation happens on a later recomposition once both the flag and the state are true.
 */
package com.home.memori.prezentation.screen.info

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.home.memori.R
import com.home.memori.prezentation.screen.general.MainButton
import com.home.memori.prezentation.screen.general.MainImage
import com.home.memori.utils.NetworkMonitor
import org.koin.java.KoinJavaComponent.inject

@Composable
fun NoInternetInfo(navController: NavHostController) {
    var retryPressed by remember { mutableStateOf(false) }
    // The delegate resolves the monitor from Koin lazily, on the first read of networkMonitor on
    // the next line.
    val networkMonitor: NetworkMonitor by inject(NetworkMonitor::class.java)
    // Every new network value recomposes this function, which is how the check below notices the
    // connection returning after retry.
    val networkState by networkMonitor.networkState.collectAsState()

    // Leave the screen once retry was pressed and the network is back
    if(retryPressed && networkState) {
        // Keyed on Unit, the effect starts once while this branch stays in composition, so further
        // recompositions do not call navigateUp again.
        LaunchedEffect(Unit) {
            navController.navigateUp()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.drawable.bg_magic_plink),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(20.dp))
            // The weights 0.7, 0.5 and 0.5 split the height left after the fixed 20dp spacer: the
            // icon gets 0.7/1.7, about 41 percent, and the text and button about 29 percent each.
            MainImage(
                Modifier.weight(0.7f),
                R.drawable.icon_no_internet_magic_plink
            )

            MainImage(
                Modifier.weight(0.5f),
                R.drawable.text_magic_plink
            )

            MainButton(
                Modifier
                    .weight(0.5f)
                    .width(260.dp)
                    .height(100.dp),
                R.drawable.bt_retry_magic_plink
            ) {
                // If retry is pressed while still offline, the flag stays set, so the screen
                // leaves on its own as soon as the network returns.
                retryPressed = true
            }

        }

    }
}
