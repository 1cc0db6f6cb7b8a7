// Stand-in for the calendar library's com.miui.calendar.event.schema.MovieEvent: one booked movie
// ticket (film, cinema, screening, seat, selling platform and up to two pick-up codes), read from
// its calendar row (Event) and its extra-info JSON (keys are the field names).
package com.miui.calendar.event.schema;

import org.json.JSONObject;

public class MovieEvent extends BaseEvent {
    private String movieName;
    private String cinema;
    private String screenings;
    private String seat;
    private String platform;
    private String codeName1;
    private String codeNumber1;
    private String codeName2;
    private String codeNumber2;

    public MovieEvent() {
        eventType = EventType.TYPE_MOVIE;
    }

    public static MovieEvent parseMovieEvent(Event event, JSONObject epInfo) {
        MovieEvent e = new MovieEvent();
        fillBaseEvent(e, event, epInfo);
        e.movieName = epInfo.optString("movieName", null);
        e.cinema = epInfo.optString("cinema", null);
        e.screenings = epInfo.optString("screenings", null);
        e.seat = epInfo.optString("seat", null);
        e.platform = epInfo.optString("platform", null);
        e.codeName1 = epInfo.optString("codeName1", null);
        e.codeNumber1 = epInfo.optString("codeNumber1", null);
        e.codeName2 = epInfo.optString("codeName2", null);
        e.codeNumber2 = epInfo.optString("codeNumber2", null);
        return e;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getCinema() {
        return cinema;
    }

    public String getScreenings() {
        return screenings;
    }

    public String getSeat() {
        return seat;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCodeName1() {
        return codeName1;
    }

    public String getCodeNumber1() {
        return codeNumber1;
    }

    public String getCodeName2() {
        return codeName2;
    }

    public String getCodeNumber2() {
        return codeNumber2;
    }
}
