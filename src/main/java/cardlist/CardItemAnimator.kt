package cardlist

import androidx.recyclerview.widget.DefaultItemAnimator

/** Item animator of the card lists: cards are added, moved and removed with the default animations. */
open class CardItemAnimator : DefaultItemAnimator()
