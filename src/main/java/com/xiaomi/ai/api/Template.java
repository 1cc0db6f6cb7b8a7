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

/**
 * APIs in namespace 'Template'. Nested classes marked with NamespaceName that implement
 * InstructionPayload are the top-level payloads, and the other nested classes are values carried
 * inside them. Optional fields start as Optional.EMPTY and become present only through their
 * setter; fields marked Required are filled by the full constructor or by their setter.
 *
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

  public enum VideoShowStatus {
    /**
     * Jackson maps an unrecognized incoming name to this constant only when
     * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled on the mapper; otherwise an unknown
     * name still fails to read. Keep the annotation on exactly one constant per enum.
     */
    @JsonEnumDefaultValue
    OFFLINE(0),
    PRE_ONLINE(1),
    ONLINE(2),
    PRE_SALE(3),
    FINISHED(4),
    NOT_FINISHED(5);

    /**
     * Ids are explicit and run from 0 to 5 in declaration order, so ONLINE.getId() is 2. They
     * match ordinal() only because of that order. Reordering or inserting a constant changes
     * ordinal() but not getId(), so code needing a stable number should call getId().
     */
    private int id;

    VideoShowStatus(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }


  public enum VideoLengthType {
    /**
     * With the default-value feature on, an unknown length type reads as LONG.
     */
    @JsonEnumDefaultValue
    LONG(0),
    SHORT(1);

    private int id;

    VideoLengthType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }


  public enum VideoActorRole {
    /**
     * DEFAULT is a separate role with id 0, not a fallback for any of the named roles below it.
     * With the default-value feature on, unknown roles land here.
     */
    @JsonEnumDefaultValue
    DEFAULT(0),
    DIRECTOR(1),
    MAIN_ACTOR(2),
    ACTOR(3),
    PRODUCER(4);

    private int id;

    VideoActorRole(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }


  public enum TranslationType {
    @JsonEnumDefaultValue
    DICTIONARY(0),
    MACHINE(1);

    private int id;

    TranslationType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }


  public enum SearchHitLevel {
    /**
     * The default constant is ACCURATE, so with the default-value feature on, an unrecognized
     * level is reported as an accurate hit rather than a fallback. Ids run from 0 (ACCURATE) to 6
     * (ERROR_RANDOM).
     */
    @JsonEnumDefaultValue
    ACCURATE(0),
    FALLBACK_OPT_INTENTION(1),
    FALLBACK_FUZZY(2),
    FALLBACK_LESS_SLOT(3),
    FALLBACK_RANDOM(4),
    HOT_RECOMMEND(5),
    ERROR_RANDOM(6);

    private int id;

    SearchHitLevel(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }


  /**
   * The name value matches the class name. Each payload class below follows the same convention
   * under namespace "Template".
   */
  @NamespaceName(name = "Weather", namespace = "Template")
  public static class Weather implements InstructionPayload {
    @Required
    private Image skill_icon;
    @Required
    private List<WeatherItem> weather;
    private Optional<Launcher> launcher;
    private Optional<CustomBackground> background;
    private Optional<DisplayCommon> display;

    public Weather() {
      launcher = (Optional<Launcher>) Optional.empty;
      background = (Optional<CustomBackground>) Optional.empty;
      display = (Optional<DisplayCommon>) Optional.empty;
    }

    public Weather(List<WeatherItem> weather, Image skillIcon) {
      this();
      this.weather = weather;
      this.skill_icon = skillIcon;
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

    @Required
    public Image getSkillIcon() {
      return skill_icon;
    }

    @Required
    public List<WeatherItem> getWeather() {
      return weather;
    }

    public Weather setBackground(CustomBackground value) {
      this.background = Optional.of(value);
      return this;
    }

    public Weather setDisplay(DisplayCommon value) {
      this.display = Optional.of(value);
      return this;
    }

    public Weather setLauncher(Launcher value) {
      this.launcher = Optional.of(value);
      return this;
    }

    @Required
    public Weather setSkillIcon(Image value) {
      this.skill_icon = value;
      return this;
    }

    @Required
    public Weather setWeather(List<WeatherItem> value) {
      this.weather = value;
      return this;
    }
  }


  @NamespaceName(name = "Videos", namespace = "Template")
  public static class Videos implements InstructionPayload {
    /**
     * Boxed inside the Optional. setEpisode(int) autoboxes, so present values are never null.
     */
    private Optional<Integer> episode;
    private Optional<Boolean> is_auto_play;
    @Required
    private List<VideoItem> items;
    @Required
    private SearchHitLevel hit_level;
    /**
     * A primitive int that defaults to 0 after the no-arg constructor. Nothing here ties it to
     * items.size().
     */
    @Required
    private int hits;

    public Videos() {
      episode = (Optional<Integer>) Optional.empty;
      is_auto_play = (Optional<Boolean>) Optional.empty;
    }

    public Videos(List<VideoItem> items, SearchHitLevel hitLevel, int hits) {
      this();
      this.items = items;
      this.hit_level = hitLevel;
      this.hits = hits;
    }

    public Optional<Integer> getEpisode() {
      return episode;
    }

    @Required
    public SearchHitLevel getHitLevel() {
      return hit_level;
    }

    @Required
    public int getHits() {
      return hits;
    }

    @Required
    public List<VideoItem> getItems() {
      return items;
    }

    /**
     * Returns Optional<Boolean> despite the "is" prefix. Empty means unset, which is distinct from
     * a present false.
     */
    public Optional<Boolean> isAutoPlay() {
      return is_auto_play;
    }

    public Videos setEpisode(int value) {
      this.episode = Optional.of(value);
      return this;
    }

    @Required
    public Videos setHitLevel(SearchHitLevel value) {
      this.hit_level = value;
      return this;
    }

    @Required
    public Videos setHits(int value) {
      this.hits = value;
      return this;
    }

    public Videos setIsAutoPlay(boolean value) {
      this.is_auto_play = Optional.of(value);
      return this;
    }

    @Required
    public Videos setItems(List<VideoItem> value) {
      this.items = value;
      return this;
    }
  }


  /**
   * Every field is optional and there is no argument constructor. A freshly built instance carries
   * no values until setters are called.
   */
  public static class VideoSource {
    private Optional<String> id;
    private Optional<Integer> width_in_pixel;
    private Optional<Integer> height_in_pixel;
    private Optional<Boolean> authentication;
    private Optional<String> token;
    private Optional<String> md5;

    public VideoSource() {
      id = (Optional<String>) Optional.empty;
      width_in_pixel = (Optional<Integer>) Optional.empty;
      height_in_pixel = (Optional<Integer>) Optional.empty;
      authentication = (Optional<Boolean>) Optional.empty;
      token = (Optional<String>) Optional.empty;
      md5 = (Optional<String>) Optional.empty;
    }

    public Optional<Integer> getHeightInPixel() {
      return height_in_pixel;
    }

    public Optional<String> getId() {
      return id;
    }

    public Optional<String> getMd5() {
      return md5;
    }

    public Optional<String> getToken() {
      return token;
    }

    public Optional<Integer> getWidthInPixel() {
      return width_in_pixel;
    }

    public Optional<Boolean> isAuthentication() {
      return authentication;
    }

    public VideoSource setAuthentication(boolean value) {
      this.authentication = Optional.of(value);
      return this;
    }

    public VideoSource setHeightInPixel(int value) {
      this.height_in_pixel = Optional.of(value);
      return this;
    }

    public VideoSource setId(String value) {
      this.id = Optional.of(value);
      return this;
    }

    public VideoSource setMd5(String value) {
      this.md5 = Optional.of(value);
      return this;
    }

    public VideoSource setToken(String value) {
      this.token = Optional.of(value);
      return this;
    }

    public VideoSource setWidthInPixel(int value) {
      this.width_in_pixel = Optional.of(value);
      return this;
    }
  }


  /**
   * Every field is optional, so an empty snapshot is a valid object. Callers must check each
   * getter before use.
   */
  public static class VideoSnapshot {
    private Optional<Image> cover;
    private Optional<Title> title;
    private Optional<Image> pause_icon;
    private Optional<Launcher> launcher;
    private Optional<VideoSource> source;
    private Optional<Integer> duration_in_ms;

    public VideoSnapshot() {
      cover = (Optional<Image>) Optional.empty;
      title = (Optional<Title>) Optional.empty;
      pause_icon = (Optional<Image>) Optional.empty;
      launcher = (Optional<Launcher>) Optional.empty;
      source = (Optional<VideoSource>) Optional.empty;
      duration_in_ms = (Optional<Integer>) Optional.empty;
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

    public Optional<Image> getPauseIcon() {
      return pause_icon;
    }

    public Optional<VideoSource> getSource() {
      return source;
    }

    public Optional<Title> getTitle() {
      return title;
    }

    public VideoSnapshot setCover(Image value) {
      this.cover = Optional.of(value);
      return this;
    }

    public VideoSnapshot setDurationInMs(int value) {
      this.duration_in_ms = Optional.of(value);
      return this;
    }

    public VideoSnapshot setLauncher(Launcher value) {
      this.launcher = Optional.of(value);
      return this;
    }

    public VideoSnapshot setPauseIcon(Image value) {
      this.pause_icon = Optional.of(value);
      return this;
    }

    public VideoSnapshot setSource(VideoSource value) {
      this.source = Optional.of(value);
      return this;
    }

    public VideoSnapshot setTitle(Title value) {
      this.title = Optional.of(value);
      return this;
    }
  }


  /**
   * Four fields are required (name, id, length_type, cp) and sixteen are optional. The argument
   * constructor takes only the required ones.
   */
  public static class VideoItem {
    private Optional<Image> horizontal_poster;
    private Optional<Image> vertical_poster;
    private Optional<VideoShowStatus> status;
    private Optional<String> description;
    private Optional<String> publish_date;
    private Optional<Integer> publish_year;
    private Optional<Float> rating;
    private Optional<String> area;
    private Optional<Integer> duration_in_min;
    private Optional<String> category;
    private Optional<Integer> latest_episode;
    private Optional<Integer> episode_num;
    private Optional<List<VideoActor>> actors;
    private Optional<JsonObjectNode> log;
    private Optional<Common.VideoMediaType> video_media_type;
    private Optional<List<String>> tags;
    @Required
    private String name;
    @Required
    private String id;
    @Required
    private VideoLengthType length_type;
    @Required
    private List<Video.ThirdPartyContentProvider> cp;

    /**
     * This list must name every optional field. A new optional field left out here would read as
     * null instead of empty.
     */
    public VideoItem() {
      horizontal_poster = (Optional<Image>) Optional.empty;
      vertical_poster = (Optional<Image>) Optional.empty;
      status = (Optional<VideoShowStatus>) Optional.empty;
      description = (Optional<String>) Optional.empty;
      publish_date = (Optional<String>) Optional.empty;
      publish_year = (Optional<Integer>) Optional.empty;
      rating = (Optional<Float>) Optional.empty;
      area = (Optional<String>) Optional.empty;
      duration_in_min = (Optional<Integer>) Optional.empty;
      category = (Optional<String>) Optional.empty;
      latest_episode = (Optional<Integer>) Optional.empty;
      episode_num = (Optional<Integer>) Optional.empty;
      actors = (Optional<List<VideoActor>>) Optional.empty;
      log = (Optional<JsonObjectNode>) Optional.empty;
      video_media_type = (Optional<Common.VideoMediaType>) Optional.empty;
      tags = (Optional<List<String>>) Optional.empty;
    }

    /**
     * Sets only the required fields. Optional ones keep the empty values from this().
     */
    public VideoItem(
        String name,
        String id,
        VideoLengthType lengthType,
        List<Video.ThirdPartyContentProvider> cp) {
      this();
      this.name = name;
      this.id = id;
      this.length_type = lengthType;
      this.cp = cp;
    }

    /**
     * Wraps the list itself. An empty list is still a present value, which is distinct from an
     * empty Optional.
     */
    public Optional<List<VideoActor>> getActors() {
      return actors;
    }

    public Optional<String> getArea() {
      return area;
    }

    public Optional<String> getCategory() {
      return category;
    }

    @Required
    public List<Video.ThirdPartyContentProvider> getCp() {
      return cp;
    }

    public Optional<String> getDescription() {
      return description;
    }

    public Optional<Integer> getDurationInMin() {
      return duration_in_min;
    }

    public Optional<Integer> getEpisodeNum() {
      return episode_num;
    }

    public Optional<Image> getHorizontalPoster() {
      return horizontal_poster;
    }

    @Required
    public String getId() {
      return id;
    }

    public Optional<Integer> getLatestEpisode() {
      return latest_episode;
    }

    @Required
    public VideoLengthType getLengthType() {
      return length_type;
    }

    public Optional<JsonObjectNode> getLog() {
      return log;
    }

    @Required
    public String getName() {
      return name;
    }

    public Optional<String> getPublishDate() {
      return publish_date;
    }

    public Optional<Integer> getPublishYear() {
      return publish_year;
    }

    public Optional<Float> getRating() {
      return rating;
    }

    public Optional<VideoShowStatus> getStatus() {
      return status;
    }

    public Optional<List<String>> getTags() {
      return tags;
    }

    public Optional<Image> getVerticalPoster() {
      return vertical_poster;
    }

    public Optional<Common.VideoMediaType> getVideoMediaType() {
      return video_media_type;
    }

    public VideoItem setActors(List<VideoActor> value) {
      this.actors = Optional.of(value);
      return this;
    }

    public VideoItem setArea(String value) {
      this.area = Optional.of(value);
      return this;
    }

    public VideoItem setCategory(String value) {
      this.category = Optional.of(value);
      return this;
    }

    /**
     * The list is stored by reference, not copied. cp is required, but nothing here rejects null
     * or an empty list.
     */
    @Required
    public VideoItem setCp(List<Video.ThirdPartyContentProvider> value) {
      this.cp = value;
      return this;
    }

    public VideoItem setDescription(String value) {
      this.description = Optional.of(value);
      return this;
    }

    public VideoItem setDurationInMin(int value) {
      this.duration_in_min = Optional.of(value);
      return this;
    }

    public VideoItem setEpisodeNum(int value) {
      this.episode_num = Optional.of(value);
      return this;
    }

    public VideoItem setHorizontalPoster(Image value) {
      this.horizontal_poster = Optional.of(value);
      return this;
    }

    @Required
    public VideoItem setId(String value) {
      this.id = value;
      return this;
    }

    public VideoItem setLatestEpisode(int value) {
      this.latest_episode = Optional.of(value);
      return this;
    }

    @Required
    public VideoItem setLengthType(VideoLengthType value) {
      this.length_type = value;
      return this;
    }

    public VideoItem setLog(JsonObjectNode value) {
      this.log = Optional.of(value);
      return this;
    }

    @Required
    public VideoItem setName(String value) {
      this.name = value;
      return this;
    }

    public VideoItem setPublishDate(String value) {
      this.publish_date = Optional.of(value);
      return this;
    }

    public VideoItem setPublishYear(int value) {
      this.publish_year = Optional.of(value);
      return this;
    }

    public VideoItem setRating(float value) {
      this.rating = Optional.of(value);
      return this;
    }

    public VideoItem setStatus(VideoShowStatus value) {
      this.status = Optional.of(value);
      return this;
    }

    public VideoItem setTags(List<String> value) {
      this.tags = Optional.of(value);
      return this;
    }

    public VideoItem setVerticalPoster(Image value) {
      this.vertical_poster = Optional.of(value);
      return this;
    }

    public VideoItem setVideoMediaType(Common.VideoMediaType value) {
      this.video_media_type = Optional.of(value);
      return this;
    }
  }


  /**
   * All three fields are required and there are no optionals, so the no-arg constructor has
   * nothing to initialize. Its fields stay null until set.
   */
  public static class VideoActor {
    @Required
    private String name;
    @Required
    private Image avatar;
    @Required
    private VideoActorRole role;

    public VideoActor() {
    }

    public VideoActor(String name, Image avatar, VideoActorRole role) {
      this();
      this.name = name;
      this.avatar = avatar;
      this.role = role;
    }

    @Required
    public Image getAvatar() {
      return avatar;
    }

    @Required
    public String getName() {
      return name;
    }

    @Required
    public VideoActorRole getRole() {
      return role;
    }

    @Required
    public VideoActor setAvatar(Image value) {
      this.avatar = value;
      return this;
    }

    @Required
    public VideoActor setName(String value) {
      this.name = value;
      return this;
    }

    @Required
    public VideoActor setRole(VideoActorRole value) {
      this.role = value;
      return this;
    }
  }


  /**
   * type, dictionary and machine are independent optionals. Nothing here makes type agree with
   * which of dictionary or machine is present, so readers should not assume they match.
   */
  @NamespaceName(name = "Translation", namespace = "Template")
  public static class Translation implements InstructionPayload {
    private Optional<String> src_language;
    private Optional<String> dest_language;
    private Optional<TranslationType> type;
    private Optional<DictionaryTranslation> dictionary;
    private Optional<MachineTranslation> machine;
    /**
     * src_text and dest_text are the only required fields. The language codes are optional plain
     * strings with no format check here.
     */
    @Required
    private String src_text;
    @Required
    private String dest_text;

    public Translation() {
      src_language = (Optional<String>) Optional.empty;
      dest_language = (Optional<String>) Optional.empty;
      type = (Optional<TranslationType>) Optional.empty;
      dictionary = (Optional<DictionaryTranslation>) Optional.empty;
      machine = (Optional<MachineTranslation>) Optional.empty;
    }

    public Translation(String srcText, String destText) {
      this();
      this.src_text = srcText;
      this.dest_text = destText;
    }

    public Optional<String> getDestLanguage() {
      return dest_language;
    }

    @Required
    public String getDestText() {
      return dest_text;
    }

    public Optional<DictionaryTranslation> getDictionary() {
      return dictionary;
    }

    public Optional<MachineTranslation> getMachine() {
      return machine;
    }

    public Optional<String> getSrcLanguage() {
      return src_language;
    }

    @Required
    public String getSrcText() {
      return src_text;
    }

    public Optional<TranslationType> getType() {
      return type;
    }

    public Translation setDestLanguage(String value) {
      this.dest_language = Optional.of(value);
      return this;
    }

    @Required
    public Translation setDestText(String value) {
      this.dest_text = value;
      return this;
    }

    public Translation setDictionary(DictionaryTranslation value) {
      this.dictionary = Optional.of(value);
      return this;
    }

    public Translation setMachine(MachineTranslation value) {
      this.machine = Optional.of(value);
      return this;
    }

    public Translation setSrcLanguage(String value) {
      this.src_language = Optional.of(value);
      return this;
    }

    @Required
    public Translation setSrcText(String value) {
      this.src_text = value;
      return this;
    }

    public Translation setType(TranslationType value) {
      this.type = Optional.of(value);
      return this;
    }
  }


  /**
   * title and button are required and skill_icon is optional.
   */
  @NamespaceName(name = "TouchBar", namespace = "Template")
  public static class TouchBar implements InstructionPayload {
    private Optional<Image> skill_icon;
    @Required
    private Title title;
    @Required
    private Button button;

    public TouchBar() {
      skill_icon = (Optional<Image>) Optional.empty;
    }

    public TouchBar(Title title, Button button) {
      this();
      this.title = title;
      this.button = button;
    }

    @Required
    public Button getButton() {
      return button;
    }

    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    @Required
    public Title getTitle() {
      return title;
    }

    @Required
    public TouchBar setButton(Button value) {
      this.button = value;
      return this;
    }

    public TouchBar setSkillIcon(Image value) {
      this.skill_icon = Optional.of(value);
      return this;
    }

    @Required
    public TouchBar setTitle(Title value) {
      this.title = value;
      return this;
    }
  }


  @NamespaceName(name = "Toast", namespace = "Template")
  public static class Toast implements InstructionPayload {
    @Required
    private String text;
    private Optional<String> query;
    private Optional<CustomBackground> background;
    private Optional<DisplayCommon> display;
    private Optional<Image> image;
    private Optional<Boolean> show_audio;
    private Optional<EmojiConfig> emoji;
    private Optional<ToastPosition> position;
    private Optional<AnimationConfig> animation;
    private Optional<Boolean> training;

    /**
     * Fields are initialized in a different order than they are declared. Order does not matter
     * because each assignment is independent, but every optional field must appear here.
     */
    public Toast() {
      query = (Optional<String>) Optional.empty;
      training = (Optional<Boolean>) Optional.empty;
      image = (Optional<Image>) Optional.empty;
      background = (Optional<CustomBackground>) Optional.empty;
      display = (Optional<DisplayCommon>) Optional.empty;
      position = (Optional<ToastPosition>) Optional.empty;
      emoji = (Optional<EmojiConfig>) Optional.empty;
      animation = (Optional<AnimationConfig>) Optional.empty;
      show_audio = (Optional<Boolean>) Optional.empty;
    }

    /**
     * Only text is required. Every other Toast field stays empty after this().
     */
    public Toast(String text) {
      this();
      this.text = text;
    }

    public Optional<AnimationConfig> getAnimation() {
      return animation;
    }

    public Optional<CustomBackground> getBackground() {
      return background;
    }

    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    public Optional<EmojiConfig> getEmoji() {
      return emoji;
    }

    public Optional<Image> getImage() {
      return image;
    }

    public Optional<ToastPosition> getPosition() {
      return position;
    }

    public Optional<String> getQuery() {
      return query;
    }

    @Required
    public String getText() {
      return text;
    }

    public Optional<Boolean> isShowAudio() {
      return show_audio;
    }

    public Optional<Boolean> isTraining() {
      return training;
    }

    public Toast setAnimation(AnimationConfig value) {
      this.animation = Optional.of(value);
      return this;
    }

    public Toast setBackground(CustomBackground value) {
      this.background = Optional.of(value);
      return this;
    }

    public Toast setDisplay(DisplayCommon value) {
      this.display = Optional.of(value);
      return this;
    }

    public Toast setEmoji(EmojiConfig value) {
      this.emoji = Optional.of(value);
      return this;
    }

    public Toast setImage(Image value) {
      this.image = Optional.of(value);
      return this;
    }

    public Toast setPosition(ToastPosition value) {
      this.position = Optional.of(value);
      return this;
    }

    public Toast setQuery(String value) {
      this.query = Optional.of(value);
      return this;
    }

    public Toast setShowAudio(boolean value) {
      this.show_audio = Optional.of(value);
      return this;
    }

    @Required
    public Toast setText(String value) {
      this.text = value;
      return this;
    }

    public Toast setTraining(boolean value) {
      this.training = Optional.of(value);
      return this;
    }
  }


  /**
   * Both fields are required plain strings. No format is enforced on time here.
   */
  public static class ToDoContent {
    @Required
    private String todo;
    @Required
    private String time;

    public ToDoContent() {
    }

    public ToDoContent(String todo, String time) {
      this();
      this.todo = todo;
      this.time = time;
    }

    @Required
    public String getTime() {
      return time;
    }

    @Required
    public String getTodo() {
      return todo;
    }

    @Required
    public ToDoContent setTime(String value) {
      this.time = value;
      return this;
    }

    @Required
    public ToDoContent setTodo(String value) {
      this.todo = value;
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


  /**
   * A facility's opening and closing hours, held as one String rather than parsed times, with an
   * optional icon image.
   */
  public static class FacilityTime {
    /** Icon for the opening and closing hours of facilities. */
    private Optional<Image> icon;

    /** The opening and closing hours of facilities. This member is required. */
    @Required
    private String time;

    /**
     * Default constructor for <code>FacilityTime</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public FacilityTime() {
      // icon starts empty; time stays null until assigned.
      this.icon = (Optional<Image>) Optional.EMPTY;
    }

    /** Getter of <code>icon</code>. */
    public Optional<Image> getIcon() {
      return icon;
    }

    /** Getter of <code>time</code>. */
    @Required
    public String getTime() {
      return time;
    }

    /** Setter of <code>icon</code>. */
    public FacilityTime setIcon(final Image icon) {
      this.icon = Optional.of(icon);
      return this;
    }

    /** Setter of <code>time</code>. */
    @Required
    public FacilityTime setTime(final String time) {
      this.time = time;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>FacilityTime</code>.
     *
     * <p>The <b>{@link #time}</b> of <code>FacilityTime</code> is required. It can be passed into
     * this constructor. The <b>{@link #icon}</b> of <code>FacilityTime</code> is optional, and
     * therefore not included in this constructor.
     */
    public FacilityTime(String time) {
      // this() runs first so that icon is empty before time is stored.
      this();

      this.time = time;
    }
  }


  /**
   * A facility's location as a single String, with an optional icon image.
   */
  public static class FacilityLocation {
    /** Icon for the location information of the facility. */
    private Optional<Image> icon;

    /** The location information of the facility. This member is required. */
    @Required
    private String location;

    /**
     * Default constructor for <code>FacilityLocation</code>. Assigns default values to member
     * attributes (including <code>Optional</code> members).
     */
    public FacilityLocation() {
      // icon starts empty; location stays null until assigned.
      this.icon = (Optional<Image>) Optional.EMPTY;
    }

    /** Getter of <code>icon</code>. */
    public Optional<Image> getIcon() {
      return icon;
    }

    /** Getter of <code>location</code>. */
    @Required
    public String getLocation() {
      return location;
    }

    /** Setter of <code>icon</code>. */
    public FacilityLocation setIcon(final Image icon) {
      this.icon = Optional.of(icon);
      return this;
    }

    /** Setter of <code>location</code>. */
    @Required
    public FacilityLocation setLocation(final String location) {
      this.location = location;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>FacilityLocation</code>.
     *
     * <p>The <b>{@link #location}</b> of <code>FacilityLocation</code> is required. It can be
     * passed into this constructor. The <b>{@link #icon}</b> of <code>FacilityLocation</code> is
     * optional, and therefore not included in this constructor.
     */
    public FacilityLocation(String location) {
      // this() runs first so that icon is empty before location is stored.
      this();

      this.location = location;
    }
  }


  /** Button information. */
  public static class Button {
    /** The launcher of the button. This member is required. */
    @Required
    private Launcher launcher;

    /** Text information. This member is required. */
    @Required
    private String text;

    /**
     * Default constructor for <code>Button</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public Button() {}

    /** Getter of <code>launcher</code>. */
    @Required
    public Launcher getLauncher() {
      return launcher;
    }

    /** Getter of <code>text</code>. */
    @Required
    public String getText() {
      return text;
    }

    /** Setter of <code>launcher</code>. */
    @Required
    public Button setLauncher(final Launcher launcher) {
      this.launcher = launcher;
      return this;
    }

    /** Setter of <code>text</code>. */
    @Required
    public Button setText(final String text) {
      this.text = text;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>Button</code>. All parameters of <code>Button
     * </code> are required, and can be passed into this constructor in the corresponding order as
     * the method's arguments.
     */
    public Button(String text, Launcher launcher) {
      this();

      // The arguments come text first, then launcher, the reverse of the field declaration order.
      // The types differ, so a swapped call fails to compile.
      this.text = text;
      this.launcher = launcher;
    }
  }


  /** The type of a card to be displayed. */
  public enum ShowOneCardType {
    /** Start a new single-card rendering. */
    @JsonEnumDefaultValue
    START(0),

    /** Append to the current single-card. */
    APPEND(1);

    // JSON serialized value of the enum.
    private final int id;

    /**
     * The id is fixed per constant and is returned by getId as the JSON serialized value: START is
     * 0 and APPEND is 1. The ids happen to equal ordinal() today, but nothing ties them together,
     * so a constant inserted between them would shift ordinals and leave these ids unchanged.
     */
    private ShowOneCardType(int id) {
      this.id = id;
    }

    /** Returns the JSON serialized value of the enum. */
    public int getId() {
      // With Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled, an unrecognised value
      // deserializes to START because START carries @JsonEnumDefaultValue. With the feature off,
      // an unknown value fails instead.
      return this.id;
    }
  }


  /**
   * Information about facilities. This member consists of the base information for smart hotel
   * facilities, time information, location information, and illustration.
   */
  public static class SmartHotelFacility {
    /** The descriptions of the image information of facilities. */
    private Optional<String> desc;

    /** The representative image of facilities. */
    private Optional<Image> image;

    /** The location information of facilities. */
    private Optional<FacilityLocation> location;

    /** The name of the facility. This member is required. */
    @Required
    private String name;

    /** The time information of facilities. */
    private Optional<FacilityTime> time;

    /**
     * Default constructor for <code>SmartHotelFacility</code>. Assigns default values to member
     * attributes (including <code>Optional</code> members).
     */
    public SmartHotelFacility() {
      // All four optional members start empty. Only name is left unset, as null, until assigned.
      this.desc = (Optional<String>) Optional.EMPTY;
      this.image = (Optional<Image>) Optional.EMPTY;
      this.location = (Optional<FacilityLocation>) Optional.EMPTY;
      this.time = (Optional<FacilityTime>) Optional.EMPTY;
    }

    /** Getter of <code>desc</code>. */
    public Optional<String> getDesc() {
      return desc;
    }

    /** Getter of <code>image</code>. */
    public Optional<Image> getImage() {
      return image;
    }

    /** Getter of <code>location</code>. */
    public Optional<FacilityLocation> getLocation() {
      return location;
    }

    /** Getter of <code>name</code>. */
    @Required
    public String getName() {
      return name;
    }

    /** Getter of <code>time</code>. */
    public Optional<FacilityTime> getTime() {
      return time;
    }

    /** Setter of <code>desc</code>. */
    public SmartHotelFacility setDesc(final String desc) {
      this.desc = Optional.of(desc);
      return this;
    }

    /** Setter of <code>image</code>. */
    public SmartHotelFacility setImage(final Image image) {
      this.image = Optional.of(image);
      return this;
    }

    /** Setter of <code>location</code>. */
    public SmartHotelFacility setLocation(final FacilityLocation location) {
      this.location = Optional.of(location);
      return this;
    }

    /** Setter of <code>name</code>. */
    @Required
    public SmartHotelFacility setName(final String name) {
      this.name = name;
      return this;
    }

    /** Setter of <code>time</code>. */
    public SmartHotelFacility setTime(final FacilityTime time) {
      this.time = Optional.of(time);
      return this;
    }

    /**
     * Partial-parameters constructor for <code>SmartHotelFacility</code>.
     *
     * <p>The <b>{@link #name}</b> of <code>SmartHotelFacility</code> is required. It can be passed
     * into this constructor. The <b>{@link #desc}</b> and the <b>{@link #image}</b> and the <b>
     * {@link #location}</b> and the <b>{@link #time}</b> of <code>SmartHotelFacility</code> are all
     * optional, and therefore not included in this constructor.
     */
    public SmartHotelFacility(String name) {
      // this() runs first so that desc, image, location and time are empty Optionals rather than
      // null.
      this();

      this.name = name;
    }
  }


  /** The smart hotel information. */
  public static class SmartHotel {
    /** The base information of the hotel. */
    private Optional<List<SmartHotelBaseInfo>> base_infos;

    /** The category of a hotel. */
    @Deprecated private Optional<SmartHotelCategory> category;

    /**
     * The facility information. This member consists of the base information for smart hotel
     * facilities, time information, location information, and illustration.
     */
    private Optional<List<SmartHotelFacility>> facilities;

    /** The representative image of the smart hotel. */
    private Optional<Image> image;

    /** The name of the hotel. */
    private Optional<String> name;

    /** The base summary information of the hotel. */
    @Deprecated private Optional<SmartHotelSummary> summary;

    /**
     * Default constructor for <code>SmartHotel</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public SmartHotel() {
      // The deprecated category and summary are still initialised to empty like the other members,
      // so older readers get an empty Optional instead of null. Nothing here is required, so there
      // is no partial-parameters constructor.
      this.base_infos = (Optional<List<SmartHotelBaseInfo>>) Optional.EMPTY;
      this.category = (Optional<SmartHotelCategory>) Optional.EMPTY;
      this.facilities = (Optional<List<SmartHotelFacility>>) Optional.EMPTY;
      this.image = (Optional<Image>) Optional.EMPTY;
      this.name = (Optional<String>) Optional.EMPTY;
      this.summary = (Optional<SmartHotelSummary>) Optional.EMPTY;
    }

    /** Getter of <code>base_infos</code>. */
    public Optional<List<SmartHotelBaseInfo>> getBaseInfos() {
      return base_infos;
    }

    /** Getter of <code>category</code>. */
    @Deprecated
    public Optional<SmartHotelCategory> getCategory() {
      return category;
    }

    /** Getter of <code>facilities</code>. */
    public Optional<List<SmartHotelFacility>> getFacilities() {
      return facilities;
    }

    /** Getter of <code>image</code>. */
    public Optional<Image> getImage() {
      return image;
    }

    /** Getter of <code>name</code>. */
    public Optional<String> getName() {
      return name;
    }

    /** Getter of <code>summary</code>. */
    @Deprecated
    public Optional<SmartHotelSummary> getSummary() {
      return summary;
    }

    /** Setter of <code>base_infos</code>. */
    public SmartHotel setBaseInfos(final List<SmartHotelBaseInfo> baseInfos) {
      // The list is wrapped as it is, not copied, so the Optional and the caller share the same
      // list of base infos.
      this.base_infos = Optional.of(baseInfos);
      return this;
    }

    /** Setter of <code>category</code>. */
    @Deprecated
    public SmartHotel setCategory(final SmartHotelCategory category) {
      this.category = Optional.of(category);
      return this;
    }

    /** Setter of <code>facilities</code>. */
    public SmartHotel setFacilities(final List<SmartHotelFacility> facilities) {
      // Like base_infos, the facilities list is wrapped by reference and shared with the caller.
      this.facilities = Optional.of(facilities);
      return this;
    }

    /** Setter of <code>image</code>. */
    public SmartHotel setImage(final Image image) {
      this.image = Optional.of(image);
      return this;
    }

    /** Setter of <code>name</code>. */
    public SmartHotel setName(final String name) {
      this.name = Optional.of(name);
      return this;
    }

    /** Setter of <code>summary</code>. */
    @Deprecated
    public SmartHotel setSummary(final SmartHotelSummary summary) {
      this.summary = Optional.of(summary);
      return this;
    }
  }


  /** The single button template. This template can display one button. */
  @NamespaceName(name = "SingleButton", namespace = "Template")
  public static class SingleButton implements InstructionPayload {
    /** The main button of the single button template. This member is required. */
    @Required
    private Button button;

    /** Skill icon. */
    private Optional<Image> skill_icon;

    /**
     * Default constructor for <code>SingleButton</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public SingleButton() {
      // skill_icon starts empty. button has no default and is null until set.
      this.skill_icon = (Optional<Image>) Optional.EMPTY;
    }

    /** Getter of <code>button</code>. */
    @Required
    public Button getButton() {
      return button;
    }

    /** Getter of <code>skill_icon</code>. */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /** Setter of <code>button</code>. */
    @Required
    public SingleButton setButton(final Button button) {
      this.button = button;
      return this;
    }

    /** Setter of <code>skill_icon</code>. */
    public SingleButton setSkillIcon(final Image skillIcon) {
      this.skill_icon = Optional.of(skillIcon);
      return this;
    }

    /**
     * Partial-parameters constructor for <code>SingleButton</code>.
     *
     * <p>The <b>{@link #button}</b> of <code>SingleButton</code> is required. It can be passed into
     * this constructor. The <b>{@link #skill_icon}</b> of <code>SingleButton</code> is optional, and
     * therefore not included in this constructor.
     */
    public SingleButton(Button button) {
      // this() runs first so that skill_icon is empty before button is stored.
      this();

      this.button = button;
    }
  }


  /** Show the specified type card of the skill template. */
  @NamespaceName(name = "ShowOneCard", namespace = "Template")
  public static class ShowOneCard implements InstructionPayload {
    /** Whether the single-card property is start or append. This member is required. */
    @Required
    private ShowOneCardType display_type;

    /**
     * Default constructor for <code>ShowOneCard</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public ShowOneCard() {}

    /** Getter of <code>display_type</code>. */
    @Required
    public ShowOneCardType getDisplayType() {
      // This returns null when the instance came from the no-argument constructor and no display
      // type was set. The enum default applies only during Jackson deserialization, not here.
      return display_type;
    }

    /** Setter of <code>display_type</code>. */
    @Required
    public ShowOneCard setDisplayType(final ShowOneCardType displayType) {
      this.display_type = displayType;
      return this;
    }

    /**
     * Full-parameters constructor for <code>ShowOneCard</code>. All parameters of <code>ShowOneCard
     * </code> are required, and can be passed into this constructor in the corresponding order as
     * the method's arguments.
     */
    public ShowOneCard(ShowOneCardType displayType) {
      this();

      // The value is stored exactly as passed; a null displayType is not replaced with START.
      this.display_type = displayType;
    }
  }


  /** Prompt a guide for new users. */
  @NamespaceName(name = "ShortcutNewUserGuide", namespace = "Template")
  public static class ShortcutNewUserGuide implements InstructionPayload {
    /** ID of corresponding experience. This member is required. */
    @Required
    private String exp_id;

    /** Guide content. This member is required. */
    @Required
    private String message;

    /** Target skillID. This member is required. */
    @Required
    private String skill_id;

    /**
     * Default constructor for <code>ShortcutNewUserGuide</code>. Assigns default values to member
     * attributes (including <code>Optional</code> members).
     */
    public ShortcutNewUserGuide() {}

    /** Getter of <code>exp_id</code>. */
    @Required
    public String getExpId() {
      return exp_id;
    }

    /** Getter of <code>message</code>. */
    @Required
    public String getMessage() {
      return message;
    }

    /** Getter of <code>skill_id</code>. */
    @Required
    public String getSkillId() {
      return skill_id;
    }

    /** Setter of <code>exp_id</code>. */
    @Required
    public ShortcutNewUserGuide setExpId(final String expId) {
      this.exp_id = expId;
      return this;
    }

    /** Setter of <code>message</code>. */
    @Required
    public ShortcutNewUserGuide setMessage(final String message) {
      this.message = message;
      return this;
    }

    /** Setter of <code>skill_id</code>. */
    @Required
    public ShortcutNewUserGuide setSkillId(final String skillId) {
      this.skill_id = skillId;
      return this;
    }

    /**
     * Full-parameters constructor for <code>ShortcutNewUserGuide</code>. All parameters of <code>
     * ShortcutNewUserGuide</code> are required, and can be passed into this constructor in the
     * corresponding order as the method's arguments.
     */
    public ShortcutNewUserGuide(String skillId, String message, String expId) {
      this();

      // The arguments arrive as skillId, message, expId, which is not the field declaration order.
      // All three are Strings, so passing them in field order still compiles and silently swaps
      // values.
      this.skill_id = skillId;
      this.message = message;
      this.exp_id = expId;
    }
  }


  /** Recommendation information about the shop. */
  public static class ShopRecommendationItem {
    /** The button information of the shop recommendation. */
    private Optional<Button> button;

    /** The global launcher configuration of the recommendation item. */
    private Optional<Launcher> launcher;

    /** The shop information. This member is required. */
    @Required
    private ShopInfo shop_info;

    /**
     * Default constructor for <code>ShopRecommendationItem</code>. Assigns default values to member
     * attributes (including <code>Optional</code> members).
     */
    public ShopRecommendationItem() {
      // button and launcher start empty, so an item may carry shop_info alone.
      this.button = (Optional<Button>) Optional.EMPTY;
      this.launcher = (Optional<Launcher>) Optional.EMPTY;
    }

    /** Getter of <code>button</code>. */
    public Optional<Button> getButton() {
      return button;
    }

    /** Getter of <code>launcher</code>. */
    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    /** Getter of <code>shop_info</code>. */
    @Required
    public ShopInfo getShopInfo() {
      return shop_info;
    }

    /** Setter of <code>button</code>. */
    public ShopRecommendationItem setButton(final Button button) {
      this.button = Optional.of(button);
      return this;
    }

    /** Setter of <code>launcher</code>. */
    public ShopRecommendationItem setLauncher(final Launcher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    /** Setter of <code>shop_info</code>. */
    @Required
    public ShopRecommendationItem setShopInfo(final ShopInfo shopInfo) {
      this.shop_info = shopInfo;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>ShopRecommendationItem</code>.
     *
     * <p>The <b>{@link #shop_info}</b> of <code>ShopRecommendationItem</code> is required. It can be
     * passed into this constructor in the corresponding order as the method's argument. The <b>
     * {@link #button}</b> and the <b>{@link #launcher}</b> of <code>ShopRecommendationItem
     * </code> are all optional, and therefore not included in this constructor.
     */
    public ShopRecommendationItem(ShopInfo shopInfo) {
      // this() runs first so that both optional members are empty Optionals rather than null.
      this();

      this.shop_info = shopInfo;
    }
  }


  /** The shop recommendation template. */
  @NamespaceName(name = "ShopRecommendation", namespace = "Template")
  public static class ShopRecommendation implements InstructionPayload {
    /** The background of custom background. */
    private Optional<CustomBackground> background;

    /** The display mode of the template. */
    private Optional<DisplayCommon> display;

    /** The recommendation information of the shop. This member is required. */
    @Required
    private List<ShopRecommendationItem> items;

    /** The skill icon. */
    private Optional<Image> skill_icon;

    /**
     * Default constructor for <code>ShopRecommendation</code>. Assigns default values to member
     * attributes (including <code>Optional</code> members).
     */
    public ShopRecommendation() {
      // The three optional members start empty. items stays null until set through setItems or the
      // partial-parameters constructor.
      this.background = (Optional<CustomBackground>) Optional.EMPTY;
      this.display = (Optional<DisplayCommon>) Optional.EMPTY;
      this.skill_icon = (Optional<Image>) Optional.EMPTY;
    }

    /** Getter of <code>background</code>. */
    public Optional<CustomBackground> getBackground() {
      return background;
    }

    /** Getter of <code>display</code>. */
    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    /** Getter of <code>items</code>. */
    @Required
    public List<ShopRecommendationItem> getItems() {
      return items;
    }

    /** Getter of <code>skill_icon</code>. */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /** Setter of <code>background</code>. */
    public ShopRecommendation setBackground(final CustomBackground background) {
      this.background = Optional.of(background);
      return this;
    }

    /** Setter of <code>display</code>. */
    public ShopRecommendation setDisplay(final DisplayCommon display) {
      this.display = Optional.of(display);
      return this;
    }

    /** Setter of <code>items</code>. */
    @Required
    public ShopRecommendation setItems(final List<ShopRecommendationItem> items) {
      // The caller's list is kept by reference, so items added to or removed from it afterwards
      // appear in this template. The same applies to getItems, which returns the same list.
      this.items = items;
      return this;
    }

    /** Setter of <code>skill_icon</code>. */
    public ShopRecommendation setSkillIcon(final Image skillIcon) {
      this.skill_icon = Optional.of(skillIcon);
      return this;
    }

    /**
     * Partial-parameters constructor for <code>ShopRecommendation</code>.
     *
     * <p>The <b>{@link #items}</b> of <code>ShopRecommendation</code> is required. It can be passed
     * into this constructor in the corresponding order as the method's argument. The <b>{@link
     * #background}</b> and the <b>{@link #display}</b> and the <b>{@link #skill_icon}</b> of <code>
     * ShopRecommendation</code> are all optional, and therefore not included in this constructor.
     */
    public ShopRecommendation(List<ShopRecommendationItem> items) {
      // this() runs first so that background, display and skill_icon are empty before items is
      // stored.
      this();

      this.items = items;
    }
  }


  /**
   * Shop details for a recommendation item. Only name is required. Price, coupon, distance and
   * location are Strings, so any formatting is up to whoever fills them; score is a Float and open
   * is a Boolean.
   */
  public static class ShopInfo {
    /** The average shop price. */
    private Optional<String> average_price;

    /** The coupon information of the shop. */
    private Optional<String> coupon;

    /** Distance from the shop to the current position. */
    private Optional<String> distance;

    /** Brief address information. */
    private Optional<String> location;

    /** The shop logo. */
    private Optional<Image> logo;

    /** Name of the shop. This member is required. */
    @Required
    private String name;

    /** The shop score. */
    private Optional<Float> score;

    /** The shop tag. */
    private Optional<String> tag;

    /** The bit that indicates whether the shop is open. */
    private Optional<Boolean> open;

    /**
     * Default constructor for <code>ShopInfo</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public ShopInfo() {
      this.average_price = (Optional<String>) Optional.EMPTY;
      this.coupon = (Optional<String>) Optional.EMPTY;
      this.distance = (Optional<String>) Optional.EMPTY;
      this.location = (Optional<String>) Optional.EMPTY;
      this.logo = (Optional<Image>) Optional.EMPTY;
      this.score = (Optional<Float>) Optional.EMPTY;
      this.tag = (Optional<String>) Optional.EMPTY;
      this.open = (Optional<Boolean>) Optional.EMPTY;
    }

    /** Getter of <code>average_price</code>. */
    public Optional<String> getAveragePrice() {
      return average_price;
    }

    /** Getter of <code>coupon</code>. */
    public Optional<String> getCoupon() {
      return coupon;
    }

    /** Getter of <code>distance</code>. */
    public Optional<String> getDistance() {
      return distance;
    }

    /** Getter of <code>location</code>. */
    public Optional<String> getLocation() {
      return location;
    }

    /** Getter of <code>logo</code>. */
    public Optional<Image> getLogo() {
      return logo;
    }

    /** Getter of <code>name</code>. */
    @Required
    public String getName() {
      return name;
    }

    /** Getter of <code>score</code>. */
    public Optional<Float> getScore() {
      return score;
    }

    /** Getter of <code>tag</code>. */
    public Optional<String> getTag() {
      return tag;
    }

    /** Getter of <code>open</code>. */
    public Optional<Boolean> isOpen() {
      // This returns Optional<Boolean> rather than boolean. An empty result means open was never
      // set and must not be read as closed.
      return open;
    }

    /** Setter of <code>average_price</code>. */
    public ShopInfo setAveragePrice(final String averagePrice) {
      this.average_price = Optional.of(averagePrice);
      return this;
    }

    /** Setter of <code>coupon</code>. */
    public ShopInfo setCoupon(final String coupon) {
      this.coupon = Optional.of(coupon);
      return this;
    }

    /** Setter of <code>distance</code>. */
    public ShopInfo setDistance(final String distance) {
      this.distance = Optional.of(distance);
      return this;
    }

    /** Setter of <code>location</code>. */
    public ShopInfo setLocation(final String location) {
      this.location = Optional.of(location);
      return this;
    }

    /** Setter of <code>logo</code>. */
    public ShopInfo setLogo(final Image logo) {
      this.logo = Optional.of(logo);
      return this;
    }

    /** Setter of <code>name</code>. */
    @Required
    public ShopInfo setName(final String name) {
      this.name = name;
      return this;
    }

    /** Setter of <code>score</code>. */
    public ShopInfo setScore(final float score) {
      // The parameter is a primitive float, so this setter can never store a null score. The only
      // way to have no score is to never call it.
      this.score = Optional.of(score);
      return this;
    }

    /** Setter of <code>tag</code>. */
    public ShopInfo setTag(final String tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    /** Setter of <code>open</code>. */
    public ShopInfo setOpen(final boolean open) {
      // The parameter is a primitive boolean, so calling this always records a definite value.
      // Leaving it uncalled keeps open empty, which is distinct from false.
      this.open = Optional.of(open);
      return this;
    }

    /**
     * Partial-parameters constructor for <code>ShopInfo</code>.
     *
     * <p>The <b>{@link #name}</b> of <code>ShopInfo</code> is required. It can be passed into this
     * constructor. The <b>{@link #average_price}</b> and the <b>{@link #coupon}</b> and the <b>
     * {@link #distance}</b> and the <b>{@link #location}</b> and the <b>{@link #logo}</b> and the
     * <b>{@link #score}</b> and the <b>{@link #tag}</b> and the <b>{@link #open}</b> of <code>ShopInfo
     * </code> are all optional, and therefore not included in this constructor.
     */
    public ShopInfo(String name) {
      this();

      this.name = name;
    }
  }


  /** Sets the properties of the display. */
  @NamespaceName(name = "SetDisplayProperty", namespace = "Template")
  public static class SetDisplayProperty implements InstructionPayload {
    /** The duration for the display on the foreground. */
    private Optional<Integer> duration_in_ms;

    /** The duration of the wakeup ball. */
    private Optional<Integer> wakeup_ball_duration;

    /**
     * Default constructor for <code>SetDisplayProperty</code>. Assigns default values to member
     * attributes (including <code>Optional</code> members).
     */
    public SetDisplayProperty() {
      // Every member is optional, so there is no partial-parameters constructor. A default
      // instance carries neither duration.
      this.duration_in_ms = (Optional<Integer>) Optional.EMPTY;
      this.wakeup_ball_duration = (Optional<Integer>) Optional.EMPTY;
    }

    /** Getter of <code>duration_in_ms</code>. */
    public Optional<Integer> getDurationInMs() {
      return duration_in_ms;
    }

    /** Getter of <code>wakeup_ball_duration</code>. */
    public Optional<Integer> getWakeupBallDuration() {
      return wakeup_ball_duration;
    }

    /** Setter of <code>duration_in_ms</code>. */
    public SetDisplayProperty setDurationInMs(final int durationInMs) {
      // The int is boxed into the Optional, so a set duration can never be null. There is no
      // setter that clears it back to empty.
      this.duration_in_ms = Optional.of(durationInMs);
      return this;
    }

    /** Setter of <code>wakeup_ball_duration</code>. */
    public SetDisplayProperty setWakeupBallDuration(final int wakeupBallDuration) {
      this.wakeup_ball_duration = Optional.of(wakeupBallDuration);
      return this;
    }
  }


  /** The scene template. */
  @NamespaceName(name = "Scenes", namespace = "Template")
  public static class Scenes implements InstructionPayload {
    /** The display configuration. */
    private Optional<DisplayCommon> display;

    /** The groups. This member is required. */
    @Required
    private List<SceneGroup> groups;

    /** The skill icon. */
    private Optional<Image> skill_icon;

    /** The title. */
    private Optional<Title> title;

    /**
     * Default constructor for <code>Scenes</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public Scenes() {
      // display, skill_icon and title start empty. groups is null until assigned.
      this.display = (Optional<DisplayCommon>) Optional.EMPTY;
      this.skill_icon = (Optional<Image>) Optional.EMPTY;
      this.title = (Optional<Title>) Optional.EMPTY;
    }

    /** Getter of <code>display</code>. */
    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    /** Getter of <code>groups</code>. */
    @Required
    public List<SceneGroup> getGroups() {
      return groups;
    }

    /** Getter of <code>skill_icon</code>. */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /** Getter of <code>title</code>. */
    public Optional<Title> getTitle() {
      return title;
    }

    /** Setter of <code>display</code>. */
    public Scenes setDisplay(final DisplayCommon display) {
      this.display = Optional.of(display);
      return this;
    }

    /** Setter of <code>groups</code>. */
    @Required
    public Scenes setGroups(final List<SceneGroup> groups) {
      // The groups list is stored as given and not copied, so the caller and this instance share
      // one list.
      this.groups = groups;
      return this;
    }

    /** Setter of <code>skill_icon</code>. */
    public Scenes setSkillIcon(final Image skillIcon) {
      this.skill_icon = Optional.of(skillIcon);
      return this;
    }

    /** Setter of <code>title</code>. */
    public Scenes setTitle(final Title title) {
      this.title = Optional.of(title);
      return this;
    }

    /**
     * Partial-parameters constructor for <code>Scenes</code>.
     *
     * <p>The <b>{@link #groups}</b> of <code>Scenes</code> is required. It can be passed into this
     * constructor in the corresponding order as the method's argument. The <b>{@link #display}</b>
     * and the <b>{@link #skill_icon}</b> and the <b>{@link #title}</b> of <code>Scenes</code> are
     * all optional, and therefore not included in this constructor.
     */
    public Scenes(List<SceneGroup> groups) {
      // this() runs first so that the three optional members are empty before groups is stored.
      this();

      this.groups = groups;
    }
  }


  /** The group definition. */
  public static class SceneGroup {
    /** The instructions to render. This member is required. */
    @Required
    private JsonArray2 instructions;

    /** The name of the group. This member is required. */
    @Required
    private String name;

    /**
     * Default constructor for <code>SceneGroup</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public SceneGroup() {}

    /** Getter of <code>instructions</code>. */
    @Required
    public JsonArray2 getInstructions() {
      // This returns the stored instructions object itself, so changes made through it affect this
      // group.
      return instructions;
    }

    /** Getter of <code>name</code>. */
    @Required
    public String getName() {
      return name;
    }

    /** Setter of <code>instructions</code>. */
    @Required
    public SceneGroup setInstructions(final JsonArray2 instructions) {
      // The instructions object is stored by reference, so the caller and this group share it.
      this.instructions = instructions;
      return this;
    }

    /** Setter of <code>name</code>. */
    @Required
    public SceneGroup setName(final String name) {
      this.name = name;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>SceneGroup</code>. All parameters of <code>SceneGroup
     * </code> are required, and can be passed into this constructor in the corresponding order as
     * the method's arguments.
     */
    public SceneGroup(JsonArray2 instructions, String name) {
      this();

      // The arguments come as instructions, then name, matching the constructor signature rather
      // than any alphabetical or declared-order rule.
      this.instructions = instructions;
      this.name = name;
    }
  }


  /** Rich text information. */
  public static class RichText {
    /** The background color of the text. */
    private Optional<String> bg_color;

    /** The color of the text. */
    private Optional<String> color;

    /** The rendered text in HTML. */
    private Optional<String> html;

    /** The text information. This member is required. */
    @Required
    private String text;

    /**
     * Default constructor for <code>RichText</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public RichText() {
      // bg_color, color and html start empty. text remains null until assigned.
      this.bg_color = (Optional<String>) Optional.EMPTY;
      this.color = (Optional<String>) Optional.EMPTY;
      this.html = (Optional<String>) Optional.EMPTY;
    }

    /** Getter of <code>bg_color</code>. */
    public Optional<String> getBgColor() {
      return bg_color;
    }

    /** Getter of <code>color</code>. */
    public Optional<String> getColor() {
      return color;
    }

    /** Getter of <code>html</code>. */
    public Optional<String> getHtml() {
      return html;
    }

    /** Getter of <code>text</code>. */
    @Required
    public String getText() {
      return text;
    }

    /** Setter of <code>bg_color</code>. */
    public RichText setBgColor(final String bgColor) {
      this.bg_color = Optional.of(bgColor);
      return this;
    }

    /** Setter of <code>color</code>. */
    public RichText setColor(final String color) {
      this.color = Optional.of(color);
      return this;
    }

    /** Setter of <code>html</code>. */
    public RichText setHtml(final String html) {
      this.html = Optional.of(html);
      return this;
    }

    /** Setter of <code>text</code>. */
    @Required
    public RichText setText(final String text) {
      this.text = text;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>RichText</code>.
     *
     * <p>The <b>{@link #text}</b> of <code>RichText</code> is required. It can be passed into this
     * constructor. The <b>{@link #bg_color}</b> and the <b>{@link #color}</b> and the <b>{@link
     * #html}</b> of <code>RichText</code> are all optional, and therefore not included in this
     * constructor.
     */
    public RichText(String text) {
      // this() runs first so that the three optional members are empty rather than null.
      this();

      this.text = text;
    }
  }


  /** Shows a picture. */
  @NamespaceName(name = "RichPicture", namespace = "Template")
  public static class RichPicture implements InstructionPayload {
    /** Background stream for the picture. */
    private Optional<AudioPlayer.Stream> bg_stream;

    /** Picture to be displayed. */
    private Optional<Image> image;

    /**
     * Default constructor for <code>RichPicture</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public RichPicture() {
      // Both members are optional and there is no partial-parameters constructor, so a RichPicture
      // may legitimately carry neither an image nor a background stream.
      this.bg_stream = (Optional<AudioPlayer.Stream>) Optional.EMPTY;
      this.image = (Optional<Image>) Optional.EMPTY;
    }

    /** Getter of <code>bg_stream</code>. */
    public Optional<AudioPlayer.Stream> getBgStream() {
      return bg_stream;
    }

    /** Getter of <code>image</code>. */
    public Optional<Image> getImage() {
      return image;
    }

    /** Setter of <code>bg_stream</code>. */
    public RichPicture setBgStream(final AudioPlayer.Stream bgStream) {
      // bg_stream is wrapped as given; once set, it cannot be returned to empty through this
      // class.
      this.bg_stream = Optional.of(bgStream);
      return this;
    }

    /** Setter of <code>image</code>. */
    public RichPicture setImage(final Image image) {
      this.image = Optional.of(image);
      return this;
    }
  }


  /** The license plate number limit template. */
  @NamespaceName(name = "RestrictDriving", namespace = "Template")
  public static class RestrictDriving implements InstructionPayload {
    /** The date of query restrictions. */
    private Optional<String> date;

    /** Description. This member is required. */
    @Required
    private String description;

    /** The launcher of the template. */
    private Optional<Launcher> launcher;

    /** The license plate information. This member is required. */
    @Required
    private List<Integer> numbers;

    /** Skill icon. */
    private Optional<Image> skill_icon;

    /** The day of the week for the searched date. */
    private Optional<Common.Weekday> week_day;

    /**
     * Default constructor for <code>RestrictDriving</code>. Assigns default values to member
     * attributes (including <code>Optional</code> members).
     */
    public RestrictDriving() {
      // The four optional members start empty. description and numbers stay null until assigned.
      this.date = (Optional<String>) Optional.EMPTY;
      this.launcher = (Optional<Launcher>) Optional.EMPTY;
      this.skill_icon = (Optional<Image>) Optional.EMPTY;
      this.week_day = (Optional<Common.Weekday>) Optional.EMPTY;
    }

    /** Getter of <code>date</code>. */
    public Optional<String> getDate() {
      return date;
    }

    /** Getter of <code>description</code>. */
    @Required
    public String getDescription() {
      return description;
    }

    /** Getter of <code>launcher</code>. */
    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    /** Getter of <code>numbers</code>. */
    @Required
    public List<Integer> getNumbers() {
      return numbers;
    }

    /** Getter of <code>skill_icon</code>. */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /** Getter of <code>week_day</code>. */
    public Optional<Common.Weekday> getWeekDay() {
      return week_day;
    }

    /** Setter of <code>date</code>. */
    public RestrictDriving setDate(final String date) {
      this.date = Optional.of(date);
      return this;
    }

    /** Setter of <code>description</code>. */
    @Required
    public RestrictDriving setDescription(final String description) {
      this.description = description;
      return this;
    }

    /** Setter of <code>launcher</code>. */
    public RestrictDriving setLauncher(final Launcher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    /** Setter of <code>numbers</code>. */
    @Required
    public RestrictDriving setNumbers(final List<Integer> numbers) {
      // The numbers list is stored by reference, so later changes to the caller's list are visible
      // here.
      this.numbers = numbers;
      return this;
    }

    /** Setter of <code>skill_icon</code>. */
    public RestrictDriving setSkillIcon(final Image skillIcon) {
      this.skill_icon = Optional.of(skillIcon);
      return this;
    }

    /** Setter of <code>week_day</code>. */
    public RestrictDriving setWeekDay(final Common.Weekday weekDay) {
      this.week_day = Optional.of(weekDay);
      return this;
    }

    /**
     * Partial-parameters constructor for <code>RestrictDriving</code>.
     *
     * <p>The <b>{@link #description}</b> and the <b>{@link #numbers}</b> of <code>RestrictDriving
     * </code> are all required. They can be passed into this constructor in the corresponding order
     * as the method's arguments. The <b>{@link #date}</b> and the <b>{@link #launcher}</b> and the
     * <b>{@link #skill_icon}</b> and the <b>{@link #week_day}</b> of <code>RestrictDriving</code>
     * are all optional, and therefore not included in this constructor.
     */
    public RestrictDriving(String description, List<Integer> numbers) {
      // this() runs first so that date, launcher, skill_icon and week_day are empty before the
      // required members are stored.
      this();

      this.description = description;
      this.numbers = numbers;
    }
  }


  /** The event carrying resolved words. */
  @NamespaceName(name = "ResolveWords", namespace = "Template")
  public static class ResolveWords implements EventPayload {
    /** ID of the corresponding item. */
    private Optional<String> id;

    /** Property of the directive. */
    private Optional<String> property;

    /** Type of the entity. */
    private Optional<ResolveWordsType> type;

    /** Resolved words. This member is required. */
    @Required
    private String words;

    /**
     * Default constructor for <code>ResolveWords</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public ResolveWords() {
      // This class implements EventPayload, unlike the instruction payloads around it. Only words
      // is required; id, property and type start empty.
      this.id = (Optional<String>) Optional.EMPTY;
      this.property = (Optional<String>) Optional.EMPTY;
      this.type = (Optional<ResolveWordsType>) Optional.EMPTY;
    }

    /** Getter of <code>id</code>. */
    public Optional<String> getId() {
      return id;
    }

    /** Getter of <code>property</code>. */
    public Optional<String> getProperty() {
      return property;
    }

    /** Getter of <code>type</code>. */
    public Optional<ResolveWordsType> getType() {
      return type;
    }

    /** Getter of <code>words</code>. */
    @Required
    public String getWords() {
      return words;
    }

    /** Setter of <code>id</code>. */
    public ResolveWords setId(final String id) {
      this.id = Optional.of(id);
      return this;
    }

    /** Setter of <code>property</code>. */
    public ResolveWords setProperty(final String property) {
      this.property = Optional.of(property);
      return this;
    }

    /** Setter of <code>type</code>. */
    public ResolveWords setType(final ResolveWordsType type) {
      this.type = Optional.of(type);
      return this;
    }

    /** Setter of <code>words</code>. */
    @Required
    public ResolveWords setWords(final String words) {
      this.words = words;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>ResolveWords</code>.
     *
     * <p>The <b>{@link #words}</b> of <code>ResolveWords</code> is required. It can be passed into
     * this constructor. The <b>{@link #id}</b> and the <b>{@link #property}</b> and the <b>{@link
     * #type}</b> of <code>ResolveWords</code> are all optional, and therefore not included in this
     * constructor.
     */
    public ResolveWords(String words) {
      // this() runs first so that id, property and type are empty before words is stored.
      this();

      this.words = words;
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

    /**
     * A title and a launcher, both required, with no optional parts. It has the same shape as
     * MoreLink but is a separate type, so one cannot be passed where the other is expected.
     */
    public static class ListsMoreItem {
        /**
         * Sets nothing, so title and launcher stay null until both setters have run.
         */
        public ListsMoreItem() {
        }

        /**
         * Getter for title.
         * @return The title.
         */
        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * Getter for launcher.
         * @return The launcher.
         */
        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        /**
         * Setter for title.
         * @param title The title.
         * @return This instance.
         */
        @Required public ListsMoreItem setTitle(Title title) {
            this.title = title;
            return this;
        }

        /**
         * Setter for launcher.
         * @param launcher The launcher.
         * @return This instance.
         */
        @Required public ListsMoreItem setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        /**
         * Fills both required fields at once, which leaves nothing unset.
         */
        public ListsMoreItem(Title title, Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }

        @Required
        private Title title;

        @Required
        private Launcher launcher;
    }


    /**
     * An item with a required title and text, plus optional images, launcher and skill icon.
     */
    public static class ListsSubItem {
        /**
         * Every optional field must start as Optional.EMPTY both here and in the two-argument
         * constructor. A field initialised in only one of them would be null after the other, and
         * its getter would hand out null instead of an Optional.
         */
        public ListsSubItem() {
            this.images = Optional.EMPTY;
            this.launcher = Optional.EMPTY;
            this.skill_icon = Optional.EMPTY;
        }

        /**
         * Getter for title.
         * @return The title.
         */
        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * Getter for text.
         * @return The text.
         */
        @Required
        public String getText() {
            return text;
        }

        /**
         * Getter for images.
         * @return The images.
         */
        public Optional<List<Image>> getImages() {
            return images;
        }

        /**
         * Getter for launcher.
         * @return The launcher.
         */
        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * Getter for skillIcon.
         * @return The skillIcon.
         */
        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        /**
         * Setter for title.
         * @param title The title.
         * @return This instance.
         */
        @Required public ListsSubItem setTitle(Title title) {
            this.title = title;
            return this;
        }

        /**
         * Setter for text.
         * @param text The text.
         * @return This instance.
         */
        @Required public ListsSubItem setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Setter for images.
         * @param images The images.
         * @return This instance.
         */
        public ListsSubItem setImages(List<Image> images) {
            // The list is stored as given, not copied, so later changes the caller makes to it
            // show through this item. Calling the setter again replaces the value. No setter here
            // can turn an optional back to empty.
            this.images = Optional.of(images);
            return this;
        }

        /**
         * Setter for launcher.
         * @param launcher The launcher.
         * @return This instance.
         */
        public ListsSubItem setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * Setter for skillIcon.
         * @param skillIcon The skillIcon.
         * @return This instance.
         */
        public ListsSubItem setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        /**
         * Title comes first and text second, so a swap is caught at compile time.
         */
        public ListsSubItem(Title title, String text) {
            this.images = Optional.EMPTY;
            this.launcher = Optional.EMPTY;
            this.skill_icon = Optional.EMPTY;
            this.title = title;
            this.text = text;
        }

        @Required
        private Title title;

        @Required
        private String text;

        private Optional<List<Image>> images;

        private Optional<Launcher> launcher;

        private Optional<Image> skill_icon;
    }


    /**
     * A translation result. trans_text and trans_text_audio_url are required; ph_symbol and
     * word_meaning are optional. The no-arg constructor leaves both required strings null.
     */
    public static class MachineTranslation {
        public MachineTranslation() {
            this.ph_symbol = Optional.EMPTY;
            this.word_meaning = Optional.EMPTY;
        }

        /**
         * Getter for transText.
         * @return The transText.
         */
        @Required
        public String getTransText() {
            return trans_text;
        }

        /**
         * Getter for transTextAudioUrl.
         * @return The transTextAudioUrl.
         */
        @Required
        public String getTransTextAudioUrl() {
            return trans_text_audio_url;
        }

        /**
         * Getter for phSymbol.
         * @return The phSymbol.
         */
        public Optional<String> getPhSymbol() {
            return ph_symbol;
        }

        /**
         * Getter for wordMeaning.
         * @return The wordMeaning.
         */
        public Optional<String> getWordMeaning() {
            return word_meaning;
        }

        /**
         * Setter for transText.
         * @param transText The transText.
         * @return This instance.
         */
        @Required public MachineTranslation setTransText(String transText) {
            this.trans_text = transText;
            return this;
        }

        /**
         * Setter for transTextAudioUrl.
         * @param transTextAudioUrl The transTextAudioUrl.
         * @return This instance.
         */
        @Required public MachineTranslation setTransTextAudioUrl(String transTextAudioUrl) {
            this.trans_text_audio_url = transTextAudioUrl;
            return this;
        }

        /**
         * Setter for phSymbol.
         * @param phSymbol The phSymbol.
         * @return This instance.
         */
        public MachineTranslation setPhSymbol(String phSymbol) {
            this.ph_symbol = Optional.of(phSymbol);
            return this;
        }

        /**
         * Setter for wordMeaning.
         * @param wordMeaning The wordMeaning.
         * @return This instance.
         */
        public MachineTranslation setWordMeaning(String wordMeaning) {
            this.word_meaning = Optional.of(wordMeaning);
            return this;
        }

        /**
         * Both parameters are String, so passing them in the wrong order compiles without any
         * warning.
         */
        public MachineTranslation(String transText, String transTextAudioUrl) {
            this.ph_symbol = Optional.EMPTY;
            this.word_meaning = Optional.EMPTY;
            this.trans_text = transText;
            this.trans_text_audio_url = transTextAudioUrl;
        }

        @Required
        private String trans_text;

        @Required
        private String trans_text_audio_url;

        private Optional<String> ph_symbol;

        private Optional<String> word_meaning;
    }


    /**
     * One entry of a MatchUp list. Title and schedule are required; the button, the more-link and
     * the predicted rates are optional.
     */
    public static class Match {
        public Match() {
            this.button_link = Optional.EMPTY;
            this.more_link = Optional.EMPTY;
            this.predict_rate = Optional.EMPTY;
        }

        /**
         * Getter for title.
         * @return The title.
         */
        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * Getter for schedule.
         * @return The schedule.
         */
        @Required
        public MatchSchedule getSchedule() {
            return schedule;
        }

        /**
         * Getter for buttonLink.
         * @return The buttonLink.
         */
        public Optional<Button> getButtonLink() {
            return button_link;
        }

        /**
         * Getter for moreLink.
         * @return The moreLink.
         */
        public Optional<MoreLink> getMoreLink() {
            return more_link;
        }

        /**
         * Getter for predictRate.
         * @return The predictRate.
         */
        public Optional<PredictRate> getPredictRate() {
            return predict_rate;
        }

        /**
         * Setter for title.
         * @param title The title.
         * @return This instance.
         */
        @Required public Match setTitle(Title title) {
            this.title = title;
            return this;
        }

        /**
         * Setter for schedule.
         * @param schedule The schedule.
         * @return This instance.
         */
        @Required public Match setSchedule(MatchSchedule schedule) {
            this.schedule = schedule;
            return this;
        }

        /**
         * Setter for buttonLink.
         * @param buttonLink The buttonLink.
         * @return This instance.
         */
        public Match setButtonLink(Button buttonLink) {
            this.button_link = Optional.of(buttonLink);
            return this;
        }

        /**
         * Setter for moreLink.
         * @param moreLink The moreLink.
         * @return This instance.
         */
        public Match setMoreLink(MoreLink moreLink) {
            this.more_link = Optional.of(moreLink);
            return this;
        }

        /**
         * Setter for predictRate.
         * @param predictRate The predictRate.
         * @return This instance.
         */
        public Match setPredictRate(PredictRate predictRate) {
            this.predict_rate = Optional.of(predictRate);
            return this;
        }

        /**
         * Only the two required values are taken here; all three optional links start empty and
         * are added through the setters.
         */
        public Match(Title title, MatchSchedule schedule) {
            this.button_link = Optional.EMPTY;
            this.more_link = Optional.EMPTY;
            this.predict_rate = Optional.EMPTY;
            this.title = title;
            this.schedule = schedule;
        }

        @Required
        private Title title;

        @Required
        private MatchSchedule schedule;

        private Optional<Button> button_link;

        private Optional<MoreLink> more_link;

        private Optional<PredictRate> predict_rate;
    }


    /**
     * Each constant carries an explicit id passed to its constructor. getId returns that number
     * rather than the ordinal, so reordering constants keeps every id, while editing a number
     * changes it. Here the ids equal the ordinals: SINGLE is 0 and GROUP is 1.
     */
    public static enum MessageSendType {
        /**
         * When Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is on, an
         * unrecognised name in the input maps to this constant instead of failing. With the
         * feature off, the annotation has no effect. Keep it on a single constant.
         */
        @JsonEnumDefaultValue
        SINGLE(0),
        GROUP(1);

        public int getId() {
            return id;
        }

        private int id;

        private MessageSendType(int id) {
            this.id = id;
        }
    }


    /**
     * An instruction payload identified by the name and namespace in this annotation; the name
     * equals the class's simple name. Title and hint type are required, and query is optional.
     */
    @NamespaceName(name = "LoginHint", namespace = "Template")
    public static class LoginHint implements InstructionPayload {
        public LoginHint() {
            this.query = Optional.EMPTY;
        }

        /**
         * Getter for title.
         * @return The title.
         */
        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * Getter for hintType.
         * @return The hintType.
         */
        @Required
        public HintType getHintType() {
            return hint_type;
        }

        /**
         * Getter for query.
         * @return The query.
         */
        public Optional<String> getQuery() {
            return query;
        }

        /**
         * Setter for title.
         * @param title The title.
         * @return This instance.
         */
        @Required public LoginHint setTitle(Title title) {
            this.title = title;
            return this;
        }

        /**
         * Setter for hintType.
         * @param hintType The hintType.
         * @return This instance.
         */
        @Required public LoginHint setHintType(HintType hintType) {
            this.hint_type = hintType;
            return this;
        }

        /**
         * Setter for query.
         * @param query The query.
         * @return This instance.
         */
        public LoginHint setQuery(String query) {
            this.query = Optional.of(query);
            return this;
        }

        /**
         * Only the required pair is taken; query starts empty.
         */
        public LoginHint(Title title, HintType hintType) {
            this.query = Optional.EMPTY;
            this.title = title;
            this.hint_type = hintType;
        }

        @Required
        private Title title;

        @Required
        private HintType hint_type;

        private Optional<String> query;
    }


    /**
     * Uses the same explicit-id pattern as MessageSendType: FAMILY is 0 and PERSONAL is 1. FAMILY
     * is the Jackson fallback for unknown names.
     */
    public static enum MessageSendDeviceType {
        @JsonEnumDefaultValue
        FAMILY(0),
        PERSONAL(1);

        public int getId() {
            return id;
        }

        private int id;

        private MessageSendDeviceType(int id) {
            this.id = id;
        }
    }


    /**
     * DEFAULT is both this constant's name and the fallback Jackson uses for unknown names.
     * AI_MEMORY has id 1.
     */
    public static enum HintType {
        @JsonEnumDefaultValue
        DEFAULT(0),
        AI_MEMORY(1);

        public int getId() {
            return id;
        }

        private int id;

        private HintType(int id) {
            this.id = id;
        }
    }


    /**
     * Both teams are required. status and score are optional free-form strings, and nothing here
     * checks their format.
     */
    public static class MatchSchedule {
        public MatchSchedule() {
            this.status = Optional.EMPTY;
            this.score = Optional.EMPTY;
            this.launcher = Optional.EMPTY;
        }

        /**
         * Getter for team1.
         * @return The team1.
         */
        @Required
        public Team getTeam1() {
            return team1;
        }

        /**
         * Getter for team2.
         * @return The team2.
         */
        @Required
        public Team getTeam2() {
            return team2;
        }

        /**
         * Getter for status.
         * @return The status.
         */
        public Optional<String> getStatus() {
            return status;
        }

        /**
         * Getter for score.
         * @return The score.
         */
        public Optional<String> getScore() {
            return score;
        }

        /**
         * Getter for launcher.
         * @return The launcher.
         */
        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * Setter for team1.
         * @param team1 The team1.
         * @return This instance.
         */
        @Required public MatchSchedule setTeam1(Team team1) {
            this.team1 = team1;
            return this;
        }

        /**
         * Setter for team2.
         * @param team2 The team2.
         * @return This instance.
         */
        @Required public MatchSchedule setTeam2(Team team2) {
            this.team2 = team2;
            return this;
        }

        /**
         * Setter for status.
         * @param status The status.
         * @return This instance.
         */
        public MatchSchedule setStatus(String status) {
            this.status = Optional.of(status);
            return this;
        }

        /**
         * Setter for score.
         * @param score The score.
         * @return This instance.
         */
        public MatchSchedule setScore(String score) {
            this.score = Optional.of(score);
            return this;
        }

        /**
         * Setter for launcher.
         * @param launcher The launcher.
         * @return This instance.
         */
        public MatchSchedule setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * The argument order alone decides which side is team1. Both parameters are Team, so
         * swapping them compiles without warning.
         */
        public MatchSchedule(Team team1, Team team2) {
            this.status = Optional.EMPTY;
            this.score = Optional.EMPTY;
            this.launcher = Optional.EMPTY;
            this.team1 = team1;
            this.team2 = team2;
        }

        @Required
        private Team team1;

        @Required
        private Team team2;

        private Optional<String> status;

        private Optional<String> score;

        private Optional<Launcher> launcher;
    }


    /**
     * A single memo entry. item_id and text are required; audio, image and create_time are
     * optional.
     */
    public static class MemoItem {
        public MemoItem() {
            this.audio = Optional.EMPTY;
            this.image = Optional.EMPTY;
            this.create_time = Optional.EMPTY;
        }

        /**
         * Getter for itemId.
         * @return The itemId.
         */
        @Required
        public String getItemId() {
            return item_id;
        }

        /**
         * Getter for text.
         * @return The text.
         */
        @Required
        public String getText() {
            return text;
        }

        /**
         * Getter for audio.
         * @return The audio.
         */
        public Optional<AudioPlayer.Stream> getAudio() {
            return audio;
        }

        /**
         * Getter for image.
         * @return The image.
         */
        public Optional<Image> getImage() {
            return image;
        }

        /**
         * Getter for createTime.
         * @return The createTime.
         */
        public Optional<Long> getCreateTime() {
            return create_time;
        }

        /**
         * Setter for itemId.
         * @param itemId The itemId.
         * @return This instance.
         */
        @Required public MemoItem setItemId(String itemId) {
            this.item_id = itemId;
            return this;
        }

        /**
         * Setter for text.
         * @param text The text.
         * @return This instance.
         */
        @Required public MemoItem setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Setter for audio.
         * @param audio The audio.
         * @return This instance.
         */
        public MemoItem setAudio(AudioPlayer.Stream audio) {
            this.audio = Optional.of(audio);
            return this;
        }

        /**
         * Setter for image.
         * @param image The image.
         * @return This instance.
         */
        public MemoItem setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        /**
         * Setter for createTime.
         * @param createTime The createTime.
         * @return This instance.
         */
        public MemoItem setCreateTime(long createTime) {
            // The long is boxed to Long. No unit, epoch or sign check is made here.
            this.create_time = Optional.of(createTime);
            return this;
        }

        /**
         * Both parameters are String and itemId comes first; a swap compiles silently.
         */
        public MemoItem(String itemId, String text) {
            this.audio = Optional.EMPTY;
            this.image = Optional.EMPTY;
            this.create_time = Optional.EMPTY;
            this.item_id = itemId;
            this.text = text;
        }

        @Required
        private String item_id;

        @Required
        private String text;

        private Optional<AudioPlayer.Stream> audio;

        private Optional<Image> image;

        private Optional<Long> create_time;
    }


    /**
     * An instruction payload with three required enums and ten optional values.
     */
    @NamespaceName(name = "Message", namespace = "Template")
    public static class Message implements InstructionPayload {
        /**
         * All ten optional fields start empty here and again in the three-argument constructor. A
         * field added later must be initialised in both places, or one path leaves it null.
         */
        public Message() {
            this.asr_text = Optional.EMPTY;
            this.room_name = Optional.EMPTY;
            this.device_name = Optional.EMPTY;
            this.home_name = Optional.EMPTY;
            this.home_id = Optional.EMPTY;
            this.room_id = Optional.EMPTY;
            this.sender_device_id = Optional.EMPTY;
            this.family_avatar = Optional.EMPTY;
            this.personal_avatar = Optional.EMPTY;
            this.id = Optional.EMPTY;
        }

        /**
         * Getter for sendType.
         * @return The sendType.
         */
        @Required
        public MessageSendType getSendType() {
            return send_type;
        }

        /**
         * Getter for sendDeviceType.
         * @return The sendDeviceType.
         */
        @Required
        public MessageSendDeviceType getSendDeviceType() {
            return send_device_type;
        }

        /**
         * Getter for sendDeviceCategory.
         * @return The sendDeviceCategory.
         */
        @Required
        public MessageSendDeviceCategory getSendDeviceCategory() {
            return send_device_category;
        }

        /**
         * Getter for asrText.
         * @return The asrText.
         */
        public Optional<String> getAsrText() {
            return asr_text;
        }

        /**
         * Getter for roomName.
         * @return The roomName.
         */
        public Optional<String> getRoomName() {
            return room_name;
        }

        /**
         * Getter for deviceName.
         * @return The deviceName.
         */
        public Optional<String> getDeviceName() {
            return device_name;
        }

        /**
         * Getter for homeName.
         * @return The homeName.
         */
        public Optional<String> getHomeName() {
            return home_name;
        }

        /**
         * Getter for homeId.
         * @return The homeId.
         */
        public Optional<String> getHomeId() {
            return home_id;
        }

        /**
         * Getter for roomId.
         * @return The roomId.
         */
        public Optional<String> getRoomId() {
            return room_id;
        }

        /**
         * Getter for senderDeviceId.
         * @return The senderDeviceId.
         */
        public Optional<String> getSenderDeviceId() {
            return sender_device_id;
        }

        /**
         * Getter for familyAvatar.
         * @return The familyAvatar.
         */
        public Optional<Image> getFamilyAvatar() {
            return family_avatar;
        }

        /**
         * Getter for personalAvatar.
         * @return The personalAvatar.
         */
        public Optional<Image> getPersonalAvatar() {
            return personal_avatar;
        }

        /**
         * Getter for id.
         * @return The id.
         */
        public Optional<String> getId() {
            return id;
        }

        /**
         * Setter for sendType.
         * @param sendType The sendType.
         * @return This instance.
         */
        @Required public Message setSendType(MessageSendType sendType) {
            this.send_type = sendType;
            return this;
        }

        /**
         * Setter for sendDeviceType.
         * @param sendDeviceType The sendDeviceType.
         * @return This instance.
         */
        @Required public Message setSendDeviceType(MessageSendDeviceType sendDeviceType) {
            this.send_device_type = sendDeviceType;
            return this;
        }

        /**
         * Setter for sendDeviceCategory.
         * @param sendDeviceCategory The sendDeviceCategory.
         * @return This instance.
         */
        @Required public Message setSendDeviceCategory(MessageSendDeviceCategory sendDeviceCategory) {
            this.send_device_category = sendDeviceCategory;
            return this;
        }

        /**
         * Setter for asrText.
         * @param asrText The asrText.
         * @return This instance.
         */
        public Message setAsrText(String asrText) {
            this.asr_text = Optional.of(asrText);
            return this;
        }

        /**
         * Setter for roomName.
         * @param roomName The roomName.
         * @return This instance.
         */
        public Message setRoomName(String roomName) {
            this.room_name = Optional.of(roomName);
            return this;
        }

        /**
         * Setter for deviceName.
         * @param deviceName The deviceName.
         * @return This instance.
         */
        public Message setDeviceName(String deviceName) {
            this.device_name = Optional.of(deviceName);
            return this;
        }

        /**
         * Setter for homeName.
         * @param homeName The homeName.
         * @return This instance.
         */
        public Message setHomeName(String homeName) {
            this.home_name = Optional.of(homeName);
            return this;
        }

        /**
         * Setter for homeId.
         * @param homeId The homeId.
         * @return This instance.
         */
        public Message setHomeId(String homeId) {
            this.home_id = Optional.of(homeId);
            return this;
        }

        /**
         * Setter for roomId.
         * @param roomId The roomId.
         * @return This instance.
         */
        public Message setRoomId(String roomId) {
            this.room_id = Optional.of(roomId);
            return this;
        }

        /**
         * Setter for senderDeviceId.
         * @param senderDeviceId The senderDeviceId.
         * @return This instance.
         */
        public Message setSenderDeviceId(String senderDeviceId) {
            this.sender_device_id = Optional.of(senderDeviceId);
            return this;
        }

        /**
         * Setter for familyAvatar.
         * @param familyAvatar The familyAvatar.
         * @return This instance.
         */
        public Message setFamilyAvatar(Image familyAvatar) {
            this.family_avatar = Optional.of(familyAvatar);
            return this;
        }

        /**
         * Setter for personalAvatar.
         * @param personalAvatar The personalAvatar.
         * @return This instance.
         */
        public Message setPersonalAvatar(Image personalAvatar) {
            this.personal_avatar = Optional.of(personalAvatar);
            return this;
        }

        /**
         * Setter for id.
         * @param id The id.
         * @return This instance.
         */
        public Message setId(String id) {
            this.id = Optional.of(id);
            return this;
        }

        /**
         * Each parameter has a different enum type, so passing them out of order fails to compile.
         */
        public Message(MessageSendType sendType, MessageSendDeviceType sendDeviceType, MessageSendDeviceCategory sendDeviceCategory) {
            this.asr_text = Optional.EMPTY;
            this.room_name = Optional.EMPTY;
            this.device_name = Optional.EMPTY;
            this.home_name = Optional.EMPTY;
            this.home_id = Optional.EMPTY;
            this.room_id = Optional.EMPTY;
            this.sender_device_id = Optional.EMPTY;
            this.family_avatar = Optional.EMPTY;
            this.personal_avatar = Optional.EMPTY;
            this.id = Optional.EMPTY;
            this.send_type = sendType;
            this.send_device_type = sendDeviceType;
            this.send_device_category = sendDeviceCategory;
        }

        /**
         * If set to null or left unset, this field is null. Nothing in the class substitutes the
         * Jackson fallback constant; that applies only when JSON is read.
         */
        @Required
        private MessageSendType send_type;

        @Required
        private MessageSendDeviceType send_device_type;

        @Required
        private MessageSendDeviceCategory send_device_category;

        private Optional<String> asr_text;

        private Optional<String> room_name;

        private Optional<String> device_name;

        private Optional<String> home_name;

        private Optional<String> home_id;

        private Optional<String> room_id;

        private Optional<String> sender_device_id;

        private Optional<Image> family_avatar;

        private Optional<Image> personal_avatar;

        private Optional<String> id;
    }


    /**
     * Declares no fields, so an instance carries nothing beyond its type and the name and
     * namespace given here.
     */
    @NamespaceName(name = "MemoDraftPanel", namespace = "Template")
    public static class MemoDraftPanel implements InstructionPayload {
    }


    /**
     * Marked deprecated, but it is still complete: both constructors and all accessors work, and
     * code that uses it compiles with deprecation warnings.
     */
    @Deprecated
    @NamespaceName(name = "MatchUp", namespace = "Template")
    public static class MatchUp implements InstructionPayload {
        public MatchUp() {
            this.background = Optional.EMPTY;
            this.display = Optional.EMPTY;
        }

        /**
         * Getter for data.
         * @return The data.
         */
        @Required
        public List<Match> getData() {
            return data;
        }

        /**
         * Getter for skillIcon.
         * @return The skillIcon.
         */
        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        /**
         * Getter for background.
         * @return The background.
         */
        public Optional<CustomBackground> getBackground() {
            return background;
        }

        /**
         * Getter for display.
         * @return The display.
         */
        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        /**
         * Setter for data.
         * @param data The data.
         * @return This instance.
         */
        @Required public MatchUp setData(List<Match> data) {
            // The list is stored as given. An empty list or null is accepted, since no check is
            // made.
            this.data = data;
            return this;
        }

        /**
         * Setter for skillIcon.
         * @param skillIcon The skillIcon.
         * @return This instance.
         */
        @Required public MatchUp setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        /**
         * Setter for background.
         * @param background The background.
         * @return This instance.
         */
        public MatchUp setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        /**
         * Setter for display.
         * @param display The display.
         * @return This instance.
         */
        public MatchUp setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        /**
         * Takes the required list and icon; background and display start empty.
         */
        public MatchUp(List<Match> data, Image skillIcon) {
            this.background = Optional.EMPTY;
            this.display = Optional.EMPTY;
            this.data = data;
            this.skill_icon = skillIcon;
        }

        @Required
        private List<Match> data;

        @Required
        private Image skill_icon;

        private Optional<CustomBackground> background;

        private Optional<DisplayCommon> display;
    }


    /**
     * A memo payload. Title, skill icon and items are all required; background and display are
     * optional.
     */
    @NamespaceName(name = "Memo", namespace = "Template")
    public static class Memo implements InstructionPayload {
        public Memo() {
            this.background = Optional.EMPTY;
            this.display = Optional.EMPTY;
        }

        /**
         * Getter for title.
         * @return The title.
         */
        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * Getter for skillIcon.
         * @return The skillIcon.
         */
        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        /**
         * Getter for items.
         * @return The items.
         */
        @Required
        public List<MemoItem> getItems() {
            return items;
        }

        /**
         * Getter for background.
         * @return The background.
         */
        public Optional<CustomBackground> getBackground() {
            return background;
        }

        /**
         * Getter for display.
         * @return The display.
         */
        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        /**
         * Setter for title.
         * @param title The title.
         * @return This instance.
         */
        @Required public Memo setTitle(Title title) {
            this.title = title;
            return this;
        }

        /**
         * Setter for skillIcon.
         * @param skillIcon The skillIcon.
         * @return This instance.
         */
        @Required public Memo setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        /**
         * Setter for items.
         * @param items The items.
         * @return This instance.
         */
        @Required public Memo setItems(List<MemoItem> items) {
            // The list is kept by reference, so entries the caller adds or removes later appear in
            // this payload.
            this.items = items;
            return this;
        }

        /**
         * Setter for background.
         * @param background The background.
         * @return This instance.
         */
        public Memo setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        /**
         * Setter for display.
         * @param display The display.
         * @return This instance.
         */
        public Memo setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        /**
         * The parameter order is title, icon, then items. Each has a different type, so a mix-up
         * fails to compile.
         */
        public Memo(Title title, Image skillIcon, List<MemoItem> items) {
            this.background = Optional.EMPTY;
            this.display = Optional.EMPTY;
            this.title = title;
            this.skill_icon = skillIcon;
            this.items = items;
        }

        @Required
        private Title title;

        @Required
        private Image skill_icon;

        @Required
        private List<MemoItem> items;

        private Optional<CustomBackground> background;

        private Optional<DisplayCommon> display;
    }


    /**
     * A payload whose skill icon is optional, unlike Memo and MatchUp where it is required. The
     * field named intent holds a Launcher.
     */
    @NamespaceName(name = "Menstruation", namespace = "Template")
    public static class Menstruation implements InstructionPayload {
        public Menstruation() {
            this.intent = Optional.EMPTY;
            this.skill_icon = Optional.EMPTY;
        }

        /**
         * Getter for intent.
         * @return The intent.
         */
        public Optional<Launcher> getIntent() {
            return intent;
        }

        /**
         * Getter for items.
         * @return The items.
         */
        @Required
        public List<ApplicationSettings.MenstrualPeriod> getItems() {
            return items;
        }

        /**
         * Getter for skillIcon.
         * @return The skillIcon.
         */
        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        /**
         * Getter for operationType.
         * @return The operationType.
         */
        @Required
        public ApplicationSettings.MenstruationOperationType getOperationType() {
            return operation_type;
        }

        /**
         * Setter for intent.
         * @param intent The intent.
         * @return This instance.
         */
        public Menstruation setIntent(Launcher intent) {
            this.intent = Optional.of(intent);
            return this;
        }

        /**
         * Setter for items.
         * @param items The items.
         * @return This instance.
         */
        @Required public Menstruation setItems(List<ApplicationSettings.MenstrualPeriod> items) {
            this.items = items;
            return this;
        }

        /**
         * Setter for skillIcon.
         * @param skillIcon The skillIcon.
         * @return This instance.
         */
        public Menstruation setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        /**
         * Setter for operationType.
         * @param operationType The operationType.
         * @return This instance.
         */
        @Required public Menstruation setOperationType(ApplicationSettings.MenstruationOperationType operationType) {
            this.operation_type = operationType;
            return this;
        }

        /**
         * Operation type comes first, then items. This matches the field order but not the getter
         * order.
         */
        public Menstruation(ApplicationSettings.MenstruationOperationType operationType, List<ApplicationSettings.MenstrualPeriod> items) {
            this.intent = Optional.EMPTY;
            this.skill_icon = Optional.EMPTY;
            this.operation_type = operationType;
            this.items = items;
        }

        @Required
        private ApplicationSettings.MenstruationOperationType operation_type;

        @Required
        private List<ApplicationSettings.MenstrualPeriod> items;

        private Optional<Launcher> intent;

        private Optional<Image> skill_icon;
    }


    /**
     * Ids run from 0 to 4 and are set explicitly, so inserting a constant does not shift the
     * existing ids. PHONE is the Jackson fallback for unknown names.
     */
    public static enum MessageSendDeviceCategory {
        @JsonEnumDefaultValue
        PHONE(0),
        SOUNDBOX(1),
        TV(2),
        PC(3),
        SOUNDBOX_APP(4);

        public int getId() {
            return id;
        }

        private int id;

        private MessageSendDeviceCategory(int id) {
            this.id = id;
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


    public static class EntityInfo {
        @Required
        private String id;

        public EntityInfo() {
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public EntityInfo setId(String id) {
            this.id = id;
            return this;
        }

        public EntityInfo(String id) {
            this.id = id;
        }
    }


    /**
     * prompt_text, like_text and unlike_text are required; the two response texts are optional and
     * start absent.
     */
    public static class Feedback {
        private Optional<String> like_response_text = (Optional<String>) Optional.absent;
        private Optional<String> unlike_response_text = (Optional<String>) Optional.absent;
        @Required
        private String prompt_text;
        @Required
        private String like_text;
        @Required
        private String unlike_text;

        public Feedback() {
            super();
        }

        @Required
        public String getLikeText() {
            return like_text;
        }

        public Optional<String> getLikeResponseText() {
            return like_response_text;
        }

        @Required
        public String getPromptText() {
            return prompt_text;
        }

        public Optional<String> getUnlikeResponseText() {
            return unlike_response_text;
        }

        @Required
        public String getUnlikeText() {
            return unlike_text;
        }

        public Feedback setLikeResponseText(String likeResponseText) {
            like_response_text = Optional.of(likeResponseText);
            return this;
        }

        @Required
        public Feedback setLikeText(String likeText) {
            like_text = likeText;
            return this;
        }

        @Required
        public Feedback setPromptText(String promptText) {
            prompt_text = promptText;
            return this;
        }

        public Feedback setUnlikeResponseText(String unlikeResponseText) {
            unlike_response_text = Optional.of(unlikeResponseText);
            return this;
        }

        @Required
        public Feedback setUnlikeText(String unlikeText) {
            unlike_text = unlikeText;
            return this;
        }

        /**
         * All three parameters are Strings in the order prompt, like, unlike. Swapping two of them
         * still compiles, so check the order at call sites.
         */
        public Feedback(String prompt_text, String like_text, String unlike_text) {
            super();
            this.prompt_text = prompt_text;
            this.like_text = like_text;
            this.unlike_text = unlike_text;
        }
    }


    /**
     * Here the ids happen to equal the ordinals (SMALL 0, FULL 1). Adding a constant anywhere but
     * the end would break that match, so read numbers through getId.
     */
    public enum DisplayMode {
        /**
         * Used as the fallback for unknown names only under the same Jackson feature noted for
         * FrontendPageLoadType.
         */
        @JsonEnumDefaultValue
        SMALL(0),
        FULL(1);

        private int id;

        DisplayMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }


    public static class DisplayCommon {
        private Optional<FullScreen> full_screen = (Optional<FullScreen>) Optional.absent;
        private Optional<DisplayMode> display_mode = (Optional<DisplayMode>) Optional.absent;
        /**
         * The field, its getter and its setter are all marked deprecated. A value set here is
         * still held and returned like any other optional field.
         */
        @Deprecated
        private Optional<Feedback> feedback = (Optional<Feedback>) Optional.absent;
        private Optional<Boolean> disable_close_on_click_outside = (Optional<Boolean>) Optional.absent;

        public DisplayCommon() {
            super();
        }

        public Optional<DisplayMode> getDisplayMode() {
            return display_mode;
        }

        @Deprecated
        public Optional<Feedback> getFeedback() {
            return feedback;
        }

        public Optional<FullScreen> getFullScreen() {
            return full_screen;
        }

        public Optional<Boolean> isDisableCloseOnClickOutside() {
            return disable_close_on_click_outside;
        }

        /**
         * The primitive parameter means a present value is always true or false, never null.
         */
        public DisplayCommon setDisableCloseOnClickOutside(boolean disableCloseOnClickOutside) {
            disable_close_on_click_outside = Optional.of(disableCloseOnClickOutside);
            return this;
        }

        public DisplayCommon setDisplayMode(DisplayMode displayMode) {
            display_mode = Optional.of(displayMode);
            return this;
        }

        @Deprecated
        public DisplayCommon setFeedback(Feedback feedback) {
            this.feedback = Optional.of(feedback);
            return this;
        }

        public DisplayCommon setFullScreen(FullScreen fullScreen) {
            full_screen = Optional.of(fullScreen);
            return this;
        }
    }


    @NamespaceName(name = "FrontendPage", namespace = "Template")
    public static class FrontendPage implements InstructionPayload {
        /**
         * Nothing in this class ties load_type to which of load_url or load_html is present. Both,
         * one or neither may be set whatever load_type says.
         */
        private Optional<String> load_url = (Optional<String>) Optional.absent;
        private Optional<String> load_html = (Optional<String>) Optional.absent;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.absent;
        private Optional<Common.MultiExecutionSequences> secondaries = (Optional<Common.MultiExecutionSequences>) Optional.absent;
        private Optional<FrontendPageExtraData> extra_data = (Optional<FrontendPageExtraData>) Optional.absent;
        private Optional<Boolean> reback = (Optional<Boolean>) Optional.absent;
        private Optional<Boolean> auto_play_audio = (Optional<Boolean>) Optional.absent;
        @Required
        private FrontendPageLoadType load_type;
        /**
         * timeout_in_milli is a primitive int, so an instance from the no-arg constructor holds 0
         * rather than an unset value. A missing timeout cannot be told apart from an explicit 0.
         */
        @Required
        private int timeout_in_milli;
        @Required
        private ErrorDetail error_prompt;
        @Required
        private Image skill_icon;
        /**
         * The node is stored by reference in both the constructor and setParam. Later changes made
         * through the caller's reference show up in this payload.
         */
        @Required
        private JsonObjectNode param;
        @Required
        private String param_type;

        public FrontendPage() {
            super();
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public ErrorDetail getErrorPrompt() {
            return error_prompt;
        }

        public Optional<FrontendPageExtraData> getExtraData() {
            return extra_data;
        }

        public Optional<String> getLoadHtml() {
            return load_html;
        }

        @Required
        public FrontendPageLoadType getLoadType() {
            return load_type;
        }

        public Optional<String> getLoadUrl() {
            return load_url;
        }

        @Required
        public JsonObjectNode getParam() {
            return param;
        }

        @Required
        public String getParamType() {
            return param_type;
        }

        public Optional<Common.MultiExecutionSequences> getSecondaries() {
            return secondaries;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public int getTimeoutInMilli() {
            return timeout_in_milli;
        }

        public Optional<Boolean> isAutoPlayAudio() {
            return auto_play_audio;
        }

        public Optional<Boolean> isReback() {
            return reback;
        }

        /**
         * The boolean is boxed before wrapping, so a present value is never a null Boolean.
         */
        public FrontendPage setAutoPlayAudio(boolean autoPlayAudio) {
            auto_play_audio = Optional.of(autoPlayAudio);
            return this;
        }

        public FrontendPage setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public FrontendPage setErrorPrompt(ErrorDetail errorPrompt) {
            error_prompt = errorPrompt;
            return this;
        }

        public FrontendPage setExtraData(FrontendPageExtraData extraData) {
            extra_data = Optional.of(extraData);
            return this;
        }

        public FrontendPage setLoadHtml(String loadHtml) {
            load_html = Optional.of(loadHtml);
            return this;
        }

        @Required
        public FrontendPage setLoadType(FrontendPageLoadType loadType) {
            load_type = loadType;
            return this;
        }

        public FrontendPage setLoadUrl(String loadUrl) {
            load_url = Optional.of(loadUrl);
            return this;
        }

        @Required
        public FrontendPage setParam(JsonObjectNode param) {
            this.param = param;
            return this;
        }

        @Required
        public FrontendPage setParamType(String paramType) {
            param_type = paramType;
            return this;
        }

        public FrontendPage setReback(boolean reback) {
            this.reback = Optional.of(reback);
            return this;
        }

        public FrontendPage setSecondaries(Common.MultiExecutionSequences secondaries) {
            this.secondaries = Optional.of(secondaries);
            return this;
        }

        /**
         * Template.Image is the same nested Image type used by the other fields; the qualifier
         * changes nothing.
         */
        @Required
        public FrontendPage setSkillIcon(Template.Image skillIcon) {
            skill_icon = skillIcon;
            return this;
        }

        @Required
        public FrontendPage setTimeoutInMilli(int timeoutInMilli) {
            timeout_in_milli = timeoutInMilli;
            return this;
        }

        public FrontendPage(FrontendPageLoadType load_type, int timeout_in_milli, ErrorDetail error_prompt, Image skill_icon, JsonObjectNode param, String param_type) {
            super();
            this.load_type = load_type;
            this.timeout_in_milli = timeout_in_milli;
            this.error_prompt = error_prompt;
            this.skill_icon = skill_icon;
            this.param = param;
            this.param_type = param_type;
        }
    }


    /**
     * The ids are not the ordinals. UNKNOWN has ordinal 0 but id -1, URL has ordinal 1 but id 0,
     * and DATA has ordinal 2 but id 1. Any code that turns numbers into constants or back must use
     * getId, never ordinal().
     */
    public enum FrontendPageLoadType {
        /**
         * Jackson takes this constant for an unrecognised name only when the mapper has
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled. Without that feature an unknown
         * value still fails to deserialize.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        URL(0),
        DATA(1);

        private int id;

        FrontendPageLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }


    /**
     * The name and namespace strings are fixed in the annotation, independent of the class name.
     * Only description is required.
     */
    @NamespaceName(name = "ForeignDictionary", namespace = "Template")
    public static class ForeignDictionary implements InstructionPayload {
        private Optional<List<ForeignDictionaryWordTranslations>> word_translations = (Optional<List<ForeignDictionaryWordTranslations>>) Optional.absent;
        @Required
        private String description;

        public ForeignDictionary() {
            super();
        }

        @Required
        public String getDescription() {
            return description;
        }

        public Optional<List<ForeignDictionaryWordTranslations>> getWordTranslations() {
            return word_translations;
        }

        @Required
        public ForeignDictionary setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * The list is wrapped as given. An empty list still makes the field present, which differs
         * from leaving it absent.
         */
        public ForeignDictionary setWordTranslations(List<ForeignDictionaryWordTranslations> wordTranslations) {
            word_translations = Optional.of(wordTranslations);
            return this;
        }

        public ForeignDictionary(String description) {
            super();
            this.description = description;
        }
    }


    public static class ForeignDictionaryWordTranslations {
        private Optional<ForeignDictionaryExampleSentence> example_sentence = (Optional<ForeignDictionaryExampleSentence>) Optional.absent;
        @Required
        private ForeignDictionaryWord word;

        public ForeignDictionaryWordTranslations() {
            super();
        }

        public Optional<ForeignDictionaryExampleSentence> getExampleSentence() {
            return example_sentence;
        }

        @Required
        public ForeignDictionaryWord getWord() {
            return word;
        }

        public ForeignDictionaryWordTranslations setExampleSentence(ForeignDictionaryExampleSentence exampleSentence) {
            example_sentence = Optional.of(exampleSentence);
            return this;
        }

        @Required
        public ForeignDictionaryWordTranslations setWord(ForeignDictionaryWord word) {
            this.word = word;
            return this;
        }

        public ForeignDictionaryWordTranslations(ForeignDictionaryWord word) {
            super();
            this.word = word;
        }
    }


    public static class ForeignDictionaryWord {
        private Optional<String> word_audio_url = (Optional<String>) Optional.absent;
        private Optional<List<String>> speech_interpretations = (Optional<List<String>>) Optional.absent;
        @Required
        private String word_name;

        public ForeignDictionaryWord() {
            super();
        }

        public Optional<List<String>> getSpeechInterpretations() {
            return speech_interpretations;
        }

        public Optional<String> getWordAudioUrl() {
            return word_audio_url;
        }

        @Required
        public String getWordName() {
            return word_name;
        }

        /**
         * An empty list still counts as present once set.
         */
        public ForeignDictionaryWord setSpeechInterpretations(List<String> speechInterpretations) {
            speech_interpretations = Optional.of(speechInterpretations);
            return this;
        }

        public ForeignDictionaryWord setWordAudioUrl(String wordAudioUrl) {
            word_audio_url = Optional.of(wordAudioUrl);
            return this;
        }

        @Required
        public ForeignDictionaryWord setWordName(String wordName) {
            word_name = wordName;
            return this;
        }

        public ForeignDictionaryWord(String word_name) {
            super();
            this.word_name = word_name;
        }
    }


    public static class ForeignDictionaryExampleSentence {
        @Required
        private String example_sentence_title;
        /**
         * sentences is held by reference from both the constructor and setSentences. No size check
         * is made, so an empty list is accepted.
         */
        @Required
        private List<ForeignDictionarySentence> sentences;

        public ForeignDictionaryExampleSentence() {
            super();
        }

        @Required
        public String getExampleSentenceTitle() {
            return example_sentence_title;
        }

        @Required
        public List<ForeignDictionarySentence> getSentences() {
            return sentences;
        }

        @Required
        public ForeignDictionaryExampleSentence setExampleSentenceTitle(String exampleSentenceTitle) {
            example_sentence_title = exampleSentenceTitle;
            return this;
        }

        @Required
        public ForeignDictionaryExampleSentence setSentences(List<ForeignDictionarySentence> sentences) {
            this.sentences = sentences;
            return this;
        }

        public ForeignDictionaryExampleSentence(String example_sentence_title, List<ForeignDictionarySentence> sentences) {
            super();
            this.example_sentence_title = example_sentence_title;
            this.sentences = sentences;
        }
    }


    /**
     * Both fields are required Strings with no other state.
     */
    public static class ForeignDictionarySentence {
        @Required
        private String foreign_sentence;
        @Required
        private String chinese_sentence;

        public ForeignDictionarySentence() {
            super();
        }

        @Required
        public String getChineseSentence() {
            return chinese_sentence;
        }

        @Required
        public String getForeignSentence() {
            return foreign_sentence;
        }

        @Required
        public ForeignDictionarySentence setChineseSentence(String chineseSentence) {
            chinese_sentence = chineseSentence;
            return this;
        }

        @Required
        public ForeignDictionarySentence setForeignSentence(String foreignSentence) {
            foreign_sentence = foreignSentence;
            return this;
        }

        /**
         * The parameters are both Strings, foreign first and then Chinese, while the getters and
         * setters list them the other way round. A swapped call still compiles.
         */
        public ForeignDictionarySentence(String foreign_sentence, String chinese_sentence) {
            super();
            this.foreign_sentence = foreign_sentence;
            this.chinese_sentence = chinese_sentence;
        }
    }


    /**
     * The optional and required pairs are not symmetric. like is required while like_response is
     * optional, and dislike_response is required while dislike is optional. The three-argument
     * constructor therefore takes dislike_response, not dislike.
     */
    public static class FeedbackAttachment {
        private Optional<String> dislike = (Optional<String>) Optional.absent;
        private Optional<String> like_response = (Optional<String>) Optional.absent;
        private Optional<List<String>> dislike_reasons = (Optional<List<String>>) Optional.absent;
        @Required
        private String prompt;
        @Required
        private String like;
        @Required
        private String dislike_response;

        public FeedbackAttachment() {
            super();
        }

        public Optional<String> getDislike() {
            return dislike;
        }

        public Optional<List<String>> getDislikeReasons() {
            return dislike_reasons;
        }

        @Required
        public String getDislikeResponse() {
            return dislike_response;
        }

        @Required
        public String getLike() {
            return like;
        }

        public Optional<String> getLikeResponse() {
            return like_response;
        }

        @Required
        public String getPrompt() {
            return prompt;
        }

        public FeedbackAttachment setDislike(String dislike) {
            this.dislike = Optional.of(dislike);
            return this;
        }

        public FeedbackAttachment setDislikeReasons(List<String> dislikeReasons) {
            dislike_reasons = Optional.of(dislikeReasons);
            return this;
        }

        @Required
        public FeedbackAttachment setDislikeResponse(String dislikeResponse) {
            dislike_response = dislikeResponse;
            return this;
        }

        @Required
        public FeedbackAttachment setLike(String like) {
            this.like = like;
            return this;
        }

        public FeedbackAttachment setLikeResponse(String likeResponse) {
            like_response = Optional.of(likeResponse);
            return this;
        }

        @Required
        public FeedbackAttachment setPrompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        /**
         * Three String parameters in the order prompt, like, dislike_response. A swapped pair
         * still compiles.
         */
        public FeedbackAttachment(String prompt, String like, String dislike_response) {
            super();
            this.prompt = prompt;
            this.like = like;
            this.dislike_response = dislike_response;
        }
    }


    /**
     * The ids are shifted from the ordinals the same way as in FrontendPageLoadType. VERTICAL has
     * ordinal 1 but id 0, so use getId for the declared number.
     */
    public enum DirectionDef {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        VERTICAL(0),
        HORIZONTAL(1);

        private int id;

        DirectionDef(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }


    /**
     * Only url is required. The three tuning values start absent and stay absent unless their
     * setters are called.
     */
    public static class EmojiConfig {
        private Optional<Long> duration_in_ms = (Optional<Long>) Optional.absent;
        private Optional<Float> speed = (Optional<Float>) Optional.absent;
        private Optional<Integer> interpolator = (Optional<Integer>) Optional.absent;
        @Required
        private String url;

        public EmojiConfig() {
            super();
        }

        public Optional<Long> getDurationInMs() {
            return duration_in_ms;
        }

        public Optional<Integer> getInterpolator() {
            return interpolator;
        }

        public Optional<Float> getSpeed() {
            return speed;
        }

        @Required
        public String getUrl() {
            return url;
        }

        /**
         * The long is boxed to a Long, so a present duration is never null. The same boxing
         * applies to setInterpolator and setSpeed.
         */
        public EmojiConfig setDurationInMs(long durationInMs) {
            duration_in_ms = Optional.of(durationInMs);
            return this;
        }

        public EmojiConfig setInterpolator(int interpolator) {
            this.interpolator = Optional.of(interpolator);
            return this;
        }

        public EmojiConfig setSpeed(float speed) {
            this.speed = Optional.of(speed);
            return this;
        }

        @Required
        public EmojiConfig setUrl(String url) {
            this.url = url;
            return this;
        }

        public EmojiConfig(String url) {
            super();
            this.url = url;
        }
    }


    /**
     * items and direction are required, while title and launcher start absent.
     */
    public static class EmbeddedList {
        private Optional<Title> title = (Optional<Title>) Optional.absent;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.absent;
        @Required
        private List<ListsItem> items;
        @Required
        private DirectionDef direction;

        public EmbeddedList() {
            super();
        }

        @Required
        public DirectionDef getDirection() {
            return direction;
        }

        @Required
        public List<ListsItem> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        @Required
        public EmbeddedList setDirection(DirectionDef direction) {
            this.direction = direction;
            return this;
        }

        /**
         * The list is stored by reference with no copy and no size check, and getItems returns
         * that same list.
         */
        @Required
        public EmbeddedList setItems(List<ListsItem> items) {
            this.items = items;
            return this;
        }

        public EmbeddedList setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public EmbeddedList setTitle(Title title) {
            this.title = Optional.of(title);
            return this;
        }

        /**
         * Sets both required fields and leaves title and launcher absent.
         */
        public EmbeddedList(List<ListsItem> items, DirectionDef direction) {
            super();
            this.items = items;
            this.direction = direction;
        }
    }


    /**
     * The annotation strings are fixed, as with the other payloads. skill_icon is the only
     * required field, and title starts absent.
     */
    @NamespaceName(name = "DynamicDialogFlow", namespace = "Template")
    public static class DynamicDialogFlow implements InstructionPayload {
        private Optional<Title> title = (Optional<Title>) Optional.absent;
        @Required
        private Image skill_icon;

        public DynamicDialogFlow() {
            super();
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        @Required
        public DynamicDialogFlow setSkillIcon(Image skillIcon) {
            skill_icon = skillIcon;
            return this;
        }

        public DynamicDialogFlow setTitle(Title title) {
            this.title = Optional.of(title);
            return this;
        }

        /**
         * Sets the single required field; title stays absent until setTitle is called.
         */
        public DynamicDialogFlow(Image skill_icon) {
            super();
            this.skill_icon = skill_icon;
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


    /**
     * Track metadata. The no-argument constructor leaves every required reference field null and
     * artist_id at 0. The eight-argument constructor fills all required fields and leaves every
     * Optional empty.
     */
    public static class AudioInfo {
        @Required
        private String audio_id;
        @Required
        private String audio_name;
        @Required
        private String artist_name;
        /**
         * An int, unlike the string ids beside it, so it has no unset state: a missing artist id
         * and an id of 0 look the same.
         */
        @Required
        private int artist_id;
        @Required
        private String album_name;
        @Required
        private String album_id;
        @Required
        private Image cover;

        /**
         * This cast is unchecked. The same EMPTY instance is typed here as Optional<String> and as
         * other Optional types in the fields below.
         */
        private Optional<String> lyric_url = (Optional<String>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<Boolean> is_vip = (Optional<Boolean>) Optional.EMPTY;
        private Optional<Boolean> is_original = (Optional<Boolean>) Optional.EMPTY;
        /**
         * The list is stored as passed in, and getControls returns that same reference, so later
         * changes made through either side show in this object.
         */
        @Required
        private List<String> controls;
        private Optional<EntityInfo> entity_info = (Optional<EntityInfo>) Optional.EMPTY;
        private Optional<Boolean> payment = (Optional<Boolean>) Optional.EMPTY;

        public AudioInfo() {
        }

        @Required
        public String getArtistName() {
            return artist_name;
        }

        @Required
        public AudioInfo setArtistName(String artist_name) {
            this.artist_name = artist_name;
            return this;
        }

        @Required
        public int getArtistId() {
            return artist_id;
        }

        @Required
        public AudioInfo setArtistId(int artist_id) {
            this.artist_id = artist_id;
            return this;
        }

        @Required
        public List<String> getControls() {
            return controls;
        }

        @Required
        public AudioInfo setControls(List<String> controls) {
            this.controls = controls;
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * Wraps the value with Optional.of. Nothing here resets the launcher to EMPTY, so once set
         * it stays set on this instance.
         */
        public AudioInfo setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }

        @Required
        public AudioInfo setAudioId(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }

        @Required
        public String getAudioName() {
            return audio_name;
        }

        @Required
        public AudioInfo setAudioName(String audio_name) {
            this.audio_name = audio_name;
            return this;
        }

        public Optional<String> getLyricUrl() {
            return lyric_url;
        }

        public AudioInfo setLyricUrl(String lyric_url) {
            this.lyric_url = Optional.of(lyric_url);
            return this;
        }

        @Required
        public String getAlbumName() {
            return album_name;
        }

        @Required
        public AudioInfo setAlbumName(String album_name) {
            this.album_name = album_name;
            return this;
        }

        @Required
        public String getAlbumId() {
            return album_id;
        }

        @Required
        public AudioInfo setAlbumId(String album_id) {
            this.album_id = album_id;
            return this;
        }

        @Required
        public Image getCover() {
            return cover;
        }

        @Required
        public AudioInfo setCover(Image cover) {
            this.cover = cover;
            return this;
        }

        /**
         * Returns Optional<Boolean>, not boolean, despite the is- prefix. An unset flag is empty,
         * not false.
         */
        public Optional<Boolean> isOriginal() {
            return is_original;
        }

        public AudioInfo setIsOriginal(boolean is_original) {
            this.is_original = Optional.of(is_original);
            return this;
        }

        public Optional<Boolean> isVip() {
            return is_vip;
        }

        public AudioInfo setIsVip(boolean is_vip) {
            this.is_vip = Optional.of(is_vip);
            return this;
        }

        public Optional<EntityInfo> getEntityInfo() {
            return entity_info;
        }

        public AudioInfo setEntityInfo(EntityInfo entity_info) {
            this.entity_info = Optional.of(entity_info);
            return this;
        }

        public Optional<Boolean> isPayment() {
            return payment;
        }

        public AudioInfo setPayment(boolean payment) {
            this.payment = Optional.of(payment);
            return this;
        }

        /**
         * Parameter order follows the field order above, with controls last. Six of the parameters
         * are Strings, so the compiler cannot catch two of them being swapped at a call site.
         */
        public AudioInfo(String audio_id, String audio_name, String artist_name, int artist_id, String album_name, String album_id, Image cover, List<String> controls) {
            this.audio_id = audio_id;
            this.audio_name = audio_name;
            this.artist_name = artist_name;
            this.artist_id = artist_id;
            this.album_name = album_name;
            this.album_id = album_id;
            this.cover = cover;
            this.controls = controls;
        }
    }


    /**
     * name and logo are required. launcher is optional and stays empty unless setLauncher is
     * called.
     */
    public static class AudioProvider {
        @Required
        private String name;
        @Required
        private Image logo;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public AudioProvider() {
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public AudioProvider setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public Image getLogo() {
            return logo;
        }

        @Required
        public AudioProvider setLogo(Image logo) {
            this.logo = logo;
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public AudioProvider setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public AudioProvider(String name, Image logo) {
            this.name = name;
            this.logo = logo;
        }
    }


    /**
     * Nothing in this class checks that the number of entries in colors suits the chosen type.
     * Nothing checks that gradient_orientation is set only for GRADIENT.
     */
    public static class BackgroundColor {
        @Required
        private BackgroundColorType type;
        @Required
        private List<Integer> colors;

        private Optional<GradientOrientationType> gradient_orientation = (Optional<GradientOrientationType>) Optional.EMPTY;

        public BackgroundColor() {
        }

        @Required
        public BackgroundColorType getType() {
            return type;
        }

        @Required
        public BackgroundColor setType(BackgroundColorType type) {
            this.type = type;
            return this;
        }

        @Required
        public List<Integer> getColors() {
            return colors;
        }

        @Required
        public BackgroundColor setColors(List<Integer> colors) {
            this.colors = colors;
            return this;
        }

        public Optional<GradientOrientationType> getGradientOrientation() {
            return gradient_orientation;
        }

        public BackgroundColor setGradientOrientation(GradientOrientationType gradient_orientation) {
            this.gradient_orientation = Optional.of(gradient_orientation);
            return this;
        }

        public BackgroundColor(BackgroundColorType type, List<Integer> colors) {
            this.type = type;
            this.colors = colors;
        }
    }


    /**
     * When Jackson's read-unknown-enum-as-default feature is on, an unrecognised value reads as
     * GRADIENT. The ids 0 and 1 are given explicitly, so reordering the constants changes their
     * ordinals but not their ids.
     */
    public enum BackgroundColorType {
        @JsonEnumDefaultValue
        GRADIENT(0),
        PURE(1);
        private int id;

        BackgroundColorType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }


    /**
     * The name string equals the class name but is a literal, so renaming the class does not
     * change it.
     */
    @NamespaceName(name = "CarToHomeLocationSharing", namespace = "Template")
    public static class CarToHomeLocationSharing implements InstructionPayload {
        @Required
        private String caller_device_name;
        private Optional<String> collect_destination_name = (Optional<String>) Optional.EMPTY;
        @Required
        private long last_update_time;            //last data update time
        @Required
        private String destination_name;          //destination name
        /**
         * A float holds about seven significant digits, so larger distances are rounded when
         * stored.
         */
        @Required
        private float left_distance;
        @Required
        private int left_time;                    //remaining time
        @Required
        private String estimate_arrive_time;
        private Optional<VehicleStatus> vehicle_status = (Optional<VehicleStatus>) Optional.EMPTY;
        /**
         * setDwellTime takes an int and boxes it, so once set this Optional always holds a number,
         * never null.
         */
        private Optional<Integer> dwell_time = (Optional<Integer>) Optional.EMPTY;
        private Optional<String> current_location_name = (Optional<String>) Optional.EMPTY;
        @Required
        private Image logo;
        @Required
        private Image profile_picture;
        @Required
        private NavigationStatus navigation_status;

        public CarToHomeLocationSharing() {
        }

        @Required
        public String getCallerDeviceName() {
            return caller_device_name;
        }

        @Required
        public CarToHomeLocationSharing setCallerDeviceName(String caller_device_name) {
            this.caller_device_name = caller_device_name;
            return this;
        }

        @Required
        public long getLastUpdateTime() {
            return last_update_time;
        }

        @Required
        public CarToHomeLocationSharing setLastUpdateTime(long last_update_time) {
            this.last_update_time = last_update_time;
            return this;
        }

        @Required
        public String getDestinationName() {
            return destination_name;
        }

        @Required
        public CarToHomeLocationSharing setDestinationName(String destination_name) {
            this.destination_name = destination_name;
            return this;
        }

        @Required
        public float getLeftDistance() {
            return left_distance;
        }

        @Required
        public CarToHomeLocationSharing setLeftDistance(float left_distance) {
            this.left_distance = left_distance;
            return this;
        }

        @Required
        public int getLeftTime() {
            return left_time;
        }

        @Required
        public CarToHomeLocationSharing setLeftTime(int left_time) {
            this.left_time = left_time;
            return this;
        }

        @Required
        public String getEstimateArriveTime() {
            return estimate_arrive_time;
        }

        @Required
        public CarToHomeLocationSharing setEstimateArriveTime(String estimate_arrive_time) {
            this.estimate_arrive_time = estimate_arrive_time;
            return this;
        }

        @Required
        public Image getLogo() {
            return logo;
        }

        @Required
        public CarToHomeLocationSharing setLogo(Image logo) {
            this.logo = logo;
            return this;
        }

        public Optional<String> getCollectDestinationName() {
            return collect_destination_name;
        }

        public CarToHomeLocationSharing setCollectDestinationName(String collect_destination_name) {
            this.collect_destination_name = Optional.of(collect_destination_name);
            return this;
        }

        @Required
        public Image getProfilePicture() {
            return profile_picture;
        }

        @Required
        public CarToHomeLocationSharing setProfilePicture(Image profile_picture) {
            this.profile_picture = profile_picture;
            return this;
        }

        public Optional<VehicleStatus> getVehicleStatus() {
            return vehicle_status;
        }

        public CarToHomeLocationSharing setVehicleStatus(VehicleStatus vehicle_status) {
            this.vehicle_status = Optional.of(vehicle_status);
            return this;
        }

        @Required
        public NavigationStatus getNavigationStatus() {
            return navigation_status;
        }

        @Required
        public CarToHomeLocationSharing setNavigationStatus(NavigationStatus navigation_status) {
            this.navigation_status = navigation_status;
            return this;
        }

        public Optional<Integer> getDwellTime() {
            return dwell_time;
        }

        public CarToHomeLocationSharing setDwellTime(int dwell_time) {
            this.dwell_time = Optional.of(dwell_time);
            return this;
        }

        public Optional<String> getCurrentLocationName() {
            return current_location_name;
        }

        public CarToHomeLocationSharing setCurrentLocationName(String current_location_name) {
            this.current_location_name = Optional.of(current_location_name);
            return this;
        }

        /**
         * Nine required values in field order. logo and profile_picture are adjacent Image
         * parameters and can be swapped without a compile error. The four optional fields stay
         * empty.
         */
        public CarToHomeLocationSharing(String caller_device_name, long last_update_time, String destination_name, float left_distance, int left_time, String estimate_arrive_time, Image logo, Image profile_picture, NavigationStatus navigation_status) {
            this.caller_device_name = caller_device_name;
            this.last_update_time = last_update_time;
            this.destination_name = destination_name;
            this.left_distance = left_distance;
            this.left_time = left_time;
            this.estimate_arrive_time = estimate_arrive_time;
            this.logo = logo;
            this.profile_picture = profile_picture;
            this.navigation_status = navigation_status;
        }
    }


    /**
     * Only contact is required. call_mode, countdown, skill_icon and card_type stay empty unless
     * their setters are called.
     */
    @NamespaceName(name = "CallConfirm", namespace = "Template")
    public static class CallConfirm implements InstructionPayload {
        @Required
        private Phone.Contact contact;
        private Optional<Phone.CallMode> call_mode = (Optional<Phone.CallMode>) Optional.EMPTY;
        private Optional<Integer> countdown = (Optional<Integer>) Optional.EMPTY;
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<Phone.CardType> card_type = (Optional<Phone.CardType>) Optional.EMPTY;

        public CallConfirm() {
        }

        @Required
        public Phone.Contact getContact() {
            return contact;
        }

        @Required
        public CallConfirm setContact(Phone.Contact contact) {
            this.contact = contact;
            return this;
        }

        public Optional<Phone.CallMode> getCallMode() {
            return call_mode;
        }

        public CallConfirm setCallMode(Phone.CallMode call_mode) {
            this.call_mode = Optional.of(call_mode);
            return this;
        }

        public Optional<Integer> getCountdown() {
            return countdown;
        }

        /**
         * No range check: zero or a negative countdown is stored as given.
         */
        public CallConfirm setCountdown(int countdown) {
            this.countdown = Optional.of(countdown);
            return this;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public CallConfirm setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        public Optional<Phone.CardType> getCardType() {
            return card_type;
        }

        public CallConfirm setCardType(Phone.CardType card_type) {
            this.card_type = Optional.of(card_type);
            return this;
        }

        public CallConfirm(Phone.Contact contact) {
            this.contact = contact;
        }
    }


    /**
     * skill_icon is the only required field. An instance with no expression, value or records is
     * valid at this level.
     */
    @NamespaceName(name = "Calculator", namespace = "Template")
    public static class Calculator implements InstructionPayload {
        private Optional<String> expression = (Optional<String>) Optional.EMPTY;
        private Optional<String> result_unit = (Optional<String>) Optional.EMPTY;
        private Optional<String> approximate_value = (Optional<String>) Optional.EMPTY;
        private Optional<String> value = (Optional<String>) Optional.EMPTY;
        private Optional<List<ArithRecord>> recent_records = (Optional<List<ArithRecord>>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        @Required
        private Image skill_icon;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
        private Optional<CalculatorType> calculator_type = (Optional<CalculatorType>) Optional.EMPTY;
        private Optional<String> data_source = (Optional<String>) Optional.EMPTY;

        public Calculator() {
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public Calculator setExpression(String expression) {
            this.expression = Optional.of(expression);
            return this;
        }

        public Optional<String> getResultUnit() {
            return result_unit;
        }

        public Calculator setResultUnit(String result_unit) {
            this.result_unit = Optional.of(result_unit);
            return this;
        }

        public Optional<String> getApproximateValue() {
            return approximate_value;
        }

        public Calculator setApproximateValue(String approximate_value) {
            this.approximate_value = Optional.of(approximate_value);
            return this;
        }

        public Optional<String> getValue() {
            return value;
        }

        public Calculator setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }

        public Optional<List<ArithRecord>> getRecentRecords() {
            return recent_records;
        }

        public Calculator setRecentRecords(List<ArithRecord> recent_records) {
            this.recent_records = Optional.of(recent_records);
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Calculator setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Calculator setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Calculator setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Calculator setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Optional<CalculatorType> getCalculatorType() {
            return calculator_type;
        }

        public Calculator setCalculatorType(CalculatorType calculator_type) {
            this.calculator_type = Optional.of(calculator_type);
            return this;
        }

        public Optional<String> getDataSource() {
            return data_source;
        }

        public Calculator setDataSource(String data_source) {
            this.data_source = Optional.of(data_source);
            return this;
        }

        public Calculator(Image skill_icon) {
            this.skill_icon = skill_icon;
        }
    }


    /**
     * Unrecognised values read as CALCULATE when Jackson's default-value feature is on. The ids 0
     * to 7 currently equal the ordinals, but only the ids are fixed in code.
     */
    public enum CalculatorType {
        @JsonEnumDefaultValue
        CALCULATE(0),
        EXCHANGE_RATE(1),
        UNIT_CONVERSION(2),
        DISCOUNT_CALCULATION(3),
        CAPITAL(4),
        RELATIVE(5),
        GUIDE(6),
        COMPUTE_TAX(7);
        private int id;

        CalculatorType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }


    /**
     * lines is stored as passed in. In the constructor, bus_name and current_station are adjacent
     * String parameters, so a swap there compiles.
     */
    @NamespaceName(name = "BuslineInfo", namespace = "Template")
    public static class BuslineInfo implements InstructionPayload {
        @Required
        private List<Maps.Busline> lines;
        @Required
        private String bus_name;
        @Required
        private String current_station;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public BuslineInfo() {
        }

        @Required
        public List<Maps.Busline> getLines() {
            return lines;
        }

        @Required
        public BuslineInfo setLines(List<Maps.Busline> lines) {
            this.lines = lines;
            return this;
        }

        @Required
        public String getBusName() {
            return bus_name;
        }

        @Required
        public BuslineInfo setBusName(String bus_name) {
            this.bus_name = bus_name;
            return this;
        }

        @Required
        public String getCurrentStation() {
            return current_station;
        }

        @Required
        public BuslineInfo setCurrentStation(String current_station) {
            this.current_station = current_station;
            return this;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public BuslineInfo setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public BuslineInfo setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public BuslineInfo(List<Maps.Busline> lines, String bus_name, String current_station) {
            this.lines = lines;
            this.bus_name = bus_name;
            this.current_station = current_station;
        }
    }


    /**
     * The same four optional strings as the first four fields of Calculator, whose recent_records
     * holds a list of these. A record with all four empty is allowed.
     */
    public static class ArithRecord {
        private Optional<String> expression = (Optional<String>) Optional.EMPTY;
        private Optional<String> result_unit = (Optional<String>) Optional.EMPTY;
        private Optional<String> approximate_value = (Optional<String>) Optional.EMPTY;
        private Optional<String> value = (Optional<String>) Optional.EMPTY;

        public ArithRecord() {
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public ArithRecord setExpression(String expression) {
            this.expression = Optional.of(expression);
            return this;
        }

        public Optional<String> getResultUnit() {
            return result_unit;
        }

        public ArithRecord setResultUnit(String result_unit) {
            this.result_unit = Optional.of(result_unit);
            return this;
        }

        public Optional<String> getApproximateValue() {
            return approximate_value;
        }

        public ArithRecord setApproximateValue(String approximate_value) {
            this.approximate_value = Optional.of(approximate_value);
            return this;
        }

        public Optional<String> getValue() {
            return value;
        }

        public ArithRecord setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }
    }


    /**
     * UNKNOWN takes -1, so each id is one less than its ordinal: NORMAL has ordinal 1 and id 0,
     * and POWER_OFF has ordinal 3 and id 2. Unrecognised values read as UNKNOWN when Jackson's
     * default-value feature is on.
     */
    public enum VehicleStatus {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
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
     * Same layout as VehicleStatus: ARRIVED has ordinal 7 and id 6. POWER_OFF has id 5 here but id
     * 2 in VehicleStatus, so ids of same-named constants are not interchangeable.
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


    /**
     * TOPRIGHT_BOTTOMLEFT is the fallback for unrecognised values, and the one a reader gets if it
     * maps them to the default.
     */
    public enum GradientOrientationType {
        @JsonEnumDefaultValue
        TOPRIGHT_BOTTOMLEFT(0),
        TOPLEFT_BOTTOMRIGHT(1),
        TOP_BOTTOM(2),
        LEFT_RIGHT(3);
        private int id;

        GradientOrientationType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }


    public enum AttachmentType {
        @JsonEnumDefaultValue
        FEEDBACK(0),
        /**
         * Each constant carries an explicit id: FEEDBACK is 0 and ADS is 1. Reordering the
         * constants changes ordinal() but not getId(), so a new constant needs an id that isn't
         * already taken.
         */
        ADS(1);

        private int id;

        AttachmentType(int id) {
            this.id = id;
        }

        /**
         * Returns the explicit id, not the ordinal.
         */
        public int getId() {
            return id;
        }
    }


    /**
     * The namespace and name pair labels this class as an InstructionPayload. Attachment is the
     * other payload in this file under the same Template namespace, and changing either string
     * changes the label the payload carries.
     */
    @NamespaceName(namespace = "Template", name = "Application")
    public static class Application implements InstructionPayload {
        @Required
        private List<AppEntity> apps;
        private Optional<DisplayCommon> display = Optional.EMPTY;
        @Required
        private Image skill_icon;
        private Optional<Boolean> with_interaction = Optional.EMPTY;
        /**
         * recommend_apps is kept apart from apps. Setting one never touches the other.
         */
        private Optional<List<AppEntity>> recommend_apps = Optional.EMPTY;
        private Optional<CustomBackground> background = Optional.EMPTY;

        /**
         * Leaves every required field null. Use the two-argument constructor or the required
         * setters before handing the object on.
         */
        public Application() {
        }

        /**
         * skill_icon comes first, then apps. These are the two required fields; the no-arg
         * constructor leaves both null.
         */
        public Application(Image skill_icon, List<AppEntity> apps) {
            this.skill_icon = skill_icon;
            this.apps = apps;
        }

        @Required
        public List<AppEntity> getApps() {
            return apps;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<List<AppEntity>> getRecommendApps() {
            return recommend_apps;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<Boolean> isWithInteraction() {
            return with_interaction;
        }

        @Required
        public Application setApps(List<AppEntity> apps) {
            this.apps = apps;
            return this;
        }

        public Application setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Application setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Application setRecommendApps(List<AppEntity> recommend_apps) {
            this.recommend_apps = Optional.of(recommend_apps);
            return this;
        }

        @Required
        public Application setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        /**
         * Takes a primitive boolean, so the stored Optional always holds a boxed true or false and
         * never null.
         */
        public Application setWithInteraction(boolean with_interaction) {
            this.with_interaction = Optional.of(with_interaction);
            return this;
        }
    }


    /**
     * Pairs the required app details with the required control. The ads block is optional.
     */
    public static class AppEntity {
        @Required
        private AppControl control;
        @Required
        private AndroidApp app;
        private Optional<AppAds> ads = Optional.EMPTY;

        public AppEntity() {
        }

        /**
         * app comes first, then control, the reverse of the field order.
         */
        public AppEntity(AndroidApp app, AppControl control) {
            this.app = app;
            this.control = control;
        }

        public Optional<AppAds> getAds() {
            return ads;
        }

        @Required
        public AndroidApp getApp() {
            return app;
        }

        @Required
        public AppControl getControl() {
            return control;
        }

        public AppEntity setAds(AppAds ads) {
            this.ads = Optional.of(ads);
            return this;
        }

        @Required
        public AppEntity setApp(AndroidApp app) {
            this.app = app;
            return this;
        }

        @Required
        public AppEntity setControl(AppControl control) {
            this.control = control;
            return this;
        }
    }


    /**
     * The ad block has one flag, one channel string and seven required monitor URL lists, plus six
     * optional strings. Setting an optional string twice keeps only the last value.
     */
    public static class AppAds {
        /**
         * with_ads is a primitive, so the no-arg constructor leaves it false rather than absent.
         */
        @Required
        private boolean with_ads;
        @Required
        private String ext_apk_channel;
        @Required
        private List<String> view_monitor_urls;
        @Required
        private List<String> click_monitor_urls;
        @Required
        private List<String> launch_monitor_urls;
        @Required
        private List<String> start_download_monitor_urls;
        @Required
        private List<String> finish_download_monitor_urls;
        @Required
        private List<String> start_install_monitor_urls;
        @Required
        private List<String> finish_install_monitor_urls;
        private Optional<String> ex = Optional.EMPTY;
        private Optional<String> app_ref = Optional.EMPTY;
        private Optional<String> landing_page_url = Optional.EMPTY;
        private Optional<String> float_card_url = Optional.EMPTY;
        private Optional<String> ai_ex = Optional.EMPTY;
        private Optional<String> deep_link = Optional.EMPTY;

        public AppAds() {
        }

        /**
         * All seven monitor lists share the type List<String>, so swapping two of these arguments
         * still compiles. The parameter order matches the field declaration order. Each list is
         * stored by reference, so later changes the caller makes to it show through the getters.
         */
        public AppAds(boolean with_ads, String ext_apk_channel, List<String> view_monitor_urls, List<String> click_monitor_urls, List<String> launch_monitor_urls, List<String> start_download_monitor_urls, List<String> finish_download_monitor_urls, List<String> start_install_monitor_urls, List<String> finish_install_monitor_urls) {
            this.with_ads = with_ads;
            this.ext_apk_channel = ext_apk_channel;
            this.view_monitor_urls = view_monitor_urls;
            this.click_monitor_urls = click_monitor_urls;
            this.launch_monitor_urls = launch_monitor_urls;
            this.start_download_monitor_urls = start_download_monitor_urls;
            this.finish_download_monitor_urls = finish_download_monitor_urls;
            this.start_install_monitor_urls = start_install_monitor_urls;
            this.finish_install_monitor_urls = finish_install_monitor_urls;
        }

        public Optional<String> getAiEx() {
            return ai_ex;
        }

        public Optional<String> getAppRef() {
            return app_ref;
        }

        @Required
        public List<String> getClickMonitorUrls() {
            return click_monitor_urls;
        }

        public Optional<String> getDeepLink() {
            return deep_link;
        }

        public Optional<String> getEx() {
            return ex;
        }

        @Required
        public String getExtApkChannel() {
            return ext_apk_channel;
        }

        @Required
        public List<String> getFinishDownloadMonitorUrls() {
            return finish_download_monitor_urls;
        }

        @Required
        public List<String> getFinishInstallMonitorUrls() {
            return finish_install_monitor_urls;
        }

        public Optional<String> getFloatCardUrl() {
            return float_card_url;
        }

        public Optional<String> getLandingPageUrl() {
            return landing_page_url;
        }

        @Required
        public List<String> getLaunchMonitorUrls() {
            return launch_monitor_urls;
        }

        @Required
        public List<String> getStartDownloadMonitorUrls() {
            return start_download_monitor_urls;
        }

        @Required
        public List<String> getStartInstallMonitorUrls() {
            return start_install_monitor_urls;
        }

        @Required
        public List<String> getViewMonitorUrls() {
            return view_monitor_urls;
        }

        @Required
        public boolean isWithAds() {
            return with_ads;
        }

        public AppAds setAiEx(String ai_ex) {
            this.ai_ex = Optional.of(ai_ex);
            return this;
        }

        public AppAds setAppRef(String app_ref) {
            this.app_ref = Optional.of(app_ref);
            return this;
        }

        @Required
        public AppAds setClickMonitorUrls(List<String> click_monitor_urls) {
            this.click_monitor_urls = click_monitor_urls;
            return this;
        }

        public AppAds setDeepLink(String deep_link) {
            this.deep_link = Optional.of(deep_link);
            return this;
        }

        public AppAds setEx(String ex) {
            this.ex = Optional.of(ex);
            return this;
        }

        @Required
        public AppAds setExtApkChannel(String ext_apk_channel) {
            this.ext_apk_channel = ext_apk_channel;
            return this;
        }

        @Required
        public AppAds setFinishDownloadMonitorUrls(List<String> finish_download_monitor_urls) {
            this.finish_download_monitor_urls = finish_download_monitor_urls;
            return this;
        }

        @Required
        public AppAds setFinishInstallMonitorUrls(List<String> finish_install_monitor_urls) {
            this.finish_install_monitor_urls = finish_install_monitor_urls;
            return this;
        }

        public AppAds setFloatCardUrl(String float_card_url) {
            this.float_card_url = Optional.of(float_card_url);
            return this;
        }

        public AppAds setLandingPageUrl(String landing_page_url) {
            this.landing_page_url = Optional.of(landing_page_url);
            return this;
        }

        @Required
        public AppAds setLaunchMonitorUrls(List<String> launch_monitor_urls) {
            this.launch_monitor_urls = launch_monitor_urls;
            return this;
        }

        @Required
        public AppAds setStartDownloadMonitorUrls(List<String> start_download_monitor_urls) {
            this.start_download_monitor_urls = start_download_monitor_urls;
            return this;
        }

        @Required
        public AppAds setStartInstallMonitorUrls(List<String> start_install_monitor_urls) {
            this.start_install_monitor_urls = start_install_monitor_urls;
            return this;
        }

        @Required
        public AppAds setViewMonitorUrls(List<String> view_monitor_urls) {
            this.view_monitor_urls = view_monitor_urls;
            return this;
        }

        @Required
        public AppAds setWithAds(boolean with_ads) {
            this.with_ads = with_ads;
            return this;
        }
    }


    /**
     * type and name are required; launcher, app_sign and nonce are optional.
     */
    public static class AppControl {
        private Optional<Launcher> launcher = Optional.EMPTY;
        @Required
        private String type;
        @Required
        private String name;
        private Optional<String> app_sign = Optional.EMPTY;
        private Optional<String> nonce = Optional.EMPTY;

        public AppControl() {
        }

        /**
         * Both parameters are Strings, so passing name and type in swapped order still compiles.
         */
        public AppControl(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public Optional<String> getAppSign() {
            return app_sign;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<String> getNonce() {
            return nonce;
        }

        @Required
        public String getType() {
            return type;
        }

        public AppControl setAppSign(String app_sign) {
            this.app_sign = Optional.of(app_sign);
            return this;
        }

        public AppControl setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public AppControl setName(String name) {
            this.name = name;
            return this;
        }

        public AppControl setNonce(String nonce) {
            this.nonce = Optional.of(nonce);
            return this;
        }

        @Required
        public AppControl setType(String type) {
            this.type = type;
            return this;
        }
    }


    /**
     * name, pkg_name and icon are required. Every other field starts EMPTY and stays so until its
     * setter is called.
     */
    public static class AndroidApp {
        @Required
        private String name;
        @Required
        private String pkg_name;
        @Required
        private Image icon;
        private Optional<String> slogan = Optional.EMPTY;
        private Optional<String> tag = Optional.EMPTY;
        private Optional<Float> rating_score = Optional.EMPTY;
        private Optional<Integer> apk_size = Optional.EMPTY;
        private Optional<AppVersion> version = Optional.EMPTY;
        private Optional<Long> downloads = Optional.EMPTY;
        private Optional<String> developer = Optional.EMPTY;
        /**
         * privacy, auth and open_page all use the Launcher type. Passing a Launcher to the wrong
         * one of their setters compiles.
         */
        private Optional<Launcher> privacy = Optional.EMPTY;
        private Optional<Launcher> auth = Optional.EMPTY;
        private Optional<Long> app_size = Optional.EMPTY;
        private Optional<Launcher> open_page = Optional.EMPTY;
        private Optional<String> close_page_identifier = Optional.EMPTY;

        public AndroidApp() {
        }

        /**
         * name and pkg_name are adjacent String parameters, so a swap between them is not caught
         * by the compiler.
         */
        public AndroidApp(String name, String pkg_name, Image icon) {
            this.name = name;
            this.pkg_name = pkg_name;
            this.icon = icon;
        }

        public Optional<Integer> getApkSize() {
            return apk_size;
        }

        public Optional<Long> getAppSize() {
            return app_size;
        }

        public Optional<Launcher> getAuth() {
            return auth;
        }

        public Optional<String> getClosePageIdentifier() {
            return close_page_identifier;
        }

        public Optional<String> getDeveloper() {
            return developer;
        }

        public Optional<Long> getDownloads() {
            return downloads;
        }

        @Required
        public Image getIcon() {
            return icon;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Launcher> getOpenPage() {
            return open_page;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Launcher> getPrivacy() {
            return privacy;
        }

        public Optional<Float> getRatingScore() {
            return rating_score;
        }

        public Optional<String> getSlogan() {
            return slogan;
        }

        public Optional<String> getTag() {
            return tag;
        }

        public Optional<AppVersion> getVersion() {
            return version;
        }

        /**
         * Takes an int, so values above 2,147,483,647 can't be passed. setAppSize takes a long for
         * the separate app_size field.
         */
        public AndroidApp setApkSize(int apk_size) {
            this.apk_size = Optional.of(apk_size);
            return this;
        }

        public AndroidApp setAppSize(long app_size) {
            this.app_size = Optional.of(app_size);
            return this;
        }

        public AndroidApp setAuth(Launcher auth) {
            this.auth = Optional.of(auth);
            return this;
        }

        public AndroidApp setClosePageIdentifier(String close_page_identifier) {
            this.close_page_identifier = Optional.of(close_page_identifier);
            return this;
        }

        public AndroidApp setDeveloper(String developer) {
            this.developer = Optional.of(developer);
            return this;
        }

        public AndroidApp setDownloads(long downloads) {
            this.downloads = Optional.of(downloads);
            return this;
        }

        @Required
        public AndroidApp setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        @Required
        public AndroidApp setName(String name) {
            this.name = name;
            return this;
        }

        public AndroidApp setOpenPage(Launcher open_page) {
            this.open_page = Optional.of(open_page);
            return this;
        }

        @Required
        public AndroidApp setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        public AndroidApp setPrivacy(Launcher privacy) {
            this.privacy = Optional.of(privacy);
            return this;
        }

        /**
         * Takes a primitive float, so the stored Optional never holds null.
         */
        public AndroidApp setRatingScore(float rating_score) {
            this.rating_score = Optional.of(rating_score);
            return this;
        }

        public AndroidApp setSlogan(String slogan) {
            this.slogan = Optional.of(slogan);
            return this;
        }

        public AndroidApp setTag(String tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public AndroidApp setVersion(AppVersion version) {
            this.version = Optional.of(version);
            return this;
        }
    }


    /**
     * Nothing ties type to which of feedback or ads is filled. Both, one or neither may be set
     * whatever type says.
     */
    @NamespaceName(namespace = "Template", name = "Attachment")
    public static class Attachment implements InstructionPayload {
        @Required
        private AttachmentType type;
        @Required
        private String id;
        private Optional<FeedbackAttachment> feedback = Optional.EMPTY;
        private Optional<AdsAttachment> ads = Optional.EMPTY;

        public Attachment() {
        }

        /**
         * id comes first, then type, the reverse of the field order.
         */
        public Attachment(String id, AttachmentType type) {
            this.id = id;
            this.type = type;
        }

        public Optional<AdsAttachment> getAds() {
            return ads;
        }

        public Optional<FeedbackAttachment> getFeedback() {
            return feedback;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public AttachmentType getType() {
            return type;
        }

        public Attachment setAds(AdsAttachment ads) {
            this.ads = Optional.of(ads);
            return this;
        }

        public Attachment setFeedback(FeedbackAttachment feedback) {
            this.feedback = Optional.of(feedback);
            return this;
        }

        @Required
        public Attachment setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public Attachment setType(AttachmentType type) {
            this.type = type;
            return this;
        }
    }


    /**
     * All three fields are required and none has a default. The no-arg constructor leaves each of
     * them null.
     */
    public static class AdsAttachment {
        @Required
        private Image image;
        @Required
        private String tag;
        @Required
        private Launcher img_launcher;

        public AdsAttachment() {
        }

        /**
         * tag is the last argument although it is declared second among the fields.
         */
        public AdsAttachment(Image image, Launcher img_launcher, String tag) {
            this.image = image;
            this.img_launcher = img_launcher;
            this.tag = tag;
        }

        @Required
        public Image getImage() {
            return image;
        }

        @Required
        public Launcher getImgLauncher() {
            return img_launcher;
        }

        @Required
        public String getTag() {
            return tag;
        }

        @Required
        public AdsAttachment setImage(Image image) {
            this.image = image;
            return this;
        }

        @Required
        public AdsAttachment setImgLauncher(Launcher img_launcher) {
            this.img_launcher = img_launcher;
            return this;
        }

        @Required
        public AdsAttachment setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }


    /**
     * Holds a single required url, which is null after the no-arg constructor.
     */
    public static class AnimationConfig {
        @Required
        private String url;

        public AnimationConfig() {
        }

        public AnimationConfig(String url) {
            this.url = url;
        }

        @Required
        public String getUrl() {
            return url;
        }

        @Required
        public AnimationConfig setUrl(String url) {
            this.url = url;
            return this;
        }
    }


    /**
     * A key code may carry an optional description and an optional task alongside the required
     * code.
     */
    public static class AndroidKeyCode {
        /**
         * key_code defaults to 0 under the no-arg constructor, which is indistinguishable from an
         * explicit 0.
         */
        @Required
        private int key_code;
        private Optional<String> description = Optional.EMPTY;
        private Optional<Task> task = Optional.EMPTY;

        public AndroidKeyCode() {
        }

        public AndroidKeyCode(int key_code) {
            this.key_code = key_code;
        }

        public Optional<String> getDescription() {
            return description;
        }

        @Required
        public int getKeyCode() {
            return key_code;
        }

        public Optional<Task> getTask() {
            return task;
        }

        public AndroidKeyCode setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        @Required
        public AndroidKeyCode setKeyCode(int key_code) {
            this.key_code = key_code;
            return this;
        }

        public AndroidKeyCode setTask(Task task) {
            this.task = Optional.of(task);
            return this;
        }
    }


    /**
     * type, pkg_name and uri are required. min_version is an int-range Optional and is only filled
     * through setMinVersion.
     */
    public static class AndroidIntent {
        @Required
        private String type;
        @Required
        private String pkg_name;
        @Required
        private String uri;
        private Optional<String> permission = Optional.EMPTY;
        private Optional<OnError> on_error = Optional.EMPTY;
        private Optional<Integer> min_version = Optional.EMPTY;
        /**
         * params is an untyped JSON object node, so its keys and values aren't checked against any
         * shape in this class.
         */
        private Optional<JsonObjectNode> params = Optional.EMPTY;
        private Optional<CustomBackground> background = Optional.EMPTY;
        private Optional<Task> task = Optional.EMPTY;

        public AndroidIntent() {
        }

        /**
         * Three String parameters in the order type, pkg_name, uri. Any permutation of them
         * compiles.
         */
        public AndroidIntent(String type, String pkg_name, String uri) {
            this.type = type;
            this.pkg_name = pkg_name;
            this.uri = uri;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<Integer> getMinVersion() {
            return min_version;
        }

        public Optional<OnError> getOnError() {
            return on_error;
        }

        public Optional<JsonObjectNode> getParams() {
            return params;
        }

        public Optional<String> getPermission() {
            return permission;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Task> getTask() {
            return task;
        }

        @Required
        public String getType() {
            return type;
        }

        @Required
        public String getUri() {
            return uri;
        }

        public AndroidIntent setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public AndroidIntent setMinVersion(int min_version) {
            this.min_version = Optional.of(min_version);
            return this;
        }

        public AndroidIntent setOnError(OnError on_error) {
            this.on_error = Optional.of(on_error);
            return this;
        }

        public AndroidIntent setParams(JsonObjectNode params) {
            this.params = Optional.of(params);
            return this;
        }

        public AndroidIntent setPermission(String permission) {
            this.permission = Optional.of(permission);
            return this;
        }

        @Required
        public AndroidIntent setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        public AndroidIntent setTask(Task task) {
            this.task = Optional.of(task);
            return this;
        }

        @Required
        public AndroidIntent setType(String type) {
            this.type = type;
            return this;
        }

        @Required
        public AndroidIntent setUri(String uri) {
            this.uri = uri;
            return this;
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
}
