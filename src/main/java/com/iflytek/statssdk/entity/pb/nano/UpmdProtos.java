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
 * As in any interface, the nested UpmdRequest and UpmdResponse are implicitly public static
 * classes.
 */
public interface UpmdProtos {
    /**
     * Request with a single optional field 1 of type CommonRequest; when base is null the encoded
     * message is empty.
     */
    final class UpmdRequest extends MessageNano {

        public CommonProtos.CommonRequest base;

        public UpmdRequest() {
            // Resets the fields so that construction and reuse start from the same defaults.
            clear();
        }

        public UpmdRequest clear() {
            base = null;
            // Invalidates the size cached by MessageNano, which would otherwise still report the
            // length of the previous contents.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (base != null) {
                // Written only when set, as tag 10 followed by the nested message's length and
                // bytes.
                output.writeMessage(1, base);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (base != null) {
                // Must match what writeTo emits: the tag, the length prefix and the nested size.
                size += CodedOutputByteBufferNano.computeMessageSize(1, base);
            }
            return size;
        }

        @Override
        public UpmdRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag of 0 means there is no more input, so the message is complete.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // Any field other than 1 is skipped and dropped; false from
                        // parseUnknownField (an end-group tag) stops parsing here.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 10 is field number 1 shifted left by 3, ORed with wire type 2.
                    case 10:
                        // Allocated only on first sight; later occurrences of field 1 merge into
                        // the same object.
                        if (base == null) {
                            base = new CommonProtos.CommonRequest();
                        }
                        input.readMessage(base);
                        break;
                }
            }
        }

        public static UpmdRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Decodes a complete byte array into a new request; bad input throws
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new UpmdRequest(), data);
        }
    }

    /**
     * Response counterpart, carrying a CommonResponse in field 1 under the same encoding rules.
     */
    final class UpmdResponse extends MessageNano {

        public CommonProtos.CommonResponse base;

        public UpmdResponse() {
            clear();
        }

        public UpmdResponse clear() {
            base = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (base != null) {
                output.writeMessage(1, base);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (base != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, base);
            }
            return size;
        }

        @Override
        public UpmdResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        // As in the request, repeated field-1 entries fold into one CommonResponse
                        // rather than replacing it.
                        if (base == null) {
                            base = new CommonProtos.CommonResponse();
                        }
                        input.readMessage(base);
                        break;
                }
            }
        }

        public static UpmdResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpmdResponse(), data);
        }
    }
}
