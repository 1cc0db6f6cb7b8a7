package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

public class Template {
    /**
     * A title with a required main and sub title and an optional launcher.
     */
    public static class Title {
        @Required
        private String main_title;
        @Required
        private String sub_title;

        /**
         * The cast is unchecked. Every optional field in this file starts from the same shared
         * Optional.EMPTY instance, so an unset field never reads as null.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public Title() {}

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * Wraps the argument with Optional.of. No setter in this file returns an optional field to
         * EMPTY, so once set, a field can only be replaced.
         */
        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public String getMainTitle() {
            return main_title;
        }

        @Required
        public Title setMainTitle(String main_title) {
            this.main_title = main_title;
            return this;
        }

        @Required
        public String getSubTitle() {
            return sub_title;
        }

        @Required
        public Title setSubTitle(String sub_title) {
            this.sub_title = sub_title;
            return this;
        }

        /**
         * Sets only the two required fields; the launcher stays EMPTY. The no-arg constructor
         * leaves both titles null until their setters run.
         */
        public Title(String main_title, String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
        }
    }

    /**
     * Names a local target; identifier is optional and name is required.
     */
    public static class LocalTarget {
        @Required
        private String name;
        private Optional<String> identifier = (Optional<String>) Optional.EMPTY;

        public LocalTarget() {}

        @Required
        public String getName() {
            return name;
        }

        @Required
        public LocalTarget setName(String name) {
            this.name = name;
            return this;
        }

        public Optional<String> getIdentifier() {
            return identifier;
        }

        public LocalTarget setIdentifier(String identifier) {
            this.identifier = Optional.of(identifier);
            return this;
        }

        public LocalTarget(String name) {
            this.name = name;
        }
    }

    /**
     * Background settings: a required dark mode flag and an optional background color.
     */
    public static class CustomBackground {
        /**
         * This is a primitive, so the no-arg constructor leaves it false. An instance whose dark
         * mode was never set cannot be told apart from one set to false.
         */
        @Required
        private boolean dark_mode;

        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        public CustomBackground() {}

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = Optional.of(background_color);
            return this;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }
    }

    /**
     * An image with a required description and a required list of sources. The list may be null
     * after the no-arg constructor, and an empty list is not rejected here.
     */
    public static class Image {
        @Required
        private String description;
        @Required
        private List<ImageSource> sources;
        private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.EMPTY;

        public Image() {}

        public Optional<ImageLauncher> getLauncher() {
            return launcher;
        }

        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public String getDescription() {
            return description;
        }

        @Required
        public Image setDescription(String description) {
            this.description = description;
            return this;
        }

        @Required
        public List<ImageSource> getSources() {
            return sources;
        }

        /**
         * Stores the caller's list itself, not a copy. Later changes the caller makes to that list
         * show through getSources().
         */
        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }

        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            this.sources = sources;
        }
    }

    /**
     * Time of day used by AlarmDisplay. UNKNOWN is both the Jackson fallback and the only constant
     * with a negative id.
     */
    public enum TimeOfDayType {
        /**
         * With Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled, an unrecognised
         * value is read as UNKNOWN rather than failing. Without that feature the annotation has no
         * effect.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        MORNING(0),
        AFTERNOON(1);
        /**
         * The id is kept apart from the ordinal and sits one below it: UNKNOWN has ordinal 0 and
         * id -1, AFTERNOON has ordinal 2 and id 1. Reordering the constants changes ordinals but
         * not ids, so code that needs the numeric value should use getId().
         */
        private int id;

        TimeOfDayType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The operation an Alarm payload carries.
     */
    public enum AlarmOperation {
        /**
         * The Jackson default for unrecognised operation values, under the same feature flag. Its
         * id of -1 keeps it out of the 0..8 range used by real operations.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CREATE(0),
        QUERY(1),
        OPEN(2),
        CLOSE(3),
        PAUSE(4),
        PROCEED(5),
        DELETE(6),
        STOP(7),
        MODIFY(8);
        /**
         * As in TimeOfDayType, getId() is ordinal minus one: CREATE has ordinal 1 and id 0, MODIFY
         * has ordinal 9 and id 8. A new constant needs an explicit id, and that id must not repeat
         * an existing one, because nothing here checks for duplicates.
         */
        private int id;

        AlarmOperation(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * One poem entry. Every field is required except meaning, and the authors list is stored by
     * reference.
     */
    public static class AncientPoemData {
        @Required
        private String name;
        @Required
        private List<String> authors;
        @Required
        private String verse;
        private Optional<String> meaning = (Optional<String>) Optional.EMPTY;
        @Required
        private String audio_id;
        @Required
        private String dynasty;

        public AncientPoemData() {}

        @Required
        public String getName() {
            return name;
        }

        @Required
        public AncientPoemData setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public List<String> getAuthors() {
            return authors;
        }

        @Required
        public AncientPoemData setAuthors(List<String> authors) {
            this.authors = authors;
            return this;
        }

        @Required
        public String getVerse() {
            return verse;
        }

        @Required
        public AncientPoemData setVerse(String verse) {
            this.verse = verse;
            return this;
        }

        public Optional<String> getMeaning() {
            return meaning;
        }

        public AncientPoemData setMeaning(String meaning) {
            this.meaning = Optional.of(meaning);
            return this;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }

        @Required
        public AncientPoemData setAudioId(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }

        @Required
        public String getDynasty() {
            return dynasty;
        }

        @Required
        public AncientPoemData setDynasty(String dynasty) {
            this.dynasty = dynasty;
            return this;
        }

        /**
         * Sets every required field; meaning stays EMPTY until setMeaning is called.
         */
        public AncientPoemData(String name, List<String> authors, String verse, String audio_id, String dynasty) {
            this.name = name;
            this.authors = authors;
            this.verse = verse;
            this.audio_id = audio_id;
            this.dynasty = dynasty;
        }
    }

    /**
     * The name and namespace pair declared for this InstructionPayload. Other payloads in this
     * file use the same "Template" namespace, so the name alone tells them apart.
     */
    @NamespaceName(name = "AncientPoem", namespace = "Template")
    public static class AncientPoem implements InstructionPayload {
        @Required
        private List<AncientPoemData> poems;

        public AncientPoem() {}

        @Required
        public List<AncientPoemData> getPoems() {
            return poems;
        }

        @Required
        public AncientPoem setPoems(List<AncientPoemData> poems) {
            this.poems = poems;
            return this;
        }

        public AncientPoem(List<AncientPoemData> poems) {
            this.poems = poems;
        }
    }

    /**
     * Alignment with only optional fields. No constructor is declared, so only the implicit no-arg
     * one exists.
     */
    public static class Align {
        private Optional<String> h_align = (Optional<String>) Optional.EMPTY;
        private Optional<String> v_align = (Optional<String>) Optional.EMPTY;

        public Optional<String> getHAlign() {
            return h_align;
        }

        public Align setHAlign(String h_align) {
            this.h_align = Optional.of(h_align);
            return this;
        }

        public Optional<String> getVAlign() {
            return v_align;
        }

        public Align setVAlign(String v_align) {
            this.v_align = Optional.of(v_align);
            return this;
        }
    }

    /**
     * One alarm entry. Only id, type and datetime are required; the rest start out EMPTY. Datetime
     * and the other time values are plain strings, and no format is checked here.
     */
    public static class AlarmItem {
        @Required
        private String id;
        @Required
        private Alerts.AlertType type;
        @Required
        private String datetime;
        private Optional<Alerts.AlertCircleType> circle = (Optional<Alerts.AlertCircleType>) Optional.EMPTY;
        private Optional<String> circle_extra = (Optional<String>) Optional.EMPTY;
        private Optional<String> event = (Optional<String>) Optional.EMPTY;
        private Optional<String> reminder = (Optional<String>) Optional.EMPTY;
        private Optional<Integer> repeat_ringing = (Optional<Integer>) Optional.EMPTY;
        private Optional<String> offset = (Optional<String>) Optional.EMPTY;
        private Optional<Integer> advance_reminder = (Optional<Integer>) Optional.EMPTY;
        private Optional<Alerts.Ringtone> ringtone = (Optional<Alerts.Ringtone>) Optional.EMPTY;
        private Optional<String> time_reminder = (Optional<String>) Optional.EMPTY;
        private Optional<String> end_datetime = (Optional<String>) Optional.EMPTY;
        private Optional<AlarmDisplay> display = (Optional<AlarmDisplay>) Optional.EMPTY;
        private Optional<String> circle_rule = (Optional<String>) Optional.EMPTY;
        private Optional<Alerts.AlertStatus> status = (Optional<Alerts.AlertStatus>) Optional.EMPTY;
        private Optional<LocalTarget> target = (Optional<LocalTarget>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
        private Optional<Alerts.ExamItemType> exam_item_type = (Optional<Alerts.ExamItemType>) Optional.EMPTY;

        public AlarmItem() {}

        @Required
        public String getId() {
            return id;
        }

        @Required
        public AlarmItem setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public Alerts.AlertType getType() {
            return type;
        }

        @Required
        public AlarmItem setType(Alerts.AlertType type) {
            this.type = type;
            return this;
        }

        @Required
        public String getDatetime() {
            return datetime;
        }

        @Required
        public AlarmItem setDatetime(String datetime) {
            this.datetime = datetime;
            return this;
        }

        public Optional<Alerts.AlertCircleType> getCircle() {
            return circle;
        }

        public AlarmItem setCircle(Alerts.AlertCircleType circle) {
            this.circle = Optional.of(circle);
            return this;
        }

        public Optional<String> getCircleExtra() {
            return circle_extra;
        }

        public AlarmItem setCircleExtra(String circle_extra) {
            this.circle_extra = Optional.of(circle_extra);
            return this;
        }

        public Optional<String> getEvent() {
            return event;
        }

        public AlarmItem setEvent(String event) {
            this.event = Optional.of(event);
            return this;
        }

        public Optional<String> getReminder() {
            return reminder;
        }

        public AlarmItem setReminder(String reminder) {
            this.reminder = Optional.of(reminder);
            return this;
        }

        public Optional<Integer> getRepeatRinging() {
            return repeat_ringing;
        }

        /**
         * Takes a primitive int, which is boxed into the Optional<Integer>. A caller cannot pass
         * null here, though getRepeatRinging() can still return EMPTY.
         */
        public AlarmItem setRepeatRinging(int repeat_ringing) {
            this.repeat_ringing = Optional.of(repeat_ringing);
            return this;
        }

        public Optional<String> getOffset() {
            return offset;
        }

        public AlarmItem setOffset(String offset) {
            this.offset = Optional.of(offset);
            return this;
        }

        public Optional<Integer> getAdvanceReminder() {
            return advance_reminder;
        }

        /**
         * Boxed the same way as setRepeatRinging.
         */
        public AlarmItem setAdvanceReminder(int advance_reminder) {
            this.advance_reminder = Optional.of(advance_reminder);
            return this;
        }

        public Optional<Alerts.Ringtone> getRingtone() {
            return ringtone;
        }

        public AlarmItem setRingtone(Alerts.Ringtone ringtone) {
            this.ringtone = Optional.of(ringtone);
            return this;
        }

        public Optional<String> getTimeReminder() {
            return time_reminder;
        }

        public AlarmItem setTimeReminder(String time_reminder) {
            this.time_reminder = Optional.of(time_reminder);
            return this;
        }

        public Optional<String> getEndDatetime() {
            return end_datetime;
        }

        public AlarmItem setEndDatetime(String end_datetime) {
            this.end_datetime = Optional.of(end_datetime);
            return this;
        }

        public Optional<AlarmDisplay> getDisplay() {
            return display;
        }

        public AlarmItem setDisplay(AlarmDisplay display) {
            this.display = Optional.of(display);
            return this;
        }

        public Optional<String> getCircleRule() {
            return circle_rule;
        }

        public AlarmItem setCircleRule(String circle_rule) {
            this.circle_rule = Optional.of(circle_rule);
            return this;
        }

        public Optional<Alerts.AlertStatus> getStatus() {
            return status;
        }

        public AlarmItem setStatus(Alerts.AlertStatus status) {
            this.status = Optional.of(status);
            return this;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        public AlarmItem setTarget(LocalTarget target) {
            this.target = Optional.of(target);
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public AlarmItem setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public AlarmItem setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public Optional<Alerts.ExamItemType> getExamItemType() {
            return exam_item_type;
        }

        public AlarmItem setExamItemType(Alerts.ExamItemType exam_item_type) {
            this.exam_item_type = Optional.of(exam_item_type);
            return this;
        }

        /**
         * Fills just the three required fields.
         */
        public AlarmItem(String id, Alerts.AlertType type, String datetime) {
            this.id = id;
            this.type = type;
            this.datetime = datetime;
        }
    }

    /**
     * Display strings for an alarm; time and date are required. The circle field here is a String,
     * while AlarmItem's circle uses Alerts.AlertCircleType.
     */
    public static class AlarmDisplay {
        @Required
        private String time;
        @Required
        private String date;
        private Optional<String> weekday = (Optional<String>) Optional.EMPTY;
        private Optional<String> circle = (Optional<String>) Optional.EMPTY;
        private Optional<TimeOfDayType> time_of_day = (Optional<TimeOfDayType>) Optional.EMPTY;
        private Optional<String> lunar_date_time = (Optional<String>) Optional.EMPTY;
        private Optional<String> event_location = (Optional<String>) Optional.EMPTY;

        public AlarmDisplay() {}

        @Required
        public String getTime() {
            return time;
        }

        @Required
        public AlarmDisplay setTime(String time) {
            this.time = time;
            return this;
        }

        @Required
        public String getDate() {
            return date;
        }

        @Required
        public AlarmDisplay setDate(String date) {
            this.date = date;
            return this;
        }

        public Optional<String> getWeekday() {
            return weekday;
        }

        public AlarmDisplay setWeekday(String weekday) {
            this.weekday = Optional.of(weekday);
            return this;
        }

        public Optional<String> getCircle() {
            return circle;
        }

        public AlarmDisplay setCircle(String circle) {
            this.circle = Optional.of(circle);
            return this;
        }

        public Optional<TimeOfDayType> getTimeOfDay() {
            return time_of_day;
        }

        public AlarmDisplay setTimeOfDay(TimeOfDayType time_of_day) {
            this.time_of_day = Optional.of(time_of_day);
            return this;
        }

        public Optional<String> getLunarDateTime() {
            return lunar_date_time;
        }

        public AlarmDisplay setLunarDateTime(String lunar_date_time) {
            this.lunar_date_time = Optional.of(lunar_date_time);
            return this;
        }

        public Optional<String> getEventLocation() {
            return event_location;
        }

        public AlarmDisplay setEventLocation(String event_location) {
            this.event_location = Optional.of(event_location);
            return this;
        }

        public AlarmDisplay(String time, String date) {
            this.time = time;
            this.date = date;
        }
    }

    /**
     * An alarm payload: a required operation and a list of items, plus optional icons and a
     * launcher.
     */
    @NamespaceName(name = "Alarm", namespace = "Template")
    public static class Alarm implements InstructionPayload {
        @Required
        private AlarmOperation operation;
        @Required
        private List<AlarmItem> items;
        /**
         * Deprecated, but still kept alongside skill_icon; both can be set at once and nothing
         * here links them.
         */
        @Deprecated
        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        public Alarm() {}

        @Required
        public AlarmOperation getOperation() {
            return operation;
        }

        @Required
        public Alarm setOperation(AlarmOperation operation) {
            this.operation = operation;
            return this;
        }

        @Required
        public List<AlarmItem> getItems() {
            return items;
        }

        @Required
        public Alarm setItems(List<AlarmItem> items) {
            this.items = items;
            return this;
        }

        @Deprecated
        public Optional<Image> getIcon() {
            return icon;
        }

        @Deprecated
        public Alarm setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Alarm setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Alarm setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        /**
         * The items list is stored as given; an empty list is accepted.
         */
        public Alarm(AlarmOperation operation, List<AlarmItem> items) {
            this.operation = operation;
            this.items = items;
        }
    }

    /**
     * A pair of required strings, k and v, with a deprecated optional entity.
     */
    public static class AbstractItem {
        @Required
        private String k;
        @Required
        private String v;
        @Deprecated
        private Optional<String> entity = (Optional<String>) Optional.EMPTY;

        public AbstractItem() {}

        @Required
        public String getK() {
            return k;
        }

        @Required
        public AbstractItem setK(String k) {
            this.k = k;
            return this;
        }

        @Required
        public String getV() {
            return v;
        }

        @Required
        public AbstractItem setV(String v) {
            this.v = v;
            return this;
        }

        @Deprecated
        public Optional<String> getEntity() {
            return entity;
        }

        @Deprecated
        public AbstractItem setEntity(String entity) {
            this.entity = Optional.of(entity);
            return this;
        }

        public AbstractItem(String k, String v) {
            this.k = k;
            this.v = v;
        }
    }

    /**
     * Color settings in which every field is optional; an instance with none set is valid here.
     */
    public static class AIShortcutColor {
        private Optional<String> for_text = (Optional<String>) Optional.EMPTY;
        private Optional<String> for_bg = (Optional<String>) Optional.EMPTY;
        private Optional<String> for_border = (Optional<String>) Optional.EMPTY;
        private Optional<String> for_icon_border = (Optional<String>) Optional.EMPTY;

        public AIShortcutColor() {}

        public Optional<String> getForText() {
            return for_text;
        }

        public AIShortcutColor setForText(String for_text) {
            this.for_text = Optional.of(for_text);
            return this;
        }

        public Optional<String> getForBg() {
            return for_bg;
        }

        public AIShortcutColor setForBg(String for_bg) {
            this.for_bg = Optional.of(for_bg);
            return this;
        }

        public Optional<String> getForBorder() {
            return for_border;
        }

        public AIShortcutColor setForBorder(String for_border) {
            this.for_border = Optional.of(for_border);
            return this;
        }

        public Optional<String> getForIconBorder() {
            return for_icon_border;
        }

        public AIShortcutColor setForIconBorder(String for_icon_border) {
            this.for_icon_border = Optional.of(for_icon_border);
            return this;
        }
    }

    /**
     * The shortcut payload. Unlike most icons in this file, icon is required here, as is the NLP
     * request.
     */
    @NamespaceName(name = "AIShortcut", namespace = "Template")
    public static class AIShortcut implements InstructionPayload {
        @Required
        private String pkg_name;
        @Required
        private String text;
        @Required
        private Image icon;
        private Optional<Image> bg_image = (Optional<Image>) Optional.EMPTY;
        private Optional<AIShortcutColor> color = (Optional<AIShortcutColor>) Optional.EMPTY;
        @Required
        private Nlp.InvokeNlpRequest invoke_nlp_request;

        public AIShortcut() {}

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        @Required
        public AIShortcut setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public AIShortcut setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public Image getIcon() {
            return icon;
        }

        @Required
        public AIShortcut setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        public Optional<Image> getBgImage() {
            return bg_image;
        }

        public AIShortcut setBgImage(Image bg_image) {
            this.bg_image = Optional.of(bg_image);
            return this;
        }

        public Optional<AIShortcutColor> getColor() {
            return color;
        }

        public AIShortcut setColor(AIShortcutColor color) {
            this.color = Optional.of(color);
            return this;
        }

        @Required
        public Nlp.InvokeNlpRequest getInvokeNlpRequest() {
            return invoke_nlp_request;
        }

        @Required
        public AIShortcut setInvokeNlpRequest(Nlp.InvokeNlpRequest invoke_nlp_request) {
            this.invoke_nlp_request = invoke_nlp_request;
            return this;
        }

        /**
         * Sets the four required fields; bg_image and color stay EMPTY.
         */
        public AIShortcut(String pkg_name, String text, Image icon, Nlp.InvokeNlpRequest invoke_nlp_request) {
            this.pkg_name = pkg_name;
            this.text = text;
            this.icon = icon;
            this.invoke_nlp_request = invoke_nlp_request;
        }
    }

    /**
     * All three fields are required. img_launcher is a plain Launcher rather than an Optional,
     * unlike the launchers elsewhere in this file.
     */
    public static class AdsAttachment {
        @Required
        private Image image;
        @Required
        private Launcher img_launcher;
        @Required
        private String tag;

        public AdsAttachment() {}

        @Required
        public Image getImage() {
            return image;
        }

        @Required
        public AdsAttachment setImage(Image image) {
            this.image = image;
            return this;
        }

        @Required
        public Launcher getImgLauncher() {
            return img_launcher;
        }

        @Required
        public AdsAttachment setImgLauncher(Launcher img_launcher) {
            this.img_launcher = img_launcher;
            return this;
        }

        @Required
        public String getTag() {
            return tag;
        }

        @Required
        public AdsAttachment setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AdsAttachment(Image image, Launcher img_launcher, String tag) {
            this.image = image;
            this.img_launcher = img_launcher;
            this.tag = tag;
        }
    }

    /**
     * Title and skill_icon are required; every other field starts out EMPTY.
     */
    @NamespaceName(name = "AdjustProgress", namespace = "Template")
    public static class AdjustProgress implements InstructionPayload {
        @Required
        private Title title;
        private Optional<Image> left_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<Image> right_icon = (Optional<Image>) Optional.EMPTY;
        @Required
        private Image skill_icon;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<LocalTarget> target = (Optional<LocalTarget>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public AdjustProgress() {}

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public AdjustProgress setTitle(Title title) {
            this.title = title;
            return this;
        }

        public Optional<Image> getLeftIcon() {
            return left_icon;
        }

        public AdjustProgress setLeftIcon(Image left_icon) {
            this.left_icon = Optional.of(left_icon);
            return this;
        }

        public Optional<Image> getRightIcon() {
            return right_icon;
        }

        public AdjustProgress setRightIcon(Image right_icon) {
            this.right_icon = Optional.of(right_icon);
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public AdjustProgress setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public AdjustProgress setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        public AdjustProgress setTarget(LocalTarget target) {
            this.target = Optional.of(target);
            return this;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public AdjustProgress setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public AdjustProgress setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        /**
         * Sets only title and skill_icon.
         */
        public AdjustProgress(Title title, Image skill_icon) {
            this.title = title;
            this.skill_icon = skill_icon;
        }
    }
}
