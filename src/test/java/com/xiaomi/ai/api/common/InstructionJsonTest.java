package com.xiaomi.ai.api.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.util.Request;
import app.util.Response;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.Template;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/** An instruction built with the AI API classes, through its JSON form and back (APIUtils). */
public class InstructionJsonTest {
    private static final String ICON = "https://icons.example/rain.png";

    private static Template.General card(String text) {
        Template.Image icon = new Template.Image("weather", Collections.singletonList(new Template.ImageSource(ICON)));
        return new Template.General(new Template.Title("Rain at 3 pm", "Take an umbrella"), text, icon, new ArrayList<>());
    }

    @Test
    public void templateInstructionRoundTripsThroughJson() throws Exception {
        Template.General card = card("Light rain in the afternoon").setType(Template.GeneralDisplayType.BILLBOARD);
        Instruction instruction = new Instruction(new InstructionHeader("Template", "General").setId("i-1").setDialogId("d-1"), card);

        String json = instruction.toJsonString();
        Instruction back = APIUtils.readInstruction(json);

        assertEquals("Template.General", back.getFullName());
        assertEquals("d-1", back.getDialogId().get());
        Template.General read = (Template.General) back.getPayload();
        assertEquals("Take an umbrella", read.getTitle().getSubTitle());
        assertEquals("Light rain in the afternoon", read.getText());
        assertEquals(ICON, read.getSkillIcon().getSources().get(0).getUrl());
        assertEquals(Template.GeneralDisplayType.BILLBOARD, read.getType().get());
        // An absent optional member is left out of the JSON and reads back absent.
        assertFalse(json.contains("launcher"));
        assertFalse(read.getLauncher().isPresent());
        assertEquals(json, back.toJsonString());
    }

    @Test
    public void missingRequiredValueFailsTheWrite() {
        Instruction instruction = new Instruction(new InstructionHeader("Template", "General").setId("i-2"), card(null));
        try {
            APIUtils.toJsonString(instruction);
            fail("a General without text was written");
        } catch (JsonProcessingException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Missing required value") && e.getMessage().contains("/payload/text"));
        }
    }

    @Test
    public void unknownInstructionKeepsItsPayloadAsJson() throws Exception {
        Instruction back = APIUtils.readInstruction(
                "{\"header\":{\"namespace\":\"Weather\",\"name\":\"Forecast\",\"id\":\"i-3\"},\"payload\":{\"city\":\"Wuhan\"}}");

        assertEquals("Weather.Forecast", back.getFullName());
        assertFalse(back.getDialogId().isPresent());
        assertEquals("Wuhan", ((JsonNode) back.getPayload()).get("city").asText());
    }

    @Test
    public void headerWithoutTheOfflineFlagReadsItAbsent() throws Exception {
        Instruction back = APIUtils.readInstruction(
                "{\"header\":{\"namespace\":\"Weather\",\"name\":\"Forecast\",\"id\":\"i-4\"},\"payload\":{}}");

        assertFalse(back.getHeader().getIsOffline().isPresent());
        assertFalse(new InstructionHeader("Template", "General").getIsOffline().isPresent());
    }

    @Test
    public void requestAndResponseMessagesRoundTripThroughTheirBytes() throws Exception {
        Request request = Request.newBuilder().build();
        Response response = Response.newBuilder().build();

        assertEquals(request, request.getParserForType().parseFrom(request.toByteArray()));
        assertEquals(response, response.getParserForType().parseFrom(response.toByteArray()));
    }
}
