/*
 * A Glide module, found through @GlideModule, that passes registry.j an OkHttpUrlLoader.Factory
 * built on the OkHttpClient from ServiceLocator. It also assigns a new nf.b_2 to the builder's k
 * field.
 */
package com.miui.personalassistant.core.image

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.b_2
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import network.ServiceLocator
import v2.a_2

@GlideModule
class ImageModule : a_2() {

    override fun a(context: Context, glide: Glide, registry: Registry) {
        registry.j(OkHttpUrlLoader.Factory(ServiceLocator.getInstance(context).getOkHttpClient()))
    }

    override fun b(context: Context, builder: b_2) {
        builder.k = nf.b_2()
    }
}
