/*
 * Parses and formats action names of the form category.subCategory.action<slot@Type[prop],...>.
 * ActionName.newInstance(String) splits such text with two regexes, while newInstance(action,
 * entities) builds the bracketed intent string, looks it up in ActionFormatRegistry and falls back
 * to blank category fields. intent() renders the bracketed form used by intentName and toString.
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class action {
    public static class ActionName {

        private String category;
        private String subCategory;
        private String action;

        private List<Pair<String, EntityName>> entities;

        /**
         * Group 1 is the dotted name and group 2 everything inside the angle brackets; for
         * a.b.c<x@T[p], y@U> these are a.b.c and x@T[p], y@U.
         */
        protected static Pattern actonPattern = Pattern.compile("([\\w\\.]+)<([^>]+)>");
        /**
         * Matches name@type with an optional [prop] as group 3; each part allows only word
         * characters.
         */
        protected static Pattern entityPattern = Pattern.compile("([\\w]+)@([\\w]+)(?:\\[([\\w]+)\\])?");

        public ActionName(String category, String subCategory, String action, List<Pair<String, EntityName>> entities) {
            this.category = category;
            this.subCategory = subCategory;
            this.action = action;
            this.entities = entities;
        }

        /**
         * Commas go only between entries, so an empty list yields action<>.
         */
        private static String intent(String action, List<Pair<String, EntityName>> entities) {
            StringBuilder entitiesNames = new StringBuilder();
            for (Pair<String, EntityName> entity: entities) {
                if (!entitiesNames.toString().equals("")) {
                    entitiesNames.append(",");
                }
                entitiesNames.append(entity.getLeft()).append("@").append(entity.getRight().toString());
            }
            return action + "<" + entitiesNames + ">";
        }

        public static ActionName newInstance(String action) {
            // find accepts the first match anywhere, so text outside it is ignored; empty brackets
            // never match because group 2 needs at least one character.
            Matcher actionMatcher = actonPattern.matcher(action);
            if (!actionMatcher.find()) {
                throw new IllegalArgumentException("action name " + action + " is illegal");
            }
            List<Pair<String, EntityName>> entities = new ArrayList<>();
            String entitiesStr = actionMatcher.group(2);
            String[] subentities = entitiesStr.split(",");
            for (String subentity: subentities) {
                Matcher entityMatcher = entityPattern.matcher(subentity.trim());
                if (!entityMatcher.find()) {
                    System.out.println(subentity.trim());
                    throw new IllegalArgumentException("action name " + action + " is illegal");
                }
                String entityName = entityMatcher.group(1);
                String entityType = entityMatcher.group(2);
                // The pair's left is the text before @, while EntityName holds the type after @
                // and the bracketed prop if any.
                Optional<String> prop = Optional.ofNullable(entityMatcher.group(3));
                entities.add(Pair.of(entityName, new EntityName(entityType, prop)));
            }
            // Entities are parsed before the prefix is checked; the prefix must split into exactly
            // three parts, so a.b.c<x@T> gives category a, subCategory b and action c.
            String[] actionNameParts = actionMatcher.group(1).split("\\.");
            if (actionNameParts.length != 3) {
                throw new IllegalArgumentException("action name " + action + " is illegal");
            }
            return new ActionName(actionNameParts[0], actionNameParts[1], actionNameParts[2], entities);
        }

        /**
         * The lookup key is the intent string, e.g. c<x@T>; with no match the result has empty
         * category and subCategory and keeps the given entities list.
         */
        public static ActionName newInstance(String action, List<Pair<String, EntityName>> entities) {
            String actName = intent(action, entities);
            Optional<ActionName> actionOrNull = ActionFormatRegistry.findActionName(actName);
            if (!actionOrNull.isPresent()) {
                return new ActionName("", "", action, entities);
            } else {
                return actionOrNull.get();
            }
        }

        public String getAction() {
            return action;
        }

        public String getCategory() {
            return category;
        }

        public List<Pair<String, EntityName>> getEntities() {
            return entities;
        }

        public String getSubCategory() {
            return subCategory;
        }

        public String intentName() {
            return intent(action, entities);
        }

        @Override
        public String toString() {
            return category + "." + subCategory + "." + intent(action, entities);
        }

    }

    public static class EntityName {
        private String name;
        private Optional<String> prop;

        public EntityName(String name, Optional<String> prop) {
            this.name = name;
            this.prop = prop;
        }

        public String getName() {
            return name;
        }

        public Optional<String> getProp() {
            return prop;
        }

        @Override
        public String toString() {
            if (prop.isPresent()) {
                return name + "[" + prop.get() + "]";
            } else {
                return name;
            }
        }
    }

}
