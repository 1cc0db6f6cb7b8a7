package ai.assistant;

/**
 * The assistant's widget-management handler ("manageWidget"). So far only its operator type is
 * written: the home page registers its HomeCellHost in SharedServices.ownerProvider, as the other
 * handlers' Operators are registered there.
 */
public final class IxnoVanHandler {
    /** Marker type for the home page's cell host, handed to the handler through SharedServices. */
    public interface HomeCellHost {
    }

    private IxnoVanHandler() {
    }
}
