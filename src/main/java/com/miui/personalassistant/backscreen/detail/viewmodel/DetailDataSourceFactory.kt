/*
 * Each call builds a new DetailDataSource from the application of the given
 * BackScreenDetailViewModel, exposed as a no-argument function.
 */
package com.miui.personalassistant.backscreen.detail.viewmodel

import app.backscreen.detail.DetailDataSource

class DetailDataSourceFactory(private val viewModel: BackScreenDetailViewModel) :
    () -> Any {
    override fun invoke(): Any = run {
        val companion = DetailDataSource.Companion
        val application = viewModel.application
        DetailDataSource(application)
    }
}
