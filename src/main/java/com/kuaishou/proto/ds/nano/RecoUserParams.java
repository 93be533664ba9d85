/*
 * Holds a protobuf nano message of three strings, two ints and a repeated nested message list, and
 * converts it to and from the wire format. writeTo and computeSerializedSize run over fields 1 to
 * 6 in the same order and skip empty strings, zero ints and null list elements, so the computed
 * size matches the output. mergeFrom appends incoming entries to photo rather than replacing it.
 * It keeps followLocation only within 0 to 4. clear, run by the constructor, restores every
 * default.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RecoUserParams extends MessageNano {
    private static volatile RecoUserParams[] _emptyArray;
    public int followLocation;
    public int index;
    /**
     * Repeated field 5. Each non-null element is written as its own length-prefixed entry, and
     * null elements are left out of both the output and the size.
     */
    public RepresentPhoto[] photo;
    public String profileUserId;
    public String recoOpenLocation;
    public String recoUserId;

    public static RecoUserParams[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new RecoUserParams[0];
                }
            }
        }
        return _emptyArray;
    }

    public RecoUserParams() {
        clear();
    }

    public RecoUserParams clear() {
        this.recoUserId = "";
        this.profileUserId = "";
        this.recoOpenLocation = "";
        this.index = 0;
        // Uses the shared empty array from RepresentPhoto, so a cleared message has a non-null
        // photo with length 0.
        this.photo = RepresentPhoto.emptyArray();
        this.followLocation = 0;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.recoUserId.equals("")) {
            output.writeString(1, this.recoUserId);
        }
        if (!this.profileUserId.equals("")) {
            output.writeString(2, this.profileUserId);
        }
        if (!this.recoOpenLocation.equals("")) {
            output.writeString(3, this.recoOpenLocation);
        }
        if (this.index != 0) {
            output.writeInt32(4, this.index);
        }
        // The null and length checks let a caller set photo to null without writeTo failing.
        if (this.photo != null && this.photo.length > 0) {
            for (RepresentPhoto element : this.photo) {
                if (element != null) {
                    output.writeMessage(5, element);
                }
            }
        }
        if (this.followLocation != 0) {
            output.writeInt32(6, this.followLocation);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.recoUserId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.recoUserId);
        }
        if (!this.profileUserId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.profileUserId);
        }
        if (!this.recoOpenLocation.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.recoOpenLocation);
        }
        if (this.index != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.index);
        }
        if (this.photo != null && this.photo.length > 0) {
            for (RepresentPhoto element : this.photo) {
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                }
            }
        }
        if (this.followLocation != 0) {
            return size + CodedOutputByteBufferNano.computeInt32Size(6, this.followLocation);
        }
        return size;
    }

    @Override
    public RecoUserParams mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.recoUserId = input.readString();
                    break;
                case 18:
                    this.profileUserId = input.readString();
                    break;
                case 26:
                    this.recoOpenLocation = input.readString();
                    break;
                case 32:
                    this.index = input.readInt32();
                    break;
                case 42:
                    // Counts the consecutive tag-42 entries so the array is resized once. For
                    // example, 1 existing photo and 2 incoming give a 3-slot array, with the old
                    // one copied to slot 0.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int i = this.photo == null ? 0 : this.photo.length;
                    RepresentPhoto[] newArray = new RepresentPhoto[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.photo, 0, newArray, 0, i);
                    }
                    // Each element except the last is followed by a readTag that consumes the
                    // next, already-counted tag 42. The last element's following tag is left for
                    // the outer loop.
                    while (i < newArray.length - 1) {
                        newArray[i] = new RepresentPhoto();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    // Each entry gets a new object, so repeated entries never share state.
                    newArray[i] = new RepresentPhoto();
                    input.readMessage(newArray[i]);
                    this.photo = newArray;
                    break;
                // Tag 48 is field 6 as a varint: (6 << 3) | 0.
                case 48:
                    int value = input.readInt32();
                    // Only 0 to 4 are stored. A value such as 5 is read and dropped, leaving
                    // followLocation as it was.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            this.followLocation = value;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Unrecognised tags are skipped. A false result, as for an end-group tag,
                    // returns the message as parsed so far.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    public static RecoUserParams parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Creates an empty message and merges the byte array into it; malformed input raises
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new RecoUserParams(), data);
    }

    public static RecoUserParams parseFrom(CodedInputByteBufferNano input) throws IOException {
        // Reads from the stream's current position until it ends or an end-group tag stops the
        // parse.
        return new RecoUserParams().mergeFrom(input);
    }
}
