package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

public class Template {

    /**
     * This is a nested value used as the background of Table, SwitchPanel and SwitchPanelList. It
     * has no NamespaceName and is not an InstructionPayload, so it only travels inside one of
     * those.
     */
    public static class CustomBackground {
        /**
         * @name: background_color
         * @type: BackgroundColor
         * @description: 背景颜色
         */
        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;
        /**
         * @name: dark_mode
         * @type: boolean
         * @description: 是否是深色模式
         */
        @Required
        private boolean dark_mode;

        /**
         * dark_mode is a primitive, so after this constructor it reads false. A flag that was
         * never set cannot be told apart from an explicit false.
         */
        public CustomBackground() {}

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

        /**
         * Each Optional-backed setter replaces the EMPTY default with Optional.of of the argument.
         * No method in these classes sets a field back to EMPTY, so once set, an optional field
         * stays present.
         */
        public CustomBackground setBackgroundColor(BackgroundColor color) {
            background_color = Optional.of(color);
            return this;
        }

        /**
         * Setters return this so calls can be chained, for example new
         * CustomBackground().setDarkMode(true).setBackgroundColor(c).
         */
        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }
    }

    public static class ToDoContent {
        /**
         * @name: todo
         * @type: string
         * @description: 待办事件的内容
         */
        @Required
        private String todo;
        /**
         * @name: time
         * @type: string
         * @description: 待办事件的时间
         */
        @Required
        private String time;

        /**
         * Both fields stay null until their setters run.
         */
        public ToDoContent() {}

        public ToDoContent(String todo, String time) {
            this.todo = todo;
            this.time = time;
        }

        /**
         * Required on a getter mirrors the annotation on its field. Getters return the field
         * directly, so an object built through the no-arg constructor yields null until the
         * matching setter is called.
         */
        @Required
        public String getTime() {
            return time;
        }

        @Required
        public String getTodo() {
            return todo;
        }

        @Required
        public ToDoContent setTime(String time) {
            this.time = time;
            return this;
        }

        @Required
        public ToDoContent setTodo(String todo) {
            this.todo = todo;
            return this;
        }
    }

    /**
     * In Image, description and sources are required and launcher is optional. Image is reused for
     * icons, logos and table images throughout this file.
     */
    public static class Image {
        /**
         * @name: launcher
         * @type: ImageLauncher
         * @description: 图片的launcher定义
         */
        private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.EMPTY;
        /**
         * @name: description
         * @type: string
         * @description: 图片的描述
         */
        @Required
        private String description;
        /**
         * @name: sources
         * @type: list<ImageSource>
         * @description: 图片的多源信息
         */
        @Required
        private List<ImageSource> sources;

        /**
         * The no-arg constructor leaves description and sources null, and launcher EMPTY.
         */
        public Image() {}

        /**
         * sources is kept by reference, not copied, so changes made later to the caller's list are
         * visible through getSources.
         */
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
     * Align has only the implicit constructor, and both alignments are optional free-form strings.
     * No set of allowed values is checked here.
     */
    public static class Align {
        /**
         * @name: h_align
         * @type: string
         * @description: 水平方向
         */
        private Optional<String> h_align = (Optional<String>) Optional.EMPTY;
        /**
         * @name: v_align
         * @type: string
         * @description: 垂直方向
         */
        private Optional<String> v_align = (Optional<String>) Optional.EMPTY;

        public Optional<String> getHAlign() {
            return h_align;
        }

        public Optional<String> getVAlign() {
            return v_align;
        }

        public Align setHAlign(String hAlign) {
            h_align = Optional.of(hAlign);
            return this;
        }

        public Align setVAlign(String vAlign) {
            v_align = Optional.of(vAlign);
            return this;
        }
    }

    /**
     * The tag repeats the class name as a literal string. Renaming the class therefore does not
     * change the name and namespace this payload is tagged with.
     */
    @NamespaceName(name = "ToDo", namespace = "Template")
    public static class ToDo implements InstructionPayload {
        /**
         * @name: launcher
         * @type: Launcher
         * @description: launcher定义
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        /**
         * @name: content
         * @type: ToDoContent
         * @description: 待办事件的内容
         */
        @Required
        private ToDoContent content;
        /**
         * @name: skill_icon
         * @type: Image
         * @description: 技能图标
         */
        @Required
        private Image skill_icon;

        /**
         * The no-arg constructor leaves content and skill_icon null until their setters run. Only
         * launcher starts as EMPTY.
         */
        public ToDo() {}

        /**
         * This constructor takes exactly the two required fields; launcher stays EMPTY.
         */
        public ToDo(ToDoContent content, Image skill_icon) {
            this.content = content;
            this.skill_icon = skill_icon;
        }

        @Required
        public ToDoContent getContent() {
            return content;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public ToDo setContent(ToDoContent content) {
            this.content = content;
            return this;
        }

        public ToDo setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public ToDo setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
    }

    /**
     * Tagged Time in namespace Template. Of its thirteen fields only type is required, and the
     * other twelve start as EMPTY.
     */
    @NamespaceName(name = "Time", namespace = "Template")
    public static class Time implements InstructionPayload {
        /**
         * @name: date
         * @type: string
         * @description: 日期
         */
        private Optional<String> date = (Optional<String>) Optional.EMPTY;
        /**
         * @name: festival
         * @type: string
         * @description: 节日
         */
        private Optional<String> festival = (Optional<String>) Optional.EMPTY;
        /**
         * @name: week
         * @type: string
         * @description: 星期
         */
        private Optional<String> week = (Optional<String>) Optional.EMPTY;
        /**
         * @name: lunar
         * @type: string
         * @description: 农历
         */
        private Optional<String> lunar = (Optional<String>) Optional.EMPTY;
        /**
         * @name: launcher
         * @type: Launcher
         * @description: launcher定义
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        /**
         * @name: time
         * @type: string
         * @description: 当前时间
         */
        private Optional<String> time = (Optional<String>) Optional.EMPTY;
        /**
         * @name: period
         * @type: string
         * @description: 上午/下午
         */
        private Optional<String> period = (Optional<String>) Optional.EMPTY;
        /**
         * @name: icon
         * @type: Image
         * @description: 图标
         */
        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
        /**
         * @name: location
         * @type: string
         * @description: 位置
         */
        private Optional<String> location = (Optional<String>) Optional.EMPTY;
        /**
         * @name: skill_icon
         * @type: Image
         * @description: 技能图标
         */
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        /**
         * @name: three_level_intent_name
         * @type: string
         * @description: 三级意图
         */
        private Optional<String> three_level_intent_name = (Optional<String>) Optional.EMPTY;
        /**
         * @name: time_intention
         * @type: Nlp.TimeIntention
         * @description: 意图的时间
         */
        private Optional<Nlp.TimeIntention> time_intention = (Optional<Nlp.TimeIntention>) Optional.EMPTY;
        /**
         * @name: type
         * @type: string
         * @description: 展示的时间类型
         */
        @Required
        private TimeType type;

        public Time() {}

        /**
         * type is the only required field. The no-arg constructor leaves it null, not DATE,
         * because the Jackson default applies only while reading JSON.
         */
        public Time(TimeType type) {
            this.type = type;
        }

        public Optional<String> getDate() {
            return date;
        }

        public Optional<String> getFestival() {
            return festival;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getLocation() {
            return location;
        }

        public Optional<String> getLunar() {
            return lunar;
        }

        public Optional<String> getPeriod() {
            return period;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getThreeLevelIntentName() {
            return three_level_intent_name;
        }

        public Optional<String> getTime() {
            return time;
        }

        public Optional<Nlp.TimeIntention> getTimeIntention() {
            return time_intention;
        }

        @Required
        public TimeType getType() {
            return type;
        }

        public Optional<String> getWeek() {
            return week;
        }

        /**
         * Each Time setter holds a single value per field, and calling one twice keeps only the
         * last value.
         */
        public Time setDate(String date) {
            this.date = Optional.of(date);
            return this;
        }

        public Time setFestival(String festival) {
            this.festival = Optional.of(festival);
            return this;
        }

        public Time setIcon(Image image) {
            icon = Optional.of(image);
            return this;
        }

        public Time setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Time setLocation(String location) {
            this.location = Optional.of(location);
            return this;
        }

        public Time setLunar(String lunar) {
            this.lunar = Optional.of(lunar);
            return this;
        }

        public Time setPeriod(String period) {
            this.period = Optional.of(period);
            return this;
        }

        public Time setSkillIcon(Image image) {
            skill_icon = Optional.of(image);
            return this;
        }

        public Time setThreeLevelIntentName(String intentName) {
            three_level_intent_name = Optional.of(intentName);
            return this;
        }

        public Time setTime(String time) {
            this.time = Optional.of(time);
            return this;
        }

        /**
         * time_intention holds an Nlp.TimeIntention, which is distinct from the string fields time
         * and date; setting one does not fill the others.
         */
        public Time setTimeIntention(Nlp.TimeIntention intention) {
            time_intention = Optional.of(intention);
            return this;
        }

        /**
         * The field doc calls this a string, but the Java value is a TimeType constant, so callers
         * pass the enum.
         */
        @Required
        public Time setType(TimeType type) {
            this.type = type;
            return this;
        }

        public Time setWeek(String week) {
            this.week = Optional.of(week);
            return this;
        }
    }

    /**
     * In Title, main_title and sub_title are both required; launcher is optional.
     */
    public static class Title {
        /**
         * @name: launcher
         * @type: Launcher
         * @description: 标题的launcher定义
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        /**
         * @name: main_title
         * @type: string
         * @description: 主标题
         */
        @Required
        private String main_title;
        /**
         * @name: sub_title
         * @type: string
         * @description: 副标题
         */
        @Required
        private String sub_title;

        public Title() {}

        /**
         * This constructor fills both required titles; launcher stays EMPTY.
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
     * In Team, only name is required. The logo, aux_image, home and launcher fields start as
     * EMPTY.
     */
    public static class Team {
        /**
         * @name: logo
         * @type: Image
         * @description: 队标
         */
        private Optional<Image> logo = (Optional<Image>) Optional.EMPTY;
        /**
         * @name: aux_image
         * @type: Image
         * @description: 辅助图片
         */
        private Optional<Image> aux_image = (Optional<Image>) Optional.EMPTY;
        /**
         * @name: home
         * @type: boolean
         * @description: 是否是主队
         */
        private Optional<Boolean> home = (Optional<Boolean>) Optional.EMPTY;
        /**
         * @name: launcher
         * @type: Launcher
         * @description: launcher定义
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        /**
         * @name: name
         * @type: string
         * @description: 队名
         */
        @Required
        private String name;

        public Team() {}

        public Team(String name) {
            this.name = name;
        }

        public Optional<Image> getAuxImage() {
            return aux_image;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Image> getLogo() {
            return logo;
        }

        @Required
        public String getName() {
            return name;
        }

        /**
         * This is a three-way value: EMPTY when setHome was never called, otherwise true or false.
         * Check for presence before reading the flag.
         */
        public Optional<Boolean> isHome() {
            return home;
        }

        public Team setAuxImage(Image image) {
            aux_image = Optional.of(image);
            return this;
        }

        /**
         * The primitive argument is boxed before it is wrapped, so this setter can never store a
         * null inside the Optional.
         */
        public Team setHome(boolean home) {
            this.home = Optional.of(home);
            return this;
        }

        public Team setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Team setLogo(Image image) {
            logo = Optional.of(image);
            return this;
        }

        @Required
        public Team setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Tagged TaskSummary in namespace Template. Only name is required; description, icon and
     * launcher start as EMPTY.
     */
    @NamespaceName(name = "TaskSummary", namespace = "Template")
    public static class TaskSummary implements InstructionPayload {
        /**
         * @name: description
         * @type: string
         * @description: 描述
         */
        private Optional<String> description = (Optional<String>) Optional.EMPTY;
        /**
         * @name: launcher
         * @type: Launcher
         * @description: launcher定义
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        /**
         * @name: icon
         * @type: Image
         * @description: 图标
         */
        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
        /**
         * @name: name
         * @type: string
         * @description: 名称
         */
        @Required
        private String name;

        public TaskSummary() {}

        /**
         * This constructor fills the single required field.
         */
        public TaskSummary(String name) {
            this.name = name;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getName() {
            return name;
        }

        public TaskSummary setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        public TaskSummary setIcon(Image image) {
            icon = Optional.of(image);
            return this;
        }

        public TaskSummary setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public TaskSummary setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Unlike TaskSummary, Task has no NamespaceName and is not an InstructionPayload, so it only
     * appears nested inside other structures.
     */
    public static class Task {
        /**
         * @name: can_ui_back
         * @type: boolean
         * @description: 是否可以ui返回
         */
        private Optional<Boolean> can_ui_back = (Optional<Boolean>) Optional.EMPTY;
        /**
         * @name: name
         * @type: string
         * @description: 名称
         */
        @Required
        private String name;
        /**
         * @name: icon
         * @type: Image
         * @description: 图标
         */
        @Required
        private Image icon;
        /**
         * @name: id
         * @type: string
         * @description: 唯一标识
         */
        @Required
        private String id;
        /**
         * @name: load_type
         * @type: string
         * @description: 前端展示控制
         */
        @Required
        private TaskLoadType load_type;

        public Task() {}

        /**
         * This constructor sets all four required fields in one call. The no-arg constructor
         * leaves name, icon, id and load_type null, and only can_ui_back has an EMPTY default.
         */
        public Task(String name, Image icon, String id, TaskLoadType load_type) {
            this.name = name;
            this.icon = icon;
            this.id = id;
            this.load_type = load_type;
        }

        @Required
        public Image getIcon() {
            return icon;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public TaskLoadType getLoadType() {
            return load_type;
        }

        @Required
        public String getName() {
            return name;
        }

        /**
         * This has the same three-way meaning as Team.isHome: it stays EMPTY until setCanUiBack
         * runs, then holds true or false.
         */
        public Optional<Boolean> isCanUiBack() {
            return can_ui_back;
        }

        /**
         * The primitive argument is boxed, so the stored value is never null.
         */
        public Task setCanUiBack(boolean canUiBack) {
            can_ui_back = Optional.of(canUiBack);
            return this;
        }

        @Required
        public Task setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        @Required
        public Task setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * The field doc lists load_type as a string, but the value is a TaskLoadType whose id runs
         * from 0 to 2.
         */
        @Required
        public Task setLoadType(TaskLoadType load_type) {
            this.load_type = load_type;
            return this;
        }

        @Required
        public Task setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * In TableTitle, the text is a full Title, so both its main_title and its sub_title must be
     * supplied.
     */
    public static class TableTitle {
        /**
         * @name: image
         * @type: Image
         * @description: 图标
         */
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
        /**
         * @name: text
         * @type: Title
         * @description: 图标文本
         */
        @Required
        private Title text;

        public TableTitle() {}

        public TableTitle(Title text) {
            this.text = text;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public Title getText() {
            return text;
        }

        public TableTitle setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public TableTitle setText(Title text) {
            this.text = text;
            return this;
        }
    }

    /**
     * In TableHeader, text is required. attributes is optional and, when present, carries an
     * optional Align.
     */
    public static class TableHeader {
        /**
         * @name: attributes
         * @type: TableAttribute
         * @description: 左中右对齐属性
         */
        private Optional<TableAttribute> attributes = (Optional<TableAttribute>) Optional.EMPTY;
        /**
         * @name: text
         * @type: string
         * @description: 表头标题
         */
        @Required
        private String text;

        public TableHeader() {}

        public TableHeader(String text) {
            this.text = text;
        }

        public Optional<TableAttribute> getAttributes() {
            return attributes;
        }

        @Required
        public String getText() {
            return text;
        }

        public TableHeader setAttributes(TableAttribute attribute) {
            attributes = Optional.of(attribute);
            return this;
        }

        @Required
        public TableHeader setText(String text) {
            this.text = text;
            return this;
        }
    }

    /**
     * TableData holds rows of TableCell. data is a list of rows, each row a list of cells, and
     * headers is a separate list. Row length and header count are not compared here.
     */
    public static class TableData {
        /**
         * @name: headers
         * @type: list
         * @description: 表格表头
         */
        @Required
        private List<TableHeader> headers;
        /**
         * @name: data
         * @type: list
         * @description: 具体表格单元格数据
         */
        @Required
        private List<List<TableCell>> data;

        public TableData() {}

        /**
         * Both lists are kept by reference. For example, two headers with three rows give
         * data.size() == 3, each inner list being one row.
         */
        public TableData(List<TableHeader> headers, List<List<TableCell>> data) {
            this.headers = headers;
            this.data = data;
        }

        @Required
        public List<List<TableCell>> getData() {
            return data;
        }

        @Required
        public List<TableHeader> getHeaders() {
            return headers;
        }

        @Required
        public TableData setData(List<List<TableCell>> data) {
            this.data = data;
            return this;
        }

        @Required
        public TableData setHeaders(List<TableHeader> headers) {
            this.headers = headers;
            return this;
        }
    }

    /**
     * In TableCell, text is required and image is optional.
     */
    public static class TableCell {
        /**
         * @name: image
         * @type: Image
         * @description: 表格单元格图标
         */
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
        /**
         * @name: text
         * @type: string
         * @description: 表格单元格文本
         */
        @Required
        private String text;

        public TableCell() {}

        public TableCell(String text) {
            this.text = text;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public String getText() {
            return text;
        }

        public TableCell setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public TableCell setText(String text) {
            this.text = text;
            return this;
        }
    }

    /**
     * TableAttribute has a single optional field, so a new instance carries no alignment until
     * setAlign is called.
     */
    public static class TableAttribute {
        /**
         * @name: align
         * @type: Align
         * @description: 对齐方式
         */
        private Optional<Align> align = (Optional<Align>) Optional.EMPTY;

        public Optional<Align> getAlign() {
            return align;
        }

        public TableAttribute setAlign(Align align) {
            this.align = Optional.of(align);
            return this;
        }
    }

    /**
     * In TTSTextItem, both title and text are required. text is the string to be spoken, and title
     * is a full Title with its own two required strings.
     */
    public static class TTSTextItem {
        /**
         * @name: title
         * @type: Title
         * @description: 标题
         */
        @Required
        private Title title;
        /**
         * @name: text
         * @type: string
         * @description: Tts播报的文本
         */
        @Required
        private String text;

        public TTSTextItem() {}

        /**
         * This constructor fills both required fields.
         */
        public TTSTextItem(Title title, String text) {
            this.title = title;
            this.text = text;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public TTSTextItem setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public TTSTextItem setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * SynonymCardV2 has only optional lists and no required field, so an empty instance is
     * complete as far as this class goes.
     */
    public static class SynonymCardV2 {
        /**
         * @name: translations
         * @type: list<MachineTranslation>
         * @description: 翻译表
         */
        private Optional<List<MachineTranslation>> translations = (Optional<List<MachineTranslation>>) Optional.EMPTY;
        /**
         * @name: synonym_words
         * @type: list<string>
         * @description: 同义词
         */
        private Optional<List<String>> synonym_words = (Optional<List<String>>) Optional.EMPTY;

        public Optional<List<String>> getSynonymWords() {
            return synonym_words;
        }

        public Optional<List<MachineTranslation>> getTranslations() {
            return translations;
        }

        /**
         * The list is wrapped as given, not copied, and an empty list still counts as present.
         */
        public SynonymCardV2 setSynonymWords(List<String> list) {
            synonym_words = Optional.of(list);
            return this;
        }

        public SynonymCardV2 setTranslations(List<MachineTranslation> list) {
            translations = Optional.of(list);
            return this;
        }
    }

    /**
     * TableType ids start at -1, so a constant's id never equals its ordinal. UNKNOWN has ordinal
     * 0 and id -1, NBA_STANDINGS has ordinal 1 and id 0, and WORLD_CUP_BEST_GOALSCORERS has
     * ordinal 4 and id 3. Where the number matters, use getId and not ordinal().
     */
    public enum TableType {
        /**
         * When Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is on, a table type
         * name not listed here is read as UNKNOWN instead of failing the whole payload.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        NBA_STANDINGS(0),
        WORLD_CUP_STANDINGS(1),
        WORLD_CUP_SQUAD_LISTS(2),
        WORLD_CUP_BEST_GOALSCORERS(3);

        private int id;

        TableType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * This uses the same id scheme as TableType: UNKNOWN is -1, so COUNTDOWN has ordinal 2 but id
     * 1.
     */
    public enum SwitchPanelType {
        /**
         * This is Jackson's fallback for unrecognised panel types when the default-value feature
         * is enabled.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),//未知的类型
        DEFAULT(0),//默认类型
        COUNTDOWN(1)//倒计时
        ;

        private int id;

        SwitchPanelType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Here the ids happen to equal the ordinals, DATE 0 and TIME 1. Adding or reordering constants
     * can break that, so read the number through getId.
     */
    public enum TimeType {
        /**
         * DATE is both the first constant and the Jackson default, and there is no separate
         * unknown constant. With the default-value feature on, an unrecognised time type is
         * therefore read as DATE rather than rejected.
         */
        @JsonEnumDefaultValue
        DATE(0),//日期
        TIME(1);//时间

        private int id;

        TimeType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The ids equal the ordinals here as well: REFRESH 0, APPEND 1, QUIT 2.
     */
    public enum TaskLoadType {
        /**
         * REFRESH doubles as the Jackson default. With the feature on, an unrecognised load type
         * is read as REFRESH rather than rejected.
         */
        @JsonEnumDefaultValue
        REFRESH(0),
        APPEND(1),
        QUIT(2);

        private int id;

        TaskLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Tagged SwitchPanelList in namespace Template. titles and skill_icon are required; everything
     * else starts as EMPTY.
     */
    @NamespaceName(name = "SwitchPanelList", namespace = "Template")
    public static class SwitchPanelList implements InstructionPayload {
        /**
         * @name: launcher
         * @type: Launcher
         * @description: launcher定义
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        /**
         * @name: type
         * @type: string
         * @description: 类型
         */
        private Optional<SwitchPanelType> type = (Optional<SwitchPanelType>) Optional.EMPTY;
        /**
         * @name: items
         * @type: list<SwitchItem>
         * @description: 切换项目
         */
        private Optional<List<SwitchItem>> items = (Optional<List<SwitchItem>>) Optional.EMPTY;
        /**
         * @name: background
         * @type: CustomBackground
         * @description: 自定义背景
         */
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        /**
         * @name: display
         * @type: DisplayCommon
         * @description: 显示属性
         */
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        /**
         * @name: titles
         * @type: list<SwitchItem>
         * @description: 标题列表
         */
        @Required
        @Deprecated
        private List<SwitchItem> titles;
        /**
         * @name: skill_icon
         * @type: Image
         * @description: 技能图标
         */
        @Required
        private Image skill_icon;

        public SwitchPanelList() {}

        /**
         * The constructor still takes titles because the field remains Required even though it is
         * Deprecated.
         */
        public SwitchPanelList(List<SwitchItem> titles, Image skill_icon) {
            this.titles = titles;
            this.skill_icon = skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<List<SwitchItem>> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        /**
         * This getter is both Required and Deprecated, so it still returns whatever titles was set
         * to, which is null after the no-arg constructor.
         */
        @Required
        @Deprecated
        public List<SwitchItem> getTitles() {
            return titles;
        }

        public Optional<SwitchPanelType> getType() {
            return type;
        }

        public SwitchPanelList setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public SwitchPanelList setDisplay(DisplayCommon common) {
            display = Optional.of(common);
            return this;
        }

        /**
         * items is optional, while titles is still required. A panel built through the constructor
         * always carries titles and may also carry items.
         */
        public SwitchPanelList setItems(List<SwitchItem> list) {
            items = Optional.of(list);
            return this;
        }

        public SwitchPanelList setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public SwitchPanelList setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        /**
         * Both annotations stay on the setter so that it matches the field.
         */
        @Required
        @Deprecated
        public SwitchPanelList setTitles(List<SwitchItem> titles) {
            this.titles = titles;
            return this;
        }

        /**
         * type defaults to EMPTY here rather than to SwitchPanelType.UNKNOWN. Absent and UNKNOWN
         * are two different states.
         */
        public SwitchPanelList setType(SwitchPanelType type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * Tagged SwitchPanel in namespace Template. Only title and skill_icon are required.
     */
    @NamespaceName(name = "SwitchPanel", namespace = "Template")
    public static class SwitchPanel implements InstructionPayload {
        /**
         * @name: launcher
         * @type: Launcher
         * @description: launcher定义
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        /**
         * @name: status
         * @type: string
         * @description: 状态
         */
        private Optional<String> status = (Optional<String>) Optional.EMPTY;
        /**
         * @name: type
         * @type: string
         * @description: 类型
         */
        private Optional<SwitchPanelType> type = (Optional<SwitchPanelType>) Optional.EMPTY;
        /**
         * @name: target
         * @type: LocalTarget
         * @description: 点击后指令发送的目标
         */
        private Optional<LocalTarget> target = (Optional<LocalTarget>) Optional.EMPTY;
        /**
         * @name: background
         * @type: CustomBackground
         * @description: 自定义背景
         */
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        /**
         * @name: display
         * @type: DisplayCommon
         * @description: 显示属性
         */
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        /**
         * @name: number_title
         * @type: string
         * @description: 数字title
         */
        private Optional<String> number_title = (Optional<String>) Optional.EMPTY;
        /**
         * @name: title
         * @type: Title
         * @description: 标题
         */
        @Required
        private Title title;
        /**
         * @name: skill_icon
         * @type: Image
         * @description: 技能图标
         */
        @Required
        private Image skill_icon;

        public SwitchPanel() {}

        /**
         * This constructor takes the two required fields; the other seven start as EMPTY.
         */
        public SwitchPanel(Title title, Image skill_icon) {
            this.title = title;
            this.skill_icon = skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getNumberTitle() {
            return number_title;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getStatus() {
            return status;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public Optional<SwitchPanelType> getType() {
            return type;
        }

        public SwitchPanel setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public SwitchPanel setDisplay(DisplayCommon common) {
            display = Optional.of(common);
            return this;
        }

        public SwitchPanel setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public SwitchPanel setNumberTitle(String numberTitle) {
            number_title = Optional.of(numberTitle);
            return this;
        }

        @Required
        public SwitchPanel setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public SwitchPanel setStatus(String status) {
            this.status = Optional.of(status);
            return this;
        }

        /**
         * target is a LocalTarget kept apart from launcher, and setting one leaves the other
         * unchanged.
         */
        public SwitchPanel setTarget(LocalTarget target) {
            this.target = Optional.of(target);
            return this;
        }

        @Required
        public SwitchPanel setTitle(Title title) {
            this.title = title;
            return this;
        }

        public SwitchPanel setType(SwitchPanelType type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * Tagged Table in namespace Template. values and skill_icon are required; title, type,
     * background and display start as EMPTY.
     */
    @NamespaceName(name = "Table", namespace = "Template")
    public static class Table implements InstructionPayload {
        /**
         * @name: title
         * @type: TableTitle
         * @description: 表格表头Logo
         */
        private Optional<TableTitle> title = (Optional<TableTitle>) Optional.EMPTY;
        /**
         * @name: type
         * @type: string
         * @description: 表格类型
         */
        private Optional<TableType> type = (Optional<TableType>) Optional.EMPTY;
        /**
         * @name: background
         * @type: CustomBackground
         * @description: 自定义背景色
         */
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        /**
         * @name: display
         * @type: DisplayCommon
         * @description: 显示属性
         */
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        /**
         * @name: values
         * @type: list<TableData>
         * @description: 具体表格数据
         */
        @Required
        private List<TableData> values;
        /**
         * @name: skill_icon
         * @type: Image
         * @description: 技能图标
         */
        @Required
        private Image skill_icon;

        public Table() {}

        /**
         * values is stored as given, not copied, so later changes to the caller's list show up in
         * this Table.
         */
        public Table(List<TableData> values, Image skill_icon) {
            this.values = values;
            this.skill_icon = skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<TableTitle> getTitle() {
            return title;
        }

        public Optional<TableType> getType() {
            return type;
        }

        @Required
        public List<TableData> getValues() {
            return values;
        }

        public Table setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Table setDisplay(DisplayCommon common) {
            display = Optional.of(common);
            return this;
        }

        @Required
        public Table setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public Table setTitle(TableTitle title) {
            this.title = Optional.of(title);
            return this;
        }

        /**
         * An unset type is EMPTY, which differs from an explicit TableType.UNKNOWN with id -1.
         */
        public Table setType(TableType type) {
            this.type = Optional.of(type);
            return this;
        }

        @Required
        public Table setValues(List<TableData> values) {
            this.values = values;
            return this;
        }
    }
}
