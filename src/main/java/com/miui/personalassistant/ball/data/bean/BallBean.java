package com.miui.personalassistant.ball.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A sport's stored team list (BasketballBean, FootballBean): each sport gives its own team type.
 */
public abstract class BallBean implements Serializable {
    private static final long serialVersionUID = -7996815838630091105L;

    public abstract List<? extends BallItem> getTeams();
}
