package com.miui.personalassistant.picker.core.helper;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.picker.repository.response.PickerStreamTemplate;
import com.miui.personalassistant.utils.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Keeps the picker stream's first page of templates as JSON in one file of the app's files
 * directory, so a failed first-page request can show the last good page.
 */
public final class PickerTemplateCache {
    private static final String FILE_NAME = "picker_template_cache.json";

    private PickerTemplateCache() {
    }

    private static File cacheFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /** Replaces the cached page with the given templates. */
    public static void writeCache(Context context, List<PickerStreamTemplate> templates) throws IOException {
        String json = JsonUtils.gson.toJson(templates);
        Files.write(cacheFile(context).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The cached page, or null when nothing was cached yet. */
    public static List<PickerStreamTemplate> readCache(Context context) throws IOException {
        File file = cacheFile(context);
        if (!file.exists()) {
            return null;
        }
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonUtils.gson.fromJson(json, new TypeToken<List<PickerStreamTemplate>>() {
        }.getType());
    }
}
