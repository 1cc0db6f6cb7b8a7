package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

public class Template {

    /**
     * Both lists are optional, and nothing here ties their lengths together.
     */
    public static class SynonymCardV2 {

        /**
         * An unset optional field holds the shared Optional.EMPTY instance, cast to the field's
         * element type. The getter returns it unchanged, so callers test for presence rather than
         * for null. Every class here follows this pattern.
         */
        private Optional<List<String>> synonym_words = (Optional<List<String>>) Optional.EMPTY;

        private Optional<List<MachineTranslation>> translations = (Optional<List<MachineTranslation>>) Optional.EMPTY;

        public SynonymCardV2() {
        }

        public Optional<List<String>> getSynonymWords() {
            return synonym_words;
        }

        public Optional<List<MachineTranslation>> getTranslations() {
            return translations;
        }

        /**
         * Setters wrap the argument with Optional.of and return this, so calls can be chained. No
         * setter puts a field back to empty once it is set.
         */
        public SynonymCardV2 setSynonymWords(List<String> synonym_words) {
            this.synonym_words = Optional.of(synonym_words);
            return this;
        }

        public SynonymCardV2 setTranslations(List<MachineTranslation> translations) {
            this.translations = Optional.of(translations);
            return this;
        }
    }

    /**
     * Description and sources are required. The launcher is optional and stays empty unless set.
     */
    public static class Image {

        @Required
        private String description;

        private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.EMPTY;

        @Required
        private List<ImageSource> sources;

        /**
         * The no-arg constructor leaves description and sources null and launcher empty. The
         * required setters must fill them before use.
         */
        public Image() {
        }

        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            this.sources = sources;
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
            // Returns the stored list itself, not a copy, so changes made through it alter this
            // image.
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

        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }
    }


    /**
     * Both text and launcher are required. The two-argument constructor fills both, text first.
     */
    public static class Button {

        @Required
        private Launcher launcher;

        @Required
        private String text;

        public Button() {
        }

        public Button(String text, Launcher launcher) {
            this.text = text;
            this.launcher = launcher;
        }

        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public Button setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public Button setText(String text) {
            this.text = text;
            return this;
        }
    }

    /**
     * One weekday with its courses; both fields are required.
     */
    public static class DayCourseSchedule {

        @Required
        private List<Course> courses;

        @Required
        private Common.Weekday week_day;

        public DayCourseSchedule() {
        }

        /**
         * The weekday comes first here, although courses is declared first.
         */
        public DayCourseSchedule(Common.Weekday week_day, List<Course> courses) {
            this.week_day = week_day;
            this.courses = courses;
        }

        @Required
        public List<Course> getCourses() {
            return courses;
        }

        @Required
        public Common.Weekday getWeekDay() {
            return week_day;
        }

        @Required
        public DayCourseSchedule setCourses(List<Course> courses) {
            this.courses = courses;
            return this;
        }

        @Required
        public DayCourseSchedule setWeekDay(Common.Weekday week_day) {
            this.week_day = week_day;
            return this;
        }
    }

    /**
     * Main and sub title are required. The launcher is optional.
     */
    public static class Title {

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        @Required
        private String main_title;

        @Required
        private String sub_title;

        public Title() {
        }

        /**
         * Both arguments are Strings: the main title comes first, then the sub title.
         */
        public Title(String main_title, String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getMainTitle() {
            return main_title;
        }

        @Required
        public String getSubTitle() {
            return sub_title;
        }

        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public Title setMainTitle(String main_title) {
            this.main_title = main_title;
            return this;
        }

        @Required
        public Title setSubTitle(String sub_title) {
            this.sub_title = sub_title;
            return this;
        }
    }

    /**
     * The image list is required and may hold any number of entries. The launcher is optional.
     */
    public static class ClickAlbum {

        @Required
        private List<Image> images;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public ClickAlbum() {
        }

        public ClickAlbum(List<Image> images) {
            this.images = images;
        }

        @Required
        public List<Image> getImages() {
            return images;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public ClickAlbum setImages(List<Image> images) {
            this.images = images;
            return this;
        }

        public ClickAlbum setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
    }

    /**
     * dark_mode is required, and background_color is optional.
     */
    public static class CustomBackground {

        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        /**
         * This is a primitive, so it reads false until set. An object built with the no-arg
         * constructor cannot be told apart from one explicitly set to false.
         */
        @Required
        private boolean dark_mode;

        public CustomBackground() {
        }

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = Optional.of(background_color);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }
    }

    /**
     * All four parts are optional, and any combination of them may be present.
     */
    public static class DictionaryTranslation {

        private Optional<FullScreenTemplate.PartSimple> part_simple = (Optional<FullScreenTemplate.PartSimple>) Optional.EMPTY;

        private Optional<SynonymCardV2> synonym_card = (Optional<SynonymCardV2>) Optional.EMPTY;

        private Optional<FullScreenTemplate.WordDetail> word_detail = (Optional<FullScreenTemplate.WordDetail>) Optional.EMPTY;

        private Optional<MachineTranslation> word_simple = (Optional<MachineTranslation>) Optional.EMPTY;

        public DictionaryTranslation() {
        }

        public Optional<FullScreenTemplate.PartSimple> getPartSimple() {
            return part_simple;
        }

        public Optional<SynonymCardV2> getSynonymCard() {
            return synonym_card;
        }

        public Optional<FullScreenTemplate.WordDetail> getWordDetail() {
            return word_detail;
        }

        public Optional<MachineTranslation> getWordSimple() {
            return word_simple;
        }

        public DictionaryTranslation setPartSimple(FullScreenTemplate.PartSimple part_simple) {
            this.part_simple = Optional.of(part_simple);
            return this;
        }

        public DictionaryTranslation setSynonymCard(SynonymCardV2 synonym_card) {
            this.synonym_card = Optional.of(synonym_card);
            return this;
        }

        public DictionaryTranslation setWordDetail(FullScreenTemplate.WordDetail word_detail) {
            this.word_detail = Optional.of(word_detail);
            return this;
        }

        public DictionaryTranslation setWordSimple(MachineTranslation word_simple) {
            this.word_simple = Optional.of(word_simple);
            return this;
        }
    }

    /**
     * device_id and category are required. Icon, name and room are optional.
     */
    public static class DeviceInfoV1 {

        @Required
        private String category;

        @Required
        private String device_id;

        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;

        private Optional<String> name = (Optional<String>) Optional.EMPTY;

        private Optional<String> room = (Optional<String>) Optional.EMPTY;

        public DeviceInfoV1() {
        }

        /**
         * Arguments come in the order device_id, then category. Both are Strings, so swapping them
         * still compiles and goes unnoticed.
         */
        public DeviceInfoV1(String device_id, String category) {
            this.device_id = device_id;
            this.category = category;
        }

        @Required
        public String getCategory() {
            return category;
        }

        @Required
        public String getDeviceId() {
            return device_id;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public Optional<String> getName() {
            return name;
        }

        public Optional<String> getRoom() {
            return room;
        }

        @Required
        public DeviceInfoV1 setCategory(String category) {
            this.category = category;
            return this;
        }

        @Required
        public DeviceInfoV1 setDeviceId(String device_id) {
            this.device_id = device_id;
            return this;
        }

        public DeviceInfoV1 setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public DeviceInfoV1 setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        public DeviceInfoV1 setRoom(String room) {
            this.room = Optional.of(room);
            return this;
        }
    }

    /**
     * Instruction payload under namespace Template, name ConfirmCancelBox. Only text is required;
     * every other field stays empty unless set.
     */
    @NamespaceName(name = "ConfirmCancelBox", namespace = "Template")
    public static class ConfirmCancelBox
            implements InstructionPayload {

        private Optional<Launcher> cancel = (Optional<Launcher>) Optional.EMPTY;

        private Optional<ConfirmCategory> category = (Optional<ConfirmCategory>) Optional.EMPTY;

        private Optional<Launcher> confirm = (Optional<Launcher>) Optional.EMPTY;

        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;

        private Optional<Boolean> show_cancel_button = (Optional<Boolean>) Optional.EMPTY;

        private Optional<Boolean> show_confirm_button = (Optional<Boolean>) Optional.EMPTY;

        @Required
        private String text;

        /**
         * A count of seconds. Nothing here checks that it is positive or non-zero.
         */
        private Optional<Integer> timeout_in_seconds = (Optional<Integer>) Optional.EMPTY;

        private Optional<String> title = (Optional<String>) Optional.EMPTY;

        public ConfirmCancelBox() {
        }

        public ConfirmCancelBox(String text) {
            this.text = text;
        }

        public Optional<Launcher> getCancel() {
            return cancel;
        }

        public Optional<ConfirmCategory> getCategory() {
            return category;
        }

        public Optional<Launcher> getConfirm() {
            return confirm;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<Integer> getTimeoutInSeconds() {
            return timeout_in_seconds;
        }

        public Optional<String> getTitle() {
            return title;
        }

        /**
         * Named like a boolean getter but returns the Optional. An unset flag yields empty, not
         * false.
         */
        public Optional<Boolean> isShowCancelButton() {
            return show_cancel_button;
        }

        public Optional<Boolean> isShowConfirmButton() {
            return show_confirm_button;
        }

        public ConfirmCancelBox setCancel(Launcher cancel) {
            this.cancel = Optional.of(cancel);
            return this;
        }

        public ConfirmCancelBox setCategory(ConfirmCategory category) {
            this.category = Optional.of(category);
            return this;
        }

        public ConfirmCancelBox setConfirm(Launcher confirm) {
            this.confirm = Optional.of(confirm);
            return this;
        }

        public ConfirmCancelBox setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        /**
         * Takes a primitive, so a flag that has been set is never null. The value is boxed into
         * the Optional.
         */
        public ConfirmCancelBox setShowCancelButton(boolean show_cancel_button) {
            this.show_cancel_button = Optional.of(show_cancel_button);
            return this;
        }

        public ConfirmCancelBox setShowConfirmButton(boolean show_confirm_button) {
            this.show_confirm_button = Optional.of(show_confirm_button);
            return this;
        }

        @Required
        public ConfirmCancelBox setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * The int is boxed into the Optional. The range is not checked here.
         */
        public ConfirmCancelBox setTimeoutInSeconds(int timeout_in_seconds) {
            this.timeout_in_seconds = Optional.of(timeout_in_seconds);
            return this;
        }

        public ConfirmCancelBox setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }
    }

    /**
     * Pairs a Cineaste with its search tags; both are required.
     */
    public static class CineasteWithTag {

        @Required
        private Cineaste cineaste;

        @Required
        private List<Video.VideoSearchTags> tags;

        public CineasteWithTag() {
        }

        public CineasteWithTag(Cineaste cineaste, List<Video.VideoSearchTags> tags) {
            this.cineaste = cineaste;
            this.tags = tags;
        }

        @Required
        public Cineaste getCineaste() {
            return cineaste;
        }

        @Required
        public List<Video.VideoSearchTags> getTags() {
            return tags;
        }

        @Required
        public CineasteWithTag setCineaste(Cineaste cineaste) {
            this.cineaste = cineaste;
            return this;
        }

        @Required
        public CineasteWithTag setTags(List<Video.VideoSearchTags> tags) {
            this.tags = tags;
            return this;
        }
    }

    /**
     * avatar, id and name are required. meta_id is optional and kept separately from id.
     */
    public static class Cineaste {

        @Required
        private Image avatar;

        @Required
        private String id;

        private Optional<String> meta_id = (Optional<String>) Optional.EMPTY;

        @Required
        private String name;

        public Cineaste() {
        }

        /**
         * Arguments come in the order name, id, avatar. Name and id are both Strings, so a swap
         * compiles silently.
         */
        public Cineaste(String name, String id, Image avatar) {
            this.name = name;
            this.id = id;
            this.avatar = avatar;
        }

        @Required
        public Image getAvatar() {
            return avatar;
        }

        @Required
        public String getId() {
            return id;
        }

        public Optional<String> getMetaId() {
            return meta_id;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public Cineaste setAvatar(Image avatar) {
            this.avatar = avatar;
            return this;
        }

        @Required
        public Cineaste setId(String id) {
            this.id = id;
            return this;
        }

        public Cineaste setMetaId(String meta_id) {
            this.meta_id = Optional.of(meta_id);
            return this;
        }

        @Required
        public Cineaste setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Each value carries an explicit id that differs from its ordinal. UNKNOWN is -1, so
     * CLOSE_VOICE_WAKEUP has ordinal 1 but id 0. Code that stores or compares categories by number
     * should use getId, not ordinal().
     */
    public enum ConfirmCategory {
        /**
         * When Jackson's READ_ENUMS_USING_DEFAULT_VALUE feature is enabled, an unrecognised
         * category name becomes UNKNOWN instead of failing. Keep this marker on exactly one
         * constant.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        CLOSE_VOICE_WAKEUP(0),

        CAR_SUGGESTION(1);

        private int id;

        ConfirmCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Instruction payload under namespace Template, name DeviceList. Only items and show_index are
     * required.
     */
    @NamespaceName(name = "DeviceList", namespace = "Template")
    public static class DeviceList
            implements InstructionPayload {

        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        @Required
        private List<DeviceItem> items;

        /**
         * This is a primitive that reads false until set, so leaving it unset looks the same as
         * choosing no index.
         */
        @Required
        private boolean show_index;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        private Optional<String> tts = (Optional<String>) Optional.EMPTY;

        /**
         * Left empty unless set, so a reader can tell "not given" apart from false.
         */
        private Optional<Boolean> support_multi_device = (Optional<Boolean>) Optional.EMPTY;

        public DeviceList() {
        }

        /**
         * Fills both required fields. Background, display, skill icon, tts and the multi-device
         * flag stay empty.
         */
        public DeviceList(List<DeviceItem> items, boolean show_index) {
            this.items = items;
            this.show_index = show_index;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<DeviceItem> getItems() {
            return items;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getTts() {
            return tts;
        }

        @Required
        public boolean isShowIndex() {
            return show_index;
        }

        public Optional<Boolean> isSupportMultiDevice() {
            return support_multi_device;
        }

        public DeviceList setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public DeviceList setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public DeviceList setItems(List<DeviceItem> items) {
            this.items = items;
            return this;
        }

        @Required
        public DeviceList setShowIndex(boolean show_index) {
            this.show_index = show_index;
            return this;
        }

        public DeviceList setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        public DeviceList setSupportMultiDevice(boolean support_multi_device) {
            this.support_multi_device = Optional.of(support_multi_device);
            return this;
        }

        public DeviceList setTts(String tts) {
            this.tts = Optional.of(tts);
            return this;
        }
    }

    /**
     * A single entry of a DeviceList. Only title is required; images, info, launcher and the
     * detail button are optional.
     */
    public static class DeviceItem {

        private Optional<Button> more_detail = (Optional<Button>) Optional.EMPTY;

        @Required
        private Title title;

        private Optional<List<Image>> images = (Optional<List<Image>>) Optional.EMPTY;

        private Optional<DeviceInfoV1> info = (Optional<DeviceInfoV1>) Optional.EMPTY;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public DeviceItem() {
        }

        public DeviceItem(Title title) {
            this.title = title;
        }

        public Optional<List<Image>> getImages() {
            return images;
        }

        public Optional<DeviceInfoV1> getInfo() {
            return info;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Button> getMoreDetail() {
            return more_detail;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public DeviceItem setImages(List<Image> images) {
            this.images = Optional.of(images);
            return this;
        }

        public DeviceItem setInfo(DeviceInfoV1 info) {
            this.info = Optional.of(info);
            return this;
        }

        public DeviceItem setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public DeviceItem setMoreDetail(Button more_detail) {
            this.more_detail = Optional.of(more_detail);
            return this;
        }

        @Required
        public DeviceItem setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Instruction payload under namespace Template, name CourseSchedule. Both fields are optional
     * and independent: one day, a whole week, both or neither may be set. Nothing here makes
     * callers choose.
     */
    @NamespaceName(name = "CourseSchedule", namespace = "Template")
    public static class CourseSchedule
            implements InstructionPayload {

        private Optional<DayCourseSchedule> day_courses = (Optional<DayCourseSchedule>) Optional.EMPTY;

        private Optional<List<DayCourseSchedule>> week_courses = (Optional<List<DayCourseSchedule>>) Optional.EMPTY;

        public CourseSchedule() {
        }

        public Optional<DayCourseSchedule> getDayCourses() {
            return day_courses;
        }

        public Optional<List<DayCourseSchedule>> getWeekCourses() {
            return week_courses;
        }

        public CourseSchedule setDayCourses(DayCourseSchedule day_courses) {
            this.day_courses = Optional.of(day_courses);
            return this;
        }

        public CourseSchedule setWeekCourses(List<DayCourseSchedule> week_courses) {
            this.week_courses = Optional.of(week_courses);
            return this;
        }
    }

    /**
     * Event payload under namespace Template, name ConfirmCancelResult. The category is optional
     * and uses the same enum as ConfirmCancelBox.
     */
    @NamespaceName(name = "ConfirmCancelResult", namespace = "Template")
    public static class ConfirmCancelResult
            implements EventPayload {

        private Optional<ConfirmCategory> category = (Optional<ConfirmCategory>) Optional.EMPTY;

        /**
         * This is a primitive that reads false until set, so a result built with the no-arg
         * constructor already carries false.
         */
        @Required
        private boolean confirm_or_cancel;

        public ConfirmCancelResult() {
        }

        public ConfirmCancelResult(boolean confirm_or_cancel) {
            this.confirm_or_cancel = confirm_or_cancel;
        }

        public Optional<ConfirmCategory> getCategory() {
            return category;
        }

        @Required
        public boolean isConfirmOrCancel() {
            return confirm_or_cancel;
        }

        public ConfirmCancelResult setCategory(ConfirmCategory category) {
            this.category = Optional.of(category);
            return this;
        }

        @Required
        public ConfirmCancelResult setConfirmOrCancel(boolean confirm_or_cancel) {
            this.confirm_or_cancel = confirm_or_cancel;
            return this;
        }
    }

    /**
     * Every field is optional. time_range is a plain String, and its format is not checked here.
     */
    public static class Course {

        private Optional<String> classroom = (Optional<String>) Optional.EMPTY;

        private Optional<String> name = (Optional<String>) Optional.EMPTY;

        private Optional<String> teacher = (Optional<String>) Optional.EMPTY;

        private Optional<String> time_range = (Optional<String>) Optional.EMPTY;

        public Course() {
        }

        public Optional<String> getClassroom() {
            return classroom;
        }

        public Optional<String> getName() {
            return name;
        }

        public Optional<String> getTeacher() {
            return teacher;
        }

        public Optional<String> getTimeRange() {
            return time_range;
        }

        public Course setClassroom(String classroom) {
            this.classroom = Optional.of(classroom);
            return this;
        }

        public Course setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        public Course setTeacher(String teacher) {
            this.teacher = Optional.of(teacher);
            return this;
        }

        public Course setTimeRange(String time_range) {
            this.time_range = Optional.of(time_range);
            return this;
        }
    }

    /**
     * Event payload under namespace Template, name Details. It carries only the required id.
     */
    @NamespaceName(name = "Details", namespace = "Template")
    public static class Details
            implements EventPayload {

        @Required
        private String id;

        public Details() {
        }

        public Details(String id) {
            this.id = id;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public Details setId(String id) {
            this.id = id;
            return this;
        }
    }
}
