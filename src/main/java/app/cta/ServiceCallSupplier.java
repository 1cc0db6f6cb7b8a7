/*
 * Defers one of two service calls chosen by kind: 1 asks an express repository for auto-matching
 * on a string, and any other kind collects MAML entries by product id and size from a widget
 * controller for an offline MAML info.
 */
package app.cta;

import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetUtil;
import com.miui.personalassistant.service.express.ExpressRepository;

import widget.WidgetController2;

public final class ServiceCallSupplier implements androidx.core.util.Supplier {

    public final int kind;
    public final Object target;
    public final Object argument;

    public ServiceCallSupplier(int kind, Object receiver, Object captured) {
        this.kind = kind;
        this.target = receiver;
        this.argument = captured;
    }

    @Override // androidx.core.util.Supplier
    public Object get() {
        switch (this.kind) {
            case 1:
                ExpressRepository repository = (ExpressRepository) this.target;
                return repository.getExpressAutoMatching((String) this.argument);
            // Every kind besides 1, including 0, takes this branch, so target must be a
            // WidgetController2 and argument an OfflineMamlInfo or the casts throw.
            default:
                WidgetController2 widgetController2 = (WidgetController2) this.target;
                return OfflineWidgetUtil.collectMamlByProductIdAndSize(widgetController2, (OfflineMamlInfo) this.argument);
        }
    }
}
