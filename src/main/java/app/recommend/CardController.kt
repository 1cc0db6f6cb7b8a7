package app.recommend

/**
 * The recommend card's data-changed callback: the display controller that places the card
 * (RTKAndRecDisplayController). The card and its permission delegate hand it on and reach the
 * controller through it.
 */
interface CardController
