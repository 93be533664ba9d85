/*
 * Protocol buffer nano message describing a live stream by a string and numeric id, a numeric and
 * a string owner id, and a repeated list of unsigned 32-bit page codes. writeTo emits the scalars
 * when they differ from their clear() defaults and writes each page code under its own field-4
 * tag. computeSerializedSize mirrors that order and those conditions. mergeFrom accepts the page
 * list either packed (tag 34) or as single varints (tag 32), appending to any values already
 * present.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class LiveStreamParam extends MessageNano
{
  /*
  1  strLiveId     直播流id
  2  liveId
  3  ownerId       直播主播用户ID
  4  sourcePage    来源page
  5  sOwnerId      直播主播用户ID
  */

  private static volatile LiveStreamParam[] _emptyArray;
  public String strLiveId;
  public long liveId;
  public long ownerId;
  /**
   * Holds unsigned 32-bit values in signed ints, so values above the int range appear negative in
   * Java.
   */
  public int[] sourcePage;
  public String sOwnerId;

  /**
   * Double-checked lazy init of a shared empty array under the library's common lock.
   */
  public static LiveStreamParam[] emptyArray()
  {
    if (_emptyArray == null)
      synchronized (InternalNano.LAZY_INIT_LOCK)
      {
        if (_emptyArray == null)
          _emptyArray = new LiveStreamParam[0];
      }
    return _emptyArray;
  }

  public LiveStreamParam()
  {
    clear();
  }

  public LiveStreamParam clear()
  {
    this.strLiveId = "";
    this.liveId = 0L;
    this.ownerId = 0L;
    this.sourcePage = WireFormatNano.EMPTY_INT_ARRAY;
    this.sOwnerId = "";
    // -1 marks the cached size stale so it is recomputed on the next query.
    this.cachedSize = -1;
    return this;
  }

  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    if (!this.strLiveId.equals("")) {
      output.writeString(1, this.strLiveId);
    }
    if (this.liveId != 0L) {
      output.writeUInt64(2, this.liveId);
    }

    if (this.ownerId != 0L) {
      output.writeUInt64(3, this.ownerId);
    }

    // The list is written unpacked, one field-4 tag per element, even though mergeFrom also
    // accepts the packed form.
    if ((this.sourcePage != null) && (this.sourcePage.length > 0))
      for (int i = 0; i < this.sourcePage.length; i++)
        output.writeUInt32(4, this.sourcePage[i]);
    if (!this.sOwnerId.equals("")) {
      output.writeString(5, this.sOwnerId);
    }

    super.writeTo(output);
  }

  protected int computeSerializedSize()
  {
    int size = super.computeSerializedSize();
    if (!this.strLiveId.equals(""))
      size += CodedOutputByteBufferNano.computeStringSize(1, this.strLiveId);

    if (this.liveId != 0L)
      size += CodedOutputByteBufferNano.computeUInt64Size(2, this.liveId);

    if (this.ownerId != 0L)
      size += CodedOutputByteBufferNano.computeUInt64Size(3, this.ownerId);

    if ((this.sourcePage != null) && (this.sourcePage.length > 0))
    {
      int dataSize = 0;
      for (int i = 0; i < this.sourcePage.length; i++)
        dataSize += CodedOutputByteBufferNano.computeUInt32SizeNoTag(this.sourcePage[i]);
      // Tag 32 fits in one byte, hence 1 byte per element; for page codes {5, 200}, dataSize is 1
      // + 2 = 3 and the list adds 5 bytes.
      size = size + dataSize + 1 * this.sourcePage.length;
    }

    if (!this.sOwnerId.equals(""))
      size += CodedOutputByteBufferNano.computeStringSize(5, this.sOwnerId);

    return size;
  }

  public LiveStreamParam mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    while (true)
    {
      int tag = input.readTag();
      switch (tag)
      {
      case 0:
        return this;
      case 10:
        this.strLiveId = input.readString();
        break;
      case 16:
        this.liveId = input.readUInt64();
        break;
      case 24:
        this.ownerId = input.readUInt64();
        break;
      // Tag 34 is field 4 with a length prefix, meaning a packed run; the push limit confines the
      // varint reads to that run.
      case 34:
        int length = input.readRawVarint32();
        int limit = input.pushLimit(length);

        // count packed values first, then append them to the existing array
        int arrayLength = 0;
        int startPos = input.getPosition();
        while (input.getBytesUntilLimit() > 0) {
          input.readUInt32();
          arrayLength++;
        }
        // Going back to the start lets the array be sized once; 2 existing codes plus 3 packed
        // ones give a 5-slot array, with the new codes placed at indexes 2 to 4.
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
        // The outer limit must be restored before the next tag is read, or parsing would end at
        // the end of the packed run.
        input.popLimit(limit);
        break;
      case 32:
        // Counts consecutive tag-32 entries from here, the current one included, so the array is
        // allocated once for the whole run.
        int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 32);

        int index = this.sourcePage == null ? 0 : this.sourcePage.length;
        int[] newArray = new int[index + arrayLength2];
        if (index != 0) {
          System.arraycopy(this.sourcePage, 0, newArray, 0, index);
        }
        // Each value except the last is followed by a repeated tag that is consumed here; the
        // outer loop reads the tag after the final value.
        while (index < newArray.length - 1) {
          newArray[index] = input.readUInt32();
          input.readTag();
          index++;
        }
        newArray[index] = input.readUInt32();
        this.sourcePage = newArray;
        break;
      case 42:
        this.sOwnerId = input.readString();
        break;
      default:
        // Unknown fields are skipped; a false result ends parsing with what has been merged so
        // far.
        if (!(WireFormatNano.parseUnknownField(input, tag)))
          return this;
      }
    }
  }

  public static LiveStreamParam parseFrom(byte[] input)
    throws InvalidProtocolBufferNanoException
  {
    return ((LiveStreamParam)MessageNano.mergeFrom(new LiveStreamParam(), input));
  }

  public static LiveStreamParam parseFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    return new LiveStreamParam().mergeFrom(input);
  }
}
