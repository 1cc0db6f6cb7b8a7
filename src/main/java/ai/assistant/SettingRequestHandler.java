/*
 * Contract for turning a request Bundle into a string reply.
 */
package ai.assistant;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface SettingRequestHandler {
    @Nullable
    String handleRequest(@Nullable Bundle extras);
}
