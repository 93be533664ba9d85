/*
 * Holds a protobuf nano message made of an int source code and up to five optional nested
 * messages, and converts it to and from the wire format. writeTo and computeSerializedSize walk
 * fields 1 to 6 in the same order under the same non-zero and non-null tests, so the precomputed
 * size agrees with the bytes written. mergeFrom dispatches on each tag. It creates a nested
 * message only when its field first appears, then merges into it. It keeps the source value only
 * when it falls inside the accepted 0 to 17 range.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ProfileOriginSourceParam extends MessageNano {
    private static volatile ProfileOriginSourceParam[] _emptyArray;
    public LiveStreamParam liveStreamParam;
    public OtherSourceParam otherSourceParam;
    public PhotoParam photoParam;
    public PymkParam pymkParam;
    /**
     * Only values from 0 to 17 are taken from the wire. Anything else read for field 1 leaves the
     * previous value in place.
     */
    public int source;
    public UserSearchParam userSearchParam;

    public static ProfileOriginSourceParam[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ProfileOriginSourceParam[0];
                }
            }
        }
        return _emptyArray;
    }

    public ProfileOriginSourceParam() {
        clear();
    }

    /**
     * Nulls every nested reference rather than clearing the objects, so instances handed out
     * earlier are not changed.
     */
    public ProfileOriginSourceParam clear() {
        this.source = 0;
        this.liveStreamParam = null;
        this.photoParam = null;
        this.userSearchParam = null;
        this.pymkParam = null;
        this.otherSourceParam = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.source != 0) {
            output.writeInt32(1, this.source);
        }
        if (this.liveStreamParam != null) {
            // writeMessage prefixes the nested bytes with their length, which is why
            // computeSerializedSize uses computeMessageSize, the nested size plus tag and length
            // prefix.
            output.writeMessage(2, this.liveStreamParam);
        }
        if (this.photoParam != null) {
            output.writeMessage(3, this.photoParam);
        }
        if (this.userSearchParam != null) {
            output.writeMessage(4, this.userSearchParam);
        }
        if (this.pymkParam != null) {
            output.writeMessage(5, this.pymkParam);
        }
        if (this.otherSourceParam != null) {
            output.writeMessage(6, this.otherSourceParam);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.source != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.source);
        }
        if (this.liveStreamParam != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.liveStreamParam);
        }
        if (this.photoParam != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.photoParam);
        }
        if (this.userSearchParam != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, this.userSearchParam);
        }
        if (this.pymkParam != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, this.pymkParam);
        }
        if (this.otherSourceParam != null) {
            // Returning here folds in the last field; the result is the same as adding it to size
            // and falling through.
            return size + CodedOutputByteBufferNano.computeMessageSize(6, this.otherSourceParam);
        }
        return size;
    }

    @Override
    public ProfileOriginSourceParam mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    int value = input.readInt32();
                    // An out-of-range value is dropped without error. For example, reading 18
                    // leaves source at whatever it held, 0 after clear.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            this.source = value;
                            break;
                        default:
                            break;
                    }
                    break;
                case 18:
                    // A second occurrence of field 2 merges into the existing object instead of
                    // replacing it. Fields set by both occurrences take the later value.
                    if (this.liveStreamParam == null) {
                        this.liveStreamParam = new LiveStreamParam();
                    }
                    // readMessage limits the nested parse to the length prefix, so the nested
                    // mergeFrom stops at its own end.
                    input.readMessage(this.liveStreamParam);
                    break;
                case 26:
                    if (this.photoParam == null) {
                        this.photoParam = new PhotoParam();
                    }
                    input.readMessage(this.photoParam);
                    break;
                case 34:
                    if (this.userSearchParam == null) {
                        this.userSearchParam = new UserSearchParam();
                    }
                    input.readMessage(this.userSearchParam);
                    break;
                case 42:
                    if (this.pymkParam == null) {
                        this.pymkParam = new PymkParam();
                    }
                    input.readMessage(this.pymkParam);
                    break;
                case 50:
                    if (this.otherSourceParam == null) {
                        this.otherSourceParam = new OtherSourceParam();
                    }
                    input.readMessage(this.otherSourceParam);
                    break;
                default:
                    // An unknown tag is skipped and parsing continues. A false result, as for an
                    // end-group tag, returns with what has been read so far.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    public static ProfileOriginSourceParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Creates an empty message and merges the bytes into it; bad input raises
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new ProfileOriginSourceParam(), data);
    }

    public static ProfileOriginSourceParam parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new ProfileOriginSourceParam().mergeFrom(input);
    }
}
