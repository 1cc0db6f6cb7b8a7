package ve;

import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo;

import java.util.List;

/** The type of the crgt table's buttons column: a list of CrgtTravelInfo.Button. */
public final class ButtonListTypeToken extends TypeToken<List<CrgtTravelInfo.Button>> {
}
