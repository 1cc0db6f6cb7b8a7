package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;
import json.JsonObjectNode;

/**
 * 模板扩展指令集合.
 */
public class Template {

    /**
     * Each constant carries an explicit id that is not its ordinal. UNKNOWN has ordinal 0 but id
     * -1, and JOKE has ordinal 1 but id 0, so code needing the numeric value must call getId, not
     * ordinal().
     */
    public enum PlayInfoType {
        /**
         * 未知
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        /**
         * 笑话
         */
        JOKE(0),
        /**
         * 诗
         */
        POEM(1),
        /**
         * 音乐
         */
        MUSIC(2),
        /**
         * 广播节目
         */
        STATION(3),
        /**
         * 新闻列表
         */
        VOICE_NEWS(4),
        /**
         * 声音列表
         */
        SOUND(5),
        /**
         * 翻译
         */
        TRANSLATION(6),
        /**
         * A constant added here must pass an id, since the only constructor takes one.
         */
        ;

        /**
         * Jackson does not use this id when writing the enum. With no JsonValue annotation in the
         * enum, the constant name (for example "MUSIC") is what gets written.
         */
        private int id;

        PlayInfoType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Ids are offset from ordinals as in PlayInfoType: UNKNOWN is ordinal 0 with id -1. Jackson
     * falls back to UNKNOWN for an unrecognized name only when the mapper enables
     * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE; otherwise reading fails.
     */
    public enum PlayInfoItemDisplayType {
        /**
         * 未知
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        /**
         * 横方形
         */
        HORIZONTAL(0),
        /**
         * 竖版
         */
        VERTICAL(1),
        /**
         * 竖版(瘦)
         */
        VERTICAL_LESS(2),
        /**
         * 详情中心对齐类型
         */
        DETAIL_TITLE_CENTER(3),
        ;

        private int id;

        PlayInfoItemDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * All five fields are required. The no-arg constructor leaves app, audio_items, provider and
     * skill_icon null and auto_play_len 0, so each must be set before the entity is used.
     */
    public static class MusicEntity {
        @Required
        private AppEntity app;
        @Required
        private List<AudioInfo> audio_items;
        /**
         * This is a primitive int, so an unset length reads as 0, not as absent.
         */
        @Required
        private int auto_play_len;
        @Required
        private AudioProvider provider;
        @Required
        private Image skill_icon;

        public MusicEntity() {
        }

        /**
         * The parameter order (provider, auto_play_len, audio_items, app, skill_icon) differs from
         * the field order. Every parameter has a distinct type, so a swapped argument is a compile
         * error rather than a silent mixup.
         */
        public MusicEntity(AudioProvider provider, int auto_play_len, List<AudioInfo> audio_items, AppEntity app,
                           Image skill_icon) {
            this.provider = provider;
            this.auto_play_len = auto_play_len;
            // The list is stored as passed, not copied. Later changes the caller makes to it show
            // through this entity.
            this.audio_items = audio_items;
            this.app = app;
            this.skill_icon = skill_icon;
        }

        @Required
        public AppEntity getApp() {
            return app;
        }

        @Required
        public List<AudioInfo> getAudioItems() {
            return audio_items;
        }

        @Required
        public int getAutoPlayLen() {
            return auto_play_len;
        }

        @Required
        public AudioProvider getProvider() {
            return provider;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public MusicEntity setApp(AppEntity app) {
            this.app = app;
            return this;
        }

        @Required
        public MusicEntity setAudioItems(List<AudioInfo> audio_items) {
            this.audio_items = audio_items;
            return this;
        }

        @Required
        public MusicEntity setAutoPlayLen(int auto_play_len) {
            this.auto_play_len = auto_play_len;
            return this;
        }

        @Required
        public MusicEntity setProvider(AudioProvider provider) {
            this.provider = provider;
            return this;
        }

        @Required
        public MusicEntity setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
    }

    /**
     * The launcher starts as Optional.EMPTY, so getLauncher does not return null on a fresh Title.
     * Both title strings are required and start null under the no-arg constructor.
     */
    public static class Title {
        private Optional<Launcher> launcher = Optional.EMPTY;
        /**
         * 主标题
         */
        @Required
        private String main_title;
        /**
         * 副标题
         */
        @Required
        private String sub_title;

        public Title() {
        }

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

        /**
         * The launcher is wrapped with Optional.of. No setter here sets it back to EMPTY.
         */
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
     * The description and sources are required, while the click behavior is optional and typed
     * ImageLauncher, not Launcher.
     */
    public static class Image {
        /**
         * 图像描述.
         */
        @Required
        private String description;
        /**
         * 点击行为
         */
        private Optional<ImageLauncher> launcher = Optional.EMPTY;
        @Required
        private List<ImageSource> sources;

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
            // The list is stored by reference, not copied.
            this.sources = sources;
            return this;
        }
    }

    /**
     * Every field is optional and only the implicit no-arg constructor exists, so an empty
     * DisplayControl is a valid value.
     */
    public static class DisplayControl {
        private Optional<DisplayControlType> type = Optional.EMPTY;
        /**
         * 展示时长
         */
        private Optional<Integer> duration = Optional.EMPTY;

        public Optional<Integer> getDuration() {
            return duration;
        }

        public Optional<DisplayControlType> getType() {
            return type;
        }

        /**
         * The setter takes a primitive int, so a null duration cannot be passed in. The getter
         * still returns Optional<Integer>.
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
     * dark_mode is a primitive boolean, so an unset value reads as false.
     */
    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = Optional.EMPTY;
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
     * The required id and the optional meta_id are separate fields. meta_id stays EMPTY unless
     * setMetaId is called.
     */
    public static class Cineaste {
        @Required
        private Image avatar;
        @Required
        private String id;
        private Optional<String> meta_id = Optional.EMPTY;
        @Required
        private String name;

        public Cineaste() {
        }

        /**
         * The parameter order (name, id, avatar) differs from the field order. Name and id are
         * both String, so swapping them compiles and quietly mislabels the person.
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
     * Here the launcher is required, whereas on Title it is optional.
     */
    public static class MoreLink {
        @Required
        private Launcher launcher;
        @Required
        private Title title;

        public MoreLink() {
        }

        public MoreLink(Title title, Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }

        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public MoreLink setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public MoreLink setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * The annotation gives this payload the name PlayInfo in the Template namespace. Only items is
     * required, and every other field starts as Optional.EMPTY, so its getters return EMPTY until
     * the matching setter runs.
     */
    @NamespaceName(name = "PlayInfo", namespace = "Template")
    public static class PlayInfo implements InstructionPayload {
        private Optional<CustomBackground> background = Optional.EMPTY;
        private Optional<String> cp = Optional.EMPTY;
        private Optional<DisplayCommon> display = Optional.EMPTY;
        private Optional<DisplayControl> display_control = Optional.EMPTY;
        /**
         * The PlayInfoItemDisplayType enum is applied here to the whole payload, not to a single
         * item.
         */
        private Optional<PlayInfoItemDisplayType> display_type = Optional.EMPTY;
        private Optional<Launcher> launcher = Optional.EMPTY;
        @Required
        private List<PlayInfoItem> items;

        private Optional<AudioPlayer.PlayBehavior> play_behavior = Optional.EMPTY;
        private Optional<Image> skill_icon = Optional.EMPTY;
        /**
         * An EMPTY type means no type was set. UNKNOWN is a set value, or a name that was not
         * recognized on read, so the two cases are not the same.
         */
        private Optional<PlayInfoType> type = Optional.EMPTY;

        public PlayInfo() {
        }

        public PlayInfo(List<PlayInfoItem> items) {
            this.items = items;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<String> getCp() {
            return cp;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<DisplayControl> getDisplayControl() {
            return display_control;
        }

        public Optional<PlayInfoItemDisplayType> getDisplayType() {
            return display_type;
        }

        @Required
        public List<PlayInfoItem> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<AudioPlayer.PlayBehavior> getPlayBehavior() {
            return play_behavior;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<PlayInfoType> getType() {
            return type;
        }

        /**
         * Each optional setter wraps its argument with Optional.of. No setter in this class sets a
         * field back to EMPTY.
         */
        public PlayInfo setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public PlayInfo setCp(String cp) {
            this.cp = Optional.of(cp);
            return this;
        }

        public PlayInfo setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public PlayInfo setDisplayControl(DisplayControl display_control) {
            this.display_control = Optional.of(display_control);
            return this;
        }

        public PlayInfo setDisplayType(PlayInfoItemDisplayType display_type) {
            this.display_type = Optional.of(display_type);
            return this;
        }

        @Required
        public PlayInfo setItems(List<PlayInfoItem> items) {
            this.items = items;
            return this;
        }

        public PlayInfo setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public PlayInfo setPlayBehavior(AudioPlayer.PlayBehavior play_behavior) {
            this.play_behavior = Optional.of(play_behavior);
            return this;
        }

        public PlayInfo setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        public PlayInfo setType(PlayInfoType type) {
            this.type = Optional.of(type);
            return this;
        }
    }


    /**
     * Only audio_id, controls and title are required, matching the three-argument constructor. All
     * other fields start as Optional.EMPTY.
     */
    public static class PlayInfoItem {
        /**
         * 多媒体封面
         */
        private Optional<Image> cover = Optional.EMPTY;
        /**
         * 多媒体独立描述文本
         */
        private Optional<String> text = Optional.EMPTY;
        /**
         * 多媒体标题
         */
        @Required
        private Title title;
        /**
         * 多媒体控制项
         */
        @Required
        private List<String> controls;
        /**
         * 关联的内容提供商
         */
        private Optional<PlayInfoItemProvider> provider = Optional.EMPTY;
        /**
         * 多媒体长度
         */
        private Optional<Integer> duration_in_ms = Optional.EMPTY;
        private Optional<Boolean> is_vip = Optional.EMPTY;
        /**
         * 歌词
         */
        private Optional<String> lyric_uri = Optional.EMPTY;
        /**
         * MV id
         */
        @Deprecated
        private Optional<String> mv_id = Optional.EMPTY;
        /**
         * MV流信息
         */
        private Optional<AudioPlayer.Stream> mv_stream = Optional.EMPTY;
        /**
         * 是否支付
         */
        private Optional<Boolean> payment = Optional.EMPTY;

        /**
         * 音频播放id
         */
        @Required
        private String audio_id;

        private Optional<Common.AudioType> audio_type = Optional.EMPTY;

        /**
         * 音乐内容的点击行为
         */
        private Optional<Launcher> launcher = Optional.EMPTY;

        public PlayInfoItem() {
        }

        /**
         * The argument order is audio_id, controls, title. The no-arg constructor leaves all three
         * null.
         */
        public PlayInfoItem(String audio_id, List<String> controls, Title title) {
            this.audio_id = audio_id;
            this.controls = controls;
            this.title = title;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }

        public Optional<Common.AudioType> getAudioType() {
            return audio_type;
        }

        @Required
        public List<String> getControls() {
            return controls;
        }

        public Optional<Image> getCover() {
            return cover;
        }

        public Optional<Integer> getDurationInMs() {
            return duration_in_ms;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getLyricUri() {
            return lyric_uri;
        }

        /**
         * The getter and setter are deprecated along with the field, and are still kept as part of
         * the payload.
         */
        @Deprecated
        public Optional<String> getMvId() {
            return mv_id;
        }

        public Optional<AudioPlayer.Stream> getMvStream() {
            return mv_stream;
        }

        public Optional<PlayInfoItemProvider> getProvider() {
            return provider;
        }

        public Optional<String> getText() {
            return text;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public Optional<Boolean> isPayment() {
            return payment;
        }

        public Optional<Boolean> isVip() {
            return is_vip;
        }

        @Required
        public PlayInfoItem setAudioId(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }

        public PlayInfoItem setAudioType(Common.AudioType audio_type) {
            this.audio_type = Optional.of(audio_type);
            return this;
        }

        @Required
        public PlayInfoItem setControls(List<String> controls) {
            this.controls = controls;
            return this;
        }

        public PlayInfoItem setCover(Image cover) {
            this.cover = Optional.of(cover);
            return this;
        }

        /**
         * The value is in milliseconds, held in an int. A 3 min 30 s track is 210000. The int
         * limit of 2147483647 ms is about 24.8 days.
         */
        public PlayInfoItem setDurationInMs(int duration_in_ms) {
            this.duration_in_ms = Optional.of(duration_in_ms);
            return this;
        }

        public PlayInfoItem setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public PlayInfoItem setLyricUri(String lyric_uri) {
            this.lyric_uri = Optional.of(lyric_uri);
            return this;
        }

        @Deprecated
        public PlayInfoItem setMvId(String mv_id) {
            this.mv_id = Optional.of(mv_id);
            return this;
        }

        public PlayInfoItem setMvStream(AudioPlayer.Stream mv_stream) {
            this.mv_stream = Optional.of(mv_stream);
            return this;
        }

        public PlayInfoItem setPayment(boolean payment) {
            this.payment = Optional.of(payment);
            return this;
        }

        /**
         * This setter is named setIsVip while its getter is isVip. setPayment pairs with
         * isPayment. Both getters return Optional<Boolean>, so check presence before reading the
         * flag.
         */
        public PlayInfoItem setIsVip(boolean is_vip) {
            this.is_vip = Optional.of(is_vip);
            return this;
        }

        public PlayInfoItem setProvider(PlayInfoItemProvider provider) {
            this.provider = Optional.of(provider);
            return this;
        }

        public PlayInfoItem setText(String text) {
            this.text = Optional.of(text);
            return this;
        }

        @Required
        public PlayInfoItem setTitle(Title title) {
            this.title = title;
            return this;
        }

    }

    public static class PlayInfoItemProvider {
        /**
         * 提供商logo
         */
        private Optional<Image> logo = Optional.EMPTY;
        /**
         * 提供商名称
         */
        @Required
        private String name;

        public PlayInfoItemProvider() {
        }

        public PlayInfoItemProvider(String name) {
            this.name = name;
        }

        public Optional<Image> getLogo() {
            return logo;
        }

        @Required
        public String getName() {
            return name;
        }

        public PlayInfoItemProvider setLogo(Image logo) {
            this.logo = Optional.of(logo);
            return this;
        }

        @Required
        public PlayInfoItemProvider setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * All three error details are required and share the ErrorDetail type.
     */
    public static class OnError {
        @Required
        private ErrorDetail not_installed;
        @Required
        private ErrorDetail unknown;
        @Required
        private ErrorDetail version_too_low;

        public OnError() {
        }

        /**
         * The parameter order (version_too_low, not_installed, unknown) differs from the field
         * order. All three parameters are ErrorDetail, so swapped arguments still compile and
         * attach a detail to the wrong case.
         */
        public OnError(ErrorDetail version_too_low, ErrorDetail not_installed, ErrorDetail unknown) {
            this.version_too_low = version_too_low;
            this.not_installed = not_installed;
            this.unknown = unknown;
        }

        @Required
        public ErrorDetail getNotInstalled() {
            return not_installed;
        }

        @Required
        public ErrorDetail getUnknown() {
            return unknown;
        }

        @Required
        public ErrorDetail getVersionTooLow() {
            return version_too_low;
        }

        @Required
        public OnError setNotInstalled(ErrorDetail not_installed) {
            this.not_installed = not_installed;
            return this;
        }

        @Required
        public OnError setUnknown(ErrorDetail unknown) {
            this.unknown = unknown;
            return this;
        }

        @Required
        public OnError setVersionTooLow(ErrorDetail version_too_low) {
            this.version_too_low = version_too_low;
            return this;
        }
    }

    /**
     * The annotation names this payload PlayTTS in the Template namespace. Unlike in PlayInfo,
     * skill_icon is required here.
     */
    @NamespaceName(name = "PlayTTS", namespace = "Template")
    public static class PlayTTS implements InstructionPayload {
        private Optional<CustomBackground> background = Optional.EMPTY;
        private Optional<DisplayCommon> display = Optional.EMPTY;
        @Required
        private List<PlayTTSItem> items;
        @Required
        private Image skill_icon;

        public PlayTTS() {
        }

        /**
         * The items list is held by reference, not copied.
         */
        public PlayTTS(List<PlayTTSItem> items, Image skill_icon) {
            this.items = items;
            this.skill_icon = skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<PlayTTSItem> getItems() {
            return items;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public PlayTTS setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public PlayTTS setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public PlayTTS setItems(List<PlayTTSItem> items) {
            this.items = items;
            return this;
        }

        @Required
        public PlayTTS setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
    }

    /**
     * The result is a free-form JsonObjectNode. This class defines no schema for it and checks
     * none of its keys.
     */
    @NamespaceName(name = "OralExamination", namespace = "Template")
    public static class OralExamination implements InstructionPayload {
        @Required
        private JsonObjectNode result;

        public OralExamination() {
        }

        public OralExamination(JsonObjectNode result) {
            this.result = result;
        }

        @Required
        public JsonObjectNode getResult() {
            return result;
        }

        @Required
        public OralExamination setResult(JsonObjectNode result) {
            this.result = result;
            return this;
        }
    }

    @NamespaceName(name = "PersonDetail", namespace = "Template")
    public static class PersonDetail implements InstructionPayload {
        @Required
        private Cineaste cineaste;

        public PersonDetail() {
        }

        public PersonDetail(Cineaste cineaste) {
            this.cineaste = cineaste;
        }

        @Required
        public Cineaste getCineaste() {
            return cineaste;
        }

        @Required
        public PersonDetail setCineaste(Cineaste cineaste) {
            this.cineaste = cineaste;
            return this;
        }
    }

    /**
     * This hits is an int while PersonSearchList.hits is a long, so copying one into the other
     * here narrows the value.
     */
    @NamespaceName(name = "PersonDisambiguation", namespace = "Template")
    public static class PersonDisambiguation implements InstructionPayload {
        @Required
        private List<CineasteWithTag> candidates;
        @Required
        private int hits;

        public PersonDisambiguation() {
        }

        /**
         * The hits argument comes before candidates. Hits is stored on its own, and nothing here
         * keeps it equal to candidates.size().
         */
        public PersonDisambiguation(int hits, List<CineasteWithTag> candidates) {
            this.hits = hits;
            this.candidates = candidates;
        }

        @Required
        public List<CineasteWithTag> getCandidates() {
            return candidates;
        }

        @Required
        public int getHits() {
            return hits;
        }

        @Required
        public PersonDisambiguation setCandidates(List<CineasteWithTag> candidates) {
            this.candidates = candidates;
            return this;
        }

        @Required
        public PersonDisambiguation setHits(int hits) {
            this.hits = hits;
            return this;
        }
    }

    @NamespaceName(name = "PersonSearchList", namespace = "Template")
    public static class PersonSearchList implements InstructionPayload {
        @Required
        private List<Cineaste> cineastes;
        @Required
        private SearchHitLevel hit_level;
        /**
         * This is a long, unlike the int hits in PersonDisambiguation.
         */
        @Required
        private long hits;

        public PersonSearchList() {
        }

        /**
         * The parameter order (hit_level, hits, cineastes) differs from the field order.
         */
        public PersonSearchList(SearchHitLevel hit_level, long hits, List<Cineaste> cineastes) {
            this.hit_level = hit_level;
            this.hits = hits;
            this.cineastes = cineastes;
        }

        @Required
        public List<Cineaste> getCineastes() {
            return cineastes;
        }

        @Required
        public SearchHitLevel getHitLevel() {
            return hit_level;
        }

        @Required
        public long getHits() {
            return hits;
        }

        @Required
        public PersonSearchList setCineastes(List<Cineaste> cineastes) {
            this.cineastes = cineastes;
            return this;
        }

        @Required
        public PersonSearchList setHitLevel(SearchHitLevel hit_level) {
            this.hit_level = hit_level;
            return this;
        }

        @Required
        public PersonSearchList setHits(long hits) {
            this.hits = hits;
            return this;
        }
    }

    /**
     * The annotation names this payload Music in the Template namespace. Only group is required,
     * and it starts null under the no-arg constructor.
     */
    @NamespaceName(name = "Music", namespace = "Template")
    public static class Music implements InstructionPayload {
        private Optional<CustomBackground> background = Optional.EMPTY;
        private Optional<DisplayCommon> display = Optional.EMPTY;
        /**
         * 音乐分组
         */
        @Required
        private List<MusicEntity> group;
        /**
         * 跳转信息
         */
        private Optional<Launcher> launcher = Optional.EMPTY;
        /**
         * The loop mode is a plain String. No enum here limits which values it may hold.
         */
        private Optional<String> loop_mode = Optional.EMPTY;
        private Optional<QueryType> query_type = Optional.EMPTY;
        private Optional<Common.MultiExecutionSequences> secondaries = Optional.EMPTY;
        /**
         * 多媒体列表标题
         */
        private Optional<Title> title = Optional.EMPTY;

        public Music() {
        }

        /**
         * The group list is stored by reference, not copied.
         */
        public Music(List<MusicEntity> group) {
            this.group = group;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<MusicEntity> getGroup() {
            return group;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getLoopMode() {
            return loop_mode;
        }

        public Optional<QueryType> getQueryType() {
            return query_type;
        }

        public Optional<Common.MultiExecutionSequences> getSecondaries() {
            return secondaries;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        public Music setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Music setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public Music setGroup(List<MusicEntity> group) {
            this.group = group;
            return this;
        }

        public Music setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Music setLoopMode(String loop_mode) {
            this.loop_mode = Optional.of(loop_mode);
            return this;
        }

        public Music setQueryType(QueryType query_type) {
            this.query_type = Optional.of(query_type);
            return this;
        }

        public Music setSecondaries(Common.MultiExecutionSequences secondaries) {
            this.secondaries = Optional.of(secondaries);
            return this;
        }

        public Music setTitle(Title title) {
            this.title = Optional.of(title);
            return this;
        }
    }
}
