/*
 * Holds a protobuf nano message with a single int field and converts it to and from the wire
 * format. writeTo and computeSerializedSize both omit the field when it is 0. mergeFrom accepts
 * any int32 value for tag 8 and skips other tags until input ends.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PymkParam extends MessageNano {
    private static volatile PymkParam[] _emptyArray;
    /**
     * Not range-checked on read. A negative value encodes as a ten-byte varint, while a value such
     * as 5 takes one tag byte plus one value byte.
     */
    public int recoReason;

    public static PymkParam[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new PymkParam[0];
                }
            }
        }
        return _emptyArray;
    }

    public PymkParam() {
        clear();
    }

    public PymkParam clear() {
        this.recoReason = 0;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.recoReason != 0) {
            output.writeInt32(1, this.recoReason);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.recoReason != 0) {
            return size + CodedOutputByteBufferNano.computeInt32Size(1, this.recoReason);
        }
        return size;
    }

    @Override
    public PymkParam mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                if (tag == 8) {
                    this.recoReason = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            } else {
                return this;
            }
        }
    }

    public static PymkParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Parses a complete byte array into a fresh instance.
        return MessageNano.mergeFrom(new PymkParam(), data);
    }

    public static PymkParam parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new PymkParam().mergeFrom(input);
    }
}
