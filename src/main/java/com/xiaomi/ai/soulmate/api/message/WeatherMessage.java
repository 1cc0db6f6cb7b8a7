/*
 * Describes the data for one weather card: the day title, weather, current and range temperatures,
 * location, text colour, light and dark background images for 2x2 and 2x4 layouts, icons, an
 * intent string, a list of warning types and a car wash value. Each field is a plain value with a
 * getter and a setter. equals, hashCode and toString cover all sixteen declared fields in the same
 * order through the getters, and nothing from the parent class takes part in equality. All fields
 * except the boolean flag and the list are strings, so temperatures and colours are kept and
 * compared as display text rather than as numbers.
 */
package com.xiaomi.ai.soulmate.api.message;

import com.xiaomi.ai.soulmate.common.ApiDesc;

import java.util.List;

@ApiDesc
public class WeatherMessage extends DorvovexMessageImpl {
    @ApiDesc
    private String title;           // 标题  今天/明天/周XX
    @ApiDesc
    private String weather;         // 主天气情况 小雨/阴/zz
    /**
     * Stored as a string, so "3°" and "3" are different values to equals.
     */
    @ApiDesc
    private String cur_temperature; // 当前气温
    /**
     * Compared as exact text in equals, so a difference in spacing or symbols makes two messages
     * unequal.
     */
    @ApiDesc
    private String temperature;     // 今日气温区间  1°~5°
    @ApiDesc
    private String location;        // 所在城市
    /**
     * equals is case-sensitive here, so "#FFFFFF" and "#ffffff" make messages unequal even though
     * they name the same colour.
     */
    @ApiDesc
    private String text_color;      // 文字的颜色 #FFFFFF
    /**
     * Being a primitive, the flag is false until it is set; its accessors are is_today_weather()
     * and set_today_weather.
     */
    @ApiDesc
    private boolean is_today_weather;     // 是否为当日天气  true/false
    /**
     * The four background image fields are independent strings, and equals checks each one, so
     * both the light and the dark variants must match.
     */
    @ApiDesc
    private String bg_img_2x2;      // 2x2 组件的背景图片
    @ApiDesc
    private String bg_img_2x2_dark; // 2x2 组件的背景图片 黑模式下
    @ApiDesc
    private String bg_img_2x4;      // 2x4 组件的背景图片
    @ApiDesc
    private String bg_img_2x4_dark;      // 2x4 组件的背景图片 黑模式下
    @ApiDesc
    private String location_icon;  //定位图标
    @ApiDesc
    private String main_icon;      // 主天气情况图标

    /**
     * Kept and compared as an opaque string; no code in this class reads or builds it.
     */
    @ApiDesc
    private String intent;

    /**
     * List.equals compares elements in sequence, so the same warnings in a different order make
     * two messages unequal. The list reference is stored as given, so later edits through that
     * reference change equality and the hash.
     */
    @ApiDesc
    private List<String> extreme_weather_list; // 发布预警的类型
    @ApiDesc
    private String car_wash; // 洗车指数

    /**
     * Returns true for this class and its subclasses; equals calls it on the other object so that
     * a stricter subclass cannot be equal to a plain WeatherMessage in one direction only.
     */
    @Override
    public boolean canEqual(final Object other) {
        return other instanceof WeatherMessage;
    }

    /**
     * Compares fields in declaration order and returns at the first difference. Each string check
     * treats two nulls as equal and a null against a value as unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WeatherMessage)) return false;
        final WeatherMessage other = (WeatherMessage) o;
        if (!other.canEqual((Object) this)) return false;
        final String this$title = this.getTitle();
        final String other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        final String this$weather = this.getWeather();
        final String other$weather = other.getWeather();
        if (this$weather == null ? other$weather != null : !this$weather.equals(other$weather)) return false;
        final String this$cur_temperature = this.getCur_temperature();
        final String other$cur_temperature = other.getCur_temperature();
        if (this$cur_temperature == null ? other$cur_temperature != null : !this$cur_temperature.equals(other$cur_temperature))
            return false;
        final String this$temperature = this.getTemperature();
        final String other$temperature = other.getTemperature();
        if (this$temperature == null ? other$temperature != null : !this$temperature.equals(other$temperature))
            return false;
        final String this$location = this.getLocation();
        final String other$location = other.getLocation();
        if (this$location == null ? other$location != null : !this$location.equals(other$location)) return false;
        final String this$text_color = this.getText_color();
        final String other$text_color = other.getText_color();
        if (this$text_color == null ? other$text_color != null : !this$text_color.equals(other$text_color))
            return false;
        // The flag is compared by value, so a message whose flag was never set (false) differs
        // from one set to true.
        if (this.is_today_weather() != other.is_today_weather()) return false;
        final String this$bg_img_2x2 = this.getBg_img_2x2();
        final String other$bg_img_2x2 = other.getBg_img_2x2();
        if (this$bg_img_2x2 == null ? other$bg_img_2x2 != null : !this$bg_img_2x2.equals(other$bg_img_2x2))
            return false;
        final String this$bg_img_2x2_dark = this.getBg_img_2x2_dark();
        final String other$bg_img_2x2_dark = other.getBg_img_2x2_dark();
        if (this$bg_img_2x2_dark == null ? other$bg_img_2x2_dark != null : !this$bg_img_2x2_dark.equals(other$bg_img_2x2_dark))
            return false;
        final String this$bg_img_2x4 = this.getBg_img_2x4();
        final String other$bg_img_2x4 = other.getBg_img_2x4();
        if (this$bg_img_2x4 == null ? other$bg_img_2x4 != null : !this$bg_img_2x4.equals(other$bg_img_2x4))
            return false;
        final String this$bg_img_2x4_dark = this.getBg_img_2x4_dark();
        final String other$bg_img_2x4_dark = other.getBg_img_2x4_dark();
        if (this$bg_img_2x4_dark == null ? other$bg_img_2x4_dark != null : !this$bg_img_2x4_dark.equals(other$bg_img_2x4_dark))
            return false;
        final String this$location_icon = this.getLocation_icon();
        final String other$location_icon = other.getLocation_icon();
        if (this$location_icon == null ? other$location_icon != null : !this$location_icon.equals(other$location_icon))
            return false;
        final String this$main_icon = this.getMain_icon();
        final String other$main_icon = other.getMain_icon();
        if (this$main_icon == null ? other$main_icon != null : !this$main_icon.equals(other$main_icon))
            return false;
        final String this$intent = this.getIntent();
        final String other$intent = other.getIntent();
        if (this$intent == null ? other$intent != null : !this$intent.equals(other$intent)) return false;
        final List<String> this$extreme_weather_list = this.getExtreme_weather_list();
        final List<String> other$extreme_weather_list = other.getExtreme_weather_list();
        // An empty list and a null list are unequal here, because null only matches null.
        if (this$extreme_weather_list == null ? other$extreme_weather_list != null : !this$extreme_weather_list.equals(other$extreme_weather_list))
            return false;
        final String this$car_wash = this.getCar_wash();
        final String other$car_wash = other.getCar_wash();
        if (this$car_wash == null ? other$car_wash != null : !this$car_wash.equals(other$car_wash)) return false;
        return true;
    }

    public String getBg_img_2x2() {
        return this.bg_img_2x2;
    }

    public String getBg_img_2x2_dark() {
        return this.bg_img_2x2_dark;
    }

    public String getBg_img_2x4() {
        return this.bg_img_2x4;
    }

    public String getBg_img_2x4_dark() {
        return this.bg_img_2x4_dark;
    }

    public String getCar_wash() {
        return this.car_wash;
    }

    public String getCur_temperature() {
        return this.cur_temperature;
    }

    public List<String> getExtreme_weather_list() {
        return this.extreme_weather_list;
    }

    public String getIntent() {
        return this.intent;
    }

    public String getLocation() {
        return this.location;
    }

    public String getLocation_icon() {
        return this.location_icon;
    }

    public String getMain_icon() {
        return this.main_icon;
    }

    public String getTemperature() {
        return this.temperature;
    }

    public String getText_color() {
        return this.text_color;
    }

    public String getTitle() {
        return this.title;
    }

    public String getWeather() {
        return this.weather;
    }

    /**
     * Starts at 1 and, for every field in equals order, multiplies by 59 and adds the field's
     * hash, or 43 for null; int overflow simply wraps. Any field added to equals must also be
     * added here, or equal objects may hash differently.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final String $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final String $weather = this.getWeather();
        result = result * PRIME + ($weather == null ? 43 : $weather.hashCode());
        final String $cur_temperature = this.getCur_temperature();
        result = result * PRIME + ($cur_temperature == null ? 43 : $cur_temperature.hashCode());
        final String $temperature = this.getTemperature();
        result = result * PRIME + ($temperature == null ? 43 : $temperature.hashCode());
        final String $location = this.getLocation();
        result = result * PRIME + ($location == null ? 43 : $location.hashCode());
        final String $text_color = this.getText_color();
        result = result * PRIME + ($text_color == null ? 43 : $text_color.hashCode());
        // The flag adds 79 for true and 97 for false, so flipping it alone changes the hash.
        result = result * PRIME + (this.is_today_weather() ? 79 : 97);
        final String $bg_img_2x2 = this.getBg_img_2x2();
        result = result * PRIME + ($bg_img_2x2 == null ? 43 : $bg_img_2x2.hashCode());
        final String $bg_img_2x2_dark = this.getBg_img_2x2_dark();
        result = result * PRIME + ($bg_img_2x2_dark == null ? 43 : $bg_img_2x2_dark.hashCode());
        final String $bg_img_2x4 = this.getBg_img_2x4();
        result = result * PRIME + ($bg_img_2x4 == null ? 43 : $bg_img_2x4.hashCode());
        final String $bg_img_2x4_dark = this.getBg_img_2x4_dark();
        result = result * PRIME + ($bg_img_2x4_dark == null ? 43 : $bg_img_2x4_dark.hashCode());
        final String $location_icon = this.getLocation_icon();
        result = result * PRIME + ($location_icon == null ? 43 : $location_icon.hashCode());
        final String $main_icon = this.getMain_icon();
        result = result * PRIME + ($main_icon == null ? 43 : $main_icon.hashCode());
        final String $intent = this.getIntent();
        result = result * PRIME + ($intent == null ? 43 : $intent.hashCode());
        final List<String> $extreme_weather_list = this.getExtreme_weather_list();
        // A null list adds 43 while an empty list adds its own hash of 1, which matches equals
        // treating them as different.
        result = result * PRIME + ($extreme_weather_list == null ? 43 : $extreme_weather_list.hashCode());
        final String $car_wash = this.getCar_wash();
        result = result * PRIME + ($car_wash == null ? 43 : $car_wash.hashCode());
        return result;
    }

    /**
     * Getter for the flag, named the same as the field rather than with a get prefix; equals,
     * hashCode and toString all call it.
     */
    public boolean is_today_weather() {
        return this.is_today_weather;
    }

    public void setBg_img_2x2(final String bg_img_2x2) {
        this.bg_img_2x2 = bg_img_2x2;
    }

    public void setBg_img_2x2_dark(final String bg_img_2x2_dark) {
        this.bg_img_2x2_dark = bg_img_2x2_dark;
    }

    public void setBg_img_2x4(final String bg_img_2x4) {
        this.bg_img_2x4 = bg_img_2x4;
    }

    public void setBg_img_2x4_dark(final String bg_img_2x4_dark) {
        this.bg_img_2x4_dark = bg_img_2x4_dark;
    }

    public void setCar_wash(final String car_wash) {
        this.car_wash = car_wash;
    }

    public void setCur_temperature(final String cur_temperature) {
        this.cur_temperature = cur_temperature;
    }

    /**
     * Keeps the caller's list reference without copying it; null is accepted and is treated apart
     * from an empty list everywhere.
     */
    public void setExtreme_weather_list(final List<String> extreme_weather_list) {
        this.extreme_weather_list = extreme_weather_list;
    }

    public void setIntent(final String intent) {
        this.intent = intent;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public void setLocation_icon(final String location_icon) {
        this.location_icon = location_icon;
    }

    public void setMain_icon(final String main_icon) {
        this.main_icon = main_icon;
    }

    public void setTemperature(final String temperature) {
        this.temperature = temperature;
    }

    public void setText_color(final String text_color) {
        this.text_color = text_color;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setWeather(final String weather) {
        this.weather = weather;
    }

    /**
     * Setter for is_today_weather; its name drops the is_ prefix of the field.
     */
    public void set_today_weather(final boolean is_today_weather) {
        this.is_today_weather = is_today_weather;
    }

    @Override
    public String toString() {
        // Lists every field in equals order, including the full image and icon strings. Nulls
        // print as null, and the warning list uses its own toString, for example
        // extreme_weather_list=[a, b].
        return "WeatherMessage(title=" + this.getTitle() + ", weather=" + this.getWeather() + ", cur_temperature=" + this.getCur_temperature() + ", temperature=" + this.getTemperature() + ", location=" + this.getLocation() + ", text_color=" + this.getText_color() + ", is_today_weather=" + this.is_today_weather() + ", bg_img_2x2=" + this.getBg_img_2x2() + ", bg_img_2x2_dark=" + this.getBg_img_2x2_dark() + ", bg_img_2x4=" + this.getBg_img_2x4() + ", bg_img_2x4_dark=" + this.getBg_img_2x4_dark() + ", location_icon=" + this.getLocation_icon() + ", main_icon=" + this.getMain_icon() + ", intent=" + this.getIntent() + ", extreme_weather_list=" + this.getExtreme_weather_list() + ", car_wash=" + this.getCar_wash() + ")";
    }
}
