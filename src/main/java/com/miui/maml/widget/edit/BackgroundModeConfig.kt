/*
 * Background-mode setting holding an integer mode, a resource type, and three mutable name-and-URI
 * pairs for image, video and foreground content.
 */
package com.miui.maml.widget.edit

class BackgroundModeConfig(name: String, displayTitle: String?, titleMap: Map<String, String>? = null,
                           group: Int, var value: Int, var uriName: String, var uri: String,
                           var videoName: String, var videoUri: String, var foregroundName: String,
                           var foregroundUri: String, var resType: Int)
    : BaseConfig(name, displayTitle, titleMap = titleMap, group = group)
