package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;
import json.JsonObjectNode;

/**
 * Holds the template data types. Nested classes marked with NamespaceName that implement
 * InstructionPayload are the top-level payloads, and the other nested classes are values carried
 * inside them. Every type follows one pattern. Optional fields start as Optional.EMPTY and become
 * present only through their setter. Fields marked Required have no default and are filled by the
 * full constructor or by their setter.
 */
public class Template {

    public static class Title {
        /**
         * Starts as Optional.EMPTY rather than null, so getLauncher never returns null on a fresh
         * object. EMPTY is a static field, so every unset optional field in this file refers to
         * the same instance. The cast is unchecked and holds only because an empty value carries
         * no element. No setter in this file puts a field back to empty, so once set an optional
         * stays present.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        @Required
        private String main_title;
        @Required
        private String sub_title;

        /**
         * Leaves main_title and sub_title null until they are set. Nothing here checks that
         * Required fields were filled before the object is used.
         */
        public Title() {
        }

        public Title(String mainTitle, String subTitle) {
            this.main_title = mainTitle;
            this.sub_title = subTitle;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public String getMainTitle() {
            return this.main_title;
        }

        @Required
        public String getSubTitle() {
            return this.sub_title;
        }

        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public Title setMainTitle(String mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        @Required
        public Title setSubTitle(String subTitle) {
            this.sub_title = subTitle;
            return this;
        }
    }

    public static class Image {
        private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.EMPTY;
        @Required
        private String description;
        @Required
        private List<ImageSource> sources;

        public Image() {
        }

        /**
         * The list is kept by reference, not copied, so later changes the caller makes to it show
         * through getSources. An empty list is accepted.
         */
        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            this.sources = sources;
        }

        @Required
        public String getDescription() {
            return this.description;
        }

        public Optional<ImageLauncher> getLauncher() {
            return this.launcher;
        }

        @Required
        public List<ImageSource> getSources() {
            return this.sources;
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

        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }
    }

    /**
     * Only description is required. audio_url stays absent unless setAudioUrl is called.
     */
    public static class ErrorDetail {
        private Optional<String> audio_url = (Optional<String>) Optional.EMPTY;
        @Required
        private String description;

        public ErrorDetail() {
        }

        public ErrorDetail(String description) {
            this.description = description;
        }

        public Optional<String> getAudioUrl() {
            return this.audio_url;
        }

        @Required
        public String getDescription() {
            return this.description;
        }

        public ErrorDetail setAudioUrl(String audioUrl) {
            this.audio_url = Optional.of(audioUrl);
            return this;
        }

        @Required
        public ErrorDetail setDescription(String description) {
            this.description = description;
            return this;
        }
    }

    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;
        /**
         * This is a primitive, so an object built with the no-arg constructor reports false. That
         * cannot be told apart from an explicit setDarkMode(false).
         */
        @Required
        private boolean dark_mode;

        public CustomBackground() {
        }

        public CustomBackground(boolean darkMode) {
            this.dark_mode = darkMode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return this.background_color;
        }

        @Required
        public boolean isDarkMode() {
            return this.dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = Optional.of(backgroundColor);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
            return this;
        }
    }

    /**
     * Each constant carries an explicit id instead of relying on ordinal(). UNKNOWN is declared
     * first, so ordinal and id differ by one: TRANSLATION has ordinal 1 and id 0, and FOOD has
     * ordinal 23 and id 22. Code that needs the number must call getId. A new constant needs its
     * own id, and the next free one is 23, since -1 through 22 are each used once.
     */
    public enum H5ParamType {
        /**
         * When Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled, input that
         * matches no constant is read as UNKNOWN instead of failing. Its id of -1 keeps it outside
         * the 0 to 22 range used by the other constants.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        TRANSLATION(0),
        DICTIONARIES(1),
        TRANSLATION_V2(2),
        URL_ONLY(3),
        QABOT(4),
        WIKI_DETAIL(5),
        LISTS_DETAIL(6),
        VIDEO(7),
        RECIPE_DETAIL(8),
        RECIPE_LIST(9),
        COURSE_SCHEDULE(10),
        STATION(11),
        COMPOSITION(12),
        OPENPLATFORM(13),
        TRANSLATION_V3(14),
        DICTIONARY_TARGET(15),
        ASSIST_MEMO(16),
        /**
         * Jackson matches enum constants by name by default, so this constant's mixed case is part
         * of the accepted value. Renaming it would change what is read and written.
         */
        Anniversary(17),
        FEIHUALING(18),
        SPORTS(19),
        CONVERSATION_FLOW(20),
        NUCLEICACID(21),
        FOOD(22);

        /**
         * Set only by the constructor, and no method changes it afterwards.
         */
        private int id;

        H5ParamType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum H5PageLoadType {
        /**
         * URL is the fallback for unrecognized input under the same Jackson feature. Here ids
         * equal ordinals (URL 0, DATA 1), but getId is still the value to use.
         */
        @JsonEnumDefaultValue URL(0),
        DATA(1);

        private int id;

        H5PageLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * The annotation fixes the name and namespace as plain strings, so renaming the class does not
     * change them.
     */
    @NamespaceName(name = "HomeList", namespace = "Template")
    public static class HomeList implements InstructionPayload {
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<String> tts = (Optional<String>) Optional.EMPTY;
        /**
         * Stored by reference, and an empty list is accepted. show_index is a primitive and reads
         * false until it is set.
         */
        @Required
        private List<HomeItem> items;
        @Required
        private boolean show_index;

        public HomeList() {
        }

        public HomeList(List<HomeItem> items, boolean showIndex) {
            this.items = items;
            this.show_index = showIndex;
        }

        public Optional<CustomBackground> getBackground() {
            return this.background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }

        @Required
        public List<HomeItem> getItems() {
            return this.items;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        public Optional<String> getTts() {
            return this.tts;
        }

        @Required
        public boolean isShowIndex() {
            return this.show_index;
        }

        public HomeList setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public HomeList setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public HomeList setItems(List<HomeItem> items) {
            this.items = items;
            return this;
        }

        public HomeList setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public HomeList setShowIndex(boolean showIndex) {
            this.show_index = showIndex;
            return this;
        }

        public HomeList setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public HomeList setTts(String tts) {
            this.tts = Optional.of(tts);
            return this;
        }
    }

    /**
     * Only title is required. info, images and launcher stay absent unless their setters are
     * called.
     */
    public static class HomeItem {
        private Optional<HomeInfo> info = (Optional<HomeInfo>) Optional.EMPTY;
        /**
         * An absent list differs from an empty one: setImages with an empty list makes this
         * present with no elements.
         */
        private Optional<List<Image>> images = (Optional<List<Image>>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        @Required
        private Title title;

        public HomeItem() {
        }

        public HomeItem(Title title) {
            this.title = title;
        }

        public Optional<List<Image>> getImages() {
            return this.images;
        }

        public Optional<HomeInfo> getInfo() {
            return this.info;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public HomeItem setImages(List<Image> images) {
            this.images = Optional.of(images);
            return this;
        }

        public HomeItem setInfo(HomeInfo info) {
            this.info = Optional.of(info);
            return this;
        }

        public HomeItem setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public HomeItem setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    public static class HomeInfo {
        private Optional<DeviceList> device_list = (Optional<DeviceList>) Optional.EMPTY;
        private Optional<String> home_description = (Optional<String>) Optional.EMPTY;
        @Required
        private String home_id;
        @Required
        private String home_name;
        /**
         * A Boolean inside an Optional gives three states: absent, true and false. The setter
         * takes a primitive, so a null Boolean cannot be stored.
         */
        private Optional<Boolean> is_device_list_show = (Optional<Boolean>) Optional.EMPTY;
        private Optional<Boolean> resident = (Optional<Boolean>) Optional.EMPTY;

        public HomeInfo() {
        }

        public HomeInfo(String homeId, String homeName) {
            this.home_id = homeId;
            this.home_name = homeName;
        }

        public Optional<DeviceList> getDeviceList() {
            return this.device_list;
        }

        public Optional<String> getHomeDescription() {
            return this.home_description;
        }

        @Required
        public String getHomeId() {
            return this.home_id;
        }

        @Required
        public String getHomeName() {
            return this.home_name;
        }

        /**
         * Returns an Optional, not a boolean, so callers must check presence before reading the
         * value.
         */
        public Optional<Boolean> isDeviceListShow() {
            return this.is_device_list_show;
        }

        public Optional<Boolean> isResident() {
            return this.resident;
        }

        public HomeInfo setDeviceList(DeviceList deviceList) {
            this.device_list = Optional.of(deviceList);
            return this;
        }

        public HomeInfo setHomeDescription(String homeDescription) {
            this.home_description = Optional.of(homeDescription);
            return this;
        }

        @Required
        public HomeInfo setHomeId(String homeId) {
            this.home_id = homeId;
            return this;
        }

        @Required
        public HomeInfo setHomeName(String homeName) {
            this.home_name = homeName;
            return this;
        }

        public HomeInfo setIsDeviceListShow(boolean isDeviceListShow) {
            this.is_device_list_show = Optional.of(isDeviceListShow);
            return this;
        }

        public HomeInfo setResident(boolean resident) {
            this.resident = Optional.of(resident);
            return this;
        }
    }

    /**
     * A payload with no fields, carrying only its annotated name and namespace.
     */
    @NamespaceName(name = "Help", namespace = "Template")
    public static class Help implements InstructionPayload {
        public Help() {
        }

    }

    @NamespaceName(name = "H5RefreshCard", namespace = "Template")
    public static class H5RefreshCard implements InstructionPayload {
        private Optional<H5PageExtraData> extra_data = (Optional<H5PageExtraData>) Optional.EMPTY;
        /**
         * A raw JSON object. Its shape is not checked against param_type here.
         */
        @Required
        private JsonObjectNode param;
        @Required
        private H5ParamType param_type;

        public H5RefreshCard() {
        }

        /**
         * The arguments are paramType then param, the reverse of the field declaration order, so
         * swapped arguments will not compile only because the types differ.
         */
        public H5RefreshCard(H5ParamType paramType, JsonObjectNode param) {
            this.param_type = paramType;
            this.param = param;
        }

        public Optional<H5PageExtraData> getExtraData() {
            return this.extra_data;
        }

        @Required
        public JsonObjectNode getParam() {
            return this.param;
        }

        @Required
        public H5ParamType getParamType() {
            return this.param_type;
        }

        public H5RefreshCard setExtraData(H5PageExtraData extraData) {
            this.extra_data = Optional.of(extraData);
            return this;
        }

        @Required
        public H5RefreshCard setParam(JsonObjectNode param) {
            this.param = param;
            return this;
        }

        @Required
        public H5RefreshCard setParamType(H5ParamType paramType) {
            this.param_type = paramType;
            return this;
        }
    }

    /**
     * Has the same three optional fields as FrontendPageExtraData, but the two are separate types
     * and neither can be passed where the other is expected.
     */
    public static class H5PageExtraData {
        private Optional<String> query = (Optional<String>) Optional.EMPTY;
        private Optional<String> text = (Optional<String>) Optional.EMPTY;
        private Optional<String> to_speak = (Optional<String>) Optional.EMPTY;

        public H5PageExtraData() {
        }

        public Optional<String> getQuery() {
            return this.query;
        }

        public Optional<String> getText() {
            return this.text;
        }

        public Optional<String> getToSpeak() {
            return this.to_speak;
        }

        public H5PageExtraData setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        public H5PageExtraData setText(String text) {
            this.text = Optional.of(text);
            return this;
        }

        public H5PageExtraData setToSpeak(String toSpeak) {
            this.to_speak = Optional.of(toSpeak);
            return this;
        }
    }

    @NamespaceName(name = "H5Page", namespace = "Template")
    public static class H5Page implements InstructionPayload {
        /**
         * Nothing in this class ties load_url or load_html to load_type. Either, both or neither
         * may be set.
         */
        private Optional<String> load_url = (Optional<String>) Optional.EMPTY;
        private Optional<String> load_html = (Optional<String>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        private Optional<Common.MultiExecutionSequences> secondaries = (Optional<Common.MultiExecutionSequences>) Optional.EMPTY;
        private Optional<H5PageExtraData> extra_data = (Optional<H5PageExtraData>) Optional.EMPTY;
        private Optional<Boolean> all_ui_h5 = (Optional<Boolean>) Optional.EMPTY;
        @Required
        private H5PageLoadType load_type;
        /**
         * A primitive int. The no-arg constructor leaves it at 0, and no range is checked, so zero
         * or negative values are stored as given.
         */
        @Required
        private int timeout_in_milli;
        @Required
        private ErrorDetail error_prompt;
        @Required
        private Image skill_icon;
        @Required
        private JsonObjectNode param;
        @Required
        private H5ParamType param_type;
        private Optional<H5PageSource> source = (Optional<H5PageSource>) Optional.EMPTY;
        private Optional<Boolean> reback = (Optional<Boolean>) Optional.EMPTY;
        private Optional<Boolean> auto_play_audio = (Optional<Boolean>) Optional.EMPTY;

        /**
         * Takes the six Required fields in declaration order. The optional fields stay empty until
         * their setters are called.
         */
        public H5Page(H5PageLoadType loadType, int timeoutInMilli, ErrorDetail errorPrompt, Image skillIcon, JsonObjectNode param, H5ParamType paramType) {
            this.load_type = loadType;
            this.timeout_in_milli = timeoutInMilli;
            this.error_prompt = errorPrompt;
            this.skill_icon = skillIcon;
            this.param = param;
            this.param_type = paramType;
        }

        /**
         * Object-typed Required fields stay null and timeout_in_milli stays 0 until set.
         */
        public H5Page() {
        }

        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }

        @Required
        public ErrorDetail getErrorPrompt() {
            return this.error_prompt;
        }

        public Optional<H5PageExtraData> getExtraData() {
            return this.extra_data;
        }

        public Optional<String> getLoadHtml() {
            return this.load_html;
        }

        @Required
        public H5PageLoadType getLoadType() {
            return this.load_type;
        }

        public Optional<String> getLoadUrl() {
            return this.load_url;
        }

        @Required
        public JsonObjectNode getParam() {
            return this.param;
        }

        @Required
        public H5ParamType getParamType() {
            return this.param_type;
        }

        public Optional<Common.MultiExecutionSequences> getSecondaries() {
            return this.secondaries;
        }

        @Required
        public Image getSkillIcon() {
            return this.skill_icon;
        }

        public Optional<H5PageSource> getSource() {
            return this.source;
        }

        @Required
        public int getTimeoutInMilli() {
            return this.timeout_in_milli;
        }

        public Optional<Boolean> isAllUiH5() {
            return this.all_ui_h5;
        }

        public Optional<Boolean> isAutoPlayAudio() {
            return this.auto_play_audio;
        }

        public Optional<Boolean> isReback() {
            return this.reback;
        }

        /**
         * Each boolean setter wraps its argument in Optional.of, so after this call isAllUiH5 is
         * present even when false is passed.
         */
        public H5Page setAllUiH5(boolean allUiH5) {
            this.all_ui_h5 = Optional.of(allUiH5);
            return this;
        }

        public H5Page setAutoPlayAudio(boolean autoPlayAudio) {
            this.auto_play_audio = Optional.of(autoPlayAudio);
            return this;
        }

        public H5Page setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public H5Page setErrorPrompt(ErrorDetail errorPrompt) {
            this.error_prompt = errorPrompt;
            return this;
        }

        public H5Page setExtraData(H5PageExtraData extraData) {
            this.extra_data = Optional.of(extraData);
            return this;
        }

        public H5Page setLoadHtml(String loadHtml) {
            this.load_html = Optional.of(loadHtml);
            return this;
        }

        @Required
        public H5Page setLoadType(H5PageLoadType loadType) {
            this.load_type = loadType;
            return this;
        }

        public H5Page setLoadUrl(String loadUrl) {
            this.load_url = Optional.of(loadUrl);
            return this;
        }

        @Required
        public H5Page setParam(JsonObjectNode param) {
            this.param = param;
            return this;
        }

        @Required
        public H5Page setParamType(H5ParamType paramType) {
            this.param_type = paramType;
            return this;
        }

        public H5Page setReback(boolean reback) {
            this.reback = Optional.of(reback);
            return this;
        }

        public H5Page setSecondaries(Common.MultiExecutionSequences secondaries) {
            this.secondaries = Optional.of(secondaries);
            return this;
        }

        @Required
        public H5Page setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        public H5Page setSource(H5PageSource source) {
            this.source = Optional.of(source);
            return this;
        }

        @Required
        public H5Page setTimeoutInMilli(int timeoutInMilli) {
            this.timeout_in_milli = timeoutInMilli;
            return this;
        }
    }

    /**
     * Differs from General in its required content: a RichText main title plus RichText lists for
     * sub_titles and texts, with skill_icon in place of a Title and images. Empty lists are
     * accepted.
     */
    @NamespaceName(name = "General2", namespace = "Template")
    public static class General2 implements InstructionPayload{
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        /**
         * A plain string that stays absent unless setSpecification is called. Its content is not
         * checked here.
         */
        private Optional<String> specification = (Optional<String>) Optional.EMPTY;
        @Required
        private RichText main_title;
        @Required
        private List<RichText> sub_titles;
        @Required
        private List<RichText> texts;
        @Required
        private Image skill_icon;

        public General2() {
        }

        public General2(RichText mainTitle, List<RichText> subTitles, List<RichText> texts, Image skillIcon) {
            this.main_title = mainTitle;
            this.sub_titles = subTitles;
            this.texts = texts;
            this.skill_icon = skillIcon;
        }

        public Optional<CustomBackground> getBackground() {
            return this.background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public RichText getMainTitle() {
            return this.main_title;
        }

        @Required
        public Image getSkillIcon() {
            return this.skill_icon;
        }

        public Optional<String> getSpecification() {
            return this.specification;
        }

        @Required
        public List<RichText> getSubTitles() {
            return this.sub_titles;
        }

        @Required
        public List<RichText> getTexts() {
            return this.texts;
        }

        public General2 setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public General2 setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public General2 setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public General2 setMainTitle(RichText mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        @Required
        public General2 setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        public General2 setSpecification(String specification) {
            this.specification = Optional.of(specification);
            return this;
        }

        @Required
        public General2 setSubTitles(List<RichText> subTitles) {
            this.sub_titles = subTitles;
            return this;
        }

        @Required
        public General2 setTexts(List<RichText> texts) {
            this.texts = texts;
            return this;
        }
    }

    @NamespaceName(name = "General", namespace = "Template")
    public static class General implements InstructionPayload {
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        /**
         * An absent list differs from an empty one: setAbstracts with an empty list makes this
         * present with no elements.
         */
        private Optional<List<AbstractItem>> abstracts = (Optional<List<AbstractItem>>) Optional.EMPTY;
        private Optional<GeneralDisplayType> type = (Optional<GeneralDisplayType>) Optional.EMPTY;
        private Optional<GeneralUIType> ui_type = (Optional<GeneralUIType>) Optional.EMPTY;
        @Required
        private Title title;
        @Required
        private String text;
        @Required
        private Image skill_icon;
        @Required
        private List<Image> images;

        /**
         * The argument order title, text, skillIcon, images matches the Required field declaration
         * order.
         */
        public General(Title title, String text, Image skillIcon, List<Image> images) {
            this.title = title;
            this.text = text;
            this.skill_icon = skillIcon;
            this.images = images;
        }

        /**
         * Leaves all four Required fields null until their setters are called.
         */
        public General() {
        }

        public Optional<List<AbstractItem>> getAbstracts() {
            return this.abstracts;
        }

        public Optional<CustomBackground> getBackground() {
            return this.background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }

        @Required
        public List<Image> getImages() {
            return this.images;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public Image getSkillIcon() {
            return this.skill_icon;
        }

        @Required
        public String getText() {
            return this.text;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public Optional<GeneralDisplayType> getType() {
            return this.type;
        }

        public Optional<GeneralUIType> getUiType() {
            return this.ui_type;
        }

        public General setAbstracts(List<AbstractItem> abstracts) {
            this.abstracts = Optional.of(abstracts);
            return this;
        }

        public General setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public General setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public General setImages(List<Image> images) {
            this.images = images;
            return this;
        }

        public General setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public General setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required
        public General setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public General setTitle(Title title) {
            this.title = title;
            return this;
        }

        public General setType(GeneralDisplayType type) {
            this.type = Optional.of(type);
            return this;
        }

        public General setUiType(GeneralUIType uiType) {
            this.ui_type = Optional.of(uiType);
            return this;
        }
    }

    /**
     * Has no Required fields, so a new instance reports every getter as absent until set.
     */
    public static class FullScreen {
        private Optional<Launcher> action = (Optional<Launcher>) Optional.EMPTY;
        private Optional<String> task = (Optional<String>) Optional.EMPTY;
        /**
         * An absent list differs from an empty one, as with the other optional lists in this file.
         */
        private Optional<List<ListsItem>> more_items = (Optional<List<ListsItem>>) Optional.EMPTY;
        private Optional<Boolean> background_play = (Optional<Boolean>) Optional.EMPTY;

        public FullScreen() {
        }

        public Optional<Launcher> getAction() {
            return this.action;
        }

        public Optional<List<ListsItem>> getMoreItems() {
            return this.more_items;
        }

        public Optional<String> getTask() {
            return this.task;
        }

        public Optional<Boolean> isBackgroundPlay() {
            return this.background_play;
        }

        public FullScreen setAction(Launcher action) {
            this.action = Optional.of(action);
            return this;
        }

        public FullScreen setBackgroundPlay(boolean backgroundPlay) {
            this.background_play = Optional.of(backgroundPlay);
            return this;
        }

        public FullScreen setMoreItems(List<ListsItem> moreItems) {
            this.more_items = Optional.of(moreItems);
            return this;
        }

        public FullScreen setTask(String task) {
            this.task = Optional.of(task);
            return this;
        }
    }

    /**
     * Has the same three optional fields as H5PageExtraData, but it is a distinct type and not
     * interchangeable with it.
     */
    public static class FrontendPageExtraData {
        private Optional<String> query = (Optional<String>) Optional.EMPTY;
        private Optional<String> text = (Optional<String>) Optional.EMPTY;
        private Optional<String> to_speak = (Optional<String>) Optional.EMPTY;

        public FrontendPageExtraData() {
        }

        public Optional<String> getQuery() {
            return this.query;
        }

        public Optional<String> getText() {
            return this.text;
        }

        public Optional<String> getToSpeak() {
            return this.to_speak;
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
            this.to_speak = Optional.of(toSpeak);
            return this;
        }
    }
}
