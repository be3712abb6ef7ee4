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

/**
 * Groups the active exchange's messages: ActiveRequest, ActiveResponse and the ParamConf entries
 * that LogConfig.updateParamConfs takes. Members of an interface are implicitly public and static,
 * so each class is used as ActiveProtos.ParamConf and so on.
 */
public interface ActiveProtos {
    final class ActiveRequest extends MessageNano {

        /**
         * Field 1, a nested message; null means absent and is not written.
         */
        public CommonProtos.CommonRequest base;
        /**
         * Field 2; the empty string is the default and is not written.
         */
        public String serverTime;

        public ActiveRequest() {
            clear();
        }

        /**
         * Resets every field to its default and sets cachedSize to -1, so the next size query
         * recomputes instead of reusing an old value.
         */
        public ActiveRequest clear() {
            base = null;
            serverTime = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Fields equal to their defaults are skipped, so a cleared message writes nothing for them
         * and parses back to the same defaults.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (base != null) {
                output.writeMessage(1, base);
            }
            if (!serverTime.equals("")) {
                output.writeString(2, serverTime);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test the same fields under the same conditions as writeTo, because this size
            // becomes the length prefix when the message is nested; a mismatch corrupts the
            // stream.
            int size = super.computeSerializedSize();
            if (base != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, base);
            }
            if (!serverTime.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, serverTime);
            }
            return size;
        }

        @Override
        public ActiveRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is field number × 8 + wire type, so 10 is field 1 and 18 is field 2, both
                // length-delimited (type 2). A tag of 0 means the input is used up.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // Skips a field this class does not know; false means an end-group tag,
                        // where parsing stops.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10:
                        // A second field 1 merges into the existing base instead of replacing it.
                        if (base == null) {
                            base = new CommonProtos.CommonRequest();
                        }
                        input.readMessage(base);
                        break;
                    case 18:
                        // A repeated field 2 keeps the last value.
                        serverTime = input.readString();
                        break;
                }
            }
        }

        public static ActiveRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Throws InvalidProtocolBufferNanoException for malformed bytes.
            return MessageNano.mergeFrom(new ActiveRequest(), data);
        }
    }

    final class ActiveResponse extends MessageNano {

        public CommonProtos.CommonResponse base;
        public String serverTime;
        /**
         * Field 3, repeated; clear sets it to the shared empty array, and writeTo and
         * computeSerializedSize also accept null.
         */
        public ParamConf[] config;

        public ActiveResponse() {
            clear();
        }

        public ActiveResponse clear() {
            base = null;
            serverTime = "";
            config = ParamConf.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (base != null) {
                output.writeMessage(1, base);
            }
            if (!serverTime.equals("")) {
                output.writeString(2, serverTime);
            }
            if (config != null && config.length > 0) {
                // Null elements are skipped here and in computeSerializedSize, so they disappear
                // on a round trip.
                for (ParamConf element : config) {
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
            if (base != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, base);
            }
            if (!serverTime.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, serverTime);
            }
            if (config != null && config.length > 0) {
                for (ParamConf element : config) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public ActiveResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        if (base == null) {
                            base = new CommonProtos.CommonResponse();
                        }
                        input.readMessage(base);
                        break;
                    case 18:
                        serverTime = input.readString();
                        break;
                    case 26: {
                        // Counts this tag and the same tags directly after it without consuming
                        // them, so the array grows once per run of entries.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // Entries already parsed from an earlier, separate run of field 3 are kept
                        // at the front.
                        int i = config == null ? 0 : config.length;
                        ParamConf[] newArray = new ParamConf[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(config, 0, newArray, 0, i);
                        }
                        // Example: 2 entries held and a run of 3 give length 5. Indices 2 and 3
                        // read a message and then the next tag, which the count ensures is another
                        // 26; index 4 reads only its message.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ParamConf();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // the last one without readTag
                        newArray[i] = new ParamConf();
                        input.readMessage(newArray[i]);
                        config = newArray;
                        break;
                    }
                }
            }
        }

        public static ActiveResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ActiveResponse(), data);
        }
    }

    final class ParamConf extends MessageNano {

        /**
         * volatile, so a thread that sees the array also sees it fully built under the
         * double-checked locking below.
         */
        private static volatile ParamConf[] _emptyArray;

        /**
         * Builds the zero-length array once, under the nano runtime's shared lock, and returns
         * that same instance afterwards, so clear() does not allocate.
         */
        public static ParamConf[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ParamConf[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1; LogConfig acts on "sdk", "ctrl" and "struct".
         */
        public String type;
        /**
         * Field 2; for "ctrl" and "struct" it is the key LogConfig files the entries under.
         */
        public String code;
        /**
         * Field 3, repeated key/value entries that LogConfig copies into a map.
         */
        public CommonProtos.Entry[] ctrls;

        public ParamConf() {
            clear();
        }

        public ParamConf clear() {
            type = "";
            code = "";
            ctrls = CommonProtos.Entry.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!type.equals("")) {
                output.writeString(1, type);
            }
            if (!code.equals("")) {
                output.writeString(2, code);
            }
            if (ctrls != null && ctrls.length > 0) {
                for (CommonProtos.Entry element : ctrls) {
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
            if (!type.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, type);
            }
            if (!code.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, code);
            }
            if (ctrls != null && ctrls.length > 0) {
                for (CommonProtos.Entry element : ctrls) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public ParamConf mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        type = input.readString();
                        break;
                    case 18:
                        code = input.readString();
                        break;
                    case 26: {
                        // Uses the same run-based growth as ActiveResponse.config: a run of n tags
                        // extends the array by n and keeps earlier entries.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = ctrls == null ? 0 : ctrls.length;
                        CommonProtos.Entry[] newArray = new CommonProtos.Entry[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(ctrls, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new CommonProtos.Entry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // the last one without readTag
                        newArray[i] = new CommonProtos.Entry();
                        input.readMessage(newArray[i]);
                        ctrls = newArray;
                        break;
                    }
                }
            }
        }

        public static ParamConf parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParamConf(), data);
        }
    }
}
