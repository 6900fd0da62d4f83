/*
 * Shows a drawable resource filling a clickable icon button, and passes the caller's modifier and
 * click handler on to that button.
 */
package com.home.memori.prezentation.screen.general

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

@Composable fun MainButton(
    modifier: Modifier, @DrawableRes imageId: Int, onClick: () -> Unit, ) {
    IconButton(onClick = onClick, modifier = modifier) {
        // With a null content description, accessibility services get no label for this image.
        Image(
            painter = painterResource(imageId),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
}
