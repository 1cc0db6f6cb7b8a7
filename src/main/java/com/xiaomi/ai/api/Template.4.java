package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

public class Template {
    /**
     * 包含主标题，副标题的一行显示
     */
    public static class Title {
        /**
         * 点击主副标题的跳转信息
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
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

        /**
         * 获取 launcher
         * @return launcher 字段
         */
        public Optional<Launcher> getLauncher() {
            // The stored Optional itself is returned. Callers test for presence rather than for
            // null, because the field starts as EMPTY instead of null.
            return launcher;
        }
        /**
         * 点击主副标题的跳转信息
         * @param launcher 新的值
         * @return this
         */
        public Title setLauncher(Launcher launcher) {
            // Every optional field in this file starts as the shared Optional.EMPTY instance, cast
            // unchecked to the field's type, and its setter replaces it with a wrapped value. No
            // method sets a field back to empty, so once a launcher is set it stays present for
            // the life of the object.
            this.launcher = Optional.of(launcher);
            // Returning this lets calls chain, as in new Title(main, sub).setLauncher(l); every
            // setter in this file follows the same pattern.
            return this;
        }

        /**
         * 获取 main_title
         * @return main_title 字段
         */
        @Required
        public String getMainTitle() {
            return main_title;
        }
        /**
         * 主标题
         * @param mainTitle 新的值
         * @return this
         */
        @Required
        public Title setMainTitle(String mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        /**
         * 获取 sub_title
         * @return sub_title 字段
         */
        @Required
        public String getSubTitle() {
            return sub_title;
        }
        /**
         * 副标题
         * @param subTitle 新的值
         * @return this
         */
        @Required
        public Title setSubTitle(String subTitle) {
            this.sub_title = subTitle;
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public Title() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public Title(
            String mainTitle,
            String subTitle
        ) {
            // Only the @Required fields are filled here and launcher stays empty. The no-argument
            // constructor leaves main_title and sub_title null. Nothing in this class checks the
            // @Required marks, so a Title built that way keeps those nulls until both setters run.
            this.main_title = mainTitle;
            this.sub_title = subTitle;
        }
    }

    /**
     * 基本信息，如距离、时间等
     */
    public static class SmartHotelBaseInfo {
        /**
         * 图标
         */
        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
        /**
         * 信息
         */
        @Required
        private String text;

        /**
         * 获取 icon
         * @return icon 字段
         */
        public Optional<Image> getIcon() {
            return icon;
        }
        /**
         * 图标
         * @param icon 新的值
         * @return this
         */
        public SmartHotelBaseInfo setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        /**
         * 获取 text
         * @return text 字段
         */
        @Required
        public String getText() {
            return text;
        }
        /**
         * 信息
         * @param text 新的值
         * @return this
         */
        @Required
        public SmartHotelBaseInfo setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public SmartHotelBaseInfo() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public SmartHotelBaseInfo(
            String text
        ) {
            // text is the only required field; icon stays empty until setIcon is called.
            this.text = text;
        }
    }

    /**
     * 包含本地动作需要的功能程序名
     */
    public static class LocalTarget {
        /**
         * 【选填】本地动作需要的模块id
         */
        private Optional<String> identifier = (Optional<String>) Optional.EMPTY;
        /**
         * 本地动作需要的功能程序名
         */
        @Required
        private String name;

        /**
         * 获取 identifier
         * @return identifier 字段
         */
        public Optional<String> getIdentifier() {
            return identifier;
        }
        /**
         * 【选填】本地动作需要的模块id
         * @param identifier 新的值
         * @return this
         */
        public LocalTarget setIdentifier(String identifier) {
            // identifier may stay empty while name is required; the one-argument constructor takes
            // only name.
            this.identifier = Optional.of(identifier);
            return this;
        }

        /**
         * 获取 name
         * @return name 字段
         */
        @Required
        public String getName() {
            return name;
        }
        /**
         * 本地动作需要的功能程序名
         * @param name 新的值
         * @return this
         */
        @Required
        public LocalTarget setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public LocalTarget() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public LocalTarget(
            String name
        ) {
            this.name = name;
        }
    }

    /**
     * 图片信息
     */
    public static class Image {
        /**
         * 图片的说明
         */
        @Required
        private String description;
        /**
         * 【选填】点击查看图片时打开的信息
         */
        private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.EMPTY;
        /**
         * 图片来源列表
         */
        @Required
        private List<ImageSource> sources;

        /**
         * 获取 description
         * @return description 字段
         */
        @Required
        public String getDescription() {
            return description;
        }
        /**
         * 图片的说明
         * @param description 新的值
         * @return this
         */
        @Required
        public Image setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * 获取 launcher
         * @return launcher 字段
         */
        public Optional<ImageLauncher> getLauncher() {
            return launcher;
        }
        /**
         * 【选填】点击查看图片时打开的信息
         * @param launcher 新的值
         * @return this
         */
        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * 获取 sources
         * @return sources 字段
         */
        @Required
        public List<ImageSource> getSources() {
            return sources;
        }
        /**
         * 图片来源列表
         * @param sources 新的值
         * @return this
         */
        @Required
        public Image setSources(List<ImageSource> sources) {
            // The list reference is stored, not copied. Later changes the caller makes to it show
            // up through getSources, and the getter hands out that same list.
            this.sources = sources;
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public Image() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public Image(
            String description,
            List<ImageSource> sources
        ) {
            // description and sources are required here; launcher stays empty. The sources list is
            // stored by reference, as in setSources.
            this.description = description;
            this.sources = sources;
        }
    }


    /**
     * 比赛状态
     */
    public enum SportMatchStatus {
        /**
         * Jackson maps enum text it does not recognize to this constant only when the reading
         * ObjectMapper has READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled; without that
         * feature an unknown status still fails deserialization. The id of -1 keeps it apart from
         * the real states, which use 0 to 4.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        /** 未开始 */
        NOT_STARTED(0),
        /** 进行中 */
        ON_GOING(1),
        /** 已结束 */
        FINISHED(2),
        /** 直播中 */
        IN_LIVE(3),
        /**
         * This holds id 4, the highest in use. A state added after it needs an id no other
         * constant has, because nothing here checks ids for duplicates and getId would then return
         * the same number for two states.
         */
        LIVE_EXCEPTION(4),
        ;

        private int id;

        /**
         * 获取枚举对应的ID
         * @return 枚举ID
         */
        public int getId() {
            return id;
        }
        /**
         * Each constant passes its id once, here; nothing else assigns the field, so the value
         * never changes after the enum is initialized.
         */
        private SportMatchStatus(int id) {
            this.id = id;
        }

    }

    /**
     * 表示设备的开关信息
     */
    public static class SwitchItem {
        /**
         * Switch内部状态
         */
        private Optional<String> status = (Optional<String>) Optional.EMPTY;
        /**
         * 当需要本地设备执行动作时，用于目标设备的识别
         */
        private Optional<LocalTarget> target = (Optional<LocalTarget>) Optional.EMPTY;
        /**
         * 点击设备的跳转信息
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        /**
         * 数字化标题，常用于表示次序，比如1或者A2等
         */
        private Optional<String> number_title = (Optional<String>) Optional.EMPTY;
        /**
         * 开关的标题
         */
        @Required
        private Title title;

        /**
         * 获取 status
         * @return status 字段
         */
        public Optional<String> getStatus() {
            return status;
        }
        /**
         * Switch内部状态
         * @param status 新的值
         * @return this
         */
        public SwitchItem setStatus(String status) {
            // status is a free-form String; this class checks no set of allowed values.
            this.status = Optional.of(status);
            return this;
        }

        /**
         * 获取 target
         * @return target 字段
         */
        public Optional<LocalTarget> getTarget() {
            return target;
        }
        /**
         * 当需要本地设备执行动作时，用于目标设备的识别
         * @param target 新的值
         * @return this
         */
        public SwitchItem setTarget(LocalTarget target) {
            // target and launcher are independent Optionals. Both, one or neither may be set, and
            // nothing here gives one priority over the other.
            this.target = Optional.of(target);
            return this;
        }

        /**
         * 获取 launcher
         * @return launcher 字段
         */
        public Optional<Launcher> getLauncher() {
            return launcher;
        }
        /**
         * 点击设备的跳转信息
         * @param launcher 新的值
         * @return this
         */
        public SwitchItem setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * 获取 number_title
         * @return number_title 字段
         */
        public Optional<String> getNumberTitle() {
            return number_title;
        }
        /**
         * 数字化标题，常用于表示次序，比如1或者A2等
         * @param numberTitle 新的值
         * @return this
         */
        public SwitchItem setNumberTitle(String numberTitle) {
            this.number_title = Optional.of(numberTitle);
            return this;
        }

        /**
         * 获取 title
         * @return title 字段
         */
        @Required
        public Title getTitle() {
            return title;
        }
        /**
         * 开关的标题
         * @param title 新的值
         * @return this
         */
        @Required
        public SwitchItem setTitle(Title title) {
            this.title = title;
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public SwitchItem() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public SwitchItem(
            Title title
        ) {
            this.title = title;
        }
    }

    /**
     * 股票
     */
    public static class StockDetail {
        /**
         * 股票代码
         */
        private Optional<String> code = (Optional<String>) Optional.EMPTY;
        /**
         * 股票买卖的场所
         */
        private Optional<String> market = (Optional<String>) Optional.EMPTY;
        /**
         * 股票名字
         */
        private Optional<String> name = (Optional<String>) Optional.EMPTY;
        /**
         * 最高价
         */
        private Optional<Double> highest_price = (Optional<Double>) Optional.EMPTY;
        /**
         * 最低价
         */
        private Optional<Double> lowest_price = (Optional<Double>) Optional.EMPTY;
        /**
         * 收盘价
         */
        private Optional<Double> close_price = (Optional<Double>) Optional.EMPTY;
        /**
         * 现价
         */
        private Optional<Double> cur_price = (Optional<Double>) Optional.EMPTY;
        /**
         * 涨跌额
         */
        private Optional<Double> change_amount = (Optional<Double>) Optional.EMPTY;
        /**
         * 涨跌幅，百分制
         */
        private Optional<Double> change_ratio = (Optional<Double>) Optional.EMPTY;

        /**
         * 获取 code
         * @return code 字段
         */
        public Optional<String> getCode() {
            // StockDetail has no @Required field and no constructor with arguments. A new
            // StockDetail() has all nine fields empty, and any mix of them may be filled.
            return code;
        }
        /**
         * 股票代码
         * @param code 新的值
         * @return this
         */
        public StockDetail setCode(String code) {
            this.code = Optional.of(code);
            return this;
        }

        /**
         * 获取 market
         * @return market 字段
         */
        public Optional<String> getMarket() {
            return market;
        }
        /**
         * 股票买卖的场所
         * @param market 新的值
         * @return this
         */
        public StockDetail setMarket(String market) {
            this.market = Optional.of(market);
            return this;
        }

        /**
         * 获取 name
         * @return name 字段
         */
        public Optional<String> getName() {
            return name;
        }
        /**
         * 股票名字
         * @param name 新的值
         * @return this
         */
        public StockDetail setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        /**
         * 获取 highest_price
         * @return highest_price 字段
         */
        public Optional<Double> getHighestPrice() {
            return highest_price;
        }
        /**
         * 最高价
         * @param highestPrice 新的值
         * @return this
         */
        public StockDetail setHighestPrice(double highestPrice) {
            // The parameter is a primitive double, so it is boxed to Double before being wrapped
            // and a null cannot be passed in. Never calling the setter is the only way to leave
            // the field empty. The other price setters work the same way.
            this.highest_price = Optional.of(highestPrice);
            return this;
        }

        /**
         * 获取 lowest_price
         * @return lowest_price 字段
         */
        public Optional<Double> getLowestPrice() {
            return lowest_price;
        }
        /**
         * 最低价
         * @param lowestPrice 新的值
         * @return this
         */
        public StockDetail setLowestPrice(double lowestPrice) {
            this.lowest_price = Optional.of(lowestPrice);
            return this;
        }

        /**
         * 获取 close_price
         * @return close_price 字段
         */
        public Optional<Double> getClosePrice() {
            return close_price;
        }
        /**
         * 收盘价
         * @param closePrice 新的值
         * @return this
         */
        public StockDetail setClosePrice(double closePrice) {
            this.close_price = Optional.of(closePrice);
            return this;
        }

        /**
         * 获取 cur_price
         * @return cur_price 字段
         */
        public Optional<Double> getCurPrice() {
            return cur_price;
        }
        /**
         * 现价
         * @param curPrice 新的值
         * @return this
         */
        public StockDetail setCurPrice(double curPrice) {
            this.cur_price = Optional.of(curPrice);
            return this;
        }

        /**
         * 获取 change_amount
         * @return change_amount 字段
         */
        public Optional<Double> getChangeAmount() {
            return change_amount;
        }
        /**
         * 涨跌额
         * @param changeAmount 新的值
         * @return this
         */
        public StockDetail setChangeAmount(double changeAmount) {
            this.change_amount = Optional.of(changeAmount);
            return this;
        }

        /**
         * 获取 change_ratio
         * @return change_ratio 字段
         */
        public Optional<Double> getChangeRatio() {
            return change_ratio;
        }
        /**
         * 涨跌幅，百分制
         * @param changeRatio 新的值
         * @return this
         */
        public StockDetail setChangeRatio(double changeRatio) {
            // Going by the field's own note, the ratio is on a percent scale: a rise of one and a
            // half percent is stored as 1.5, not 0.015. Nothing here relates it to change_amount
            // or close_price, since each field is set on its own.
            this.change_ratio = Optional.of(changeRatio);
            return this;
        }

    }

    /**
     * This binds the class to the name "Stock" in namespace "Template". The pair is written out
     * literally, so renaming the Java class leaves it unchanged, and editing either string changes
     * that identity without touching the class name.
     */
    @NamespaceName(name = "Stock", namespace = "Template")
    public static class Stock implements InstructionPayload {
        /**
         * 【建议】备注说明
         */
        private Optional<String> tip = (Optional<String>) Optional.EMPTY;
        /**
         * h5，某些复杂情况下本地无法处理需跳转h5展示
         */
        private Optional<String> h5_url = (Optional<String>) Optional.EMPTY;
        /**
         * 点击整个股票模板
         */
        private Optional<Launcher> intent = (Optional<Launcher>) Optional.EMPTY;
        /**
         * 表示股票的技能图标
         */
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        /**
         * 股票列表
         */
        @Required
        private List<StockDetail> stocks;

        /**
         * 获取 tip
         * @return tip 字段
         */
        public Optional<String> getTip() {
            return tip;
        }
        /**
         * 【建议】备注说明
         * @param tip 新的值
         * @return this
         */
        public Stock setTip(String tip) {
            // tip is marked as suggested, but like h5_url, intent and skill_icon it is optional in
            // the type; only stocks is required.
            this.tip = Optional.of(tip);
            return this;
        }

        /**
         * 获取 h5_url
         * @return h5_url 字段
         */
        public Optional<String> getH5Url() {
            return h5_url;
        }
        /**
         * h5，某些复杂情况下本地无法处理需跳转h5展示
         * @param h5Url 新的值
         * @return this
         */
        public Stock setH5Url(String h5Url) {
            this.h5_url = Optional.of(h5Url);
            return this;
        }

        /**
         * 获取 intent
         * @return intent 字段
         */
        public Optional<Launcher> getIntent() {
            return intent;
        }
        /**
         * 点击整个股票模板
         * @param intent 新的值
         * @return this
         */
        public Stock setIntent(Launcher intent) {
            this.intent = Optional.of(intent);
            return this;
        }

        /**
         * 获取 skill_icon
         * @return skill_icon 字段
         */
        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }
        /**
         * 表示股票的技能图标
         * @param skillIcon 新的值
         * @return this
         */
        public Stock setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        /**
         * 获取 stocks
         * @return stocks 字段
         */
        @Required
        public List<StockDetail> getStocks() {
            return stocks;
        }
        /**
         * 股票列表
         * @param stocks 新的值
         * @return this
         */
        @Required
        public Stock setStocks(List<StockDetail> stocks) {
            // The list is kept by reference. An empty list satisfies the Java type even though the
            // field is marked @Required, because nothing in this class checks the annotation.
            this.stocks = stocks;
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public Stock() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public Stock(
            List<StockDetail> stocks
        ) {
            this.stocks = stocks;
        }
    }

    /**
     * Same literal binding as the other payloads, here to "Stations"; the string is not tied to
     * the class name and has to be edited by hand if the two are meant to match.
     */
    @NamespaceName(name = "Stations", namespace = "Template")
    public static class Stations implements InstructionPayload{
        /**
         * 【选填】此电台模板对应技能的图标
         */
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        /**
         * 整个电台的标题，比方说"精选电台"
         */
        private Optional<String> title = (Optional<String>) Optional.EMPTY;
        /**
         * 此电台的内容
         */
        @Required
        private List<StationItem> items;

        /**
         * 获取 items
         * @return items 字段
         */
        @Required
        public List<StationItem> getItems() {
            return items;
        }
        /**
         * 此电台的内容
         * @param items 新的值
         * @return this
         */
        @Required
        public Stations setItems(List<StationItem> items) {
            this.items = items;
            return this;
        }

        /**
         * 获取 skill_icon
         * @return skill_icon 字段
         */
        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }
        /**
         * 【选填】此电台模板对应技能的图标
         * @param skillIcon 新的值
         * @return this
         */
        public Stations setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        /**
         * 获取 title
         * @return title 字段
         */
        public Optional<String> getTitle() {
            return title;
        }
        /**
         * 整个电台的标题，比方说"精选电台"
         * @param title 新的值
         * @return this
         */
        public Stations setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public Stations() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public Stations(
            List<StationItem> items
        ) {
            this.items = items;
        }
    }

    /**
     * 每一个电台的描述
     */
    public static class StationItem {
        /**
         * 此电台在原厂商的唯一标志
         */
        @Required
        private String id;
        /**
         * 此电台的专辑id
         */
        @Required
        private String ai_album_id;
        /**
         * 专辑名字
         */
        @Required
        private String album_name;
        /**
         * 电台渠道源，比如xiami
         */
        @Required
        private String origin;
        /**
         * 用于界面显示的中文名
         */
        @Required
        private String chinese_name;
        /**
         * 集数
         */
        @Required
        private int episode_num;
        /**
         * 是否需要付费icon
         */
        @Required
        private boolean payment;
        /**
         * 此电台的专辑图
         */
        private Optional<Image> album_cover = (Optional<Image>) Optional.EMPTY;
        /**
         * 【选填】用于区分音源来源，常与电台来源搭配使用，比方说“音乐馆”或“VIP”
         */
        private Optional<String> category = (Optional<String>) Optional.EMPTY;

        /**
         * 获取 id
         * @return id 字段
         */
        @Required
        public String getId() {
            return id;
        }
        /**
         * 此电台在原厂商的唯一标志
         * @param id 新的值
         * @return this
         */
        @Required
        public StationItem setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * 获取 ai_album_id
         * @return ai_album_id 字段
         */
        @Required
        public String getAiAlbumId() {
            return ai_album_id;
        }
        /**
         * 此电台的专辑id
         * @param aiAlbumId 新的值
         * @return this
         */
        @Required
        public StationItem setAiAlbumId(String aiAlbumId) {
            this.ai_album_id = aiAlbumId;
            return this;
        }

        /**
         * 获取 album_name
         * @return album_name 字段
         */
        @Required
        public String getAlbumName() {
            return album_name;
        }
        /**
         * 专辑名字
         * @param albumName 新的值
         * @return this
         */
        @Required
        public StationItem setAlbumName(String albumName) {
            this.album_name = albumName;
            return this;
        }

        /**
         * 获取 origin
         * @return origin 字段
         */
        @Required
        public String getOrigin() {
            return origin;
        }
        /**
         * 电台渠道源，比如xiami
         * @param origin 新的值
         * @return this
         */
        @Required
        public StationItem setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        /**
         * 获取 chinese_name
         * @return chinese_name 字段
         */
        @Required
        public String getChineseName() {
            return chinese_name;
        }
        /**
         * 用于界面显示的中文名
         * @param chineseName 新的值
         * @return this
         */
        @Required
        public StationItem setChineseName(String chineseName) {
            this.chinese_name = chineseName;
            return this;
        }

        /**
         * 获取 episode_num
         * @return episode_num 字段
         */
        @Required
        public int getEpisodeNum() {
            // episode_num and payment are primitives, so after the no-argument constructor they
            // read as 0 and false. A missing episode count or payment flag therefore looks exactly
            // like a real zero or false.
            return episode_num;
        }
        /**
         * 集数
         * @param episodeNum 新的值
         * @return this
         */
        @Required
        public StationItem setEpisodeNum(int episodeNum) {
            this.episode_num = episodeNum;
            return this;
        }

        /**
         * 获取 payment
         * @return payment 字段
         */
        @Required
        public boolean isPayment() {
            return payment;
        }
        /**
         * 是否需要付费icon
         * @param payment 新的值
         * @return this
         */
        @Required
        public StationItem setPayment(boolean payment) {
            this.payment = payment;
            return this;
        }

        /**
         * 获取 album_cover
         * @return album_cover 字段
         */
        public Optional<Image> getAlbumCover() {
            return album_cover;
        }
        /**
         * 此电台的专辑图
         * @param albumCover 新的值
         * @return this
         */
        public StationItem setAlbumCover(Image albumCover) {
            this.album_cover = Optional.of(albumCover);
            return this;
        }

        /**
         * 获取 category
         * @return category 字段
         */
        public Optional<String> getCategory() {
            return category;
        }
        /**
         * 【选填】用于区分音源来源，常与电台来源搭配使用，比方说“音乐馆”或“VIP”
         * @param category 新的值
         * @return this
         */
        public StationItem setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public StationItem() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public StationItem(
            String id,
            String aiAlbumId,
            String albumName,
            String origin,
            String chineseName,
            int episodeNum,
            boolean payment
        ) {
            // The five String parameters arrive in the order id, aiAlbumId, albumName, origin,
            // chineseName. A call that swaps any two of them still compiles and silently stores
            // values in the wrong fields, so callers must keep exactly this order.
            this.id = id;
            this.ai_album_id = aiAlbumId;
            this.album_name = albumName;
            this.origin = origin;
            this.chinese_name = chineseName;
            this.episode_num = episodeNum;
            this.payment = payment;
        }
    }

    /**
     * 球队信息
     */
    public static class SportMatchTeam {
        /**
         * 球队名称
         */
        @Required
        private String name;
        /**
         * 【选填】国旗图片。不填表示国旗缺省状态
         */
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
        /**
         * 【选填】比分
         */
        private Optional<Integer> score = (Optional<Integer>) Optional.EMPTY;

        /**
         * 获取 name
         * @return name 字段
         */
        @Required
        public String getName() {
            return name;
        }
        /**
         * 球队名称
         * @param name 新的值
         * @return this
         */
        @Required
        public SportMatchTeam setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 获取 image
         * @return image 字段
         */
        public Optional<Image> getImage() {
            return image;
        }
        /**
         * 【选填】国旗图片。不填表示国旗缺省状态
         * @param image 新的值
         * @return this
         */
        public SportMatchTeam setImage(Image image) {
            // Going by the field's note, leaving image empty is how the default flag state is
            // shown; there is no separate marker for it.
            this.image = Optional.of(image);
            return this;
        }

        /**
         * 获取 score
         * @return score 字段
         */
        public Optional<Integer> getScore() {
            return score;
        }
        /**
         * 【选填】比分
         * @param score 新的值
         * @return this
         */
        public SportMatchTeam setScore(int score) {
            // The int is boxed to Integer before wrapping. A score of 0 is a present value and
            // differs from an empty score, which is the state when this setter is never called.
            this.score = Optional.of(score);
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public SportMatchTeam() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public SportMatchTeam(
            String name
        ) {
            this.name = name;
        }
    }

    /**
     * 赛程
     */
    public static class SportMatchSchedule {
        /**
         * 日期
         */
        @Required
        private String date;
        /**
         * 一天内的比赛列表
         */
        @Required
        private List<SportMatchMoment> moments;

        /**
         * 获取 date
         * @return date 字段
         */
        @Required
        public String getDate() {
            return date;
        }
        /**
         * 日期
         * @param date 新的值
         * @return this
         */
        @Required
        public SportMatchSchedule setDate(String date) {
            // date is a plain String; no format is checked or parsed here, so it holds whatever
            // the caller supplies.
            this.date = date;
            return this;
        }

        /**
         * 获取 moments
         * @return moments 字段
         */
        @Required
        public List<SportMatchMoment> getMoments() {
            return moments;
        }
        /**
         * 一天内的比赛列表
         * @param moments 新的值
         * @return this
         */
        @Required
        public SportMatchSchedule setMoments(List<SportMatchMoment> moments) {
            // The moments list is stored by reference; the caller and this object then share it.
            this.moments = moments;
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public SportMatchSchedule() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public SportMatchSchedule(
            String date,
            List<SportMatchMoment> moments
        ) {
            this.date = date;
            this.moments = moments;
        }
    }

    /**
     * 比赛信息
     */
    public static class SportMatchMoment {
        /**
         * 【选填】子事件阶段
         */
        private Optional<String> sub_event_stage = (Optional<String>) Optional.EMPTY;
        /**
         * 【选填】参赛方
         */
        private Optional<String> participants = (Optional<String>) Optional.EMPTY;
        /**
         * 【选填】分组
         */
        private Optional<String> group = (Optional<String>) Optional.EMPTY;
        /**
         * 【选填】跳转信息
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        /**
         * 【选填】球队信息
         */
        private Optional<List<SportMatchTeam>> teams = (Optional<List<SportMatchTeam>>) Optional.EMPTY;
        /**
         * 比赛开始时间，如19:20
         */
        @Required
        private String start_time;
        /**
         * 比赛状态
         */
        @Required
        private SportMatchStatus status;
        /**
         * 主事件
         */
        @Required
        private String event;
        /**
         * 子事件
         */
        @Required
        private String sub_event;

        /**
         * 获取 sub_event_stage
         * @return sub_event_stage 字段
         */
        public Optional<String> getSubEventStage() {
            return sub_event_stage;
        }
        /**
         * 【选填】子事件阶段
         * @param subEventStage 新的值
         * @return this
         */
        public SportMatchMoment setSubEventStage(String subEventStage) {
            this.sub_event_stage = Optional.of(subEventStage);
            return this;
        }

        /**
         * 获取 participants
         * @return participants 字段
         */
        public Optional<String> getParticipants() {
            return participants;
        }
        /**
         * 【选填】参赛方
         * @param participants 新的值
         * @return this
         */
        public SportMatchMoment setParticipants(String participants) {
            this.participants = Optional.of(participants);
            return this;
        }

        /**
         * 获取 group
         * @return group 字段
         */
        public Optional<String> getGroup() {
            return group;
        }
        /**
         * 【选填】分组
         * @param group 新的值
         * @return this
         */
        public SportMatchMoment setGroup(String group) {
            this.group = Optional.of(group);
            return this;
        }

        /**
         * 获取 launcher
         * @return launcher 字段
         */
        public Optional<Launcher> getLauncher() {
            return launcher;
        }
        /**
         * 【选填】跳转信息
         * @param launcher 新的值
         * @return this
         */
        public SportMatchMoment setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * 获取 teams
         * @return teams 字段
         */
        public Optional<List<SportMatchTeam>> getTeams() {
            return teams;
        }
        /**
         * 【选填】球队信息
         * @param teams 新的值
         * @return this
         */
        public SportMatchMoment setTeams(List<SportMatchTeam> teams) {
            // The list is wrapped as given. Passing an empty list makes teams present but empty,
            // which is not the same as never calling this setter.
            this.teams = Optional.of(teams);
            return this;
        }

        /**
         * 获取 start_time
         * @return start_time 字段
         */
        @Required
        public String getStartTime() {
            return start_time;
        }
        /**
         * 比赛开始时间，如19:20
         * @param startTime 新的值
         * @return this
         */
        @Required
        public SportMatchMoment setStartTime(String startTime) {
            // start_time is kept as a string such as 19:20 and never parsed here; any time format
            // is up to the caller.
            this.start_time = startTime;
            return this;
        }

        /**
         * 获取 status
         * @return status 字段
         */
        @Required
        public SportMatchStatus getStatus() {
            return status;
        }
        /**
         * 比赛状态
         * @param status 新的值
         * @return this
         */
        @Required
        public SportMatchMoment setStatus(SportMatchStatus status) {
            // status is @Required but starts null under the no-argument constructor. UNKNOWN is
            // only picked by Jackson's default-value handling, not used as a default for this
            // field.
            this.status = status;
            return this;
        }

        /**
         * 获取 event
         * @return event 字段
         */
        @Required
        public String getEvent() {
            return event;
        }
        /**
         * 主事件
         * @param event 新的值
         * @return this
         */
        @Required
        public SportMatchMoment setEvent(String event) {
            this.event = event;
            return this;
        }

        /**
         * 获取 sub_event
         * @return sub_event 字段
         */
        @Required
        public String getSubEvent() {
            return sub_event;
        }
        /**
         * 子事件
         * @param subEvent 新的值
         * @return this
         */
        @Required
        public SportMatchMoment setSubEvent(String subEvent) {
            this.sub_event = subEvent;
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public SportMatchMoment() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public SportMatchMoment(
            String startTime,
            SportMatchStatus status,
            String event,
            String subEvent
        ) {
            this.start_time = startTime;
            this.status = status;
            this.event = event;
            this.sub_event = subEvent;
        }
    }

    public static class SportMatchMedalRank {
        /**
         * 国家
         */
        @Required
        private String country;
        /**
         * 排名
         */
        @Required
        private int rank;
        /**
         * 奖牌总数
         */
        @Required
        private int total;
        /**
         * 金牌数量
         */
        @Required
        private int gold;
        /**
         * 银牌数量
         */
        @Required
        private int silver;
        /**
         * 铜牌数量
         */
        @Required
        private int bronze;
        /**
         * 【可选】进失球数
         */
        private Optional<String> goals_fumbles = (Optional<String>) Optional.EMPTY;
        /**
         * 【可选】国旗图片
         */
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
        /**
         * 【可选】群组，“东部”、“西部”、“ABCD组”之类的标识
         */
        private Optional<String> group = (Optional<String>) Optional.EMPTY;

        /**
         * 获取 country
         * @return country 字段
         */
        @Required
        public String getCountry() {
            return country;
        }
        /**
         * 国家
         * @param country 新的值
         * @return this
         */
        @Required
        public SportMatchMedalRank setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * 获取 rank
         * @return rank 字段
         */
        @Required
        public int getRank() {
            // rank and the medal counts are primitives, so on an object made with the no-argument
            // constructor they read as 0 rather than as absent; a missing value cannot be told
            // apart from a real zero.
            return rank;
        }
        /**
         * 排名
         * @param rank 新的值
         * @return this
         */
        @Required
        public SportMatchMedalRank setRank(int rank) {
            this.rank = rank;
            return this;
        }

        /**
         * 获取 total
         * @return total 字段
         */
        @Required
        public int getTotal() {
            return total;
        }
        /**
         * 奖牌总数
         * @param total 新的值
         * @return this
         */
        @Required
        public SportMatchMedalRank setTotal(int total) {
            // Setting total leaves gold, silver and bronze untouched, and changing any of those
            // does not update total. A caller that edits one count has to keep the others
            // consistent by hand.
            this.total = total;
            return this;
        }

        /**
         * 获取 gold
         * @return gold 字段
         */
        @Required
        public int getGold() {
            return gold;
        }
        /**
         * 金牌数量
         * @param gold 新的值
         * @return this
         */
        @Required
        public SportMatchMedalRank setGold(int gold) {
            this.gold = gold;
            return this;
        }

        /**
         * 获取 silver
         * @return silver 字段
         */
        @Required
        public int getSilver() {
            return silver;
        }
        /**
         * 银牌数量
         * @param silver 新的值
         * @return this
         */
        @Required
        public SportMatchMedalRank setSilver(int silver) {
            this.silver = silver;
            return this;
        }

        /**
         * 获取 bronze
         * @return bronze 字段
         */
        @Required
        public int getBronze() {
            return bronze;
        }
        /**
         * 铜牌数量
         * @param bronze 新的值
         * @return this
         */
        @Required
        public SportMatchMedalRank setBronze(int bronze) {
            this.bronze = bronze;
            return this;
        }

        /**
         * 获取 goals_fumbles
         * @return goals_fumbles 字段
         */
        public Optional<String> getGoalsFumbles() {
            return goals_fumbles;
        }
        /**
         * 【可选】进失球数
         * @param goalsFumbles 新的值
         * @return this
         */
        public SportMatchMedalRank setGoalsFumbles(String goalsFumbles) {
            // goals_fumbles is a free-form String rather than two numbers, so nothing here splits
            // or checks goals scored and conceded.
            this.goals_fumbles = Optional.of(goalsFumbles);
            return this;
        }

        /**
         * 获取 image
         * @return image 字段
         */
        public Optional<Image> getImage() {
            return image;
        }
        /**
         * 【可选】国旗图片
         * @param image 新的值
         * @return this
         */
        public SportMatchMedalRank setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        /**
         * 获取 group
         * @return group 字段
         */
        public Optional<String> getGroup() {
            return group;
        }
        /**
         * 【可选】群组，“东部”、“西部”、“ABCD组”之类的标识
         * @param group 新的值
         * @return this
         */
        public SportMatchMedalRank setGroup(String group) {
            // group is free-form text such as a conference or group label; no set of values is
            // checked here.
            this.group = Optional.of(group);
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public SportMatchMedalRank() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public SportMatchMedalRank(
            String country,
            int rank,
            int total,
            int gold,
            int silver,
            int bronze
        ) {
            // rank, total, gold, silver and bronze are five ints in a row, so swapped arguments
            // compile without complaint. total is stored as passed and is never derived from the
            // medal counts: with gold 3, silver 2 and bronze 1, total holds whatever the caller
            // gave, not necessarily 6.
            this.country = country;
            this.rank = rank;
            this.total = total;
            this.gold = gold;
            this.silver = silver;
            this.bronze = bronze;
        }
    }
    /**
     * Bound literally to "SportMatch" in namespace "Template"; a class rename does not change it.
     */
    @NamespaceName(name = "SportMatch", namespace = "Template")
    public static class SportMatch implements InstructionPayload {
        /**
         * 运动会名字
         */
        @Required
        private String name;
        /**
         * 运动会头部背景图
         */
        @Required
        private Image cp;
        /**
         * 【选填】赛程列表
         */
        private Optional<List<SportMatchSchedule>> schedule = (Optional<List<SportMatchSchedule>>) Optional.EMPTY;
        /**
         * 【选填】奖牌榜
         */
        private Optional<List<SportMatchMedalRank>> medal_ranks = (Optional<List<SportMatchMedalRank>>) Optional.EMPTY;
        /**
         * 【选填】跳转
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        /**
         * 获取 name
         * @return name 字段
         */
        @Required
        public String getName() {
            return name;
        }
        /**
         * 运动会名字
         * @param name 新的值
         * @return this
         */
        @Required
        public SportMatch setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 获取 cp
         * @return cp 字段
         */
        @Required
        public Image getCp() {
            return cp;
        }
        /**
         * 运动会头部背景图
         * @param cp 新的值
         * @return this
         */
        @Required
        public SportMatch setCp(Image cp) {
            // Unlike the other images in this file, cp is required and not wrapped in Optional. A
            // SportMatch made with the no-argument constructor has a null cp until this setter or
            // the two-argument constructor fills it.
            this.cp = cp;
            return this;
        }

        /**
         * 获取 schedule
         * @return schedule 字段
         */
        public Optional<List<SportMatchSchedule>> getSchedule() {
            return schedule;
        }
        /**
         * 【选填】赛程列表
         * @param schedule 新的值
         * @return this
         */
        public SportMatch setSchedule(List<SportMatchSchedule> schedule) {
            // As with teams, an empty schedule list counts as present; only a SportMatch whose
            // setter was never called has an empty Optional here.
            this.schedule = Optional.of(schedule);
            return this;
        }

        /**
         * 获取 medal_ranks
         * @return medal_ranks 字段
         */
        public Optional<List<SportMatchMedalRank>> getMedalRanks() {
            return medal_ranks;
        }
        /**
         * 【选填】奖牌榜
         * @param medalRanks 新的值
         * @return this
         */
        public SportMatch setMedalRanks(List<SportMatchMedalRank> medalRanks) {
            this.medal_ranks = Optional.of(medalRanks);
            return this;
        }

        /**
         * 获取 launcher
         * @return launcher 字段
         */
        public Optional<Launcher> getLauncher() {
            return launcher;
        }
        /**
         * 【选填】跳转
         * @param launcher 新的值
         * @return this
         */
        public SportMatch setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public SportMatch() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public SportMatch(
            String name,
            Image cp
        ) {
            this.name = name;
            this.cp = cp;
        }
    }

    /**
     * Bound literally to "SmartHotels" in namespace "Template"; a class rename does not change it.
     */
    @NamespaceName(name = "SmartHotels", namespace = "Template")
    public static class SmartHotels implements InstructionPayload {
        /**
         * 酒店信息列表
         */
        @Required
        private List<SmartHotel> hotels;

        /**
         * 获取 hotels
         * @return hotels 字段
         */
        @Required
        public List<SmartHotel> getHotels() {
            return hotels;
        }
        /**
         * 酒店信息列表
         * @param hotels 新的值
         * @return this
         */
        @Required
        public SmartHotels setHotels(List<SmartHotel> hotels) {
            // The hotels list is stored by reference and returned as is by getHotels, so changes
            // made through either side are shared.
            this.hotels = hotels;
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public SmartHotels() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public SmartHotels(
            List<SmartHotel> hotels
        ) {
            this.hotels = hotels;
        }
    }

    public static class SmartHotelWifi {
        /**
         * 【建议】wifi图标
         */
        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
        /**
         * wifi信息
         */
        @Required
        private String wifi;

        /**
         * 获取 icon
         * @return icon 字段
         */
        public Optional<Image> getIcon() {
            return icon;
        }
        /**
         * 【建议】wifi图标
         * @param icon 新的值
         * @return this
         */
        public SmartHotelWifi setIcon(Image icon) {
            // The icon is marked as suggested, yet the type lets it stay empty; only wifi is
            // required.
            this.icon = Optional.of(icon);
            return this;
        }

        /**
         * 获取 wifi
         * @return wifi 字段
         */
        @Required
        public String getWifi() {
            return wifi;
        }
        /**
         * wifi信息
         * @param wifi 新的值
         * @return this
         */
        @Required
        public SmartHotelWifi setWifi(String wifi) {
            this.wifi = wifi;
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public SmartHotelWifi() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public SmartHotelWifi(
            String wifi
        ) {
            this.wifi = wifi;
        }
    }

    /**
     * 酒店主要信息
     */
    public static class SmartHotelSummary {
        /**
         * 【必填】用于显示话术内容
         */
        @Required
        private String content;
        /**
         * 【建议】用于显示酒店图标
         */
        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
        /**
         * 【建议】结构化wifi内容
         */
        private Optional<SmartHotelWifi> wifi = (Optional<SmartHotelWifi>) Optional.EMPTY;
        /**
         * 海拔、距离等信息
         */
        private Optional<List<SmartHotelBaseInfo>> base_infos = (Optional<List<SmartHotelBaseInfo>>) Optional.EMPTY;

        /**
         * 获取 content
         * @return content 字段
         */
        @Required
        public String getContent() {
            return content;
        }
        /**
         * 【必填】用于显示话术内容
         * @param content 新的值
         * @return this
         */
        @Required
        public SmartHotelSummary setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 获取 icon
         * @return icon 字段
         */
        public Optional<Image> getIcon() {
            return icon;
        }
        /**
         * 【建议】用于显示酒店图标
         * @param icon 新的值
         * @return this
         */
        public SmartHotelSummary setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        /**
         * 获取 wifi
         * @return wifi 字段
         */
        public Optional<SmartHotelWifi> getWifi() {
            return wifi;
        }
        /**
         * 【建议】结构化wifi内容
         * @param wifi 新的值
         * @return this
         */
        public SmartHotelSummary setWifi(SmartHotelWifi wifi) {
            this.wifi = Optional.of(wifi);
            return this;
        }

        /**
         * 获取 base_infos
         * @return base_infos 字段
         */
        public Optional<List<SmartHotelBaseInfo>> getBaseInfos() {
            return base_infos;
        }
        /**
         * 海拔、距离等信息
         * @param baseInfos 新的值
         * @return this
         */
        public SmartHotelSummary setBaseInfos(List<SmartHotelBaseInfo> baseInfos) {
            this.base_infos = Optional.of(baseInfos);
            return this;
        }

        /**
         * 默认无参构造函数
         */
        public SmartHotelSummary() {}

        /**
         * 带有所有必须参数(required)的构造函数
         *
         * <p>只有required属性为true的参数在这里。
         * 每个参数的具体含义请看每个setter的注释。
         */
        public SmartHotelSummary(
            String content
        ) {
            // content is the only required field of the summary. icon, wifi and base_infos stay
            // empty unless their setters run, and an empty base_infos list set by a caller is
            // present, not absent.
            this.content = content;
        }
    }

}
