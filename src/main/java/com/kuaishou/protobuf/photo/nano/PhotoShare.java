/*
 * Defines the nano-protobuf message Share, which carries a source page string and three feature
 * flags. writeTo emits only fields that differ from their defaults. computeSerializedSize applies
 * the same conditions, so the length it reports matches the bytes written. mergeFrom reads tagged
 * fields until input ends, overwriting the fields it sees and leaving the rest unchanged. The
 * parseFrom helpers run it on a freshly cleared instance.
 */
package com.kuaishou.protobuf.photo.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public interface PhotoShare {
  final class Share extends MessageNano {

    private static volatile Share[] _emptyArray;

    /**
     * Lazily creates one shared zero-length array; the volatile field and the second null check
     * inside the lock make concurrent callers all receive the same instance.
     */
    public static Share[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Share[0];
          }
        }
      }
      return _emptyArray;
    }

    public String fromPage;

    public boolean magicFaceTagEnabled;

    public boolean musicTagEnabled;

    public boolean sameFrameEnabled;

    public Share() {
      clear();
    }

    public Share clear() {
      fromPage = "";
      magicFaceTagEnabled = false;
      musicTagEnabled = false;
      sameFrameEnabled = false;
      // Resets the cached size so the next size query recomputes it from the reset fields.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // The empty string and false are defaults and are left off the wire; a reader gets them back
      // from clear().
      if (!fromPage.equals("")) {
        output.writeString(1, fromPage);
      }
      if (magicFaceTagEnabled != false) {
        output.writeBool(2, magicFaceTagEnabled);
      }
      if (musicTagEnabled != false) {
        output.writeBool(3, musicTagEnabled);
      }
      if (sameFrameEnabled != false) {
        output.writeBool(4, sameFrameEnabled);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!fromPage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, fromPage);
      }
      if (magicFaceTagEnabled != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(2, magicFaceTagEnabled);
      }
      if (musicTagEnabled != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(3, musicTagEnabled);
      }
      if (sameFrameEnabled != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(4, sameFrameEnabled);
      }
      return size;
    }

    @Override
    public Share mergeFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Each tag is field number times 8 plus wire type: 10 is field 1, length-delimited, and 16,
      // 24 and 32 are fields 2 to 4 as varints. A tag of 0 marks end of input.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unrecognised tags are skipped; a false result stops parsing and returns what has
            // been read so far.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            fromPage = input.readString();
            break;
          }
          case 16: {
            magicFaceTagEnabled = input.readBool();
            break;
          }
          case 24: {
            musicTagEnabled = input.readBool();
            break;
          }
          case 32: {
            sameFrameEnabled = input.readBool();
            break;
          }
        }
      }
    }

    public static Share parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Share(), data);
    }

    public static Share parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new Share().mergeFrom(input);
    }
  }
}
