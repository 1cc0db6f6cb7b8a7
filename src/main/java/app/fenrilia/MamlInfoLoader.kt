/*
 * Looks up local MAML widget info for a file name, taking the category from its first number and
 * the template id from its last. The version is picked from uri and mamlPath. If nothing is found
 * and uri starts with "content", the widget is imported from that uri and searched again in the
 * resource directory.
 */
package app.fenrilia

import android.net.Uri
import android.text.TextUtils
import app.privonex.task.MaMlUtilCompat
import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.findLocalMamlInfo
import com.miui.maml.widget.edit.firstNumber
import com.miui.maml.widget.edit.lastNumber
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger

/**
 * 解析本地maml信息
 */
class MamlInfoLoader(
    @JvmField val fileName: String,
    @JvmField val uri: String,
    @JvmField val mamlPath: String,
    @JvmField val viewModel: FenriLiaViewModel
) : Runnable {
    override fun run() {
        val category = firstNumber(fileName)
        val templateId = lastNumber(fileName)
        var mamlVersion: Int = MaMlWidgetCompat.pickVersionFromResPath(uri, mamlPath)
        MaMlUpdateLogger.info("EditMamlFragmentViewModel", "getMamlWidgetInfo -> mamlVersion = $mamlVersion")
        var infos: List<MamlWidget> =
            MaMlUtilCompat.findLocalMaMlInfo(viewModel.app, mamlPath, category, templateId, mamlVersion)
        if (infos.isEmpty() && !TextUtils.isEmpty(uri) && uri.startsWith("content")) {
            MaMlWidgetCompat.importAndFindWidget(mamlPath, -1, category, templateId, Uri.parse(uri))
            infos = findLocalMamlInfo(viewModel.app, MaMlWidgetCompat.getResDir(viewModel.app), mamlPath, category, templateId)
        }
        // With no match the view model is left untouched; otherwise uri and mamlPath are stored
        // before the first match is posted, and postValue allows run to execute off the main
        // thread.
        if (infos.isNotEmpty()) {
            viewModel.uri = uri
            viewModel.mamlPath = mamlPath
            viewModel.mamlWidgetLiveData.postValue(infos[0])
        }
    }
}
