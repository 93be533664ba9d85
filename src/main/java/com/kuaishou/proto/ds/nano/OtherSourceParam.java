/*
 * Protocol buffer nano message with a single repeated unsigned 32-bit list at field 1. writeTo
 * emits each element under its own tag, and computeSerializedSize counts one tag byte plus the
 * varint length for each element. mergeFrom appends incoming values to the current array, whether
 * they arrive packed under tag 10 or one per tag under tag 8, so repeated merges accumulate
 * values.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class OtherSourceParam extends MessageNano
{
  private static volatile OtherSourceParam[] _emptyArray;
  public int[] sourcePage;

  /**
   * Returns a lazily created shared zero-length array, built under the library's common lock and
   * published through the volatile field.
   */
  public static OtherSourceParam[] emptyArray()
  {
    if (_emptyArray == null)
      synchronized (InternalNano.LAZY_INIT_LOCK)
      {
        if (_emptyArray == null)
          _emptyArray = new OtherSourceParam[0];
      }
    return _emptyArray;
  }

  public OtherSourceParam()
  {
    clear();
  }

  public OtherSourceParam clear()
  {
    this.sourcePage = WireFormatNano.EMPTY_INT_ARRAY;
    // -1 invalidates the cached serialized size so the next query recomputes it.
    this.cachedSize = -1;
    return this;
  }

  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    // An empty list writes nothing; otherwise every element gets its own field-1 varint tag.
    if ((this.sourcePage != null) && (this.sourcePage.length > 0))
      for (int i = 0; i < this.sourcePage.length; i++)
        output.writeUInt32(1, this.sourcePage[i]);

    super.writeTo(output);
  }

  protected int computeSerializedSize()
  {
    int size = super.computeSerializedSize();
    if ((this.sourcePage != null) && (this.sourcePage.length > 0))
    {
      int dataSize = 0;
      for (int i = 0; i < this.sourcePage.length; i++)
        dataSize += CodedOutputByteBufferNano.computeUInt32SizeNoTag(this.sourcePage[i]);
      // For {7, 1000}, dataSize is 1 + 2 = 3, and two one-byte tags bring the total to 5 bytes.
      size = size + dataSize + 1 * this.sourcePage.length;
    }
    return size;
  }

  public OtherSourceParam mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    while (true)
    {
      int tag = input.readTag();
      switch (tag)
      {
      case 0:
        return this;
      // Tag 10 is field 1 length-delimited, meaning a packed run of varints bounded by the pushed
      // limit.
      case 10:
        int length = input.readRawVarint32();
        int limit = input.pushLimit(length);

        // count packed values first, then append them to the existing array
        int arrayLength = 0;
        int startPos = input.getPosition();
        while (input.getBytesUntilLimit() > 0) {
          input.readUInt32();
          arrayLength++;
        }
        // A counting pass followed by a rewind sizes the array exactly; 1 existing value plus 4
        // packed values give 5 slots, with the new values filling indexes 1 to 4.
        input.rewindToPosition(startPos);
        int packedIndex = this.sourcePage == null ? 0 : this.sourcePage.length;
        int[] packedArray = new int[packedIndex + arrayLength];
        if (packedIndex != 0) {
          System.arraycopy(this.sourcePage, 0, packedArray, 0, packedIndex);
        }
        while (packedIndex < packedArray.length) {
          packedArray[packedIndex] = input.readUInt32();
          packedIndex++;
        }
        this.sourcePage = packedArray;
        input.popLimit(limit);
        break;
      case 8:
        int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 8);

        int index = this.sourcePage == null ? 0 : this.sourcePage.length;
        int[] newArray = new int[index + arrayLength2];
        if (index != 0) {
          System.arraycopy(this.sourcePage, 0, newArray, 0, index);
        }
        // Between values, the repeated tag 8 is consumed here; the tag after the last value stays
        // for the outer loop.
        while (index < newArray.length - 1) {
          newArray[index] = input.readUInt32();
          input.readTag();
          index++;
        }
        newArray[index] = input.readUInt32();
        this.sourcePage = newArray;
        break;
      default:
        // Unknown fields are skipped, and a false result returns what has been merged so far.
        if (!(WireFormatNano.parseUnknownField(input, tag)))
          return this;
      }
    }
  }

  public static OtherSourceParam parseFrom(byte[] input)
    throws InvalidProtocolBufferNanoException
  {
    return ((OtherSourceParam)MessageNano.mergeFrom(new OtherSourceParam(), input));
  }

  public static OtherSourceParam parseFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    return new OtherSourceParam().mergeFrom(input);
  }
}
