package editmodel

import android.app.Application
import android.util.Log
import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.ParseMamlResource
import com.miui.maml.widget.edit.findLocalMamlInfo
import java.io.File

/**
 * Loads the widget of product [id] in size [size] ("4x2") from the resource at [path] (the
 * package folder, one of its size folders, or a folder holding the package) and posts it to the
 * view model; nothing is posted when none is found.
 */
class EditMamlLoadTask(
    private val size: String?,
    private val path: String?,
    private val id: String?,
    private val viewModel: EditMamlViewModel
) : Runnable {
    override fun run() {
        if (path.isNullOrEmpty()) {
            Log.w(TAG, "load: no resource path for $id")
            return
        }
        val dir = File(path)
        val packageDir = when {
            File(dir, "description.xml").isFile -> dir
            File(dir.parentFile, "description.xml").isFile -> dir.parentFile
            else -> null
        }
        val widgets: List<MamlWidget> = if (packageDir != null) {
            ParseMamlResource.generateMamlWidget(packageDir)
        } else {
            findLocalMamlInfo(viewModel.getApplication<Application>(), path, id)
        }
        val widget = widgets.firstOrNull { "${it.xy.first}x${it.xy.second}" == size } ?: widgets.firstOrNull()
        if (widget == null) {
            Log.w(TAG, "load: no widget $id ($size) in $path")
            return
        }
        viewModel.loadedResPath = path
        viewModel.loadedId = id
        viewModel.mamlWidgetLiveData.postValue(widget)
    }

    private companion object {
        const val TAG = "EditMamlFragmentViewModel"
    }
}
