// Stand-in for miui.provider.BatchOperation: content provider operations collected and applied in one batch.
package miui.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;

import java.util.ArrayList;

public class BatchOperation {
    private final ContentResolver mResolver;
    private final String mAuthority;
    private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<>();

    public BatchOperation(ContentResolver resolver, String authority) {
        mResolver = resolver;
        mAuthority = authority;
    }

    public int size() {
        return mOperations.size();
    }

    public void add(ContentProviderOperation operation) {
        mOperations.add(operation);
    }

    /** Applies the collected operations and starts a new batch; null when applying fails. */
    public ContentProviderResult[] execute() {
        if (mOperations.isEmpty()) {
            return new ContentProviderResult[0];
        }
        try {
            return mResolver.applyBatch(mAuthority, mOperations);
        } catch (Exception e) {
            return null;
        } finally {
            mOperations.clear();
        }
    }
}
