package ui.radius;

/** A view whose corner radius the picker and the cells set from the card's span type. */
public interface CornerRadiusSetter {
    void setCornerRadius(float radius);
}
