/*
 * Defines an immutable protobuf message tree for a response that carries a status and address
 * data, along with the adapters that convert it to and from protobuf bytes. RegeoRespData holds
 * status fields and one RegeoData. RegeoData holds an address string, one AddressComponent, a list
 * of Poi entries and a coordinate string, and AddressComponent and Poi may each carry a Location
 * of two doubles. Each message type has a Builder, which decode fills field by field, and a
 * private ProtoAdapter exposed as ADAPTER. That adapter's encodedSize, encode, decode and redact
 * calls recurse into the nested types' adapters. Tags the adapters do not recognise are kept as
 * unknown fields, so a decode-then-encode round trip keeps them, and equals and hashCode include
 * those bytes.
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
 * Top-level message; instances cannot change after construction, and new values come from
 * newBuilder() or the constructors. ProtoAdapter_RegeoRespData fixes the field numbers on the
 * wire: err 1, infocode 2, info 3, isCharge 4, data 5, version 6. Renaming a Java field has no
 * effect on encoded bytes, but changing a number breaks compatibility with bytes written under the
 * old numbering.
 */
public final class RegeoRespData extends Message<RegeoRespData, RegeoRespData.Builder> {
    /**
     * One stateless adapter shared by every instance and passed to the superclass constructor. It
     * is declared before anything that could build an instance, so it is never null when a
     * constructor runs.
     */
    public static final ProtoAdapter<RegeoRespData> ADAPTER = new ProtoAdapter_RegeoRespData();

    private static final long serialVersionUID = 0L;

    /**
     * decode never fills in defaults: if tag 1 is absent, err stays null. Code that reads err
     * should fall back to this value itself when it finds null.
     */
    public static final Boolean DEFAULT_ERR = false;

    /**
     * The same null-when-absent rule holds for every DEFAULT_ constant in this file; each is the
     * value a caller may substitute, not something the adapters write or read.
     */
    public static final Integer DEFAULT_INFOCODE = 0;

    public static final String DEFAULT_INFO = "";

    public static final Boolean DEFAULT_ISCHARGE = false;

    public static final String DEFAULT_VERSION = "";

    /**
     * 业务状态 true业务失败 false业务成功
     */
    public final Boolean err;

    /**
     * 业务码
     */
    public final Integer infocode;

    /**
     * 状态描述
     */
    public final String info;

    /**
     * 是否扣费
     */
    public final Boolean isCharge;

    /**
     * Nested payload, written as length-delimited field 5. It is null whenever the response had no
     * tag 5, so callers must check it before reaching for address data.
     */
    public final RegeoData data;

    /**
     * String field 6. When absent it is null, not the empty DEFAULT_VERSION.
     */
    public final String version;

    /**
     * Convenience constructor for building a message by hand. It supplies ByteString.EMPTY, so the
     * result carries no unknown fields.
     */
    public RegeoRespData(Boolean err, Integer infocode, String info, Boolean isCharge, RegeoData data, String version) {
        this(err, infocode, info, isCharge, data, version, ByteString.EMPTY);
    }

    /**
     * Full constructor that Builder.build() calls. unknownFields holds the raw bytes of tags
     * decode did not recognise; the superclass keeps them for encode, equals and hashCode.
     */
    public RegeoRespData(Boolean err, Integer infocode, String info, Boolean isCharge, RegeoData data, String version, ByteString unknownFields) {
        // Hands the adapter and the unknown-field bytes to Message, which is where unknownFields()
        // later reads them.
        super(ADAPTER, unknownFields);
        this.err = err;
        this.infocode = infocode;
        this.info = info;
        this.isCharge = isCharge;
        this.data = data;
        this.version = version;
    }

    /**
     * Copies every field plus the unknown fields into a fresh Builder, so a changed copy can be
     * built while this instance stays untouched. redact starts from this copy.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.err = err;
        builder.infocode = infocode;
        builder.info = info;
        builder.isCharge = isCharge;
        builder.data = data;
        builder.version = version;
        // Without this step, newBuilder().build() would lose unrecognised tags, and the copy would
        // then not equal the source, because equals compares unknown fields.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        // Unknown fields are compared first, so two messages with the same declared fields but
        // different unrecognised bytes are unequal. The && chain stops at the first field that
        // differs.
        if (other == this) return true;
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(other instanceof RegeoRespData)) return false;
        RegeoRespData o = (RegeoRespData) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(err, o.err)
                && Internal.equals(infocode, o.infocode)
                && Internal.equals(info, o.info)
                && Internal.equals(isCharge, o.isCharge)
                && Internal.equals(data, o.data)
                && Internal.equals(version, o.version);
    }

    @Override
    public int hashCode() {
        // Reuses the hash cached in the inherited hashCode field, where 0 means not computed yet.
        // Caching is sound only because every field is final. A message whose computed hash is
        // exactly 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, and a null field adds 0.
            // With unknown-field hash u and all six fields null, the result is u times 37 to the
            // sixth power, wrapped to int.
            result = result * 37 + (err != null ? err.hashCode() : 0);
            result = result * 37 + (infocode != null ? infocode.hashCode() : 0);
            result = result * 37 + (info != null ? info.hashCode() : 0);
            result = result * 37 + (isCharge != null ? isCharge.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            result = result * 37 + (version != null ? version.hashCode() : 0);
            // Storing the result lets later calls skip the work. Two threads racing here compute
            // the same value from the same final fields, so either write leaves the cache correct.
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", ", and the final replace swaps those
        // first two characters for the type name. With only infocode = 0 set, ", infocode=0"
        // becomes "RegeoRespData{infocode=0}".
        StringBuilder builder = new StringBuilder();
        if (err != null) builder.append(", err=").append(err);
        if (infocode != null) builder.append(", infocode=").append(infocode);
        if (info != null) builder.append(", info=").append(info);
        if (isCharge != null) builder.append(", isCharge=").append(isCharge);
        // data prints through RegeoData.toString, so the whole nested tree appears in the text,
        // including address strings and every Poi.
        if (data != null) builder.append(", data=").append(data);
        if (version != null) builder.append(", version=").append(version);
        // When every field is null the builder is empty; StringBuilder.replace clamps the end
        // index to the length, so the result is "RegeoRespData{}" rather than an exception.
        return builder.replace(0, 2, "RegeoRespData{").append('}').toString();
    }

    /**
     * Payload message nested in RegeoRespData; it also encloses the Location, AddressComponent and
     * Poi types. Wire numbers are formattedAddress 1, addressComponent 2, pois 3 and coord 4.
     * Field 3 is repeated, with one Poi per occurrence.
     */
    public static final class RegeoData extends Message<RegeoData, RegeoData.Builder> {
        public static final ProtoAdapter<RegeoData> ADAPTER = new ProtoAdapter_RegeoData();

        private static final long serialVersionUID = 0L;

        public static final String DEFAULT_FORMATTEDADDRESS = "";

        public static final String DEFAULT_COORD = "";

        public final String formattedAddress;

        public final AddressComponent addressComponent;

        /**
         * Read without null checks in equals, hashCode, toString, encodedSize and encode, so the
         * list passed in must not be null. An empty list means no Poi entries and adds nothing to
         * the encoded bytes.
         */
        public final List<Poi> pois;

        public final String coord;

        public RegeoData(String formattedAddress, AddressComponent addressComponent, List<Poi> pois, String coord) {
            this(formattedAddress, addressComponent, pois, coord, ByteString.EMPTY);
        }

        public RegeoData(String formattedAddress, AddressComponent addressComponent, List<Poi> pois, String coord, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.formattedAddress = formattedAddress;
            this.addressComponent = addressComponent;
            // Only the list goes through Internal.immutableCopyOf. The strings are immutable and
            // addressComponent is an immutable message, so those are assigned as given.
            this.pois = Internal.immutableCopyOf("pois", pois);
            this.coord = coord;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.formattedAddress = formattedAddress;
            builder.addressComponent = addressComponent;
            // pois passes through Internal.copyOf here rather than being assigned; the other
            // fields are immutable values and are shared as they are.
            builder.pois = Internal.copyOf("pois", pois);
            builder.coord = coord;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof RegeoData)) return false;
            RegeoData o = (RegeoData) other;
            return unknownFields().equals(o.unknownFields())
                    && Internal.equals(formattedAddress, o.formattedAddress)
                    && Internal.equals(addressComponent, o.addressComponent)
                    && pois.equals(o.pois)
                    && Internal.equals(coord, o.coord);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (formattedAddress != null ? formattedAddress.hashCode() : 0);
                result = result * 37 + (addressComponent != null ? addressComponent.hashCode() : 0);
                // List.hashCode combines element hashes in order, which keeps it consistent with
                // the order-sensitive equals. An empty list contributes 1.
                result = result * 37 + pois.hashCode();
                result = result * 37 + (coord != null ? coord.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (formattedAddress != null) builder.append(", formattedAddress=").append(formattedAddress);
            if (addressComponent != null) builder.append(", addressComponent=").append(addressComponent);
            // An empty list is left out of the text, just as null scalar fields are, so
            // "RegeoData{}" can mean no pois as well as no fields.
            if (!pois.isEmpty()) builder.append(", pois=").append(pois);
            if (coord != null) builder.append(", coord=").append(coord);
            return builder.replace(0, 2, "RegeoData{").append('}').toString();
        }

        /**
         * Mutable staging area for RegeoData. decode fills it one tag at a time, then build()
         * produces the immutable message.
         */
        public static final class Builder extends Message.Builder<RegeoData, Builder> {
            public String formattedAddress;

            public AddressComponent addressComponent;

            public List<Poi> pois;

            public String coord;

            public Builder() {
                // Starts with an empty mutable list because decode appends to builder.pois
                // directly, one element per tag 3, rather than going through pois(...).
                pois = Internal.newMutableList();
            }

            public Builder formattedAddress(String formattedAddress) {
                this.formattedAddress = formattedAddress;
                return this;
            }

            public Builder addressComponent(AddressComponent addressComponent) {
                this.addressComponent = addressComponent;
                return this;
            }

            public Builder pois(List<Poi> pois) {
                // Checks that every element is non-null, then keeps the caller's list object
                // itself. A later builder.pois.add therefore needs that list to be mutable.
                Internal.checkElementsNotNull(pois);
                this.pois = pois;
                return this;
            }

            public Builder coord(String coord) {
                this.coord = coord;
                return this;
            }

            @Override
            public RegeoData build() {
                // Passes the builder's current list and the collected unknown fields to the full
                // constructor, where the list goes through immutableCopyOf.
                return new RegeoData(formattedAddress, addressComponent, pois, coord, super.buildUnknownFields());
            }
        }

        /**
         * LENGTH_DELIMITED makes an enclosing message write this type as a length prefix followed
         * by the bytes. The prefix comes from encodedSize and the bytes from encode, so the two
         * must agree exactly.
         */
        private static final class ProtoAdapter_RegeoData extends ProtoAdapter<RegeoData> {
            ProtoAdapter_RegeoData() {
                super(FieldEncoding.LENGTH_DELIMITED, RegeoData.class);
            }

            @Override
            public int encodedSize(RegeoData value) {
                // Adds the tagged size of each non-null field and the raw unknown bytes. Example:
                // formattedAddress "abc" costs one key byte, one length byte and three data bytes,
                // 5 in all; with every other field null, no pois and no unknown fields, the total
                // is 5. Every null check here mirrors one in encode; a field counted but not
                // written, or written but not counted, corrupts the enclosing length prefix.
                return (value.formattedAddress != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.formattedAddress) : 0)
                        + (value.addressComponent != null ? AddressComponent.ADAPTER.encodedSizeWithTag(2, value.addressComponent) : 0)
                        + Poi.ADAPTER.asRepeated().encodedSizeWithTag(3, value.pois)
                        + (value.coord != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.coord) : 0)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, RegeoData value) throws IOException {
                // Writes fields in ascending tag order and skips nulls, then appends the kept
                // unknown bytes unchanged. Placing them last is acceptable because protobuf
                // readers accept fields in any order.
                if (value.formattedAddress != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.formattedAddress);
                if (value.addressComponent != null)
                    AddressComponent.ADAPTER.encodeWithTag(writer, 2, value.addressComponent);
                // Emits one tag-3 entry per list element and none for an empty list; this is the
                // counterpart of the per-tag append in decode.
                Poi.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.pois);
                if (value.coord != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.coord);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public RegeoData decode(ProtoReader reader) throws IOException {
                // Uses a fresh builder on each call, so the adapter keeps no state between
                // messages and one instance can be shared.
                Builder builder = new Builder();
                // beginMessage and endMessage bracket the loop and must get the same token.
                // nextTag returns -1 once this message's fields are used up, which ends the loop.
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1:
                            // A scalar tag seen twice overwrites the earlier value, so the last
                            // occurrence wins.
                            builder.formattedAddress(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            // A second tag 2 replaces the earlier AddressComponent wholesale; the
                            // two are not merged field by field.
                            builder.addressComponent(AddressComponent.ADAPTER.decode(reader));
                            break;
                        case 3:
                            // Appends instead of replacing: each tag-3 occurrence adds one Poi, in
                            // wire order.
                            builder.pois.add(Poi.ADAPTER.decode(reader));
                            break;
                        case 4:
                            builder.coord(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            // For an unrecognised tag, peekFieldEncoding reads its wire type so
                            // the matching raw adapter can consume exactly that field's bytes,
                            // which are then kept as unknown fields. Skipping this step would
                            // leave the reader in the middle of a field, and every later tag would
                            // be misread.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
                reader.endMessage(token);
                // build() runs after endMessage, so the message holds every field read in this
                // range, including the ones kept as unknown.
                return builder.build();
            }

            @Override
            public RegeoData redact(RegeoData value) {
                Builder builder = value.newBuilder();
                if (builder.addressComponent != null)
                    builder.addressComponent = AddressComponent.ADAPTER.redact(builder.addressComponent);
                // Runs Poi.ADAPTER over the builder's pois before build() takes them, so each Poi
                // loses its unknown fields and has its Location redacted.
                Internal.redactElements(builder.pois, Poi.ADAPTER);
                // Because unknown fields are dropped, a redacted message is unequal to its source
                // whenever the source carried any.
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        /**
         * A pair of doubles: lng is field 1 and lat is field 2. AddressComponent uses it as field
         * 13 and Poi as field 5. Both coordinates are 64-bit fixed values, so each present one
         * costs 9 bytes: one key byte plus eight.
         */
        public static final class Location extends Message<Location, Location.Builder> {
            public static final ProtoAdapter<Location> ADAPTER = new ProtoAdapter_Location();

            private static final long serialVersionUID = 0L;

            /**
             * A missing coordinate decodes as null, not 0. Since 0 is a valid longitude and
             * latitude, null is the only way to tell an absent value from a real zero.
             */
            public static final Double DEFAULT_LNG = 0D;

            public static final Double DEFAULT_LAT = 0D;

            public final Double lng;

            public final Double lat;

            public Location(Double lng, Double lat) {
                this(lng, lat, ByteString.EMPTY);
            }

            public Location(Double lng, Double lat, ByteString unknownFields) {
                super(ADAPTER, unknownFields);
                this.lng = lng;
                this.lat = lat;
            }

            @Override
            public Builder newBuilder() {
                Builder builder = new Builder();
                builder.lng = lng;
                builder.lat = lat;
                builder.addUnknownFields(unknownFields());
                return builder;
            }

            @Override
            public boolean equals(Object other) {
                if (other == this) return true;
                if (!(other instanceof Location)) return false;
                Location o = (Location) other;
                // Unknown fields are compared too, so two Locations with the same coordinates but
                // different unrecognised tags are unequal.
                return unknownFields().equals(o.unknownFields())
                        && Internal.equals(lng, o.lng)
                        && Internal.equals(lat, o.lat);
            }

            @Override
            public int hashCode() {
                int result = hashCode;
                if (result == 0) {
                    result = unknownFields().hashCode();
                    // Double.hashCode folds the 64-bit pattern into an int, so 0.0 and -0.0 hash
                    // differently. That matches Double.equals, which also tells them apart and
                    // treats NaN as equal to NaN.
                    result = result * 37 + (lng != null ? lng.hashCode() : 0);
                    result = result * 37 + (lat != null ? lat.hashCode() : 0);
                    hashCode = result;
                }
                return result;
            }

            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder();
                if (lng != null) builder.append(", lng=").append(lng);
                if (lat != null) builder.append(", lat=").append(lat);
                // With lng = 116.3 and lat null, the result is "Location{lng=116.3}"; with both
                // null it is "Location{}".
                return builder.replace(0, 2, "Location{").append('}').toString();
            }

            public static final class Builder extends Message.Builder<Location, Builder> {
                public Double lng;

                public Double lat;

                public Builder() {
                }

                public Builder lng(Double lng) {
                    this.lng = lng;
                    return this;
                }

                public Builder lat(Double lat) {
                    this.lat = lat;
                    return this;
                }

                @Override
                public Location build() {
                    // No validation: a Location with either or both coordinates null builds and
                    // encodes normally, omitting the null ones.
                    return new Location(lng, lat, super.buildUnknownFields());
                }
            }

            private static final class ProtoAdapter_Location extends ProtoAdapter<Location> {
                ProtoAdapter_Location() {
                    super(FieldEncoding.LENGTH_DELIMITED, Location.class);
                }

                @Override
                public int encodedSize(Location value) {
                    // With both coordinates present and no unknown fields the size is 9 + 9 = 18.
                    // An enclosing AddressComponent or Poi adds a one-byte key and a one-byte
                    // length, so a nested Location costs 20 bytes there.
                    return (value.lng != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.lng) : 0)
                            + (value.lat != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.lat) : 0)
                            + value.unknownFields().size();
                }

                @Override
                public void encode(ProtoWriter writer, Location value) throws IOException {
                    // Null coordinates are skipped rather than written as 0, which keeps the
                    // difference between null and zero across a round trip.
                    if (value.lng != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.lng);
                    if (value.lat != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.lat);
                    writer.writeBytes(value.unknownFields());
                }

                @Override
                public Location decode(ProtoReader reader) throws IOException {
                    Builder builder = new Builder();
                    long token = reader.beginMessage();
                    // Same tag loop as the other adapters: a lng or lat seen twice keeps its last
                    // value, and other tags go to unknown fields.
                    for (int tag; (tag = reader.nextTag()) != -1; ) {
                        switch (tag) {
                            case 1:
                                builder.lng(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 2:
                                builder.lat(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            default:
                                // Consumes an unrecognised field by its wire type and keeps it, so
                                // a later encode writes it back after lat.
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                    reader.endMessage(token);
                    return builder.build();
                }

                @Override
                public Location redact(Location value) {
                    // Location has no nested messages, so redaction only strips unknown fields and
                    // keeps both coordinates.
                    Builder builder = value.newBuilder();
                    builder.clearUnknownFields();
                    return builder.build();
                }
            }
        }

        /**
         * Fourteen fields: five *Id strings (1–5), country, province, city, district and township
         * strings (6–10), street and streetNo (11–12), an optional Location (13) and a distance
         * double (14). Each field is optional on the wire and null when absent.
         */
        public static final class AddressComponent extends Message<AddressComponent, AddressComponent.Builder> {
            public static final ProtoAdapter<AddressComponent> ADAPTER = new ProtoAdapter_AddressComponent();

            private static final long serialVersionUID = 0L;

            public static final String DEFAULT_COUNTRYID = "";

            public static final String DEFAULT_PROVINCEID = "";

            public static final String DEFAULT_CITYID = "";

            public static final String DEFAULT_DISTRICTID = "";

            public static final String DEFAULT_TOWNSHIPID = "";

            public static final String DEFAULT_COUNTRY = "";

            public static final String DEFAULT_PROVINCE = "";

            public static final String DEFAULT_CITY = "";

            public static final String DEFAULT_DISTRICT = "";

            public static final String DEFAULT_TOWNSHIP = "";

            public static final String DEFAULT_STREET = "";

            public static final String DEFAULT_STREETNO = "";

            public static final Double DEFAULT_DISTANCE = 0D;

            public final String countryId;

            public final String provinceId;

            public final String cityId;

            public final String districtId;

            public final String townshipId;

            public final String country;

            public final String province;

            public final String city;

            public final String district;

            public final String township;

            public final String street;

            public final String streetNo;

            /**
             * Optional nested Location; it is null when tag 13 is absent, and redact recurses into
             * it.
             */
            public final Location location;

            /**
             * Double field 14; when present it always costs 9 bytes. It is null, not
             * DEFAULT_DISTANCE, when missing.
             */
            public final Double distance;

            /**
             * The parameter order must match the call in build() and the arguments forwarded
             * below. Many neighbours share the String type, so swapping two would still compile
             * but would put data in the wrong fields.
             */
            public AddressComponent(String countryId, String provinceId, String cityId, String districtId, String townshipId, String country, String province, String city, String district, String township, String street, String streetNo, Location location, Double distance) {
                this(countryId, provinceId, cityId, districtId, townshipId, country, province, city, district, township, street, streetNo, location, distance, ByteString.EMPTY);
            }

            public AddressComponent(String countryId, String provinceId, String cityId, String districtId, String townshipId, String country, String province, String city, String district, String township, String street, String streetNo, Location location, Double distance, ByteString unknownFields) {
                super(ADAPTER, unknownFields);
                this.countryId = countryId;
                this.provinceId = provinceId;
                this.cityId = cityId;
                this.districtId = districtId;
                this.townshipId = townshipId;
                this.country = country;
                this.province = province;
                this.city = city;
                this.district = district;
                this.township = township;
                this.street = street;
                this.streetNo = streetNo;
                this.location = location;
                this.distance = distance;
            }

            @Override
            public Builder newBuilder() {
                Builder builder = new Builder();
                builder.countryId = countryId;
                builder.provinceId = provinceId;
                builder.cityId = cityId;
                builder.districtId = districtId;
                builder.townshipId = townshipId;
                builder.country = country;
                builder.province = province;
                builder.city = city;
                builder.district = district;
                builder.township = township;
                builder.street = street;
                builder.streetNo = streetNo;
                builder.location = location;
                builder.distance = distance;
                // Keeps unrecognised tags in the copy, so newBuilder().build() still equals this
                // instance.
                builder.addUnknownFields(unknownFields());
                return builder;
            }

            @Override
            public boolean equals(Object other) {
                if (other == this) return true;
                if (!(other instanceof AddressComponent)) return false;
                AddressComponent o = (AddressComponent) other;
                // Unknown fields are checked first, then all fourteen declared fields in
                // declaration order; the first mismatch ends the check.
                return unknownFields().equals(o.unknownFields())
                        && Internal.equals(countryId, o.countryId)
                        && Internal.equals(provinceId, o.provinceId)
                        && Internal.equals(cityId, o.cityId)
                        && Internal.equals(districtId, o.districtId)
                        && Internal.equals(townshipId, o.townshipId)
                        && Internal.equals(country, o.country)
                        && Internal.equals(province, o.province)
                        && Internal.equals(city, o.city)
                        && Internal.equals(district, o.district)
                        && Internal.equals(township, o.township)
                        && Internal.equals(street, o.street)
                        && Internal.equals(streetNo, o.streetNo)
                        && Internal.equals(location, o.location)
                        && Internal.equals(distance, o.distance);
            }

            @Override
            public int hashCode() {
                int result = hashCode;
                if (result == 0) {
                    // Fourteen multiply-by-37-and-add steps follow the unknown-field hash. If
                    // every field is null, the result is that hash times 37 to the fourteenth
                    // power, wrapped to int.
                    result = unknownFields().hashCode();
                    result = result * 37 + (countryId != null ? countryId.hashCode() : 0);
                    result = result * 37 + (provinceId != null ? provinceId.hashCode() : 0);
                    result = result * 37 + (cityId != null ? cityId.hashCode() : 0);
                    result = result * 37 + (districtId != null ? districtId.hashCode() : 0);
                    result = result * 37 + (townshipId != null ? townshipId.hashCode() : 0);
                    result = result * 37 + (country != null ? country.hashCode() : 0);
                    result = result * 37 + (province != null ? province.hashCode() : 0);
                    result = result * 37 + (city != null ? city.hashCode() : 0);
                    result = result * 37 + (district != null ? district.hashCode() : 0);
                    result = result * 37 + (township != null ? township.hashCode() : 0);
                    result = result * 37 + (street != null ? street.hashCode() : 0);
                    result = result * 37 + (streetNo != null ? streetNo.hashCode() : 0);
                    result = result * 37 + (location != null ? location.hashCode() : 0);
                    result = result * 37 + (distance != null ? distance.hashCode() : 0);
                    hashCode = result;
                }
                return result;
            }

            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder();
                if (countryId != null) builder.append(", countryId=").append(countryId);
                if (provinceId != null) builder.append(", provinceId=").append(provinceId);
                if (cityId != null) builder.append(", cityId=").append(cityId);
                if (districtId != null) builder.append(", districtId=").append(districtId);
                if (townshipId != null) builder.append(", townshipId=").append(townshipId);
                if (country != null) builder.append(", country=").append(country);
                if (province != null) builder.append(", province=").append(province);
                if (city != null) builder.append(", city=").append(city);
                if (district != null) builder.append(", district=").append(district);
                if (township != null) builder.append(", township=").append(township);
                if (street != null) builder.append(", street=").append(street);
                if (streetNo != null) builder.append(", streetNo=").append(streetNo);
                // location prints through Location.toString, for example
                // "location=Location{lng=116.3, lat=39.9}".
                if (location != null) builder.append(", location=").append(location);
                if (distance != null) builder.append(", distance=").append(distance);
                // With every field null this yields "AddressComponent{}", since replace clamps its
                // end index on an empty builder.
                return builder.replace(0, 2, "AddressComponent{").append('}').toString();
            }

            /**
             * Setters only overwrite and return this for chaining. None validates, so any field
             * may stay null and build() still succeeds.
             */
            public static final class Builder extends Message.Builder<AddressComponent, Builder> {
                public String countryId;

                public String provinceId;

                public String cityId;

                public String districtId;

                public String townshipId;

                public String country;

                public String province;

                public String city;

                public String district;

                public String township;

                public String street;

                public String streetNo;

                public Location location;

                public Double distance;

                public Builder() {
                }

                public Builder countryId(String countryId) {
                    this.countryId = countryId;
                    return this;
                }

                public Builder provinceId(String provinceId) {
                    this.provinceId = provinceId;
                    return this;
                }

                public Builder cityId(String cityId) {
                    this.cityId = cityId;
                    return this;
                }

                public Builder districtId(String districtId) {
                    this.districtId = districtId;
                    return this;
                }

                public Builder townshipId(String townshipId) {
                    this.townshipId = townshipId;
                    return this;
                }

                public Builder country(String country) {
                    this.country = country;
                    return this;
                }

                public Builder province(String province) {
                    this.province = province;
                    return this;
                }

                public Builder city(String city) {
                    this.city = city;
                    return this;
                }

                public Builder district(String district) {
                    this.district = district;
                    return this;
                }

                public Builder township(String township) {
                    this.township = township;
                    return this;
                }

                public Builder street(String street) {
                    this.street = street;
                    return this;
                }

                public Builder streetNo(String streetNo) {
                    this.streetNo = streetNo;
                    return this;
                }

                public Builder location(Location location) {
                    this.location = location;
                    return this;
                }

                public Builder distance(Double distance) {
                    this.distance = distance;
                    return this;
                }

                @Override
                public AddressComponent build() {
                    // The argument order must follow the constructor's parameter order exactly;
                    // the final argument carries any unknown fields decode collected.
                    return new AddressComponent(countryId, provinceId, cityId, districtId, townshipId, country, province, city, district, township, street, streetNo, location, distance, super.buildUnknownFields());
                }
            }

            private static final class ProtoAdapter_AddressComponent extends ProtoAdapter<AddressComponent> {
                ProtoAdapter_AddressComponent() {
                    // Declared length-delimited because AddressComponent only ever appears nested,
                    // as field 2 of RegeoData.
                    super(FieldEncoding.LENGTH_DELIMITED, AddressComponent.class);
                }

                @Override
                public int encodedSize(AddressComponent value) {
                    // Each string field costs one key byte, a varint of its UTF-8 byte length, and
                    // the bytes themselves. Example: street "Main" at tag 11 costs 1 + 1 + 4 = 6,
                    // and distance adds 9, so with everything else null the total is 15. A
                    // two-character CJK city name is 6 UTF-8 bytes, so it costs 8.
                    return (value.countryId != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.countryId) : 0)
                            + (value.provinceId != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.provinceId) : 0)
                            + (value.cityId != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.cityId) : 0)
                            + (value.districtId != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.districtId) : 0)
                            + (value.townshipId != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.townshipId) : 0)
                            + (value.country != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.country) : 0)
                            + (value.province != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.province) : 0)
                            + (value.city != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.city) : 0)
                            + (value.district != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.district) : 0)
                            + (value.township != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.township) : 0)
                            + (value.street != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.street) : 0)
                            + (value.streetNo != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.streetNo) : 0)
                            + (value.location != null ? Location.ADAPTER.encodedSizeWithTag(13, value.location) : 0)
                            + (value.distance != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(14, value.distance) : 0)
                            + value.unknownFields().size();
                }

                @Override
                public void encode(ProtoWriter writer, AddressComponent value) throws IOException {
                    // Fields are written in tag order 1 to 14, skipping nulls; every check here
                    // has to stay in step with encodedSize.
                    if (value.countryId != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.countryId);
                    if (value.provinceId != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.provinceId);
                    if (value.cityId != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.cityId);
                    if (value.districtId != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.districtId);
                    if (value.townshipId != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.townshipId);
                    if (value.country != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.country);
                    if (value.province != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.province);
                    if (value.city != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.city);
                    if (value.district != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.district);
                    if (value.township != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.township);
                    if (value.street != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 11, value.street);
                    if (value.streetNo != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 12, value.streetNo);
                    // Writes the Location as a nested length-delimited field whose prefix comes
                    // from Location.ADAPTER.encodedSize.
                    if (value.location != null)
                        Location.ADAPTER.encodeWithTag(writer, 13, value.location);
                    if (value.distance != null)
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 14, value.distance);
                    // Unknown bytes go out last, exactly as they were read.
                    writer.writeBytes(value.unknownFields());
                }

                @Override
                public AddressComponent decode(ProtoReader reader) throws IOException {
                    Builder builder = new Builder();
                    long token = reader.beginMessage();
                    // Same tag loop as the other adapters: each known tag sets its field, a
                    // repeated scalar tag keeps its last value, and unrecognised tags are kept.
                    for (int tag; (tag = reader.nextTag()) != -1; ) {
                        switch (tag) {
                            case 1:
                                builder.countryId(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 2:
                                builder.provinceId(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 3:
                                builder.cityId(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 4:
                                builder.districtId(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 5:
                                builder.townshipId(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 6:
                                builder.country(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 7:
                                builder.province(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 8:
                                builder.city(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 9:
                                builder.district(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 10:
                                builder.township(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 11:
                                builder.street(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 12:
                                builder.streetNo(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 13:
                                // Tag 13 decodes a whole nested Location through its own adapter,
                                // which brackets its own bytes with beginMessage and endMessage.
                                builder.location(Location.ADAPTER.decode(reader));
                                break;
                            case 14:
                                builder.distance(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            default:
                                // Consumes an unrecognised field by its wire type and keeps it, so
                                // the reader stays aligned on the next tag.
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                    reader.endMessage(token);
                    return builder.build();
                }

                @Override
                public AddressComponent redact(AddressComponent value) {
                    // Keeps all fourteen fields, redacts the nested Location, and drops unknown
                    // bytes.
                    Builder builder = value.newBuilder();
                    if (builder.location != null)
                        builder.location = Location.ADAPTER.redact(builder.location);
                    builder.clearUnknownFields();
                    return builder.build();
                }
            }
        }

        /**
         * Seven fields: id 1, name 2, poiType 3, typeCode 4, location 5, address 6 and distance 7.
         * RegeoData holds zero or more of these in wire order.
         */
        public static final class Poi extends Message<Poi, Poi.Builder> {
            public static final ProtoAdapter<Poi> ADAPTER = new ProtoAdapter_Poi();

            private static final long serialVersionUID = 0L;

            public static final String DEFAULT_ID = "";

            public static final String DEFAULT_NAME = "";

            public static final String DEFAULT_POITYPE = "";

            public static final String DEFAULT_TYPECODE = "";

            public static final String DEFAULT_ADDRESS = "";

            public static final Double DEFAULT_DISTANCE = 0D;

            public final String id;

            public final String name;

            public final String poiType;

            public final String typeCode;

            public final Location location;

            public final String address;

            public final Double distance;

            public Poi(String id, String name, String poiType, String typeCode, Location location, String address, Double distance) {
                this(id, name, poiType, typeCode, location, address, distance, ByteString.EMPTY);
            }

            /**
             * Full constructor that build() calls. Its order is id, name, poiType, typeCode,
             * location, address, distance, and four of its neighbours share the String type, so
             * swaps would go unnoticed by the compiler.
             */
            public Poi(String id, String name, String poiType, String typeCode, Location location, String address, Double distance, ByteString unknownFields) {
                super(ADAPTER, unknownFields);
                this.id = id;
                this.name = name;
                this.poiType = poiType;
                this.typeCode = typeCode;
                this.location = location;
                this.address = address;
                this.distance = distance;
            }

            @Override
            public Builder newBuilder() {
                Builder builder = new Builder();
                builder.id = id;
                builder.name = name;
                builder.poiType = poiType;
                builder.typeCode = typeCode;
                builder.location = location;
                builder.address = address;
                builder.distance = distance;
                // Keeps unrecognised tags in the copy, so a rebuilt Poi equals its source and
                // RegeoData.redact can still strip them.
                builder.addUnknownFields(unknownFields());
                return builder;
            }

            @Override
            public boolean equals(Object other) {
                if (other == this) return true;
                if (!(other instanceof Poi)) return false;
                Poi o = (Poi) other;
                // Unknown fields are compared first, then the seven declared fields; two Poi
                // entries that differ only in unrecognised bytes are unequal, and so are the
                // RegeoData lists holding them.
                return unknownFields().equals(o.unknownFields())
                        && Internal.equals(id, o.id)
                        && Internal.equals(name, o.name)
                        && Internal.equals(poiType, o.poiType)
                        && Internal.equals(typeCode, o.typeCode)
                        && Internal.equals(location, o.location)
                        && Internal.equals(address, o.address)
                        && Internal.equals(distance, o.distance);
            }

            @Override
            public int hashCode() {
                int result = hashCode;
                if (result == 0) {
                    // Seven multiply-by-37-and-add steps after the unknown-field hash, with null
                    // fields adding 0. The result feeds the order-sensitive List.hashCode of
                    // RegeoData.pois.
                    result = unknownFields().hashCode();
                    result = result * 37 + (id != null ? id.hashCode() : 0);
                    result = result * 37 + (name != null ? name.hashCode() : 0);
                    result = result * 37 + (poiType != null ? poiType.hashCode() : 0);
                    result = result * 37 + (typeCode != null ? typeCode.hashCode() : 0);
                    result = result * 37 + (location != null ? location.hashCode() : 0);
                    result = result * 37 + (address != null ? address.hashCode() : 0);
                    result = result * 37 + (distance != null ? distance.hashCode() : 0);
                    hashCode = result;
                }
                return result;
            }

            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder();
                if (id != null) builder.append(", id=").append(id);
                if (name != null) builder.append(", name=").append(name);
                if (poiType != null) builder.append(", poiType=").append(poiType);
                if (typeCode != null) builder.append(", typeCode=").append(typeCode);
                if (location != null) builder.append(", location=").append(location);
                if (address != null) builder.append(", address=").append(address);
                if (distance != null) builder.append(", distance=").append(distance);
                // Prints only the non-null fields, for example "Poi{name=x, distance=12.0}"; with
                // none set it is "Poi{}".
                return builder.replace(0, 2, "Poi{").append('}').toString();
            }

            /**
             * Setters overwrite and return this; none checks for null, so a Poi may be built with
             * no fields at all.
             */
            public static final class Builder extends Message.Builder<Poi, Builder> {
                public String id;

                public String name;

                public String poiType;

                public String typeCode;

                public Location location;

                public String address;

                public Double distance;

                public Builder() {
                }

                public Builder id(String id) {
                    this.id = id;
                    return this;
                }

                public Builder name(String name) {
                    this.name = name;
                    return this;
                }

                public Builder poiType(String poiType) {
                    this.poiType = poiType;
                    return this;
                }

                public Builder typeCode(String typeCode) {
                    this.typeCode = typeCode;
                    return this;
                }

                public Builder location(Location location) {
                    this.location = location;
                    return this;
                }

                public Builder address(String address) {
                    this.address = address;
                    return this;
                }

                public Builder distance(Double distance) {
                    this.distance = distance;
                    return this;
                }

                @Override
                public Poi build() {
                    return new Poi(id, name, poiType, typeCode, location, address, distance, super.buildUnknownFields());
                }
            }

            private static final class ProtoAdapter_Poi extends ProtoAdapter<Poi> {
                ProtoAdapter_Poi() {
                    super(FieldEncoding.LENGTH_DELIMITED, Poi.class);
                }

                @Override
                public int encodedSize(Poi value) {
                    // Example: id "p1" costs 1 + 1 + 2 = 4 and distance costs 9, so the total is
                    // 13 with the rest null. Inside RegeoData each Poi adds a one-byte tag-3 key
                    // and a one-byte length, 15 bytes here.
                    return (value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) : 0)
                            + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.name) : 0)
                            + (value.poiType != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.poiType) : 0)
                            + (value.typeCode != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.typeCode) : 0)
                            + (value.location != null ? Location.ADAPTER.encodedSizeWithTag(5, value.location) : 0)
                            + (value.address != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.address) : 0)
                            + (value.distance != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(7, value.distance) : 0)
                            + value.unknownFields().size();
                }

                @Override
                public void encode(ProtoWriter writer, Poi value) throws IOException {
                    // Fields are written in tag order 1 to 7, skipping nulls, and unknown bytes
                    // are appended last; the null checks must stay identical to encodedSize.
                    if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
                    if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
                    if (value.poiType != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.poiType);
                    if (value.typeCode != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.typeCode);
                    if (value.location != null)
                        Location.ADAPTER.encodeWithTag(writer, 5, value.location);
                    if (value.address != null)
                        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.address);
                    if (value.distance != null)
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 7, value.distance);
                    writer.writeBytes(value.unknownFields());
                }

                @Override
                public Poi decode(ProtoReader reader) throws IOException {
                    Builder builder = new Builder();
                    long token = reader.beginMessage();
                    // Each known tag sets its field, a repeated tag keeps its last value, and
                    // unrecognised tags are kept as unknown fields.
                    for (int tag; (tag = reader.nextTag()) != -1; ) {
                        switch (tag) {
                            case 1:
                                builder.id(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 2:
                                builder.name(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 3:
                                builder.poiType(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 4:
                                builder.typeCode(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 5:
                                // A second tag 5 replaces the earlier Location rather than merging
                                // coordinates from both.
                                builder.location(Location.ADAPTER.decode(reader));
                                break;
                            case 6:
                                builder.address(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 7:
                                builder.distance(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            default:
                                // Consumes an unrecognised field by its wire type and keeps it, so
                                // the reader stays aligned on the next tag.
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                    reader.endMessage(token);
                    return builder.build();
                }

                @Override
                public Poi redact(Poi value) {
                    // Keeps all seven fields, redacts the nested Location, and drops unknown
                    // bytes; RegeoData.redact calls this for every list element.
                    Builder builder = value.newBuilder();
                    if (builder.location != null)
                        builder.location = Location.ADAPTER.redact(builder.location);
                    builder.clearUnknownFields();
                    return builder.build();
                }
            }
        }
    }

    /**
     * Adapter for the top-level message. Since it is length-delimited, a whole response is also
     * valid as a nested field of type RegeoRespData inside another message.
     */
    private static final class ProtoAdapter_RegeoRespData extends ProtoAdapter<RegeoRespData> {
        ProtoAdapter_RegeoRespData() {
            super(FieldEncoding.LENGTH_DELIMITED, RegeoRespData.class);
        }

        @Override
        public int encodedSize(RegeoRespData value) {
            // BOOL fields cost 2 bytes each: a key byte plus a one-byte varint. INT32 is a varint,
            // so infocode 0 costs 2 and 10000 costs 3, while a negative value is sign-extended to
            // a 10-byte varint and costs 11.
            return (value.err != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.err) : 0)
                    + (value.infocode != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.infocode) : 0)
                    + (value.info != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.info) : 0)
                    + (value.isCharge != null ? ProtoAdapter.BOOL.encodedSizeWithTag(4, value.isCharge) : 0)
                    + (value.data != null ? RegeoData.ADAPTER.encodedSizeWithTag(5, value.data) : 0)
                    + (value.version != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.version) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RegeoRespData value) throws IOException {
            // Fields are written in tag order 1 to 6, skipping nulls, then unknown bytes; the null
            // checks mirror encodedSize one for one.
            if (value.err != null) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.err);
            if (value.infocode != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.infocode);
            if (value.info != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.info);
            if (value.isCharge != null) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.isCharge);
            // data is written as a nested length-delimited field whose prefix comes from
            // RegeoData.ADAPTER.encodedSize, so that method must agree with RegeoData's encode.
            if (value.data != null) RegeoData.ADAPTER.encodeWithTag(writer, 5, value.data);
            if (value.version != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.version);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RegeoRespData decode(ProtoReader reader) throws IOException {
            // A fresh builder per call keeps the shared adapter stateless; beginMessage and
            // endMessage bracket the loop with the same token.
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // A tag repeated in the input overwrites the earlier value, so the last
                        // err, infocode, info, isCharge or version read is the one kept.
                        builder.err(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 2:
                        builder.infocode(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 3:
                        builder.info(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.isCharge(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 5:
                        // A second tag 5 replaces the earlier RegeoData wholesale, so pois from
                        // the first occurrence are not combined with the second.
                        builder.data(RegeoData.ADAPTER.decode(reader));
                        break;
                    case 6:
                        builder.version(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Consumes an unrecognised field by its wire type and keeps it, so the
                        // reader stays aligned and a re-encode writes the field back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // build() runs after endMessage, so the message holds every field of this message,
            // including any kept as unknown.
            return builder.build();
        }

        @Override
        public RegeoRespData redact(RegeoRespData value) {
            // Starts from a full copy, redacts the nested RegeoData and with it every
            // AddressComponent, Poi and Location below, then drops this level's unknown bytes. The
            // status fields are kept unchanged.
            Builder builder = value.newBuilder();
            if (builder.data != null) builder.data = RegeoData.ADAPTER.redact(builder.data);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable staging area for RegeoRespData; decode and newBuilder fill it, then build() produces
     * the immutable message.
     */
    public static final class Builder extends Message.Builder<RegeoRespData, Builder> {
        public Boolean err;

        public Integer infocode;

        public String info;

        public Boolean isCharge;

        public RegeoData data;

        public String version;

        public Builder() {
        }

        /**
         * Setters assign without checks and return this for chaining. Null is allowed and means
         * the field is left out on encode.
         */
        public Builder err(Boolean err) {
            this.err = err;
            return this;
        }

        public Builder infocode(Integer infocode) {
            this.infocode = infocode;
            return this;
        }

        public Builder info(String info) {
            this.info = info;
            return this;
        }

        public Builder isCharge(Boolean isCharge) {
            this.isCharge = isCharge;
            return this;
        }

        public Builder data(RegeoData data) {
            this.data = data;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        @Override
        public RegeoRespData build() {
            // Passes the six fields and the unknown fields collected through addUnknownField or
            // addUnknownFields to the full constructor.
            return new RegeoRespData(err, infocode, info, isCharge, data, version, super.buildUnknownFields());
        }
    }
}
