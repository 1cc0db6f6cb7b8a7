package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;
import json.JsonObjectNode;

/**
 * Nested classes are the template payload and its value types. Every optional field starts as the
 * shared absent value, and its setter replaces it with a present one. None of these setters can
 * turn a field back to absent, so a value, once set, stays set on that instance.
 */
public class Template {

    public static class EntityInfo {
        @Required
        private String id;

        public EntityInfo() {
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public EntityInfo setId(String id) {
            this.id = id;
            return this;
        }

        public EntityInfo(String id) {
            this.id = id;
        }
    }

    public static class DisplayControl {
        /**
         * Both fields start absent. getDuration and getType return absent until their setters run.
         */
        private Optional<Integer> duration = (Optional<Integer>) Optional.absent;
        private Optional<DisplayControlType> type = (Optional<DisplayControlType>) Optional.absent;

        public Optional<Integer> getDuration() {
            return duration;
        }

        public Optional<DisplayControlType> getType() {
            return type;
        }

        /**
         * The int is boxed to an Integer before wrapping, so a present duration is never null.
         */
        public DisplayControl setDuration(int duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public DisplayControl setType(DisplayControlType type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * prompt_text, like_text and unlike_text are required; the two response texts are optional and
     * start absent.
     */
    public static class Feedback {
        private Optional<String> like_response_text = (Optional<String>) Optional.absent;
        private Optional<String> unlike_response_text = (Optional<String>) Optional.absent;
        @Required
        private String prompt_text;
        @Required
        private String like_text;
        @Required
        private String unlike_text;

        public Feedback() {
            super();
        }

        @Required
        public String getLikeText() {
            return like_text;
        }

        public Optional<String> getLikeResponseText() {
            return like_response_text;
        }

        @Required
        public String getPromptText() {
            return prompt_text;
        }

        public Optional<String> getUnlikeResponseText() {
            return unlike_response_text;
        }

        @Required
        public String getUnlikeText() {
            return unlike_text;
        }

        public Feedback setLikeResponseText(String likeResponseText) {
            like_response_text = Optional.of(likeResponseText);
            return this;
        }

        @Required
        public Feedback setLikeText(String likeText) {
            like_text = likeText;
            return this;
        }

        @Required
        public Feedback setPromptText(String promptText) {
            prompt_text = promptText;
            return this;
        }

        public Feedback setUnlikeResponseText(String unlikeResponseText) {
            unlike_response_text = Optional.of(unlikeResponseText);
            return this;
        }

        @Required
        public Feedback setUnlikeText(String unlikeText) {
            unlike_text = unlikeText;
            return this;
        }

        /**
         * All three parameters are Strings in the order prompt, like, unlike. Swapping two of them
         * still compiles, so check the order at call sites.
         */
        public Feedback(String prompt_text, String like_text, String unlike_text) {
            super();
            this.prompt_text = prompt_text;
            this.like_text = like_text;
            this.unlike_text = unlike_text;
        }
    }

    /**
     * Here the ids happen to equal the ordinals (SMALL 0, FULL 1). Adding a constant anywhere but
     * the end would break that match, so read numbers through getId.
     */
    public enum DisplayMode {
        /**
         * Used as the fallback for unknown names only under the same Jackson feature noted for
         * FrontendPageLoadType.
         */
        @JsonEnumDefaultValue
        SMALL(0),
        FULL(1);

        private int id;

        DisplayMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static class DisplayCommon {
        private Optional<FullScreen> full_screen = (Optional<FullScreen>) Optional.absent;
        private Optional<DisplayMode> display_mode = (Optional<DisplayMode>) Optional.absent;
        /**
         * The field, its getter and its setter are all marked deprecated. A value set here is
         * still held and returned like any other optional field.
         */
        @Deprecated
        private Optional<Feedback> feedback = (Optional<Feedback>) Optional.absent;
        private Optional<Boolean> disable_close_on_click_outside = (Optional<Boolean>) Optional.absent;

        public DisplayCommon() {
            super();
        }

        public Optional<DisplayMode> getDisplayMode() {
            return display_mode;
        }

        @Deprecated
        public Optional<Feedback> getFeedback() {
            return feedback;
        }

        public Optional<FullScreen> getFullScreen() {
            return full_screen;
        }

        public Optional<Boolean> isDisableCloseOnClickOutside() {
            return disable_close_on_click_outside;
        }

        /**
         * The primitive parameter means a present value is always true or false, never null.
         */
        public DisplayCommon setDisableCloseOnClickOutside(boolean disableCloseOnClickOutside) {
            disable_close_on_click_outside = Optional.of(disableCloseOnClickOutside);
            return this;
        }

        public DisplayCommon setDisplayMode(DisplayMode displayMode) {
            display_mode = Optional.of(displayMode);
            return this;
        }

        @Deprecated
        public DisplayCommon setFeedback(Feedback feedback) {
            this.feedback = Optional.of(feedback);
            return this;
        }

        public DisplayCommon setFullScreen(FullScreen fullScreen) {
            full_screen = Optional.of(fullScreen);
            return this;
        }
    }

    @NamespaceName(name = "FrontendPage", namespace = "Template")
    public static class FrontendPage implements InstructionPayload {
        /**
         * Nothing in this class ties load_type to which of load_url or load_html is present. Both,
         * one or neither may be set whatever load_type says.
         */
        private Optional<String> load_url = (Optional<String>) Optional.absent;
        private Optional<String> load_html = (Optional<String>) Optional.absent;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.absent;
        private Optional<Common.MultiExecutionSequences> secondaries = (Optional<Common.MultiExecutionSequences>) Optional.absent;
        private Optional<FrontendPageExtraData> extra_data = (Optional<FrontendPageExtraData>) Optional.absent;
        private Optional<Boolean> reback = (Optional<Boolean>) Optional.absent;
        private Optional<Boolean> auto_play_audio = (Optional<Boolean>) Optional.absent;
        @Required
        private FrontendPageLoadType load_type;
        /**
         * timeout_in_milli is a primitive int, so an instance from the no-arg constructor holds 0
         * rather than an unset value. A missing timeout cannot be told apart from an explicit 0.
         */
        @Required
        private int timeout_in_milli;
        @Required
        private ErrorDetail error_prompt;
        @Required
        private Image skill_icon;
        /**
         * The node is stored by reference in both the constructor and setParam. Later changes made
         * through the caller's reference show up in this payload.
         */
        @Required
        private JsonObjectNode param;
        @Required
        private String param_type;

        public FrontendPage() {
            super();
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public ErrorDetail getErrorPrompt() {
            return error_prompt;
        }

        public Optional<FrontendPageExtraData> getExtraData() {
            return extra_data;
        }

        public Optional<String> getLoadHtml() {
            return load_html;
        }

        @Required
        public FrontendPageLoadType getLoadType() {
            return load_type;
        }

        public Optional<String> getLoadUrl() {
            return load_url;
        }

        @Required
        public JsonObjectNode getParam() {
            return param;
        }

        @Required
        public String getParamType() {
            return param_type;
        }

        public Optional<Common.MultiExecutionSequences> getSecondaries() {
            return secondaries;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public int getTimeoutInMilli() {
            return timeout_in_milli;
        }

        public Optional<Boolean> isAutoPlayAudio() {
            return auto_play_audio;
        }

        public Optional<Boolean> isReback() {
            return reback;
        }

        /**
         * The boolean is boxed before wrapping, so a present value is never a null Boolean.
         */
        public FrontendPage setAutoPlayAudio(boolean autoPlayAudio) {
            auto_play_audio = Optional.of(autoPlayAudio);
            return this;
        }

        public FrontendPage setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public FrontendPage setErrorPrompt(ErrorDetail errorPrompt) {
            error_prompt = errorPrompt;
            return this;
        }

        public FrontendPage setExtraData(FrontendPageExtraData extraData) {
            extra_data = Optional.of(extraData);
            return this;
        }

        public FrontendPage setLoadHtml(String loadHtml) {
            load_html = Optional.of(loadHtml);
            return this;
        }

        @Required
        public FrontendPage setLoadType(FrontendPageLoadType loadType) {
            load_type = loadType;
            return this;
        }

        public FrontendPage setLoadUrl(String loadUrl) {
            load_url = Optional.of(loadUrl);
            return this;
        }

        @Required
        public FrontendPage setParam(JsonObjectNode param) {
            this.param = param;
            return this;
        }

        @Required
        public FrontendPage setParamType(String paramType) {
            param_type = paramType;
            return this;
        }

        public FrontendPage setReback(boolean reback) {
            this.reback = Optional.of(reback);
            return this;
        }

        public FrontendPage setSecondaries(Common.MultiExecutionSequences secondaries) {
            this.secondaries = Optional.of(secondaries);
            return this;
        }

        /**
         * Template.Image is the same nested Image type used by the other fields; the qualifier
         * changes nothing.
         */
        @Required
        public FrontendPage setSkillIcon(Template.Image skillIcon) {
            skill_icon = skillIcon;
            return this;
        }

        @Required
        public FrontendPage setTimeoutInMilli(int timeoutInMilli) {
            timeout_in_milli = timeoutInMilli;
            return this;
        }

        public FrontendPage(FrontendPageLoadType load_type, int timeout_in_milli, ErrorDetail error_prompt, Image skill_icon, JsonObjectNode param, String param_type) {
            super();
            this.load_type = load_type;
            this.timeout_in_milli = timeout_in_milli;
            this.error_prompt = error_prompt;
            this.skill_icon = skill_icon;
            this.param = param;
            this.param_type = param_type;
        }
    }

    public static class FrontendPageExtraData {
        private Optional<String> query = (Optional<String>) Optional.absent;
        private Optional<String> text = (Optional<String>) Optional.absent;
        private Optional<String> to_speak = (Optional<String>) Optional.absent;

        public FrontendPageExtraData() {
            super();
        }

        public Optional<String> getQuery() {
            return query;
        }

        public Optional<String> getText() {
            return text;
        }

        public Optional<String> getToSpeak() {
            return to_speak;
        }

        public FrontendPageExtraData setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public FrontendPageExtraData setText(String text) {
            this.text = Optional.of(text);
            return this;
        }

        public FrontendPageExtraData setToSpeak(String toSpeak) {
            to_speak = Optional.of(toSpeak);
            return this;
        }
    }

    /**
     * The ids are not the ordinals. UNKNOWN has ordinal 0 but id -1, URL has ordinal 1 but id 0,
     * and DATA has ordinal 2 but id 1. Any code that turns numbers into constants or back must use
     * getId, never ordinal().
     */
    public enum FrontendPageLoadType {
        /**
         * Jackson takes this constant for an unrecognised name only when the mapper has
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled. Without that feature an unknown
         * value still fails to deserialize.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        URL(0),
        DATA(1);

        private int id;

        FrontendPageLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * description and sources are required, and only launcher is optional.
     */
    public static class Image {
        private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.absent;
        @Required
        private String description;
        @Required
        private List<ImageSource> sources;

        public Image() {
            super();
        }

        @Required
        public String getDescription() {
            return description;
        }

        public Optional<ImageLauncher> getLauncher() {
            return launcher;
        }

        @Required
        public List<ImageSource> getSources() {
            return sources;
        }

        @Required
        public Image setDescription(String description) {
            this.description = description;
            return this;
        }

        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * The list is kept as given, not copied, and getSources returns that same list. Changes
         * made through either reference are shared, and an empty list is accepted without any
         * check.
         */
        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }

        /**
         * Sets both required fields and leaves launcher absent. The sources list is stored by
         * reference, the same as in setSources.
         */
        public Image(String description, List<ImageSource> sources) {
            super();
            this.description = description;
            this.sources = sources;
        }
    }

    /**
     * The name and namespace strings are fixed in the annotation, independent of the class name.
     * Only description is required.
     */
    @NamespaceName(name = "ForeignDictionary", namespace = "Template")
    public static class ForeignDictionary implements InstructionPayload {
        private Optional<List<ForeignDictionaryWordTranslations>> word_translations = (Optional<List<ForeignDictionaryWordTranslations>>) Optional.absent;
        @Required
        private String description;

        public ForeignDictionary() {
            super();
        }

        @Required
        public String getDescription() {
            return description;
        }

        public Optional<List<ForeignDictionaryWordTranslations>> getWordTranslations() {
            return word_translations;
        }

        @Required
        public ForeignDictionary setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * The list is wrapped as given. An empty list still makes the field present, which differs
         * from leaving it absent.
         */
        public ForeignDictionary setWordTranslations(List<ForeignDictionaryWordTranslations> wordTranslations) {
            word_translations = Optional.of(wordTranslations);
            return this;
        }

        public ForeignDictionary(String description) {
            super();
            this.description = description;
        }
    }

    public static class ForeignDictionaryWordTranslations {
        private Optional<ForeignDictionaryExampleSentence> example_sentence = (Optional<ForeignDictionaryExampleSentence>) Optional.absent;
        @Required
        private ForeignDictionaryWord word;

        public ForeignDictionaryWordTranslations() {
            super();
        }

        public Optional<ForeignDictionaryExampleSentence> getExampleSentence() {
            return example_sentence;
        }

        @Required
        public ForeignDictionaryWord getWord() {
            return word;
        }

        public ForeignDictionaryWordTranslations setExampleSentence(ForeignDictionaryExampleSentence exampleSentence) {
            example_sentence = Optional.of(exampleSentence);
            return this;
        }

        @Required
        public ForeignDictionaryWordTranslations setWord(ForeignDictionaryWord word) {
            this.word = word;
            return this;
        }

        public ForeignDictionaryWordTranslations(ForeignDictionaryWord word) {
            super();
            this.word = word;
        }
    }

    public static class ForeignDictionaryWord {
        private Optional<String> word_audio_url = (Optional<String>) Optional.absent;
        private Optional<List<String>> speech_interpretations = (Optional<List<String>>) Optional.absent;
        @Required
        private String word_name;

        public ForeignDictionaryWord() {
            super();
        }

        public Optional<List<String>> getSpeechInterpretations() {
            return speech_interpretations;
        }

        public Optional<String> getWordAudioUrl() {
            return word_audio_url;
        }

        @Required
        public String getWordName() {
            return word_name;
        }

        /**
         * An empty list still counts as present once set.
         */
        public ForeignDictionaryWord setSpeechInterpretations(List<String> speechInterpretations) {
            speech_interpretations = Optional.of(speechInterpretations);
            return this;
        }

        public ForeignDictionaryWord setWordAudioUrl(String wordAudioUrl) {
            word_audio_url = Optional.of(wordAudioUrl);
            return this;
        }

        @Required
        public ForeignDictionaryWord setWordName(String wordName) {
            word_name = wordName;
            return this;
        }

        public ForeignDictionaryWord(String word_name) {
            super();
            this.word_name = word_name;
        }
    }

    public static class ForeignDictionaryExampleSentence {
        @Required
        private String example_sentence_title;
        /**
         * sentences is held by reference from both the constructor and setSentences. No size check
         * is made, so an empty list is accepted.
         */
        @Required
        private List<ForeignDictionarySentence> sentences;

        public ForeignDictionaryExampleSentence() {
            super();
        }

        @Required
        public String getExampleSentenceTitle() {
            return example_sentence_title;
        }

        @Required
        public List<ForeignDictionarySentence> getSentences() {
            return sentences;
        }

        @Required
        public ForeignDictionaryExampleSentence setExampleSentenceTitle(String exampleSentenceTitle) {
            example_sentence_title = exampleSentenceTitle;
            return this;
        }

        @Required
        public ForeignDictionaryExampleSentence setSentences(List<ForeignDictionarySentence> sentences) {
            this.sentences = sentences;
            return this;
        }

        public ForeignDictionaryExampleSentence(String example_sentence_title, List<ForeignDictionarySentence> sentences) {
            super();
            this.example_sentence_title = example_sentence_title;
            this.sentences = sentences;
        }
    }

    /**
     * Both fields are required Strings with no other state.
     */
    public static class ForeignDictionarySentence {
        @Required
        private String foreign_sentence;
        @Required
        private String chinese_sentence;

        public ForeignDictionarySentence() {
            super();
        }

        @Required
        public String getChineseSentence() {
            return chinese_sentence;
        }

        @Required
        public String getForeignSentence() {
            return foreign_sentence;
        }

        @Required
        public ForeignDictionarySentence setChineseSentence(String chineseSentence) {
            chinese_sentence = chineseSentence;
            return this;
        }

        @Required
        public ForeignDictionarySentence setForeignSentence(String foreignSentence) {
            foreign_sentence = foreignSentence;
            return this;
        }

        /**
         * The parameters are both Strings, foreign first and then Chinese, while the getters and
         * setters list them the other way round. A swapped call still compiles.
         */
        public ForeignDictionarySentence(String foreign_sentence, String chinese_sentence) {
            super();
            this.foreign_sentence = foreign_sentence;
            this.chinese_sentence = chinese_sentence;
        }
    }

    /**
     * The optional and required pairs are not symmetric. like is required while like_response is
     * optional, and dislike_response is required while dislike is optional. The three-argument
     * constructor therefore takes dislike_response, not dislike.
     */
    public static class FeedbackAttachment {
        private Optional<String> dislike = (Optional<String>) Optional.absent;
        private Optional<String> like_response = (Optional<String>) Optional.absent;
        private Optional<List<String>> dislike_reasons = (Optional<List<String>>) Optional.absent;
        @Required
        private String prompt;
        @Required
        private String like;
        @Required
        private String dislike_response;

        public FeedbackAttachment() {
            super();
        }

        public Optional<String> getDislike() {
            return dislike;
        }

        public Optional<List<String>> getDislikeReasons() {
            return dislike_reasons;
        }

        @Required
        public String getDislikeResponse() {
            return dislike_response;
        }

        @Required
        public String getLike() {
            return like;
        }

        public Optional<String> getLikeResponse() {
            return like_response;
        }

        @Required
        public String getPrompt() {
            return prompt;
        }

        public FeedbackAttachment setDislike(String dislike) {
            this.dislike = Optional.of(dislike);
            return this;
        }

        public FeedbackAttachment setDislikeReasons(List<String> dislikeReasons) {
            dislike_reasons = Optional.of(dislikeReasons);
            return this;
        }

        @Required
        public FeedbackAttachment setDislikeResponse(String dislikeResponse) {
            dislike_response = dislikeResponse;
            return this;
        }

        @Required
        public FeedbackAttachment setLike(String like) {
            this.like = like;
            return this;
        }

        public FeedbackAttachment setLikeResponse(String likeResponse) {
            like_response = Optional.of(likeResponse);
            return this;
        }

        @Required
        public FeedbackAttachment setPrompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        /**
         * Three String parameters in the order prompt, like, dislike_response. A swapped pair
         * still compiles.
         */
        public FeedbackAttachment(String prompt, String like, String dislike_response) {
            super();
            this.prompt = prompt;
            this.like = like;
            this.dislike_response = dislike_response;
        }
    }

    /**
     * The ids are shifted from the ordinals the same way as in FrontendPageLoadType. VERTICAL has
     * ordinal 1 but id 0, so use getId for the declared number.
     */
    public enum DirectionDef {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        VERTICAL(0),
        HORIZONTAL(1);

        private int id;

        DirectionDef(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static class FacilityTime {
        private Optional<Image> icon = (Optional<Image>) Optional.absent;
        @Required
        private String time;

        public FacilityTime() {
            super();
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getTime() {
            return time;
        }

        public FacilityTime setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        @Required
        public FacilityTime setTime(String time) {
            this.time = time;
            return this;
        }

        public FacilityTime(String time) {
            super();
            this.time = time;
        }
    }

    public static class FacilityLocation {
        private Optional<Image> icon = (Optional<Image>) Optional.absent;
        @Required
        private String location;

        public FacilityLocation() {
            super();
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getLocation() {
            return location;
        }

        public FacilityLocation setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        @Required
        public FacilityLocation setLocation(String location) {
            this.location = location;
            return this;
        }

        public FacilityLocation(String location) {
            super();
            this.location = location;
        }
    }

    /**
     * Both fields are required Strings.
     */
    public static class EventRequestInfo {
        @Required
        private String namespace;
        @Required
        private String name;

        public EventRequestInfo() {
            super();
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public String getNamespace() {
            return namespace;
        }

        @Required
        public EventRequestInfo setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public EventRequestInfo setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /**
         * namespace comes before name here, the reverse of the getter order. Both are Strings, so
         * a swapped call compiles silently.
         */
        public EventRequestInfo(String namespace, String name) {
            super();
            this.namespace = namespace;
            this.name = name;
        }
    }

    /**
     * Only description is required; audio_url starts absent.
     */
    public static class ErrorDetail {
        private Optional<String> audio_url = (Optional<String>) Optional.absent;
        @Required
        private String description;

        public ErrorDetail() {
            super();
        }

        public Optional<String> getAudioUrl() {
            return audio_url;
        }

        @Required
        public String getDescription() {
            return description;
        }

        public ErrorDetail setAudioUrl(String audioUrl) {
            audio_url = Optional.of(audioUrl);
            return this;
        }

        @Required
        public ErrorDetail setDescription(String description) {
            this.description = description;
            return this;
        }

        public ErrorDetail(String description) {
            super();
            this.description = description;
        }
    }

    /**
     * Only url is required. The three tuning values start absent and stay absent unless their
     * setters are called.
     */
    public static class EmojiConfig {
        private Optional<Long> duration_in_ms = (Optional<Long>) Optional.absent;
        private Optional<Float> speed = (Optional<Float>) Optional.absent;
        private Optional<Integer> interpolator = (Optional<Integer>) Optional.absent;
        @Required
        private String url;

        public EmojiConfig() {
            super();
        }

        public Optional<Long> getDurationInMs() {
            return duration_in_ms;
        }

        public Optional<Integer> getInterpolator() {
            return interpolator;
        }

        public Optional<Float> getSpeed() {
            return speed;
        }

        @Required
        public String getUrl() {
            return url;
        }

        /**
         * The long is boxed to a Long, so a present duration is never null. The same boxing
         * applies to setInterpolator and setSpeed.
         */
        public EmojiConfig setDurationInMs(long durationInMs) {
            duration_in_ms = Optional.of(durationInMs);
            return this;
        }

        public EmojiConfig setInterpolator(int interpolator) {
            this.interpolator = Optional.of(interpolator);
            return this;
        }

        public EmojiConfig setSpeed(float speed) {
            this.speed = Optional.of(speed);
            return this;
        }

        @Required
        public EmojiConfig setUrl(String url) {
            this.url = url;
            return this;
        }

        public EmojiConfig(String url) {
            super();
            this.url = url;
        }
    }

    /**
     * items and direction are required, while title and launcher start absent.
     */
    public static class EmbeddedList {
        private Optional<Title> title = (Optional<Title>) Optional.absent;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.absent;
        @Required
        private List<ListsItem> items;
        @Required
        private DirectionDef direction;

        public EmbeddedList() {
            super();
        }

        @Required
        public DirectionDef getDirection() {
            return direction;
        }

        @Required
        public List<ListsItem> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        @Required
        public EmbeddedList setDirection(DirectionDef direction) {
            this.direction = direction;
            return this;
        }

        /**
         * The list is stored by reference with no copy and no size check, and getItems returns
         * that same list.
         */
        @Required
        public EmbeddedList setItems(List<ListsItem> items) {
            this.items = items;
            return this;
        }

        public EmbeddedList setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public EmbeddedList setTitle(Title title) {
            this.title = Optional.of(title);
            return this;
        }

        /**
         * Sets both required fields and leaves title and launcher absent.
         */
        public EmbeddedList(List<ListsItem> items, DirectionDef direction) {
            super();
            this.items = items;
            this.direction = direction;
        }
    }

    /**
     * The annotation strings are fixed, as with the other payloads. skill_icon is the only
     * required field, and title starts absent.
     */
    @NamespaceName(name = "DynamicDialogFlow", namespace = "Template")
    public static class DynamicDialogFlow implements InstructionPayload {
        private Optional<Title> title = (Optional<Title>) Optional.absent;
        @Required
        private Image skill_icon;

        public DynamicDialogFlow() {
            super();
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        @Required
        public DynamicDialogFlow setSkillIcon(Image skillIcon) {
            skill_icon = skillIcon;
            return this;
        }

        public DynamicDialogFlow setTitle(Title title) {
            this.title = Optional.of(title);
            return this;
        }

        /**
         * Sets the single required field; title stays absent until setTitle is called.
         */
        public DynamicDialogFlow(Image skill_icon) {
            super();
            this.skill_icon = skill_icon;
        }
    }
}
