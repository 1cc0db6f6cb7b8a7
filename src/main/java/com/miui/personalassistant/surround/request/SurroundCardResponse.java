/*
 * Reply shape for the surround list: two card lists, one per kind, plus a hasNext flag.
 */
package com.miui.personalassistant.surround.request;

import java.util.List;

public class SurroundCardResponse {
    public List<PlantGrassCard> plantGrassList;
    public List<WeedGrassCard> weedGrassList;
    public boolean hasNext;
}
