package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

/**
 * Holds the Template namespace: payload classes, value classes and enums, all nested. Every class
 * uses the same shape. Required values are plain fields, set by the full constructor or by
 * setters. Optional values are wrapped in com.xiaomi.common.Optional, not java.util.Optional, and
 * start as Optional.EMPTY in every constructor. Each setter returns this so that calls can be
 * chained.
 */
public class Template {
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
     * The title shape shared by most classes in this file. main_title and sub_title are both
     * marked required, and launcher is optional. The no-arg constructor leaves both strings null.
     */
    public static class Title {
        public Title() {
            this.launcher = Optional.EMPTY;
        }

        /**
         * Getter for mainTitle.
         * @return The mainTitle.
         */
        @Required
        public String getMainTitle() {
            return main_title;
        }

        /**
         * Getter for subTitle.
         * @return The subTitle.
         */
        @Required
        public String getSubTitle() {
            return sub_title;
        }

        /**
         * Getter for launcher.
         * @return The launcher.
         */
        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * Setter for mainTitle.
         * @param mainTitle The mainTitle.
         * @return This instance.
         */
        @Required public Title setMainTitle(String mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        /**
         * Setter for subTitle.
         * @param subTitle The subTitle.
         * @return This instance.
         */
        @Required public Title setSubTitle(String subTitle) {
            this.sub_title = subTitle;
            return this;
        }

        /**
         * Setter for launcher.
         * @param launcher The launcher.
         * @return This instance.
         */
        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * Both parameters are String and main comes first; a swap compiles silently.
         */
        public Title(String mainTitle, String subTitle) {
            this.launcher = Optional.EMPTY;
            this.main_title = mainTitle;
            this.sub_title = subTitle;
        }

        @Required
        private String main_title;

        @Required
        private String sub_title;

        private Optional<Launcher> launcher;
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
     * home_win and away_win are primitive doubles. After the no-arg constructor they read 0.0, and
     * an unset rate cannot be told apart from a real 0.0. draw is an Optional<Double>, so its
     * absence stays distinct from 0.0.
     */
    public static class PredictRate {
        public PredictRate() {
            this.draw = Optional.EMPTY;
        }

        /**
         * Getter for homeWin.
         * @return The homeWin.
         */
        @Required
        public double getHomeWin() {
            return home_win;
        }

        /**
         * Getter for awayWin.
         * @return The awayWin.
         */
        @Required
        public double getAwayWin() {
            return away_win;
        }

        /**
         * Getter for draw.
         * @return The draw.
         */
        public Optional<Double> getDraw() {
            return draw;
        }

        /**
         * Setter for homeWin.
         * @param homeWin The homeWin.
         * @return This instance.
         */
        @Required public PredictRate setHomeWin(double homeWin) {
            this.home_win = homeWin;
            return this;
        }

        /**
         * Setter for awayWin.
         * @param awayWin The awayWin.
         * @return This instance.
         */
        @Required public PredictRate setAwayWin(double awayWin) {
            this.away_win = awayWin;
            return this;
        }

        /**
         * Setter for draw.
         * @param draw The draw.
         * @return This instance.
         */
        public PredictRate setDraw(double draw) {
            // The primitive argument is boxed to Double. Because the parameter is a primitive,
            // null cannot be passed here.
            this.draw = Optional.of(draw);
            return this;
        }

        public PredictRate(double homeWin, double awayWin) {
            this.draw = Optional.EMPTY;
            this.home_win = homeWin;
            this.away_win = awayWin;
        }

        /**
         * No range check is made anywhere in this class, so any double, including a negative value
         * or NaN, is stored as given.
         */
        @Required
        private double home_win;

        @Required
        private double away_win;

        private Optional<Double> draw;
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
     * Only name is required. identifier is optional even though it is declared first, and the
     * constructor takes name alone.
     */
    public static class LocalTarget {
        public LocalTarget() {
            this.identifier = Optional.EMPTY;
        }

        /**
         * Getter for identifier.
         * @return The identifier.
         */
        public Optional<String> getIdentifier() {
            return identifier;
        }

        /**
         * Getter for name.
         * @return The name.
         */
        @Required
        public String getName() {
            return name;
        }

        /**
         * Setter for identifier.
         * @param identifier The identifier.
         * @return This instance.
         */
        public LocalTarget setIdentifier(String identifier) {
            this.identifier = Optional.of(identifier);
            return this;
        }

        /**
         * Setter for name.
         * @param name The name.
         * @return This instance.
         */
        @Required public LocalTarget setName(String name) {
            this.name = name;
            return this;
        }

        public LocalTarget(String name) {
            this.identifier = Optional.EMPTY;
            this.name = name;
        }

        private Optional<String> identifier;

        @Required
        private String name;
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
     * sources and description are required. launcher is typed ImageLauncher, not the Launcher used
     * by the other classes here.
     */
    public static class Image {
        public Image() {
            this.launcher = Optional.EMPTY;
        }

        /**
         * Getter for sources.
         * @return The sources.
         */
        @Required
        public List<ImageSource> getSources() {
            return sources;
        }

        /**
         * Getter for description.
         * @return The description.
         */
        @Required
        public String getDescription() {
            return description;
        }

        /**
         * Getter for launcher.
         * @return The launcher.
         */
        public Optional<ImageLauncher> getLauncher() {
            return launcher;
        }

        /**
         * Setter for sources.
         * @param sources The sources.
         * @return This instance.
         */
        @Required public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }

        /**
         * Setter for description.
         * @param description The description.
         * @return This instance.
         */
        @Required public Image setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Setter for launcher.
         * @param launcher The launcher.
         * @return This instance.
         */
        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * Description comes first here, although the fields and getters put sources first. The
         * types differ, so a swap fails to compile.
         */
        public Image(String description, List<ImageSource> sources) {
            this.launcher = Optional.EMPTY;
            this.description = description;
            this.sources = sources;
        }

        @Required
        private List<ImageSource> sources;

        @Required
        private String description;

        private Optional<ImageLauncher> launcher;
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

    /**
     * Has the same shape as ListsMoreItem: both fields are required and there are no optional
     * parts. The no-arg constructor leaves both null.
     */
    public static class MoreLink {
        public MoreLink() {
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
        @Required public MoreLink setTitle(Title title) {
            this.title = title;
            return this;
        }

        /**
         * Setter for launcher.
         * @param launcher The launcher.
         * @return This instance.
         */
        @Required public MoreLink setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        public MoreLink(Title title, Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }

        @Required
        private Title title;

        @Required
        private Launcher launcher;
    }

    /**
     * dark_mode is a primitive boolean, so after the no-arg constructor it reads false, which
     * cannot be told apart from an explicit false. background_color is optional.
     */
    public static class CustomBackground {
        public CustomBackground() {
            this.background_color = Optional.EMPTY;
        }

        /**
         * Getter for darkMode.
         * @return The darkMode.
         */
        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        /**
         * Getter for backgroundColor.
         * @return The backgroundColor.
         */
        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        /**
         * Setter for darkMode.
         * @param darkMode The darkMode.
         * @return This instance.
         */
        @Required public CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
            return this;
        }

        /**
         * Setter for backgroundColor.
         * @param backgroundColor The backgroundColor.
         * @return This instance.
         */
        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = Optional.of(backgroundColor);
            return this;
        }

        /**
         * Sets dark_mode directly; background_color starts empty.
         */
        public CustomBackground(boolean darkMode) {
            this.background_color = Optional.EMPTY;
            this.dark_mode = darkMode;
        }

        @Required
        private boolean dark_mode;

        private Optional<BackgroundColor> background_color;
    }
}
