package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;
import json.JsonObjectNode;

public class Template {

    public enum AttachmentType {
        @JsonEnumDefaultValue
        FEEDBACK(0),
        /**
         * Each constant carries an explicit id: FEEDBACK is 0 and ADS is 1. Reordering the
         * constants changes ordinal() but not getId(), so a new constant needs an id that isn't
         * already taken.
         */
        ADS(1);

        private int id;

        AttachmentType(int id) {
            this.id = id;
        }

        /**
         * Returns the explicit id, not the ordinal.
         */
        public int getId() {
            return id;
        }
    }

    /**
     * An image holds a required list of sources, a required description and an optional launcher.
     * Every setter returns this so calls can be chained.
     */
    public static class Image {
        @Required
        private List<ImageSource> sources;
        @Required
        private String description;
        /**
         * Optional fields start as EMPTY, so their getters never return null. A setter only ever
         * replaces the value with Optional.of(...), and no method here puts an EMPTY back. The
         * same holds for every Optional field in these classes.
         */
        private Optional<ImageLauncher> launcher = Optional.EMPTY;

        public Image() {
        }

        /**
         * The arguments are description then sources, the reverse of the field order. The list is
         * kept by reference, not copied.
         */
        public Image(String description, List<ImageSource> sources) {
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
        public Image setDescription(String description) {
            this.description = description;
            return this;
        }

        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }
    }

    /**
     * A background carries a required dark_mode flag and an optional background_color.
     */
    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = Optional.EMPTY;
        @Required
        private boolean dark_mode;

        public CustomBackground() {
        }

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = Optional.of(background_color);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }
    }

    /**
     * The namespace and name pair labels this class as an InstructionPayload. Attachment is the
     * other payload in this file under the same Template namespace, and changing either string
     * changes the label the payload carries.
     */
    @NamespaceName(namespace = "Template", name = "Application")
    public static class Application implements InstructionPayload {
        @Required
        private List<AppEntity> apps;
        private Optional<DisplayCommon> display = Optional.EMPTY;
        @Required
        private Image skill_icon;
        private Optional<Boolean> with_interaction = Optional.EMPTY;
        /**
         * recommend_apps is kept apart from apps. Setting one never touches the other.
         */
        private Optional<List<AppEntity>> recommend_apps = Optional.EMPTY;
        private Optional<CustomBackground> background = Optional.EMPTY;

        /**
         * Leaves every required field null. Use the two-argument constructor or the required
         * setters before handing the object on.
         */
        public Application() {
        }

        /**
         * skill_icon comes first, then apps. These are the two required fields; the no-arg
         * constructor leaves both null.
         */
        public Application(Image skill_icon, List<AppEntity> apps) {
            this.skill_icon = skill_icon;
            this.apps = apps;
        }

        @Required
        public List<AppEntity> getApps() {
            return apps;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<List<AppEntity>> getRecommendApps() {
            return recommend_apps;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<Boolean> isWithInteraction() {
            return with_interaction;
        }

        @Required
        public Application setApps(List<AppEntity> apps) {
            this.apps = apps;
            return this;
        }

        public Application setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Application setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Application setRecommendApps(List<AppEntity> recommend_apps) {
            this.recommend_apps = Optional.of(recommend_apps);
            return this;
        }

        @Required
        public Application setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        /**
         * Takes a primitive boolean, so the stored Optional always holds a boxed true or false and
         * never null.
         */
        public Application setWithInteraction(boolean with_interaction) {
            this.with_interaction = Optional.of(with_interaction);
            return this;
        }
    }

    /**
     * Pairs the required app details with the required control. The ads block is optional.
     */
    public static class AppEntity {
        @Required
        private AppControl control;
        @Required
        private AndroidApp app;
        private Optional<AppAds> ads = Optional.EMPTY;

        public AppEntity() {
        }

        /**
         * app comes first, then control, the reverse of the field order.
         */
        public AppEntity(AndroidApp app, AppControl control) {
            this.app = app;
            this.control = control;
        }

        public Optional<AppAds> getAds() {
            return ads;
        }

        @Required
        public AndroidApp getApp() {
            return app;
        }

        @Required
        public AppControl getControl() {
            return control;
        }

        public AppEntity setAds(AppAds ads) {
            this.ads = Optional.of(ads);
            return this;
        }

        @Required
        public AppEntity setApp(AndroidApp app) {
            this.app = app;
            return this;
        }

        @Required
        public AppEntity setControl(AppControl control) {
            this.control = control;
            return this;
        }
    }

    /**
     * The ad block has one flag, one channel string and seven required monitor URL lists, plus six
     * optional strings. Setting an optional string twice keeps only the last value.
     */
    public static class AppAds {
        /**
         * with_ads is a primitive, so the no-arg constructor leaves it false rather than absent.
         */
        @Required
        private boolean with_ads;
        @Required
        private String ext_apk_channel;
        @Required
        private List<String> view_monitor_urls;
        @Required
        private List<String> click_monitor_urls;
        @Required
        private List<String> launch_monitor_urls;
        @Required
        private List<String> start_download_monitor_urls;
        @Required
        private List<String> finish_download_monitor_urls;
        @Required
        private List<String> start_install_monitor_urls;
        @Required
        private List<String> finish_install_monitor_urls;
        private Optional<String> ex = Optional.EMPTY;
        private Optional<String> app_ref = Optional.EMPTY;
        private Optional<String> landing_page_url = Optional.EMPTY;
        private Optional<String> float_card_url = Optional.EMPTY;
        private Optional<String> ai_ex = Optional.EMPTY;
        private Optional<String> deep_link = Optional.EMPTY;

        public AppAds() {
        }

        /**
         * All seven monitor lists share the type List<String>, so swapping two of these arguments
         * still compiles. The parameter order matches the field declaration order. Each list is
         * stored by reference, so later changes the caller makes to it show through the getters.
         */
        public AppAds(boolean with_ads, String ext_apk_channel, List<String> view_monitor_urls, List<String> click_monitor_urls, List<String> launch_monitor_urls, List<String> start_download_monitor_urls, List<String> finish_download_monitor_urls, List<String> start_install_monitor_urls, List<String> finish_install_monitor_urls) {
            this.with_ads = with_ads;
            this.ext_apk_channel = ext_apk_channel;
            this.view_monitor_urls = view_monitor_urls;
            this.click_monitor_urls = click_monitor_urls;
            this.launch_monitor_urls = launch_monitor_urls;
            this.start_download_monitor_urls = start_download_monitor_urls;
            this.finish_download_monitor_urls = finish_download_monitor_urls;
            this.start_install_monitor_urls = start_install_monitor_urls;
            this.finish_install_monitor_urls = finish_install_monitor_urls;
        }

        public Optional<String> getAiEx() {
            return ai_ex;
        }

        public Optional<String> getAppRef() {
            return app_ref;
        }

        @Required
        public List<String> getClickMonitorUrls() {
            return click_monitor_urls;
        }

        public Optional<String> getDeepLink() {
            return deep_link;
        }

        public Optional<String> getEx() {
            return ex;
        }

        @Required
        public String getExtApkChannel() {
            return ext_apk_channel;
        }

        @Required
        public List<String> getFinishDownloadMonitorUrls() {
            return finish_download_monitor_urls;
        }

        @Required
        public List<String> getFinishInstallMonitorUrls() {
            return finish_install_monitor_urls;
        }

        public Optional<String> getFloatCardUrl() {
            return float_card_url;
        }

        public Optional<String> getLandingPageUrl() {
            return landing_page_url;
        }

        @Required
        public List<String> getLaunchMonitorUrls() {
            return launch_monitor_urls;
        }

        @Required
        public List<String> getStartDownloadMonitorUrls() {
            return start_download_monitor_urls;
        }

        @Required
        public List<String> getStartInstallMonitorUrls() {
            return start_install_monitor_urls;
        }

        @Required
        public List<String> getViewMonitorUrls() {
            return view_monitor_urls;
        }

        @Required
        public boolean isWithAds() {
            return with_ads;
        }

        public AppAds setAiEx(String ai_ex) {
            this.ai_ex = Optional.of(ai_ex);
            return this;
        }

        public AppAds setAppRef(String app_ref) {
            this.app_ref = Optional.of(app_ref);
            return this;
        }

        @Required
        public AppAds setClickMonitorUrls(List<String> click_monitor_urls) {
            this.click_monitor_urls = click_monitor_urls;
            return this;
        }

        public AppAds setDeepLink(String deep_link) {
            this.deep_link = Optional.of(deep_link);
            return this;
        }

        public AppAds setEx(String ex) {
            this.ex = Optional.of(ex);
            return this;
        }

        @Required
        public AppAds setExtApkChannel(String ext_apk_channel) {
            this.ext_apk_channel = ext_apk_channel;
            return this;
        }

        @Required
        public AppAds setFinishDownloadMonitorUrls(List<String> finish_download_monitor_urls) {
            this.finish_download_monitor_urls = finish_download_monitor_urls;
            return this;
        }

        @Required
        public AppAds setFinishInstallMonitorUrls(List<String> finish_install_monitor_urls) {
            this.finish_install_monitor_urls = finish_install_monitor_urls;
            return this;
        }

        public AppAds setFloatCardUrl(String float_card_url) {
            this.float_card_url = Optional.of(float_card_url);
            return this;
        }

        public AppAds setLandingPageUrl(String landing_page_url) {
            this.landing_page_url = Optional.of(landing_page_url);
            return this;
        }

        @Required
        public AppAds setLaunchMonitorUrls(List<String> launch_monitor_urls) {
            this.launch_monitor_urls = launch_monitor_urls;
            return this;
        }

        @Required
        public AppAds setStartDownloadMonitorUrls(List<String> start_download_monitor_urls) {
            this.start_download_monitor_urls = start_download_monitor_urls;
            return this;
        }

        @Required
        public AppAds setStartInstallMonitorUrls(List<String> start_install_monitor_urls) {
            this.start_install_monitor_urls = start_install_monitor_urls;
            return this;
        }

        @Required
        public AppAds setViewMonitorUrls(List<String> view_monitor_urls) {
            this.view_monitor_urls = view_monitor_urls;
            return this;
        }

        @Required
        public AppAds setWithAds(boolean with_ads) {
            this.with_ads = with_ads;
            return this;
        }
    }

    /**
     * type and name are required; launcher, app_sign and nonce are optional.
     */
    public static class AppControl {
        private Optional<Launcher> launcher = Optional.EMPTY;
        @Required
        private String type;
        @Required
        private String name;
        private Optional<String> app_sign = Optional.EMPTY;
        private Optional<String> nonce = Optional.EMPTY;

        public AppControl() {
        }

        /**
         * Both parameters are Strings, so passing name and type in swapped order still compiles.
         */
        public AppControl(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public Optional<String> getAppSign() {
            return app_sign;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<String> getNonce() {
            return nonce;
        }

        @Required
        public String getType() {
            return type;
        }

        public AppControl setAppSign(String app_sign) {
            this.app_sign = Optional.of(app_sign);
            return this;
        }

        public AppControl setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public AppControl setName(String name) {
            this.name = name;
            return this;
        }

        public AppControl setNonce(String nonce) {
            this.nonce = Optional.of(nonce);
            return this;
        }

        @Required
        public AppControl setType(String type) {
            this.type = type;
            return this;
        }
    }

    /**
     * name, pkg_name and icon are required. Every other field starts EMPTY and stays so until its
     * setter is called.
     */
    public static class AndroidApp {
        @Required
        private String name;
        @Required
        private String pkg_name;
        @Required
        private Image icon;
        private Optional<String> slogan = Optional.EMPTY;
        private Optional<String> tag = Optional.EMPTY;
        private Optional<Float> rating_score = Optional.EMPTY;
        private Optional<Integer> apk_size = Optional.EMPTY;
        private Optional<AppVersion> version = Optional.EMPTY;
        private Optional<Long> downloads = Optional.EMPTY;
        private Optional<String> developer = Optional.EMPTY;
        /**
         * privacy, auth and open_page all use the Launcher type. Passing a Launcher to the wrong
         * one of their setters compiles.
         */
        private Optional<Launcher> privacy = Optional.EMPTY;
        private Optional<Launcher> auth = Optional.EMPTY;
        private Optional<Long> app_size = Optional.EMPTY;
        private Optional<Launcher> open_page = Optional.EMPTY;
        private Optional<String> close_page_identifier = Optional.EMPTY;

        public AndroidApp() {
        }

        /**
         * name and pkg_name are adjacent String parameters, so a swap between them is not caught
         * by the compiler.
         */
        public AndroidApp(String name, String pkg_name, Image icon) {
            this.name = name;
            this.pkg_name = pkg_name;
            this.icon = icon;
        }

        public Optional<Integer> getApkSize() {
            return apk_size;
        }

        public Optional<Long> getAppSize() {
            return app_size;
        }

        public Optional<Launcher> getAuth() {
            return auth;
        }

        public Optional<String> getClosePageIdentifier() {
            return close_page_identifier;
        }

        public Optional<String> getDeveloper() {
            return developer;
        }

        public Optional<Long> getDownloads() {
            return downloads;
        }

        @Required
        public Image getIcon() {
            return icon;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Launcher> getOpenPage() {
            return open_page;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Launcher> getPrivacy() {
            return privacy;
        }

        public Optional<Float> getRatingScore() {
            return rating_score;
        }

        public Optional<String> getSlogan() {
            return slogan;
        }

        public Optional<String> getTag() {
            return tag;
        }

        public Optional<AppVersion> getVersion() {
            return version;
        }

        /**
         * Takes an int, so values above 2,147,483,647 can't be passed. setAppSize takes a long for
         * the separate app_size field.
         */
        public AndroidApp setApkSize(int apk_size) {
            this.apk_size = Optional.of(apk_size);
            return this;
        }

        public AndroidApp setAppSize(long app_size) {
            this.app_size = Optional.of(app_size);
            return this;
        }

        public AndroidApp setAuth(Launcher auth) {
            this.auth = Optional.of(auth);
            return this;
        }

        public AndroidApp setClosePageIdentifier(String close_page_identifier) {
            this.close_page_identifier = Optional.of(close_page_identifier);
            return this;
        }

        public AndroidApp setDeveloper(String developer) {
            this.developer = Optional.of(developer);
            return this;
        }

        public AndroidApp setDownloads(long downloads) {
            this.downloads = Optional.of(downloads);
            return this;
        }

        @Required
        public AndroidApp setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        @Required
        public AndroidApp setName(String name) {
            this.name = name;
            return this;
        }

        public AndroidApp setOpenPage(Launcher open_page) {
            this.open_page = Optional.of(open_page);
            return this;
        }

        @Required
        public AndroidApp setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        public AndroidApp setPrivacy(Launcher privacy) {
            this.privacy = Optional.of(privacy);
            return this;
        }

        /**
         * Takes a primitive float, so the stored Optional never holds null.
         */
        public AndroidApp setRatingScore(float rating_score) {
            this.rating_score = Optional.of(rating_score);
            return this;
        }

        public AndroidApp setSlogan(String slogan) {
            this.slogan = Optional.of(slogan);
            return this;
        }

        public AndroidApp setTag(String tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public AndroidApp setVersion(AppVersion version) {
            this.version = Optional.of(version);
            return this;
        }
    }

    /**
     * version_name is optional and independent of the two numeric fields.
     */
    public static class AppVersion {
        /**
         * min and latest are primitives that default to 0 under the no-arg constructor. Nothing
         * here compares them, so any ordering between them must be kept by the caller.
         */
        @Required
        private int min;
        @Required
        private int latest;
        private Optional<String> version_name = Optional.EMPTY;

        public AppVersion() {
        }

        public AppVersion(int min, int latest) {
            this.min = min;
            this.latest = latest;
        }

        @Required
        public int getLatest() {
            return latest;
        }

        @Required
        public int getMin() {
            return min;
        }

        public Optional<String> getVersionName() {
            return version_name;
        }

        @Required
        public AppVersion setLatest(int latest) {
            this.latest = latest;
            return this;
        }

        @Required
        public AppVersion setMin(int min) {
            this.min = min;
            return this;
        }

        public AppVersion setVersionName(String version_name) {
            this.version_name = Optional.of(version_name);
            return this;
        }
    }

    /**
     * Nothing ties type to which of feedback or ads is filled. Both, one or neither may be set
     * whatever type says.
     */
    @NamespaceName(namespace = "Template", name = "Attachment")
    public static class Attachment implements InstructionPayload {
        @Required
        private AttachmentType type;
        @Required
        private String id;
        private Optional<FeedbackAttachment> feedback = Optional.EMPTY;
        private Optional<AdsAttachment> ads = Optional.EMPTY;

        public Attachment() {
        }

        /**
         * id comes first, then type, the reverse of the field order.
         */
        public Attachment(String id, AttachmentType type) {
            this.id = id;
            this.type = type;
        }

        public Optional<AdsAttachment> getAds() {
            return ads;
        }

        public Optional<FeedbackAttachment> getFeedback() {
            return feedback;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public AttachmentType getType() {
            return type;
        }

        public Attachment setAds(AdsAttachment ads) {
            this.ads = Optional.of(ads);
            return this;
        }

        public Attachment setFeedback(FeedbackAttachment feedback) {
            this.feedback = Optional.of(feedback);
            return this;
        }

        @Required
        public Attachment setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public Attachment setType(AttachmentType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * All three fields are required and none has a default. The no-arg constructor leaves each of
     * them null.
     */
    public static class AdsAttachment {
        @Required
        private Image image;
        @Required
        private String tag;
        @Required
        private Launcher img_launcher;

        public AdsAttachment() {
        }

        /**
         * tag is the last argument although it is declared second among the fields.
         */
        public AdsAttachment(Image image, Launcher img_launcher, String tag) {
            this.image = image;
            this.img_launcher = img_launcher;
            this.tag = tag;
        }

        @Required
        public Image getImage() {
            return image;
        }

        @Required
        public Launcher getImgLauncher() {
            return img_launcher;
        }

        @Required
        public String getTag() {
            return tag;
        }

        @Required
        public AdsAttachment setImage(Image image) {
            this.image = image;
            return this;
        }

        @Required
        public AdsAttachment setImgLauncher(Launcher img_launcher) {
            this.img_launcher = img_launcher;
            return this;
        }

        @Required
        public AdsAttachment setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * Holds a single required url, which is null after the no-arg constructor.
     */
    public static class AnimationConfig {
        @Required
        private String url;

        public AnimationConfig() {
        }

        public AnimationConfig(String url) {
            this.url = url;
        }

        @Required
        public String getUrl() {
            return url;
        }

        @Required
        public AnimationConfig setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * A key code may carry an optional description and an optional task alongside the required
     * code.
     */
    public static class AndroidKeyCode {
        /**
         * key_code defaults to 0 under the no-arg constructor, which is indistinguishable from an
         * explicit 0.
         */
        @Required
        private int key_code;
        private Optional<String> description = Optional.EMPTY;
        private Optional<Task> task = Optional.EMPTY;

        public AndroidKeyCode() {
        }

        public AndroidKeyCode(int key_code) {
            this.key_code = key_code;
        }

        public Optional<String> getDescription() {
            return description;
        }

        @Required
        public int getKeyCode() {
            return key_code;
        }

        public Optional<Task> getTask() {
            return task;
        }

        public AndroidKeyCode setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        @Required
        public AndroidKeyCode setKeyCode(int key_code) {
            this.key_code = key_code;
            return this;
        }

        public AndroidKeyCode setTask(Task task) {
            this.task = Optional.of(task);
            return this;
        }
    }

    /**
     * type, pkg_name and uri are required. min_version is an int-range Optional and is only filled
     * through setMinVersion.
     */
    public static class AndroidIntent {
        @Required
        private String type;
        @Required
        private String pkg_name;
        @Required
        private String uri;
        private Optional<String> permission = Optional.EMPTY;
        private Optional<OnError> on_error = Optional.EMPTY;
        private Optional<Integer> min_version = Optional.EMPTY;
        /**
         * params is an untyped JSON object node, so its keys and values aren't checked against any
         * shape in this class.
         */
        private Optional<JsonObjectNode> params = Optional.EMPTY;
        private Optional<CustomBackground> background = Optional.EMPTY;
        private Optional<Task> task = Optional.EMPTY;

        public AndroidIntent() {
        }

        /**
         * Three String parameters in the order type, pkg_name, uri. Any permutation of them
         * compiles.
         */
        public AndroidIntent(String type, String pkg_name, String uri) {
            this.type = type;
            this.pkg_name = pkg_name;
            this.uri = uri;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<Integer> getMinVersion() {
            return min_version;
        }

        public Optional<OnError> getOnError() {
            return on_error;
        }

        public Optional<JsonObjectNode> getParams() {
            return params;
        }

        public Optional<String> getPermission() {
            return permission;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Task> getTask() {
            return task;
        }

        @Required
        public String getType() {
            return type;
        }

        @Required
        public String getUri() {
            return uri;
        }

        public AndroidIntent setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public AndroidIntent setMinVersion(int min_version) {
            this.min_version = Optional.of(min_version);
            return this;
        }

        public AndroidIntent setOnError(OnError on_error) {
            this.on_error = Optional.of(on_error);
            return this;
        }

        public AndroidIntent setParams(JsonObjectNode params) {
            this.params = Optional.of(params);
            return this;
        }

        public AndroidIntent setPermission(String permission) {
            this.permission = Optional.of(permission);
            return this;
        }

        @Required
        public AndroidIntent setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        public AndroidIntent setTask(Task task) {
            this.task = Optional.of(task);
            return this;
        }

        @Required
        public AndroidIntent setType(String type) {
            this.type = type;
            return this;
        }

        @Required
        public AndroidIntent setUri(String uri) {
            this.uri = uri;
            return this;
        }
    }

    /**
     * Every field is an optional String, including value and approximate_value. Numbers are
     * carried as text and never parsed here, and a fresh instance has all four fields EMPTY.
     */
    public static class ArithRecord {
        private Optional<String> expression = Optional.EMPTY;
        private Optional<String> result_unit = Optional.EMPTY;
        private Optional<String> approximate_value = Optional.EMPTY;
        private Optional<String> value = Optional.EMPTY;

        public ArithRecord() {
        }

        public Optional<String> getApproximateValue() {
            return approximate_value;
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public Optional<String> getResultUnit() {
            return result_unit;
        }

        public Optional<String> getValue() {
            return value;
        }

        public ArithRecord setApproximateValue(String approximate_value) {
            this.approximate_value = Optional.of(approximate_value);
            return this;
        }

        public ArithRecord setExpression(String expression) {
            this.expression = Optional.of(expression);
            return this;
        }

        public ArithRecord setResultUnit(String result_unit) {
            this.result_unit = Optional.of(result_unit);
            return this;
        }

        public ArithRecord setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }
    }

}
