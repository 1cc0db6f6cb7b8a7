package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;
import json.JsonObjectNode;

/**
 * Data shapes for display templates. Classes that carry NamespaceName and implement
 * InstructionPayload are top-level payloads. The other classes are parts nested inside them.
 * Required members are plain fields marked Required, and optional members are Optional fields.
 * Every setter returns this, so calls can be chained.
 */
public class Template {

    /**
     * A main line and a sub line, both required, plus an optional launcher.
     */
    public static class Title {
        private Optional<Launcher> launcher;
        @Required
        private String main_title;
        @Required
        private String sub_title;

        /**
         * Leaves main_title and sub_title null until their setters run. The two-argument
         * constructor fills both.
         */
        public Title() {
            // Optional members start as Optional.EMPTY rather than null, so a getter on an
            // untouched optional member returns an empty Optional. The cast only changes the
            // compile-time type. Generics are erased, so nothing is checked at run time. Every
            // class in this file follows the same pattern.
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
        }
        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }
        /**
         * Setters for optional members wrap the value with Optional.of. No method in this file
         * turns an optional member back to empty once it has been set.
         */
        public Title setLauncher(final Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
        @Required
        public String getMainTitle() {
            return this.main_title;
        }
        @Required
        public Title setMainTitle(final String main_title) {
            this.main_title = main_title;
            return this;
        }
        @Required
        public String getSubTitle() {
            return this.sub_title;
        }
        @Required
        public Title setSubTitle(final String sub_title) {
            this.sub_title = sub_title;
            return this;
        }

        /**
         * Takes exactly the required members. The launcher still starts empty.
         */
        public Title(String main_title, String sub_title) {
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.main_title = main_title;
            this.sub_title = sub_title;
        }
    }

    /**
     * Image with required description and sources and an optional launcher.
     */
    public static class Image {
        private Optional<ImageLauncher> launcher;
        @Required
        private String description;
        @Required
        private java.util.List<ImageSource> sources;

        /**
         * description and sources stay null until set.
         */
        public Image() {
            this.launcher = (Optional<ImageLauncher>) Optional.EMPTY;
        }
        public Optional<ImageLauncher> getLauncher() {
            return this.launcher;
        }
        public Image setLauncher(final ImageLauncher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
        @Required
        public String getDescription() {
            return this.description;
        }
        @Required
        public Image setDescription(final String description) {
            this.description = description;
            return this;
        }
        @Required
        public java.util.List<ImageSource> getSources() {
            return this.sources;
        }
        /**
         * Stores the caller's list itself, not a copy. Later changes to that list show up in this
         * object, and the getter hands back the same list.
         */
        @Required
        public Image setSources(final java.util.List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }

        public Image(String description, List<ImageSource> sources) {
            this.launcher = (Optional<ImageLauncher>) Optional.EMPTY;
            this.description = description;
            this.sources = sources;
        }
    }

    /**
     * Background settings. dark_mode is required, and background_color is optional.
     */
    public static class CustomBackground {
        private Optional<BackgroundColor> background_color;
        @Required
        private boolean dark_mode;

        /**
         * dark_mode is a primitive, so after this constructor it reads false until setDarkMode
         * runs. An unset value cannot be told from an explicit false.
         */
        public CustomBackground() {
            this.background_color = (Optional<BackgroundColor>) Optional.EMPTY;
        }
        public Optional<BackgroundColor> getBackgroundColor() {
            return this.background_color;
        }
        public CustomBackground setBackgroundColor(final BackgroundColor background_color) {
            this.background_color = Optional.of(background_color);
            return this;
        }
        @Required
        public boolean isDarkMode() {
            return this.dark_mode;
        }
        @Required
        public CustomBackground setDarkMode(final boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }

        public CustomBackground(boolean dark_mode) {
            this.background_color = (Optional<BackgroundColor>) Optional.EMPTY;
            this.dark_mode = dark_mode;
        }
    }

    /**
     * Version numbers with required min and latest and an optional version_name.
     */
    public static class AppVersion {
        private Optional<String> version_name;
        @Required
        private int min;
        @Required
        private int latest;

        /**
         * min and latest are primitives and read 0 after this constructor. A 0 here may mean
         * unset. Both are stored as given, and this class does not order them against each other.
         */
        public AppVersion() {
            this.version_name = (Optional<String>) Optional.EMPTY;
        }
        public Optional<String> getVersionName() {
            return this.version_name;
        }
        public AppVersion setVersionName(final String version_name) {
            this.version_name = Optional.of(version_name);
            return this;
        }

        @Required
        public int getMin() {
            return this.min;
        }
        @Required
        public AppVersion setMin(int min) {
            this.min = min;
            return this;
        }
        @Required
        public int getLatest() {
            return this.latest;
        }
        @Required
        public AppVersion setLatest(int latest) {
            this.latest = latest;
            return this;
        }

        public AppVersion(int min, int latest) {
            this.version_name = (Optional<String>) Optional.EMPTY;
            this.min = min;
            this.latest = latest;
        }
    }

    /**
     * Launch data with three required and three optional members. params holds a JSON object node
     * that this class stores without reading.
     */
    public static class QuickAppLaunchInfo {
        private Optional<JsonObjectNode> params;
        private Optional<CustomBackground> background;
        private Optional<Task> task;
        @Required
        private String pkg_name;
        @Required
        private int size;
        @Required
        private AppVersion version;

        /**
         * pkg_name and version stay null and size reads 0 until their setters run. Use the
         * three-argument constructor to fill all required members at once.
         */
        public QuickAppLaunchInfo() {
            this.params = (Optional<JsonObjectNode>) Optional.EMPTY;
            this.background = (Optional<CustomBackground>) Optional.EMPTY;
            this.task = (Optional<Task>) Optional.EMPTY;
        }
        public Optional<JsonObjectNode> getParams() {
            return this.params;
        }
        public QuickAppLaunchInfo setParams(final JsonObjectNode params) {
            this.params = Optional.of(params);
            return this;
        }
        public Optional<CustomBackground> getBackground() {
            return this.background;
        }
        public QuickAppLaunchInfo setBackground(final CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }
        public Optional<Task> getTask() {
            return this.task;
        }
        public QuickAppLaunchInfo setTask(final Task task) {
            this.task = Optional.of(task);
            return this;
        }
        @Required
        public String getPkgName() {
            return this.pkg_name;
        }
        @Required
        public QuickAppLaunchInfo setPkgName(final String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }
        @Required
        public int getSize() {
            return this.size;
        }
        @Required
        public QuickAppLaunchInfo setSize(int size) {
            this.size = size;
            return this;
        }
        @Required
        public AppVersion getVersion() {
            return this.version;
        }
        @Required
        public QuickAppLaunchInfo setVersion(final AppVersion version) {
            this.version = version;
            return this;
        }

        /**
         * Fills the three required members. params, background and task start empty.
         */
        public QuickAppLaunchInfo(String pkg_name, int size, AppVersion version) {
            this.params = (Optional<JsonObjectNode>) Optional.EMPTY;
            this.background = (Optional<CustomBackground>) Optional.EMPTY;
            this.task = (Optional<Task>) Optional.EMPTY;
            this.pkg_name = pkg_name;
            this.size = size;
            this.version = version;
        }
    }

    /**
     * Video data. cover and url are required. pause_icon, title and duration_in_ms are optional.
     */
    public static class QuestionAnswerVideoInfo {
        private Optional<Image> pause_icon;
        private Optional<Title> title;
        private Optional<Integer> duration_in_ms;
        @Required
        private Image cover;
        @Required
        private String url;

        /**
         * cover and url stay null until set.
         */
        public QuestionAnswerVideoInfo() {
            this.pause_icon = (Optional<Image>) Optional.EMPTY;
            this.title = (Optional<Title>) Optional.EMPTY;
            this.duration_in_ms = (Optional<Integer>) Optional.EMPTY;
        }
        public Optional<Image> getPauseIcon() {
            return this.pause_icon;
        }
        public QuestionAnswerVideoInfo setPauseIcon(final Image pause_icon) {
            this.pause_icon = Optional.of(pause_icon);
            return this;
        }
        public Optional<Title> getTitle() {
            return this.title;
        }
        public QuestionAnswerVideoInfo setTitle(final Title title) {
            this.title = Optional.of(title);
            return this;
        }
        public Optional<Integer> getDurationInMs() {
            return this.duration_in_ms;
        }
        /**
         * Takes a primitive int, which is boxed into Optional<Integer>. Getting the value back out
         * yields an Integer.
         */
        public QuestionAnswerVideoInfo setDurationInMs(final int duration_in_ms) {
            this.duration_in_ms = Optional.of(duration_in_ms);
            return this;
        }
        @Required
        public Image getCover() {
            return this.cover;
        }
        @Required
        public QuestionAnswerVideoInfo setCover(final Image cover) {
            this.cover = cover;
            return this;
        }
        @Required
        public String getUrl() {
            return this.url;
        }
        @Required
        public QuestionAnswerVideoInfo setUrl(final String url) {
            this.url = url;
            return this;
        }

        public QuestionAnswerVideoInfo(Image cover, String url) {
            this.pause_icon = (Optional<Image>) Optional.EMPTY;
            this.title = (Optional<Title>) Optional.EMPTY;
            this.duration_in_ms = (Optional<Integer>) Optional.EMPTY;
            this.cover = cover;
            this.url = url;
        }
    }

    /**
     * Top-level payload registered as name "QuestionAnswer" in namespace "Template". The name
     * string is separate from the class name, so renaming the class leaves it unchanged.
     */
    @NamespaceName(name = "QuestionAnswer", namespace="Template")
    public static class QuestionAnswer implements InstructionPayload {
        private Optional<Image> image;
        private Optional<QuestionAnswerVideoInfo> video_info;
        private Optional<String> tips;
        private Optional<Image> skill_icon;
        @Required
        private Title title;
        @Required
        private String text;
        /**
         * This class does not check media_type against image or video_info. Any combination the
         * setters are given is kept.
         */
        @Required
        private QuestionAnswerMediaType media_type;

        /**
         * title, text and media_type stay null until set. The four optional members start empty.
         */
        public QuestionAnswer() {
            this.image = (Optional<Image>) Optional.EMPTY;
            this.video_info = (Optional<QuestionAnswerVideoInfo>) Optional.EMPTY;
            this.tips = (Optional<String>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
        }
        public Optional<Image> getImage() {
            return this.image;
        }
        public QuestionAnswer setImage(final Image image) {
            this.image = Optional.of(image);
            return this;
        }
        public Optional<QuestionAnswerVideoInfo> getVideoInfo() {
            return this.video_info;
        }
        public QuestionAnswer setVideoInfo(final QuestionAnswerVideoInfo video_info) {
            this.video_info = Optional.of(video_info);
            return this;
        }
        public Optional<String> getTips() {
            return this.tips;
        }
        public QuestionAnswer setTips(final String tips) {
            this.tips = Optional.of(tips);
            return this;
        }
        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }
        public QuestionAnswer setSkillIcon(final Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
        @Required
        public Title getTitle() {
            return this.title;
        }
        @Required
        public QuestionAnswer setTitle(final Title title) {
            this.title = title;
            return this;
        }
        @Required
        public String getText() {
            return this.text;
        }
        @Required
        public QuestionAnswer setText(final String text) {
            this.text = text;
            return this;
        }
        @Required
        public QuestionAnswerMediaType getMediaType() {
            return this.media_type;
        }
        @Required
        public QuestionAnswer setMediaType(final QuestionAnswerMediaType media_type) {
            this.media_type = media_type;
            return this;
        }

        /**
         * Fills the three required members. image, video_info, tips and skill_icon start empty.
         */
        public QuestionAnswer(Title title, String text, QuestionAnswerMediaType media_type) {
            this.image = (Optional<Image>) Optional.EMPTY;
            this.video_info = (Optional<QuestionAnswerVideoInfo>) Optional.EMPTY;
            this.tips = (Optional<String>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
            this.title = title;
            this.text = text;
            this.media_type = media_type;
        }
    }

    /**
     * Top-level payload "Query", with a single required member. The no-arg constructor leaves text
     * null.
     */
    @NamespaceName(name = "Query", namespace="Template")
    public static class Query implements InstructionPayload {
        @Required
        private String text;

        public Query() {
        }
        @Required
        public String getText() {
            return this.text;
        }
        @Required
        public Query setText(final String text) {
            this.text = text;
            return this;
        }

        /**
         * Sets the one required member. There are no optional members to initialise.
         */
        public Query(String text) {
            this.text = text;
        }
    }

    /**
     * Top-level payload "Qabot". Only type and title are required, and its nine other members
     * start empty.
     */
    @NamespaceName(name = "Qabot", namespace = "Template")
    public static class Qabot implements InstructionPayload {
        private Optional<VideoSnapshot> videoSnapshot;
        private Optional<ClickAlbum> images;
        private Optional<Launcher> launcher;
        private Optional<QabotParagraphs> paragraphs;
        private Optional<List<AbstractItem>> abstracts;
        private Optional<String> text;
        private Optional<Image> skill_icon;
        private Optional<DisplayCommon> display;
        private Optional<QabotImageType> image_type;
        @Required
        private QabotType type;
        @Required
        private Title title;

        /**
         * type and title stay null until set.
         */
        public Qabot() {
            this.videoSnapshot = (Optional<VideoSnapshot>) Optional.EMPTY;
            this.images = (Optional<ClickAlbum>) Optional.EMPTY;
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.paragraphs = (Optional<QabotParagraphs>) Optional.EMPTY;
            this.abstracts = (Optional<List<AbstractItem>>) Optional.EMPTY;
            this.text = (Optional<String>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
            this.display = (Optional<DisplayCommon>) Optional.EMPTY;
            this.image_type = (Optional<QabotImageType>) Optional.EMPTY;
        }
        public Optional<VideoSnapshot> getVideoSnapshot() {
            return this.videoSnapshot;
        }
        public Qabot setVideoSnapshot(final VideoSnapshot videoSnapshot) {
            this.videoSnapshot = Optional.of(videoSnapshot);
            return this;
        }
        public Optional<ClickAlbum> getImages() {
            return this.images;
        }
        public Qabot setImages(final ClickAlbum images) {
            this.images = Optional.of(images);
            return this;
        }
        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }
        public Qabot setLauncher(final Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
        public Optional<QabotParagraphs> getParagraphs() {
            return this.paragraphs;
        }
        public Qabot setParagraphs(final QabotParagraphs paragraphs) {
            this.paragraphs = Optional.of(paragraphs);
            return this;
        }
        public Optional<List<AbstractItem>> getAbstracts() {
            return this.abstracts;
        }
        /**
         * Wraps the caller's list itself. Changes made to that list afterwards show up through
         * getAbstracts.
         */
        public Qabot setAbstracts(final List<AbstractItem> abstracts) {
            this.abstracts = Optional.of(abstracts);
            return this;
        }
        public Optional<String> getText() {
            return this.text;
        }
        public Qabot setText(final String text) {
            this.text = Optional.of(text);
            return this;
        }
        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }
        public Qabot setSkillIcon(final Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }
        public Qabot setDisplay(final DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }
        public Optional<QabotImageType> getImageType() {
            return this.image_type;
        }
        public Qabot setImageType(final QabotImageType image_type) {
            this.image_type = Optional.of(image_type);
            return this;
        }
        @Required
        public QabotType getType() {
            return this.type;
        }
        @Required
        public Qabot setType(final QabotType type) {
            this.type = type;
            return this;
        }
        @Required
        public Title getTitle() {
            return this.title;
        }
        @Required
        public Qabot setTitle(final Title title) {
            this.title = title;
            return this;
        }

        /**
         * Takes exactly the two required members. All nine optional members start empty, as they
         * do in the no-arg constructor.
         */
        public Qabot(QabotType type, Title title) {
            this.videoSnapshot = (Optional<VideoSnapshot>) Optional.EMPTY;
            this.images = (Optional<ClickAlbum>) Optional.EMPTY;
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.paragraphs = (Optional<QabotParagraphs>) Optional.EMPTY;
            this.abstracts = (Optional<List<AbstractItem>>) Optional.EMPTY;
            this.text = (Optional<String>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
            this.display = (Optional<DisplayCommon>) Optional.EMPTY;
            this.image_type = (Optional<QabotImageType>) Optional.EMPTY;
            this.type = type;
            this.title = title;
        }
    }

    /**
     * The ids are fixed by hand and do not match the ordinals. UNKNOWN has ordinal 0 but id -1,
     * and VIDEO has ordinal 3 but id 2. Code that turns these constants into numbers must use
     * getId, not ordinal().
     */
    public enum QuestionAnswerMediaType {
        /**
         * When Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is on, an
         * unrecognised name is read as this constant instead of failing the read.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        STATIC_PIC(0),
        DYNAMIC_PIC(1),
        VIDEO(2),
        /**
         * The semicolon ends the constant list. The fields and constructor must follow it.
         */
        ;

        private int id;

        /**
         * Stores the id given beside each constant. It is set only here and not changed
         * afterwards.
         */
        QuestionAnswerMediaType(int index) {
            this.id = index;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The ids equal the ordinals here, WIKI 0 and PARAGRAPH 1, but they are set explicitly.
     * Inserting a constant earlier in the list would shift the ordinals while the ids stay as
     * written.
     */
    public enum QabotType {
        /**
         * WIKI is both a real type and the Jackson fallback. When the default-value feature is on,
         * an unknown name reads as WIKI, and nothing marks that it was unknown.
         */
        @JsonEnumDefaultValue
        WIKI(0),
        PARAGRAPH(1),
        ;

        private int id;

        /**
         * Each constant's id is written beside it and is stored only here.
         */
        QabotType(int index) {
            this.id = index;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * text is a required list of strings, and url is optional.
     */
    public static class Pronunciation {
        private Optional<String> url;
        @Required
        private List<String> text;

        public Pronunciation() {
            this.url = (Optional<String>) Optional.EMPTY;
        }
        public Optional<String> getUrl() {
            return this.url;
        }
        public Pronunciation setUrl(final String url) {
            this.url = Optional.of(url);
            return this;
        }
        @Required
        public List<String> getText() {
            return this.text;
        }
        /**
         * Stores the caller's list reference without copying it.
         */
        @Required
        public Pronunciation setText(final List<String> text) {
            this.text = text;
            return this;
        }

        public Pronunciation(List<String> text) {
            this.url = (Optional<String>) Optional.EMPTY;
            this.text = text;
        }
    }

    /**
     * draw is optional, while home_win and away_win are required primitives. Both read 0.0 after
     * the no-arg constructor until set. The three values are stored as given, and nothing here
     * relates them to each other.
     */
    public static class PredictRate {
        private Optional<Double> draw;
        @Required
        private double home_win;
        @Required
        private double away_win;

        public PredictRate() {
            this.draw = (Optional<Double>) Optional.EMPTY;
        }
        public Optional<Double> getDraw() {
            return this.draw;
        }
        /**
         * Takes a primitive double, which is boxed into Optional<Double>.
         */
        public PredictRate setDraw(final double draw) {
            this.draw = Optional.of(draw);
            return this;
        }
        @Required
        public double getHomeWin() {
            return this.home_win;
        }
        @Required
        public PredictRate setHomeWin(final double home_win) {
            this.home_win = home_win;
            return this;
        }
        @Required
        public double getAwayWin() {
            return this.away_win;
        }
        @Required
        public PredictRate setAwayWin(final double away_win) {
            this.away_win = away_win;
            return this;
        }

        public PredictRate(double home_win, double away_win) {
            this.draw = (Optional<Double>) Optional.EMPTY;
            this.home_win = home_win;
            this.away_win = away_win;
        }
    }

    /**
     * name is required. introduction, photo and launcher are optional.
     */
    public static class Player {
        private Optional<String> introduction;
        private Optional<Image> photo;
        private Optional<Launcher> launcher;
        @Required
        private String name;

        public Player() {
            this.introduction = (Optional<String>) Optional.EMPTY;
            this.photo = (Optional<Image>) Optional.EMPTY;
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
        }
        public Optional<String> getIntroduction() {
            return this.introduction;
        }
        public Player setIntroduction(final String introduction) {
            this.introduction = Optional.of(introduction);
            return this;
        }
        public Optional<Image> getPhoto() {
            return this.photo;
        }
        public Player setPhoto(final Image photo) {
            this.photo = Optional.of(photo);
            return this;
        }
        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }
        public Player setLauncher(final Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
        @Required
        public String getName() {
            return this.name;
        }
        @Required
        public Player setName(final String name) {
            this.name = name;
            return this;
        }

        public Player(String name) {
            this.introduction = (Optional<String>) Optional.EMPTY;
            this.photo = (Optional<Image>) Optional.EMPTY;
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.name = name;
        }
    }

    /**
     * Top-level payload "PlayerRecord". Unlike QuestionAnswer, Qabot and QabotLists, this class
     * makes skill_icon required rather than optional.
     */
    @NamespaceName(name = "PlayerRecord", namespace = "Template")
    public static class PlayerRecord implements InstructionPayload {
        private Optional<MatchSchedule> recent_match;
        private Optional<CustomBackground> background;
        private Optional<DisplayCommon> display;
        @Required
        private Player player;
        @Required
        private List<Common.PropItem> data;
        /**
         * Required here. The no-arg constructor leaves it null until setSkillIcon runs.
         */
        @Required
        private Image skill_icon;

        /**
         * player, data and skill_icon stay null until set. The three optional members start empty.
         */
        public PlayerRecord() {
            this.recent_match = (Optional<MatchSchedule>) Optional.EMPTY;
            this.background = (Optional<CustomBackground>) Optional.EMPTY;
            this.display = (Optional<DisplayCommon>) Optional.EMPTY;
        }
        public Optional<MatchSchedule> getRecentMatch() {
            return this.recent_match;
        }
        public PlayerRecord setRecentMatch(final MatchSchedule recent_match) {
            this.recent_match = Optional.of(recent_match);
            return this;
        }
        public Optional<CustomBackground> getBackground() {
            return this.background;
        }
        public PlayerRecord setBackground(final CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }
        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }
        public PlayerRecord setDisplay(final DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }
        @Required
        public Player getPlayer() {
            return this.player;
        }
        @Required
        public PlayerRecord setPlayer(final Player player) {
            this.player = player;
            return this;
        }
        @Required
        public List<Common.PropItem> getData() {
            return this.data;
        }
        /**
         * Keeps the caller's list reference. Changes to it after this call are visible through
         * getData.
         */
        @Required
        public PlayerRecord setData(final List<Common.PropItem> data) {
            this.data = data;
            return this;
        }
        @Required
        public Image getSkillIcon() {
            return this.skill_icon;
        }
        @Required
        public PlayerRecord setSkillIcon(final Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public PlayerRecord(Player player, List<Common.PropItem> data, Image skill_icon) {
            this.recent_match = (Optional<MatchSchedule>) Optional.EMPTY;
            this.background = (Optional<CustomBackground>) Optional.EMPTY;
            this.display = (Optional<DisplayCommon>) Optional.EMPTY;
            this.player = player;
            this.data = data;
            this.skill_icon = skill_icon;
        }
    }

    /**
     * type and paragraphs are required. head and tail are optional strings.
     */
    public static class QabotParagraphs {
        private Optional<String> head;
        private Optional<String> tail;
        @Required
        private QabotParagraphType type;
        @Required
        private List<QabotParagraph> paragraphs;

        public QabotParagraphs() {
            this.head = (Optional<String>) Optional.EMPTY;
            this.tail = (Optional<String>) Optional.EMPTY;
        }
        public Optional<String> getHead() {
            return this.head;
        }
        public QabotParagraphs setHead(final String head) {
            this.head = Optional.of(head);
            return this;
        }
        public Optional<String> getTail() {
            return this.tail;
        }
        public QabotParagraphs setTail(final String tail) {
            this.tail = Optional.of(tail);
            return this;
        }
        @Required
        public QabotParagraphType getType() {
            return this.type;
        }
        @Required
        public QabotParagraphs setType(final QabotParagraphType type) {
            this.type = type;
            return this;
        }
        @Required
        public List<QabotParagraph> getParagraphs() {
            return this.paragraphs;
        }
        /**
         * Stores the caller's list reference without copying it.
         */
        @Required
        public QabotParagraphs setParagraphs(final List<QabotParagraph> paragraphs) {
            this.paragraphs = paragraphs;
            return this;
        }

        public QabotParagraphs(QabotParagraphType type, List<QabotParagraph> paragraphs) {
            this.head = (Optional<String>) Optional.EMPTY;
            this.tail = (Optional<String>) Optional.EMPTY;
            this.type = type;
            this.paragraphs = paragraphs;
        }
    }

    /**
     * title and content are required, and image is optional.
     */
    public static class QabotParagraph {
        private Optional<Image> image;
        @Required
        private Title title;
        @Required
        private List<String> content;

        public QabotParagraph() {
            this.image = (Optional<Image>) Optional.EMPTY;
        }
        public Optional<Image> getImage() {
            return this.image;
        }
        public QabotParagraph setImage(final Image image) {
            this.image = Optional.of(image);
            return this;
        }
        @Required
        public Title getTitle() {
            return this.title;
        }
        @Required
        public QabotParagraph setTitle(final Title title) {
            this.title = title;
            return this;
        }
        @Required
        public List<String> getContent() {
            return this.content;
        }
        /**
         * Stores the caller's list reference without copying it.
         */
        @Required
        public QabotParagraph setContent(final List<String> content) {
            this.content = content;
            return this;
        }

        public QabotParagraph(Title title, List<String> content) {
            this.image = (Optional<Image>) Optional.EMPTY;
            this.title = title;
            this.content = content;
        }
    }

    public enum QabotParagraphType {
        /**
         * PARAGRAPH is the Jackson fallback for unknown names. It is also a real value, so a read
         * fallback cannot be told apart from an explicit PARAGRAPH.
         */
        @JsonEnumDefaultValue
        PARAGRAPH(0),
        PARAGRAPH_TURN(1),
        ;

        private int id;

        /**
         * Each constant's id is written beside it and is stored only here.
         */
        QabotParagraphType(int index) {
            this.id = index;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Top-level payload "QabotLists". title and items are required. launcher, skill_icon, display
     * and max_row_num are optional.
     */
    @NamespaceName(name = "QabotLists", namespace = "Template")
    public static class QabotLists implements InstructionPayload {
        private Optional<Launcher> launcher;
        private Optional<Image> skill_icon;
        private Optional<DisplayCommon> display;
        private Optional<Integer> max_row_num;
        @Required
        private Title title;
        @Required
        private List<ListsItem> items;

        /**
         * title and items stay null until set. The four optional members start empty.
         */
        public QabotLists() {
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
            this.display = (Optional<DisplayCommon>) Optional.EMPTY;
            this.max_row_num = (Optional<Integer>) Optional.EMPTY;
        }
        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }
        public QabotLists setLauncher(final Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }
        public QabotLists setSkillIcon(final Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }
        public QabotLists setDisplay(final DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }
        public Optional<Integer> getMaxRowNum() {
            return this.max_row_num;
        }
        /**
         * Takes a primitive int, which is boxed into Optional<Integer>. While the member is empty,
         * this object sets no row limit.
         */
        public QabotLists setMaxRowNum(final int max_row_num) {
            this.max_row_num = Optional.of(max_row_num);
            return this;
        }
        @Required
        public Title getTitle() {
            return this.title;
        }
        @Required
        public QabotLists setTitle(final Title title) {
            this.title = title;
            return this;
        }
        @Required
        public List<ListsItem> getItems() {
            return this.items;
        }
        /**
         * The parameter is named lists but fills the items member. getItems returns the same list
         * reference.
         */
        @Required
        public QabotLists setItems(final List<ListsItem> lists) {
            this.items = lists;
            return this;
        }

        public QabotLists(Title title, List<ListsItem> items) {
            this.launcher = (Optional<Launcher>) Optional.EMPTY;
            this.skill_icon = (Optional<Image>) Optional.EMPTY;
            this.display = (Optional<DisplayCommon>) Optional.EMPTY;
            this.max_row_num = (Optional<Integer>) Optional.EMPTY;
            this.title = title;
            this.items = items;
        }
    }

    /**
     * Only album_id is required. title, summary, cover and texts start empty.
     */
    public static class PlayTTSItem {
        private Optional<Title> title;
        private Optional<String> summary;
        private Optional<Image> cover;
        private Optional<List<TTSTextItem>> texts;
        @Required
        private String album_id;

        public PlayTTSItem() {
            this.title = (Optional<Title>) Optional.EMPTY;
            this.summary = (Optional<String>) Optional.EMPTY;
            this.cover = (Optional<Image>) Optional.EMPTY;
            this.texts = (Optional<List<TTSTextItem>>) Optional.EMPTY;
        }
        public Optional<Title> getTitle() {
            return this.title;
        }
        public PlayTTSItem setTitle(final Title title) {
            this.title = Optional.of(title);
            return this;
        }
        public Optional<String> getSummary() {
            return this.summary;
        }
        public PlayTTSItem setSummary(final String summary) {
            this.summary = Optional.of(summary);
            return this;
        }
        public Optional<Image> getCover() {
            return this.cover;
        }
        public PlayTTSItem setCover(final Image cover) {
            this.cover = Optional.of(cover);
            return this;
        }
        public Optional<List<TTSTextItem>> getTexts() {
            return this.texts;
        }
        /**
         * Wraps the caller's list itself. Later changes to it show up through getTexts.
         */
        public PlayTTSItem setTexts(final List<TTSTextItem> texts) {
            this.texts = Optional.of(texts);
            return this;
        }
        @Required
        public String getAlbumId() {
            return this.album_id;
        }
        @Required
        public PlayTTSItem setAlbumId(final String album_id) {
            this.album_id = album_id;
            return this;
        }

        public PlayTTSItem(String album_id) {
            this.title = (Optional<Title>) Optional.EMPTY;
            this.summary = (Optional<String>) Optional.EMPTY;
            this.cover = (Optional<Image>) Optional.EMPTY;
            this.texts = (Optional<List<TTSTextItem>>) Optional.EMPTY;
            this.album_id = album_id;
        }
    }

}
