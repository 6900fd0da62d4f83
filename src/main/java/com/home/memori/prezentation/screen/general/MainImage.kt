/*
 * Shows a drawable resource, with no content description, at 70 percent of the available width.
 */
package com.home.memori.prezentation.screen.general

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun MainImage(
    modifier: Modifier, @DrawableRes logo: Int

) {
    // The zero height comes after the caller's modifier, so a height that modifier fixes wins;
    // otherwise the image collapses to nothing.
    Image(
        painter = painterResource(logo),
        contentDescription = null,
        modifier = modifier
            .fillMaxWidth(.7f)
            .height(0.dp)
    )
}
