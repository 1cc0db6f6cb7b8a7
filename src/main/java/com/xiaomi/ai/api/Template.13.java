package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

/**
 * Payload and value types for the "Template" namespace. Required fields are plain members and
 * optional ones are Optional fields that start as the shared EMPTY. A setter can replace an
 * Optional, but none of the code here ever sets one back to EMPTY.
 */
public class Template {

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
     * Both fields are required, and launcher is a plain field here, not an Optional as in the
     * other types with a launcher.
     */
    public static class Button {
        @Required
        private String text;
        @Required
        private Launcher launcher;

        public Button() {
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public Button setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        @Required
        public Button setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        public Button(String text, Launcher launcher) {
            this.text = text;
            this.launcher = launcher;
        }
    }

    /**
     * dark_mode is a primitive, so an instance built with the no-argument constructor reports
     * false until setDarkMode is called.
     */
    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;
        @Required
        private boolean dark_mode;

        public CustomBackground() {
        }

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
     * The constructor takes description before sources, the reverse of the field declaration
     * order.
     */
    public static class Image {
        @Required
        private List<ImageSource> sources;
        @Required
        private String description;

        /**
         * Typed as ImageLauncher, not the Launcher used by the other types in this class.
         */
        private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.EMPTY;

        public Image() {
        }

        @Required
        public List<ImageSource> getSources() {
            return sources;
        }

        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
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

        public Optional<ImageLauncher> getLauncher() {
            return launcher;
        }

        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            this.sources = sources;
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

    /**
     * A single required string id. The no-argument constructor leaves it null until setId is
     * called.
     */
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
}
