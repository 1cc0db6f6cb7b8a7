/*
 * Holds the slots of an intent entity made of a confidence score, a sub-intent, matched page
 * controls, a match result and two optional extras, and converts them to and from a JSON object
 * node. read fills a fresh instance through the chained setters: five keys are read
 * unconditionally and two only when the node has them. write goes the other way: it emits the five
 * always and the two only when their Optional holds a value. The nested MatchText, PageItem and
 * PageItemV2 classes and the IntentEnum, MatchResult and TextType enums are the value types
 * carried inside those slots.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import json.JsonObjectNode;

public class LookAndTalk<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<Double> confidence_score;
    @Required
    private Slot<IntentEnum> sub_intent;
    /**
     * Although deprecated, this slot is still read and written next to matched_controls_v2, so
     * removing it would change the JSON shape that read expects and write produces.
     */
    @Required
    @Deprecated
    private Slot<PageItem> matched_controls;
    @Required
    private Slot<PageItemV2> matched_controls_v2;
    @Required
    private Slot<MatchResult> matched_result;
    /**
     * Starting from Optional.EMPTY rather than null lets write call isPresent without a null
     * check. A setter call is the only way to make the slot present.
     */
    private Optional<Slot<MatchText>> match_text = Optional.EMPTY;
    private Optional<Slot<Double>> similarity_score = Optional.EMPTY;


    /**
     * Fills only the five required slots. match_text and similarity_score stay empty until
     * setMatchText or setSimilarityScore is called.
     */
    public LookAndTalk(Slot<Double> confidence_score, Slot<IntentEnum> sub_intent, Slot<PageItem> matched_controls,
            Slot<PageItemV2> matched_controls_v2, Slot<MatchResult> matched_result) {
        this.confidence_score = confidence_score;
        this.sub_intent = sub_intent;
        this.matched_controls = matched_controls;
        this.matched_controls_v2 = matched_controls_v2;
        this.matched_result = matched_result;
    }

    /**
     * Leaves every required slot null. read uses this constructor and then assigns each field
     * through its setter.
     */
    public LookAndTalk() {
    }

    /**
     * Returns a fresh general on every call, with an unchecked cast to T. The type argument the
     * instance was created with plays no part.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    /**
     * typeName is not used. The five required keys are fetched with node.get and no has() check,
     * so for a missing key readSlot is handed null, which is what Jackson's get returns for an
     * absent field. The two optional keys are read only when present. For example, a node with no
     * match_text leaves match_text at Optional.EMPTY, and write will then omit that key again.
     */
    public static LookAndTalk read(JsonNode node, Optional<String> typeName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        LookAndTalk talk = new LookAndTalk();
        talk.setConfidenceScore(IntentUtils.readSlot(node.get("confidence_score"), Double.class));
        talk.setSubIntent(IntentUtils.readSlot(node.get("sub_intent"), IntentEnum.class));
        if (node.has("match_text")) {
            talk.setMatchText(IntentUtils.readSlot(node.get("match_text"), MatchText.class));
        }
        talk.setMatchedControls(IntentUtils.readSlot(node.get("matched_controls"), PageItem.class));
        talk.setMatchedControlsV2(IntentUtils.readSlot(node.get("matched_controls_v2"), PageItemV2.class));
        talk.setMatchedResult(IntentUtils.readSlot(node.get("matched_result"), MatchResult.class));
        if (node.has("similarity_score")) {
            talk.setSimilarityScore(IntentUtils.readSlot(node.get("similarity_score"), Double.class));
        }
        return talk;
    }

    /**
     * Mirrors read: the five required slots are set whatever they hold, while match_text and
     * similarity_score are added only when present. Note that set takes the value first and the
     * key second.
     */
    public static JsonNode write(LookAndTalk talk) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
        entityNode.set(IntentUtils.writeSlot(talk.confidence_score), "confidence_score");
        entityNode.set(IntentUtils.writeSlot(talk.sub_intent), "sub_intent");
        if (talk.match_text.isPresent()) {
            // talk is a raw LookAndTalk, so Optional.get() yields Object and must be cast back to
            // Slot before it reaches writeSlot.
            entityNode.set(IntentUtils.writeSlot((Slot) talk.match_text.get()), "match_text");
        }
        entityNode.set(IntentUtils.writeSlot(talk.matched_controls), "matched_controls");
        entityNode.set(IntentUtils.writeSlot(talk.matched_controls_v2), "matched_controls_v2");
        entityNode.set(IntentUtils.writeSlot(talk.matched_result), "matched_result");
        if (talk.similarity_score.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) talk.similarity_score.get()), "similarity_score");
        }
        return entityNode;
    }

    @Required
    public Slot<Double> getConfidenceScore() {
        return this.confidence_score;
    }

    /**
     * Returns this so read can chain the calls. The slot is stored as given, with no check.
     */
    @Required
    public LookAndTalk setConfidenceScore(Slot<Double> slot) {
        this.confidence_score = slot;
        return this;
    }

    public Optional<Slot<MatchText>> getMatchText() {
        return this.match_text;
    }

    /**
     * Wraps the slot with Optional.of, which makes match_text present from then on. No method here
     * resets it to empty.
     */
    public LookAndTalk setMatchText(Slot<MatchText> slot) {
        this.match_text = Optional.of(slot);
        return this;
    }

    @Deprecated
    @Required
    public Slot<PageItem> getMatchedControls() {
        return this.matched_controls;
    }

    @Deprecated
    @Required
    public LookAndTalk setMatchedControls(Slot<PageItem> slot) {
        this.matched_controls = slot;
        return this;
    }

    @Required
    public Slot<PageItemV2> getMatchedControlsV2() {
        return this.matched_controls_v2;
    }

    @Required
    public LookAndTalk setMatchedControlsV2(Slot<PageItemV2> slot) {
        this.matched_controls_v2 = slot;
        return this;
    }

    @Required
    public Slot<MatchResult> getMatchedResult() {
        return this.matched_result;
    }

    @Required
    public LookAndTalk setMatchedResult(Slot<MatchResult> slot) {
        this.matched_result = slot;
        return this;
    }

    public Optional<Slot<Double>> getSimilarityScore() {
        return this.similarity_score;
    }

    /**
     * Like setMatchText, this switches similarity_score from empty to present, and write will then
     * include it.
     */
    public LookAndTalk setSimilarityScore(Slot<Double> slot) {
        this.similarity_score = Optional.of(slot);
        return this;
    }

    @Required
    public Slot<IntentEnum> getSubIntent() {
        return this.sub_intent;
    }

    @Required
    public LookAndTalk setSubIntent(Slot<IntentEnum> slot) {
        this.sub_intent = slot;
        return this;
    }

    /**
     * Value carried by the match_text slot: the matched string plus a TextType for what kind of
     * text it is. The constructor takes text_type first and value second, the reverse of the field
     * order.
     */
    public static class MatchText implements DomainType {
        @Required
        private String value;
        @Required
        private TextType text_type;

        public MatchText(TextType text_type, String value) {
            this.text_type = text_type;
            this.value = value;
        }

        public MatchText() {
        }

        @Required
        public String getValue() {
            return this.value;
        }

        @Required
        public MatchText setValue(String value) {
            this.value = value;
            return this;
        }

        @Required
        public TextType getTextType() {
            return this.text_type;
        }

        @Required
        public MatchText setTextType(TextType textType) {
            this.text_type = textType;
            return this;
        }
    }

    /**
     * Value of the deprecated matched_controls slot. Each part is itself a Slot of String, unlike
     * PageItemV2, which holds a plain page id and a list.
     */
    public static class PageItem implements DomainType {
        @Required
        private Slot<String> page_id;
        @Required
        private Slot<String> matched_info;

        public PageItem(Slot<String> page_id, Slot<String> matched_info) {
            this.page_id = page_id;
            this.matched_info = matched_info;
        }

        public PageItem() {
        }

        @Required
        public Slot<String> getPageId() {
            return this.page_id;
        }

        @Required
        public PageItem setPageId(Slot<String> pageId) {
            this.page_id = pageId;
            return this;
        }

        @Required
        public Slot<String> getMatchedInfo() {
            return this.matched_info;
        }

        @Required
        public PageItem setMatchedInfo(Slot<String> matchedInfo) {
            this.matched_info = matchedInfo;
            return this;
        }
    }

    /**
     * The list is stored and returned as the same reference, not copied. Changes a caller makes
     * through the constructor argument or through getMatchedInfo therefore show up in this object.
     */
    public static class PageItemV2 implements DomainType {
        @Required
        private String page_id;
        @Required
        private List<String> matched_info;

        public PageItemV2(String page_id, List<String> matched_info) {
            this.page_id = page_id;
            this.matched_info = matched_info;
        }

        public PageItemV2() {
        }

        @Required
        public String getPageId() {
            return this.page_id;
        }

        @Required
        public PageItemV2 setPageId(String pageId) {
            this.page_id = pageId;
            return this;
        }

        @Required
        public List<String> getMatchedInfo() {
            return this.matched_info;
        }

        @Required
        public PageItemV2 setMatchedInfo(List<String> matchedInfo) {
            this.matched_info = matchedInfo;
            return this;
        }
    }

    public enum IntentEnum {
        @JsonEnumDefaultValue
        Slide(1, "Slide"),
        Click(2, "Click"),
        Open(3, "Open"),
        Download(4, "Download"),
        Play(5, "Play"),
        Nevigate(6, "Nevigate"),
        Switch(7, "Switch"),
        Inform(8, "Inform"),
        Back(9, "Back"),
        Close(10, "Close"),
        EmptyQuery(11, "EmptyQuery"),
        OutOfDomain(12, "OutOfDomain"),
        AdjustTo(13, "AdjustTo"),
        AdjustUp(14, "AdjustUp"),
        AdjustDown(15, "AdjustDown"),
        Correct(16, "Correct"),
        Delete(17, "Delete"),
        Edit(18, "Edit"),
        Check(19, "Check"),
        PrevPage(20, "PrevPage"),
        NextPage(21, "NextPage"),
        SetPage(22, "SetPage"),
        Continue(23, "Continue"),
        Stop(24, "Stop"),
        Install(25, "Install");

        private int id;
        private String name;

        IntentEnum(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear scan over values() comparing the stored name with equals. It returns null, not
         * Slide, when nothing matches. For example, find("slide") is null because the comparison
         * is case-sensitive, and a null argument also yields null since name.equals(null) is
         * false.
         */
        public static IntentEnum find(String value) {
            Iterator row = Arrays.asList(IntentEnum.values()).iterator();
            while (row.hasNext()) {
                IntentEnum i = (IntentEnum) row.next();
                if (i.name.equals(value)) {
                    return i;
                }
            }
            return null;
        }

        public static IntentEnum read(String value) {
            return find(value);
        }

        /**
         * Returns the name, not the id; for example, Click gives "Click". read(write(x)) returns x
         * for every constant, because each name is unique.
         */
        public static String write(IntentEnum intent) {
            return intent.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Same id, name, find, read and write layout as IntentEnum, with three constants numbered 1 to
     * 3 and MultiFullMatched as the Jackson default.
     */
    public enum MatchResult {
        @JsonEnumDefaultValue
        MultiFullMatched(1, "MultiFullMatched"),
        SingleFullMatched(2, "SingleFullMatched"),
        SingleFuzzyMatched(3, "SingleFuzzyMatched");

        private int id;
        private String name;

        MatchResult(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * For example, find("SingleFuzzyMatched") returns the constant with id 3. Unmatched or
         * null input returns null.
         */
        public static MatchResult find(String value) {
            Iterator row = Arrays.asList(MatchResult.values()).iterator();
            while (row.hasNext()) {
                MatchResult i = (MatchResult) row.next();
                if (i.name.equals(value)) {
                    return i;
                }
            }
            return null;
        }

        public static MatchResult read(String value) {
            return find(value);
        }

        public static String write(MatchResult result) {
            return result.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Kind of text a MatchText holds, with ids 1 to 7 and Direction as the Jackson default.
     */
    public enum TextType {
        @JsonEnumDefaultValue
        Direction(1, "Direction"),
        Btn(2, "Btn"),
        Text(3, "Text"),
        SerialNumber(4, "SerialNumber"),
        AttributeValue(5, "AttributeValue"),
        Title(6, "Title"),
        PageName(7, "PageName");

        private int id;
        private String name;

        TextType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Case-sensitive name lookup that returns null when no constant's name equals value.
         */
        public static TextType find(String value) {
            Iterator row = Arrays.asList(TextType.values()).iterator();
            while (row.hasNext()) {
                TextType i = (TextType) row.next();
                if (i.name.equals(value)) {
                    return i;
                }
            }
            return null;
        }

        public static TextType read(String value) {
            return find(value);
        }

        public static String write(TextType type) {
            return type.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
