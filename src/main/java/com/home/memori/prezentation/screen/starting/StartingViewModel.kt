package com.home.memori.prezentation.screen.starting

import androidx.lifecycle.ViewModel
import com.home.memori.data.Const
import com.home.memori.data.server.ServerApi
import com.home.memori.utils.JsonBuilder
import com.home.memori.utils.NetworkMonitor

class StartingViewModel(
    private val jsonBuilder: JsonBuilder,
    private val serverApi: ServerApi,
    val networkMonitor: NetworkMonitor
) : ViewModel() {
    /** The link that the server answered last; the Web screen opens it. */
    var link = Const.EMPTY_STRING
        private set

    /** Asks the server for the link; empty is ServerApi's failure value. */
    suspend fun getLink(): String {
        link = String(serverApi.getLink(jsonBuilder.getJson()))
        return link
    }
}
