/*
 * Reply shape for the favorite-list request: one page of entries plus a hasNext flag.
 */
package com.miui.personalassistant.surround.request;

import java.util.List;

public final class MyFavoriteResponse {
    public boolean hasNext;
    public List<FavoriteCard> favoritesList;
}
