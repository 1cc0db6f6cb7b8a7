/*
 * Defines an immutable protocol-buffer request message and its nested record types. The top level
 * holds lists of CellInfo, WifiInfo and BTInfo entries, a set of optional scalars and an optional
 * SpareInfo block, which in turn holds an SdkLocationInfo and a list of GpsLocationInfo entries.
 * Every type follows one pattern: a Builder collects values, build() passes them with any
 * preserved unknown-field bytes to the constructor, and newBuilder() turns a message back into a
 * Builder for edits. Each type's static ADAPTER converts between objects and wire bytes: decode
 * fills a Builder tag by tag, encode and encodedSize walk the same fields in the same tag order,
 * and parent adapters call the child ADAPTERs for nested messages. A null scalar means the field
 * is absent, and each message caches its hash after the first computation.
 */
package com.xiaomi.location.nlp.online;

import com.xiaomi.squareup.wire.FieldEncoding;
import com.xiaomi.squareup.wire.Message;
import com.xiaomi.squareup.wire.ProtoAdapter;
import com.xiaomi.squareup.wire.ProtoReader;
import com.xiaomi.squareup.wire.ProtoWriter;
import com.xiaomi.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * Holds twelve fields numbered 1 to 12 on the wire: three repeated message lists (tags 1, 2 and
 * 12), one nested SpareInfo (tag 7) and eight nullable scalars. A null scalar is treated as absent
 * and is skipped by encode, encodedSize and toString.
 */
public final class ReqData extends Message<ReqData, ReqData.Builder> {
    /**
     * Initialised inline, and so before the static block below runs, because every constructor
     * hands this adapter to the base Message. An instance built before it was set would carry a
     * null adapter.
     */
    public static final ProtoAdapter<ReqData> ADAPTER = new ProtoAdapter_ReqData();

    /**
     * 蓝牙列表间隔时间
     */
    public static final Long DEFAULT_BTLISTINTERNAL;

    /**
     * 单个蓝牙间隔时间
     */
    public static final Long DEFAULT_BTSELFINTERNAL;

    /**
     * cell列表数据间隔时间
     */
    public static final Long DEFAULT_CELLINTERNAL;

    /**
     * 调用包的app名称
     */
    public static final String DEFAULT_CONSUMERAPP = "";

    /**
     * 坐标系
     */
    public static final String DEFAULT_COORD = "";

    /**
     * Default of false for the indoor flag, assigned in the static block. The constructors store
     * whatever value is passed, so an indoor field that was never set stays null instead of taking
     * this value.
     */
    public static final Boolean DEFAULT_INDOOR;

    /**
     * 服务器是否进行逆地理信息
     */
    public static final Boolean DEFAULT_REGEO;

    /**
     * wifi列表数据间隔时间
     */
    public static final Long DEFAULT_WIFIINTERNAL;

    private static final long serialVersionUID = 0L;

    /**
     * Fields are declared in tag order except btList, which is tag 12. The constructors,
     * newBuilder, equals, hashCode, toString, decode, encodedSize and encode all walk this same
     * set, so a new field must be added to every one of them under a fresh tag number.
     */
    public final List<CellInfo> cellList;
    public final List<WifiInfo> wifiList;
    /**
     * The Long fields travel as INT64 varints. A value of 300 costs one tag byte plus two payload
     * bytes, while any negative value takes ten payload bytes.
     */
    public final Long wifiInternal;
    public final Long cellInternal;
    /**
     * Tag 5 string. An empty string is still a present value here: it is non-null, so encode
     * writes it and toString prints it.
     */
    public final String consumerApp;
    public final Boolean regeo;
    /**
     * Nested message at tag 7. When it is null, encode writes nothing for it and redact skips it.
     */
    public final SpareInfo spare;
    public final Boolean indoor;
    public final String coord;
    public final Long btListInternal;
    public final Long btSelfInternal;
    public final List<BTInfo> btList;


    static {
        // Scalar defaults follow protobuf zero values, 0 for numbers and false for booleans, while
        // the string defaults are set inline above. Nothing in the constructors substitutes these
        // values for null arguments.
        DEFAULT_WIFIINTERNAL = 0L;
        DEFAULT_CELLINTERNAL = 0L;
        DEFAULT_REGEO = false;
        DEFAULT_INDOOR = false;
        DEFAULT_BTLISTINTERNAL = 0L;
        DEFAULT_BTSELFINTERNAL = 0L;
    }

    /**
     * Convenience constructor for messages that carry no unknown fields. It delegates with
     * ByteString.EMPTY, so equals and encode see an empty unknown-field section.
     */
    public ReqData(List<CellInfo> cellList, List<WifiInfo> wifiList, Long wifiInternal, Long cellInternal, String consumerApp, Boolean regeo, SpareInfo spare, Boolean indoor, String coord, Long btListInternal, Long btSelfInternal, List<BTInfo> btList) {
        this(cellList, wifiList, wifiInternal, cellInternal, consumerApp, regeo, spare, indoor, coord, btListInternal, btSelfInternal, btList, ByteString.EMPTY);
    }

    /**
     * Full constructor, reached from Builder.build() and from the constructor above. Only the
     * three lists pass through Internal.immutableCopyOf; scalars and the spare message are stored
     * exactly as passed, null included.
     */
    public ReqData(List<CellInfo> cellList, List<WifiInfo> wifiList, Long wifiInternal, Long cellInternal, String consumerApp, Boolean regeo, SpareInfo spare, Boolean indoor, String coord, Long btListInternal, Long btSelfInternal, List<BTInfo> btList, ByteString unknownFields) {
        // The base class keeps the adapter and the unknown-field bytes. unknownFields() later
        // returns these bytes to equals, hashCode, encode, encodedSize and newBuilder.
        super(ADAPTER, unknownFields);
        // equals, hashCode and toString call methods on the three lists with no null check, so
        // these assignments must leave every list non-null.
        this.cellList = Internal.immutableCopyOf("cellList", cellList);
        this.wifiList = Internal.immutableCopyOf("wifiList", wifiList);
        this.wifiInternal = wifiInternal;
        this.cellInternal = cellInternal;
        this.consumerApp = consumerApp;
        this.regeo = regeo;
        this.spare = spare;
        this.indoor = indoor;
        this.coord = coord;
        this.btListInternal = btListInternal;
        this.btSelfInternal = btSelfInternal;
        this.btList = Internal.immutableCopyOf("btList", btList);
    }


    /**
     * Reverses build(). Lists are carried over through Internal.copyOf, while scalars and the
     * spare message are assigned as they are. For example, msg.newBuilder().indoor(true).build()
     * equals msg in every field except indoor, and its unknown fields are kept as well.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.cellList = Internal.copyOf("cellList", this.cellList);
        builder.wifiList = Internal.copyOf("wifiList", this.wifiList);
        builder.wifiInternal = this.wifiInternal;
        builder.cellInternal = this.cellInternal;
        builder.consumerApp = this.consumerApp;
        builder.regeo = this.regeo;
        builder.spare = this.spare;
        builder.indoor = this.indoor;
        builder.coord = this.coord;
        builder.btListInternal = this.btListInternal;
        builder.btSelfInternal = this.btSelfInternal;
        builder.btList = Internal.copyOf("btList", this.btList);
        // Without this line, a message edited through newBuilder would quietly lose every tag it
        // had decoded but does not model.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }


    /**
     * Identity returns true at once, and any object that is not a ReqData, including null, gives
     * false. Otherwise the unknown bytes are compared first, then each field. Lists are compared
     * with List.equals, which is order-sensitive, so the same cells in a different order make two
     * messages unequal.
     */
    @Override
    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof ReqData)) {
            return false;
        } else {
            ReqData o = (ReqData)other;
            return this.unknownFields().equals(o.unknownFields()) && this.cellList.equals(o.cellList) && this.wifiList.equals(o.wifiList) && Internal.equals(this.wifiInternal, o.wifiInternal) && Internal.equals(this.cellInternal, o.cellInternal) && Internal.equals(this.consumerApp, o.consumerApp) && Internal.equals(this.regeo, o.regeo) && Internal.equals(this.spare, o.spare) && Internal.equals(this.indoor, o.indoor) && Internal.equals(this.coord, o.coord) && Internal.equals(this.btListInternal, o.btListInternal) && Internal.equals(this.btSelfInternal, o.btSelfInternal) && this.btList.equals(o.btList);
        }
    }


    /**
     * Computed once and cached in the inherited hashCode field, where 0 means not yet computed, so
     * a message whose hash really comes out as 0 is recomputed on every call. Each step multiplies
     * by 37 and adds the next field's hash, with 0 for a null scalar. If the running value is 2
     * and cellList is empty (an empty list hashes to 1), the step gives 2 * 37 + 1 = 75.
     */
    @Override
    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + this.cellList.hashCode();
            result = result * 37 + this.wifiList.hashCode();
            result = result * 37 + (this.wifiInternal != null?this.wifiInternal.hashCode():0);
            result = result * 37 + (this.cellInternal != null?this.cellInternal.hashCode():0);
            result = result * 37 + (this.consumerApp != null?this.consumerApp.hashCode():0);
            result = result * 37 + (this.regeo != null?this.regeo.hashCode():0);
            result = result * 37 + (this.spare != null?this.spare.hashCode():0);
            result = result * 37 + (this.indoor != null?this.indoor.hashCode():0);
            result = result * 37 + (this.coord != null?this.coord.hashCode():0);
            result = result * 37 + (this.btListInternal != null?this.btListInternal.hashCode():0);
            result = result * 37 + (this.btSelfInternal != null?this.btSelfInternal.hashCode():0);
            result = result * 37 + this.btList.hashCode();
            this.hashCode = result;
        }

        return result;
    }


    /**
     * Appends a ", name=value" piece only for non-null scalars and non-empty lists, then replaces
     * the leading two characters with "ReqData{" and closes with "}". With only cellInternal set
     * to 5 the result is ReqData{cellInternal=5}. With nothing set the buffer is empty,
     * StringBuilder.replace clamps the end to length 0, and the result is ReqData{}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if(!this.cellList.isEmpty()) {
            builder.append(", cellList=").append(this.cellList);
        }

        if(!this.wifiList.isEmpty()) {
            builder.append(", wifiList=").append(this.wifiList);
        }

        if(this.wifiInternal != null) {
            builder.append(", wifiInternal=").append(this.wifiInternal);
        }

        if(this.cellInternal != null) {
            builder.append(", cellInternal=").append(this.cellInternal);
        }

        if(this.consumerApp != null) {
            builder.append(", consumerApp=").append(this.consumerApp);
        }

        if(this.regeo != null) {
            builder.append(", regeo=").append(this.regeo);
        }

        if(this.spare != null) {
            builder.append(", spare=").append(this.spare);
        }

        if(this.indoor != null) {
            builder.append(", indoor=").append(this.indoor);
        }

        if(this.coord != null) {
            builder.append(", coord=").append(this.coord);
        }

        if(this.btListInternal != null) {
            builder.append(", btListInternal=").append(this.btListInternal);
        }

        if(this.btSelfInternal != null) {
            builder.append(", btSelfInternal=").append(this.btSelfInternal);
        }

        if(!this.btList.isEmpty()) {
            builder.append(", btList=").append(this.btList);
        }

        return builder.replace(0, 2, "ReqData{").append('}').toString();
    }


    /**
     * Codec for ReqData, registered as length-delimited, the protobuf wire type used when a
     * message is embedded in another. It calls the child adapters for the list elements and for
     * the spare block.
     */
    private static final class ProtoAdapter_ReqData extends ProtoAdapter<ReqData> {
        ProtoAdapter_ReqData() {
            super(FieldEncoding.LENGTH_DELIMITED, ReqData.class);
        }


        /**
         * Reads tags into a fresh Builder until nextTag reports -1. List tags append one decoded
         * element per occurrence, so element order follows the input. Scalar tags overwrite: if
         * tag 5 appears twice, the later string wins. The token from beginMessage is handed back
         * to endMessage before build() runs.
         */
        @Override
        public ReqData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                if(tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                    case 1:
                        // No null check is needed because Builder's field initializers create the
                        // lists; the same holds for tags 2 and 12.
                        builder.cellList.add(CellInfo.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.wifiList.add(WifiInfo.ADAPTER.decode(reader));
                        break;
                    case 3:
                        // A zero on the wire still decodes to Long 0, not null, so the field
                        // counts as present and a later encode writes it again.
                        builder.wifiInternal(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 4:
                        builder.cellInternal(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 5:
                        builder.consumerApp(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.regeo(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 7:
                        // The nested block is decoded by SpareInfo's own adapter. If tag 7 appears
                        // twice, the setter replaces the first block with the second rather than
                        // combining them.
                        builder.spare(SpareInfo.ADAPTER.decode(reader));
                        break;
                    case 8:
                        builder.indoor(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 9:
                        builder.coord(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 10:
                        builder.btListInternal(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 11:
                        builder.btSelfInternal(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 12:
                        builder.btList.add(BTInfo.ADAPTER.decode(reader));
                        break;
                    default:
                        // Unknown tags are kept, not dropped. The wire encoding is peeked first so
                        // that the matching raw adapter reads exactly one value of that type, and
                        // the tag, encoding and value are stored for buildUnknownFields.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }


        /**
         * Must total exactly the bytes encode writes, because the size serves as the length prefix
         * when this message is embedded. Each present field costs its tag plus payload:
         * consumerApp "abc" at tag 5 is one tag byte, one length byte and three content bytes, 5
         * in all; regeo at tag 6 costs 2; an absent field costs 0.
         */
        @Override
        public int encodedSize(ReqData object) {
            // Each list element costs its own tag byte, length prefix and body. Two CellInfo
            // entries with 10-byte bodies at tag 1 add 2 * (1 + 1 + 10) = 24 bytes. Unknown bytes
            // are counted raw because encode writes them exactly as stored.
            return CellInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, object.cellList) + WifiInfo.ADAPTER.asRepeated().encodedSizeWithTag(2, object.wifiList) + (object.wifiInternal != null?ProtoAdapter.INT64.encodedSizeWithTag(3, object.wifiInternal):0) + (object.cellInternal != null?ProtoAdapter.INT64.encodedSizeWithTag(4, object.cellInternal):0) + (object.consumerApp != null?ProtoAdapter.STRING.encodedSizeWithTag(5, object.consumerApp):0) + (object.regeo != null?ProtoAdapter.BOOL.encodedSizeWithTag(6, object.regeo):0) + (object.spare != null?SpareInfo.ADAPTER.encodedSizeWithTag(7, object.spare):0) + (object.indoor != null?ProtoAdapter.BOOL.encodedSizeWithTag(8, object.indoor):0) + (object.coord != null?ProtoAdapter.STRING.encodedSizeWithTag(9, object.coord):0) + (object.btListInternal != null?ProtoAdapter.INT64.encodedSizeWithTag(10, object.btListInternal):0) + (object.btSelfInternal != null?ProtoAdapter.INT64.encodedSizeWithTag(11, object.btSelfInternal):0) + BTInfo.ADAPTER.asRepeated().encodedSizeWithTag(12, object.btList) + object.unknownFields().size();
        }


        /**
         * Writes fields in ascending tag order, lists with no null guard and scalars only when
         * non-null, then appends the stored unknown bytes. Because unknown fields always come
         * last, re-encoding a decoded message can move them relative to the input, yet decoding
         * that output gives an equal message.
         */
        @Override
        public void encode(ProtoWriter writer, ReqData object) throws IOException {
            CellInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, object.cellList);
            WifiInfo.ADAPTER.asRepeated().encodeWithTag(writer, 2, object.wifiList);
            if(object.wifiInternal != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 3, object.wifiInternal);
            }

            if(object.cellInternal != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 4, object.cellInternal);
            }

            if(object.consumerApp != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 5, object.consumerApp);
            }

            if(object.regeo != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 6, object.regeo);
            }

            if(object.spare != null) {
                SpareInfo.ADAPTER.encodeWithTag(writer, 7, object.spare);
            }

            if(object.indoor != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 8, object.indoor);
            }

            if(object.coord != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 9, object.coord);
            }

            if(object.btListInternal != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 10, object.btListInternal);
            }

            if(object.btSelfInternal != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 11, object.btSelfInternal);
            }

            BTInfo.ADAPTER.asRepeated().encodeWithTag(writer, 12, object.btList);
            // decode captured the unknown values together with their tags, so they are written
            // back raw with no tag of their own.
            writer.writeBytes(object.unknownFields());
        }


        /**
         * Starts from newBuilder. No ReqData scalar is treated as sensitive, so all of them are
         * kept. The three lists and the spare block go through their own adapters' redact, and
         * every redact in this type keeps its modelled fields, so the result differs from the
         * input only in unknown fields that were dropped.
         */
        @Override
        public ReqData redact(ReqData object) {
            Builder builder = object.newBuilder();
            Internal.redactElements(builder.cellList, CellInfo.ADAPTER);
            Internal.redactElements(builder.wifiList, WifiInfo.ADAPTER);
            // spare is optional, so its redact runs only when a block is present.
            if(builder.spare != null) {
                builder.spare = SpareInfo.ADAPTER.redact(builder.spare);
            }

            Internal.redactElements(builder.btList, BTInfo.ADAPTER);
            // Drops the unknown fields that newBuilder copied in, so build() receives empty
            // unknown bytes.
            builder.clearUnknownFields();
            return builder.build();
        }
    }


    /**
     * Mutable staging area filled by decode and by callers. Setters return this for chaining. The
     * lists start out mutable so decode can append to them, and every other field starts null,
     * meaning absent. Apart from the element checks in the list setters, no value is validated.
     */
    public static final class Builder extends Message.Builder<ReqData, Builder> {
        /**
         * decode calls add on these lists before any setter could run, so they must exist from
         * construction.
         */
        public List<CellInfo> cellList = Internal.newMutableList();
        public List<WifiInfo> wifiList = Internal.newMutableList();
        public List<BTInfo> btList = Internal.newMutableList();
        public Long wifiInternal;
        public Long cellInternal;
        public String consumerApp;
        public Boolean regeo;
        public ReqData.SpareInfo spare;
        public Boolean indoor;
        public String coord;
        public Long btListInternal;
        public Long btSelfInternal;

        /**
         * Each scalar setter stores the value unchanged; passing null clears the field, and encode
         * then omits it.
         */
        public Builder btListInternal(Long btListInternal) {
            this.btListInternal = btListInternal;
            return this;
        }

        public Builder btSelfInternal(Long btSelfInternal) {
            this.btSelfInternal = btSelfInternal;
            return this;
        }

        /**
         * Checks the elements, then keeps the caller's own list object. Changes the caller makes
         * to that list before build() are therefore seen, and anything added earlier to the
         * builder's previous list is discarded.
         */
        public Builder btList(List<BTInfo> bt_list) {
            Internal.checkElementsNotNull(bt_list);
            this.btList = bt_list;
            return this;
        }

        public Builder cellInternal(Long cellInternal) {
            this.cellInternal = cellInternal;
            return this;
        }

        /**
         * Replaces the list rather than appending to it: cells already added to the builder are
         * dropped.
         */
        public Builder cellList(List<CellInfo> cellList) {
            Internal.checkElementsNotNull(cellList);
            this.cellList = cellList;
            return this;
        }

        public Builder consumerApp(String consumerApp) {
            this.consumerApp = consumerApp;
            return this;
        }

        public Builder coord(String coord) {
            this.coord = coord;
            return this;
        }

        public Builder indoor(Boolean indoor) {
            this.indoor = indoor;
            return this;
        }

        public Builder regeo(Boolean regeo) {
            this.regeo = regeo;
            return this;
        }

        public Builder spare(ReqData.SpareInfo spare) {
            this.spare = spare;
            return this;
        }

        public Builder wifiInternal(Long wifiInternal) {
            this.wifiInternal = wifiInternal;
            return this;
        }

        /**
         * Same replace-not-append rule as the other list setters.
         */
        public Builder wifiList(List<WifiInfo> wifiList) {
            Internal.checkElementsNotNull(wifiList);
            this.wifiList = wifiList;
            return this;
        }

        /**
         * Arguments must follow the constructor's parameter order. Several neighbours share a
         * type, such as wifiInternal and cellInternal (both Long) or btListInternal and
         * btSelfInternal, so a swap would still compile and silently mislabel the values.
         */
        @Override
        public ReqData build() {
            return new ReqData(this.cellList, this.wifiList, this.wifiInternal, this.cellInternal, this.consumerApp, this.regeo, this.spare, this.indoor, this.coord, this.btListInternal, this.btSelfInternal, this.btList, this.buildUnknownFields());
        }
    }


    /**
     * Element type of ReqData.btList (tag 12). It has twelve optional scalars with tags 1 to 12:
     * three strings, six INT32 values and three booleans, and no nested messages.
     */
    public static final class BTInfo extends Message<BTInfo, BTInfo.Builder> {
        /**
         * Assigned first in the static block, ahead of the defaults, so it is set before any
         * instance is built; each constructor passes it to the base class.
         */
        public static final ProtoAdapter<ReqData.BTInfo> ADAPTER;

        /**
         * 地址
         */
        public static final String DEFAULT_ADDRESS = "";

        /**
         * Default of 0 for deviceClass, assigned in the static block. Like every default in this
         * class, the constructors do not apply it.
         */
        public static final Integer DEFAULT_DEVICECLASS;

        /**
         * 描述
         */
        public static final Integer DEFAULT_DESCRIBE;

        /**
         * The three boolean defaults, this one included, are all false.
         */
        public static final Boolean DEFAULT_ISCONNECT;

        public static final Boolean DEFAULT_ISINSCAN;

        /**
         * 是否配对
         */
        public static final Boolean DEFAULT_ISPAIRED;

        /**
         * Default of 0 for majorClass, set in the static block.
         */
        public static final Integer DEFAULT_MAJORCLASS;

        /**
         * 名称
         */
        public static final String DEFAULT_NAME = "";

        /**
         * RSSI
         */
        public static final Integer DEFAULT_RSSI;

        /**
         * 状态
         */
        public static final Integer DEFAULT_STATE;

        /**
         * 蓝牙类型
         */
        public static final Integer DEFAULT_TYPE;

        /**
         * uuid
         */
        public static final String DEFAULT_UUID = "";

        private static final long serialVersionUID = 0L;

        /**
         * Declared in tag order, from name at tag 1 to isInScan at tag 12. Every method below
         * keeps that order.
         */
        public final String name;
        public final String address;
        public final Integer majorClass;
        public final Integer deviceClass;
        public final Integer state;
        /**
         * INT32 on the wire sign-extends negatives to ten varint bytes. An rssi of -60 costs 11
         * bytes with its one-byte tag, while 60 costs 2.
         */
        public final Integer rssi;
        public final Integer type;
        public final String uuid;
        public final Integer describe;
        public final Boolean isPaired;
        public final Boolean isConnect;
        public final Boolean isInScan;


        static {
            // ADAPTER comes before the numeric and boolean defaults. The string defaults are set
            // inline.
            ADAPTER = new ProtoAdapter_BTInfo();
            DEFAULT_MAJORCLASS = 0;
            DEFAULT_DEVICECLASS = 0;
            DEFAULT_STATE = 0;
            DEFAULT_RSSI = 0;
            DEFAULT_TYPE = 0;
            DEFAULT_DESCRIBE = 0;
            DEFAULT_ISPAIRED = false;
            DEFAULT_ISCONNECT = false;
            DEFAULT_ISINSCAN = false;
        }

        /**
         * Convenience constructor for records with no unknown fields; it passes ByteString.EMPTY.
         */
        public BTInfo(String name, String address, Integer majorClass, Integer deviceClass, Integer state, Integer rssi, Integer type, String uuid, Integer describe, Boolean isPaired, Boolean isConnect, Boolean isInScan) {
            this(name, address, majorClass, deviceClass, state, rssi, type, uuid, describe, isPaired, isConnect, isInScan, ByteString.EMPTY);
        }

        /**
         * There are no lists here, so every argument, null included, is stored without conversion.
         */
        public BTInfo(String name, String address, Integer majorClass, Integer deviceClass, Integer state, Integer rssi, Integer type, String uuid, Integer describe, Boolean isPaired, Boolean isConnect, Boolean isInScan, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.name = name;
            this.address = address;
            this.majorClass = majorClass;
            this.deviceClass = deviceClass;
            this.state = state;
            this.rssi = rssi;
            this.type = type;
            this.uuid = uuid;
            this.describe = describe;
            this.isPaired = isPaired;
            this.isConnect = isConnect;
            this.isInScan = isInScan;
        }


        /**
         * Strings and boxed numbers are immutable, so sharing them with the builder lets a later
         * edit change only the new record. The unknown bytes are re-added so they survive an
         * edit-and-build round trip.
         */
        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.name = this.name;
            builder.address = this.address;
            builder.majorClass = this.majorClass;
            builder.deviceClass = this.deviceClass;
            builder.state = this.state;
            builder.rssi = this.rssi;
            builder.type = this.type;
            builder.uuid = this.uuid;
            builder.describe = this.describe;
            builder.isPaired = this.isPaired;
            builder.isConnect = this.isConnect;
            builder.isInScan = this.isInScan;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }


        /**
         * Any difference in unknown bytes alone makes two records unequal, even when all twelve
         * modelled fields agree.
         */
        @Override
        public boolean equals(Object other) {
            if(other == this) {
                return true;
            } else if(!(other instanceof ReqData.BTInfo)) {
                return false;
            } else {
                BTInfo o = (BTInfo)other;
                return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.name, o.name) && Internal.equals(this.address, o.address) && Internal.equals(this.majorClass, o.majorClass) && Internal.equals(this.deviceClass, o.deviceClass) && Internal.equals(this.state, o.state) && Internal.equals(this.rssi, o.rssi) && Internal.equals(this.type, o.type) && Internal.equals(this.uuid, o.uuid) && Internal.equals(this.describe, o.describe) && Internal.equals(this.isPaired, o.isPaired) && Internal.equals(this.isConnect, o.isConnect) && Internal.equals(this.isInScan, o.isInScan);
            }
        }


        /**
         * Same 37-multiplier scheme and 0-means-uncached rule as ReqData. A missing field adds 0,
         * and Integer 0 also hashes to 0, so rssi absent and rssi 0 hash alike; only equals tells
         * those two apart.
         */
        @Override
        public int hashCode() {
            int result = this.hashCode;
            if(result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.name != null? this.name.hashCode() : 0);
                result = result * 37 + (this.address != null? this.address.hashCode() : 0);
                result = result * 37 + (this.majorClass != null? this.majorClass.hashCode() : 0);
                result = result * 37 + (this.deviceClass != null? this.deviceClass.hashCode() : 0);
                result = result * 37 + (this.state != null? this.state.hashCode() : 0);
                result = result * 37 + (this.rssi != null? this.rssi.hashCode() : 0);
                result = result * 37 + (this.type != null? this.type.hashCode() : 0);
                result = result * 37 + (this.uuid != null? this.uuid.hashCode() : 0);
                result = result * 37 + (this.describe != null? this.describe.hashCode() : 0);
                result = result * 37 + (this.isPaired != null? this.isPaired.hashCode() : 0);
                result = result * 37 + (this.isConnect != null? this.isConnect.hashCode() : 0);
                result = result * 37 + (this.isInScan != null? this.isInScan.hashCode() : 0);
                this.hashCode = result;
            }

            return result;
        }


        /**
         * Skips null fields, so a record with nothing set prints BTInfo{}. With only name "a" and
         * rssi -50 set, the pieces ", name=a, rssi=-50" become BTInfo{name=a, rssi=-50}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if(this.name != null) {
                builder.append(", name=").append(this.name);
            }

            if(this.address != null) {
                builder.append(", address=").append(this.address);
            }

            if(this.majorClass != null) {
                builder.append(", majorClass=").append(this.majorClass);
            }

            if(this.deviceClass != null) {
                builder.append(", deviceClass=").append(this.deviceClass);
            }

            if(this.state != null) {
                builder.append(", state=").append(this.state);
            }

            if(this.rssi != null) {
                builder.append(", rssi=").append(this.rssi);
            }

            if(this.type != null) {
                builder.append(", type=").append(this.type);
            }

            if(this.uuid != null) {
                builder.append(", uuid=").append(this.uuid);
            }

            if(this.describe != null) {
                builder.append(", describe=").append(this.describe);
            }

            if(this.isPaired != null) {
                builder.append(", isPaired=").append(this.isPaired);
            }

            if(this.isConnect != null) {
                builder.append(", isConnect=").append(this.isConnect);
            }

            if(this.isInScan != null) {
                builder.append(", isInScan=").append(this.isInScan);
            }

            return builder.replace(0, 2, "BTInfo{").append('}').toString();
        }


        /**
         * Length-delimited codec for one Bluetooth record, used by ReqData's adapter for each
         * btList element.
         */
        private static final class ProtoAdapter_BTInfo extends ProtoAdapter<ReqData.BTInfo> {
            ProtoAdapter_BTInfo() {
                super(FieldEncoding.LENGTH_DELIMITED, BTInfo.class);
            }


            /**
             * The twelve scalar tags map one-to-one onto setters. A repeated tag keeps its last
             * value, and any other tag number is stored as an unknown field.
             */
            @Override
            public BTInfo decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();

                while(true) {
                    int tag = reader.nextTag();
                    if(tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        case 1:
                            builder.name(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            builder.address(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 3:
                            builder.majorClass(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 4:
                            builder.deviceClass(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 5:
                            builder.state(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 6:
                            builder.rssi(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 7:
                            builder.type(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 8:
                            builder.uuid(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 9:
                            builder.describe(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 10:
                            builder.isPaired(ProtoAdapter.BOOL.decode(reader));
                            break;
                        case 11:
                            builder.isConnect(ProtoAdapter.BOOL.decode(reader));
                            break;
                        case 12:
                            builder.isInScan(ProtoAdapter.BOOL.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                }
            }


            /**
             * Sum of tag-plus-payload sizes for each non-null field, plus the raw unknown bytes.
             * For example, name "ab" (tag 1: 1 + 1 + 2 = 4) plus isPaired (tag 10: 1 + 1 = 2)
             * gives 6.
             */
            @Override
            public int encodedSize(ReqData.BTInfo object) {
                return (object.name != null?ProtoAdapter.STRING.encodedSizeWithTag(1, object.name):0) + (object.address != null?ProtoAdapter.STRING.encodedSizeWithTag(2, object.address):0) + (object.majorClass != null?ProtoAdapter.INT32.encodedSizeWithTag(3, object.majorClass):0) + (object.deviceClass != null?ProtoAdapter.INT32.encodedSizeWithTag(4, object.deviceClass):0) + (object.state != null?ProtoAdapter.INT32.encodedSizeWithTag(5, object.state):0) + (object.rssi != null?ProtoAdapter.INT32.encodedSizeWithTag(6, object.rssi):0) + (object.type != null?ProtoAdapter.INT32.encodedSizeWithTag(7, object.type):0) + (object.uuid != null?ProtoAdapter.STRING.encodedSizeWithTag(8, object.uuid):0) + (object.describe != null?ProtoAdapter.INT32.encodedSizeWithTag(9, object.describe):0) + (object.isPaired != null?ProtoAdapter.BOOL.encodedSizeWithTag(10, object.isPaired):0) + (object.isConnect != null?ProtoAdapter.BOOL.encodedSizeWithTag(11, object.isConnect):0) + (object.isInScan != null?ProtoAdapter.BOOL.encodedSizeWithTag(12, object.isInScan):0) + object.unknownFields().size();
            }


            /**
             * Writes present fields in tag order 1 to 12, then the unknown bytes. It has to stay
             * in step with encodedSize field for field.
             */
            @Override
            public void encode(ProtoWriter writer, ReqData.BTInfo object) throws IOException {
                if(object.name != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, object.name);
                }

                if(object.address != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, object.address);
                }

                if(object.majorClass != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 3, object.majorClass);
                }

                if(object.deviceClass != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 4, object.deviceClass);
                }

                if(object.state != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 5, object.state);
                }

                if(object.rssi != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 6, object.rssi);
                }

                if(object.type != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 7, object.type);
                }

                if(object.uuid != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 8, object.uuid);
                }

                if(object.describe != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 9, object.describe);
                }

                if(object.isPaired != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 10, object.isPaired);
                }

                if(object.isConnect != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 11, object.isConnect);
                }

                if(object.isInScan != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 12, object.isInScan);
                }

                writer.writeBytes(object.unknownFields());
            }


            /**
             * No BTInfo field is redacted. Only the unknown fields are removed, so name, address
             * and uuid stay as they were.
             */
            @Override
            public ReqData.BTInfo redact(ReqData.BTInfo object) {
                Builder builder = object.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }


        /**
         * All fields start null. decode and callers fill them through the chaining setters.
         */
        public static final class Builder extends Message.Builder<ReqData.BTInfo, Builder> {
            public String address;
            public Integer describe;
            public Integer deviceClass;
            public Boolean isConnect;
            public Boolean isInScan;
            public Boolean isPaired;
            public Integer majorClass;
            public String name;
            public Integer rssi;
            public Integer state;
            public Integer type;
            public String uuid;

            public Builder address(String address) {
                this.address = address;
                return this;
            }

            public Builder describe(Integer describe) {
                this.describe = describe;
                return this;
            }

            public Builder deviceClass(Integer deviceClass) {
                this.deviceClass = deviceClass;
                return this;
            }

            public Builder isConnect(Boolean isConnect) {
                this.isConnect = isConnect;
                return this;
            }

            public Builder isInScan(Boolean isInScan) {
                this.isInScan = isInScan;
                return this;
            }

            public Builder isPaired(Boolean isPaired) {
                this.isPaired = isPaired;
                return this;
            }

            public Builder majorClass(Integer majorClass) {
                this.majorClass = majorClass;
                return this;
            }

            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Builder rssi(Integer rssi) {
                this.rssi = rssi;
                return this;
            }

            public Builder state(Integer state) {
                this.state = state;
                return this;
            }

            public Builder type(Integer type) {
                this.type = type;
                return this;
            }

            public Builder uuid(String uuid) {
                this.uuid = uuid;
                return this;
            }

            /**
             * The argument order follows the constructor, not this builder's alphabetical field
             * order. majorClass, deviceClass, state and rssi are neighbouring Integers, so a swap
             * would not be caught by the compiler.
             */
            @Override
            public ReqData.BTInfo build() {
                return new ReqData.BTInfo(this.name, this.address, this.majorClass, this.deviceClass, this.state, this.rssi, this.type, this.uuid, this.describe, this.isPaired, this.isConnect, this.isInScan, this.buildUnknownFields());
            }
        }
    }

    /**
     * Element type of ReqData.cellList (tag 1). It has nine optional fields with tags 1 to 9:
     * seven INT32 values, one boolean (connected, tag 6) and one string (radio, tag 9).
     */
    public static final class CellInfo extends Message<CellInfo, CellInfo.Builder> {
        /**
         * Assigned first in the static block, before any defaults, so every constructor can pass
         * it to the base class.
         */
        public static final ProtoAdapter<ReqData.CellInfo> ADAPTER;

        /**
         * 小区连接状态
         */
        public static final Boolean DEFAULT_CONNECTED;

        /**
         * 小区ID
         */
        public static final Integer DEFAULT_CID;

        /**
         * 基站信号强度
         */
        public static final Integer DEFAULT_DBM;

        /**
         * Defaults of 0 for lac here and for mcc and mnc below, assigned in the static block and
         * not applied by the constructors.
         */
        public static final Integer DEFAULT_LAC;

        public static final Integer DEFAULT_MCC;

        public static final Integer DEFAULT_MNC;

        /**
         * 基站类型
         */
        public static final Integer DEFAULT_NTYPE;

        /**
         * 蜂窝网络协议
         */
        public static final String DEFAULT_RADIO = "";

        /**
         * Default of 0 for source, set in the static block.
         */
        public static final Integer DEFAULT_SOURCE;

        private static final long serialVersionUID = 0L;

        /**
         * Declared in tag order, from mcc at tag 1 to radio at tag 9.
         */
        public final Integer mcc;
        public final Integer mnc;
        public final Integer lac;
        public final Integer cid;
        /**
         * dbm is INT32 at tag 5: -85 costs one tag byte plus ten varint bytes, 11 in all, while 85
         * costs 2.
         */
        public final Integer dbm;
        public final Boolean connected;
        public final Integer source;
        public final Integer ntype;
        public final String radio;


        static {
            // ADAPTER first, then the numeric defaults (0) and connected (false). radio's default
            // is inline.
            ADAPTER = new ProtoAdapter_CellInfo();
            DEFAULT_MCC = 0;
            DEFAULT_MNC = 0;
            DEFAULT_LAC = 0;
            DEFAULT_CID = 0;
            DEFAULT_DBM = 0;
            DEFAULT_CONNECTED = false;
            DEFAULT_SOURCE = 0;
            DEFAULT_NTYPE = 0;
        }

        /**
         * Convenience constructor with empty unknown bytes.
         */
        public CellInfo(Integer mcc, Integer mnc, Integer lac, Integer cid, Integer dbm, Boolean connected, Integer source, Integer ntype, String radio) {
            this(mcc, mnc, lac, cid, dbm, connected, source, ntype, radio, ByteString.EMPTY);
        }

        /**
         * Every argument, null included, is stored as given; nothing here checks ranges.
         */
        public CellInfo(Integer mcc, Integer mnc, Integer lac, Integer cid, Integer dbm, Boolean connected, Integer source, Integer ntype, String radio, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.mcc = mcc;
            this.mnc = mnc;
            this.lac = lac;
            this.cid = cid;
            this.dbm = dbm;
            this.connected = connected;
            this.source = source;
            this.ntype = ntype;
            this.radio = radio;
        }


        /**
         * Copies all nine fields and the unknown bytes, so editing one field and rebuilding leaves
         * the rest unchanged.
         */
        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.mcc = this.mcc;
            builder.mnc = this.mnc;
            builder.lac = this.lac;
            builder.cid = this.cid;
            builder.dbm = this.dbm;
            builder.connected = this.connected;
            builder.source = this.source;
            builder.ntype = this.ntype;
            builder.radio = this.radio;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }


        /**
         * All nine fields and the unknown bytes must match. A cell carrying an extra unmodelled
         * tag is unequal to one without it, even when the nine modelled fields agree.
         */
        @Override
        public boolean equals(Object other) {
            if(other == this) {
                return true;
            } else if(!(other instanceof ReqData.CellInfo)) {
                return false;
            } else {
                CellInfo o = (CellInfo)other;
                return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.mcc, o.mcc) && Internal.equals(this.mnc, o.mnc) && Internal.equals(this.lac, o.lac) && Internal.equals(this.cid, o.cid) && Internal.equals(this.dbm, o.dbm) && Internal.equals(this.connected, o.connected) && Internal.equals(this.source, o.source) && Internal.equals(this.ntype, o.ntype) && Internal.equals(this.radio, o.radio);
            }
        }


        /**
         * Cached after the first call, like the other types. For a cell with only mcc = 1 and
         * unknown bytes hashing to h, the first step gives h * 37 + 1, and each of the eight
         * remaining steps multiplies by 37 and adds 0.
         */
        @Override
        public int hashCode() {
            int result = this.hashCode;
            if(result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.mcc != null?this.mcc.hashCode():0);
                result = result * 37 + (this.mnc != null?this.mnc.hashCode():0);
                result = result * 37 + (this.lac != null?this.lac.hashCode():0);
                result = result * 37 + (this.cid != null?this.cid.hashCode():0);
                result = result * 37 + (this.dbm != null?this.dbm.hashCode():0);
                result = result * 37 + (this.connected != null?this.connected.hashCode():0);
                result = result * 37 + (this.source != null?this.source.hashCode():0);
                result = result * 37 + (this.ntype != null?this.ntype.hashCode():0);
                result = result * 37 + (this.radio != null?this.radio.hashCode():0);
                this.hashCode = result;
            }

            return result;
        }


        /**
         * Prints only the non-null fields in tag order. With mcc 1 and connected true set, the
         * result is CellInfo{mcc=1, connected=true}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if(this.mcc != null) {
                builder.append(", mcc=").append(this.mcc);
            }

            if(this.mnc != null) {
                builder.append(", mnc=").append(this.mnc);
            }

            if(this.lac != null) {
                builder.append(", lac=").append(this.lac);
            }

            if(this.cid != null) {
                builder.append(", cid=").append(this.cid);
            }

            if(this.dbm != null) {
                builder.append(", dbm=").append(this.dbm);
            }

            if(this.connected != null) {
                builder.append(", connected=").append(this.connected);
            }

            if(this.source != null) {
                builder.append(", source=").append(this.source);
            }

            if(this.ntype != null) {
                builder.append(", ntype=").append(this.ntype);
            }

            if(this.radio != null) {
                builder.append(", radio=").append(this.radio);
            }

            return builder.replace(0, 2, "CellInfo{").append('}').toString();
        }


        /**
         * Length-delimited codec for one cell record, called by ReqData's adapter for each
         * cellList element.
         */
        private static final class ProtoAdapter_CellInfo extends ProtoAdapter<ReqData.CellInfo> {
            ProtoAdapter_CellInfo() {
                super(FieldEncoding.LENGTH_DELIMITED, CellInfo.class);
            }


            /**
             * Nine tags map onto the setters, and a repeated tag keeps its last value. Any tag
             * outside 1 to 9 is preserved as an unknown field for re-encoding.
             */
            @Override
            public CellInfo decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();

                while(true) {
                    int tag = reader.nextTag();
                    if(tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        case 1:
                            builder.mcc(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 2:
                            builder.mnc(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 3:
                            builder.lac(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 4:
                            builder.cid(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 5:
                            builder.dbm(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 6:
                            builder.connected(ProtoAdapter.BOOL.decode(reader));
                            break;
                        case 7:
                            builder.source(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 8:
                            builder.ntype(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 9:
                            builder.radio(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                }
            }


            /**
             * Example: mcc 1 (tag 1: 1 + 1 = 2 bytes) plus radio "x" (tag 9: one tag byte, one
             * length byte, one content byte = 3) gives 5, plus whatever unknown bytes are stored.
             */
            @Override
            public int encodedSize(ReqData.CellInfo object) {
                return (object.mcc != null?ProtoAdapter.INT32.encodedSizeWithTag(1, object.mcc):0) + (object.mnc != null?ProtoAdapter.INT32.encodedSizeWithTag(2, object.mnc):0) + (object.lac != null?ProtoAdapter.INT32.encodedSizeWithTag(3, object.lac):0) + (object.cid != null?ProtoAdapter.INT32.encodedSizeWithTag(4, object.cid):0) + (object.dbm != null?ProtoAdapter.INT32.encodedSizeWithTag(5, object.dbm):0) + (object.connected != null?ProtoAdapter.BOOL.encodedSizeWithTag(6, object.connected):0) + (object.source != null?ProtoAdapter.INT32.encodedSizeWithTag(7, object.source):0) + (object.ntype != null?ProtoAdapter.INT32.encodedSizeWithTag(8, object.ntype):0) + (object.radio != null?ProtoAdapter.STRING.encodedSizeWithTag(9, object.radio):0) + object.unknownFields().size();
            }


            /**
             * Field order and null checks must match encodedSize exactly, or the length prefix the
             * parent writes would disagree with the body.
             */
            @Override
            public void encode(ProtoWriter writer, ReqData.CellInfo object) throws IOException {
                if(object.mcc != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 1, object.mcc);
                }

                if(object.mnc != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 2, object.mnc);
                }

                if(object.lac != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 3, object.lac);
                }

                if(object.cid != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 4, object.cid);
                }

                if(object.dbm != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 5, object.dbm);
                }

                if(object.connected != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 6, object.connected);
                }

                if(object.source != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 7, object.source);
                }

                if(object.ntype != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 8, object.ntype);
                }

                if(object.radio != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 9, object.radio);
                }

                writer.writeBytes(object.unknownFields());
            }


            /**
             * Keeps every cell field and only clears unknown fields.
             */
            @Override
            public ReqData.CellInfo redact(ReqData.CellInfo object) {
                Builder builder = object.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }


        /**
         * Mutable counterpart with every field starting null. The field order here is
         * alphabetical, which differs from tag order.
         */
        public static final class Builder extends Message.Builder<ReqData.CellInfo, CellInfo.Builder> {
            public Integer cid;
            public Boolean connected;
            public Integer dbm;
            public Integer lac;
            public Integer mcc;
            public Integer mnc;
            public Integer ntype;
            public String radio;
            public Integer source;

            public Builder cid(Integer cid) {
                this.cid = cid;
                return this;
            }

            public Builder connected(Boolean connected) {
                this.connected = connected;
                return this;
            }

            public Builder dbm(Integer dbm) {
                this.dbm = dbm;
                return this;
            }

            public Builder lac(Integer lac) {
                this.lac = lac;
                return this;
            }

            public Builder mcc(Integer mcc) {
                this.mcc = mcc;
                return this;
            }

            public Builder mnc(Integer mnc) {
                this.mnc = mnc;
                return this;
            }

            public Builder ntype(Integer ntype) {
                this.ntype = ntype;
                return this;
            }

            public Builder radio(String radio) {
                this.radio = radio;
                return this;
            }

            public Builder source(Integer source) {
                this.source = source;
                return this;
            }

            /**
             * mcc, mnc, lac, cid and dbm are consecutive Integer parameters, so argument order is
             * the only thing keeping them in place.
             */
            @Override
            public ReqData.CellInfo build() {
                return new ReqData.CellInfo(this.mcc, this.mnc, this.lac, this.cid, this.dbm, this.connected, this.source, this.ntype, this.radio, this.buildUnknownFields());
            }
        }
    }

    /**
     * Optional block carried in ReqData.spare (tag 7). It has ten fields with tags 1 to 10: mostly
     * scalars, plus a nested SdkLocationInfo (tag 5) and a repeated GpsLocationInfo list (tag 9),
     * so its adapter calls both of their adapters.
     */
    public static final class SpareInfo extends Message<SpareInfo, SpareInfo.Builder> {
        /**
         * Assigned first in the static block, before the defaults and before any instance exists.
         */
        public static final ProtoAdapter<ReqData.SpareInfo> ADAPTER;

        /**
         * Default of false for btenable, set in the static block and not applied by the
         * constructors.
         */
        public static final Boolean DEFAULT_BTENABLE;

        /**
         * Default of false for cellenable.
         */
        public static final Boolean DEFAULT_CELLENABLE;

        /**
         * 客户端时间
         */
        public static final Long DEFAULT_CLIENTTIME;

        /**
         * Default of false for isHasGps.
         */
        public static final Boolean DEFAULT_ISHASGPS;

        /**
         * 是否有蜂窝SIM
         */
        public static final Boolean DEFAULT_ISSIMREADY;

        /**
         * 手机网络类型（GPRS/WIFI等）
         */
        public static final String DEFAULT_NETWORKTYPE = "";

        /**
         * Default of 0 for phoneCount.
         */
        public static final Integer DEFAULT_PHONECOUNT;

        /**
         * Default of 0 for wifienable. It is an Integer, unlike the Boolean cellenable and
         * btenable.
         */
        public static final Integer DEFAULT_WIFIENABLE;

        private static final long serialVersionUID = 0L;

        /**
         * Declared in tag order, from isSimReady at tag 1 to btenable at tag 10.
         */
        public final Boolean isSimReady;
        /**
         * INT32 at tag 2, while cellenable (tag 3) and btenable (tag 10) are booleans, so callers
         * must set them with different types.
         */
        public final Integer wifienable;
        public final Boolean cellenable;
        public final Integer phoneCount;
        /**
         * Nested message at tag 5; null means it is absent, and encode, toString and redact all
         * skip it.
         */
        public final SdkLocationInfo sdk;
        public final String networkType;
        /**
         * INT64 at tag 7; the value is written as a varint, and its size grows with the magnitude
         * of the number.
         */
        public final Long clientTime;
        public final Boolean isHasGps;
        /**
         * The only list in this type. It is encoded at tag 9, between isHasGps and btenable.
         */
        public final List<GpsLocationInfo> gpsList;
        public final Boolean btenable;


        static {
            // ADAPTER first, then the scalar defaults; networkType's default is inline.
            ADAPTER = new ProtoAdapter_SpareInfo();
            DEFAULT_ISSIMREADY = false;
            DEFAULT_WIFIENABLE = 0;
            DEFAULT_CELLENABLE = false;
            DEFAULT_PHONECOUNT = 0;
            DEFAULT_CLIENTTIME = 0L;
            DEFAULT_ISHASGPS = false;
            DEFAULT_BTENABLE = false;
        }

        /**
         * Convenience constructor with empty unknown bytes. The list parameter is named gps_list.
         */
        public SpareInfo(Boolean isSimReady, Integer wifienable, Boolean cellenable, Integer phoneCount, SdkLocationInfo sdk, String networkType, Long clientTime, Boolean isHasGps, List<GpsLocationInfo> gps_list, Boolean btenable) {
            this(isSimReady, wifienable, cellenable, phoneCount, sdk, networkType, clientTime, isHasGps, gps_list, btenable, ByteString.EMPTY);
        }

        /**
         * Only gps_list passes through Internal.immutableCopyOf. equals, hashCode and toString
         * call methods on gpsList with no null check, so it must end up non-null.
         */
        public SpareInfo(Boolean isSimReady, Integer wifienable, Boolean cellenable, Integer phoneCount, SdkLocationInfo sdk, String networkType, Long clientTime, Boolean isHasGps, List<GpsLocationInfo> gps_list, Boolean btenable, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.isSimReady = isSimReady;
            this.wifienable = wifienable;
            this.cellenable = cellenable;
            this.phoneCount = phoneCount;
            this.sdk = sdk;
            this.networkType = networkType;
            this.clientTime = clientTime;
            this.isHasGps = isHasGps;
            this.gpsList = Internal.immutableCopyOf("gpsList", gps_list);
            this.btenable = btenable;
        }


        /**
         * sdk is handed to the builder as the same object, and gpsList goes through
         * Internal.copyOf. The unknown bytes are re-added so rebuilding keeps them.
         */
        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.isSimReady = this.isSimReady;
            builder.wifienable = this.wifienable;
            builder.cellenable = this.cellenable;
            builder.phoneCount = this.phoneCount;
            builder.sdk = this.sdk;
            builder.networkType = this.networkType;
            builder.clientTime = this.clientTime;
            builder.isHasGps = this.isHasGps;
            builder.gpsList = Internal.copyOf("gpsList", this.gpsList);
            builder.btenable = this.btenable;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }


        /**
         * sdk is compared through its own equals, so a difference anywhere inside the nested
         * block, unknown bytes included, makes the two SpareInfo values unequal.
         */
        @Override
        public boolean equals(Object other) {
            if(other == this) {
                return true;
            } else if(!(other instanceof ReqData.SpareInfo)) {
                return false;
            } else {
                SpareInfo o = (SpareInfo)other;
                return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.isSimReady, o.isSimReady) && Internal.equals(this.wifienable, o.wifienable) && Internal.equals(this.cellenable, o.cellenable) && Internal.equals(this.phoneCount, o.phoneCount) && Internal.equals(this.sdk, o.sdk) && Internal.equals(this.networkType, o.networkType) && Internal.equals(this.clientTime, o.clientTime) && Internal.equals(this.isHasGps, o.isHasGps) && this.gpsList.equals(o.gpsList) && Internal.equals(this.btenable, o.btenable);
            }
        }


        /**
         * An empty gpsList adds 1, the List contract's hash for an empty list, whereas an absent
         * scalar adds 0. A non-null sdk adds its own cached hash.
         */
        @Override
        public int hashCode() {
            int result = this.hashCode;
            if(result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.isSimReady != null?this.isSimReady.hashCode():0);
                result = result * 37 + (this.wifienable != null?this.wifienable.hashCode():0);
                result = result * 37 + (this.cellenable != null?this.cellenable.hashCode():0);
                result = result * 37 + (this.phoneCount != null?this.phoneCount.hashCode():0);
                result = result * 37 + (this.sdk != null?this.sdk.hashCode():0);
                result = result * 37 + (this.networkType != null?this.networkType.hashCode():0);
                result = result * 37 + (this.clientTime != null?this.clientTime.hashCode():0);
                result = result * 37 + (this.isHasGps != null?this.isHasGps.hashCode():0);
                result = result * 37 + this.gpsList.hashCode();
                result = result * 37 + (this.btenable != null?this.btenable.hashCode():0);
                this.hashCode = result;
            }

            return result;
        }


        /**
         * gpsList is printed only when it has elements, and sdk prints through its own toString.
         * With only isSimReady true set, the result is SpareInfo{isSimReady=true}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if(this.isSimReady != null) {
                builder.append(", isSimReady=").append(this.isSimReady);
            }

            if(this.wifienable != null) {
                builder.append(", wifienable=").append(this.wifienable);
            }

            if(this.cellenable != null) {
                builder.append(", cellenable=").append(this.cellenable);
            }

            if(this.phoneCount != null) {
                builder.append(", phoneCount=").append(this.phoneCount);
            }

            if(this.sdk != null) {
                builder.append(", sdk=").append(this.sdk);
            }

            if(this.networkType != null) {
                builder.append(", networkType=").append(this.networkType);
            }

            if(this.clientTime != null) {
                builder.append(", clientTime=").append(this.clientTime);
            }

            if(this.isHasGps != null) {
                builder.append(", isHasGps=").append(this.isHasGps);
            }

            if(!this.gpsList.isEmpty()) {
                builder.append(", gpsList=").append(this.gpsList);
            }

            if(this.btenable != null) {
                builder.append(", btenable=").append(this.btenable);
            }

            return builder.replace(0, 2, "SpareInfo{").append('}').toString();
        }


        /**
         * Length-delimited codec used by ReqData's adapter for tag 7. It calls the adapters of the
         * two nested types.
         */
        private static final class ProtoAdapter_SpareInfo extends ProtoAdapter<ReqData.SpareInfo> {
            ProtoAdapter_SpareInfo() {
                super(FieldEncoding.LENGTH_DELIMITED, SpareInfo.class);
            }


            /**
             * Ten tags map onto setters. Tag 5 replaces sdk with each occurrence, tag 9 appends
             * one list element per occurrence, and unlisted tags are stored as unknown fields.
             */
            @Override
            public SpareInfo decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();

                while(true) {
                    int tag = reader.nextTag();
                    if(tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        case 1:
                            builder.isSimReady(ProtoAdapter.BOOL.decode(reader));
                            break;
                        case 2:
                            builder.wifienable(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 3:
                            builder.cellenable(ProtoAdapter.BOOL.decode(reader));
                            break;
                        case 4:
                            builder.phoneCount(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 5:
                            // The nested location message is decoded by its own adapter from the
                            // length-delimited bytes of tag 5.
                            builder.sdk(SdkLocationInfo.ADAPTER.decode(reader));
                            break;
                        case 6:
                            builder.networkType(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 7:
                            builder.clientTime(ProtoAdapter.INT64.decode(reader));
                            break;
                        case 8:
                            builder.isHasGps(ProtoAdapter.BOOL.decode(reader));
                            break;
                        case 9:
                            // gpsList comes from the builder's constructor, so it exists before
                            // the first tag is read.
                            builder.gpsList.add(GpsLocationInfo.ADAPTER.decode(reader));
                            break;
                        case 10:
                            builder.btenable(ProtoAdapter.BOOL.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                }
            }


            /**
             * Must match encode. For example, clientTime 1000 at tag 7 costs 1 + 2 = 3 bytes, and
             * a present sdk costs one tag byte, its length prefix and its own encodedSize.
             */
            @Override
            public int encodedSize(ReqData.SpareInfo object) {
                return (object.isSimReady != null?ProtoAdapter.BOOL.encodedSizeWithTag(1, object.isSimReady):0) + (object.wifienable != null?ProtoAdapter.INT32.encodedSizeWithTag(2, object.wifienable):0) + (object.cellenable != null?ProtoAdapter.BOOL.encodedSizeWithTag(3, object.cellenable):0) + (object.phoneCount != null?ProtoAdapter.INT32.encodedSizeWithTag(4, object.phoneCount):0) + (object.sdk != null?SdkLocationInfo.ADAPTER.encodedSizeWithTag(5, object.sdk):0) + (object.networkType != null?ProtoAdapter.STRING.encodedSizeWithTag(6, object.networkType):0) + (object.clientTime != null?ProtoAdapter.INT64.encodedSizeWithTag(7, object.clientTime):0) + (object.isHasGps != null?ProtoAdapter.BOOL.encodedSizeWithTag(8, object.isHasGps):0) + GpsLocationInfo.ADAPTER.asRepeated().encodedSizeWithTag(9, object.gpsList) + (object.btenable != null?ProtoAdapter.BOOL.encodedSizeWithTag(10, object.btenable):0) + object.unknownFields().size();
            }


            /**
             * Writes fields in tag order 1 to 10, with the list between tags 8 and 10 and the
             * unknown bytes last.
             */
            @Override
            public void encode(ProtoWriter writer, ReqData.SpareInfo object) throws IOException {
                if(object.isSimReady != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 1, object.isSimReady);
                }

                if(object.wifienable != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 2, object.wifienable);
                }

                if(object.cellenable != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 3, object.cellenable);
                }

                if(object.phoneCount != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 4, object.phoneCount);
                }

                if(object.sdk != null) {
                    SdkLocationInfo.ADAPTER.encodeWithTag(writer, 5, object.sdk);
                }

                if(object.networkType != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 6, object.networkType);
                }

                if(object.clientTime != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 7, object.clientTime);
                }

                if(object.isHasGps != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 8, object.isHasGps);
                }

                // Written without a null guard, unlike the scalars around it.
                GpsLocationInfo.ADAPTER.asRepeated().encodeWithTag(writer, 9, object.gpsList);
                if(object.btenable != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 10, object.btenable);
                }

                writer.writeBytes(object.unknownFields());
            }


            /**
             * Recurses. sdk, when present, and each gpsList entry are redacted by their own
             * adapters before this message's unknown fields are cleared. Since those adapters keep
             * every modelled field, only unknown fields disappear, at this level and below.
             */
            @Override
            public ReqData.SpareInfo redact(ReqData.SpareInfo object) {
                Builder builder = object.newBuilder();
                if(builder.sdk != null) {
                    builder.sdk = SdkLocationInfo.ADAPTER.redact(builder.sdk);
                }

                Internal.redactElements(builder.gpsList, GpsLocationInfo.ADAPTER);
                builder.clearUnknownFields();
                return builder.build();
            }
        }


        /**
         * Unlike the other builders, this one creates its list in an explicit constructor. The
         * effect is the same: gpsList is ready for decode's add before any tag is read.
         */
        public static final class Builder extends Message.Builder<ReqData.SpareInfo, Builder> {
            public Boolean btenable;
            public Boolean cellenable;
            public Long clientTime;
            public Boolean isHasGps;
            public Boolean isSimReady;
            public String networkType;
            public Integer phoneCount;
            public ReqData.SpareInfo.SdkLocationInfo sdk;
            public Integer wifienable;
            public List<GpsLocationInfo> gpsList;

            public Builder() {
                this.gpsList = Internal.newMutableList();
            }

            public Builder btenable(Boolean btenable) {
                this.btenable = btenable;
                return this;
            }

            public Builder cellenable(Boolean cellenable) {
                this.cellenable = cellenable;
                return this;
            }

            public Builder clientTime(Long clientTime) {
                this.clientTime = clientTime;
                return this;
            }

            /**
             * Checks the elements, then keeps the caller's list object, replacing anything added
             * before.
             */
            public Builder gpsList(List<GpsLocationInfo> gpsList) {
                Internal.checkElementsNotNull(gpsList);
                this.gpsList = gpsList;
                return this;
            }

            public Builder isHasGps(Boolean isHasGps) {
                this.isHasGps = isHasGps;
                return this;
            }

            public Builder isSimReady(Boolean isSimReady) {
                this.isSimReady = isSimReady;
                return this;
            }

            public Builder networkType(String networkType) {
                this.networkType = networkType;
                return this;
            }

            public Builder phoneCount(Integer phoneCount) {
                this.phoneCount = phoneCount;
                return this;
            }

            public Builder sdk(ReqData.SpareInfo.SdkLocationInfo sdk) {
                this.sdk = sdk;
                return this;
            }

            public Builder wifienable(Integer wifienable) {
                this.wifienable = wifienable;
                return this;
            }

            /**
             * isSimReady and cellenable, and likewise isHasGps and btenable, are Boolean
             * parameters in fixed positions, so the order here must match the constructor.
             */
            @Override
            public ReqData.SpareInfo build() {
                return new ReqData.SpareInfo(this.isSimReady, this.wifienable, this.cellenable, this.phoneCount, this.sdk, this.networkType, this.clientTime, this.isHasGps, this.gpsList, this.btenable, this.buildUnknownFields());
            }
        }


        /**
         * Element type of SpareInfo.gpsList. It has six optional fields: a provider string (tag
         * 1), DOUBLE lon and lat (tags 2 and 3), FLOAT acc and speed (tags 4 and 5) and an INT64
         * utc (tag 6).
         */
        public static final class GpsLocationInfo extends Message<GpsLocationInfo, GpsLocationInfo.Builder> {
            /**
             * Assigned first in the static block so the constructors can pass it to the base
             * class.
             */
            public static final ProtoAdapter<GpsLocationInfo> ADAPTER;

            /**
             * 精度
             */
            public static final Float DEFAULT_ACC;

            /**
             * 纬度
             */
            public static final Double DEFAULT_LAT;

            /**
             * 经度
             */
            public static final Double DEFAULT_LON;

            /**
             * Default of 0.0F for speed, set in the static block and not applied by the
             * constructors.
             */
            public static final Float DEFAULT_SPEED;

            /**
             * 定位时间
             */
            public static final Long DEFAULT_UTC;

            /**
             * 定位数据类型
             */
            public static final String DEFAULT_PROVIDER = "";

            private static final long serialVersionUID = 0L;

            /**
             * Declared in tag order, from provider at tag 1 to utc at tag 6.
             */
            public final String provider;
            public final Double lon;
            public final Double lat;
            /**
             * acc and speed are Float here, whereas SdkLocationInfo stores acc as a Double.
             */
            public final Float acc;
            public final Float speed;
            public final Long utc;


            static {
                // ADAPTER first, then the numeric defaults; provider's default is inline.
                ADAPTER = new ProtoAdapter_GpsLocationInfo();
                DEFAULT_LON = 0.0D;
                DEFAULT_LAT = 0.0D;
                DEFAULT_ACC = 0.0F;
                DEFAULT_SPEED = 0.0F;
                DEFAULT_UTC = 0L;
            }

            /**
             * Convenience constructor with empty unknown bytes.
             */
            public GpsLocationInfo(String provider, Double lon, Double lat, Float acc, Float speed, Long utc) {
                this(provider, lon, lat, acc, speed, utc, ByteString.EMPTY);
            }

            /**
             * Stores each value unchanged; lon and lat are not range-checked.
             */
            public GpsLocationInfo(String provider, Double lon, Double lat, Float acc, Float speed, Long utc, ByteString unknownFields) {
                super(ADAPTER, unknownFields);
                this.provider = provider;
                this.lon = lon;
                this.lat = lat;
                this.acc = acc;
                this.speed = speed;
                this.utc = utc;
            }


            /**
             * Carries the six fields and the unknown bytes into a fresh builder.
             */
            @Override
            public Builder newBuilder() {
                Builder builder = new Builder();
                builder.provider = this.provider;
                builder.lon = this.lon;
                builder.lat = this.lat;
                builder.acc = this.acc;
                builder.speed = this.speed;
                builder.utc = this.utc;
                builder.addUnknownFields(this.unknownFields());
                return builder;
            }


            /**
             * Double and Float equals compare bit patterns, so NaN equals NaN while 0.0 and -0.0
             * differ. Two fixes that print the same can therefore still be unequal.
             */
            @Override
            public boolean equals(Object other) {
                if(other == this) {
                    return true;
                } else if(!(other instanceof ReqData.SpareInfo.GpsLocationInfo)) {
                    return false;
                } else {
                    GpsLocationInfo o = (GpsLocationInfo)other;
                    return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.provider, o.provider) && Internal.equals(this.lon, o.lon) && Internal.equals(this.lat, o.lat) && Internal.equals(this.acc, o.acc) && Internal.equals(this.speed, o.speed) && Internal.equals(this.utc, o.utc);
                }
            }


            /**
             * Cached after the first call. Double and Float hashes derive from the bit patterns,
             * matching the equals rules above.
             */
            @Override
            public int hashCode() {
                int result = this.hashCode;
                if(result == 0) {
                    result = this.unknownFields().hashCode();
                    result = result * 37 + (this.provider != null?this.provider.hashCode():0);
                    result = result * 37 + (this.lon != null?this.lon.hashCode():0);
                    result = result * 37 + (this.lat != null?this.lat.hashCode():0);
                    result = result * 37 + (this.acc != null?this.acc.hashCode():0);
                    result = result * 37 + (this.speed != null?this.speed.hashCode():0);
                    result = result * 37 + (this.utc != null?this.utc.hashCode():0);
                    this.hashCode = result;
                }

                return result;
            }


            /**
             * With only lat 1.5 set, the result is GpsLocationInfo{lat=1.5}.
             */
            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder();
                if(this.provider != null) {
                    builder.append(", provider=").append(this.provider);
                }

                if(this.lon != null) {
                    builder.append(", lon=").append(this.lon);
                }

                if(this.lat != null) {
                    builder.append(", lat=").append(this.lat);
                }

                if(this.acc != null) {
                    builder.append(", acc=").append(this.acc);
                }

                if(this.speed != null) {
                    builder.append(", speed=").append(this.speed);
                }

                if(this.utc != null) {
                    builder.append(", utc=").append(this.utc);
                }

                return builder.replace(0, 2, "GpsLocationInfo{").append('}').toString();
            }


            /**
             * Length-delimited codec for one fix record, called for each gpsList element.
             */
            private static final class ProtoAdapter_GpsLocationInfo extends ProtoAdapter<ReqData.SpareInfo.GpsLocationInfo> {
                ProtoAdapter_GpsLocationInfo() {
                    super(FieldEncoding.LENGTH_DELIMITED, GpsLocationInfo.class);
                }


                /**
                 * lon and lat are read as fixed 64-bit doubles, and acc and speed as fixed 32-bit
                 * floats. Any other tag is kept as an unknown field.
                 */
                @Override
                public GpsLocationInfo decode(ProtoReader reader) throws IOException {
                    Builder builder = new Builder();
                    long token = reader.beginMessage();

                    while(true) {
                        int tag = reader.nextTag();
                        if(tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }

                        switch(tag) {
                            case 1:
                                builder.provider(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 2:
                                builder.lon(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 3:
                                builder.lat(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 4:
                                builder.acc(ProtoAdapter.FLOAT.decode(reader));
                                break;
                            case 5:
                                builder.speed(ProtoAdapter.FLOAT.decode(reader));
                                break;
                            case 6:
                                builder.utc(ProtoAdapter.INT64.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                                break;
                        }
                    }
                }


                /**
                 * Floating fields are fixed-width: lon and lat cost 1 + 8 = 9 bytes each, and acc
                 * and speed 1 + 4 = 5, whatever their values. A fix with those four set is 28
                 * bytes before provider, utc and unknown bytes.
                 */
                @Override
                public int encodedSize(ReqData.SpareInfo.GpsLocationInfo object) {
                    return (object.provider != null?ProtoAdapter.STRING.encodedSizeWithTag(1, object.provider):0) + (object.lon != null?ProtoAdapter.DOUBLE.encodedSizeWithTag(2, object.lon):0) + (object.lat != null?ProtoAdapter.DOUBLE.encodedSizeWithTag(3, object.lat):0) + (object.acc != null?ProtoAdapter.FLOAT.encodedSizeWithTag(4, object.acc):0) + (object.speed != null?ProtoAdapter.FLOAT.encodedSizeWithTag(5, object.speed):0) + (object.utc != null?ProtoAdapter.INT64.encodedSizeWithTag(6, object.utc):0) + object.unknownFields().size();
                }


                /**
                 * Writes present fields in tag order, then the unknown bytes, matching
                 * encodedSize.
                 */
                @Override
                public void encode(ProtoWriter writer, ReqData.SpareInfo.GpsLocationInfo object) throws IOException {
                    if(object.provider != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 1, object.provider);
                    }

                    if(object.lon != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, object.lon);
                    }

                    if(object.lat != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, object.lat);
                    }

                    if(object.acc != null) {
                        ProtoAdapter.FLOAT.encodeWithTag(writer, 4, object.acc);
                    }

                    if(object.speed != null) {
                        ProtoAdapter.FLOAT.encodeWithTag(writer, 5, object.speed);
                    }

                    if(object.utc != null) {
                        ProtoAdapter.INT64.encodeWithTag(writer, 6, object.utc);
                    }

                    writer.writeBytes(object.unknownFields());
                }


                /**
                 * Keeps every fix field and only clears unknown fields.
                 */
                @Override
                public ReqData.SpareInfo.GpsLocationInfo redact(ReqData.SpareInfo.GpsLocationInfo object) {
                    Builder builder = object.newBuilder();
                    builder.clearUnknownFields();
                    return builder.build();
                }
            }


            /**
             * Mutable counterpart with every field starting null.
             */
            public static final class Builder extends Message.Builder<ReqData.SpareInfo.GpsLocationInfo, Builder> {
                public Float acc;
                public Double lat;
                public Double lon;
                public String provider;
                public Float speed;
                public Long utc;

                public Builder acc(Float acc) {
                    this.acc = acc;
                    return this;
                }

                public Builder lat(Double lat) {
                    this.lat = lat;
                    return this;
                }

                public Builder lon(Double lon) {
                    this.lon = lon;
                    return this;
                }

                public Builder provider(String provider) {
                    this.provider = provider;
                    return this;
                }

                public Builder speed(Float speed) {
                    this.speed = speed;
                    return this;
                }

                public Builder utc(Long utc) {
                    this.utc = utc;
                    return this;
                }

                /**
                 * lon comes before lat in the constructor. Both are Double, so swapping them would
                 * compile and exchange the two values.
                 */
                @Override
                public ReqData.SpareInfo.GpsLocationInfo build() {
                    return new ReqData.SpareInfo.GpsLocationInfo(this.provider, this.lon, this.lat, this.acc, this.speed, this.utc, this.buildUnknownFields());
                }
            }
        }


        /**
         * Nested in SpareInfo.sdk (tag 5). It has seven optional fields: strings nlpName (tag 1)
         * and nlpType (tag 6), DOUBLEs lon, lat and acc (tags 2 to 4), and INT64s utc (tag 5) and
         * dur (tag 7).
         */
        public static final class SdkLocationInfo extends Message<SdkLocationInfo, SdkLocationInfo.Builder> {
            /**
             * Assigned first in the static block, before any instance exists.
             */
            public static final ProtoAdapter<SdkLocationInfo> ADAPTER;

            /**
             * 精度
             */
            public static final Double DEFAULT_ACC;

            /**
             * sdk的定位时间间隔
             */
            public static final Long DEFAULT_DUR;

            /**
             * 纬度
             */
            public static final Double DEFAULT_LAT;

            /**
             * 经度
             */
            public static final Double DEFAULT_LON;

            /**
             * 数据来源
             */
            public static final String DEFAULT_NLPNAME = "";

            /**
             * Default for nlpType, set inline; like the other defaults here it is not applied by
             * the constructors.
             */
            public static final String DEFAULT_NLPTYPE = "";

            /**
             * 定位时间
             */
            public static final Long DEFAULT_UTC;

            private static final long serialVersionUID = 0L;

            /**
             * Declared in tag order, from nlpName at tag 1 to dur at tag 7.
             */
            public final String nlpName;
            public final Double lon;
            public final Double lat;
            /**
             * A Double, unlike the Float acc in GpsLocationInfo, so each costs 9 bytes on the wire
             * instead of 5.
             */
            public final Double acc;
            public final Long utc;
            public final String nlpType;
            public final Long dur;


            static {
                // ADAPTER first, then the numeric defaults; both string defaults are inline.
                ADAPTER = new ProtoAdapter_SdkLocationInfo();
                DEFAULT_LON = 0.0D;
                DEFAULT_LAT = 0.0D;
                DEFAULT_ACC = 0.0D;
                DEFAULT_UTC = 0L;
                DEFAULT_DUR = 0L;
            }

            /**
             * Convenience constructor with empty unknown bytes.
             */
            public SdkLocationInfo(String nlpName, Double lon, Double lat, Double acc, Long utc, String nlpType, Long dur) {
                this(nlpName, lon, lat, acc, utc, nlpType, dur, ByteString.EMPTY);
            }

            /**
             * Every value is stored unchanged, null included.
             */
            public SdkLocationInfo(String nlpName, Double lon, Double lat, Double acc, Long utc, String nlpType, Long dur, ByteString unknownFields) {
                super(ADAPTER, unknownFields);
                this.nlpName = nlpName;
                this.lon = lon;
                this.lat = lat;
                this.acc = acc;
                this.utc = utc;
                this.nlpType = nlpType;
                this.dur = dur;
            }


            /**
             * Carries the seven fields and the unknown bytes over, so an edited copy keeps the
             * rest.
             */
            @Override
            public Builder newBuilder() {
                Builder builder = new Builder();
                builder.nlpName = this.nlpName;
                builder.lon = this.lon;
                builder.lat = this.lat;
                builder.acc = this.acc;
                builder.utc = this.utc;
                builder.nlpType = this.nlpType;
                builder.dur = this.dur;
                builder.addUnknownFields(this.unknownFields());
                return builder;
            }


            /**
             * The same Double equals rules as GpsLocationInfo apply to lon, lat and acc, including
             * NaN equal to NaN.
             */
            @Override
            public boolean equals(Object other) {
                if(other == this) {
                    return true;
                } else if(!(other instanceof ReqData.SpareInfo.SdkLocationInfo)) {
                    return false;
                } else {
                    SdkLocationInfo o = (SdkLocationInfo)other;
                    return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.nlpName, o.nlpName) && Internal.equals(this.lon, o.lon) && Internal.equals(this.lat, o.lat) && Internal.equals(this.acc, o.acc) && Internal.equals(this.utc, o.utc) && Internal.equals(this.nlpType, o.nlpType) && Internal.equals(this.dur, o.dur);
                }
            }


            /**
             * Cached after the first computation. An absent field adds 0, so acc absent and utc
             * absent give the same contribution.
             */
            @Override
            public int hashCode() {
                int result = this.hashCode;
                if(result == 0) {
                    result = this.unknownFields().hashCode();
                    result = result * 37 + (this.nlpName != null?this.nlpName.hashCode():0);
                    result = result * 37 + (this.lon != null?this.lon.hashCode():0);
                    result = result * 37 + (this.lat != null?this.lat.hashCode():0);
                    result = result * 37 + (this.acc != null?this.acc.hashCode():0);
                    result = result * 37 + (this.utc != null?this.utc.hashCode():0);
                    result = result * 37 + (this.nlpType != null?this.nlpType.hashCode():0);
                    result = result * 37 + (this.dur != null?this.dur.hashCode():0);
                    this.hashCode = result;
                }

                return result;
            }


            /**
             * With only nlpName "n" and dur 5 set, the result is SdkLocationInfo{nlpName=n,
             * dur=5}.
             */
            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder();
                if(this.nlpName != null) {
                    builder.append(", nlpName=").append(this.nlpName);
                }

                if(this.lon != null) {
                    builder.append(", lon=").append(this.lon);
                }

                if(this.lat != null) {
                    builder.append(", lat=").append(this.lat);
                }

                if(this.acc != null) {
                    builder.append(", acc=").append(this.acc);
                }

                if(this.utc != null) {
                    builder.append(", utc=").append(this.utc);
                }

                if(this.nlpType != null) {
                    builder.append(", nlpType=").append(this.nlpType);
                }

                if(this.dur != null) {
                    builder.append(", dur=").append(this.dur);
                }

                return builder.replace(0, 2, "SdkLocationInfo{").append('}').toString();
            }


            /**
             * Length-delimited codec used by SpareInfo's adapter for tag 5.
             */
            private static final class ProtoAdapter_SdkLocationInfo extends ProtoAdapter<ReqData.SpareInfo.SdkLocationInfo> {
                ProtoAdapter_SdkLocationInfo() {
                    super(FieldEncoding.LENGTH_DELIMITED, SdkLocationInfo.class);
                }


                /**
                 * Seven tags map onto setters, and a repeated tag keeps its last value. Unknown
                 * tags are preserved.
                 */
                @Override
                public SdkLocationInfo decode(ProtoReader reader) throws IOException {
                    Builder builder = new Builder();
                    long token = reader.beginMessage();

                    while(true) {
                        int tag = reader.nextTag();
                        if(tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }

                        switch(tag) {
                            case 1:
                                builder.nlpName(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 2:
                                builder.lon(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 3:
                                builder.lat(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 4:
                                builder.acc(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 5:
                                builder.utc(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 6:
                                builder.nlpType(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 7:
                                builder.dur(ProtoAdapter.INT64.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                                break;
                        }
                    }
                }


                /**
                 * lon, lat and acc cost 9 bytes each when present; utc 1000 at tag 5 costs 1 + 2 =
                 * 3, and so does dur 1000 at tag 7.
                 */
                @Override
                public int encodedSize(ReqData.SpareInfo.SdkLocationInfo object) {
                    return (object.nlpName != null?ProtoAdapter.STRING.encodedSizeWithTag(1, object.nlpName):0) + (object.lon != null?ProtoAdapter.DOUBLE.encodedSizeWithTag(2, object.lon):0) + (object.lat != null?ProtoAdapter.DOUBLE.encodedSizeWithTag(3, object.lat):0) + (object.acc != null?ProtoAdapter.DOUBLE.encodedSizeWithTag(4, object.acc):0) + (object.utc != null?ProtoAdapter.INT64.encodedSizeWithTag(5, object.utc):0) + (object.nlpType != null?ProtoAdapter.STRING.encodedSizeWithTag(6, object.nlpType):0) + (object.dur != null?ProtoAdapter.INT64.encodedSizeWithTag(7, object.dur):0) + object.unknownFields().size();
                }


                /**
                 * Writes present fields in tag order 1 to 7, then the unknown bytes.
                 */
                @Override
                public void encode(ProtoWriter writer, ReqData.SpareInfo.SdkLocationInfo object) throws IOException {
                    if(object.nlpName != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 1, object.nlpName);
                    }

                    if(object.lon != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, object.lon);
                    }

                    if(object.lat != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, object.lat);
                    }

                    if(object.acc != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 4, object.acc);
                    }

                    if(object.utc != null) {
                        ProtoAdapter.INT64.encodeWithTag(writer, 5, object.utc);
                    }

                    if(object.nlpType != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 6, object.nlpType);
                    }

                    if(object.dur != null) {
                        ProtoAdapter.INT64.encodeWithTag(writer, 7, object.dur);
                    }

                    writer.writeBytes(object.unknownFields());
                }


                /**
                 * Keeps every field and only clears unknown fields.
                 */
                @Override
                public ReqData.SpareInfo.SdkLocationInfo redact(ReqData.SpareInfo.SdkLocationInfo object) {
                    Builder builder = object.newBuilder();
                    builder.clearUnknownFields();
                    return builder.build();
                }
            }


            /**
             * Mutable counterpart with every field starting null.
             */
            public static final class Builder extends Message.Builder<ReqData.SpareInfo.SdkLocationInfo, Builder> {
                public Double acc;
                public Long dur;
                public Double lat;
                public Double lon;
                public String nlpName;
                public String nlpType;
                public Long utc;

                public Builder acc(Double acc) {
                    this.acc = acc;
                    return this;
                }

                public Builder dur(Long dur) {
                    this.dur = dur;
                    return this;
                }

                public Builder lat(Double lat) {
                    this.lat = lat;
                    return this;
                }

                public Builder lon(Double lon) {
                    this.lon = lon;
                    return this;
                }

                public Builder nlpName(String nlpName) {
                    this.nlpName = nlpName;
                    return this;
                }

                public Builder nlpType(String nlpType) {
                    this.nlpType = nlpType;
                    return this;
                }

                public Builder utc(Long utc) {
                    this.utc = utc;
                    return this;
                }

                /**
                 * utc and dur are both Long, and nlpName and nlpType are both String, so their
                 * positions in this call must follow the constructor exactly.
                 */
                @Override
                public ReqData.SpareInfo.SdkLocationInfo build() {
                    return new ReqData.SpareInfo.SdkLocationInfo(this.nlpName, this.lon, this.lat, this.acc, this.utc, this.nlpType, this.dur, this.buildUnknownFields());
                }
            }
        }
    }

    /**
     * Element type of ReqData.wifiList (tag 2). It has five optional fields: strings bssid (tag 1)
     * and ssid (tag 5), INT32s dbm (tag 2) and frequency (tag 4), and the connected flag (tag 3).
     */
    public static final class WifiInfo extends Message<WifiInfo, WifiInfo.Builder> {
        /**
         * Assigned first in the static block so the constructors can pass it to the base class.
         */
        public static final ProtoAdapter<WifiInfo> ADAPTER;

        /**
         * Default of false for connected, set in the static block and not applied by the
         * constructors.
         */
        public static final Boolean DEFAULT_CONNECTED;

        /**
         * Default of 0 for dbm.
         */
        public static final Integer DEFAULT_DBM;

        /**
         * Default of 0 for frequency.
         */
        public static final Integer DEFAULT_FREQUENCY;

        /**
         * MAC地址
         */
        public static final String DEFAULT_BSSID = "";

        /**
         * 名字
         */
        public static final String DEFAULT_SSID = "";

        private static final long serialVersionUID = 0L;

        /**
         * Declared in tag order, from bssid at tag 1 to ssid at tag 5.
         */
        public final String bssid;
        /**
         * A negative dbm such as -70 costs 11 bytes at tag 2 because INT32 sign-extends negatives
         * to ten varint bytes.
         */
        public final Integer dbm;
        public final Boolean connected;
        /**
         * Positive values up to 127 fit in one varint byte; larger ones need more, for example
         * 2412 needs two.
         */
        public final Integer frequency;
        public final String ssid;


        static {
            // ADAPTER first, then the numeric and boolean defaults; the string defaults are
            // inline.
            ADAPTER = new ProtoAdapter_WifiInfo();
            DEFAULT_DBM = 0;
            DEFAULT_CONNECTED = false;
            DEFAULT_FREQUENCY = 0;
        }

        /**
         * Convenience constructor with empty unknown bytes.
         */
        public WifiInfo(String bssid, Integer dbm, Boolean connected, Integer frequency, String ssid) {
            this(bssid, dbm, connected, frequency, ssid, ByteString.EMPTY);
        }

        /**
         * Every value is stored unchanged, null included.
         */
        public WifiInfo(String bssid, Integer dbm, Boolean connected, Integer frequency, String ssid, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.bssid = bssid;
            this.dbm = dbm;
            this.connected = connected;
            this.frequency = frequency;
            this.ssid = ssid;
        }


        /**
         * Carries the five fields and the unknown bytes over.
         */
        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.bssid = this.bssid;
            builder.dbm = this.dbm;
            builder.connected = this.connected;
            builder.frequency = this.frequency;
            builder.ssid = this.ssid;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }


        /**
         * Two entries with the same bssid but different dbm are unequal; there is no key-based
         * comparison.
         */
        @Override
        public boolean equals(Object other) {
            if(other == this) {
                return true;
            } else if(!(other instanceof ReqData.WifiInfo)) {
                return false;
            } else {
                WifiInfo o = (WifiInfo)other;
                return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.bssid, o.bssid) && Internal.equals(this.dbm, o.dbm) && Internal.equals(this.connected, o.connected) && Internal.equals(this.frequency, o.frequency) && Internal.equals(this.ssid, o.ssid);
            }
        }


        /**
         * Cached after the first call. Starting from the unknown bytes' hash, each of the five
         * fields is folded in with a factor of 37.
         */
        @Override
        public int hashCode() {
            int result = this.hashCode;
            if(result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.bssid != null?this.bssid.hashCode():0);
                result = result * 37 + (this.dbm != null?this.dbm.hashCode():0);
                result = result * 37 + (this.connected != null?this.connected.hashCode():0);
                result = result * 37 + (this.frequency != null?this.frequency.hashCode():0);
                result = result * 37 + (this.ssid != null?this.ssid.hashCode():0);
                this.hashCode = result;
            }

            return result;
        }


        /**
         * With only bssid "b" and connected false set, the result is WifiInfo{bssid=b,
         * connected=false}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if(this.bssid != null) {
                builder.append(", bssid=").append(this.bssid);
            }

            if(this.dbm != null) {
                builder.append(", dbm=").append(this.dbm);
            }

            if(this.connected != null) {
                builder.append(", connected=").append(this.connected);
            }

            if(this.frequency != null) {
                builder.append(", frequency=").append(this.frequency);
            }

            if(this.ssid != null) {
                builder.append(", ssid=").append(this.ssid);
            }

            return builder.replace(0, 2, "WifiInfo{").append('}').toString();
        }


        /**
         * Length-delimited codec called for each wifiList element.
         */
        private static final class ProtoAdapter_WifiInfo extends ProtoAdapter<ReqData.WifiInfo> {
            ProtoAdapter_WifiInfo() {
                super(FieldEncoding.LENGTH_DELIMITED, WifiInfo.class);
            }


            /**
             * Five tags map onto setters; other tags are stored as unknown fields and written back
             * by encode.
             */
            @Override
            public WifiInfo decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();

                while(true) {
                    int tag = reader.nextTag();
                    if(tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        case 1:
                            builder.bssid(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            builder.dbm(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 3:
                            builder.connected(ProtoAdapter.BOOL.decode(reader));
                            break;
                        case 4:
                            builder.frequency(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 5:
                            builder.ssid(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                }
            }


            /**
             * STRING sizes count UTF-8 bytes, not characters. A two-character ssid whose
             * characters take 3 bytes each costs 1 + 1 + 6 = 8.
             */
            @Override
            public int encodedSize(ReqData.WifiInfo object) {
                return (object.bssid != null?ProtoAdapter.STRING.encodedSizeWithTag(1, object.bssid):0) + (object.dbm != null?ProtoAdapter.INT32.encodedSizeWithTag(2, object.dbm):0) + (object.connected != null?ProtoAdapter.BOOL.encodedSizeWithTag(3, object.connected):0) + (object.frequency != null?ProtoAdapter.INT32.encodedSizeWithTag(4, object.frequency):0) + (object.ssid != null?ProtoAdapter.STRING.encodedSizeWithTag(5, object.ssid):0) + object.unknownFields().size();
            }


            /**
             * Writes present fields in tag order 1 to 5, then the unknown bytes, matching
             * encodedSize.
             */
            @Override
            public void encode(ProtoWriter writer, ReqData.WifiInfo object) throws IOException {
                if(object.bssid != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, object.bssid);
                }

                if(object.dbm != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 2, object.dbm);
                }

                if(object.connected != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 3, object.connected);
                }

                if(object.frequency != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 4, object.frequency);
                }

                if(object.ssid != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 5, object.ssid);
                }

                writer.writeBytes(object.unknownFields());
            }


            /**
             * Keeps bssid and ssid as they are and only clears unknown fields.
             */
            @Override
            public ReqData.WifiInfo redact(ReqData.WifiInfo object) {
                Builder builder = object.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }


        /**
         * Mutable counterpart with every field starting null.
         */
        public static final class Builder extends Message.Builder<ReqData.WifiInfo, Builder> {
            public String bssid;
            public Boolean connected;
            public Integer dbm;
            public Integer frequency;
            public String ssid;

            public Builder bssid(String bssid) {
                this.bssid = bssid;
                return this;
            }

            public Builder connected(Boolean connected) {
                this.connected = connected;
                return this;
            }

            public Builder dbm(Integer dbm) {
                this.dbm = dbm;
                return this;
            }

            public Builder frequency(Integer frequency) {
                this.frequency = frequency;
                return this;
            }

            public Builder ssid(String ssid) {
                this.ssid = ssid;
                return this;
            }

            /**
             * dbm and frequency are neighbouring Integer parameters, and bssid and ssid are both
             * String, so the argument order must follow the constructor.
             */
            @Override
            public ReqData.WifiInfo build() {
                return new ReqData.WifiInfo(this.bssid, this.dbm, this.connected, this.frequency, this.ssid, this.buildUnknownFields());
            }
        }
    }
}
