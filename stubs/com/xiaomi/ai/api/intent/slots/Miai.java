/*
 * Stand-in for com.xiaomi.ai.api.intent.slots.Miai of the AI engine's API library (not served by
 * any registry): the general slot value types (dates, numbers, names, places, ...). The engine
 * sends each value as text in a slot's "values"; here a value holds that text as given, read back
 * with read(String) and written with toString(), so it round-trips unchanged.
 */
package com.xiaomi.ai.api.intent.slots;

import com.xiaomi.ai.api.intent.GeneralType;

public class Miai {

    public static class Age extends GeneralType<String> {
        public Age(String text) {
            super(text);
        }

        public static Age read(String text) {
            return new Age(text);
        }
    }

    public static class Artist extends GeneralType<String> {
        public Artist(String text) {
            super(text);
        }

        public static Artist read(String text) {
            return new Artist(text);
        }
    }

    public static class City extends GeneralType<String> {
        public City(String text) {
            super(text);
        }

        public static City read(String text) {
            return new City(text);
        }
    }

    public static class Color extends GeneralType<String> {
        public Color(String text) {
            super(text);
        }

        public static Color read(String text) {
            return new Color(text);
        }
    }

    public static class Composer extends GeneralType<String> {
        public Composer(String text) {
            super(text);
        }

        public static Composer read(String text) {
            return new Composer(text);
        }
    }

    public static class ContentProvider extends GeneralType<String> {
        public ContentProvider(String text) {
            super(text);
        }

        public static ContentProvider read(String text) {
            return new ContentProvider(text);
        }
    }

    public static class Country extends GeneralType<String> {
        public Country(String text) {
            super(text);
        }

        public static Country read(String text) {
            return new Country(text);
        }
    }

    public static class Currency extends GeneralType<String> {
        public Currency(String text) {
            super(text);
        }

        public static Currency read(String text) {
            return new Currency(text);
        }
    }

    public static class Date extends GeneralType<String> {
        public Date(String text) {
            super(text);
        }

        public static Date read(String text) {
            return new Date(text);
        }
    }

    public static class Datetime extends GeneralType<String> {
        public Datetime(String text) {
            super(text);
        }

        public static Datetime read(String text) {
            return new Datetime(text);
        }
    }

    public static class District extends GeneralType<String> {
        public District(String text) {
            super(text);
        }

        public static District read(String text) {
            return new District(text);
        }
    }

    public static class Duration extends GeneralType<String> {
        public Duration(String text) {
            super(text);
        }

        public static Duration read(String text) {
            return new Duration(text);
        }
    }

    public static class Episode extends GeneralType<String> {
        public Episode(String text) {
            super(text);
        }

        public static Episode read(String text) {
            return new Episode(text);
        }
    }

    public static class FictionalCharacter extends GeneralType<String> {
        public FictionalCharacter(String text) {
            super(text);
        }

        public static FictionalCharacter read(String text) {
            return new FictionalCharacter(text);
        }
    }

    public static class Fraction extends GeneralType<String> {
        public Fraction(String text) {
            super(text);
        }

        public static Fraction read(String text) {
            return new Fraction(text);
        }
    }

    public static class Language extends GeneralType<String> {
        public Language(String text) {
            super(text);
        }

        public static Language read(String text) {
            return new Language(text);
        }
    }

    public static class Location extends GeneralType<String> {
        public Location(String text) {
            super(text);
        }

        public static Location read(String text) {
            return new Location(text);
        }
    }

    public static class Lyricist extends GeneralType<String> {
        public Lyricist(String text) {
            super(text);
        }

        public static Lyricist read(String text) {
            return new Lyricist(text);
        }
    }

    public static class MeasureUnit extends GeneralType<String> {
        public MeasureUnit(String text) {
            super(text);
        }

        public static MeasureUnit read(String text) {
            return new MeasureUnit(text);
        }
    }

    public static class MovieAward extends GeneralType<String> {
        public MovieAward(String text) {
            super(text);
        }

        public static MovieAward read(String text) {
            return new MovieAward(text);
        }
    }

    public static class MovieName extends GeneralType<String> {
        public MovieName(String text) {
            super(text);
        }

        public static MovieName read(String text) {
            return new MovieName(text);
        }
    }

    public static class Multiple extends GeneralType<String> {
        public Multiple(String text) {
            super(text);
        }

        public static Multiple read(String text) {
            return new Multiple(text);
        }
    }

    public static class MusicAlbum extends GeneralType<String> {
        public MusicAlbum(String text) {
            super(text);
        }

        public static MusicAlbum read(String text) {
            return new MusicAlbum(text);
        }
    }

    public static class Number extends GeneralType<String> {
        public Number(String text) {
            super(text);
        }

        public static Number read(String text) {
            return new Number(text);
        }
    }

    public static class Ordinal extends GeneralType<String> {
        public Ordinal(String text) {
            super(text);
        }

        public static Ordinal read(String text) {
            return new Ordinal(text);
        }
    }

    public static class Province extends GeneralType<String> {
        public Province(String text) {
            super(text);
        }

        public static Province read(String text) {
            return new Province(text);
        }
    }

    public static class RadioChannel extends GeneralType<String> {
        public RadioChannel(String text) {
            super(text);
        }

        public static RadioChannel read(String text) {
            return new RadioChannel(text);
        }
    }

    public static class RadioName extends GeneralType<String> {
        public RadioName(String text) {
            super(text);
        }

        public static RadioName read(String text) {
            return new RadioName(text);
        }
    }

    public static class Rating extends GeneralType<String> {
        public Rating(String text) {
            super(text);
        }

        public static Rating read(String text) {
            return new Rating(text);
        }
    }

    public static class Season extends GeneralType<String> {
        public Season(String text) {
            super(text);
        }

        public static Season read(String text) {
            return new Season(text);
        }
    }

    public static class Song extends GeneralType<String> {
        public Song(String text) {
            super(text);
        }

        public static Song read(String text) {
            return new Song(text);
        }
    }

    public static class Sport extends GeneralType<String> {
        public Sport(String text) {
            super(text);
        }

        public static Sport read(String text) {
            return new Sport(text);
        }
    }

    public static class TimeInterval extends GeneralType<String> {
        public TimeInterval(String text) {
            super(text);
        }

        public static TimeInterval read(String text) {
            return new TimeInterval(text);
        }
    }

    public static class Timezone extends GeneralType<String> {
        public Timezone(String text) {
            super(text);
        }

        public static Timezone read(String text) {
            return new Timezone(text);
        }
    }

    public static class Town extends GeneralType<String> {
        public Town(String text) {
            super(text);
        }

        public static Town read(String text) {
            return new Town(text);
        }
    }
}
