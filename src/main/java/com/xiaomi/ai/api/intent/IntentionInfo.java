/*
 * Holds metadata for one intent: domain, query text, a score, a DialogStatus and optional dialog
 * round, experiment and scenario values. The constructors differ only in how many of these they
 * set, and anything not passed keeps its field default.
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;

public class IntentionInfo {
    private String domain;
    private String query;
    private double score;
    /**
     * Null after the no-arg constructor; the three-argument constructor sets it to FINISH.
     */
    private DialogStatus dialog_status;
    /**
     * The three Optional fields start EMPTY, so constructors that omit them leave them EMPTY
     * rather than null.
     */
    private Optional<Integer> dialog_round = Optional.EMPTY;
    private Optional<String> experiment = Optional.EMPTY;
    private Optional<Boolean> scenario = Optional.EMPTY;

    /**
     * Leaves domain, query and dialog_status null, score 0.0 and every Optional EMPTY.
     */
    public IntentionInfo() {}

    public Optional<Integer> getDialogRound() {
        return dialog_round;
    }

    public DialogStatus getDialogStatus() {
        return dialog_status;
    }

    public String getDomain() {
        return domain;
    }

    public Optional<String> getExperiment() {
        return experiment;
    }

    public String getQuery() {
        return query;
    }

    public Optional<Boolean> getScenario() {
        return scenario;
    }

    public double getScore() {
        return score;
    }

    public void setDialogRound(Optional<Integer> dialog_round) {
        this.dialog_round = dialog_round;
    }

    public void setDialogStatus(DialogStatus dialog_status) {
        this.dialog_status = dialog_status;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExperiment(Optional<String> experiment) {
        this.experiment = experiment;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setScenario(Optional<Boolean> scenario) {
        this.scenario = scenario;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * Sets every field; passing null for an Optional parameter stores null in place of the EMPTY
     * default.
     */
    public IntentionInfo(
      String domain,
      String query,
      double score,
      DialogStatus dialog_status,
      Optional<Integer> dialog_round,
      Optional<String> experiment,
      Optional<Boolean> scenario)
    {
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = dialog_status;
        this.dialog_round = dialog_round;
        this.experiment = experiment;
        this.scenario = scenario;
    }

    /**
     * Same as the full constructor except scenario, which stays EMPTY.
     */
    public IntentionInfo(
      String domain,
      String query,
      double score,
      DialogStatus dialog_status,
      Optional<Integer> dialog_round,
      Optional<String> experiment
    ) {
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = dialog_status;
        this.dialog_round = dialog_round;
        this.experiment = experiment;
    }

    /**
     * With no status given, the dialog is recorded as FINISH; dialog round, experiment and
     * scenario stay EMPTY.
     */
    public IntentionInfo(String domain, String query, double score) {
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = DialogStatus.FINISH;
    }

    /**
     * Like the three-argument form, but with a status chosen by the caller, which may be null.
     */
    public IntentionInfo(String domain, String query, double score, DialogStatus dialog_status) {
        this.domain = domain;
        this.query = query;
        this.score = score;
        this.dialog_status = dialog_status;
    }
}
