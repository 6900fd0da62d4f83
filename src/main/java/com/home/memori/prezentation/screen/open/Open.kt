/*
 * Draws a start screen with a cropped full-screen background, a logo and two image buttons on top,
 * then navigates to the route a button picks. A click only stores the route in remembered state.
 * The recomposition that follows calls the nested toRoute, whose LaunchedEffect performs the
 * navigation, so navigation runs from an effect rather than inside the click handler or during
 * composition.
 */
package com.home.memori.prezentation.screen.open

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
import com.home.memori.prezentation.navigation.NavConst
import com.home.memori.prezentation.screen.general.MainButton
import com.home.memori.prezentation.screen.general.MainImage

@Composable
fun Open(navController: NavHostController) {
    // Holds the route chosen by a click; the empty string means nothing was picked yet, so no
    // navigation is launched.
    var state by remember { mutableStateOf("") }

    // Navigates once to the chosen route
    @Composable
    fun toRoute(
        navController: NavHostController,
        route: String
    ) {
        // Keyed on route, so recomposing with the same route does not navigate again, and only a
        // different route restarts the effect.
        LaunchedEffect(route) {
            navController.navigate(route)
        }
    }

    if (state.isNotEmpty()) toRoute(navController, state)

    // Box draws its children in order, so the background image lies beneath the column.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.bg_magic_plink),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        // Weights split the height left after the 20 dp spacer: the logo has weight 1 and each
        // button 0.5, out of 2 in all, so the logo gets half and each button a quarter.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(20.dp))
            MainImage(
                modifier = Modifier.weight(1f),
                logo = R.drawable.logo_magic_plink
            )
            // Only stores NavConst.START; the navigation itself happens on the next composition.
            MainButton(
                modifier = Modifier
                    .weight(0.5f)
                    .width(220.dp)
                    .height(80.dp),
                imageId = R.drawable.bt_play_magic_plink,
                onClick = { state = NavConst.START }
            )
            // Follows the same store-then-navigate pattern, targeting NavConst.WEB2.
            MainButton(
                modifier = Modifier
                    .width(120.dp)
                    .height(60.dp)
                    .weight(0.5f),
                imageId = R.drawable.bt_privacy_magic_plink,
                onClick = { state = NavConst.WEB2 }
            )
        }
    }
}
