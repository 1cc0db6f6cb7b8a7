package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

import json.JsonArray2;

/** APIs in namespace 'Template'. */
public class Template {

  /**
   * A heading with a required main title and sub title and an optional launcher. The two titles
   * are held as plain Strings with no length or emptiness checks.
   */
  public static class Title {
    /** The launcher of one `Title` instruction. */
    private Optional<Launcher> launcher;

    /** The main title of `Title` instruction. This member is required. */
    @Required
    private String main_title;

    /** The sub title of `Title` instruction. This member is required. */
    @Required
    private String sub_title;

    /**
     * Default constructor for <code>Title</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public Title() {
      // Optional members start as the empty Optional rather than null, so getLauncher on a fresh
      // instance can be tested for presence without a null check. The cast changes only the
      // compile-time type; an empty value holds nothing to read. The required members main_title
      // and sub_title get no default and stay null until set.
      this.launcher = (Optional<Launcher>) Optional.EMPTY;
    }

    /** Getter of <code>launcher</code>. */
    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    /** Getter of <code>main_title</code>. */
    @Required
    public String getMainTitle() {
      // This returns null when the instance came from the no-argument constructor and setMainTitle
      // was never called. The @Required annotation performs no check in this class.
      return main_title;
    }

    /** Getter of <code>sub_title</code>. */
    @Required
    public String getSubTitle() {
      return sub_title;
    }

    /** Setter of <code>launcher</code>. */
    public Title setLauncher(final Launcher launcher) {
      // The value is wrapped, so once a launcher is set this class offers no way to return it to
      // empty. A later call replaces the earlier launcher.
      this.launcher = Optional.of(launcher);
      return this;
    }

    /** Setter of <code>main_title</code>. */
    @Required
    public Title setMainTitle(final String mainTitle) {
      this.main_title = mainTitle;
      return this;
    }

    /** Setter of <code>sub_title</code>. */
    @Required
    public Title setSubTitle(final String subTitle) {
      this.sub_title = subTitle;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>Title</code>.
     *
     * <p>The <b>{@link #main_title}</b> and the <b>{@link #sub_title}</b> of <code>Title</code> are
     * all required. They can be passed into this constructor in the corresponding order as the
     * method's arguments. The <b>{@link #launcher}</b> of <code>Title</code> is optional, and
     * therefore not included in this constructor.
     */
    public Title(String mainTitle, String subTitle) {
      // this() has to run first so launcher already holds the empty Optional. Assigning the two
      // required fields alone would leave launcher null.
      this();

      this.main_title = mainTitle;
      this.sub_title = subTitle;
    }
  }

  /**
   * An image with a required description and list of sources. Its optional launcher is an
   * ImageLauncher, not the Launcher used by Title and Button.
   */
  public static class Image {
    /** Introduction about the image content. This member is required. */
    @Required
    private String description;

    /** The launcher of the image. */
    private Optional<ImageLauncher> launcher;

    /** The image information. This member is required. */
    @Required
    private List<ImageSource> sources;

    /**
     * Default constructor for <code>Image</code>. Assigns default values to member attributes
     * (including <code>Optional</code> members).
     */
    public Image() {
      // launcher starts empty. description and sources have no default and stay null until
      // assigned.
      this.launcher = (Optional<ImageLauncher>) Optional.EMPTY;
    }

    /** Getter of <code>description</code>. */
    @Required
    public String getDescription() {
      return description;
    }

    /** Getter of <code>launcher</code>. */
    public Optional<ImageLauncher> getLauncher() {
      return launcher;
    }

    /** Getter of <code>sources</code>. */
    @Required
    public List<ImageSource> getSources() {
      return sources;
    }

    /** Setter of <code>description</code>. */
    @Required
    public Image setDescription(final String description) {
      this.description = description;
      return this;
    }

    /** Setter of <code>launcher</code>. */
    public Image setLauncher(final ImageLauncher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    /** Setter of <code>sources</code>. */
    @Required
    public Image setSources(final List<ImageSource> sources) {
      // This stores the caller's list reference without copying it. Later changes to that list
      // show up through getSources, and a null list is stored as null.
      this.sources = sources;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>Image</code>.
     *
     * <p>The <b>{@link #description}</b> and the <b>{@link #sources}</b> of <code>Image</code> are
     * all required. They can be passed into this constructor in the corresponding order as the
     * method's arguments. The <b>{@link #launcher}</b> of <code>Image</code> is optional, and
     * therefore not included in this constructor.
     */
    public Image(String description, List<ImageSource> sources) {
      // this() runs first so that launcher is the empty Optional rather than null.
      this();

      this.description = description;
      this.sources = sources;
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

  /**
   * Background settings where dark_mode is required and background_color is optional.
   */
  public static class CustomBackground {
    /** The background color of custom background. */
    private Optional<BackgroundColor> background_color;

    /** Whether dark mode is turned on or not. This member is required. */
    @Required
    private boolean dark_mode;

    /**
     * Default constructor for <code>CustomBackground</code>. Assigns default values to member
     * attributes (including <code>Optional</code> members).
     */
    public CustomBackground() {
      // background_color starts empty, while dark_mode keeps its primitive default of false.
      this.background_color = (Optional<BackgroundColor>) Optional.EMPTY;
    }

    /** Getter of <code>background_color</code>. */
    public Optional<BackgroundColor> getBackgroundColor() {
      return background_color;
    }

    /** Getter of <code>dark_mode</code>. */
    @Required
    public boolean isDarkMode() {
      return dark_mode;
    }

    /** Setter of <code>background_color</code>. */
    public CustomBackground setBackgroundColor(final BackgroundColor backgroundColor) {
      this.background_color = Optional.of(backgroundColor);
      return this;
    }

    /** Setter of <code>dark_mode</code>. */
    @Required
    public CustomBackground setDarkMode(final boolean darkMode) {
      this.dark_mode = darkMode;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>CustomBackground</code>.
     *
     * <p>The <b>{@link #dark_mode}</b> of <code>CustomBackground</code> is required. It can be
     * passed into this constructor. The <b>{@link #background_color}</b> of <code>CustomBackground
     * </code> is optional, and therefore not included in this constructor.
     */
    public CustomBackground(boolean darkMode) {
      // this() runs first so that background_color is empty before dark_mode is stored.
      this();

      // dark_mode is a primitive boolean, so an instance built with the no-argument constructor
      // reports false, not "missing". A required dark_mode that was never set cannot be told apart
      // from an explicit false.
      this.dark_mode = darkMode;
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

  /** Additional information about the hotel. */
  public static class SmartHotelBaseInfo {
    /** The icon of additional information about the hotel. */
    private Optional<Image> icon;

    /** The base information of the hotel. This member is required. */
    @Required
    private String text;

    /**
     * Default constructor for <code>SmartHotelBaseInfo</code>. Assigns default values to member
     * attributes (including <code>Optional</code> members).
     */
    public SmartHotelBaseInfo() {
      // icon starts empty; text stays null until assigned.
      this.icon = (Optional<Image>) Optional.EMPTY;
    }

    /** Getter of <code>icon</code>. */
    public Optional<Image> getIcon() {
      return icon;
    }

    /** Getter of <code>text</code>. */
    @Required
    public String getText() {
      return text;
    }

    /** Setter of <code>icon</code>. */
    public SmartHotelBaseInfo setIcon(final Image icon) {
      this.icon = Optional.of(icon);
      return this;
    }

    /** Setter of <code>text</code>. */
    @Required
    public SmartHotelBaseInfo setText(final String text) {
      this.text = text;
      return this;
    }

    /**
     * Partial-parameters constructor for <code>SmartHotelBaseInfo</code>.
     *
     * <p>The <b>{@link #text}</b> of <code>SmartHotelBaseInfo</code> is required. It can be passed
     * into this constructor. The <b>{@link #icon}</b> of <code>SmartHotelBaseInfo</code> is
     * optional, and therefore not included in this constructor.
     */
    public SmartHotelBaseInfo(String text) {
      // this() runs first so that icon is empty before the required text is stored.
      this();

      this.text = text;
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
}
