package com.xiaomi.ai.api.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.domain.AlarmCircle;
import com.xiaomi.ai.api.intent.domain.AlarmClock;
import com.xiaomi.ai.api.intent.domain.AlarmKeywordType;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import org.junit.Test;

/** An intent entity built with the AI API classes, through its JSON form and back (IntentUtils). */
public class IntentEntityJsonTest {

    @Test
    public void alarmClockEntityRoundTripsThroughJson() throws Exception {
        AlarmClock<general> alarm = new AlarmClock<>(new general(), Slot.newInstance(60000L),
                Slot.newInstance(new Miai.Timezone("Asia/Shanghai")), Slot.newInstance(AlarmKeywordType.Default),
                Slot.newInstance(AlarmCircle.WEEKLY));
        alarm.setDatetime(Slot.newInstance(new Miai.Datetime("2024-05-01T07:30:00")));

        JsonNode json = IntentUtils.writeIntentionEntity(alarm);
        AlarmClock<?> back = (AlarmClock<?>) IntentUtils.readIntentionEntity(json, new action.EntityName("AlarmClock", Optional.EMPTY));

        assertEquals(AlarmCircle.WEEKLY, back.getCircle().value());
        assertEquals(new Miai.Timezone("Asia/Shanghai"), back.getTimezone().value());
        assertEquals(new Miai.Datetime("2024-05-01T07:30:00"), back.getDatetime().get().value());
        assertEquals(json, IntentUtils.writeIntentionEntity(back));
    }

    @Test
    public void selectSlotsKeepTheirKeywordThroughJson() throws Exception {
        DialogTask.select select = new DialogTask.select();
        select.setOrdinal(Optional.of(Slot.newInstance(2)));
        select.setKeyword(Optional.of(Slot.newInstance("the second one")));

        DialogTask.select back = DialogTask.select.read(DialogTask.select.write(select));

        assertEquals(Integer.valueOf(2), back.getOrdinal().get().value());
        assertEquals("the second one", back.getKeyword().get().value());
    }

    @Test
    public void slotOfAKeyTheIntentionLacksIsAbsent() throws Exception {
        Intention<?> intention = IntentUtils.readIntention("{\"id\":\"i-1\",\"name\":\"Search\",\"category\":\"General\","
                + "\"sub_category\":\"Query\",\"slots\":{\"keyword\":{\"values\":[\"rain\"]}}}");

        assertFalse(intention.slot("datetime", String.class).isPresent());
    }
}
