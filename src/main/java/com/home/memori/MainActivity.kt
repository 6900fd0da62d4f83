/*
 * Hosts the whole Compose UI in one NavHost that starts at the OPEN menu. START fetches a link and
 * hands over to WEB, INFO is shown when offline, and WEB2 shows the bundled privacy page. One
 * StartingViewModel is shared between START and WEB.
 */
package com.home.memori

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.home.memori.prezentation.navigation.NavConst
import com.home.memori.prezentation.screen.info.NoInternetInfo
import com.home.memori.prezentation.screen.open.Open
import com.home.memori.prezentation.screen.starting.Starting
import com.home.memori.prezentation.screen.starting.StartingViewModel
import com.home.memori.prezentation.screen.web.Web
import org.koin.androidx.compose.KoinAndroidContext
import org.koin.androidx.compose.koinViewModel

class MainActivity : ComponentActivity() {
    /**
     * Set during the first composition, so reading it before setContent has composed throws; the
     * setter stays private while outside code can read it.
     */
    lateinit var navController: NavHostController
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            KoinAndroidContext {
                navController = rememberNavController()
                // Owned by the activity, so the link that Starting got outlives START for WEB
                val startingViewModel: StartingViewModel = koinViewModel()
                // Each route's composable gets the same controller, so every screen moves through
                // this one back stack.
                NavHost(navController, startDestination = NavConst.OPEN) {
                    composable(NavConst.OPEN) { Open(navController) }
                    composable(NavConst.START) { Starting(navController, startingViewModel) }
                    composable(NavConst.INFO) { NoInternetInfo(navController) }
                    // Read when WEB composes, after Starting's getLink has stored the answer; an
                    // empty string remains if no answer came.
                    composable(NavConst.WEB) { Web(navController, startingViewModel.link) }
                    // The same Web screen as for WEB, fed the local asset URL instead of a server
                    // answer.
                    composable(NavConst.WEB2) { Web(navController, PRIVACY) }
                }
            }
        }
    }

    companion object {
        const val PRIVACY = "file:///android_asset/privacy.html"
    }
}
