/*
 * Picker screen that opens a MamlEditFragment for the widget described by the query parameters of
 * the launching intent's URI, plus an optional maml_tag extra. On first creation it reads those
 * parameters, fills in defaults and adds the fragment into R.id.content. On re-creation it adds
 * nothing, but it sets the two background drawables on every creation. Incoming MamlMessages can
 * close the screen through handleMessage.
 */
package com.miui.personalassistant.maml

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.miui.personalassistant.R
import com.miui.personalassistant.common.message.MamlMessage
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.mamledit.MamlEditFragment
import com.miui.personalassistant.picker.base.PickerActivity

class EditMamlWidgetActivity: PickerActivity<BasicViewModel>() {

    lateinit var fragment: MamlEditFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start builds the fragment. A missing URI ends the activity before any view
        // setup below.
        if (savedInstanceState == null) {
            val data = intent.data
            if (data == null) {
                finish()
                return
            }
            // Missing parameters fall back to defaults: an empty id and resourcePath, type 4x2 and
            // source pa. configPath stays null.
            val id = data.getQueryParameter("id") ?: ""
            val type = data.getQueryParameter("type") ?: "4x2"
            val resourcePath = data.getQueryParameter("resourcePath") ?: ""
            val configPath = data.getQueryParameter("configPath")
            val from = data.getQueryParameter("from") ?: "pa"
            val reEdit = data.getQueryParameter("reEdit") ?: ""
            val mamlTag = intent.getStringExtra("maml_tag")
            // reEdit counts as true only for the exact string "true"; for example "TRUE" or "1"
            // give false.
            fragment = MamlEditFragment.newInstance(id, type, resourcePath, configPath, from, reEdit == "true", mamlTag)
            supportFragmentManager.a().run {
                a(R.id.content, fragment, null)
                a()
            }
        }
        findViewById<View>(R.id.content_container).setBackgroundResource(R.drawable.pa_edit_bg_content)
        findViewById<ImageView>(R.id.drawer_handler).setImageResource(R.drawable.pa_edit_drawer_handler)
    }

    override fun canSlideViewIds() = intArrayOf(R.id.picker_detail_back)

    override fun handleMessage(message: MamlMessage): Boolean {
        val messageId = message.messageId
        // Finish once all of the 0x11111000 flag bits are set
        when (messageId and 0x11111000) {
            0x11111000 -> {
                finish()
            }
        }
        // Returns false for every message, including ones that finish the activity.
        return false
    }
}
