/*
 * Maps a weather type code to a LightWeather holding a tint color as separate alpha, red, green
 * and blue values, a horizontal drift speed, and a wrap width that Cloud.move uses. Each weather
 * family covers a base code from 3 to 12 plus the same code increased by 20, 40 and 60. Every call
 * creates a new object with a fresh random speed, and unknown codes keep the default light tint
 * and plain screen width.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.cloud;

import com.miui.personalassistant.util.Device;

import java.util.Random;

public class LightWeatherManager {

    /**
     * Types 7 and 8 share the large-rain look, because they fall into the same case group.
     */
    public static LightWeather getLightWeather(int weatherType) {
        LightWeather lightWeather = new LightWeather();
        // nextInt(10) is 0 to 9, so speed runs from 0.20 to 0.29 in steps of 0.01; for example, 7
        // gives 0.27. This replaces the field's default of 1.
        lightWeather.speed = new Random().nextInt(10) * 1.0f / 100 + 0.2f;
        switch (weatherType) {
            case 3:
            case 23:
            case 43:
            case 63:
                return initFog(lightWeather);
            case 4:
            case 24:
            case 44:
            case 64:
                return initPM(lightWeather);
            case 5:
            case 25:
            case 45:
            case 65:
                return initRainSmall(lightWeather);
            case 6:
            case 26:
            case 46:
            case 66:
                return initRainMiddle(lightWeather);
            case 7:
            case 8:
            case 27:
            case 28:
            case 47:
            case 48:
            case 67:
            case 68:
                return initLargeRain(lightWeather);
            case 9:
            case 29:
            case 49:
            case 69:
                return initSmallSnow(lightWeather);
            case 10:
            case 30:
            case 50:
            case 70:
                return initMiddleSnow(lightWeather);
            case 11:
            case 31:
            case 51:
            case 71:
                return initLargeSnow(lightWeather);
            case 12:
            case 32:
            case 52:
            case 72:
                return initSandy(lightWeather);
            // Unknown codes keep the default tint and screen-width limit, but they still get the
            // random speed.
            default:
                break;
        }
        return lightWeather;
    }

    private static LightWeather initFog(LightWeather lightWeather) {
        lightWeather.tintA = 143;
        lightWeather.tintR = 191;
        lightWeather.tintG = 198;
        lightWeather.tintB = 210;
        // Widens the wrap range of Cloud.move. A 1080-pixel screen gives 1620, so clouds travel
        // further off screen before they wrap.
        lightWeather.limitWidth *= 1.5F;
        return lightWeather;
    }

    private static LightWeather initPM(LightWeather lightWeather) {
        lightWeather.tintA = 189;
        lightWeather.tintR = 172;
        lightWeather.tintG = 172;
        lightWeather.tintB = 172;
        lightWeather.limitWidth *= 1.5F;
        return lightWeather;
    }

    private static LightWeather initLargeRain(LightWeather lightWeather) {
        lightWeather.tintA = 255;
        lightWeather.tintR = 48;
        lightWeather.tintG = 51;
        lightWeather.tintB = 56;
        // Large rain uses 1.4 times the screen width, for example 1512 on a 1080 screen.
        lightWeather.limitWidth *= 1.4F;
        return lightWeather;
    }

    /**
     * Middle and small rain leave limitWidth at the plain screen width.
     */
    private static LightWeather initRainMiddle(LightWeather lightWeather) {
        lightWeather.tintA = 255;
        lightWeather.tintR = 42;
        lightWeather.tintG = 57;
        lightWeather.tintB = 80;
        return lightWeather;
    }

    private static LightWeather initRainSmall(LightWeather lightWeather) {
        lightWeather.tintA = 255;
        lightWeather.tintR = 116;
        lightWeather.tintG = 132;
        lightWeather.tintB = 154;
        return lightWeather;
    }

    private static LightWeather initSmallSnow(LightWeather lightWeather) {
        lightWeather.tintA = 255;
        lightWeather.tintR = 170;
        lightWeather.tintG = 191;
        lightWeather.tintB = 221;
        // All three snow levels use the same 1.2 factor and differ only in tint.
        lightWeather.limitWidth *= 1.2F;
        return lightWeather;
    }

    private static LightWeather initMiddleSnow(LightWeather lightWeather) {
        lightWeather.tintA = 255;
        lightWeather.tintR = 178;
        lightWeather.tintG = 197;
        lightWeather.tintB = 224;
        lightWeather.limitWidth *= 1.2F;
        return lightWeather;
    }

    private static LightWeather initLargeSnow(LightWeather lightWeather) {
        lightWeather.tintA = 255;
        lightWeather.tintR = 186;
        lightWeather.tintG = 189;
        lightWeather.tintB = 207;
        lightWeather.limitWidth *= 1.2F;
        return lightWeather;
    }

    private static LightWeather initSandy(LightWeather lightWeather) {
        lightWeather.tintA = 255;
        lightWeather.tintR = 159;
        lightWeather.tintG = 141;
        lightWeather.tintB = 116;
        lightWeather.limitWidth *= 1.5F;
        // Sandy shares the 1.5 factor with fog and PM.
        return lightWeather;
    }

    /**
     * The fields are package-private, so Cloud.move reads speed and limitWidth directly. Every
     * tint channel set here lies within 0 to 255.
     */
    static class LightWeather {
        int tintA = 255;
        int tintR = 241;
        int tintG = 247;
        int tintB = 253;

        /**
         * Read when the object is created, so each LightWeather captures the screen width at that
         * moment, and the init methods then scale it.
         */
        float limitWidth = Device.getScreenWidth();
        float speed = 1F;
    }
}
