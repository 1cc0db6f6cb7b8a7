package app.floating;

import java.util.Objects;

/**
 * The floating request FloatingEffects.updateFloatingState records on a view (under
 * floating_applied_state_tag), compared by value so a repeated request is skipped.
 */
public final class FloatingState {
    public final boolean floating;
    public final boolean light;
    public final boolean blurAllowed;

    public FloatingState(boolean floating, boolean light, boolean blurAllowed) {
        this.floating = floating;
        this.light = light;
        this.blurAllowed = blurAllowed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FloatingState)) {
            return false;
        }
        FloatingState other = (FloatingState) o;
        return floating == other.floating && light == other.light && blurAllowed == other.blurAllowed;
    }

    @Override
    public int hashCode() {
        return Objects.hash(floating, light, blurAllowed);
    }
}
