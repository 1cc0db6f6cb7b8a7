/*
 * Runnable that updates the given records under their integer type in the local stack cache
 * repository when run.
 */
package stack.cache;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.repository.StackLocalCacheRepository;

import java.util.List;

public final class UpdateRecordTask implements Runnable {
    public final List records;
    public final int type;

    public UpdateRecordTask(int type, List records) {
        this.type = type;
        this.records = records;
    }

    @Override
    public final void run() {
        // The repository is resolved at run time with the application context.
        StackLocalCacheRepository.getInstance(PAApplication.appContext).updateLocalRecordCache(this.type, this.records);
    }
}
