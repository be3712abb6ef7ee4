/*
 * Protocol buffer messages of the stats SDK in the protobuf-nano form (javanano 3.1.0 runtime).
 * Written by hand in the shape protoc's javanano generator gave: protoc 3.x no longer generates it.
 */
package com.iflytek.statssdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Defines a request and response pair in the protobuf-nano form, where the request wraps the
 * shared CommonRequest plus one string and the response wraps the shared CommonResponse plus a
 * nested UserInfo of two strings. Each message runs the same cycle: the constructor calls clear()
 * to set defaults, and writeTo emits only fields that differ from those defaults.
 * computeSerializedSize adds up exactly the bytes writeTo would emit, and mergeFrom reads tag
 * after tag until the input ends. writeTo and computeSerializedSize must skip the same fields, or
 * the length prefix a parent writes for a nested message will not match the bytes that follow it.
 */
public interface AnonLogin {
    /**
     * Request message with field 1 as a CommonRequest sub-message and field 2 as the installdf
     * string.
     */
    final class AnonLoginRequest extends MessageNano {

        /**
         * Null means absent, so writeTo and computeSerializedSize leave it out and mergeFrom
         * creates it the first time tag 10 appears.
         */
        public CommonProtos.CommonRequest base;
        /**
         * Must be non-null whenever the message is written or sized, because equals is called on
         * it; clear() sets it to "".
         */
        public String installdf;

        public AnonLoginRequest() {
            clear();
        }

        public AnonLoginRequest clear() {
            base = null;
            installdf = "";
            // A cachedSize of -1 marks the memoized size as unknown, so the next size request
            // recomputes it after the fields have been reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (base != null) {
                output.writeMessage(1, base);
            }
            // An empty string is the proto3 default and is left off the wire, and a reader that
            // has run clear() sees "" again, so the value round-trips.
            if (!installdf.equals("")) {
                output.writeString(2, installdf);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base class's share and adds each present field, so the total equals
            // what writeTo produces.
            int size = super.computeSerializedSize();
            if (base != null) {
                // The size is one tag byte plus a varint of the sub-message size plus that size,
                // so a 20-byte base costs 1 + 1 + 20 = 22 bytes.
                size += CodedOutputByteBufferNano.computeMessageSize(1, base);
            }
            if (!installdf.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, installdf);
            }
            return size;
        }

        @Override
        public AnonLoginRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of the buffer or at the end of the current nested
                // message's limit, and that 0 ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // Fields with unknown tags are skipped, so senders with more fields can
                        // still be parsed; parseUnknownField returns false on an end-group tag,
                        // which also stops parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // A tag is the field number shifted left by three, ORed with the wire type, so
                    // 10 = 1 << 3 | 2 is field 1 as a length-delimited record.
                    case 10:
                        // A repeated occurrence of field 1 merges into the object already here
                        // instead of replacing it.
                        if (base == null) {
                            base = new CommonProtos.CommonRequest();
                        }
                        input.readMessage(base);
                        break;
                    case 18:
                        // For a string field, a later occurrence replaces the earlier value.
                        installdf = input.readString();
                        break;
                }
            }
        }

        /**
         * Parses the whole array into a fresh message; malformed input throws
         * InvalidProtocolBufferNanoException instead of returning a partial result.
         */
        public static AnonLoginRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AnonLoginRequest(), data);
        }
    }

    /**
     * Response message whose two fields are both nullable sub-messages, with field 1 as a
     * CommonResponse and field 2 as a UserInfo.
     */
    final class AnonLoginResponse extends MessageNano {

        public CommonProtos.CommonResponse base;
        public UserInfo userInfo;

        public AnonLoginResponse() {
            clear();
        }

        public AnonLoginResponse clear() {
            base = null;
            userInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (base != null) {
                output.writeMessage(1, base);
            }
            // A null userInfo is simply absent, so a response can carry base alone.
            if (userInfo != null) {
                output.writeMessage(2, userInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (base != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, base);
            }
            if (userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, userInfo);
            }
            return size;
        }

        @Override
        public AnonLoginResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    // 18 = 2 << 3 | 2 selects field 2, the nested UserInfo.
                    case 18:
                        // The UserInfo is created lazily, so userInfo stays null after parsing
                        // unless field 2 was present.
                        if (userInfo == null) {
                            userInfo = new UserInfo();
                        }
                        input.readMessage(userInfo);
                        break;
                }
            }
        }

        public static AnonLoginResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AnonLoginResponse(), data);
        }
    }

    /**
     * Leaf message of two strings, with uid as field 1 and caller as field 2 and no nested
     * messages.
     */
    final class UserInfo extends MessageNano {

        public String uid;
        public String caller;

        public UserInfo() {
            clear();
        }

        public UserInfo clear() {
            uid = "";
            caller = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!uid.equals("")) {
                output.writeString(1, uid);
            }
            if (!caller.equals("")) {
                output.writeString(2, caller);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!uid.equals("")) {
                // For example, computeStringSize(1, "abc") is one tag byte, one length byte and
                // three UTF-8 bytes, which makes 5.
                size += CodedOutputByteBufferNano.computeStringSize(1, uid);
            }
            if (!caller.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, caller);
            }
            return size;
        }

        @Override
        public UserInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // Unknown fields are skipped here as well, so this message parses even
                        // when more fields are present.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10:
                        uid = input.readString();
                        break;
                    case 18:
                        caller = input.readString();
                        break;
                }
            }
        }

        /**
         * Reads a standalone UserInfo, without the surrounding response, from its own encoded
         * bytes.
         */
        public static UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UserInfo(), data);
        }
    }
}
