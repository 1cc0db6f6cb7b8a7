package ui.radius;

/** A card view a card view holder keeps in its listener list. */
public interface CardListener {
}
