package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;
import json.JsonObjectNode;

/**
 * Display payloads for the "Template" namespace, with the enums they use. Each class follows one
 * pattern. Optional fields are set to empty by the no-arg constructor. Required fields are set
 * only through the argument constructor or the setters. Every setter returns this so calls can be
 * chained.
 */
public class Template {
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
   * Both titles are required and launcher is optional.
   */
  public static class Title {
    @Required
    private String main_title;
    @Required
    private String sub_title;
    private Optional<Launcher> launcher;

    public Title() {
      // The cast adapts the shared empty value to this field's type. Every optional field needs
      // this line, or its getter returns null instead of an empty Optional.
      launcher = (Optional<Launcher>) Optional.empty;
    }

    public Title(String mainTitle, String subTitle) {
      // this() must run first so launcher is empty before the required fields are filled in.
      // Without it getLauncher() would return null.
      this();
      main_title = mainTitle;
      sub_title = subTitle;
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

    public Title setLauncher(Launcher value) {
      // Optional setters can only mark a value present. No method here sets a field back to empty
      // once it has been set.
      this.launcher = Optional.of(value);
      return this;
    }

    @Required
    public Title setMainTitle(String value) {
      this.main_title = value;
      return this;
    }

    @Required
    public Title setSubTitle(String value) {
      this.sub_title = value;
      return this;
    }
  }

  /**
   * The sources list is stored as passed, not copied. Later changes to the caller's list are
   * visible through getSources().
   */
  public static class Image {
    @Required
    private String description;
    @Required
    private List<ImageSource> sources;
    private Optional<ImageLauncher> launcher;

    public Image() {
      launcher = (Optional<ImageLauncher>) Optional.empty;
    }

    public Image(String description, List<ImageSource> sources) {
      this();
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
    public Image setDescription(String value) {
      this.description = value;
      return this;
    }

    public Image setLauncher(ImageLauncher value) {
      this.launcher = Optional.of(value);
      return this;
    }

    @Required
    public Image setSources(List<ImageSource> value) {
      this.sources = value;
      return this;
    }
  }

  public static class CustomBackground {
    /**
     * A primitive boolean, so the no-arg constructor leaves it false. "Never set" and "set to
     * false" cannot be told apart.
     */
    @Required
    private boolean dark_mode;
    private Optional<BackgroundColor> background_color;

    public CustomBackground() {
      background_color = (Optional<BackgroundColor>) Optional.empty;
    }

    public CustomBackground(boolean darkMode) {
      this();
      dark_mode = darkMode;
    }

    public Optional<BackgroundColor> getBackgroundColor() {
      return background_color;
    }

    @Required
    public boolean isDarkMode() {
      return dark_mode;
    }

    public CustomBackground setBackgroundColor(BackgroundColor value) {
      this.background_color = Optional.of(value);
      return this;
    }

    @Required
    public CustomBackground setDarkMode(boolean value) {
      this.dark_mode = value;
      return this;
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
}
