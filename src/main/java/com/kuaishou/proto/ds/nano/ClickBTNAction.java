/*
 * Protocol buffer nano message holding a string at field 1 and a repeated 64-bit integer list at
 * field 2. parseFrom builds a fresh instance and runs mergeFrom, which appends list values whether
 * they arrive packed or one per tag. writeTo always emits the list unpacked. computeSerializedSize
 * must match writeTo byte for byte, because the base class uses it to size the output.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 ClickBTNAction - 按钮点击事件
*/
public final class ClickBTNAction extends MessageNano
{
  private static volatile ClickBTNAction[] _emptyArray;
  public String elementName;
  public long[] clickListParams;

  public static ClickBTNAction[] emptyArray()
  {
    // Double-checked locking: the volatile field lets the unlocked check see a fully built array,
    // and the second check under the lock keeps two threads from each allocating one.
    if (_emptyArray == null)
      synchronized (InternalNano.LAZY_INIT_LOCK)
      {
        if (_emptyArray == null)
          _emptyArray = new ClickBTNAction[0];
      }
    return _emptyArray;
  }

  public ClickBTNAction()
  {
    clear();
  }

  public ClickBTNAction clear()
  {
    this.elementName = "";
    this.clickListParams = WireFormatNano.EMPTY_LONG_ARRAY;
    // -1 marks the cached byte size as stale, so the next size query calls computeSerializedSize
    // again.
    this.cachedSize = -1;
    return this;
  }

  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    if (!this.elementName.equals(""))
      output.writeString(1, this.elementName);

    if ((this.clickListParams != null) && (this.clickListParams.length > 0))
      for (int i = 0; i < this.clickListParams.length; i++)
        output.writeInt64(2, this.clickListParams[i]);
    super.writeTo(output);
  }

  protected int computeSerializedSize()
  {
    int size = super.computeSerializedSize();
    if (!this.elementName.equals(""))
      size += CodedOutputByteBufferNano.computeStringSize(1, this.elementName);

    if ((this.clickListParams != null) && (this.clickListParams.length > 0))
    {
      int dataSize = 0;
      for (int i = 0; i < this.clickListParams.length; i++)
        dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(this.clickListParams[i]);
      // Tag 16 fits in one byte, so each element adds 1; for values {1, 300}, dataSize is 1 + 2 =
      // 3 and the list adds 3 + 2 = 5 bytes.
      size = size + dataSize + 1 * this.clickListParams.length;
    }

    return size;
  }

  public ClickBTNAction mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    while (true)
    {
      int tag = input.readTag();
      // A tag is the field number shifted left three bits plus the wire type: 10 is field 1
      // length-delimited, 18 is field 2 packed, 16 is field 2 single varint, and 0 means the input
      // has ended.
      switch (tag)
      {
      case 0:
        return this;
      case 10:
        this.elementName = input.readString();
        break;
      case 18:
        int length = input.readRawVarint32();
        int limit = input.pushLimit(length);

        // count packed values first, then append them to the existing array
        int arrayLength = 0;
        int startPos = input.getPosition();
        while (input.getBytesUntilLimit() > 0) {
          input.readInt64();
          arrayLength++;
        }
        // The rewind lets the array be allocated once at its final size; with an existing
        // 2-element list and 3 packed varints, the array gets 5 slots and indexes 2 to 4 are
        // filled.
        input.rewindToPosition(startPos);
        int packedIndex = this.clickListParams == null ? 0 : this.clickListParams.length;
        long[] packedArray = new long[packedIndex + arrayLength];
        if (packedIndex != 0) {
          System.arraycopy(this.clickListParams, 0, packedArray, 0, packedIndex);
        }
        while (packedIndex < packedArray.length) {
          packedArray[packedIndex] = input.readInt64();
          packedIndex++;
        }
        this.clickListParams = packedArray;
        input.popLimit(limit);
        break;
      case 16:
        int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 16);

        int index = this.clickListParams == null ? 0 : this.clickListParams.length;
        long[] newArray = new long[index + arrayLength2];
        if (index != 0) {
          System.arraycopy(this.clickListParams, 0, newArray, 0, index);
        }
        // Each value except the last is followed by a repeated tag that is consumed here; the tag
        // after the last value is left to the outer loop.
        while (index < newArray.length - 1) {
          newArray[index] = input.readInt64();
          input.readTag();
          index++;
        }
        newArray[index] = input.readInt64();
        this.clickListParams = newArray;
        break;
      default:
        // Unknown fields are skipped, and a false result returns what has been merged so far.
        if (!(WireFormatNano.parseUnknownField(input, tag)))
          return this;  
      }
    }
  }

  public static ClickBTNAction parseFrom(byte[] input)
    throws InvalidProtocolBufferNanoException
  {
    return ((ClickBTNAction)MessageNano.mergeFrom(new ClickBTNAction(), input));
  }

  public static ClickBTNAction parseFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    return new ClickBTNAction().mergeFrom(input);
  }
}
