package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

/**
 * Holds the Template enums and payload classes. Each enum pairs a constant with a fixed int code,
 * and the payload classes expose chainable setters that return this.
 */
public class Template {

    public enum AttachmentType {
        /**
         * The default marker sits on the first constant. Moving it changes what unrecognized names
         * turn into, so reordering constants is not a neutral change.
         */
        @JsonEnumDefaultValue
        /**
         * 意见反馈
         */
        FEEDBACK(0),

        /**
         * 广告
         */
        ADS(1);

        /**
         * The id is set only by the constructor, so it stays apart from ordinal() and keeps its
         * value when constants are reordered or inserted.
         */
        private int id;

        AttachmentType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Here id and ordinal differ by one because UNKNOWN takes -1 and comes first. For example,
     * CREATE has ordinal 1 and id 0, and MODIFY has ordinal 9 and id 8. Use getId rather than
     * ordinal when a numeric code is needed.
     */
    public enum AlarmOperation {
        /**
         * Any operation name not listed here is read as UNKNOWN, never as one of the real
         * operations.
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

        private int id;

        AlarmOperation(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * The name attribute matches the class name. It ties this payload to the Template namespace,
     * so renaming the class alone leaves the declared name unchanged.
     */
    @NamespaceName(name = "AIMemory", namespace = "Template")
    public static class AIMemory implements InstructionPayload {
        @Required
        private Title title;
        @Required
        private String content;
        /**
         * The optional fields start as the shared EMPTY instance, cast unchecked to the field's
         * type. They become present only through their setters.
         */
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<List<AIMemoryLauncher>> launchers = (Optional<List<AIMemoryLauncher>>) Optional.EMPTY;

        public AIMemory() {
        }

        public AIMemory(Title title, String content) {
            this.title = title;
            this.content = content;
        }

        @Required
        public String getContent() {
            return content;
        }

        public Optional<List<AIMemoryLauncher>> getLaunchers() {
            return launchers;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public AIMemory setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Wraps the argument as present and returns this for chaining. No setter puts launchers
         * back to empty once it has been set.
         */
        public AIMemory setLaunchers(List<AIMemoryLauncher> launchers) {
            this.launchers = Optional.of(launchers);
            return this;
        }

        /**
         * As with setLaunchers, the icon becomes present and cannot be cleared through this class.
         */
        public AIMemory setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        @Required
        public AIMemory setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    public static class AIMemoryLauncher {
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
        @Required
        private String name;

        public AIMemoryLauncher() {
        }

        public AIMemoryLauncher(String name) {
            this.name = name;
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

        public AIMemoryLauncher setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        public AIMemoryLauncher setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public AIMemoryLauncher setName(String name) {
            this.name = name;
            return this;
        }

    }

    public enum BackgroundColorType {
        @JsonEnumDefaultValue
        /**
         * 渐变色
         */
        GRADIENT(0),

        /**
         * 纯色
         */
        PURE(1);

        private int id;

        BackgroundColorType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum CalculatorType {
        @JsonEnumDefaultValue
        /**
         * 算术计算器
         */
        CALCULATE(0),

        /**
         * 汇率计算器
         */
        EXCHANGE_RATE(1),

        /**
         * 单位转换器
         */
        UNIT_CONVERSION(2),

        /**
         * 折扣计算器
         */
        DISCOUNT_CALCULATION(3),

        CAPITAL(4),

        RELATIVE(5),

        GUIDE(6),

        /**
         * 个税计算器
         */
        COMPUTE_TAX(7);

        private int id;

        CalculatorType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ConfirmCategory {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        // confirm close wakeup word
        CLOSE_VOICE_WAKEUP(0),
        // confirm car suggestion
        CAR_SUGGESTION(1);

        private int id;

        ConfirmCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum DirectionDef {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        //垂直方向
        VERTICAL(0),
        //水平方向
        HORIZONTAL(1);

        private int id;

        DirectionDef(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum DisplayControlType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        /**
         * 当TTS播放完后消失
         */
        DISAPPEAR_BY_TTS_FINISHED(0),

        /**
         * 当第一路音频播放完后消失
         */
        DISAPPEAR_BY_FIRST_AUDIO_FINISHED(1);

        private int id;

        DisplayControlType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum DisplayMode {
        @JsonEnumDefaultValue
        /**
         * 缩略图
         */
        SMALL(0),

        /**
         * 大图
         */
        FULL(1);

        private int id;

        DisplayMode(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * Unknown names fall back to UNKNOWN here. H5PageLoadType has the same URL and DATA constants
     * but falls back to URL.
     */
    public enum FrontendPageLoadType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        /**
         * h5链接地址的打开方式加载h5
         */
        URL(0),

        /**
         * 表示通过html格式的数据加载h5
         */
        DATA(1);

        private int id;

        FrontendPageLoadType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum GeneralDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        /**
         * Ids run from -1 to 3 with no gaps. A new display type needs an id no other constant
         * uses, or getId cannot tell the two apart.
         */
        BILLBOARD(0),
        MULTI_IMAGE_1(1),
        MULTI_IMAGE_2(2),
        ARROW_TO_RIGHT(3);
        private int id;

        GeneralDisplayType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * COMPOSITION is the only constant, so with default reading enabled every incoming name ends
     * up as COMPOSITION.
     */
    public enum GeneralUIType {
        @JsonEnumDefaultValue
        COMPOSITION(0);

        private int id;

        GeneralUIType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }


    public enum GradientOrientationType {
        @JsonEnumDefaultValue
        /**
         * 右上角至左下角
         */
        TOPRIGHT_BOTTOMLEFT(0),

        /**
         * 左上角至右下角
         */
        TOPLEFT_BOTTOMRIGHT(1),

        /**
         * 上至下
         */
        TOP_BOTTOM(2),

        /**
         * 左至右
         */
        LEFT_RIGHT(3);

        private int id;

        GradientOrientationType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * There is no UNKNOWN here, so an unrecognized load type is read as URL rather than flagged.
     */
    public enum H5PageLoadType {
        @JsonEnumDefaultValue
        /**
         * h5链接地址的打开方式加载h5
         */
        URL(0),

        /**
         * 表示通过html格式的数据加载h5
         */
        DATA(1);

        private int id;

        H5PageLoadType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum H5PageSource {
        @JsonEnumDefaultValue
        /**
         * 自产页面（默认）
         */
        INNER(0),
        /**
         * 百度百科页面
         */
        BAIDU_BAIKE(1);

        private int id;

        H5PageSource(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * Ids run from -1 to 22. Constants are matched by their exact name, so the mixed-case
     * Anniversary is written and read as that spelling, and renaming it changes the wire value.
     */
    public enum H5ParamType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TRANSLATION(0),
        DICTIONARIES(1),
        TRANSLATION_V2(2),
        // 自定义url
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
         * Leave the spelling as it is. Changing the case changes the name Jackson reads and writes
         * by default.
         */
        Anniversary(17),
        FEIHUALING(18),
        SPORTS(19),
        CONVERSATION_FLOW(20),
        NUCLEICACID(21),
        FOOD(22);


        private int id;

        H5ParamType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum HintType {
        @JsonEnumDefaultValue
        /**
         * 默认样式
         */
        DEFAULT(0),

        AI_MEMORY(1);

        private int id;

        HintType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }


    public enum KnowledgeType {
        @JsonEnumDefaultValue
        /**
         * 世界之最
         */
        WORLDEST(0),
        /**
         * 十万个为什么
         */
        WONDER_WHY(1);

        private int id;

        KnowledgeType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ListsItemDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        // 图片在右侧
        RIGHT_IMAGE(0),
        // 图片在左侧
        LEFT_IMAGE(1),
        // 纯文字
        TEXT_ONLY(2);

        private int id;

        ListsItemDisplayType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ListsType {
        @JsonEnumDefaultValue
        // qabot
        QABOT_COMPOSITION(0),
        // 诗句
        POEM_VERSE(1);

        private int id;

        ListsType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public static class Image {
        @Required
        private String description;
        private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.EMPTY;
        @Required
        private List<ImageSource> sources;

        /**
         * Leaves description and sources null until the setters run.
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
            return sources;
        }

        @Required
        public Image setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Makes launcher present and returns this for chaining. There is no way back to empty
         * through this class.
         */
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
     * With no UNKNOWN constant, an unrecognized device category is read as PHONE.
     */
    public enum MessageSendDeviceCategory {
        @JsonEnumDefaultValue
        PHONE(0),
        SOUNDBOX(1),
        TV(2),
        PC(3),
        SOUNDBOX_APP(4);

        private int id;

        MessageSendDeviceCategory(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum MessageSendDeviceType {
        @JsonEnumDefaultValue
        /**
         * 家庭设备
         */
        FAMILY(0),
        /**
         * 私人设备
         */
        PERSONAL(1);

        private int id;

        MessageSendDeviceType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum MessageSendType {
        @JsonEnumDefaultValue
        /**
         * 单个发送
         */
        SINGLE(0),
        /**
         * 群发
         */
        GROUP(1);

        private int id;

        MessageSendType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * Unrecognized statuses become UNKNOWN(-1), so a code of -1 means the status was not
     * understood, not that it was turned off.
     */
    public enum NavigationStatus {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TURN_ON(0),
        LONG_TIME_WAIT(1),
        MODIFY_DESTINATION(2),
        END_NAVIGATION_EARLY(3),
        TURN_OFF(4),
        POWER_OFF(5),
        ARRIVED(6);

        private int id;

        NavigationStatus(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public static class Title {
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        @Required
        private String main_title;
        @Required
        private String sub_title;

        /**
         * Leaves main_title and sub_title null until the setters run.
         */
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
         * Makes launcher present and returns this for chaining. There is no setter that clears it.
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
     * Unrecognized names become UNKNOWN(-1), which keeps them apart from HORIZONTAL, the constant
     * with id 0.
     */
    public enum PlayInfoItemDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        HORIZONTAL(0),
        VERTICAL(1),
        VERTICAL_LESS(2),
        DETAIL_TITLE_CENTER(3);
        ;
        private int id;

        PlayInfoItemDisplayType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum PlayInfoType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        JOKE(0),
        POEM(1),
        MUSIC(2),
        STATION(3),
        VOICE_NEWS(4),
        SOUND(5),
        TRANSLATION(6);

        private int id;

        PlayInfoType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * This has the same constant names and ids as DisplayMode, but the two are separate types and
     * do not convert into each other.
     */
    public enum QabotImageType {
        @JsonEnumDefaultValue
        /**
         * 小图
         */
        SMALL(0),

        /**
         * 大图
         */
        FULL(1);

        private int id;

        QabotImageType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum QabotParagraphType {
        @JsonEnumDefaultValue
        /**
         * 只有文字
         */
        PARAGRAPH(0),

        /**
         * 人机轮次文字
         */
        PARAGRAPH_TURN(1);

        private int id;

        QabotParagraphType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum QabotType {
        @JsonEnumDefaultValue
        WIKI(0),
        PARAGRAPH(1);

        private int id;

        QabotType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * There is no UNKNOWN here, so an unrecognized query type is read as SONG_SEARCH, not OTHER.
     */
    public enum QueryType {
        @JsonEnumDefaultValue
        // 歌曲直接搜索
        SONG_SEARCH(0),
        // 歌曲推荐
        SONG_RECOMMENDATION(1),
        // 歌曲标签搜索
        TAG_SEARCH(2),
        // 根据歌手 搜索 和 推荐
        ARTIST_SEARCH(3),
        OTHER(4);
        private int id;

        QueryType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum QuestionAnswerMediaType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        STATIC_PIC(0),
        DYNAMIC_PIC(1),
        VIDEO(2);

        private int id;

        QuestionAnswerMediaType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ResolveWordsType {
        @JsonEnumDefaultValue
        /**
         * 通用解析
         */
        DETAILS(0),
        /**
         * 同音词解析
         */
        MORE_HOMOPHONES(1),
        /**
         * 来自全新Target
         */
        TARGET(2);

        private int id;

        ResolveWordsType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    // 搜索命中的档位
    public enum SearchHitLevel {
        /**
         * Because ACCURATE is the default, an unrecognized hit level is read as an accurate hit
         * rather than as any fallback tier.
         */
        @JsonEnumDefaultValue
        // 正确命中，不走兜底逻辑
        ACCURATE(0),
        // 兜底策略之一：优化意图
        FALLBACK_OPT_INTENTION(1),
        // 兜底策略之一：模糊搜索
        FALLBACK_FUZZY(2),
        // 兜底策略之一：减少slot关键词搜索
        FALLBACK_LESS_SLOT(3),
        // 兜底策略之一：随机
        FALLBACK_RANDOM(4),
        // 兜底策略之一：热门推荐
        HOT_RECOMMEND(5),
        // 兜底异常：随机结果
        ERROR_RANDOM(6);

        private int id;

        SearchHitLevel(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }


    public enum ShowOneCardType {
        @JsonEnumDefaultValue
        /**
         * 起始
         */
        START(0),

        /**
         * 追加
         */
        APPEND(1);

        private int id;

        ShowOneCardType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * This has no UNKNOWN constant and ids 0 to 26 in declaration order, so ordinal() and getId
     * agree here, which is not true in the enums that begin with UNKNOWN(-1).
     */
    public enum SmartHotelCategory {
        /**
         * An unrecognized category is read as SUMMARY.
         */
        @JsonEnumDefaultValue
        SUMMARY(0),
        WIFI(1),
        RESTAURANT(2),
        BREAKFAST(3),
        LOBBYBAR(4),
        GYM(5),
        COSMETIC(6),
        SHOPPING(7),
        ATM(8),
        BUSINESS(9),
        MEETING(10),
        PARKING(11),
        STADIUM(12),
        CHILDCARE(13),
        GARDEN(14),
        AROUND(15),
        POOL(16),
        WASH_HOUSE(17),
        CARDS_ROOM(18),
        FRONT_PHONE(19),
        CHECKOUT_TIME(20),
        COMPLAINT_PHONE(21),
        UMBRELLA_BORROW(22),
        TAKEOUT_COLLECT(23),
        DELIVERY_COLLECT(24),
        LEFT_LUGGAGE(25),
        LOCATION(26);

        private int id;

        SmartHotelCategory(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * 体育赛事状态
     */
    public enum SportMatchStatus {
        /**
         * Unrecognized statuses become UNKNOWN(-1), so they are not mistaken for NOT_STARTED,
         * which has id 0.
         */
        @JsonEnumDefaultValue
        /**
         * unknow
         */
        UNKNOWN(-1),

        /**
         * 未开赛
         */
        NOT_STARTED(0),

        /**
         * 比赛中
         */
        ON_GOING(1),

        /**
         * 已结束
         */
        FINISHED(2),

        /**
         * 直播中
         */
        IN_LIVE(3),

        /**
         * 赛事异动
         */
        LIVE_EXCEPTION(4);

        private int id;

        SportMatchStatus(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * SwitchPanel 类型
     */
    public enum SwitchPanelType {
        @JsonEnumDefaultValue
        /**
         * unknow
         */
        UNKNOWN(-1),

        /**
         * 默认
         */
        DEFAULT(0),

        /**
         * 倒计时
         */
        COUNTDOWN(1);

        private int id;

        SwitchPanelType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * Table 类型
     */
    public enum TableType {
        @JsonEnumDefaultValue
        /**
         * unknow
         */
        UNKNOWN(-1),

        /**
         * NBA积分榜
         */
        NBA_STANDINGS(0),

        /**
         * 世界杯积分榜
         */
        WORLD_CUP_STANDINGS(1),

        /**
         * 世界杯参赛队名单
         */
        WORLD_CUP_SQUAD_LISTS(2),

        /**
         * 世界杯最佳射手
         */
        WORLD_CUP_BEST_GOALSCORERS(3);

        private int id;

        TableType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TaskLoadType {
        @JsonEnumDefaultValue
        /**
         * 刷新
         */
        REFRESH(0),

        /**
         * 追加
         */
        APPEND(1),

        /**
         * 退出
         */
        QUIT(2);

        private int id;

        TaskLoadType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TimeOfDayType {
        @JsonEnumDefaultValue
        /**
         * unknown
         */
        UNKNOWN(-1),

        /**
         * morning
         */
        MORNING(0),

        /**
         * afternoon
         */
        AFTERNOON(1);

        private int id;

        TimeOfDayType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TimeType {
        @JsonEnumDefaultValue
        /**
         * 天数
         */
        DATE(0),

        /**
         * 时分秒
         */
        TIME(1);

        private int id;

        TimeType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * TOP is the only position, so any incoming name ends up as TOP when default reading is
     * enabled.
     */
    public enum ToastPosition {
        @JsonEnumDefaultValue
        /**
         * toast from top
         */
        TOP(0);

        private int id;

        ToastPosition(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TranslationType {
        @JsonEnumDefaultValue
        /**
         * 词典
         */
        DICTIONARY(0),

        /**
         * 机翻
         */
        MACHINE(1);

        private int id;

        TranslationType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * Unrecognized statuses become UNKNOWN(-1), apart from NORMAL with id 0.
     */
    public enum VehicleStatus {
        @JsonEnumDefaultValue
        /**
         * 未知状态
         */
        UNKNOWN(-1),

        /**
         * 正常模式
         */
        NORMAL(0),

        STOP(1),

        POWER_OFF(2);
        private int id;

        VehicleStatus(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * An unrecognized role is read as DEFAULT(0), not as DIRECTOR or any other named role.
     */
    public enum VideoActorRole {
        @JsonEnumDefaultValue
        /**
         * 默认值
         */
        DEFAULT(0),

        /**
         * 导演
         */
        DIRECTOR(1),

        /**
         * 主演
         */
        MAIN_ACTOR(2),

        /**
         * 演员
         */
        ACTOR(3),

        /**
         * 制片人
         */
        PRODUCER(4);

        private int id;

        VideoActorRole(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum VideoLengthType {
        @JsonEnumDefaultValue
        /**
         * 长视频
         */
        LONG(0),

        /**
         * 短视频
         */
        SHORT(1);

        private int id;

        VideoLengthType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * OFFLINE is both the marked default and id 0, so an unrecognized show status is read as
     * OFFLINE.
     */
    public enum VideoShowStatus {
        @JsonEnumDefaultValue
        /**
         * 默认值
         */
        OFFLINE(0),

        /**
         * 未上映
         */
        PRE_ONLINE(1),

        /**
         * 上映中
         */
        ONLINE(2),

        /**
         * 预售中
         */
        PRE_SALE(3),

        /**
         * 已完结
         */
        FINISHED(4),

        /**
         * 未完结
         */
        NOT_FINISHED(5);

        private int id;

        VideoShowStatus(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }


    public enum WikiEventType {
        @JsonEnumDefaultValue
        /**
         * 消歧词条
         */
        POLYSEMY(0),

        /**
         * 正常的实体词条
         */
        ENTITY(1);

        private int id;

        WikiEventType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }
}
