/*
 * Holds a protobuf nano message with two 64-bit ids, their string forms and a repeated int list,
 * and converts it to and from the wire format. writeTo and computeSerializedSize test the same
 * fields with the same zero or empty checks, so the size computed beforehand matches the bytes
 * written. mergeFrom reads tags until input ends and fills the same public fields. It adds to
 * sourcePage rather than replacing it. The constructor calls clear, so a fresh object serializes
 * to zero bytes.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PhotoParam extends MessageNano {
    /**
     * Zero-length array shared by every caller of emptyArray. It is volatile so that a thread that
     * sees it non-null also sees the finished array.
     */
    private static volatile PhotoParam[] _emptyArray;
    public long authorId;
    public long photoId;
    public String sAuthorId;
    public String sPhotoId;
    /**
     * Written unpacked, one varint entry per element under field 3. clear sets it to a shared
     * empty array rather than null.
     */
    public int[] sourcePage;

    public static PhotoParam[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new PhotoParam[0];
                }
            }
        }
        return _emptyArray;
    }

    public PhotoParam() {
        clear();
    }

    public PhotoParam clear() {
        this.photoId = 0;
        this.authorId = 0;
        this.sourcePage = WireFormatNano.EMPTY_INT_ARRAY;
        this.sPhotoId = "";
        this.sAuthorId = "";
        // A cachedSize of -1 marks the stored size as stale, so the next size query recomputes it.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.photoId != 0) {
            output.writeUInt64(1, this.photoId);
        }
        if (this.authorId != 0) {
            output.writeUInt64(2, this.authorId);
        }
        if (this.sourcePage != null && this.sourcePage.length > 0) {
            for (int i : this.sourcePage) {
                output.writeUInt32(3, i);
            }
        }
        if (!this.sPhotoId.equals("")) {
            output.writeString(4, this.sPhotoId);
        }
        if (!this.sAuthorId.equals("")) {
            output.writeString(5, this.sAuthorId);
        }
        // Appends any unknown fields kept by the base class after the known ones.
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.photoId != 0) {
            size += CodedOutputByteBufferNano.computeUInt64Size(1, this.photoId);
        }
        if (this.authorId != 0) {
            size += CodedOutputByteBufferNano.computeUInt64Size(2, this.authorId);
        }
        if (this.sourcePage != null && this.sourcePage.length > 0) {
            int dataSize = 0;
            for (int i : this.sourcePage) {
                dataSize += CodedOutputByteBufferNano.computeUInt32SizeNoTag(i);
            }
            // Each element carries its own one-byte tag (field 3 as a varint is tag 24), so the
            // tags cost length*1 bytes. For {5, 300}, dataSize is 1+2 and the total added is 5.
            size = (size + dataSize) + (this.sourcePage.length * 1);
        }
        if (!this.sPhotoId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.sPhotoId);
        }
        if (!this.sAuthorId.equals("")) {
            return size + CodedOutputByteBufferNano.computeStringSize(5, this.sAuthorId);
        }
        return size;
    }

    @Override
    public PhotoParam mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.photoId = input.readUInt64();
                    break;
                case 16:
                    this.authorId = input.readUInt64();
                    break;
                case 24:
                    // Counts how many consecutive tag-24 entries follow so the array grows only
                    // once. For example, 2 existing values plus 3 incoming ones give a 5-slot
                    // array with the old 2 copied in first.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 24);
                    int i = this.sourcePage == null ? 0 : this.sourcePage.length;
                    int[] iArr = new int[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.sourcePage, 0, iArr, 0, i);
                    }
                    // After each value except the last, this consumes the next tag, which is one
                    // of the 24s already counted. The tag after the last value is left for the
                    // outer readTag.
                    while (i < iArr.length - 1) {
                        iArr[i] = input.readUInt32();
                        input.readTag();
                        i++;
                    }
                    iArr[i] = input.readUInt32();
                    this.sourcePage = iArr;
                    continue;
                case 26:
                    // Tag 26 is field 3 in packed form: a byte length followed by varints. The
                    // pushed limit keeps reads inside that run.
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int i2 = 0;
                    // The first pass only counts the values. It then rewinds so the second pass
                    // fills an array of exact size.
                    while (input.getBytesUntilLimit() > 0) {
                        input.readUInt32();
                        i2++;
                    }
                    input.rewindToPosition(startPos);
                    i = this.sourcePage == null ? 0 : this.sourcePage.length;
                    int[] iArr2 = new int[(i + i2)];
                    if (i != 0) {
                        System.arraycopy(this.sourcePage, 0, iArr2, 0, i);
                    }
                    while (i < iArr2.length) {
                        iArr2[i] = input.readUInt32();
                        i++;
                    }
                    this.sourcePage = iArr2;
                    // Restores the enclosing limit so parsing continues past the packed run.
                    input.popLimit(limit);
                    break;
                case 34:
                    this.sPhotoId = input.readString();
                    break;
                case 42:
                    this.sAuthorId = input.readString();
                    break;
                default:
                    // Skips a field with an unrecognised tag and keeps looping. A false result, as
                    // for an end-group tag, ends the parse.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    public static PhotoParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Builds a fresh message and merges the whole byte array into it; malformed bytes raise
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new PhotoParam(), data);
    }

    public static PhotoParam parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new PhotoParam().mergeFrom(input);
    }
}
