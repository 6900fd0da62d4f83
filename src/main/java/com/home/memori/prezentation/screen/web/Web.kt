/*
 * Composable screen that shows a link in a WebView and reacts to connectivity and the back button.
 * One remembered platform WebView is configured by initView and given to the library WebView
 * through its factory, so the back handler acts on the displayed instance. When offline and the
 * link is not a local file, it navigates to the info route. Back walks page history first, then
 * leaves for file links or reloads otherwise.
 */
package com.home.memori.prezentation.screen.web

import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import com.home.memori.prezentation.navigation.NavConst
import com.home.memori.utils.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

@Composable
fun Web(
    navController: NavHostController,
    link: String
) {
    val context = LocalContext.current
    val view = remember { WebView(context) }
    val fileLink = link.startsWith("file:")
    val coroutineScope = rememberCoroutineScope()
    val state = rememberWebViewState(link)
    val networkMonitor: NetworkMonitor by KoinJavaComponent.inject(NetworkMonitor::class.java)
    val networkState = networkMonitor.networkState.collectAsState()

    val navActionCallback: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            navController.navigate(NavConst.INFO)
        }
    }
    // The effect keyed on Unit runs once per entry into composition. If connectivity drops later,
    // this branch enters composition and fires then.
    if (networkState.value.not() && !fileLink) LaunchedEffect(Unit) { navActionCallback.invoke() }

    BackHandler {
        if (view.canGoBack()) {
            view.goBack()
        } else {
            when {
                fileLink -> navController.navigateUp()
                else -> {
                    view.reload()
                }
            }
        }

    }

    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        WebView(
            state = state,
            modifier = Modifier
                .fillMaxSize(),
            client = ViewClient(),
            factory = {
                initView(view)
                view
            }
        )
    }
}
