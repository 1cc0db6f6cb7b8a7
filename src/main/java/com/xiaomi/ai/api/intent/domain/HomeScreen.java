/*
 * Converts a HomeScreen intent to and from JSON by passing its top-level entity type to
 * IntentUtils.readEntityType and writeEntityType; it has no extra fields of its own. Each nested
 * EntityType pairs a static read with a static write. tool, setting, searchBar, negativeScreen and
 * iconSize hold nothing: their read ignores the input and their write returns an empty object.
 * tabPage and mode each hold one optional slot typed by the Page or HomeScreenMode enum. Each
 * enum's own read and write convert through its stored name string, so text must equal a name
 * exactly to be found.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class HomeScreen<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Required, yet null after the no-argument constructor until setEntityType is called. In that
     * state write passes null to writeEntityType.
     */
    @Required
    private T entity_type;

    public HomeScreen() {
    }

    @SuppressWarnings("unused")
    public static HomeScreen read(JsonNode scope, Optional<String> null_scop) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The simple name "HomeScreen" goes to the helper along with the unchanged scope and
        // null_scop. The raw constructor accepts any EntityType returned.
        HomeScreen entity = new HomeScreen(
                IntentUtils.<EntityType>readEntityType(scope, HomeScreen.class.getSimpleName(), null_scop)
        );
        return entity;
    }

    @SuppressWarnings("unused")
    public static JsonNode write(HomeScreen entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast throws ClassCastException if writeEntityType returns something other than a
        // JsonObjectNode.
        JsonObjectNode scope = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return scope;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public HomeScreen setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }


    public HomeScreen(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * No fields. read never touches scope, so any input, even a null one, yields the same empty
     * instance, and write returns a fresh empty object node each call.
     */
    public static class tool implements EntityType {


        public tool() {
        }

        @SuppressWarnings("unused")
        public static tool read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            tool entity = new tool();

            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(tool entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            return scope;
        }

    }

    /**
     * 导航页面标识符
     */
    public static class tabPage implements EntityType {

        /**
         * Starts as Optional.EMPTY, and only setTabPage replaces it. write skips the key while
         * this is empty, so an absent key in the input stays absent in the output.
         */
        private Optional<Slot<Page>> tabPage = Optional.EMPTY;


        public tabPage() {
        }

        @SuppressWarnings("unused")
        public static tabPage read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            tabPage entity = new tabPage();
            // Jackson's has returns true even for an explicit JSON null, so {"tabPage": null}
            // still reaches readSlot with a null node.
            if (scope.has("tabPage")) {
                entity.setTabPage(IntentUtils.<Page>readSlot(scope.get("tabPage"), Page.class));
            }
            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(tabPage entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            if (entity.tabPage.isPresent()) {
                scope.set(IntentUtils.writeSlot(entity.tabPage.get()), "tabPage");
            }

            return scope;
        }

        public Optional<Slot<Page>> getTabPage() {
            return tabPage;
        }

        /**
         * Wraps the slot with Optional.of. Once set, no setter clears it back to EMPTY.
         */
        public tabPage setTabPage(Slot<Page> tabPage) {
            this.tabPage = Optional.of(tabPage);
            return this;
        }


    }

    /**
     * 设置入口
     */
    public static class setting implements EntityType {


        /**
         * Like tool, has no fields: read ignores scope and write produces an empty object.
         */
        public setting() {
        }

        @SuppressWarnings("unused")
        public static setting read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            setting entity = new setting();

            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(setting entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            return scope;
        }

    }

    /**
     * 搜索位置
     */
    public static class searchBar implements EntityType {


        /**
         * Holds no search text or position; read and write exchange only an empty object.
         */
        public searchBar() {
        }

        @SuppressWarnings("unused")
        public static searchBar read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            searchBar entity = new searchBar();

            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(searchBar entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            return scope;
        }

    }

    /**
     * Another data-free marker: only its class distinguishes it from the others.
     */
    public static class negativeScreen implements EntityType {


        public negativeScreen() {
        }

        @SuppressWarnings("unused")
        public static negativeScreen read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            negativeScreen entity = new negativeScreen();

            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(negativeScreen entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            return scope;
        }

    }

    public static class mode implements EntityType {

        /**
         * Optional like tabPage: written only when present, read only when the "mode" key exists.
         */
        private Optional<Slot<HomeScreenMode>> mode = Optional.EMPTY;


        public mode() {
        }

        @SuppressWarnings("unused")
        public static mode read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity = new mode();
            if (scope.has("mode")) {
                // The value is typed as HomeScreenMode. HomeScreenMode's own find matches only the
                // lower-case names "standard" and "drawer".
                entity.setMode(IntentUtils.<HomeScreenMode>readSlot(scope.get("mode"), HomeScreenMode.class));
            }
            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(mode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            if (entity.mode.isPresent()) {
                scope.set(IntentUtils.writeSlot(entity.mode.get()), "mode");
            }

            return scope;
        }

        public Optional<Slot<HomeScreenMode>> getMode() {
            return mode;
        }

        public mode setMode(Slot<HomeScreenMode> mode) {
            this.mode = Optional.of(mode);
            return this;
        }


    }

    /**
     * Carries no size value; its read and write exchange an empty object, so only the class
     * identifies it.
     */
    public static class iconSize implements EntityType {


        public iconSize() {
        }

        @SuppressWarnings("unused")
        public static iconSize read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            iconSize entity = new iconSize();

            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(iconSize entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            return scope;
        }

    }

    /**
     * Standard carries Jackson's JsonEnumDefaultValue, which Jackson applies to unknown text only
     * when READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled. find below has no default of
     * its own.
     */
    public enum HomeScreenMode {
        @JsonEnumDefaultValue
        Standard(1, "standard"),
        Drawer(2, "drawer");

        private int id;
        private String name;

        HomeScreenMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the constants in declaration order and compares with equals, so matching is
         * case-sensitive. find("drawer") gives Drawer, but find("Drawer") or find(null) returns
         * null.
         */
        public static HomeScreenMode find(String name) {
            for (HomeScreenMode item : HomeScreenMode.values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Delegates to find, so an unknown name yields null rather than an exception.
         */
        public static HomeScreenMode read(String name) {
            return find(name);
        }

        /**
         * Returns the stored lower-case name, e.g. "standard" for Standard. A null item throws
         * NullPointerException.
         */
        public static String write(HomeScreenMode item) {
            return item.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Each stored name equals the constant's own identifier. Ids run 1 to 20 in declaration order,
     * and Mall is the Jackson default.
     */
    public enum Page {
        @JsonEnumDefaultValue
        Mall(1, "Mall"),
        Child(2, "Child"),
        Mine(3, "Mine"),
        VIP(4, "VIP"),
        Show(5, "Show"),
        MiSchool(6, "MiSchool"),
        JiguangTV(7, "JiguangTV"),
        Sing(8, "Sing"),
        Knowledge(9, "Knowledge"),
        Sport(10, "Sport"),
        Fitness(11, "Fitness"),
        Documentary(12, "Documentary"),
        Travel(13, "Travel"),
        Car(14, "Car"),
        App(15, "App"),
        Category(16, "Category"),
        Video(17, "Video"),
        Music(18, "Music"),
        Audiobook(19, "Audiobook"),
        SkillCenter(20, "SkillCenter");

        private int id;
        private String name;

        Page(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Example: find("Music") returns Music, whose id is 18, while find("music") returns null
         * because equals is case-sensitive.
         */
        public static Page find(String name) {
            for (Page item : Page.values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return null;
        }

        public static Page read(String name) {
            return find(name);
        }

        /**
         * Every name is distinct, so write followed by find returns the same constant for each of
         * the 20 pages.
         */
        public static String write(Page item) {
            return item.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
