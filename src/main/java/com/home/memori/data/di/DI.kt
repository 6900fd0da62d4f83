/*
 * Registers the app's Koin dependency graph: the data sources, JSON builder, server API and
 * network monitor are each one shared instance, and the starting screen's view model gets its
 * arguments from this graph.
 */
package com.home.memori.data.di

import com.home.memori.data.ClickId
import com.home.memori.data.FBDeep
import com.home.memori.data.Gaid
import com.home.memori.data.Referrer
import com.home.memori.data.server.ServerApi
import com.home.memori.prezentation.screen.starting.StartingViewModel
import com.home.memori.utils.JsonBuilder
import com.home.memori.utils.NetworkMonitor
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val moduleKoin = module {
    //Data
    single { ClickId(get()) }
    single { FBDeep(get()) }
    single { Referrer(get()) }
    single { Gaid(get()) }
    // Each get() is resolved by parameter type, so all four arguments need a matching registered
    // definition.
    single { JsonBuilder(get(), get(),get(),get()) }
    single { ServerApi() }

    single { NetworkMonitor(get()) }

    // Unlike single, viewModel ties each instance to its screen's ViewModel lifecycle.
    viewModel { StartingViewModel(get(),get(), get()) }
}
