package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

import json.JsonArray2;
import json.JsonObjectNode;

public class Template {

    public static class Title {
        private Optional<Launcher> launcher;

        @Required()
        private String main_title;

        @Required()
        private String sub_title;

        /**
         * Leaves main_title and sub_title null until set; only the launcher starts as EMPTY.
         */
        public Title() {
            this.launcher = Optional.EMPTY;
        }

        /**
         * Both arguments are Strings, so the main/sub order is not caught by the compiler.
         */
        public Title(String mainTitle, String subTitle) {
            this.launcher = Optional.EMPTY;
            this.main_title = mainTitle;
            this.sub_title = subTitle;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required()
        public String getMainTitle() {
            return this.main_title;
        }

        @Required()
        public String getSubTitle() {
            return this.sub_title;
        }

        public Title setLauncher(Launcher launcher2) {
            // Every setter returns this so calls can be chained, and a builder chain ends with the
            // object itself.
            this.launcher = Optional.of(launcher2);
            return this;
        }

        @Required()
        public Title setMainTitle(String mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        @Required()
        public Title setSubTitle(String subTitle) {
            this.sub_title = subTitle;
            return this;
        }
    }

    public static class ListsMoreItem {
        @Required()
        private Launcher launcher;
        @Required()
        private Title title;

        public ListsMoreItem() {
        }

        public ListsMoreItem(Title title2, Launcher launcher2) {
            this.title = title2;
            this.launcher = launcher2;
        }

        @Required()
        public Launcher getLauncher() {
            return this.launcher;
        }

        @Required()
        public Title getTitle() {
            return this.title;
        }

        @Required()
        public ListsMoreItem setLauncher(Launcher launcher2) {
            this.launcher = launcher2;
            return this;
        }

        @Required()
        public ListsMoreItem setTitle(Title title2) {
            this.title = title2;
            return this;
        }
    }

    public static class EventRequestInfo {
        @Required()
        private String name;
        @Required()
        private String namespace;

        /**
         * Leaves name and namespace null until their setters are called.
         */
        public EventRequestInfo() {
        }

        /**
         * Takes namespace before name, the reverse of the field order. Both are Strings, so
         * swapped arguments still compile.
         */
        public EventRequestInfo(String namespace2, String name2) {
            this.namespace = namespace2;
            this.name = name2;
        }

        @Required()
        public String getName() {
            return this.name;
        }

        @Required()
        public String getNamespace() {
            return this.namespace;
        }

        @Required()
        public EventRequestInfo setName(String name2) {
            this.name = name2;
            return this;
        }

        @Required()
        public EventRequestInfo setNamespace(String namespace2) {
            this.namespace = namespace2;
            return this;
        }
    }

    /**
     * @desc 定制背景主题
     */
    public static class CustomBackground {
        /**
         * A primitive boolean, so the no-arg constructor leaves it false. An unset mode cannot be
         * told apart from an explicit false.
         */
        @Required()
        private boolean dark_mode;
        private Optional<BackgroundColor> background_color;

        public CustomBackground() {
            this.background_color = Optional.EMPTY;
        }

        public CustomBackground(boolean darkMode) {
            this.background_color = Optional.EMPTY;
            this.dark_mode = darkMode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return this.background_color;
        }

        @Required()
        public boolean isDarkMode() {
            return this.dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = Optional.of(backgroundColor);
            return this;
        }

        @Required()
        public CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
            return this;
        }
    }

    public enum ListsType {
        /**
         * The Jackson default here is QABOT_COMPOSITION, a real type with id 0, not a separate
         * unknown value. With the default-value feature enabled, an unrecognised name reads back
         * the same as a genuine QABOT_COMPOSITION.
         */
        @JsonEnumDefaultValue
        QABOT_COMPOSITION(0), POEM_VERSE(1);

        private int id;

        private ListsType(int id2) {
            this.id = id2;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum ListsItemDisplayType {
        /**
         * Jackson maps an unrecognised name to UNKNOWN only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled; otherwise such a name fails to
         * deserialize. The ids do not follow ordinal(). UNKNOWN has ordinal 0 but id -1, and
         * RIGHT_IMAGE has ordinal 1 but id 0. Code that needs the numeric id must call getId, and
         * reordering the constants changes ordinal() but not getId().
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), RIGHT_IMAGE(0), LEFT_IMAGE(1), TEXT_ONLY(2);

        private int id;

        private ListsItemDisplayType(int id2) {
            this.id = id2;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum KnowledgeType {
        /**
         * As with ListsType, the Jackson default WORLDEST (id 0) is a real type, so an
         * unrecognised name cannot be told apart from it.
         */
        @JsonEnumDefaultValue
        WORLDEST(0), WONDER_WHY(1);

        private int id;

        private KnowledgeType(int id2) {
            this.id = id2;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Only images, text and title are required. The launcher, skill icon and sub-items start
     * empty, and images may be an empty list since nothing here checks its size.
     */
    public static class ListsItem {
        @Required()
        private List<Image> images;
        private Optional<Launcher> launcher;
        private Optional<Image> skill_icon;
        private Optional<List<ListsSubItem>> sub_items;
        @Required()
        private String text;
        @Required()
        private Title title;

        public ListsItem() {
            this.launcher = Optional.EMPTY;
            this.skill_icon = Optional.EMPTY;
            this.sub_items = Optional.EMPTY;
        }

        public ListsItem(Title title2, String text2, List<Image> images2) {
            this.launcher = Optional.EMPTY;
            this.skill_icon = Optional.EMPTY;
            this.sub_items = Optional.EMPTY;
            this.title = title2;
            this.text = text2;
            this.images = images2;
        }

        @Required()
        public List<Image> getImages() {
            return this.images;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        public Optional<List<ListsSubItem>> getSubItems() {
            return this.sub_items;
        }

        @Required()
        public String getText() {
            return this.text;
        }

        @Required()
        public Title getTitle() {
            return this.title;
        }

        @Required()
        public ListsItem setImages(List<Image> images2) {
            this.images = images2;
            return this;
        }

        public ListsItem setLauncher(Launcher launcher2) {
            this.launcher = Optional.of(launcher2);
            return this;
        }

        public ListsItem setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public ListsItem setSubItems(List<ListsSubItem> subItems) {
            this.sub_items = Optional.of(subItems);
            return this;
        }

        @Required()
        public ListsItem setText(String text2) {
            this.text = text2;
            return this;
        }

        @Required()
        public ListsItem setTitle(Title title2) {
            this.title = title2;
            return this;
        }
    }

    /**
     * The abstracts are whole Lists payloads, so a detail nests complete lists, each with its own
     * items and required skill icon.
     */
    public static class ListsDetail {
        private Optional<List<Lists>> abstracts;
        private Optional<Launcher> launcher;
        @Required()
        private Image skill_icon;
        @Required()
        private Title title;

        public ListsDetail() {
            this.launcher = Optional.EMPTY;
            this.abstracts = Optional.EMPTY;
        }

        public ListsDetail(Title title2, Image skillIcon) {
            this.launcher = Optional.EMPTY;
            this.abstracts = Optional.EMPTY;
            this.title = title2;
            this.skill_icon = skillIcon;
        }

        public Optional<List<Lists>> getAbstracts() {
            return this.abstracts;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required()
        public Image getSkillIcon() {
            return this.skill_icon;
        }

        @Required()
        public Title getTitle() {
            return this.title;
        }

        public ListsDetail setAbstracts(List<Lists> abstracts2) {
            this.abstracts = Optional.of(abstracts2);
            return this;
        }

        public ListsDetail setLauncher(Launcher launcher2) {
            this.launcher = Optional.of(launcher2);
            return this;
        }

        @Required()
        public ListsDetail setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required()
        public ListsDetail setTitle(Title title2) {
            this.title = title2;
            return this;
        }
    }

    @NamespaceName(name = "Lists", namespace = "Template")
    public static class Lists implements InstructionPayload {
        private Optional<CustomBackground> background;
        private Optional<DisplayCommon> display;
        @Required()
        private List<ListsItem> items;
        private Optional<ListsItemDisplayType> item_display_type;
        private Optional<ListsMoreItem> more;
        @Required()
        private Image skill_icon;
        private Optional<Title> title;
        private Optional<ListsType> type;

        public Lists() {
            this.title = Optional.EMPTY;
            this.more = Optional.EMPTY;
            this.item_display_type = Optional.EMPTY;
            this.background = Optional.EMPTY;
            this.display = Optional.EMPTY;
            this.type = Optional.EMPTY;
        }

        /**
         * Sets only the two required parts; the six optional parts start empty.
         */
        public Lists(Image skillIcon, List<ListsItem> items2) {
            this.title = Optional.EMPTY;
            this.more = Optional.EMPTY;
            this.item_display_type = Optional.EMPTY;
            this.background = Optional.EMPTY;
            this.display = Optional.EMPTY;
            this.type = Optional.EMPTY;
            this.skill_icon = skillIcon;
            // The list is stored by reference, not copied, so later changes to the caller's list
            // show up in this payload.
            this.items = items2;
        }

        public Optional<CustomBackground> getBackground() {
            return this.background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }

        public Optional<ListsItemDisplayType> getItemDisplayType() {
            return this.item_display_type;
        }

        @Required()
        public List<ListsItem> getItems() {
            return this.items;
        }

        public Optional<ListsMoreItem> getMore() {
            return this.more;
        }

        @Required()
        public Image getSkillIcon() {
            return this.skill_icon;
        }

        public Optional<Title> getTitle() {
            return this.title;
        }

        public Optional<ListsType> getType() {
            return this.type;
        }

        public Lists setBackground(CustomBackground background2) {
            this.background = Optional.of(background2);
            return this;
        }

        public Lists setDisplay(DisplayCommon display2) {
            this.display = Optional.of(display2);
            return this;
        }

        public Lists setItemDisplayType(ListsItemDisplayType itemDisplayType) {
            this.item_display_type = Optional.of(itemDisplayType);
            return this;
        }

        @Required()
        public Lists setItems(List<ListsItem> items2) {
            this.items = items2;
            return this;
        }

        public Lists setMore(ListsMoreItem more2) {
            this.more = Optional.of(more2);
            return this;
        }

        @Required()
        public Lists setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        public Lists setTitle(Title title2) {
            this.title = Optional.of(title2);
            return this;
        }

        public Lists setType(ListsType type2) {
            this.type = Optional.of(type2);
            return this;
        }
    }

    /**
     * All seven targets are optional and independent, and nothing here keeps them exclusive.
     * Several may be present at once, and the constructor also allows a Launcher with none set.
     * Choosing among them is left to whoever reads the Launcher.
     */
    public static class Launcher {
        private Optional<AndroidIntent> intent;
        private Optional<String> url;

        private Optional<EventRequestInfo> event;

        /**
         * Instructions are held as a raw JsonArray2, so their contents are not type-checked by
         * this class.
         */
        private Optional<JsonArray2> instructions;

        private Optional<QuickAppLaunchInfo> quick_app;

        /**
         * general_quick_app and quick_app use different types and are set separately; setting one
         * leaves the other unchanged.
         */
        private Optional<Common.GeneralQuickAppInfo> general_quick_app;

        private Optional<Nlp.InvokeNlpRequest> next_request;

        public Launcher() {
            this.url = Optional.EMPTY;
            this.intent = Optional.EMPTY;
            this.quick_app = Optional.EMPTY;
            this.next_request = Optional.EMPTY;
            this.general_quick_app = Optional.EMPTY;
            this.instructions = Optional.EMPTY;
            this.event = Optional.EMPTY;
        }

        public Optional<EventRequestInfo> getEvent() {
            return this.event;
        }

        public Optional<Common.GeneralQuickAppInfo> getGeneralQuickApp() {
            return this.general_quick_app;
        }

        public Optional<JsonArray2> getInstructions() {
            return this.instructions;
        }

        public Optional<AndroidIntent> getIntent() {
            return this.intent;
        }

        public Optional<Nlp.InvokeNlpRequest> getNextRequest() {
            return this.next_request;
        }

        public Optional<QuickAppLaunchInfo> getQuickApp() {
            return this.quick_app;
        }

        public Optional<String> getUrl() {
            return this.url;
        }

        public Launcher setEvent(EventRequestInfo event2) {
            this.event = Optional.of(event2);
            return this;
        }

        public Launcher setGeneralQuickApp(Common.GeneralQuickAppInfo generalQuickAppInfo) {
            this.general_quick_app = Optional.of(generalQuickAppInfo);
            return this;
        }

        public Launcher setInstructions(JsonArray2 instructions2) {
            this.instructions = Optional.of(instructions2);
            return this;
        }

        public Launcher setIntent(AndroidIntent intent2) {
            this.intent = Optional.of(intent2);
            return this;
        }

        public Launcher setNextRequest(Nlp.InvokeNlpRequest nextRequest) {
            this.next_request = Optional.of(nextRequest);
            return this;
        }

        public Launcher setQuickApp(QuickAppLaunchInfo quickApp) {
            this.quick_app = Optional.of(quickApp);
            return this;
        }

        public Launcher setUrl(String url2) {
            this.url = Optional.of(url2);
            return this;
        }
    }

    /**
     * Only type and query are required; name, property, summary and image start empty.
     */
    public static class KnowledgeItem {
        private Optional<Image> image;
        private Optional<String> name;
        private Optional<String> property;
        @Required()
        private String query;
        private Optional<String> summary;
        @Required()
        private KnowledgeType type;

        public KnowledgeItem() {
            this.name = Optional.EMPTY;
            this.property = Optional.EMPTY;
            this.summary = Optional.EMPTY;
            this.image = Optional.EMPTY;
        }

        public KnowledgeItem(KnowledgeType type2, String query2) {
            this.name = Optional.EMPTY;
            this.property = Optional.EMPTY;
            this.summary = Optional.EMPTY;
            this.image = Optional.EMPTY;
            this.type = type2;
            this.query = query2;
        }

        public Optional<Image> getImage() {
            return this.image;
        }

        public Optional<String> getName() {
            return this.name;
        }

        public Optional<String> getProperty() {
            return this.property;
        }

        @Required()
        public String getQuery() {
            return this.query;
        }

        public Optional<String> getSummary() {
            return this.summary;
        }

        @Required()
        public KnowledgeType getType() {
            return this.type;
        }

        public KnowledgeItem setImage(Image image2) {
            this.image = Optional.of(image2);
            return this;
        }

        public KnowledgeItem setName(String name2) {
            this.name = Optional.of(name2);
            return this;
        }

        public KnowledgeItem setProperty(String property2) {
            this.property = Optional.of(property2);
            return this;
        }

        @Required()
        public KnowledgeItem setQuery(String query2) {
            this.query = query2;
            return this;
        }

        public KnowledgeItem setSummary(String summary2) {
            this.summary = Optional.of(summary2);
            return this;
        }

        @Required()
        public KnowledgeItem setType(KnowledgeType type2) {
            this.type = type2;
            return this;
        }
    }

    /**
     * Unlike Lists and ListsDetail, the skill icon is optional here; only the item list is
     * required.
     */
    @NamespaceName(name = "KnowledgeInfo", namespace = "Template")
    public static class KnowledgeInfo implements InstructionPayload {
        @Required()
        private List<KnowledgeItem> items;
        private Optional<Image> skill_icon;

        public KnowledgeInfo() {
            this.skill_icon = Optional.EMPTY;
        }

        public KnowledgeInfo(List<KnowledgeItem> items2) {
            this.skill_icon = Optional.EMPTY;
            this.items = items2;
        }

        @Required()
        public List<KnowledgeItem> getItems() {
            return this.items;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        @Required()
        public KnowledgeInfo setItems(List<KnowledgeItem> items2) {
            this.items = items2;
            return this;
        }

        public KnowledgeInfo setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }
    }

    @NamespaceName(name = "Knowledge", namespace = "Template")
    public static class Knowledge implements EventPayload {
        private Optional<Integer> count;
        @Required()
        private KnowledgeType type;

        public Knowledge() {
            this.count = Optional.EMPTY;
        }

        public Knowledge(KnowledgeType type2) {
            this.count = Optional.EMPTY;
            this.type = type2;
        }

        public Optional<Integer> getCount() {
            return this.count;
        }

        @Required()
        public KnowledgeType getType() {
            return this.type;
        }

        /**
         * Takes a primitive int and boxes it, so a present count is never null and absence is
         * expressed only by leaving it EMPTY. Any int is accepted, including zero and negative
         * values.
         */
        public Knowledge setCount(int count2) {
            this.count = Optional.of(Integer.valueOf(count2));
            return this;
        }

        @Required()
        public Knowledge setType(KnowledgeType type2) {
            this.type = type2;
            return this;
        }
    }


    /**
     * The hint and the candidate list are required; the emphasis flag is absent unless set.
     */
    @NamespaceName(name = "KeyboardRewrite", namespace = "Template")
    public static class KeyboardRewrite implements InstructionPayload {
        @Required()
        private List<String> candidate_queries;
        @Required()
        private String hint;
        private Optional<Boolean> is_emphasize;

        public KeyboardRewrite() {
            this.is_emphasize = Optional.EMPTY;
        }

        public KeyboardRewrite(String hint2, List<String> candidateQueries) {
            this.is_emphasize = Optional.EMPTY;
            this.hint = hint2;
            this.candidate_queries = candidateQueries;
        }

        @Required()
        public List<String> getCandidateQueries() {
            return this.candidate_queries;
        }

        @Required()
        public String getHint() {
            return this.hint;
        }

        /**
         * Despite the "is" prefix, this returns an Optional<Boolean>. Callers must check presence
         * first, and an absent value is distinct from false.
         */
        public Optional<Boolean> isEmphasize() {
            return this.is_emphasize;
        }

        @Required()
        public KeyboardRewrite setCandidateQueries(List<String> candidateQueries) {
            this.candidate_queries = candidateQueries;
            return this;
        }

        @Required()
        public KeyboardRewrite setHint(String hint2) {
            this.hint = hint2;
            return this;
        }

        /**
         * Boxes the primitive argument, so a present value is never null.
         */
        public KeyboardRewrite setIsEmphasize(boolean emphasize) {
            this.is_emphasize = Optional.of(Boolean.valueOf(emphasize));
            return this;
        }
    }

    /**
     * All three parts are optional, so a JumpItem with nothing set is valid for this class.
     */
    public static class JumpItem {
        private Optional<Image> icon;
        private Optional<Launcher> launcher;
        private Optional<Title> title;

        public JumpItem() {
            this.title = Optional.EMPTY;
            this.icon = Optional.EMPTY;
            this.launcher = Optional.EMPTY;
        }

        public Optional<Image> getIcon() {
            return this.icon;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<Title> getTitle() {
            return this.title;
        }

        public JumpItem setIcon(Image icon2) {
            this.icon = Optional.of(icon2);
            return this;
        }

        public JumpItem setLauncher(Launcher launcher2) {
            this.launcher = Optional.of(launcher2);
            return this;
        }

        public JumpItem setTitle(Title title2) {
            this.title = Optional.of(title2);
            return this;
        }
    }

    public static class ImageSource {
        private Optional<String> bg_url;
        private Optional<Boolean> authentication;

        @Required()
        private String url;

        private Optional<Integer> height;
        private Optional<Integer> id;
        private Optional<String> md5;
        private Optional<String> size;

        private Optional<String> token;

        private Optional<Integer> width;

        /**
         * Only url is required. Width, height and id accept any int once set, and size is held as
         * a String, not a number.
         */
        public ImageSource() {
            this.id = Optional.EMPTY;
            this.bg_url = Optional.EMPTY;
            this.size = Optional.EMPTY;
            this.width = Optional.EMPTY;
            this.height = Optional.EMPTY;
            this.authentication = Optional.EMPTY;
            this.token = Optional.EMPTY;
            this.md5 = Optional.EMPTY;
        }

        public ImageSource(String url2) {
            this.id = Optional.EMPTY;
            this.bg_url = Optional.EMPTY;
            this.size = Optional.EMPTY;
            this.width = Optional.EMPTY;
            this.height = Optional.EMPTY;
            this.authentication = Optional.EMPTY;
            this.token = Optional.EMPTY;
            this.md5 = Optional.EMPTY;
            this.url = url2;
        }

        public Optional<String> getBgUrl() {
            return this.bg_url;
        }

        public Optional<Integer> getHeight() {
            return this.height;
        }

        public Optional<Integer> getId() {
            return this.id;
        }

        public Optional<String> getMd5() {
            return this.md5;
        }

        public Optional<String> getSize() {
            return this.size;
        }

        public Optional<String> getToken() {
            return this.token;
        }

        @Required()
        public String getUrl() {
            return this.url;
        }

        public Optional<Integer> getWidth() {
            return this.width;
        }

        /**
         * Returns an Optional<Boolean>, so an absent value must be distinguished from false.
         */
        public Optional<Boolean> isAuthentication() {
            return this.authentication;
        }

        public ImageSource setAuthentication(boolean authentication2) {
            this.authentication = Optional.of(Boolean.valueOf(authentication2));
            return this;
        }

        public ImageSource setBgUrl(String bgUrl) {
            this.bg_url = Optional.of(bgUrl);
            return this;
        }

        public ImageSource setHeight(int height2) {
            this.height = Optional.of(Integer.valueOf(height2));
            return this;
        }

        public ImageSource setId(int id2) {
            this.id = Optional.of(Integer.valueOf(id2));
            return this;
        }

        public ImageSource setMd5(String md52) {
            this.md5 = Optional.of(md52);
            return this;
        }

        public ImageSource setSize(String size2) {
            this.size = Optional.of(size2);
            return this;
        }

        public ImageSource setToken(String token2) {
            this.token = Optional.of(token2);
            return this;
        }

        @Required()
        public ImageSource setUrl(String url2) {
            this.url = url2;
            return this;
        }

        public ImageSource setWidth(int width2) {
            this.width = Optional.of(Integer.valueOf(width2));
            return this;
        }
    }

    /**
     * Has no explicit constructor; the field initializers make both parts EMPTY. It offers only an
     * ImageAndroidIntent or a url, a narrower set than Launcher.
     */
    public static class ImageLauncher {
        private Optional<ImageAndroidIntent> intent = Optional.EMPTY;

        private Optional<String> url = Optional.EMPTY;

        public Optional<ImageAndroidIntent> getIntent() {
            return this.intent;
        }

        public Optional<String> getUrl() {
            return this.url;
        }

        public ImageLauncher setIntent(ImageAndroidIntent intent2) {
            this.intent = Optional.of(intent2);
            return this;
        }

        public ImageLauncher setUrl(String url2) {
            this.url = Optional.of(url2);
            return this;
        }
    }

    @NamespaceName(name = "ImageCard", namespace = "Template")
    public static class ImageCard implements InstructionPayload {
        /**
         * Initialised at its declaration, so both constructors leave duration EMPTY even though
         * they reset only title.
         */
        private Optional<Integer> duration = Optional.EMPTY;

        @Required()
        private Image image;
        private Optional<Title> title;

        public ImageCard() {
            this.title = Optional.EMPTY;
        }

        public ImageCard(Image image2) {
            this.title = Optional.EMPTY;
            this.image = image2;
        }

        public Optional<Integer> getDuration() {
            return this.duration;
        }

        @Required()
        public Image getImage() {
            return this.image;
        }

        public Optional<Title> getTitle() {
            return this.title;
        }

        public ImageCard setDuration(int duration2) {
            this.duration = Optional.of(Integer.valueOf(duration2));
            return this;
        }

        @Required()
        public ImageCard setImage(Image image2) {
            this.image = image2;
            return this;
        }

        public ImageCard setTitle(Title title2) {
            this.title = Optional.of(title2);
            return this;
        }
    }

    /**
     * pkg_name, type and uri are required; permission, params, min_version and on_error start
     * empty.
     */
    public static class ImageAndroidIntent {

        @Required()
        private String pkg_name;
        private Optional<JsonObjectNode> params;
        private Optional<String> permission;
        @Required()
        private String type;
        @Required()
        private String uri;
        private Optional<Integer> min_version;
        private Optional<OnError> on_error;

        public ImageAndroidIntent() {
            this.permission = Optional.EMPTY;
            this.on_error = Optional.EMPTY;
            this.min_version = Optional.EMPTY;
            this.params = Optional.EMPTY;
        }

        /**
         * The argument order is type, package name, uri. All three are Strings, so a swap
         * compiles.
         */
        public ImageAndroidIntent(String type2, String pkgName, String uri2) {
            this.permission = Optional.EMPTY;
            this.on_error = Optional.EMPTY;
            this.min_version = Optional.EMPTY;
            this.params = Optional.EMPTY;
            this.type = type2;
            this.pkg_name = pkgName;
            this.uri = uri2;
        }

        public Optional<Integer> getMinVersion() {
            return this.min_version;
        }

        public Optional<OnError> getOnError() {
            return this.on_error;
        }

        public Optional<JsonObjectNode> getParams() {
            return this.params;
        }

        public Optional<String> getPermission() {
            return this.permission;
        }

        @Required()
        public String getPkgName() {
            return this.pkg_name;
        }

        @Required()
        public String getType() {
            return this.type;
        }

        @Required()
        public String getUri() {
            return this.uri;
        }

        /**
         * Any int is accepted as the minimum version, and it is boxed, so a present value is never
         * null.
         */
        public ImageAndroidIntent setMinVersion(int minVersion) {
            this.min_version = Optional.of(Integer.valueOf(minVersion));
            return this;
        }

        public ImageAndroidIntent setOnError(OnError onError) {
            this.on_error = Optional.of(onError);
            return this;
        }

        public ImageAndroidIntent setParams(JsonObjectNode params2) {
            this.params = Optional.of(params2);
            return this;
        }

        public ImageAndroidIntent setPermission(String permission2) {
            this.permission = Optional.of(permission2);
            return this;
        }

        @Required()
        public ImageAndroidIntent setPkgName(String pkgName) {
            this.pkg_name = pkgName;
            return this;
        }

        @Required()
        public ImageAndroidIntent setType(String type2) {
            this.type = type2;
            return this;
        }

        @Required()
        public ImageAndroidIntent setUri(String uri2) {
            this.uri = uri2;
            return this;
        }
    }

    /**
     * The launcher is initialised at its declaration, so both constructors leave it EMPTY. The
     * no-arg constructor leaves description and sources null.
     */
    public static class Image {
        private Optional<ImageLauncher> launcher = Optional.EMPTY;
        @Required()
        private String description;
        @Required()
        private List<ImageSource> sources;

        public Image() {
        }

        public Image(String description2, List<ImageSource> sources2) {
            this.description = description2;
            this.sources = sources2;
        }

        @Required()
        public String getDescription() {
            return this.description;
        }

        public Optional<ImageLauncher> getLauncher() {
            return this.launcher;
        }

        @Required()
        public List<ImageSource> getSources() {
            return this.sources;
        }

        @Required()
        public Image setDescription(String description2) {
            this.description = description2;
            return this;
        }

        public Image setLauncher(ImageLauncher launcher2) {
            this.launcher = Optional.of(launcher2);
            return this;
        }

        @Required()
        public Image setSources(List<ImageSource> sources2) {
            // The sources list is stored by reference, so changes the caller makes to it
            // afterwards are visible through getSources.
            this.sources = sources2;
            return this;
        }
    }
}
