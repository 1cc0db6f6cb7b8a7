/*
 * Defines the response message as an immutable Protocol Buffers object together with its nested
 * messages: position, reverse-geocoding with an address component, and indoor results with a place
 * entry. Each message class pairs final fields with a mutable Builder and a private ProtoAdapter.
 * The adapters encode fields by tag number, skip null fields and decode into a Builder. Nested
 * messages are handled by calling the child class's ADAPTER, so encoding, decoding and redaction
 * of the outer message recurse through every level. Unknown tags are kept as raw bytes, written
 * back after the known fields, and counted in equals and hashCode.
 */
package com.xiaomi.location.nlp.online;

import com.xiaomi.squareup.wire.FieldEncoding;
import com.xiaomi.squareup.wire.Message;
import com.xiaomi.squareup.wire.ProtoAdapter;
import com.xiaomi.squareup.wire.ProtoReader;
import com.xiaomi.squareup.wire.ProtoWriter;
import com.xiaomi.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * 回包响应主数据
 */
public final class RespData extends Message<RespData, RespData.Builder> {
  /**
   * The one adapter for this message. The constructor passes it to the Message base, and
   * ProtoAdapter_RespData calls nested ADAPTER instances for tags 7, 10 and 11, so each of these
   * must exist before any instance is built.
   */
  public static final ProtoAdapter<RespData> ADAPTER = new ProtoAdapter_RespData();

  private static final long serialVersionUID = 0L;

  /**
   * None of the DEFAULT_ constants are read by the adapter below. A field missing from the input
   * stays null after decoding, so callers that want 0, false or an empty string must substitute
   * these values themselves.
   */
  public static final Boolean DEFAULT_ERR = false;

  public static final Integer DEFAULT_INFOCODE = 0;

  public static final String DEFAULT_INFO = "";

  public static final Long DEFAULT_TS = 0L;

  public static final Long DEFAULT_UTS = 0L;

  public static final String DEFAULT_COORD = "";

  public static final Integer DEFAULT_ACCURACY = 0;

  public static final Integer DEFAULT_ROLE = 0;

  /**
   * 错误包
   */
  public final Boolean err;

  /**
   * 返回码
   */
  public final Integer infocode;

  /**
   * 返回码描述
   */
  public final String info;

  /**
   * 数据包的时间戳
   */
  public final Long ts;

  /**
   * Encoded as INT64 under tag 5; null means the field is left out of the encoding.
   */
  public final Long uts;

  /**
   * Encoded as a length-delimited string under tag 6.
   */
  public final String coord;

  /**
   * 当前位置经纬度
   */
  public final PositionInfo position;

  /**
   * 定位精度
   */
  public final Integer accuracy;

  /**
   * Encoded as an INT32 varint under tag 9, so a negative value takes ten bytes on the wire.
   */
  public final Integer role;

  /**
   * 逆地理编码结果信息
   */
  public final RegeoInfo regeo;

  /**
   * 室内定位返回结果信息
   */
  public final IndoorInfo indoor;

  /**
   * Convenience form with no unknown fields. Any argument may be null, which the adapter treats as
   * "absent" and does not write.
   */
  public RespData(Boolean err, Integer infocode, String info, Long ts, Long uts, String coord,
      PositionInfo position, Integer accuracy, Integer role, RegeoInfo regeo, IndoorInfo indoor) {
    this(err, infocode, info, ts, uts, coord, position, accuracy, role, regeo, indoor, ByteString.EMPTY);
  }

  public RespData(Boolean err, Integer infocode, String info, Long ts, Long uts, String coord,
      PositionInfo position, Integer accuracy, Integer role, RegeoInfo regeo, IndoorInfo indoor,
      ByteString unknownFields) {
    // The unknown-field bytes go to the base so that encode can append them again and equals and
    // hashCode can include them. Passing a non-empty ByteString here makes this message differ
    // from one built with the short constructor.
    super(ADAPTER, unknownFields);
    this.err = err;
    this.infocode = infocode;
    this.info = info;
    this.ts = ts;
    this.uts = uts;
    this.coord = coord;
    this.position = position;
    this.accuracy = accuracy;
    this.role = role;
    this.regeo = regeo;
    this.indoor = indoor;
  }

  /**
   * Copies every field and the unknown bytes into a fresh Builder, so calling build() right away
   * yields an equal message. Nested messages are shared by reference, which works because their
   * fields are final. Redaction in ProtoAdapter_RespData starts from this copy.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.err = err;
    builder.infocode = infocode;
    builder.info = info;
    builder.ts = ts;
    builder.uts = uts;
    builder.coord = coord;
    builder.position = position;
    builder.accuracy = accuracy;
    builder.role = role;
    builder.regeo = regeo;
    builder.indoor = indoor;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown bytes are compared first, so two messages with identical known fields still differ if
   * one carried an unrecognised tag. Internal.equals accepts nulls on either side, so an absent
   * field equals only another absent field.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RespData)) return false;
    RespData o = (RespData) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(err, o.err)
        && Internal.equals(infocode, o.infocode)
        && Internal.equals(info, o.info)
        && Internal.equals(ts, o.ts)
        && Internal.equals(uts, o.uts)
        && Internal.equals(coord, o.coord)
        && Internal.equals(position, o.position)
        && Internal.equals(accuracy, o.accuracy)
        && Internal.equals(role, o.role)
        && Internal.equals(regeo, o.regeo)
        && Internal.equals(indoor, o.indoor);
  }

  /**
   * The result is cached in the inherited hashCode field, and 0 marks "not computed yet". This is
   * valid because every field is final. A message whose hash really works out to 0 is simply
   * recomputed on each call.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds one field's hash, or 0 for null. For
      // a running value h, a null err gives 37*h, so field order matters and must match the order
      // used in equals.
      result = result * 37 + (err != null ? err.hashCode() : 0);
      result = result * 37 + (infocode != null ? infocode.hashCode() : 0);
      result = result * 37 + (info != null ? info.hashCode() : 0);
      result = result * 37 + (ts != null ? ts.hashCode() : 0);
      result = result * 37 + (uts != null ? uts.hashCode() : 0);
      result = result * 37 + (coord != null ? coord.hashCode() : 0);
      result = result * 37 + (position != null ? position.hashCode() : 0);
      result = result * 37 + (accuracy != null ? accuracy.hashCode() : 0);
      result = result * 37 + (role != null ? role.hashCode() : 0);
      result = result * 37 + (regeo != null ? regeo.hashCode() : 0);
      result = result * 37 + (indoor != null ? indoor.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Each present field is added as ", name=value". For err=true and infocode=0 the buffer holds ",
   * err=true, infocode=0", and replacing its first two characters gives "RespData{err=true,
   * infocode=0}".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (err != null) builder.append(", err=").append(err);
    if (infocode != null) builder.append(", infocode=").append(infocode);
    if (info != null) builder.append(", info=").append(info);
    if (ts != null) builder.append(", ts=").append(ts);
    if (uts != null) builder.append(", uts=").append(uts);
    if (coord != null) builder.append(", coord=").append(coord);
    if (position != null) builder.append(", position=").append(position);
    if (accuracy != null) builder.append(", accuracy=").append(accuracy);
    if (role != null) builder.append(", role=").append(role);
    if (regeo != null) builder.append(", regeo=").append(regeo);
    if (indoor != null) builder.append(", indoor=").append(indoor);
    // With every field null the buffer is empty. StringBuilder.replace clamps the end index to the
    // length, so the result is "RespData{}" and no exception is thrown.
    return builder.replace(0, 2, "RespData{").append('}').toString();
  }

  /**
   * Mutable staging object. Its fields are public so the adapter can overwrite nested messages in
   * place during redaction. Each setter returns this for chaining.
   */
  public static final class Builder extends Message.Builder<RespData, Builder> {
    public Boolean err;

    public Integer infocode;

    public String info;

    public Long ts;

    public Long uts;

    public String coord;

    public PositionInfo position;

    public Integer accuracy;

    public Integer role;

    public RegeoInfo regeo;

    public IndoorInfo indoor;

    public Builder() {
    }

    /**
     * 错误包
     */
    public Builder err(Boolean err) {
      this.err = err;
      return this;
    }

    /**
     * 返回码
     */
    public Builder infocode(Integer infocode) {
      this.infocode = infocode;
      return this;
    }

    /**
     * 返回码描述
     */
    public Builder info(String info) {
      this.info = info;
      return this;
    }

    /**
     * 数据包的时间戳
     */
    public Builder ts(Long ts) {
      this.ts = ts;
      return this;
    }

    public Builder uts(Long uts) {
      this.uts = uts;
      return this;
    }

    public Builder coord(String coord) {
      this.coord = coord;
      return this;
    }

    /**
     * 当前位置经纬度
     */
    public Builder position(PositionInfo position) {
      this.position = position;
      return this;
    }

    /**
     * 定位精度
     */
    public Builder accuracy(Integer accuracy) {
      this.accuracy = accuracy;
      return this;
    }

    public Builder role(Integer role) {
      this.role = role;
      return this;
    }

    /**
     * 逆地理编码结果信息
     */
    public Builder regeo(RegeoInfo regeo) {
      this.regeo = regeo;
      return this;
    }

    /**
     * 室内定位返回结果信息
     */
    public Builder indoor(IndoorInfo indoor) {
      this.indoor = indoor;
      return this;
    }

    /**
     * No field is required, so build() succeeds with any mix of nulls. The unknown fields gathered
     * by addUnknownField during decoding, or copied by newBuilder, are attached here.
     */
    @Override
    public RespData build() {
      return new RespData(err, infocode, info, ts, uts, coord, position, accuracy, role, regeo, indoor, super.buildUnknownFields());
    }
  }

  /**
   * 室内定位返回结果信息
   */
  public static final class IndoorInfo extends Message<IndoorInfo, IndoorInfo.Builder> {
    /**
     * Used by RespData's adapter for tag 11, and by redact to clean this level before recursing
     * into poi.
     */
    public static final ProtoAdapter<IndoorInfo> ADAPTER = new ProtoAdapter_IndoorInfo();

    private static final long serialVersionUID = 0L;

    /**
     * Like the outer defaults, these are not applied by decoding; an absent confidence stays null.
     */
    public static final Double DEFAULT_CONFIDENCE = 0.0;

    public static final String DEFAULT_DIRECTION = "";

    /**
     * Encoded as a fixed 64-bit DOUBLE under tag 1: one key byte plus eight value bytes.
     */
    public final Double confidence;

    /**
     * 室内定位获得的位置点信息
     */
    public final PoiInfo poi;

    /**
     * 当前位置的朝向
     */
    public final String direction;

    /**
     * Short form with an empty unknown-field payload; poi may be null, in which case tag 2 is not
     * written.
     */
    public IndoorInfo(Double confidence, PoiInfo poi, String direction) {
      this(confidence, poi, direction, ByteString.EMPTY);
    }

    public IndoorInfo(Double confidence, PoiInfo poi, String direction, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.confidence = confidence;
      this.poi = poi;
      this.direction = direction;
    }

    /**
     * Copies fields and unknown bytes so redact can replace poi on the copy and leave this
     * instance unchanged.
     */
    @Override
    public Builder newBuilder() {
      Builder builder = new Builder();
      builder.confidence = confidence;
      builder.poi = poi;
      builder.direction = direction;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof IndoorInfo)) return false;
      IndoorInfo o = (IndoorInfo) other;
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(confidence, o.confidence)
          && Internal.equals(poi, o.poi)
          && Internal.equals(direction, o.direction);
    }

    /**
     * Same caching scheme as the outer message: 0 means not computed yet, and the fields are
     * combined in equals order.
     */
    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (confidence != null ? confidence.hashCode() : 0);
        result = result * 37 + (poi != null ? poi.hashCode() : 0);
        result = result * 37 + (direction != null ? direction.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    /**
     * Given confidence=0.5 and direction set to "N", this prints "IndoorInfo{confidence=0.5,
     * direction=N}". With no fields set it prints "IndoorInfo{}".
     */
    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (confidence != null) builder.append(", confidence=").append(confidence);
      if (poi != null) builder.append(", poi=").append(poi);
      if (direction != null) builder.append(", direction=").append(direction);
      return builder.replace(0, 2, "IndoorInfo{").append('}').toString();
    }

    /**
     * Setter order does not matter; only the values held at build() time are used.
     */
    public static final class Builder extends Message.Builder<IndoorInfo, Builder> {
      public Double confidence;

      public PoiInfo poi;

      public String direction;

      public Builder() {
      }

      public Builder confidence(Double confidence) {
        this.confidence = confidence;
        return this;
      }

      /**
       * 室内定位获得的位置点信息
       */
      public Builder poi(PoiInfo poi) {
        this.poi = poi;
        return this;
      }

      /**
       * 当前位置的朝向
       */
      public Builder direction(String direction) {
        this.direction = direction;
        return this;
      }

      @Override
      public IndoorInfo build() {
        return new IndoorInfo(confidence, poi, direction, super.buildUnknownFields());
      }
    }

    /**
     * Nested under IndoorInfo and carried there as tag 2. All three of its fields are strings,
     * under tags 1 to 3.
     */
    public static final class PoiInfo extends Message<PoiInfo, PoiInfo.Builder> {
      /**
       * Referenced by ProtoAdapter_IndoorInfo for sizing, writing, reading and redaction of the
       * poi field.
       */
      public static final ProtoAdapter<PoiInfo> ADAPTER = new ProtoAdapter_PoiInfo();

      private static final long serialVersionUID = 0L;

      public static final String DEFAULT_NAME = "";

      public static final String DEFAULT_ID = "";

      public static final String DEFAULT_TYPE = "";

      /**
       * 室内位置名称
       */
      public final String name;

      /**
       * 位置 ID
       */
      public final String id;

      /**
       * 位置类型
       */
      public final String type;

      /**
       * Any of name, id and type may be null; each null one is left out of the encoding.
       */
      public PoiInfo(String name, String id, String type) {
        this(name, id, type, ByteString.EMPTY);
      }

      public PoiInfo(String name, String id, String type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        this.id = id;
        this.type = type;
      }

      /**
       * Copies the three strings and unknown bytes into a new Builder. Strings are immutable, so
       * sharing them between the instance and the Builder has no side effects.
       */
      @Override
      public Builder newBuilder() {
        Builder builder = new Builder();
        builder.name = name;
        builder.id = id;
        builder.type = type;
        builder.addUnknownFields(unknownFields());
        return builder;
      }

      /**
       * Compares the unknown bytes first, then name, id and type in that order, with nulls treated
       * as equal only to null.
       */
      @Override
      public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PoiInfo)) return false;
        PoiInfo o = (PoiInfo) other;
        return unknownFields().equals(o.unknownFields())
            && Internal.equals(name, o.name)
            && Internal.equals(id, o.id)
            && Internal.equals(type, o.type);
      }

      /**
       * Caches the combined hash in the inherited field. Because the fields are final, the cached
       * value never goes stale.
       */
      @Override
      public int hashCode() {
        int result = hashCode;
        if (result == 0) {
          result = unknownFields().hashCode();
          result = result * 37 + (name != null ? name.hashCode() : 0);
          result = result * 37 + (id != null ? id.hashCode() : 0);
          result = result * 37 + (type != null ? type.hashCode() : 0);
          hashCode = result;
        }
        return result;
      }

      /**
       * For name set to "Hall" and type set to "shop", this prints "PoiInfo{name=Hall,
       * type=shop}", leaving out the null id.
       */
      @Override
      public String toString() {
        StringBuilder builder = new StringBuilder();
        if (name != null) builder.append(", name=").append(name);
        if (id != null) builder.append(", id=").append(id);
        if (type != null) builder.append(", type=").append(type);
        return builder.replace(0, 2, "PoiInfo{").append('}').toString();
      }

      public static final class Builder extends Message.Builder<PoiInfo, Builder> {
        public String name;

        public String id;

        public String type;

        public Builder() {
        }

        /**
         * 位置 ID
         */
        public Builder id(String id) {
          this.id = id;
          return this;
        }

        /**
         * 室内位置名称
         */
        public Builder name(String name) {
          this.name = name;
          return this;
        }

        /**
         * 位置类型
         */
        public Builder type(String type) {
          this.type = type;
          return this;
        }

        @Override
        public PoiInfo build() {
          return new PoiInfo(name, id, type, super.buildUnknownFields());
        }
      }

      /**
       * Declares LENGTH_DELIMITED because a PoiInfo is always embedded as a length-prefixed block
       * inside its parent.
       */
      private static final class ProtoAdapter_PoiInfo extends ProtoAdapter<PoiInfo> {
        ProtoAdapter_PoiInfo() {
          super(FieldEncoding.LENGTH_DELIMITED, PoiInfo.class);
        }

        /**
         * Must return exactly the number of bytes encode writes, since the parent writes this
         * number as the length prefix. For name "ab" alone: one key byte, one length byte and two
         * UTF-8 bytes give 4.
         */
        @Override
        public int encodedSize(PoiInfo value) {
          return (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) : 0)
              + (value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.id) : 0)
              + (value.type != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.type) : 0)
              + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PoiInfo value) throws IOException {
          // Fields are written in ascending tag order, each only when non-null. The unknown bytes
          // come last, unchanged, so a message decoded and encoded again keeps tags this class
          // does not know.
          if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
          if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.id);
          if (value.type != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.type);
          writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads tag by tag until nextTag returns -1 at the end of this message's span. If a tag
         * appears twice, the setter overwrites the field, so the last occurrence wins.
         */
        @Override
        public PoiInfo decode(ProtoReader reader) throws IOException {
          Builder builder = new Builder();
          long token = reader.beginMessage();
          for (int tag; (tag = reader.nextTag()) != -1;) {
            switch (tag) {
              case 1: builder.name(ProtoAdapter.STRING.decode(reader)); break;
              case 2: builder.id(ProtoAdapter.STRING.decode(reader)); break;
              case 3: builder.type(ProtoAdapter.STRING.decode(reader)); break;
              // Unrecognised tags are read with the raw adapter for their wire type and stored on
              // the Builder. They then reappear in unknownFields() of the built message instead of
              // being dropped.
              default: {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                builder.addUnknownField(tag, fieldEncoding, value);
              }
            }
          }
          // Closes the scope opened by beginMessage, using the token returned there. Without this
          // pairing, the reader would not return to the enclosing message's position.
          reader.endMessage(token);
          return builder.build();
        }

        /**
         * No field here is marked for redaction, so the copy keeps name, id and type and loses
         * only the unknown fields.
         */
        @Override
        public PoiInfo redact(PoiInfo value) {
          Builder builder = value.newBuilder();
          builder.clearUnknownFields();
          return builder.build();
        }
      }
    }

    /**
     * Encodes the indoor block. The poi field is delegated to PoiInfo.ADAPTER, which writes the
     * key, the length prefix from its encodedSize, and then the body.
     */
    private static final class ProtoAdapter_IndoorInfo extends ProtoAdapter<IndoorInfo> {
      ProtoAdapter_IndoorInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, IndoorInfo.class);
      }

      /**
       * For confidence 0.5 and a poi whose body is 4 bytes: 9 bytes for the double, plus 1 key
       * byte, 1 length byte and 4 body bytes for poi, gives 15.
       */
      @Override
      public int encodedSize(IndoorInfo value) {
        return (value.confidence != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.confidence) : 0)
            + (value.poi != null ? PoiInfo.ADAPTER.encodedSizeWithTag(2, value.poi) : 0)
            + (value.direction != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.direction) : 0)
            + value.unknownFields().size();
      }

      /**
       * Uses the same null checks as encodedSize. Any mismatch between the two would make the
       * parent's length prefix wrong.
       */
      @Override
      public void encode(ProtoWriter writer, IndoorInfo value) throws IOException {
        if (value.confidence != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.confidence);
        if (value.poi != null) PoiInfo.ADAPTER.encodeWithTag(writer, 2, value.poi);
        if (value.direction != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.direction);
        writer.writeBytes(value.unknownFields());
      }

      /**
       * Tag 2 hands the reader to PoiInfo.ADAPTER, which consumes only its own length-delimited
       * span before control returns to this loop.
       */
      @Override
      public IndoorInfo decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.confidence(ProtoAdapter.DOUBLE.decode(reader)); break;
            case 2: builder.poi(PoiInfo.ADAPTER.decode(reader)); break;
            case 3: builder.direction(ProtoAdapter.STRING.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      /**
       * Redacts the nested poi first and then drops this level's unknown fields, so unknown data
       * is cleared at both levels.
       */
      @Override
      public IndoorInfo redact(IndoorInfo value) {
        Builder builder = value.newBuilder();
        if (builder.poi != null) builder.poi = PoiInfo.ADAPTER.redact(builder.poi);
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }

  /**
   * 逆地理编码结果信息
   */
  public static final class RegeoInfo extends Message<RegeoInfo, RegeoInfo.Builder> {
    /**
     * Used for tag 10 of the outer message and for the recursive redaction of regeo.
     */
    public static final ProtoAdapter<RegeoInfo> ADAPTER = new ProtoAdapter_RegeoInfo();

    private static final long serialVersionUID = 0L;

    /**
     * Not applied during decoding; absent string fields stay null rather than becoming empty.
     */
    public static final String DEFAULT_CITYCODE = "";

    public static final String DEFAULT_ADCODE = "";

    public static final String DEFAULT_DESC = "";

    /**
     * 逆地理编码所在城市的编码
     */
    public final String citycode;

    /**
     * 逆地理编码行政区域的编号
     */
    public final String adcode;

    /**
     * 逆地理编码结果
     */
    public final String desc;

    /**
     * 逐级的地址结构信息
     */
    public final ComponentInfo component;

    /**
     * Any field, including component, may be null; a null component simply omits tag 4.
     */
    public RegeoInfo(String citycode, String adcode, String desc, ComponentInfo component) {
      this(citycode, adcode, desc, component, ByteString.EMPTY);
    }

    public RegeoInfo(String citycode, String adcode, String desc, ComponentInfo component,
        ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.citycode = citycode;
      this.adcode = adcode;
      this.desc = desc;
      this.component = component;
    }

    /**
     * Copies the fields and unknown bytes. The component reference is shared, and redact replaces
     * it on the copy.
     */
    @Override
    public Builder newBuilder() {
      Builder builder = new Builder();
      builder.citycode = citycode;
      builder.adcode = adcode;
      builder.desc = desc;
      builder.component = component;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    /**
     * Compares unknown bytes, then citycode, adcode, desc and component. Component equality
     * recurses into ComponentInfo.equals.
     */
    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof RegeoInfo)) return false;
      RegeoInfo o = (RegeoInfo) other;
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(citycode, o.citycode)
          && Internal.equals(adcode, o.adcode)
          && Internal.equals(desc, o.desc)
          && Internal.equals(component, o.component);
    }

    /**
     * Caches the combined hash. Component's hash is computed, and cached, by its own hashCode.
     */
    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (citycode != null ? citycode.hashCode() : 0);
        result = result * 37 + (adcode != null ? adcode.hashCode() : 0);
        result = result * 37 + (desc != null ? desc.hashCode() : 0);
        result = result * 37 + (component != null ? component.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    /**
     * Nested messages print through their own toString, so a set component appears as
     * "component=ComponentInfo{...}" inside the braces.
     */
    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (citycode != null) builder.append(", citycode=").append(citycode);
      if (adcode != null) builder.append(", adcode=").append(adcode);
      if (desc != null) builder.append(", desc=").append(desc);
      if (component != null) builder.append(", component=").append(component);
      return builder.replace(0, 2, "RegeoInfo{").append('}').toString();
    }

    /**
     * Nested under RegeoInfo as tag 4. It holds seven string fields under tags 1 to 7 and a float
     * under tag 8.
     */
    public static final class ComponentInfo extends Message<ComponentInfo, ComponentInfo.Builder> {
      public static final ProtoAdapter<ComponentInfo> ADAPTER = new ProtoAdapter_ComponentInfo();

      private static final long serialVersionUID = 0L;

      public static final String DEFAULT_COUNTRY = "";

      public static final String DEFAULT_PROVINCE = "";

      public static final String DEFAULT_CITY = "";

      public static final String DEFAULT_DISTRICT = "";

      public static final String DEFAULT_TOWNSHIP = "";

      public static final String DEFAULT_STREET = "";

      public static final String DEFAULT_NUMBER = "";

      /**
       * Like the other defaults, this is never substituted for a missing distance during decoding.
       */
      public static final Float DEFAULT_DISTANCE = 0f;

      /**
       * 国家信息
       */
      public final String country;

      /**
       * 省信息
       */
      public final String province;

      /**
       * 所在城市名称
       */
      public final String city;

      /**
       * 所在区县名称
       */
      public final String district;

      /**
       * 所在乡镇名称
       */
      public final String township;

      /**
       * 街道名称
       */
      public final String street;

      /**
       * 门牌号
       */
      public final String number;

      /**
       * Encoded as a fixed 32-bit FLOAT under tag 8: one key byte plus four value bytes, whatever
       * the value.
       */
      public final Float distance;

      /**
       * Short form with no unknown bytes; every field may be null.
       */
      public ComponentInfo(String country, String province, String city, String district,
          String township, String street, String number, Float distance) {
        this(country, province, city, district, township, street, number, distance, ByteString.EMPTY);
      }

      public ComponentInfo(String country, String province, String city, String district,
          String township, String street, String number, Float distance, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.street = street;
        this.number = number;
        this.distance = distance;
      }

      /**
       * Copies all eight fields and the unknown bytes so build() on the result reproduces an equal
       * message.
       */
      @Override
      public Builder newBuilder() {
        Builder builder = new Builder();
        builder.country = country;
        builder.province = province;
        builder.city = city;
        builder.district = district;
        builder.township = township;
        builder.street = street;
        builder.number = number;
        builder.distance = distance;
        builder.addUnknownFields(unknownFields());
        return builder;
      }

      /**
       * Compares unknown bytes first, then the eight fields in declaration order. A Float field is
       * compared with Float.equals, so NaN equals NaN and 0.0f differs from -0.0f.
       */
      @Override
      public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ComponentInfo)) return false;
        ComponentInfo o = (ComponentInfo) other;
        return unknownFields().equals(o.unknownFields())
            && Internal.equals(country, o.country)
            && Internal.equals(province, o.province)
            && Internal.equals(city, o.city)
            && Internal.equals(district, o.district)
            && Internal.equals(township, o.township)
            && Internal.equals(street, o.street)
            && Internal.equals(number, o.number)
            && Internal.equals(distance, o.distance);
      }

      /**
       * Caches the hash in the inherited field. The order of the eight fields matches equals.
       */
      @Override
      public int hashCode() {
        int result = hashCode;
        if (result == 0) {
          result = unknownFields().hashCode();
          result = result * 37 + (country != null ? country.hashCode() : 0);
          result = result * 37 + (province != null ? province.hashCode() : 0);
          result = result * 37 + (city != null ? city.hashCode() : 0);
          result = result * 37 + (district != null ? district.hashCode() : 0);
          result = result * 37 + (township != null ? township.hashCode() : 0);
          result = result * 37 + (street != null ? street.hashCode() : 0);
          result = result * 37 + (number != null ? number.hashCode() : 0);
          result = result * 37 + (distance != null ? distance.hashCode() : 0);
          hashCode = result;
        }
        return result;
      }

      /**
       * Each non-null field is printed in tag order; with only city set to "X" the output is
       * "ComponentInfo{city=X}".
       */
      @Override
      public String toString() {
        StringBuilder builder = new StringBuilder();
        if (country != null) builder.append(", country=").append(country);
        if (province != null) builder.append(", province=").append(province);
        if (city != null) builder.append(", city=").append(city);
        if (district != null) builder.append(", district=").append(district);
        if (township != null) builder.append(", township=").append(township);
        if (street != null) builder.append(", street=").append(street);
        if (number != null) builder.append(", number=").append(number);
        if (distance != null) builder.append(", distance=").append(distance);
        return builder.replace(0, 2, "ComponentInfo{").append('}').toString();
      }

      /**
       * Public fields and chained setters. Values are held as given until build().
       */
      public static final class Builder extends Message.Builder<ComponentInfo, Builder> {
        public String country;

        public String province;

        public String city;

        public String district;

        public String township;

        public String street;

        public String number;

        public Float distance;

        public Builder() {
        }

        /**
         * 国家信息
         */
        public Builder country(String country) {
          this.country = country;
          return this;
        }

        /**
         * 省信息
         */
        public Builder province(String province) {
          this.province = province;
          return this;
        }

        /**
         * 所在城市名称
         */
        public Builder city(String city) {
          this.city = city;
          return this;
        }

        /**
         * 所在区县名称
         */
        public Builder district(String district) {
          this.district = district;
          return this;
        }

        /**
         * 所在乡镇名称
         */
        public Builder township(String township) {
          this.township = township;
          return this;
        }

        /**
         * 街道名称
         */
        public Builder street(String street) {
          this.street = street;
          return this;
        }

        /**
         * 门牌号
         */
        public Builder number(String number) {
          this.number = number;
          return this;
        }

        public Builder distance(Float distance) {
          this.distance = distance;
          return this;
        }

        /**
         * Builds with whatever is set; no field is checked for presence.
         */
        @Override
        public ComponentInfo build() {
          return new ComponentInfo(country, province, city, district, township, street, number, distance, super.buildUnknownFields());
        }
      }

      /**
       * LENGTH_DELIMITED, since the component is always written inside RegeoInfo with a length
       * prefix.
       */
      private static final class ProtoAdapter_ComponentInfo extends ProtoAdapter<ComponentInfo> {
        ProtoAdapter_ComponentInfo() {
          super(FieldEncoding.LENGTH_DELIMITED, ComponentInfo.class);
        }

        /**
         * For country "CN" and distance 12.5f: 1+1+2 bytes for the string plus 1+4 for the float
         * gives 9. A field's size counts only when encode would write it.
         */
        @Override
        public int encodedSize(ComponentInfo value) {
          return (value.country != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.country) : 0)
              + (value.province != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.province) : 0)
              + (value.city != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.city) : 0)
              + (value.district != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.district) : 0)
              + (value.township != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.township) : 0)
              + (value.street != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.street) : 0)
              + (value.number != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.number) : 0)
              + (value.distance != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(8, value.distance) : 0)
              + value.unknownFields().size();
        }

        /**
         * Tags 1 to 8 are written in order, skipping nulls, and the unknown bytes are appended
         * last.
         */
        @Override
        public void encode(ProtoWriter writer, ComponentInfo value) throws IOException {
          if (value.country != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.country);
          if (value.province != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.province);
          if (value.city != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.city);
          if (value.district != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.district);
          if (value.township != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.township);
          if (value.street != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.street);
          if (value.number != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.number);
          if (value.distance != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 8, value.distance);
          writer.writeBytes(value.unknownFields());
        }

        /**
         * A repeated tag overwrites the earlier value through the setter. Tags above 8 fall to the
         * default branch and are kept as unknown fields.
         */
        @Override
        public ComponentInfo decode(ProtoReader reader) throws IOException {
          Builder builder = new Builder();
          long token = reader.beginMessage();
          for (int tag; (tag = reader.nextTag()) != -1;) {
            switch (tag) {
              case 1: builder.country(ProtoAdapter.STRING.decode(reader)); break;
              case 2: builder.province(ProtoAdapter.STRING.decode(reader)); break;
              case 3: builder.city(ProtoAdapter.STRING.decode(reader)); break;
              case 4: builder.district(ProtoAdapter.STRING.decode(reader)); break;
              case 5: builder.township(ProtoAdapter.STRING.decode(reader)); break;
              case 6: builder.street(ProtoAdapter.STRING.decode(reader)); break;
              case 7: builder.number(ProtoAdapter.STRING.decode(reader)); break;
              case 8: builder.distance(ProtoAdapter.FLOAT.decode(reader)); break;
              default: {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                builder.addUnknownField(tag, fieldEncoding, value);
              }
            }
          }
          reader.endMessage(token);
          return builder.build();
        }

        /**
         * No field is redacted; the copy only loses its unknown bytes. This is the innermost
         * level, so there is nothing further to recurse into.
         */
        @Override
        public ComponentInfo redact(ComponentInfo value) {
          Builder builder = value.newBuilder();
          builder.clearUnknownFields();
          return builder.build();
        }
      }
    }

    /**
     * Builder for RegeoInfo. It is declared after ComponentInfo, which has no effect on how either
     * class is used.
     */
    public static final class Builder extends Message.Builder<RegeoInfo, Builder> {
      public String citycode;

      public String adcode;

      public String desc;

      public ComponentInfo component;

      public Builder() {
      }

      /**
       * 逆地理编码所在城市的编码
       */
      public Builder citycode(String citycode) {
        this.citycode = citycode;
        return this;
      }

      /**
       * 逆地理编码行政区域的编号
       */
      public Builder adcode(String adcode) {
        this.adcode = adcode;
        return this;
      }

      /**
       * 逆地理编码结果
       */
      public Builder desc(String desc) {
        this.desc = desc;
        return this;
      }

      /**
       * 逐级的地址结构信息
       */
      public Builder component(ComponentInfo component) {
        this.component = component;
        return this;
      }

      /**
       * Passes the collected unknown fields on so they survive a decode and re-encode.
       */
      @Override
      public RegeoInfo build() {
        return new RegeoInfo(citycode, adcode, desc, component, super.buildUnknownFields());
      }
    }

    /**
     * Delegates tag 4 to ComponentInfo.ADAPTER for size, writing, reading and redaction.
     */
    private static final class ProtoAdapter_RegeoInfo extends ProtoAdapter<RegeoInfo> {
      ProtoAdapter_RegeoInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, RegeoInfo.class);
      }

      /**
       * For citycode "010" and a component with a 9-byte body: 1+1+3 gives 5, plus 1+1+9 gives 11,
       * for a total of 16.
       */
      @Override
      public int encodedSize(RegeoInfo value) {
        return (value.citycode != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.citycode) : 0)
            + (value.adcode != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.adcode) : 0)
            + (value.desc != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.desc) : 0)
            + (value.component != null ? ComponentInfo.ADAPTER.encodedSizeWithTag(4, value.component) : 0)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, RegeoInfo value) throws IOException {
        if (value.citycode != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.citycode);
        if (value.adcode != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.adcode);
        if (value.desc != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.desc);
        if (value.component != null) ComponentInfo.ADAPTER.encodeWithTag(writer, 4, value.component);
        writer.writeBytes(value.unknownFields());
      }

      /**
       * Reads tags 1 to 4 into the Builder. Tag 4 recurses into ComponentInfo.ADAPTER.decode,
       * which stops at the end of its own span.
       */
      @Override
      public RegeoInfo decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.citycode(ProtoAdapter.STRING.decode(reader)); break;
            case 2: builder.adcode(ProtoAdapter.STRING.decode(reader)); break;
            case 3: builder.desc(ProtoAdapter.STRING.decode(reader)); break;
            case 4: builder.component(ComponentInfo.ADAPTER.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      /**
       * Replaces component with its redacted copy before clearing this level's unknown fields, so
       * unknown data is removed at both levels.
       */
      @Override
      public RegeoInfo redact(RegeoInfo value) {
        Builder builder = value.newBuilder();
        if (builder.component != null) builder.component = ComponentInfo.ADAPTER.redact(builder.component);
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }

  /**
   * 当前位置经纬度
   */
  public static final class PositionInfo extends Message<PositionInfo, PositionInfo.Builder> {
    /**
     * Used by the outer adapter for tag 7 and by its redact for the position field.
     */
    public static final ProtoAdapter<PositionInfo> ADAPTER = new ProtoAdapter_PositionInfo();

    private static final long serialVersionUID = 0L;

    public static final Double DEFAULT_LNG = 0.0;

    /**
     * Shares the same boxed 0.0 instance as DEFAULT_LNG, so both defaults are equal and identical.
     * As elsewhere, decoding does not apply them.
     */
    public static final Double DEFAULT_LAT = DEFAULT_LNG;

    /**
     * 经度
     */
    public final Double lng;

    /**
     * 纬度
     */
    public final Double lat;

    /**
     * Either coordinate may be null, and that coordinate is then left out of the encoding.
     */
    public PositionInfo(Double lng, Double lat) {
      this(lng, lat, ByteString.EMPTY);
    }

    public PositionInfo(Double lng, Double lat, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.lng = lng;
      this.lat = lat;
    }

    /**
     * Copies both coordinates and the unknown bytes into a fresh Builder.
     */
    @Override
    public Builder newBuilder() {
      Builder builder = new Builder();
      builder.lng = lng;
      builder.lat = lat;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    /**
     * Double.equals is used through Internal.equals, so NaN equals NaN and 0.0 differs from -0.0
     * here.
     */
    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof PositionInfo)) return false;
      PositionInfo o = (PositionInfo) other;
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(lng, o.lng)
          && Internal.equals(lat, o.lat);
    }

    /**
     * Caches the hash, combining unknown bytes, lng and lat in that order with the multiplier 37.
     */
    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (lng != null ? lng.hashCode() : 0);
        result = result * 37 + (lat != null ? lat.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    /**
     * With lng=1.5 and lat=2.5 this prints "PositionInfo{lng=1.5, lat=2.5}".
     */
    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (lng != null) builder.append(", lng=").append(lng);
      if (lat != null) builder.append(", lat=").append(lat);
      return builder.replace(0, 2, "PositionInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<PositionInfo, Builder> {
      public Double lng;

      public Double lat;

      public Builder() {
      }

      /**
       * 经度
       */
      public Builder lng(Double lng) {
        this.lng = lng;
        return this;
      }

      /**
       * 纬度
       */
      public Builder lat(Double lat) {
        this.lat = lat;
        return this;
      }

      /**
       * Builds even when one or both coordinates are null.
       */
      @Override
      public PositionInfo build() {
        return new PositionInfo(lng, lat, super.buildUnknownFields());
      }
    }

    /**
     * LENGTH_DELIMITED, since a position is always nested under tag 7 of RespData.
     */
    private static final class ProtoAdapter_PositionInfo extends ProtoAdapter<PositionInfo> {
      ProtoAdapter_PositionInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, PositionInfo.class);
      }

      /**
       * Each present coordinate costs one key byte plus eight bytes, so both set gives 18. The
       * parent then adds a key byte and a one-byte length, so the position costs 20 bytes inside
       * RespData.
       */
      @Override
      public int encodedSize(PositionInfo value) {
        return (value.lng != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.lng) : 0)
            + (value.lat != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.lat) : 0)
            + value.unknownFields().size();
      }

      /**
       * lng is written before lat, and unknown bytes come last. The null checks match encodedSize
       * exactly.
       */
      @Override
      public void encode(ProtoWriter writer, PositionInfo value) throws IOException {
        if (value.lng != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.lng);
        if (value.lat != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.lat);
        writer.writeBytes(value.unknownFields());
      }

      /**
       * If only tag 1 is present, lat stays null instead of becoming DEFAULT_LAT.
       */
      @Override
      public PositionInfo decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.lng(ProtoAdapter.DOUBLE.decode(reader)); break;
            case 2: builder.lat(ProtoAdapter.DOUBLE.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      /**
       * No coordinate is redacted; only unknown fields are dropped.
       */
      @Override
      public PositionInfo redact(PositionInfo value) {
        Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }

  /**
   * Top-level adapter. It covers eleven tags, delegates tags 7, 10 and 11 to the nested adapters,
   * and treats every other tag as unknown.
   */
  private static final class ProtoAdapter_RespData extends ProtoAdapter<RespData> {
    ProtoAdapter_RespData() {
      super(FieldEncoding.LENGTH_DELIMITED, RespData.class);
    }

    /**
     * Example: err=true gives 1+1=2, infocode=0 gives 1+1=2, and a position with both coordinates
     * gives 1+1+18=20, for 24 in total. A negative infocode is sign-extended as a varint and costs
     * 1+10=11 bytes.
     */
    @Override
    public int encodedSize(RespData value) {
      return (value.err != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.err) : 0)
          + (value.infocode != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.infocode) : 0)
          + (value.info != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.info) : 0)
          + (value.ts != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.ts) : 0)
          + (value.uts != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.uts) : 0)
          + (value.coord != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.coord) : 0)
          + (value.position != null ? PositionInfo.ADAPTER.encodedSizeWithTag(7, value.position) : 0)
          + (value.accuracy != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.accuracy) : 0)
          + (value.role != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.role) : 0)
          + (value.regeo != null ? RegeoInfo.ADAPTER.encodedSizeWithTag(10, value.regeo) : 0)
          + (value.indoor != null ? IndoorInfo.ADAPTER.encodedSizeWithTag(11, value.indoor) : 0)
          + value.unknownFields().size();
    }

    /**
     * Writes tags 1 to 11 in order, skipping nulls, then appends the unknown bytes. Nested
     * messages are framed by their adapters with key and length.
     */
    @Override
    public void encode(ProtoWriter writer, RespData value) throws IOException {
      if (value.err != null) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.err);
      if (value.infocode != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.infocode);
      if (value.info != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.info);
      if (value.ts != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.ts);
      if (value.uts != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.uts);
      if (value.coord != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.coord);
      if (value.position != null) PositionInfo.ADAPTER.encodeWithTag(writer, 7, value.position);
      if (value.accuracy != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.accuracy);
      if (value.role != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.role);
      if (value.regeo != null) RegeoInfo.ADAPTER.encodeWithTag(writer, 10, value.regeo);
      if (value.indoor != null) IndoorInfo.ADAPTER.encodeWithTag(writer, 11, value.indoor);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Each known tag goes to its Builder setter, and a later duplicate replaces the earlier value,
     * including for nested messages, which are not merged. The loop ends when nextTag returns -1.
     */
    @Override
    public RespData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.err(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.infocode(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.info(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.ts(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.uts(ProtoAdapter.INT64.decode(reader)); break;
          case 6: builder.coord(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.position(PositionInfo.ADAPTER.decode(reader)); break;
          case 8: builder.accuracy(ProtoAdapter.INT32.decode(reader)); break;
          case 9: builder.role(ProtoAdapter.INT32.decode(reader)); break;
          case 10: builder.regeo(RegeoInfo.ADAPTER.decode(reader)); break;
          case 11: builder.indoor(IndoorInfo.ADAPTER.decode(reader)); break;
          // Tags not in 1 to 11 are decoded raw by wire type and kept. Encoding the result writes
          // them back after the known fields.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Balances beginMessage before building, so the reader is positioned correctly if this
      // message was embedded in another.
      reader.endMessage(token);
      return builder.build();
    }

    /**
     * Redacts the three nested messages through their own adapters, then clears this level's
     * unknown fields. Every known scalar field is kept as it is.
     */
    @Override
    public RespData redact(RespData value) {
      Builder builder = value.newBuilder();
      if (builder.position != null) builder.position = PositionInfo.ADAPTER.redact(builder.position);
      if (builder.regeo != null) builder.regeo = RegeoInfo.ADAPTER.redact(builder.regeo);
      if (builder.indoor != null) builder.indoor = IndoorInfo.ADAPTER.redact(builder.indoor);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
