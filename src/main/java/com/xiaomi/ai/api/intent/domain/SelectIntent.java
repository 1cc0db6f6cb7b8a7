/*
 * Converts a selection intent between JSON and up to eight optional slots that describe which item
 * to pick. These are an ordinal number, an episode, a measure word and a part word from the nested
 * enums, a keyword, and three deprecated string slots. read sets a slot only when its key is
 * present, and write emits only present slots, each under the same snake_case key that read uses.
 * Setters chain by returning this, and entity always produces a new general instance.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class SelectIntent<T extends EntityType> extends IntentionEntity<T, general> {

		/**
		 * Unit attached to a selection. Ids run from 1 to 13 in declaration order, and each wire
		 * name equals the constant name, so find("Episode") returns Episode.
		 */
		public enum MeasureWord {
			/**
			 * Ordinal is Jackson's fallback for unknown values only when the unknown-enum-default
			 * feature is enabled, and find still returns null for unknown names.
			 */
			@JsonEnumDefaultValue
			Ordinal(1, "Ordinal"), // 表示“第”
			Chapter(2, "Chapter"), // 表示“章”
			Episode(3, "Episode"), // 表示“集”
			Season(4, "Season"), // 表示季度
			Scroll(5, "Scroll"), // 表示册
			Volume(6, "Volume"), // 表示卷
			Lesson(7, "Lesson"), // 表示课
			Page(8, "Page"), // 表示一页课文
			Module(9, "Module"), // 表示单元
			Part(10, "Part"), // 表示部分
			Row(11, "Row"), // 表示行
			Song(12, "Song"), // 表示首
			Channel(13, "Channel"), // 表示频道

			;
			private int id;
			private String name;

			private MeasureWord(int id, String name) {
				this.id = id;
				this.name = name;
			}

			public int getId() { return id; }
			public String getName() { return name; }

			/**
			 * Case-sensitive linear scan over name. An unknown, differently cased or null argument
			 * returns null instead of throwing, so callers of read must handle null.
			 */
			public static MeasureWord find(String name) {
				for(MeasureWord type : MeasureWord.values()) {
					if(type.name.equals(name)) {
						return type;
					}
				}
				return null;
			}

			public static MeasureWord read(String name)  {
				return MeasureWord.find(name);
			}

			/**
			 * A null type throws NullPointerException.
			 */
			public static String write(MeasureWord type)  {
				return type.getName();
			}
		}

		/**
		 * Upper, middle or lower portion, with ids 1 to 3. The same find, read and write rules as
		 * MeasureWord apply, and Upper is the Jackson default.
		 */
		public enum PartWord {
			@JsonEnumDefaultValue
			Upper(1, "Upper"),
			Middle(2, "Middle"),
			Lower(3, "Lower")
			;
			private int id;
			private String name;

			private PartWord(int id, String name) {
				this.id = id;
				this.name = name;
			}

			public int getId() { return id; }
			public String getName() { return name; }

			public static PartWord find(String name) {
				for(PartWord type : PartWord.values()) {
					if(type.name.equals(name)) {
						return type;
					}
				}
				return null;
			}

			public static PartWord read(String name)  {
				return PartWord.find(name);
			}

			public static String write(PartWord type)  {
				return type.getName();
			}
		}

        /**
         * Every slot starts as Optional.EMPTY, so an instance built by read holds only the keys
         * found in the input.
         */
        private Optional<Slot<Integer>> ordinal = Optional.EMPTY;
    /**
     * This slot is still read and written like the others, and the deprecation only marks it in
     * the Java API.
     */
    @Deprecated
        private Optional<Slot<String>> match_info = Optional.EMPTY;
    @Deprecated
        private Optional<Slot<String>> meta_id = Optional.EMPTY;
    @Deprecated
        private Optional<Slot<String>> interaction_id = Optional.EMPTY;
        /**
         * It holds a Miai.Episode read by readSlot with that class, which is a different type from
         * the MeasureWord.Episode constant.
         */
        private Optional<Slot<Miai.Episode>> episode = Optional.EMPTY;
        private Optional<Slot<MeasureWord>> measure_word = Optional.EMPTY;
        private Optional<Slot<PartWord>> part_word = Optional.EMPTY;
        private Optional<Slot<String>> keyword = Optional.EMPTY;

	/**
	 * Eight independent has checks run in a fixed order. A missing key leaves its slot empty,
	 * unknown keys are ignored, and path is not used.
	 */
	public static SelectIntent read(JsonNode data, Optional<String> path)
			throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		SelectIntent out =  new SelectIntent();
		if(data.has("ordinal")) {
			out.setOrdinal(IntentUtils.readSlot(data.get("ordinal"), Integer.class));
		}

		if(data.has("match_info")) {
			out.setMatchInfo(IntentUtils.readSlot(data.get("match_info"), String.class));
		}

		if(data.has("meta_id")) {
			out.setMetaId(IntentUtils.readSlot(data.get("meta_id"), String.class));
		}

		if(data.has("interaction_id")) {
			out.setInteractionId(IntentUtils.readSlot(data.get("interaction_id"), String.class));
		}

		if(data.has("episode")) {
			// A key that is present with a JSON null still reaches readSlot, because Jackson's has
			// counts explicit nulls as present.
			out.setEpisode(IntentUtils.readSlot(data.get("episode"), Miai.Episode.class));
		}

		if(data.has("measure_word")) {
			out.setMeasureWord(IntentUtils.readSlot(data.get("measure_word"), MeasureWord.class));
		}

		if(data.has("part_word")) {
			out.setPartWord(IntentUtils.readSlot(data.get("part_word"), PartWord.class));
		}

		if(data.has("keyword")) {
			out.setKeyword(IntentUtils.readSlot(data.get("keyword"), String.class));
		}

		return out;
	}
	
	public static JsonNode write(SelectIntent data)	throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
		if(data.ordinal.isPresent()) {
			// The raw Slot cast erases the value type for writeSlot. The key string matches the
			// one read checks, so written output maps back onto the same slots.
			out.put(IntentUtils.writeSlot((Slot) data.ordinal.get()), "ordinal");
		}

		if(data.match_info.isPresent()) {
			out.put(IntentUtils.writeSlot((Slot) data.match_info.get()), "match_info");
		}

		if(data.meta_id.isPresent()) {
			out.put(IntentUtils.writeSlot((Slot) data.meta_id.get()), "meta_id");
		}

		if(data.interaction_id.isPresent()) {
			out.put(IntentUtils.writeSlot((Slot) data.interaction_id.get()), "interaction_id");
		}

		if(data.episode.isPresent()) {
			out.put(IntentUtils.writeSlot((Slot) data.episode.get()), "episode");
		}

		if(data.measure_word.isPresent()) {
			out.put(IntentUtils.writeSlot((Slot) data.measure_word.get()), "measure_word");
		}

		if(data.part_word.isPresent()) {
			out.put(IntentUtils.writeSlot((Slot) data.part_word.get()), "part_word");
		}

		if(data.keyword.isPresent()) {
			out.put(IntentUtils.writeSlot((Slot) data.keyword.get()), "keyword");
		}

		
		return out;
	}
	
	public Optional<Slot<Miai.Episode>> getEpisode()  {
		return episode;
	}

    @Deprecated
	public Optional<Slot<String>> getInteractionId()  {
		return interaction_id;
	}

	public Optional<Slot<String>> getKeyword()  {
		return keyword;
	}

    @Deprecated
	public Optional<Slot<String>> getMatchInfo()  {
		return match_info;
	}

	public Optional<Slot<MeasureWord>> getMeasureWord()  {
		return measure_word;
	}

    @Deprecated
	public Optional<Slot<String>> getMetaId()  {
		return meta_id;
	}

	public Optional<Slot<Integer>> getOrdinal()  {
		return ordinal;
	}

	public Optional<Slot<PartWord>> getPartWord()  {
		return part_word;
	}

	public SelectIntent setEpisode(Slot<Miai.Episode> v) {
		episode = Optional.of(v);
		return this;
	}

    @Deprecated
	public SelectIntent setInteractionId(Slot<String> v) {
		interaction_id = Optional.of(v);
		return this;
	}

	public SelectIntent setKeyword(Slot<String> v) {
		keyword = Optional.of(v);
		return this;
	}

    @Deprecated
	public SelectIntent setMatchInfo(Slot<String> v) {
		match_info = Optional.of(v);
		return this;
	}

	public SelectIntent setMeasureWord(Slot<MeasureWord> v) {
		measure_word = Optional.of(v);
		return this;
	}

    @Deprecated
	public SelectIntent setMetaId(Slot<String> v) {
		meta_id = Optional.of(v);
		return this;
	}

	public SelectIntent setOrdinal(Slot<Integer> v) {
		// Setting a slot again replaces the earlier value, and no method resets a slot to empty.
		ordinal = Optional.of(v);
		return this;
	}

	public SelectIntent setPartWord(Slot<PartWord> v) {
		part_word = Optional.of(v);
		return this;
	}

	@Override
	public T entity() {
		// Each call returns a new general instance cast unchecked to T, whatever the slots
		// contain.
		return (T) new general();
	}

}
