package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

/**
 * The nested classes are static, so they can be built on their own without an enclosing Template
 * instance.
 */
public class Template {

    /**
     * #### 字段
     *
     *
     * | 名称           | 类型     | 是否必备 | 描述                                      |
     * | -------------- | -------- | -------- | ----------------------------------------- |
     * | main_title     | string   | 是       | 标题内容，主要标题                        |
     * | sub_title      | string   | 是       | 标题内容，辅助标题                        |
     * | launcher       | Launcher         | 否       | 跳转信息      |
     *
     */
    public static class Title {
        @Required
        private String main_title;

        @Required
        private String sub_title;

        /**
         * Every optional field in this file starts as the shared Optional.EMPTY, cast unchecked to
         * the field's own type, and that means "not set". Each setter replaces it with
         * Optional.of(value). No method here sets a field back to empty, so once an optional field
         * is present it stays present for the life of the object.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public Title() {}

        /**
         * @param main_title 标题内容，主要标题
         * @param sub_title 标题内容，辅助标题
         */
        public Title(String main_title, String sub_title) {
            // Both parameters are String, so swapping the main and sub titles still compiles.
            // main_title must come first.
            this.main_title = main_title;
            this.sub_title = sub_title;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public @Required String getMainTitle() {
            return main_title;
        }

        public @Required String getSubTitle() {
            return sub_title;
        }

        /**
         * Like every setter in this file, it returns this, so calls can be chained, for example
         * new Title(a, b).setLauncher(l).
         */
        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * @param main_title 标题内容，主要标题
         */
        public @Required Title setMainTitle(String main_title) {
            this.main_title = main_title;
            return this;
        }

        /**
         * @param sub_title 标题内容，辅助标题
         */
        public @Required Title setSubTitle(String sub_title) {
            this.sub_title = sub_title;
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称       | 类型     | 是否必备 | 描述                                   |
     * | ---------- | -------- | -------- | -------------------------------------- |
     * | text       | string[] | 是       | 文字列表                                |
     * | url        | string   | 否       | 发音链接                                |
     *
     */
    public static class Pronunciation {
        @Required
        private java.util.List<String> text;

        private Optional<String> url = (Optional<String>) Optional.EMPTY;

        public Pronunciation() {}

        /**
         * @param text 文字列表
         */
        public Pronunciation(java.util.List<String> text) {
            // The caller's list reference is stored as is, with no copy. Later changes the caller
            // makes to that list show up here, and getText hands out the same list object. The
            // same holds for every list-taking constructor and setter in this file.
            this.text = text;
        }

        public @Required java.util.List<String> getText() {
            return text;
        }

        public Optional<String> getUrl() {
            return url;
        }

        /**
         * @param text 文字列表
         */
        public @Required Pronunciation setText(java.util.List<String> text) {
            this.text = text;
            return this;
        }

        public Pronunciation setUrl(String url) {
            // url is optional, so a Pronunciation may carry only its text list.
            this.url = Optional.of(url);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称      | 类型                              | 是否必备 | 描述                       |
     * | --------- | --------------------------------- | -------- | -------------------------- |
     * | sources   | object[] ([ImageSource](#ImageSource)) | 是       | 图片内容列表               |
     * | launcher  | object ([ImageLauncher](#ImageLauncher))   | 否       | 点击跳转信息            |
     * | description | string                            | 是       | 图片描述 |
     *
     */
    public static class Image {
        @Required
        private java.util.List<ImageSource> sources;

        @Required
        private String description;

        /**
         * The type is ImageLauncher, unlike the Launcher used by Title, ClickAlbum, WikiDetail and
         * the others. The two setters do not take the same argument.
         */
        private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.EMPTY;

        public Image() {}

        /**
         * @param description 图片描述
         * @param sources 图片内容列表
         */
        public Image(String description, java.util.List<ImageSource> sources) {
            // The order is description first, then sources, which is the reverse of the field
            // order. Because the types differ (String and List), a swapped call does not compile.
            this.description = description;
            this.sources = sources;
        }

        public @Required String getDescription() {
            return description;
        }

        public Optional<ImageLauncher> getLauncher() {
            return launcher;
        }

        public @Required java.util.List<ImageSource> getSources() {
            return sources;
        }

        /**
         * @param description 图片描述
         */
        public @Required Image setDescription(String description) {
            this.description = description;
            return this;
        }

        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * @param sources 图片内容列表
         */
        public @Required Image setSources(java.util.List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称             | 类型        | 是否必备 | 描述                           |
     * | ---------------- | ----------- | -------- | ------------------------------ |
     * | dark_mode | boolean     | 是       | 是否需要深色模式                     |
     * | background_color | object ([BackgroundColor](#BackgroundColor))  | 否       | 自定义卡片背景色               |
     *
     */
    public static class CustomBackground {
        @Required
        private boolean dark_mode;

        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        public CustomBackground() {}

        /**
         * @param dark_mode 是否需要深色模式
         */
        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        public @Required boolean isDarkMode() {
            return dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            // A background colour can be set regardless of dark_mode, and nothing here checks the
            // two against each other.
            this.background_color = Optional.of(background_color);
            return this;
        }

        /**
         * @param dark_mode 是否需要深色模式
         */
        public @Required CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称        | 类型     | 是否必备 | 描述                        |
     * | ----------- | -------- | -------- | --------------------------- |
     * | images    | object[] ([Image](#Image)) | 是       | 图片内容列表                |
     * | launcher    | object ([Launcher](#Launcher)) | 否       | 跳转信息        |
     *
     */
    public static class ClickAlbum {
        @Required
        private java.util.List<Image> images;

        /**
         * This launcher belongs to the album as a whole and is separate from the ImageLauncher
         * each Image in the list may carry.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public ClickAlbum() {}

        /**
         * @param images 图片内容列表
         */
        public ClickAlbum(java.util.List<Image> images) {
            this.images = images;
        }

        public @Required java.util.List<Image> getImages() {
            return images;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * @param images 图片内容列表
         */
        public @Required ClickAlbum setImages(java.util.List<Image> images) {
            this.images = images;
            return this;
        }

        public ClickAlbum setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称         | 类型     | 是否必备 | 描述      |
     * | ------------ | -------- | -------- | --------- |
     * | entity     | string     | 否       | 实体对象的标识 |
     * | k     | string     | 是       | key的内容 |
     * | v   | string     | 是       | value的内容 |
     *
     */
    public static class AbstractItem {
        @Required
        private String k;

        @Required
        private String v;

        /**
         * The field is deprecated but is still stored and settable. It stays empty unless
         * setEntity is called, and k and v carry the item's content either way.
         */
        @Deprecated
        private Optional<String> entity = (Optional<String>) Optional.EMPTY;

        public AbstractItem() {}

        /**
         * @param k key的内容
         * @param v value的内容
         */
        public AbstractItem(String k, String v) {
            // k and v are both String; passing them in the wrong order compiles silently. The key
            // comes first, then the value.
            this.k = k;
            this.v = v;
        }

        @Deprecated
        public Optional<String> getEntity() {
            return entity;
        }

        public @Required String getK() {
            return k;
        }

        public @Required String getV() {
            return v;
        }

        @Deprecated
        public AbstractItem setEntity(String entity) {
            this.entity = Optional.of(entity);
            return this;
        }

        /**
         * @param k key的内容
         */
        public @Required AbstractItem setK(String k) {
            this.k = k;
            return this;
        }

        /**
         * @param v value的内容
         */
        public @Required AbstractItem setV(String v) {
            this.v = v;
            return this;
        }

    }

    public enum WikiEventType {
        /**
         * 消歧义
         */
        @JsonEnumDefaultValue
        POLYSEMY(0), // 消歧义

        /**
         * 扩展实体
         */
        ENTITY(1), // 扩展实体
        ;

        /**
         * id has no setter, so each constant keeps the value given in its declaration.
         */
        private int id;

        WikiEventType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Implements InstructionPayload, as does WeatherV2. WikiEvent is the one event payload in this
     * file.
     */
    @NamespaceName(name = "WordsInfo", namespace = "Template")
    public static class WordsInfo implements InstructionPayload {
        @Required
        private Words words;

        @Required
        private FullScreen full_screen;

        @Required
        private Image skill_icon;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public WordsInfo() {}

        /**
         * The arguments follow the order words, full_screen, skill_icon. They are the three
         * required fields; display stays empty until setDisplay is called.
         */
        public WordsInfo(Words words, FullScreen full_screen, Image skill_icon) {
            this.words = words;
            this.full_screen = full_screen;
            this.skill_icon = skill_icon;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public @Required FullScreen getFullScreen() {
            return full_screen;
        }

        public @Required Image getSkillIcon() {
            return skill_icon;
        }

        public @Required Words getWords() {
            return words;
        }

        public WordsInfo setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public @Required WordsInfo setFullScreen(FullScreen full_screen) {
            this.full_screen = full_screen;
            return this;
        }

        public @Required WordsInfo setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public @Required WordsInfo setWords(Words words) {
            this.words = words;
            return this;
        }

    }

    /**
     * text and pronunciation are separate lists. Nothing here pairs them by index or checks that
     * they have the same length.
     */
    public static class Words {
        @Required
        private java.util.List<String> text;

        @Required
        private java.util.List<Pronunciation> pronunciation;

        /**
         * List here is the imported java.util.List, the same type as the fully qualified
         * java.util.List used for the required fields.
         */
        private Optional<List<Image>> image = (Optional<List<Image>>) Optional.EMPTY;

        private Optional<List<AbstractItem>> property = (Optional<List<AbstractItem>>) Optional.EMPTY;

        public Words() {}

        public Words(java.util.List<String> text, java.util.List<Pronunciation> pronunciation) {
            this.text = text;
            this.pronunciation = pronunciation;
        }

        public Optional<List<Image>> getImage() {
            return image;
        }

        public @Required java.util.List<Pronunciation> getPronunciation() {
            return pronunciation;
        }

        public Optional<List<AbstractItem>> getProperty() {
            return property;
        }

        public @Required java.util.List<String> getText() {
            return text;
        }

        public Words setImage(List<Image> image) {
            this.image = Optional.of(image);
            return this;
        }

        public @Required Words setPronunciation(java.util.List<Pronunciation> pronunciation) {
            this.pronunciation = pronunciation;
            return this;
        }

        public Words setProperty(List<AbstractItem> property) {
            this.property = Optional.of(property);
            return this;
        }

        public @Required Words setText(java.util.List<String> text) {
            this.text = text;
            return this;
        }

    }

    /**
     * Implements EventPayload, unlike WordsInfo and WeatherV2, which are instruction payloads.
     */
    @NamespaceName(name = "WikiEvent", namespace = "Template")
    public static class WikiEvent implements EventPayload {
        /**
         * category is the only required field. text, sid and mentions are independent optionals,
         * and any combination of them may be present.
         */
        @Required
        private WikiEventType category;

        private Optional<String> text = (Optional<String>) Optional.EMPTY;

        private Optional<String> sid = (Optional<String>) Optional.EMPTY;

        private Optional<String> mentions = (Optional<String>) Optional.EMPTY;

        public WikiEvent() {}

        public WikiEvent(WikiEventType category) {
            this.category = category;
        }

        public @Required WikiEventType getCategory() {
            return category;
        }

        public Optional<String> getMentions() {
            return mentions;
        }

        public Optional<String> getSid() {
            return sid;
        }

        public Optional<String> getText() {
            return text;
        }

        public @Required WikiEvent setCategory(WikiEventType category) {
            this.category = category;
            return this;
        }

        public WikiEvent setMentions(String mentions) {
            this.mentions = Optional.of(mentions);
            return this;
        }

        public WikiEvent setSid(String sid) {
            this.sid = Optional.of(sid);
            return this;
        }

        public WikiEvent setText(String text) {
            this.text = Optional.of(text);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称        | 类型        | 是否必备 | 描述                         |
     * | ----------- | ----------- | -------- | ---------------------------- |
     * | skill_icon    | object ([Image](#Image))  | 是       | 信息来源                     |
     * | launcher    | object ([Launcher](#Launcher)) | 否       | 跳转信息        |
     * | title       | object ([Title](#Title))      | 是       | 百科标题                     |
     * | text        | string      | 是       | 百科内容                     |
     * | type        | object ([GeneralDisplayType](#GeneralDisplayType))  | 否       | 展示样式 |
     * | background    | object ([CustomBackground](#CustomBackground)) | 否       | 背景                  |
     * | display    | object ([DisplayCommon](#DisplayCommon))  | 否       | 展示设置                     |
     * | abstracts | object[] ([AbstractItem](#AbstractItem)) | 否       | 摘要                         |
     * | images      | object ([ClickAlbum](#ClickAlbum)) | 否       | 图集                       |
     * | videoSnapshot      | object ([VideoSnapshot](#VideoSnapshot)) | 否       | 视频                       |
     * | relationShip | object ([EmbeddedList](#EmbeddedList)) | 否       | 关系                         |
     * | news    | object ([EmbeddedList](#EmbeddedList)) | 否       | 相关信息展示                  |
     * | entity_id | string      | 否       | 唯一ID                      |
     * | polysemy    | object ([Title](#Title))      | 否       | 消歧义                   |
     * | more_detail     | object ([WikiMoreDetail](#WikiMoreDetail)) | 否       | 知识卡片详情页               |
     *
     */
    public static class WikiDetail {
        /**
         * Only title, text and skill_icon are required. The three-argument constructor sets all of
         * them, and the twelve optional fields start empty.
         */
        @Required
        private Title title;

        @Required
        private String text;

        @Required
        private Image skill_icon;

        private Optional<GeneralDisplayType> type = (Optional<GeneralDisplayType>) Optional.EMPTY;

        private Optional<List<AbstractItem>> abstracts = (Optional<List<AbstractItem>>) Optional.EMPTY;

        private Optional<ClickAlbum> images = (Optional<ClickAlbum>) Optional.EMPTY;

        private Optional<VideoSnapshot> videoSnapshot = (Optional<VideoSnapshot>) Optional.EMPTY;

        /**
         * relationShip and news share the EmbeddedList type, so mixing up setRelationShip and
         * setNews still compiles. Only the setter name tells them apart.
         */
        private Optional<EmbeddedList> relationShip = (Optional<EmbeddedList>) Optional.EMPTY;

        private Optional<EmbeddedList> news = (Optional<EmbeddedList>) Optional.EMPTY;

        private Optional<String> entity_id = (Optional<String>) Optional.EMPTY;

        /**
         * polysemy reuses Title, the same shape as the card heading, and stays empty unless
         * setPolysemy is called.
         */
        private Optional<Title> polysemy = (Optional<Title>) Optional.EMPTY;

        /**
         * more_detail nests a WikiMoreDetail, whose base and items are both WikiMoreItem values.
         */
        private Optional<WikiMoreDetail> more_detail = (Optional<WikiMoreDetail>) Optional.EMPTY;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public WikiDetail() {}

        /**
         * @param title 百科标题
         * @param text 百科内容
         * @param skill_icon 信息来源
         */
        public WikiDetail(Title title, String text, Image skill_icon) {
            this.title = title;
            this.text = text;
            this.skill_icon = skill_icon;
        }

        public Optional<List<AbstractItem>> getAbstracts() {
            return abstracts;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<String> getEntityId() {
            return entity_id;
        }

        public Optional<ClickAlbum> getImages() {
            return images;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<WikiMoreDetail> getMoreDetail() {
            return more_detail;
        }

        public Optional<EmbeddedList> getNews() {
            return news;
        }

        public Optional<Title> getPolysemy() {
            return polysemy;
        }

        public Optional<EmbeddedList> getRelationShip() {
            return relationShip;
        }

        public @Required Image getSkillIcon() {
            return skill_icon;
        }

        public @Required String getText() {
            return text;
        }

        public @Required Title getTitle() {
            return title;
        }

        public Optional<GeneralDisplayType> getType() {
            return type;
        }

        public Optional<VideoSnapshot> getVideoSnapshot() {
            return videoSnapshot;
        }

        public WikiDetail setAbstracts(List<AbstractItem> abstracts) {
            this.abstracts = Optional.of(abstracts);
            return this;
        }

        public WikiDetail setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public WikiDetail setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public WikiDetail setEntityId(String entity_id) {
            this.entity_id = Optional.of(entity_id);
            return this;
        }

        public WikiDetail setImages(ClickAlbum images) {
            this.images = Optional.of(images);
            return this;
        }

        public WikiDetail setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public WikiDetail setMoreDetail(WikiMoreDetail more_detail) {
            this.more_detail = Optional.of(more_detail);
            return this;
        }

        public WikiDetail setNews(EmbeddedList news) {
            this.news = Optional.of(news);
            return this;
        }

        public WikiDetail setPolysemy(Title polysemy) {
            this.polysemy = Optional.of(polysemy);
            return this;
        }

        public WikiDetail setRelationShip(EmbeddedList relationShip) {
            this.relationShip = Optional.of(relationShip);
            return this;
        }

        /**
         * @param skill_icon 信息来源
         */
        public @Required WikiDetail setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        /**
         * @param text 百科内容
         */
        public @Required WikiDetail setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * @param title 百科标题
         */
        public @Required WikiDetail setTitle(Title title) {
            this.title = title;
            return this;
        }

        public WikiDetail setType(GeneralDisplayType type) {
            this.type = Optional.of(type);
            return this;
        }

        public WikiDetail setVideoSnapshot(VideoSnapshot videoSnapshot) {
            this.videoSnapshot = Optional.of(videoSnapshot);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称               | 类型                          | 是否必备 | 描述                             |
     * | ------------------ | ----------------------------- | -------- | -------------------------------- |
     * | desc               | string                        | 是       | 概述                         |
     * | sid                | string                        | 否       |                             |
     * | mentions           | string                        | 否       |                             |
     *
     */
    public static class WikiMoreItem {
        @Required
        private String desc;

        private Optional<String> sid = (Optional<String>) Optional.EMPTY;

        private Optional<String> mentions = (Optional<String>) Optional.EMPTY;

        public WikiMoreItem() {}

        /**
         * @param desc 概述
         */
        public WikiMoreItem(String desc) {
            this.desc = desc;
        }

        public @Required String getDesc() {
            return desc;
        }

        public Optional<String> getMentions() {
            return mentions;
        }

        public Optional<String> getSid() {
            return sid;
        }

        /**
         * @param desc 概述
         */
        public @Required WikiMoreItem setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public WikiMoreItem setMentions(String mentions) {
            this.mentions = Optional.of(mentions);
            return this;
        }

        public WikiMoreItem setSid(String sid) {
            this.sid = Optional.of(sid);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称               | 类型                          | 是否必备 | 描述                             |
     * | ------------------ | ----------------------------- | -------- | -------------------------------- |
     * | base               | object ([WikiMoreItem](#WikiMoreItem))  | 是       | 基础信息                           |
     * | items              | object[] ([WikiMoreItem](#WikiMoreItem)) | 否       | 更多信息列表                            |
     * | launcher           | object ([Launcher](#Launcher)) | 否       | 通用跳转设置                |
     *
     */
    public static class WikiMoreDetail {
        @Required
        private WikiMoreItem base;

        /**
         * items reuses the WikiMoreItem type from base. An empty Optional and a present empty list
         * are different states.
         */
        private Optional<List<WikiMoreItem>> items = (Optional<List<WikiMoreItem>>) Optional.EMPTY;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public WikiMoreDetail() {}

        /**
         * @param base 基础信息
         */
        public WikiMoreDetail(WikiMoreItem base) {
            this.base = base;
        }

        public @Required WikiMoreItem getBase() {
            return base;
        }

        public Optional<List<WikiMoreItem>> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * @param base 基础信息
         */
        public @Required WikiMoreDetail setBase(WikiMoreItem base) {
            this.base = base;
            return this;
        }

        public WikiMoreDetail setItems(List<WikiMoreItem> items) {
            this.items = Optional.of(items);
            return this;
        }

        public WikiMoreDetail setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称               | 类型                          | 是否必备 | 描述                             |
     * | ------------------ | ----------------------------- | -------- | -------------------------------- |
     * | text               | string                        | 是       | 风速                             |
     * | current          | string                        | 否       | 当前风速                         |
     * | from             | string                        | 否       | 风速范围的起始值                 |
     * | to                 | string                        | 否       | 风速范围的结束值                 |
     *
     */
    public static class WeatherWindSpeed {
        /**
         * current, from and to are kept as strings with no numeric parsing. from and to describe a
         * range, but nothing here checks that both are present or that from does not exceed to.
         */
        private Optional<String> current = (Optional<String>) Optional.EMPTY;

        private Optional<String> from = (Optional<String>) Optional.EMPTY;

        private Optional<String> to = (Optional<String>) Optional.EMPTY;

        /**
         * text is the one required field. It holds the wind speed as a single string, alongside
         * the optional structured values above.
         */
        @Required
        private String text;

        public WeatherWindSpeed() {}

        /**
         * @param text 风速
         */
        public WeatherWindSpeed(String text) {
            this.text = text;
        }

        public Optional<String> getCurrent() {
            return current;
        }

        public Optional<String> getFrom() {
            return from;
        }

        public @Required String getText() {
            return text;
        }

        public Optional<String> getTo() {
            return to;
        }

        public WeatherWindSpeed setCurrent(String current) {
            this.current = Optional.of(current);
            return this;
        }

        public WeatherWindSpeed setFrom(String from) {
            this.from = Optional.of(from);
            return this;
        }

        /**
         * @param text 风速
         */
        public @Required WeatherWindSpeed setText(String text) {
            this.text = text;
            return this;
        }

        public WeatherWindSpeed setTo(String to) {
            this.to = Optional.of(to);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称               | 类型                          | 是否必备 | 描述                             |
     * | ------------------ | ----------------------------- | -------- | -------------------------------- |
     * | text               | string                        | 是       | 风向                             |
     * | current            | string                        | 否       | 当前风向                         |
     * | from               | string                        | 否       | 风向范围的起始值                 |
     * | to                 | string                        | 否       | 风向范围的结束值                 |
     *
     */
    public static class WeatherWindDirection {
        private Optional<String> current = (Optional<String>) Optional.EMPTY;

        private Optional<String> from = (Optional<String>) Optional.EMPTY;

        private Optional<String> to = (Optional<String>) Optional.EMPTY;

        /**
         * text is required while current, from and to stay optional. The same range rules as
         * WeatherWindSpeed apply, and no consistency between them is checked.
         */
        @Required
        private String text;

        public WeatherWindDirection() {}

        /**
         * @param text 风向
         */
        public WeatherWindDirection(String text) {
            this.text = text;
        }

        public Optional<String> getCurrent() {
            return current;
        }

        public Optional<String> getFrom() {
            return from;
        }

        public @Required String getText() {
            return text;
        }

        public Optional<String> getTo() {
            return to;
        }

        public WeatherWindDirection setCurrent(String current) {
            this.current = Optional.of(current);
            return this;
        }

        public WeatherWindDirection setFrom(String from) {
            this.from = Optional.of(from);
            return this;
        }

        /**
         * @param text 风向
         */
        public @Required WeatherWindDirection setText(String text) {
            this.text = text;
            return this;
        }

        public WeatherWindDirection setTo(String to) {
            this.to = Optional.of(to);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称               | 类型                          | 是否必备 | 描述                             |
     * | ------------------ | ----------------------------- | -------- | -------------------------------- |
     * | direction               | object ([WeatherWindDirection](#WeatherWindDirection)) | 否       | 风向                             |
     * | speed               | object ([WeatherWindSpeed](#WeatherWindSpeed)) | 否       | 风速                             |
     *
     */
    public static class WeatherWind {
        /**
         * No field is required, so a freshly built WeatherWind has both direction and speed empty.
         * Callers must handle that case.
         */
        private Optional<WeatherWindDirection> direction = (Optional<WeatherWindDirection>) Optional.EMPTY;

        private Optional<WeatherWindSpeed> speed = (Optional<WeatherWindSpeed>) Optional.EMPTY;

        public WeatherWind() {}

        public Optional<WeatherWindDirection> getDirection() {
            return direction;
        }

        public Optional<WeatherWindSpeed> getSpeed() {
            return speed;
        }

        public WeatherWind setDirection(WeatherWindDirection direction) {
            this.direction = Optional.of(direction);
            return this;
        }

        public WeatherWind setSpeed(WeatherWindSpeed speed) {
            this.speed = Optional.of(speed);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称               | 类型                          | 是否必备 | 描述                             |
     * | ------------------ | ----------------------------- | -------- | -------------------------------- |
     * | current     | string     | 否       | 当前天气的代码                        |
     * | from     | string     | 否       | 如果是范围值，则表示起始的天气代码                      |
     * | to     | string     | 否       | 如果是范围值，则表示结束的天气代码                      |
     *
     */
    public static class WeatherCode {
        /**
         * Every code is optional. from and to describe a range of codes, but nothing here requires
         * them to be set together or to exclude current.
         */
        private Optional<String> current = (Optional<String>) Optional.EMPTY;

        private Optional<String> from = (Optional<String>) Optional.EMPTY;

        private Optional<String> to = (Optional<String>) Optional.EMPTY;

        public WeatherCode() {}

        public Optional<String> getCurrent() {
            return current;
        }

        public Optional<String> getFrom() {
            return from;
        }

        public Optional<String> getTo() {
            return to;
        }

        public WeatherCode setCurrent(String current) {
            this.current = Optional.of(current);
            return this;
        }

        public WeatherCode setFrom(String from) {
            this.from = Optional.of(from);
            return this;
        }

        public WeatherCode setTo(String to) {
            this.to = Optional.of(to);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称               | 类型                          | 是否必备 | 描述                             |
     * | ------------------ | ----------------------------- | -------- | -------------------------------- |
     * | aqi                | string | 否       | 空气质量指数                     |
     * | current_temperature | string | 否       | 当前气温                     |
     * | high_temperature   | string | 否       | 范围气温的最高值                     |
     * | low_temperature    | string | 否       | 范围气温的最低值                     |
     *
     */
    public static class WeatherItem {
        @Required
        private String date;

        @Required
        private String location;

        /**
         * aqi and the temperatures are strings. Nothing here checks that low_temperature is no
         * higher than high_temperature, or that current_temperature falls between them.
         */
        private Optional<String> aqi = (Optional<String>) Optional.EMPTY;

        private Optional<String> current_temperature = (Optional<String>) Optional.EMPTY;

        private Optional<String> high_temperature = (Optional<String>) Optional.EMPTY;

        private Optional<String> low_temperature = (Optional<String>) Optional.EMPTY;

        private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;

        private Optional<WeatherCode> weather_code = (Optional<WeatherCode>) Optional.EMPTY;

        private Optional<WeatherWind> wind = (Optional<WeatherWind>) Optional.EMPTY;

        /**
         * is_daylight can be absent, in which case neither day nor night is stated.
         */
        private Optional<Boolean> is_daylight = (Optional<Boolean>) Optional.EMPTY;

        public WeatherItem() {}

        /**
         * @param date 天气日期
         * @param location 天气地址
         */
        public WeatherItem(String date, String location) {
            // date comes before location, and both are String, so swapping them compiles without
            // complaint.
            this.date = date;
            this.location = location;
        }

        public Optional<String> getAqi() {
            return aqi;
        }

        public Optional<String> getCurrentTemperature() {
            return current_temperature;
        }

        public @Required String getDate() {
            return date;
        }

        public Optional<String> getHighTemperature() {
            return high_temperature;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public @Required String getLocation() {
            return location;
        }

        public Optional<String> getLowTemperature() {
            return low_temperature;
        }

        public Optional<WeatherCode> getWeatherCode() {
            return weather_code;
        }

        public Optional<WeatherWind> getWind() {
            return wind;
        }

        /**
         * Despite the is-prefix, this returns Optional<Boolean>, not boolean. Check presence
         * before reading it, because an empty value is different from false.
         */
        public Optional<Boolean> isDaylight() {
            return is_daylight;
        }

        public WeatherItem setAqi(String aqi) {
            this.aqi = Optional.of(aqi);
            return this;
        }

        public WeatherItem setCurrentTemperature(String current_temperature) {
            this.current_temperature = Optional.of(current_temperature);
            return this;
        }

        /**
         * @param date 天气日期
         */
        public @Required WeatherItem setDate(String date) {
            this.date = date;
            return this;
        }

        public WeatherItem setHighTemperature(String high_temperature) {
            this.high_temperature = Optional.of(high_temperature);
            return this;
        }

        public WeatherItem setIcon(Image icon) {
            this.icon = Optional.of(icon);
            return this;
        }

        /**
         * The parameter is a primitive boolean that is autoboxed into Optional<Boolean>, so no
         * null can be stored here. A caller passing a null Boolean gets a NullPointerException
         * from unboxing at the call site, before this method runs.
         */
        public WeatherItem setIsDaylight(boolean is_daylight) {
            this.is_daylight = Optional.of(is_daylight);
            return this;
        }

        /**
         * @param location 天气地址
         */
        public @Required WeatherItem setLocation(String location) {
            this.location = location;
            return this;
        }

        public WeatherItem setLowTemperature(String low_temperature) {
            this.low_temperature = Optional.of(low_temperature);
            return this;
        }

        public WeatherItem setWeatherCode(WeatherCode weather_code) {
            this.weather_code = Optional.of(weather_code);
            return this;
        }

        public WeatherItem setWind(WeatherWind wind) {
            this.wind = Optional.of(wind);
            return this;
        }

    }

    /**
     * #### 字段
     *
     *
     * | 名称     | 类型        | 是否必备 | 描述                                                         |
     * | -------- | ----------- | -------- | ------------------------------------------------------------ |
     * | background    | object ([CustomBackground](#CustomBackground))  | 否       | 背景                                                          |
     * | display    | object ([DisplayCommon](#DisplayCommon)) | 否       | 展示设置                                                       |
     * | launcher | object ([Launcher](#Launcher)) | 否       | 跳转信息 |
     * | location | object ([Title](#Title)) | 是       | 天气所述城市，其中title对应展示主要信息，subtitle对应展示辅助信息 |
     * | daylight | boolean | 否       | 是否是日间，false=夜间，true=日间                       |
     * | weather  | object[] (FullScreenTemplate.WeatherFragmentData) | 是       | 天气信息           |
     * | skill_icon | object ([Image](#Image)) | 是       | 信息来源                   |
     *
     */
    @NamespaceName(name = "WeatherV2", namespace = "Template")
    public static class WeatherV2 implements InstructionPayload {
        /**
         * WeatherV2 has three required fields, set together by the three-argument constructor.
         * launcher, daylight, background and display start empty.
         */
        @Required
        private Title location;

        /**
         * The weather list is required, but nothing here checks that it is non-empty or that its
         * entries are non-null.
         */
        @Required
        private java.util.List<FullScreenTemplate.WeatherFragmentData> weather;

        @Required
        private Image skill_icon;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        /**
         * Absent and false mean different things here: per the table, false is night and true is
         * day, while empty gives neither. setDaylight takes a primitive, so it can only ever store
         * a present value.
         */
        private Optional<Boolean> daylight = (Optional<Boolean>) Optional.EMPTY;

        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public WeatherV2() {}

        /**
         * @param location 天气所述城市，其中title对应展示主要信息，subtitle对应展示辅助信息
         * @param weather 天气信息
         * @param skill_icon 信息来源
         */
        public WeatherV2(Title location, java.util.List<FullScreenTemplate.WeatherFragmentData> weather, Image skill_icon) {
            // location is a Title. Per the table, main_title holds the main city text and
            // sub_title the supporting line.
            this.location = location;
            this.weather = weather;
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

        public @Required Title getLocation() {
            return location;
        }

        public @Required Image getSkillIcon() {
            return skill_icon;
        }

        public @Required java.util.List<FullScreenTemplate.WeatherFragmentData> getWeather() {
            return weather;
        }

        public Optional<Boolean> isDaylight() {
            return daylight;
        }

        public WeatherV2 setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public WeatherV2 setDaylight(boolean daylight) {
            this.daylight = Optional.of(daylight);
            return this;
        }

        public WeatherV2 setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public WeatherV2 setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * @param location 天气所述城市，其中title对应展示主要信息，subtitle对应展示辅助信息
         */
        public @Required WeatherV2 setLocation(Title location) {
            this.location = location;
            return this;
        }

        /**
         * @param skill_icon 信息来源
         */
        public @Required WeatherV2 setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        /**
         * @param weather 天气信息
         */
        public @Required WeatherV2 setWeather(java.util.List<FullScreenTemplate.WeatherFragmentData> weather) {
            this.weather = weather;
            return this;
        }

    }

}
