/*
 * Protocol buffer messages of the stats SDK in the protobuf-nano form (javanano 3.1.0 runtime).
 * Written by hand in the shape protoc's javanano generator gave: protoc 3.x no longer generates it.
 */
package com.iflytek.statssdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Holds shared protobuf-nano message types that other messages embed. They are a key/value Entry,
 * a MimePart carrying a content type, raw bytes and a length string, and the CommonRequest and
 * CommonResponse envelopes that carry repeated lists of them. Every message resets its fields in
 * clear(), writes only non-default fields in ascending field order, sizes them with the same skip
 * rules and parses them with a tag loop in mergeFrom. Repeated fields are plain arrays that start
 * as a shared zero-length array. Parsing appends to them by allocating a larger array for each run
 * of identical tags, so earlier elements are kept.
 */
public interface CommonProtos {
    /**
     * String pair, with key as field 1 and value as field 2, used as the element type of the
     * extras arrays in both envelopes.
     */
    final class Entry extends MessageNano {

        /**
         * Volatile so that, under the double-checked locking below, a thread that sees a non-null
         * reference also sees the finished array.
         */
        private static volatile Entry[] _emptyArray;

        /**
         * Builds one zero-length array lazily and returns it to every caller. The second null
         * check inside the lock stops two threads that both passed the first check from each
         * building one. A single instance can be shared because a zero-length array has no slots
         * to change.
         */
        public static Entry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Entry[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String key;
        public String value;

        public Entry() {
            clear();
        }

        public Entry clear() {
            key = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!key.equals("")) {
                output.writeString(1, key);
            }
            if (!value.equals("")) {
                output.writeString(2, value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, key);
            }
            if (!value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, value);
            }
            return size;
        }

        @Override
        public Entry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10:
                        key = input.readString();
                        break;
                    case 18:
                        value = input.readString();
                        break;
                }
            }
        }

        public static Entry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Entry(), data);
        }
    }

    /**
     * Message with contentType as field 1, data as field 2 (raw bytes) and contentLength as field
     * 3, a string rather than a number.
     */
    final class MimePart extends MessageNano {

        private static volatile MimePart[] _emptyArray;

        public static MimePart[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MimePart[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String contentType;
        public byte[] data;
        public String contentLength;

        public MimePart() {
            clear();
        }

        public MimePart clear() {
            contentType = "";
            // Defaults to the runtime's shared empty byte array rather than null, so the
            // comparisons in writeTo and computeSerializedSize have an array to compare.
            data = WireFormatNano.EMPTY_BYTES;
            contentLength = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!contentType.equals("")) {
                output.writeString(1, contentType);
            }
            // Arrays.equals compares contents, so any zero-length array is treated as the default
            // and skipped, not only the EMPTY_BYTES instance.
            if (!Arrays.equals(data, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, data);
            }
            if (!contentLength.equals("")) {
                output.writeString(3, contentLength);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!contentType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, contentType);
            }
            if (!Arrays.equals(data, WireFormatNano.EMPTY_BYTES)) {
                // For example, 300 bytes of data cost one tag byte, two varint length bytes (300
                // is above 127) and 300 payload bytes, which makes 303.
                size += CodedOutputByteBufferNano.computeBytesSize(2, data);
            }
            if (!contentLength.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, contentLength);
            }
            return size;
        }

        @Override
        public MimePart mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10:
                        contentType = input.readString();
                        break;
                    case 18:
                        data = input.readBytes();
                        break;
                    // 26 = 3 << 3 | 2 selects field 3, contentLength.
                    case 26:
                        contentLength = input.readString();
                        break;
                }
            }
        }

        public static MimePart parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MimePart(), data);
        }
    }

    /**
     * Shared request envelope with fifteen string fields numbered 1 to 15, then repeated Entry
     * extras as field 16 and repeated MimePart mimes as field 17.
     */
    final class CommonRequest extends MessageNano {

        public String appId;
        public String df;
        public String uid;
        public String imei;
        public String mac;
        public String imsi;
        public String osid;
        public String ua;
        public String version;
        public String caller;
        public String cpu;
        public String androidId;
        public String cellId;
        public String ap;
        public String traceId;
        public Entry[] extras;
        public MimePart[] mimes;

        public CommonRequest() {
            clear();
        }

        public CommonRequest clear() {
            appId = "";
            df = "";
            uid = "";
            imei = "";
            mac = "";
            imsi = "";
            osid = "";
            ua = "";
            version = "";
            caller = "";
            cpu = "";
            androidId = "";
            cellId = "";
            ap = "";
            traceId = "";
            // Both arrays start as the shared empty instance, so adding elements means assigning a
            // new array, which is also what mergeFrom does.
            extras = Entry.emptyArray();
            mimes = MimePart.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!appId.equals("")) {
                output.writeString(1, appId);
            }
            if (!df.equals("")) {
                output.writeString(2, df);
            }
            if (!uid.equals("")) {
                output.writeString(3, uid);
            }
            if (!imei.equals("")) {
                output.writeString(4, imei);
            }
            if (!mac.equals("")) {
                output.writeString(5, mac);
            }
            if (!imsi.equals("")) {
                output.writeString(6, imsi);
            }
            if (!osid.equals("")) {
                output.writeString(7, osid);
            }
            if (!ua.equals("")) {
                output.writeString(8, ua);
            }
            if (!version.equals("")) {
                output.writeString(9, version);
            }
            if (!caller.equals("")) {
                output.writeString(10, caller);
            }
            if (!cpu.equals("")) {
                output.writeString(11, cpu);
            }
            if (!androidId.equals("")) {
                output.writeString(12, androidId);
            }
            if (!cellId.equals("")) {
                output.writeString(13, cellId);
            }
            if (!ap.equals("")) {
                output.writeString(14, ap);
            }
            if (!traceId.equals("")) {
                output.writeString(15, traceId);
            }
            // Each non-null element becomes its own field-16 record with the same tag, so a list
            // of three gives three records in a row; null slots are dropped from the output.
            if (extras != null && extras.length > 0) {
                for (Entry element : extras) {
                    if (element != null) {
                        output.writeMessage(16, element);
                    }
                }
            }
            if (mimes != null && mimes.length > 0) {
                for (MimePart element : mimes) {
                    if (element != null) {
                        output.writeMessage(17, element);
                    }
                }
            }
            // The base class part is written last, after all known fields in ascending number
            // order.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!appId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, appId);
            }
            if (!df.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, df);
            }
            if (!uid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, uid);
            }
            if (!imei.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, imei);
            }
            if (!mac.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, mac);
            }
            if (!imsi.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, imsi);
            }
            if (!osid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, osid);
            }
            if (!ua.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, ua);
            }
            if (!version.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, version);
            }
            if (!caller.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, caller);
            }
            if (!cpu.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, cpu);
            }
            if (!androidId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, androidId);
            }
            if (!cellId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, cellId);
            }
            if (!ap.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, ap);
            }
            if (!traceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, traceId);
            }
            if (extras != null && extras.length > 0) {
                for (Entry element : extras) {
                    if (element != null) {
                        // Fields numbered 16 and above need a two-byte tag, because 130 is above
                        // 127 and its varint takes two bytes; computeMessageSize counts that per
                        // element, along with the length prefix.
                        size += CodedOutputByteBufferNano.computeMessageSize(16, element);
                    }
                }
            }
            if (mimes != null && mimes.length > 0) {
                for (MimePart element : mimes) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(17, element);
                    }
                }
            }
            return size;
        }

        @Override
        public CommonRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // Unknown tags, including any field numbered above 17, are skipped here
                        // rather than failing the parse.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10:
                        appId = input.readString();
                        break;
                    case 18:
                        df = input.readString();
                        break;
                    case 26:
                        uid = input.readString();
                        break;
                    case 34:
                        imei = input.readString();
                        break;
                    case 42:
                        mac = input.readString();
                        break;
                    case 50:
                        imsi = input.readString();
                        break;
                    case 58:
                        osid = input.readString();
                        break;
                    case 66:
                        ua = input.readString();
                        break;
                    case 74:
                        version = input.readString();
                        break;
                    case 82:
                        caller = input.readString();
                        break;
                    case 90:
                        cpu = input.readString();
                        break;
                    case 98:
                        androidId = input.readString();
                        break;
                    case 106:
                        cellId = input.readString();
                        break;
                    case 114:
                        ap = input.readString();
                        break;
                    case 122:
                        // 122 = 15 << 3 | 2, the highest length-delimited tag that still fits in
                        // one byte.
                        traceId = input.readString();
                        break;
                    // 130 = 16 << 3 | 2 selects field 16, extras.
                    case 130: {
                        // Counts how many records tagged 130 follow in a row, starting with the
                        // one just read, and then rewinds the input so they can be read. This lets
                        // one allocation cover the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 130);
                        // Existing elements stay at the front and the new run is appended after
                        // them.
                        int i = extras == null ? 0 : extras.length;
                        Entry[] newArray = new Entry[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(extras, 0, newArray, 0, i);
                        }
                        // For example, with 2 existing extras and a run of 3, the new array has
                        // length 5. This loop fills indexes 2 and 3 and consumes the next tag
                        // after each, and index 4 is filled below.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Entry();
                            input.readMessage(newArray[i]);
                            // The tag consumed here is known to be 130 again, because the count
                            // above covered exactly this run.
                            input.readTag();
                        }
                        // the last one without readTag
                        newArray[i] = new Entry();
                        // The final element is read without consuming the next tag, because the
                        // outer readTag must see that tag to dispatch whatever field follows the
                        // run.
                        input.readMessage(newArray[i]);
                        // If another run of tag 130 appears later, after other fields, this case
                        // runs again and appends to the array built here.
                        extras = newArray;
                        break;
                    }
                    // 138 = 17 << 3 | 2 selects field 17, mimes, which is parsed with the same
                    // count, copy and append steps as extras.
                    case 138: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 138);
                        int i = mimes == null ? 0 : mimes.length;
                        MimePart[] newArray = new MimePart[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(mimes, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MimePart();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // the last one without readTag
                        newArray[i] = new MimePart();
                        input.readMessage(newArray[i]);
                        mimes = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a standalone CommonRequest; the messages in AnonLogin instead read it nested
         * through readMessage.
         */
        public static CommonRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonRequest(), data);
        }
    }

    /**
     * Shared response envelope with retCode as field 1 and desc as field 2, both strings, and
     * repeated Entry extras as field 3.
     */
    final class CommonResponse extends MessageNano {

        /**
         * The return code is kept as a string, so an empty value means unset and is not written.
         */
        public String retCode;
        public String desc;
        public Entry[] extras;

        public CommonResponse() {
            clear();
        }

        public CommonResponse clear() {
            retCode = "";
            desc = "";
            extras = Entry.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!retCode.equals("")) {
                output.writeString(1, retCode);
            }
            if (!desc.equals("")) {
                output.writeString(2, desc);
            }
            // Null elements inside extras are skipped, both here and in the size computation
            // below, so the two stay equal.
            if (extras != null && extras.length > 0) {
                for (Entry element : extras) {
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!retCode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, retCode);
            }
            if (!desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, desc);
            }
            if (extras != null && extras.length > 0) {
                for (Entry element : extras) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public CommonResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10:
                        retCode = input.readString();
                        break;
                    case 18:
                        desc = input.readString();
                        break;
                    // 26 = 3 << 3 | 2 selects field 3. It is parsed with the same run-and-append
                    // steps as CommonRequest extras, so repeated runs of tag 26 keep growing the
                    // array.
                    case 26: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = extras == null ? 0 : extras.length;
                        Entry[] newArray = new Entry[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(extras, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Entry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // the last one without readTag
                        newArray[i] = new Entry();
                        // This last element is read without readTag so that the outer loop still
                        // sees the tag that ends the run.
                        input.readMessage(newArray[i]);
                        extras = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a standalone CommonResponse from its encoded bytes and throws on malformed input.
         */
        public static CommonResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonResponse(), data);
        }
    }
}
