/*
 * Runnable that inserts the given records under their integer type into the local stack cache
 * repository when run.
 */
package stack.cache;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.repository.StackLocalCacheRepository;

import java.util.ArrayList;

public final class InsertRecordTask implements Runnable {
    public final ArrayList records;
    public final int type;

    public InsertRecordTask(int type, ArrayList records) {
        this.type = type;
        this.records = records;
    }

    @Override
    public final void run() {
        // The repository is fetched at run time with the application context, so the task carries
        // only the type and records.
        StackLocalCacheRepository.getInstance(PAApplication.appContext).insertLocalRecordCache(this.type, this.records);
    }
}
