/*
 * Produces one of two values only when invoke is called. Depending on kind, it returns either a
 * paging-source holder made from a SearchRequestCenter or a formatted departure-date check message
 * from a fragment.
 */
package allador;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchRequestCenter;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

import functions.NoArgSupplier;

public final class AllaDorSupplier implements NoArgSupplier {
    public final int kind;
    public final Object target;

    public AllaDorSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        // kind also fixes target's type: 0 means BaseAllaDorFragment, any other value
        // SearchRequestCenter; a mismatch throws ClassCastException.
        if (i != 0) {
            return SearchRequestCenter.createPagingSourceHolder((SearchRequestCenter) this.target);
        }
        // The format string receives two arguments, both the integer 30, and each invoke formats
        // the string again.
        return ((BaseAllaDorFragment) this.target).getString(
                R.string.pa_travel_manual_toast_check_dept_date,
                new Object[]{30, 30});
    }
}
