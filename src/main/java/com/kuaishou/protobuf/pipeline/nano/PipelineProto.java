/*
 * Defines the nano-protobuf message PipelineSegmentMetadata, which holds a 64-bit checksum value
 * and an opaque byte payload. writeTo and computeSerializedSize skip a zero checksum and a
 * zero-length payload under identical conditions, so the reported size matches the output.
 * mergeFrom restores both fields from tags 8 and 18 until input ends.
 */
package com.kuaishou.protobuf.pipeline.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public interface PipelineProto {
  final class PipelineSegmentMetadata extends MessageNano {

    private static volatile PipelineSegmentMetadata[] _emptyArray;

    public static PipelineSegmentMetadata[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PipelineSegmentMetadata[0];
          }
        }
      }
      return _emptyArray;
    }

    public long crc32;

    public byte[] editorSdkMetadata;

    public PipelineSegmentMetadata() {
      clear();
    }

    /**
     * Sets the defaults that writeTo omits; a cachedSize of -1 forces the next size query to
     * recompute.
     */
    public PipelineSegmentMetadata clear() {
      crc32 = 0L;
      editorSdkMetadata = WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (crc32 != 0) {
        // Written as a signed varint, so a negative value takes ten bytes while a small positive
        // one takes one.
        output.writeInt64(1, crc32);
      }
      // Compares content rather than identity, so any zero-length array is omitted, not only the
      // shared constant.
      if (!java.util.Arrays.equals(editorSdkMetadata, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, editorSdkMetadata);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (crc32 != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, crc32);
      }
      if (!java.util.Arrays.equals(editorSdkMetadata, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, editorSdkMetadata);
      }
      return size;
    }

    @Override
    public PipelineSegmentMetadata mergeFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown fields are skipped; a false result ends parsing early and keeps the fields
            // read so far.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            crc32 = input.readInt64();
            break;
          }
          case 18: {
            // Replaces the array rather than appending to it, so a repeated field 2 keeps only its
            // last value.
            editorSdkMetadata = input.readBytes();
            break;
          }
        }
      }
    }

    public static PipelineSegmentMetadata parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PipelineSegmentMetadata(), data);
    }

    public static PipelineSegmentMetadata parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PipelineSegmentMetadata().mergeFrom(input);
    }
  }
}
