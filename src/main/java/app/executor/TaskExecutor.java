package app.executor;

import androidx.annotation.RestrictTo;

@RestrictTo
public interface TaskExecutor {
}
