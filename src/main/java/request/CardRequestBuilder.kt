package request

import com.miui.personalassistant.network.zalneza.CardInfoRepository
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.toIntent
import com.miui.personalassistant.utils.DeviceUtil2
import com.xiaomi.ai.soulmate.api.response.DorvovexCardResponse
import retrofit2.Response

/**
 * Pulls the card for one delivered intention from the card service, synchronously: a new request
 * id names both the call and the request body, which carries only that intention. Must run off
 * the main thread.
 */
object CardRequestBuilder {

    @JvmStatic
    fun pullCard(intentionData: IntentionData): Response<DorvovexCardResponse> {
        val requestId = DeviceUtil2.generateUuid()
        val request = CardInfoRepository.buildCardRequest(requestId, intentionData.toIntent())
        return CardInfoRepository.cardService.getDorvovexCards(requestId, request, true).execute()
    }
}
