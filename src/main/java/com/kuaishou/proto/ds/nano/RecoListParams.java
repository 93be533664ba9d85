/*
 * Holds a protobuf nano message with two flags, a string and an int code, and converts it to and
 * from the wire format. writeTo and computeSerializedSize list the four fields in the same order
 * and skip false flags, the empty string and a zero code, so the size computed beforehand matches
 * the written bytes. mergeFrom reads tags until input ends and keeps the int code only within 0 to
 * 24.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RecoListParams extends MessageNano {
    private static volatile RecoListParams[] _emptyArray;
    /**
     * Written only when true, so false and absent are the same on the wire.
     */
    public boolean isManualRefresh;
    public boolean isMorePage;
    /**
     * clear sets it to the empty string, not null. The equals checks in writeTo and
     * computeSerializedSize call methods on it and need that.
     */
    public String prsid;
    /**
     * Only values from 0 to 24 are accepted from the wire. Other values leave the field unchanged.
     */
    public int userRecoPortal;

    public static RecoListParams[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new RecoListParams[0];
                }
            }
        }
        return _emptyArray;
    }

    public RecoListParams() {
        clear();
    }

    public RecoListParams clear() {
        this.isMorePage = false;
        this.isManualRefresh = false;
        this.prsid = "";
        this.userRecoPortal = 0;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.isMorePage) {
            output.writeBool(1, this.isMorePage);
        }
        if (this.isManualRefresh) {
            output.writeBool(2, this.isManualRefresh);
        }
        if (!this.prsid.equals("")) {
            output.writeString(3, this.prsid);
        }
        if (this.userRecoPortal != 0) {
            output.writeInt32(4, this.userRecoPortal);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.isMorePage) {
            // A true bool costs two bytes: one byte for the tag and one for the value.
            size += CodedOutputByteBufferNano.computeBoolSize(1, this.isMorePage);
        }
        if (this.isManualRefresh) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.isManualRefresh);
        }
        if (!this.prsid.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.prsid);
        }
        if (this.userRecoPortal != 0) {
            // Returning here adds the final field; it is the same as adding to size and falling
            // through.
            return size + CodedOutputByteBufferNano.computeInt32Size(4, this.userRecoPortal);
        }
        return size;
    }

    @Override
    public RecoListParams mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.isMorePage = input.readBool();
                    break;
                case 16:
                    this.isManualRefresh = input.readBool();
                    break;
                // Tag 26 is field 3 with the length-delimited wire type: (3 << 3) | 2.
                case 26:
                    this.prsid = input.readString();
                    break;
                // Tag 32 is field 4 as a varint: (4 << 3) | 0.
                case 32:
                    int value = input.readInt32();
                    // Out-of-range values such as 25 or -1 are dropped without error, and any
                    // earlier value stays.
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
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                            this.userRecoPortal = value;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Skips unknown fields. A false result, as for an end-group tag, ends parsing.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    public static RecoListParams parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Creates an empty message and merges the whole byte array into it.
        return MessageNano.mergeFrom(new RecoListParams(), data);
    }

    public static RecoListParams parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new RecoListParams().mergeFrom(input);
    }
}
